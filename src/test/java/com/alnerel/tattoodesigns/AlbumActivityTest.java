/*
 * Robolectric tests of the saved-pictures album. Each builds AlbumActivity over two one-byte files
 * with different modification times. The tests check list order, the preview fragment, share and
 * set-as intents, delete with confirmation, and back navigation. Clicks idle the main looper on
 * both sides so adapter updates and posted work settle before asserting.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerel.tattoodesigns.fragments.AlbumListFragment;
import com.alnerel.tattoodesigns.fragments.ImageFragment;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.writeshayarionphoto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanCompletingShadow.class)
public class AlbumActivityTest {

    /**
     * Kept so tests can compare row tags and check which file survives deletion.
     */
    private File older;
    private File newer;

    private AlbumActivity startAlbum() throws Exception {
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class);
        // The files are written before setup, so they are already present when the activity first
        // reads the folder.
        File dir = AppUtils.getPhotoDirectory(controller.get());
        older = new File(dir, "Write Shayari On Photo_3_old.png");
        newer = new File(dir, "Write Shayari On Photo_4_new.png");
        for (File file : new File[]{older, newer}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
        }
        // Modification times of 1,000,000 and 2,000,000 ms put newer in the first row of a
        // newest-first list.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        AlbumActivity activity = controller.setup().get();
        // Waits for laid-out rows as well as adapter items, because click and the tag checks read
        // child views.
        Screens.waitFor(() -> rows(activity).getAdapter().getItemCount() > 0 && rows(activity).getChildCount() > 0);
        return activity;
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.list_my_album);
    }

    private static void click(Activity activity, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        rows(activity).getChildAt(row).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsSavedPicturesNewestFirstAndOpensThePreview() throws Exception {
        AlbumActivity activity = startAlbum();
        RecyclerView list = rows(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row views carry the file's absolute path as their tag, so order is checked without
        // decoding images.
        assertEquals(newer.getAbsolutePath(), list.getChildAt(0).findViewById(R.id.lay_my_ideas).getTag());
        assertEquals(older.getAbsolutePath(), list.getChildAt(1).findViewById(R.id.img_share).getTag());
        assertEquals(View.GONE, activity.findViewById(R.id.imgNoMedia).getVisibility());

        // Tapping the older row opens ImageFragment with that row's path in its image_path
        // argument.
        click(activity, 1, R.id.lay_my_ideas);
        Fragment preview = activity.getSupportFragmentManager().findFragmentByTag(ImageFragment.getFragmentTag());
        assertTrue(preview.isAdded());
        assertEquals(older.getAbsolutePath(), preview.getArguments().getString("image_path"));

        // The first back press only closes the preview; the second finishes the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesWithAnyAppAndSetsAs() throws Exception {
        AlbumActivity activity = startAlbum();
        ShareTesting.allowChoosers();
        ShareTesting.installApp("com.share", Intent.ACTION_SEND, "image/*");
        ShareTesting.installApp("com.wallpaper", Intent.ACTION_ATTACH_DATA, "image/*");

        click(activity, 0, R.id.img_share);
        // A null package on the chosen intent means the share is offered to every matching app,
        // not one fixed app.
        Intent send = ShareTesting.nextChosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is passed as a content URI with type image/png. Set-as reuses that same URI
        // as its data.
        assertEquals("content", stream.getScheme());
        assertEquals("image/png", send.getType());

        click(activity, 0, R.id.img_setimageas);
        Intent setAs = ShareTesting.nextChosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(stream, setAs.getData());
    }

    @Test
    public void deletesAfterConfirmingAndReloads() throws Exception {
        AlbumActivity activity = startAlbum();
        // img_download is the delete control in album rows. It opens a confirmation dialog, and
        // the file stays until the positive button is clicked.
        click(activity, 0, R.id.img_download);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(newer.exists());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        // The list reloads after deletion; the test waits until it drops to one row, and the older
        // file remains.
        Screens.waitFor(() -> rows(activity).getAdapter().getItemCount() == 1);
        assertTrue(older.exists());
    }

    @Test
    public void afterRecreationBackLeavesTheAlbum() {
        // recreate rebuilds the activity as after a configuration change. The restored container
        // must hold the album list, so a single back press finishes.
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AlbumListFragment);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
