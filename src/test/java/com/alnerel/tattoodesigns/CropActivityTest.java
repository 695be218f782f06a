/*
 * Robolectric tests of CropActivity. Each writes a 60 x 40 two-colour PNG, opens the activity on
 * its path and waits for the crop view to show it. Finishing through the done menu item must
 * return RESULT_OK with the original path and a new PNG whose size and pixels match the chosen
 * aspect or rotation. Back returns RESULT_CANCELED, and unreadable paths end loading with a toast.
 */
package com.alnerel.tattoodesigns;

import static com.alnerel.tattoodesigns.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.isseiaoki.simplecropview.CropImageView;
import com.writeshayarionphoto.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** A 60 x 40 picture in the app's folder: red left half, blue right half. */
    private static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                bitmap.setPixel(x, y, x < 30 ? Color.RED : Color.BLUE);
            }
        }
        // The same file name is reused, so each call overwrites the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static CropActivity startCrop(File photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image_uri", photo.getAbsolutePath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageView view = activity.findViewById(R.id.crop_image_view);
        // Waits for the drawable so that later crop actions apply to the loaded picture.
        waitFor(() -> view.getDrawable() != null);
        return activity;
    }

    private static Bitmap cropAndReturn(CropActivity activity, String imagePath) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.img_crop_done);
        waitFor(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(imagePath, shadow.getResultIntent().getStringExtra("image_path"));
        File crop = new File(shadow.getResultIntent().getStringExtra("crop_path"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(crop)) {
            // Reads the first four bytes. 0x89 followed by PNG is the PNG file signature, so the
            // crop must be saved as PNG.
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        return BitmapFactory.decodeFile(crop.getAbsolutePath());
    }

    @Test
    public void squareModeReturnsTheImageAndASquareCrop() throws Exception {
        File photo = photo();
        CropActivity activity = startCrop(photo);
        // 1:1 mode on a 60 x 40 picture fits the largest square, 40 x 40, limited by the height.
        activity.findViewById(R.id.lay_crop_11).performClick();

        Bitmap crop = cropAndReturn(activity, photo.getAbsolutePath());
        assertEquals(40, crop.getWidth());
        assertEquals(40, crop.getHeight());
    }

    @Test
    public void rotateClockwiseTurnsTheCrop() throws Exception {
        File photo = photo();
        CropActivity activity = startCrop(photo);
        // A quarter turn clockwise makes the 60 x 40 picture 40 x 60. The red left half moves to
        // the top, so (20, 5) is red and (20, 55) is blue.
        activity.findViewById(R.id.img_rotate_clockwise).performClick();

        Bitmap crop = cropAndReturn(activity, photo.getAbsolutePath());
        assertEquals(40, crop.getWidth());
        assertEquals(60, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(20, 5));
        assertEquals(Color.BLUE, crop.getPixel(20, 55));
    }

    @Test
    public void backReturnsCanceled() throws Exception {
        CropActivity activity = startCrop(photo());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    @Config(shadows = IdeasActivityTest.CompletingMediaScanner.class)
    public void aFolderOrAFileTheScannerDoesNotTakeEndsTheProgressWithAMessage() throws Exception {
        // A directory and an empty file named like an image: neither decodes. Each launch must
        // close the progress dialog and show the load-failure toast.
        File folder = RuntimeEnvironment.getTempDirectory().create("picked").toFile();
        File unscanned = new File(folder, "picked.png");
        assertTrue(unscanned.createNewFile());
        for (File path : new File[]{folder, unscanned}) {
            // Cleared for each path, so the toast checked belongs to this launch.
            ShadowToast.reset();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                    .putExtra("image_uri", path.getAbsolutePath());
            CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
            // Idles the main looper so the failed load's callbacks run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(activity.getString(R.string.msg_fail_to_load_image), ShadowToast.getTextOfLatestToast());
        }
    }
}
