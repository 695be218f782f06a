/*
 * Robolectric tests of the in-app keyboard screen. They cover the language choice on first launch
 * and its persistence, each language's layout and page switching, typing at the cursor, pasting,
 * returning the text, and cursor placement from taps. Keys are pressed by synthesizing touch
 * events at their centres, so the keyboard view's own hit testing is exercised.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Constants;
import com.android.customkeyboard.CustomKeyboardView;
import com.writeshayarionphoto.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Native graphics, so that the keyboard's render probe really draws the Gujarati and Punjabi samples. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardActivityTest {
    /**
     * Application context used to build intents and to read and write preferences outside an
     * activity.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private CustomKeyboardActivity start(String text) {
        Intent intent = new Intent(app, CustomKeyboardActivity.class).putExtra("editor_text_arg", text);
        CustomKeyboardActivity activity = Robolectric.buildActivity(CustomKeyboardActivity.class, intent).setup().get();
        // Idling after setup lets posted work, such as the language dialog, appear before the test
        // looks.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void tap(View view, float x, float y) {
        // DOWN and UP at the same point 50 ms apart form a tap. The looper is idled so the
        // resulting key or cursor handling finishes.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    private static Keyboard.Key key(CustomKeyboardView view, int index) {
        return view.getKeyboard().getKeys().get(index);
    }

    private static void tapKey(CustomKeyboardView view, Keyboard.Key key) {
        // Key coordinates are relative to the keyboard's content area, so the view's padding is
        // added to reach the key's centre.
        tap(view, view.getPaddingLeft() + key.x + key.width / 2f, view.getPaddingTop() + key.y + key.height / 2f);
    }

    /** The page key: the first key of the bottom row. */
    private static Keyboard.Key pageKey(CustomKeyboardView view) {
        // Four from the end, because the bottom row holds four keys and ends with del and enter.
        return key(view, view.getKeyboard().getKeys().size() - 4);
    }

    @Test
    public void firstUseAsksForTheLanguage() {
        CustomKeyboardActivity activity = start("");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Seven choices are offered. Picking position 1 stores 1 under LANG_SWITCH_POSITION_KEY
        // and shows that language's keyboard, whose page key code is -106.
        assertEquals(7, dialog.getListView().getCount());

        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(1, AppUtils.getIntPreference(activity, Constants.LANG_SWITCH_POSITION_KEY, -1));
        CustomKeyboardView keyboardView = activity.findViewById(R.id.keyboardView);
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
        assertEquals(-106, pageKey(keyboardView).codes[0]);

        // Chosen once, the language is applied on later launches without asking.
        ShadowDialog.reset();
        start("");
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachLanguageHasItsLayoutAndPageKeys() {
        char[] firstLetters = {'अ', 'અ', 'अ', 'ಅ', 'அ', 'ਅ'};
        for (int language = 1; language <= 6; language++) {
            AppUtils.saveIntPreference(app, Constants.LANG_SWITCH_POSITION_KEY, language);
            CustomKeyboardActivity activity = start("");
            CustomKeyboardView keyboardView = activity.findViewById(R.id.keyboardView);
            // With a stored language no dialog appears, and the keyboard starts hidden.
            assertEquals(View.GONE, keyboardView.getVisibility());
            // A touch on the text field brings the language's keyboard back.
            tap(activity.findViewById(R.id.meditText), 5, 5);
            assertEquals("language " + language, View.VISIBLE, keyboardView.getVisibility());
            assertEquals(String.valueOf(firstLetters[language - 1]), key(keyboardView, 0).label.toString());

            // Page codes come in pairs per language. Language 1 gives -106 to reach page two and
            // -107 to return. Language 6 gives -116 and -117.
            int toPageTwo = -104 - 2 * language;
            assertEquals(toPageTwo, pageKey(keyboardView).codes[0]);
            tapKey(keyboardView, pageKey(keyboardView));
            assertEquals(toPageTwo - 1, pageKey(keyboardView).codes[0]);
            char letter = key(keyboardView, 0).label.charAt(0);
            // The second page's first letter must be in the same Unicode block as the first
            // page's, so switching pages keeps the script.
            assertEquals(Character.UnicodeBlock.of(firstLetters[language - 1]), Character.UnicodeBlock.of(letter));
            tapKey(keyboardView, pageKey(keyboardView));
            assertEquals(toPageTwo, pageKey(keyboardView).codes[0]);
        }
    }

    @Test
    public void typesAtTheCursorPastesAndReturnsTheText() {
        AppUtils.saveIntPreference(app, Constants.LANG_SWITCH_POSITION_KEY, 1);
        CustomKeyboardActivity activity = start("ab");
        EditText editText = activity.findViewById(R.id.meditText);
        assertEquals(2, editText.getSelectionEnd());
        tap(editText, 5, 5);
        editText.setSelection(1);
        CustomKeyboardView keyboardView = activity.findViewById(R.id.keyboardView);
        // Key 0 inserts at position 1 and moves the cursor past it: ab becomes aअb with the cursor
        // at 2.
        tapKey(keyboardView, key(keyboardView, 0));
        assertEquals("aअb", editText.getText().toString());
        assertEquals(2, editText.getSelectionEnd());
        // del and enter: the bottom row's last two keys
        int keys = keyboardView.getKeyboard().getKeys().size();
        // del removes the अ before the cursor, giving ab with the cursor at 1. Enter then inserts
        // a newline, giving a, newline, b with the cursor at 2.
        tapKey(keyboardView, key(keyboardView, keys - 2));
        tapKey(keyboardView, key(keyboardView, keys - 1));
        tapKey(keyboardView, key(keyboardView, 0));
        assertEquals("a\nअb", editText.getText().toString());
        // a key whose text is longer than one character leaves the cursor after all of it
        key(keyboardView, 1).text = "क्ष";
        tapKey(keyboardView, key(keyboardView, 1));
        assertEquals("a\nअक्षb", editText.getText().toString());
        assertEquals(6, editText.getSelectionEnd());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Paste appends at the end of the text rather than at the cursor at 6, and leaves the
        // cursor at the end.
        clipboard.setPrimaryClip(ClipData.newPlainText("shayari", " dil"));
        shadowOf(activity).clickMenuItem(R.id.img_paste_clip_board);
        assertEquals("a\nअक्षb dil", editText.getText().toString());
        assertEquals(editText.length(), editText.getSelectionEnd());

        // Done finishes with RESULT_OK and returns the edited text in the shayari_path extra.
        shadowOf(activity).clickMenuItem(R.id.img_text_done);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("a\nअक्षb dil", shadowOf(activity).getResultIntent().getStringExtra("shayari_path"));
    }

    @Test
    public void tapBeyondTheEndOfALaterLinePutsTheCursorAtItsEnd() {
        AppUtils.saveIntPreference(app, Constants.LANG_SWITCH_POSITION_KEY, 1);
        EditText editText = start("abcdef\nab").findViewById(R.id.meditText);
        tap(editText, 5, 5);
        Layout layout = editText.getLayout();
        // on the short second line, right of its end but left of the first line's end
        tap(editText, (layout.getLineMax(0) + layout.getLineMax(1)) / 2 - editText.getScrollX(),
                layout.getLineTop(1) + 2 - editText.getScrollY());
        // 9 is the text length, 6 + 1 + 2, which is the end of the second line.
        assertEquals(9, editText.getSelectionEnd());
    }
}
