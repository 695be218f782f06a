/*
 * Covers ShayariActivity against StubServer, which serves stubs/server/data on port 18631 and is
 * started once for the class. Through start, each test saves a meta_data preference that decides
 * what fills fragment_container: the main-category screen for the server's own meta data, the list
 * of category 11 for ONE_CATEGORY, or a list with no arguments for an empty string. The click and
 * firstPage helpers wait for layout and idle the main looper, so RecyclerView rows exist before
 * they are touched. The tests follow browsing, paging into the CacheCleaner store, details,
 * favourites, text sharing, opening from a notification, and returning a text to the home screen.
 */
package com.alnerel.tattoodesigns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnerel.tattoodesigns.cache.CacheCleaner;
import com.alnerel.tattoodesigns.shayaridetails.ShayariDetailsFragment;
import com.alnerel.tattoodesigns.shayaridetails.ShayariListFragment;
import com.alnerel.tattoodesigns.shayaridetails.ShayariMainCategoryFragment;
import com.alnerel.tattoodesigns.shayaridetails.ShayariSubCategoryFragment;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.android.objects.ShayariData;
import com.sun.net.httpserver.HttpServer;
import com.writeshayarionphoto.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShayariActivityTest {
    /** One category whose only sub-category is "11", the server's category of 25 texts. */
    private static final String ONE_CATEGORY = "{\"shayari_category\":[{\"id\":\"1\",\"name\":\"Love\","
            + "\"shayari_sub_category_data\":[{\"id\":\"11\",\"name\":\"Romantic\"}]}]}";

    private static HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // The data path is relative, so the tests must run from the directory that contains stubs.
        server = StubServer.start(18631, new File("stubs/server/data"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        // Every test uses this short URL, which the share test expects appended to the copied
        // text. Category "10" is what the empty-meta-data route loads.
        AppUtils.saveStringPreference(app, "account_short_url", "http://127.0.0.1:18631/files/app.html");
        AppUtils.saveStringPreference(app, "shayari_category_id", "10");
    }

    /**
     * The meta data is saved before the build because routing reads it during setup. The idle lets
     * fragment transactions and posted work finish before the activity is returned.
     */
    private ShayariActivity start(String metaData) {
        AppUtils.saveStringPreference(app, "meta_data", metaData);
        ActivityController<ShayariActivity> controller = Robolectric.buildActivity(ShayariActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment shown(ShayariActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A row outside the viewport has no view holder, and findViewHolderForAdapterPosition would
     * then return null and make the click throw. The helper therefore scrolls and lays out first,
     * then idles so the resulting fragment change or result is applied.
     */
    private static void click(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        Screens.laidOut((Activity) list.getContext(), list.getId());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(viewId).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * On list screens both items are hidden; on details both are shown.
     */
    private static void assertToolbarShareAndFavourite(ShayariActivity activity, boolean shown) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals(shown, menu.findItem(R.id.img_share).isVisible());
        assertEquals(shown, menu.findItem(R.id.img_favourite).isVisible());
    }

    private static String serverMeta() throws Exception {
        // Reads the same file the server serves, so start(serverMeta()) routes exactly as a real
        // answer would.
        return new String(Files.readAllBytes(new File("stubs/server/data/meta_data.json").toPath()), StandardCharsets.UTF_8);
    }

    /** The list of category 11 after its first page came from the server. */
    private RecyclerView firstPage(ShayariActivity activity) throws InterruptedException {
        // The list view exists only after the fragment attaches, and it fills from the server
        // asynchronously. Both conditions are checked, and 20 is the size of the server's first
        // page.
        Screens.waitFor(() -> activity.findViewById(R.id.list_shayari) != null
                && ((RecyclerView) activity.findViewById(R.id.list_shayari)).getAdapter().getItemCount() == 20);
        return Screens.laidOut(activity, R.id.list_shayari);
    }

    @Test
    public void routesByMetaData() throws Exception {
        // The server's meta data holds several categories, so the main-category screen is shown.
        assertTrue(shown(start(serverMeta())) instanceof ShayariMainCategoryFragment);

        Fragment single = shown(start(ONE_CATEGORY));
        assertTrue(single instanceof ShayariListFragment);
        // A single category with a single sub-category skips straight to the list, with "11" as
        // its category_id argument.
        assertEquals("11", single.getArguments().getString("category_id"));

        ShayariActivity plain = start("");
        assertTrue(shown(plain) instanceof ShayariListFragment);
        assertNull(shown(plain).getArguments());
        // the category saved from the server's answer, "10", of three texts
        Screens.waitFor(() -> ((RecyclerView) plain.findViewById(R.id.list_shayari)).getAdapter().getItemCount() == 3);
    }

    @Test
    public void browsesMainThenSubCategoryThenList() throws Exception {
        ShayariActivity activity = start(serverMeta());
        RecyclerView main = Screens.laidOut(activity, R.id.list_shayari_main_category);
        // Love, Life and the favourites entry
        assertEquals(3, main.getAdapter().getItemCount());
        click(main, 0, R.id.lay_ideas_category);
        assertTrue(shown(activity) instanceof ShayariSubCategoryFragment);
        RecyclerView sub = Screens.laidOut(activity, R.id.list_shayari_sub_category);
        // Row 0 of this two-row list is category 11.
        assertEquals(2, sub.getAdapter().getItemCount());
        click(sub, 0, R.id.lay_ideas_category);
        assertEquals("11", shown(activity).getArguments().getString("category_id"));
        firstPage(activity);
    }

    @Test
    public void listPagesFromServerAndKeepsTextsForNextVisit() throws Exception {
        RecyclerView list = firstPage(start(ONE_CATEGORY));
        // Scrolling to the last loaded row and forcing a 480x800 layout binds row 19, which is
        // expected to request the next page.
        list.scrollToPosition(19);
        list.layout(0, 0, 480, 800);
        // 25 is the first 20 texts plus the remaining 5 from the second page.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Both pages are written to the local store, not just to the adapter.
        assertEquals(25, new CacheCleaner(app).getShayarisByCategory("11").size());

        // The next visit shows all 25 from the local store; the server's first page has 20.
        ShayariActivity again = start(ONE_CATEGORY);
        Screens.waitFor(() -> ((RecyclerView) again.findViewById(R.id.list_shayari)).getAdapter().getItemCount() == 25);
    }

    @Test
    public void aFailedPageAddsNothingAndOfflineScrollingAlertsOnce() throws Exception {
        ShayariActivity activity = start(ONE_CATEGORY);
        RecyclerView list = firstPage(activity);
        // With the server stopped, the next page request fails.
        server.stop(0);
        try {
            Screens.scrollNearTheEnd(activity, list, 19);
            assertEquals(20, list.getAdapter().getItemCount());
            // The failed page added nothing to the store either, which leaves 20 stored texts for
            // the visit below.
            assertEquals(20, new CacheCleaner(app).getShayarisByCategory("11").size());
        } finally {
            // Restarted in finally so the later tests and the @AfterClass stop still have a live
            // server in the field.
            server = StubServer.start(18631, new File("stubs/server/data"));
        }

        ShayariActivity again = start(ONE_CATEGORY);
        RecyclerView stored = firstPage(again);
        // This marks the device as offline, so paging meets a missing connection rather than a
        // failing request.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        // Counting the dialogs first lets the check below require exactly one new alert, even
        // though scrollNearTheEnd scrolls more than once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Screens.scrollNearTheEnd(again, stored, 19);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void detailsShowTheTextAtThePositionAndStep() throws Exception {
        ShayariActivity activity = start(ONE_CATEGORY);
        RecyclerView list = firstPage(activity);
        assertToolbarShareAndFavourite(activity, false);
        // Position 2 holds the third text, "Romantic 3".
        click(list, 2, R.id.lay_my_shayari);
        assertTrue(shown(activity) instanceof ShayariDetailsFragment);
        assertToolbarShareAndFavourite(activity, true);
        TextView text = activity.findViewById(R.id.txt_shayari);
        assertEquals("Romantic 3", text.getText().toString());
        // Store index 3 is "Romantic 4", the text the left arrow steps to next, so the icon check
        // below depends on this favourite.
        new CacheCleaner(app).addFavourite(new CacheCleaner(app).getShayarisByCategory("11").get(3));
        activity.findViewById(R.id.img_left_arrow).performClick();
        assertEquals("Romantic 4", text.getText().toString());
        // the favourite icon follows the shown text
        assertEquals(ContextCompat.getDrawable(app, R.drawable.icon_ideas_favourites_active_header).getConstantState(),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.img_favourite).getIcon().getConstantState());
    }

    @Test
    public void favouriteTogglesAndFillsTheFavouritesList() throws Exception {
        ShayariActivity activity = start(ONE_CATEGORY);
        // Row 1's heart toggles the favourite directly from the list, without opening details.
        click(firstPage(activity), 1, R.id.img_favourite);
        CacheCleaner store = new CacheCleaner(app);
        // Store index 1 is the same text as list row 1, "Romantic 2", which ties the store order
        // to the list order.
        ShayariData second = store.getShayarisByCategory("11").get(1);
        assertTrue(store.isFavourite(second));

        // the favourites entry ends the main screen
        ShayariActivity favourites = start(serverMeta());
        // Row 2 is the favourites entry after Love and Life.
        click(Screens.laidOut(favourites, R.id.list_shayari_main_category), 2, R.id.lay_ideas_category);
        Screens.waitFor(() -> ((RecyclerView) favourites.findViewById(R.id.list_shayari)).getAdapter().getItemCount() == 1);
        click(Screens.laidOut(favourites, R.id.list_shayari), 0, R.id.lay_my_shayari);
        assertEquals("Romantic 2", ((TextView) favourites.findViewById(R.id.txt_shayari)).getText().toString());

        // On the details screen, the toolbar favourite item removes the text from favourites
        // again.
        shadowOf(favourites).clickMenuItem(R.id.img_favourite);
        assertFalse(store.isFavourite(second));
    }

    @Test
    public void shareTextCopiesItWithTheShortUrlAndSendsIt() throws Exception {
        ShayariActivity activity = start(ONE_CATEGORY);
        ShareTesting.allowChoosers();
        ShareTesting.installApp("com.whatsapp", Intent.ACTION_SEND, "text/plain");
        click(firstPage(activity), 0, R.id.img_share_whatup);

        // The expected text is the shayari, a newline, " From : " and the short URL saved in
        // setUp; both the clipboard and the sent text must equal it.
        String expected = "Romantic 1\n From : http://127.0.0.1:18631/files/app.html";
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The chooser's EXTRA_INTENT is read directly here rather than through
        // ShareTesting.nextChosen.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationOpensThePassedTextAlone() {
        ShayariData listed = new ShayariData();
        listed.title = "Listed";
        ((MyApplication) app).setShayaris(new ArrayList<>(Collections.singletonList(listed)));
        Intent intent = new Intent(app, ShayariActivity.class)
                .putExtra("notify_open", "notify_open")
                .putExtra("shayari_data", "{\"story_id\":\"9001\",\"title\":\"<b>Good morning</b>\"}");
        ShayariActivity activity = Robolectric.buildActivity(ShayariActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("Good morning", ((TextView) activity.findViewById(R.id.txt_shayari)).getText().toString());
        // The arrow frame and the edit frame are hidden when a single notification text is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.frm_left_arrow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frm_edit_image).getVisibility());

        // with no screen of the app beneath it, back goes to the home screen
        activity.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usingATextReturnsItAndHomeOpensTheEditorInTextMode() throws Exception {
        // The storage permissions are granted before the home screen's text button is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home.findViewById(R.id.img_text).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        // Beyond asserting the request code, the test reuses the opened intent below to start
        // ShayariActivity exactly as the home screen launched it.
        assertEquals(888, opened.requestCode);

        // Saved before the build, so the launched list opens on category 11.
        AppUtils.saveStringPreference(app, "meta_data", ONE_CATEGORY);
        ShayariActivity activity = Robolectric.buildActivity(ShayariActivity.class, opened.intent).setup().get();
        // The edit icon on row 0 finishes the list and returns that row's text in shayari_path.
        click(firstPage(activity), 0, R.id.img_edit_shayari);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals("Romantic 1", shadow.getResultIntent().getStringExtra("shayari_path"));

        // Hands the result back to the home screen, as the framework would, so it can open the
        // editor.
        shadowOf(home).receiveResult(opened.intent, shadow.getResultCode(), shadow.getResultIntent());
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Romantic 1", editor.getStringExtra("text_path"));
    }
}
