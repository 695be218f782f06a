/*
 * Drives IdeasActivity against a local stub HTTP server that serves stubs/server/data; the server
 * is started once for the whole class. Each test first writes the meta_data preference, which
 * decides how categories are routed, then builds the activity and idles the main looper. The
 * helpers find the fragment shown in the container, click a cell of a list after laying it out,
 * and wait for the first page of 20 ideas. Together the tests cover category routing, paging into
 * the local store read through CacheCleaner, failed and offline paging, download and delete from
 * the detail screen, share and set-as through the FileProvider, and the edit result. Every media
 * scan in this class completes at once, through the nested shadow.
 */
package com.alnerel.tattoodesigns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerel.tattoodesigns.cache.CacheCleaner;
import com.alnerel.tattoodesigns.ideas.IdeasDetailFragment;
import com.alnerel.tattoodesigns.ideas.IdeasListFragment;
import com.alnerel.tattoodesigns.ideas.IdeasMainCategoryFragment;
import com.alnerel.tattoodesigns.ideas.IdeasSubCategoryFragment;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.sun.net.httpserver.HttpServer;
import com.writeshayarionphoto.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IdeasActivityTest.CompletingMediaScanner.class)
public class IdeasActivityTest {
    /** One category whose only sub-category is "51", the server's category of 23 images. */
    private static final String ONE_SUB_CATEGORY = "{\"ideas_category\":[{\"category_id\":\"5\",\"category_name\":\"Tattoo\","
            + "\"ideas_sub_category_data\":[{\"category_id\":\"51\",\"category_name\":\"Small\"}]}]}";

    /**
     * Shared by every test in the class; the failed-page test stops it and then puts a new
     * instance here, so stopServer always stops whichever one is current.
     */
    private static HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media scanner reports each scan as done; here no media store entry comes of it. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingMediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Calls back once for every path, always with a null uri; ScanCompletingShadow, by
            // contrast, answers only the first path and does give a uri.
            for (String path : paths) {
                if (callback != null) {
                    callback.onScanCompleted(path, null);
                }
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18631, new File("stubs/server/data"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * The preference is written before the activity is built, so this value is the one in place
     * when it is created; idling then runs the main-thread work that was posted, such as fragment
     * transactions.
     */
    private IdeasActivity start(String metaData) {
        AppUtils.saveStringPreference(app, "meta_data", metaData);
        IdeasActivity activity = Robolectric.buildActivity(IdeasActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(IdeasActivity activity) {
        // The fragment currently in the container, which shows which screen the routing has
        // reached.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Lays the list out, scrolls, and lays it out again: scrollToPosition only takes effect at the
     * next layout, and before that the holder for the position may be missing, so the lookup would
     * return null. The final idle runs the work the click posted, such as replacing the fragment.
     */
    private static void click(Activity activity, int listId, int position, int viewId) {
        RecyclerView list = Screens.laidOut(activity, listId);
        list.scrollToPosition(position);
        Screens.laidOut(activity, listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The ideas list once its first page is there. */
    private static RecyclerView firstPage(IdeasActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.list_my_ideas);
        // 20 is the size of one server page, as the paging test below relies on.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 20);
        return list;
    }

    private boolean shows(ImageView view, int drawable) {
        // Drawables from the same resource share one ConstantState, so an identity check tells
        // which icon is showing without comparing pixels.
        return view.getDrawable().getConstantState() == ContextCompat.getDrawable(app, drawable).getConstantState();
    }

    @Test
    public void routesByMetaDataCategories() throws Exception {
        String serverMetaData = new String(Files.readAllBytes(new File("stubs/server/data/meta_data.json").toPath()),
                StandardCharsets.UTF_8);
        // The server's own meta data has two main categories; tapping the first one lists two
        // sub-categories, and tapping the second of those opens the list for "52".
        IdeasActivity activity = start(serverMetaData);
        assertTrue(shown(activity) instanceof IdeasMainCategoryFragment);
        assertEquals(2, Screens.laidOut(activity, R.id.list_ideas_main_category).getAdapter().getItemCount());

        click(activity, R.id.list_ideas_main_category, 0, R.id.lay_ideas_category);
        assertTrue(shown(activity) instanceof IdeasSubCategoryFragment);
        assertEquals(2, Screens.laidOut(activity, R.id.list_ideas_sub_category).getAdapter().getItemCount());

        click(activity, R.id.list_ideas_sub_category, 1, R.id.lay_ideas_category);
        assertTrue(shown(activity) instanceof IdeasListFragment);
        assertEquals("52", shown(activity).getArguments().getString("category_id"));

        // A single category with a single sub-category opens that list at once.
        Fragment list = shown(start(ONE_SUB_CATEGORY));
        assertTrue(list instanceof IdeasListFragment);
        assertEquals("51", list.getArguments().getString("category_id"));
    }

    @Test
    public void listFillsFromServerPagesOnScrollAndComesBackFromTheStore() throws Exception {
        IdeasActivity activity = start(ONE_SUB_CATEGORY);
        RecyclerView list = firstPage(activity);
        // The first page is also written to the store, where it can be read back by category
        // through CacheCleaner.
        assertEquals(20, new CacheCleaner(app).getImagesByCategory("51").size());

        // Scrolling to the last item of the first page asks for the next page; the server has 23
        // images for "51", so 3 more arrive.
        list.scrollToPosition(19);
        Screens.laidOut(activity, R.id.list_my_ideas);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 23);
        assertEquals(23, new CacheCleaner(app).getImagesByCategory("51").size());

        // Pages from the server hold 20 at most: all 23 at once can only come from the store.
        activity.finish();
        RecyclerView again = start(ONE_SUB_CATEGORY).findViewById(R.id.list_my_ideas);
        Screens.waitFor(() -> again.getAdapter().getItemCount() == 23);
    }

    @Test
    public void aFailedPageAddsNothingAndOfflineScrollingAlertsOnce() throws Exception {
        IdeasActivity activity = start(ONE_SUB_CATEGORY);
        RecyclerView list = firstPage(activity);
        // With the server stopped, the next-page request fails; afterwards both the list and the
        // store must still hold 20. The finally block restarts the server and stores it in the
        // field, so later tests and stopServer have one to use.
        server.stop(0);
        try {
            Screens.scrollNearTheEnd(activity, list, 19);
            assertEquals(20, list.getAdapter().getItemCount());
            assertEquals(20, new CacheCleaner(app).getImagesByCategory("51").size());
        } finally {
            server = StubServer.start(18631, new File("stubs/server/data"));
        }

        IdeasActivity again = start(ONE_SUB_CATEGORY);
        RecyclerView stored = firstPage(again);
        // The stored first page loads even though the network is marked inactive. scrollNearTheEnd
        // stops near the end three times, but exactly one new dialog is allowed, counted against
        // the dialogs shown before.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        int dialogs = ShadowDialog.getShownDialogs().size();
        Screens.scrollNearTheEnd(again, stored, 19);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void detailOfPositionDownloadsIntoAlbumAndDeletes() throws Exception {
        IdeasActivity activity = start(ONE_SUB_CATEGORY);
        firstPage(activity);
        // The third cell opens the detail; its download is stored in the photo directory under a
        // name ending in _3.
        click(activity, R.id.list_my_ideas, 2, R.id.lay_my_ideas);
        assertTrue(shown(activity) instanceof IdeasDetailFragment);

        ImageView download = activity.findViewById(R.id.img_download);
        assertTrue(shows(download, R.drawable.icon_ideas_download));
        download.performClick();
        File saved = new File(AppUtils.getPhotoDirectory(activity), "Write Shayari On Photo_5103_small_3.jpeg");
        // Both conditions are awaited: the file must have bytes, and the button must have switched
        // to the delete icon.
        Screens.waitFor(() -> saved.length() > 0 && shows(download, R.drawable.icon_ideas_delete_image));

        // A second click on the same button now asks for confirmation, and confirming deletes the
        // file and restores the download icon.
        download.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(saved.exists());
        assertTrue(shows(download, R.drawable.icon_ideas_download));
    }

    @Test
    public void shareSendsTheSavedFileAndSetAsAttachesIt() throws Exception {
        // As on a device, the public Pictures folder lies inside the external storage that the
        // FileProvider's external-path serves (Robolectric keeps the two apart by default).
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ShareTesting.allowChoosers();
        ShareTesting.installApp("com.share", Intent.ACTION_SEND, "image/*");
        ShareTesting.installApp("com.wallpaper", Intent.ACTION_ATTACH_DATA, "image/*");
        IdeasActivity activity = start(ONE_SUB_CATEGORY);
        firstPage(activity);

        click(activity, R.id.list_my_ideas, 0, R.id.img_share);
        // Sharing works asynchronously; what gets started is a chooser whose EXTRA_INTENT carries
        // the real send intent.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.writeshayarionphoto.provider", stream.getAuthority());
        // The first cell's file is shared as a content uri from the app's FileProvider authority,
        // not as a file path.
        assertTrue(stream.getPath().endsWith("/Write Shayari On Photo_5101_small_1.jpeg"));

        click(activity, R.id.list_my_ideas, 0, R.id.img_setimageas);
        Intent setAs = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // Set-as carries the same content uri as share, so both point at the one saved file.
        assertEquals(stream, setAs.getData());
    }

    @Test
    public void editFinishesWithImagePathAndCropPath() throws Exception {
        IdeasActivity activity = start(ONE_SUB_CATEGORY);
        firstPage(activity);
        // Editing the second cell finishes the activity with RESULT_OK at once, without
        // downloading anything; the picture's server URL is returned as both paths.
        click(activity, R.id.list_my_ideas, 1, R.id.img_edit_image);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("http://127.0.0.1:18631/files/ideas/idea_grey.png", result.getStringExtra("image_path"));
        assertEquals("http://127.0.0.1:18631/files/ideas/idea_grey.png", result.getStringExtra("crop_path"));
    }
}
