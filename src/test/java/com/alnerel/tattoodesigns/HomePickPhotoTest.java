/*
 * Drives the home screen's gallery button through the system image picker and the crop screen to
 * the editor, then checks the failure paths. Before each test, storage permissions are granted,
 * the home screen is built and the gallery button is clicked, so each test starts with the picker
 * intent already taken from the started-activity queue. Results are then fed back to home with
 * receiveResult, matched by that same picker intent. A good pick is copied to app storage and
 * opened in CropActivity, and the crop's result makes home start MainActivity. A missing,
 * unreadable or unsavable pick must show the warning dialog and start nothing.
 */
package com.alnerel.tattoodesigns;

import static com.alnerel.tattoodesigns.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.writeshayarionphoto.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class HomePickPhotoTest {
    /**
     * Rebuilt for every test; picker keeps the intent the click started so results can be routed
     * back to home's result handler.
     */
    private SplashActivity home;
    private Intent picker;

    @Before
    public void openThePicker() {
        // Both storage permissions are granted before the activity exists; the assertions below
        // expect the click to start the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home.findViewById(R.id.img_gallery).performClick();
        // getNextStartedActivity removes the intent from the queue, so later calls see only what
        // home starts after the picker.
        picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
    }

    @Test
    public void pickedPhotoIsSavedCroppedAndOpensTheEditor() throws Exception {
        // No provider serves this uri; registerInputStream makes the shadow content resolver hand
        // back the PNG bytes for it.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 50×30 picture, so the saved copy's width of 50 can be checked further down.
        Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        // The crop screen is started for a result with request code 393, and its image_uri extra
        // is used as a plain file path.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(393, crop.requestCode);
        File saved = new File(crop.intent.getStringExtra("image_uri"));
        // A PNG file starts with 0x89, so a first byte of 0xFF shows the copy was re-encoded (as
        // JPEG files are) rather than copied byte for byte.
        assertEquals((byte) 0xFF, Files.readAllBytes(saved.toPath())[0]);
        assertEquals(50, BitmapFactory.decodeFile(saved.getAbsolutePath()).getWidth());

        // CropActivity is built from the very intent home sent; its image loads asynchronously, so
        // the drawable is awaited before tapping done.
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        waitFor(() -> ((ImageView) cropActivity.findViewById(R.id.crop_image_view)).getDrawable() != null);
        shadowOf(cropActivity).clickMenuItem(R.id.img_crop_done);
        // Done finishes the crop screen asynchronously; its result code and intent are only
        // complete once isFinishing is true.
        waitFor(cropActivity::isFinishing);
        // Hands the crop screen's result back to home, as the framework would on a device.
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(), shadowOf(cropActivity).getResultIntent());

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        // image_path is the saved copy; crop_path is a separate file that must exist on disk.
        assertEquals(saved.getAbsolutePath(), editor.getStringExtra("image_path"));
        assertTrue(new File(editor.getStringExtra("crop_path")).isFile());
    }

    /**
     * Resets the dialog record first, so the latest dialog can only come from this result; if none
     * is shown, the lookup yields null and the check fails.
     */
    private void assertWarnsOn(Intent result) {
        ShadowAlertDialog.reset();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, result);
        assertEquals(home.getString(R.string.msg_picture_not_exist_in_memory_card),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void noPictureOrOneThatCannotBeReadOrSavedShowsTheWarning() throws Exception {
        // A result intent with no data uri, as when the picker returns without a choice.
        assertWarnsOn(new Intent());

        // By default Robolectric decodes any bytes into a bitmap; turning that off makes these
        // three bytes fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri notAnImage = Uri.parse("content://media/external/images/media/8");
        shadowOf(home.getContentResolver()).registerInputStream(notAnImage, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        assertWarnsOn(new Intent().setData(notAnImage));

        // a plain file where the pictures folder should be: the copy can't be made
        File pictures = home.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Deepest paths come first in reverse order, so every folder is already empty when it is
        // deleted.
        try (Stream<Path> inside = Files.walk(pictures.toPath())) {
            inside.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        // Creating a plain file succeeds only if the folder is gone, and it leaves a file where
        // the copy would be written.
        assertTrue(pictures.createNewFile());
        Uri picked = Uri.parse("content://media/external/images/media/9");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A valid PNG, so the warning can only come from the failed save, not from decoding.
        Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        assertWarnsOn(new Intent().setData(picked));
    }
}
