/*
 * Lets the user type text with either the system keyboard or an in-app keyboard for one of several
 * script layouts, then returns the text to the caller. onCreate loads any incoming text, then
 * either asks for a language with showLanguageDialog or restores the saved choice and calls
 * applyKeyboardLanguage. That method swaps the keyboard layout, the visibility and the touch
 * listener on the shared editText and keyboardView. The chosen language index lives both in
 * keyboardLanguage and in a saved int preference, and both are rewritten whenever the dialog or a
 * failed font check changes it. KeyboardActionListener turns key presses into edits or page
 * switches, and the done menu item sends the text back as the result.
 */
package com.alnerel.tattoodesigns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Layout;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.android.customkeyboard.CustomKeyboardView;
import com.android.customkeyboard.FontUtils;
import com.alnerel.tattoodesigns.materialdialog.MaterialDialog;
import com.alnerel.tattoodesigns.util.Constants;
import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.ClipboardHelper;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.writeshayarionphoto.R;

public class CustomKeyboardActivity extends LocalBaseActivity {

    /**
     * Layout installed in keyboardView by applyKeyboardLanguage; the page switches in onKey
     * install new Keyboard objects without updating this field.
     */
    public Keyboard keyboard;

    private EditText editText;

    private CustomKeyboardView keyboardView;

    private String tag = CustomKeyboardActivity.class.getSimpleName();
    /**
     * Text passed in under the editor_text_arg extra; it stays empty when the extra is absent, so
     * the editor starts blank.
     */
    private String initialText = "";
    /**
     * Position picked in the language dialog: 0 uses the system soft keyboard, 1 to 6 select a
     * custom layout in applyKeyboardLanguage, and any other value matches no layout branch.
     */
    int keyboardLanguage = 0;


    /**
     * Runs the slide-from-bottom animation through CustomKeyboardView only when the view is GONE,
     * so a keyboard that is already showing does not replay the slide on repeated touches.
     */
    private void showKeyboardView() {
        if (keyboardView.getVisibility() == View.GONE) {
            Animation keyboardAnimation = AnimationUtils.loadAnimation(initCacheManagerContext(), R.anim.slide_from_bottom);
            keyboardView.showWithAnimation(keyboardAnimation);
        }
    }

    /**
     * Builds a single-choice dialog pre-checked at the current keyboardLanguage. Choosing an item
     * stores the index in both the field and the saved preference and applies it at once, while
     * the positive button only dismisses the dialog. Any failure while building or showing is
     * printed, and no dialog appears.
     */
    public void showLanguageDialog() {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(initCacheManagerContext());
            builder.title(R.string.select_dictionary);
            builder.titleColor(ContextCompat.getColor(initCacheManagerContext(), R.color.colorAccent));
            builder.positiveText(R.string.btn_apply);
            builder.positiveColor(ContextCompat.getColor(initCacheManagerContext(), R.color.bg_theme_system));
            builder.items(R.array.switchLangArr);
            builder.itemsCallbackSingleChoice(keyboardLanguage, (materialDialog, view, which, text) -> {
                keyboardLanguage = which;
                AppUtils.saveIntPreference(initCacheManagerContext(), Constants.LANG_SWITCH_POSITION_KEY, keyboardLanguage);
                applyKeyboardLanguage();
                return false;
            });
            builder.onPositive((materialDialog, dialogAction) -> {
                try {
                    materialDialog.dismiss();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            });
            builder.build().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the system soft input tied to editText's window so it does not cover the custom
     * keyboard; the activity argument only supplies the InputMethodManager.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * For language 0 this hides the custom view, shows the system soft input and drops editText's
     * touch listener. For 1 to 6 it hides the system input, loads the first page of that script's
     * layout, shows the custom view and installs a touch listener that keeps the system keyboard
     * away. For example, language 3 loads kbd_mar1 and shows it.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void applyKeyboardLanguage() {
        // Key previews are switched off on every call, whichever branch follows.
        keyboardView.setPreviewEnabled(false);

        if (keyboardLanguage != 0) {
            hideSoftKeyboard(initCacheManagerContext());
            if (keyboardLanguage == 1) {
                keyboard = new Keyboard(initCacheManagerContext(), R.xml.kbd_hin1);
                // This runs before setVisibility(VISIBLE) because showKeyboardView animates only a
                // GONE view; with the order swapped, the keyboard would appear without its
                // slide-in.
                showKeyboardView();
                keyboardView.setVisibility(View.VISIBLE);
                keyboardView.setKeyboard(keyboard);
            } else if (keyboardLanguage == 2) {
                String gujWord = "ગુજરાતી";
                // The script layout is used only when the device font can draw the sample word.
                // Otherwise the code falls back to the system keyboard and saves language 0, so
                // the next launch does not try again.
                if (FontUtils.canRenderText(initCacheManagerContext(), gujWord)) {
                    keyboard = new Keyboard(initCacheManagerContext(), R.xml.kbd_guj1);
                    showKeyboardView();
                    keyboardView.setVisibility(View.VISIBLE);
                    keyboardView.setKeyboard(keyboard);
                } else {
                    FontUtils.showDialog(initCacheManagerContext(), getResources().getString(R.string.app_name), "Gujarati keyboard is not supported by your device");
                    // The statements after this if-chain still run, because the outer test was
                    // made before this reset. So the action listener and touch listener below are
                    // installed anyway, and the next touch calls applyKeyboardLanguage, which then
                    // takes the language-0 branch.
                    keyboardLanguage = 0;
                    AppUtils.saveIntPreference(initCacheManagerContext(), Constants.LANG_SWITCH_POSITION_KEY, keyboardLanguage);
                    keyboard = new Keyboard(initCacheManagerContext(), R.xml.kbd_hin1);
                    keyboardView.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                    editText.setOnTouchListener(null);
                }
            } else if (keyboardLanguage == 3) {
                keyboard = new Keyboard(initCacheManagerContext(), R.xml.kbd_mar1);
                showKeyboardView();
                keyboardView.setVisibility(View.VISIBLE);
                keyboardView.setKeyboard(keyboard);
            } else if (keyboardLanguage == 4) {
                keyboard = new Keyboard(initCacheManagerContext(), R.xml.kbd_knd1);
                showKeyboardView();
                keyboardView.setVisibility(View.VISIBLE);
                keyboardView.setKeyboard(keyboard);
            } else if (keyboardLanguage == 5) {
                keyboard = new Keyboard(initCacheManagerContext(), R.xml.kbd_tam1);
                showKeyboardView();
                keyboardView.setVisibility(View.VISIBLE);
                keyboardView.setKeyboard(keyboard);
            } else if (keyboardLanguage == 6) {
                String punjabiWord = "ਪੰਜਾਬੀ ਦੇ";
                if (FontUtils.canRenderText(initCacheManagerContext(), punjabiWord)) {
                    keyboard = new Keyboard(initCacheManagerContext(), R.xml.kbd_punj1);
                    showKeyboardView();
                    keyboardView.setVisibility(View.VISIBLE);
                    keyboardView.setKeyboard(keyboard);
                } else {
                    FontUtils.showDialog(initCacheManagerContext(), getResources().getString(R.string.app_name), "Punjabi keyboard is not supported by your device");
                    keyboardLanguage = 0;
                    AppUtils.saveIntPreference(initCacheManagerContext(), Constants.LANG_SWITCH_POSITION_KEY, keyboardLanguage);
                    keyboard = new Keyboard(initCacheManagerContext(), R.xml.kbd_hin1);
                    keyboardView.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                    editText.setOnTouchListener(null);
                }
            }

            // A new listener is attached on every call, bound to this activity's editText and
            // keyboardView, so custom key presses edit this field.
            keyboardView.setOnKeyboardActionListener(new KeyboardActionListener(initCacheManagerContext(), editText, keyboardView));
            editText.requestFocus();
            // Replaces EditText's own touch handling. Each touch re-runs applyKeyboardLanguage,
            // which reloads the first page of the current layout and reinstalls this listener.
            // Returning true means EditText's onTouchEvent never runs, so it neither opens the
            // system keyboard nor places the cursor, which the code below does by hand.
            editText.setOnTouchListener((v, event) -> {
                applyKeyboardLanguage();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText editText = ((EditText) v);
                    /**
                     * getting the cursor co-ordinate
                     */
                    Layout layout = editText.getLayout();
                    // The touch point is shifted by the scroll offsets so it matches the layout's
                    // own coordinates when the text has been scrolled.
                    float x = event.getX() + editText.getScrollX();
                    int line = layout.getLineForVertical((int) (event.getY() + editText.getScrollY()));
                    int offset = layout.getOffsetForHorizontal(line, x);

                    /**
                     * setting the cursor position according to the touch interaction
                     */
                    if (offset > 0) {
                        if (x > layout.getLineMax(line)) {
                            editText.setSelection(offset);     /* touch beyond the end of line */
                        } else {
                            editText.setSelection(offset - 1);
                        }
                    }
                    editText.setCursorVisible(true);
                }
                return true;
            });
        } else {
            keyboardView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
            editText.setOnTouchListener(null);
        }
    }

    /**
     * Reports RESULT_CANCELED before finishing, so the caller receives no text when the user
     * leaves with back or the home arrow.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(R.layout.activity_custom_keyboard);
        setupToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_add_text);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The incoming text is read before the views are looked up; it is then put in the field
        // with the cursor at its end, so a 12-character text leaves the cursor at 12.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("editor_text_arg")) {
                initialText = getIntent().getExtras().getString("editor_text_arg");
            }
        }
        editText = (EditText) findViewById(R.id.meditText);
        Typeface appFont = AppUtils.loadTypeface(initCacheManagerContext());
        editText.setTypeface(appFont);
        keyboardView = (CustomKeyboardView) findViewById(R.id.keyboardView);
        try {
            editText.setText(initialText);
            int pos = editText.length();
            Selection.setSelection(editText.getText(), pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Until applyKeyboardLanguage replaces or clears it, this listener stops the parent from
        // intercepting a gesture that started on the field and gives interception back on
        // ACTION_UP. Returning false leaves normal EditText handling in place.
        editText.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.meditText) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return false;
        });
        // The -1 default marks that no language was ever saved, so the first launch asks for one;
        // later launches reuse the stored index.
        if (AppUtils.getIntPreference(initCacheManagerContext(), Constants.LANG_SWITCH_POSITION_KEY, -1) == -1) {
            showLanguageDialog();
        } else {
            keyboardLanguage = AppUtils.getIntPreference(initCacheManagerContext(), Constants.LANG_SWITCH_POSITION_KEY, 0);
            applyKeyboardLanguage();
        }

        finishSetup();
        setReady(true);
    }

    /**
     * This method is called when a menu takes place
     *
     * @param menu - The action menu
     * @return - True for requesting the actions
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_keyboardview, menu);
        return true;
    }

    /**
     * This is the private class that implements {@link KeyboardView.OnKeyboardActionListener} interface for allowing
     * user to take actions with the defined
     */
    private class KeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
        private Activity activity;
        EditText editText;
        CustomKeyboardView keyboardView;

        KeyboardActionListener(Activity activity, EditText editText, CustomKeyboardView keyboardView) {
            this.activity = activity;
            this.editText = editText;
            this.keyboardView = keyboardView;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            switch (primaryCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DEL:
                    long eventTime = System.currentTimeMillis();
                    KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    activity.dispatchKeyEvent(event);
                    break;
                case -106:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_hin2));
                    break;
                case -107:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_hin1));
                    break;
                case -108:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_guj2));
                    break;
                case -109:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_guj1));
                    break;
                case -110:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_mar2));
                    break;
                case -111:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_mar1));
                    break;
                case -112:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_knd2));
                    break;
                case -113:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_knd1));
                    break;
                case -114:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_tam2));
                    break;
                case -115:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_tam1));
                    break;
                case -116:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_punj2));
                    break;
                case -117:
                    keyboardView.setKeyboard(new Keyboard(activity, R.xml.kbd_punj1));
                    break;
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onText(CharSequence text) {
            int pos = editText.getSelectionEnd();
            String textBeforeCursor = editText.getText().toString().substring(0, pos);
            String textAfterCursor = editText.getText().toString().substring(pos);
            editText.setText(textBeforeCursor + "" + text + textAfterCursor);
            // The cursor moves past the whole inserted text.
            editText.setSelection(pos + text.length());
        }

        /**
         * Swipes, presses and releases need no action; these empty bodies only satisfy the
         * listener interface.
         */
        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onPress(int primaryCode) {
        }

    }

    /**
     * The home arrow goes through onBackPressed, so it also reports RESULT_CANCELED; the id checks
     * below still run afterwards and end in the superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        int id = item.getItemId();

        // Clipboard text is appended at the end of the field wherever the cursor is, and the
        // cursor then moves to the new end; null or empty clipboard content changes nothing.
        if (id == R.id.img_paste_clip_board) {
            try {
                String clipBoardText = (new ClipboardHelper()).getClipboardText(initCacheManagerContext());
                if (clipBoardText != null && clipBoardText.length() != 0) {
                    editText.append(clipBoardText);
                    int pos = editText.length();
                    Selection.setSelection(editText.getText(), pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == R.id.img_language_setting) {
            showLanguageDialog();
            return true;
        } else if (id == R.id.img_text_done) {
            try {
                // The finished text goes back under the shayari_path extra with RESULT_OK; the
                // result is set before finish so the caller receives it.
                runAction(() -> {
                    String editTextResult = editText.getText().toString();
                    Logger.logInfo(tag, "YouEditTextValue::" + editText.getText().toString());
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("shayari_path", editTextResult);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }, 2);
            } catch (Exception e) {
                Logger.logException(e);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the custom keyboard on every resume, including the first one after onCreate. It stays
     * hidden until the editText touch listener calls applyKeyboardLanguage, which then slides it
     * in because the view is GONE.
     */
    @Override
    protected void onResume() {
        super.onResume();

        keyboardView.setVisibility(View.GONE);

    }
}
