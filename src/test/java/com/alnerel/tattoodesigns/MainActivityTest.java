/*
 * Tests the photo editor MainActivity against a stub server that is started before each test and
 * stopped after it, with the server's meta data already stored in preferences. Pickers are opened
 * through menu items; tapping a cell closes the picker and returns the cell's tag, which is the
 * picture path it chose. awaitImage waits until the image loader has filled a view, and
 * assertDragMoves checks that a view follows a finger drag. The tests cover a full edit and save,
 * an edit started from the ideas screen through home, border categories, text mode, and gallery
 * mode.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerel.tattoodesigns.api.ApiHelper;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.sun.net.httpserver.HttpServer;
import com.writeshayarionphoto.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Unlike IdeasActivityTest, each test gets its own server instance and its own application
     * reference.
     */
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(18631, new File("stubs/server/data"));
        app = RuntimeEnvironment.getApplication();
        // Done for every test, so the editor and home screen find the server's categories already
        // stored.
        storeMetaData();
    }

    /** What the home screen's startup refresh stores from the server's update-app answer. */
    private void storeMetaData() throws IOException {
        AppUtils.saveStringPreference(app, "meta_data", new String(Files.readAllBytes(
                Paths.get("stubs/server/data/meta_data.json")), StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Idles the main looper until the image loader has put a picture into the view. */
    private static void awaitImage(ImageView view) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 seconds: sleeping lets the loader's background
        // threads work, and idling delivers the results they post to the main thread.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    private static RecyclerView openPicker(MainActivity activity, int menuId, int listId) {
        // Idling after the menu click lets the picker's views be added before the list is looked
        // up.
        shadowOf(activity).clickMenuItem(menuId);
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(listId);
    }

    /** Taps the cell at index of a picker's grid; the picker closes and the path is returned. */
    private static String tapCell(MainActivity activity, RecyclerView list, int index) {
        // Relies on the list already being laid out; a holder missing for this index makes the
        // lookup return null.
        View cell = list.findViewHolderForAdapterPosition(index).itemView;
        cell.performClick();
        shadowOf(getMainLooper()).idle();
        // The picker's list being gone from the activity is what shows that the tap closed it.
        assertNull(activity.findViewById(list.getId()));
        return (String) cell.getTag();
    }

    private static void assertDragMoves(View view) {
        // Down at (10,10) and up at (40,50) must move the view by exactly 30 and 40, within 0.01.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 50, 0));
        assertEquals(30f, view.getTranslationX(), 0.01f);
        assertEquals(40f, view.getTranslationY(), 0.01f);
    }

    @Test
    public void editsCroppedPhotoAndSavesItToTheAlbum() throws Exception {
        // crop_path points at a real PNG copied from the stub data, while image_path is only a
        // content uri string.
        File crop = new File(app.getCacheDir(), "crop.png");
        Files.copy(Paths.get("stubs/server/data/files/gallery/1/gallery_sea.png"), crop.toPath());
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("image_path", "content://picked/1").putExtra("crop_path", crop.getPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        awaitImage(activity.findViewById(R.id.img_editor_photo));

        // In the first border category, index 1 is the server's gold border; index 0 is the
        // bundled asset, as the border-picker test shows.
        String border = tapCell(activity, openPicker(activity, R.id.menu_border, R.id.list_border), 1);
        assertEquals(ApiHelper.getBasePath() + "borders/1/border_gold.png", border);
        ImageView borderView = activity.findViewById(R.id.img_editor_border);
        awaitImage(borderView);
        View editor = activity.findViewById(R.id.lay_editor);
        // A width above zero shows layout has happened, so the equal sizes below are not simply 0
        // equal to 0.
        assertTrue(editor.getWidth() > 0);
        assertEquals(editor.getWidth(), borderView.getWidth());
        assertEquals(editor.getHeight(), borderView.getHeight());

        tapCell(activity, openPicker(activity, R.id.menu_sticker, R.id.list_sticker), 0);
        ImageView sticker = activity.findViewById(R.id.img_editor_sticker);
        awaitImage(sticker);
        assertDragMoves(sticker);
        tapCell(activity, openPicker(activity, R.id.menu_tattoo, R.id.list_tattoos), 1);
        ImageView tattoo = activity.findViewById(R.id.img_editor_tattoo);
        awaitImage(tattoo);
        assertDragMoves(tattoo);

        // The text menu opens the keyboard screen for a result with empty starting text, and the
        // text comes back in the shayari_path extra.
        shadowOf(activity).clickMenuItem(R.id.menu_text);
        Intent keyboard = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomKeyboardActivity.class.getName(), keyboard.getComponent().getClassName());
        assertEquals("", keyboard.getStringExtra("editor_text_arg"));
        shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("shayari_path", "Dil se"));
        TextView text = activity.findViewById(R.id.txt_editor_shayari);
        assertEquals("Dil se", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertDragMoves(text);

        // The main looper is idled before the save item's visibility is checked.
        shadowOf(getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_save).isVisible());
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("image_uri"));
        assertTrue(saved.length() > 0);
        // The photo list holds exactly the one file handed to ShareActivity, so saving wrote a
        // single photo.
        assertEquals(Collections.singletonList(saved.getPath()), AppUtils.listSavedPhotoPaths(activity));
    }

    @Test
    public void ideasEditShowsTheIdeaAndSavesIt() throws Exception {
        // The ideas detail's edit returns the picture's URL as both paths; home opens the editor.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The ideas button starts the ideas screen for a result; feeding it the URL as both paths
        // makes home start the editor, which is then built from the intent home started.
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home.findViewById(R.id.img_my_ideas).performClick();
        Intent ideas = shadowOf(home).getNextStartedActivityForResult().intent;
        String url = ApiHelper.getBasePath() + "ideas/idea_grey.png";
        shadowOf(home).receiveResult(ideas, Activity.RESULT_OK, new Intent().putExtra("image_path", url).putExtra("crop_path", url));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        awaitImage(activity.findViewById(R.id.img_editor_photo));

        shadowOf(activity).clickMenuItem(R.id.menu_save);
        assertEquals(ShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void borderPickerOffersTheBundledBorderInTheFirstCategoryOnly() throws Exception {
        // text_path puts the editor in text mode, so no photo needs loading. The first border
        // category has 3 entries, starting with the bundled asset.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("text_path", "x")).setup().get();
        RecyclerView borders = openPicker(activity, R.id.menu_border, R.id.list_border);
        assertEquals(3, borders.getAdapter().getItemCount());
        assertEquals("assets://border_00.png", borders.findViewHolderForAdapterPosition(0).itemView.getTag());

        RecyclerView categories = activity.findViewById(R.id.list_directory_category);
        // The second category holds only the server's pink border.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, borders.getAdapter().getItemCount());
        assertEquals(ApiHelper.getBasePath() + "borders/2/border_pink.png",
                borders.findViewHolderForAdapterPosition(0).itemView.getTag());

        // Back in the first category, the bundled asset at index 0 must load into the border view
        // like a server border does.
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        tapCell(activity, borders, 0);
        awaitImage(activity.findViewById(R.id.img_editor_border));
    }

    @Test
    public void textModeShowsTheText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("text_path", "Mohabbat")).setup().get();
        TextView text = activity.findViewById(R.id.txt_editor_shayari);
        assertEquals("Mohabbat", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_text);
        // Opening the keyboard again passes the text already shown, as editor_text_arg.
        assertEquals("Mohabbat", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("editor_text_arg"));
    }

    @Test
    public void galleryModeOffersTheGalleryImages() throws Exception {
        // The home screen's gallery button opens the editor's gallery when meta_data has one.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        storeMetaData(); // the first launch cleared it
        home.findViewById(R.id.img_gallery).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // With meta data stored, the click starts the editor with is_gallery, whereas
        // HomePickPhotoTest, which stores none, gets the system picker.
        assertTrue(intent.getBooleanExtra("is_gallery", false));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        View gallery = activity.findViewById(R.id.lay_editor_gallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        RecyclerView list = activity.findViewById(R.id.list_gallery);
        // Two gallery images, the second being gallery_sand from gallery 1.
        assertEquals(2, list.getAdapter().getItemCount());
        View cell = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(ApiHelper.getBasePath() + "gallery/1/gallery_sand.png", cell.getTag());

        cell.performClick();
        // The tap hides the gallery with no idle in between, and the chosen picture then loads
        // into the photo view.
        assertEquals(View.GONE, gallery.getVisibility());
        awaitImage(activity.findViewById(R.id.img_editor_photo));
    }
}
