/*
 * Exercises ShareActivity on a real PNG file. startShare writes a 30x20 image into the app's photo
 * directory, passes its path as the image_uri extra, sets up the activity, and keeps the file in
 * saved for later existence checks. The tests then check that the image is shown and that Done
 * returns RESULT_OK. They also check that share rows send a content URI to the requested package
 * through a chooser, that the activity falls back to a viewer when no sender exists, and that a
 * confirmed delete removes the file. ScanCompletingShadow applies to every test through the Config
 * annotation.
 */
package com.alnerel.tattoodesigns;

import static com.alnerel.tattoodesigns.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.writeshayarionphoto.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanCompletingShadow.class)
public class ShareActivityTest {
    /**
     * Holds the PNG written by the latest startShare call. Every test calls startShare first, so
     * this field is set before any check reads it.
     */
    private File saved;

    private ShareActivity startShare() throws Exception {
        // This first controller is never set up; it only supplies a Context for getPhotoDirectory.
        // The controller built below carries the real intent.
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class);
        // The fixed name means every test overwrites the same file in the photo directory.
        saved = new File(AppUtils.getPhotoDirectory(controller.get()), "Write Shayari On Photo_5_saved.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // The 30-pixel width is what showsTheImageAndDoneReturnsOk later reads back. PNG is
            // lossless, so the quality argument of 100 has no effect.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("image_uri", saved.getAbsolutePath()));
        return controller.setup().get();
    }

    @Test
    public void showsTheImageAndDoneReturnsOk() throws Exception {
        ShareActivity activity = startShare();
        ImageView image = activity.findViewById(R.id.shareImageView);
        // The image is loaded asynchronously, so waitFor polls until a drawable is attached before
        // its width is read.
        waitFor(() -> image.getDrawable() != null);
        // An intrinsic width of 30 matches the bitmap from startShare, which shows that the
        // displayed image is that file.
        assertEquals(30, image.getDrawable().getIntrinsicWidth());

        shadowOf(activity).clickMenuItem(R.id.img_share_done);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Done must keep the file, unlike the delete flow in the last test.
        assertTrue(saved.exists());
    }

    @Test
    public void sendsToTheAskedPackageCopyingTheCaptionForAllButOne() throws Exception {
        ShareActivity activity = startShare();
        // Registers a chooser and two receiving apps in the shadow package manager, so the share
        // intents started by the clicks below can resolve.
        ShareTesting.allowChoosers();
        ShareTesting.installApp("com.whatsapp", Intent.ACTION_SEND, "image/*");
        ShareTesting.installApp("com.instagram.android", Intent.ACTION_SEND, "image/*");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        activity.findViewById(R.id.lysharewhatsapp).performClick();
        Intent send = ShareTesting.nextChosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // The stream is shared as a content URI rather than the raw file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // This row leaves the clipboard empty. The second row below is expected to copy
        // ShareHelper.getShareText.
        assertFalse(clipboard.hasPrimaryClip());

        activity.findViewById(R.id.lyshareinsta).performClick();
        assertEquals("com.instagram.android", ShareTesting.nextChosen(activity).getPackage());
        assertEquals(ShareHelper.getShareText(activity), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withNoAppToShareToTheViewerOpensThePicture() throws Exception {
        ShareActivity activity = startShare();
        ShareTesting.allowChoosers();
        // Only an ACTION_VIEW receiver is installed, so nothing accepts ACTION_SEND; the same
        // share row is expected to offer a view intent instead.
        ShareTesting.installApp("com.viewer", Intent.ACTION_VIEW, "image/*");

        activity.findViewById(R.id.lysharewhatsapp).performClick();
        Intent view = ShareTesting.nextChosen(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // The MIME type matches the PNG format that startShare wrote.
        assertEquals("image/png", view.getType());
    }

    @Test
    public void deleteAfterConfirmingReturnsIsDelete() throws Exception {
        ShareActivity activity = startShare();
        activity.findViewById(R.id.lysharedelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirmation queued before the file and the
        // result are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(saved.exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Done also returns RESULT_OK, so only the is_delete extra tells the caller that the
        // picture was deleted.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_delete", false));
    }
}
