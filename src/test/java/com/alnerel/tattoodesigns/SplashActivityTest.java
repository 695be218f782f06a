/*
 * Tests SplashActivity, the home screen, against StubServer on port 18631, started once for the
 * class. The cache helper writes the last_responce_data the activity reads at launch: status 1,
 * this package plus one other in related, the given fields, and the meta data quoted as a JSON
 * string. It also marks today as already updated. The home helper adds a token and a response date
 * one second old, so the cache is applied immediately. The tests cover the launch handoff,
 * preference clearing, the more-apps list, offline behaviour, the update and ad choices, rewarded
 * video, the rate, share, feedback and privacy actions, and the double-back exit.
 */
package com.alnerel.tattoodesigns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnerel.tattoodesigns.util.AppUtils;
import com.android.objects.MoreAppData;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.writeshayarionphoto.R;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(18631, new File("stubs/server/data"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 100 rounds. Each round advances the looper clock 100 ms and sleeps 50 ms of real
     * time for background threads. It never fails on its own, so callers assert afterwards, and
     * idle(() -> false) always runs all 100 rounds.
     */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void goOffline() {
        // With the default network marked inactive, the activity sees no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
    }

    private static AlertDialog dialog() {
        // Returns the latest AlertDialog shown during this test, or null if none was shown; the
        // offline cache test relies on that null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns a null message into "null" instead of throwing, so the comparison
        // fails with a readable value.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** A cached response (this package and one other in related), as the last launch stored it. */
    private void cache(String fields, String metaData) {
        // Set to false, matching what a launch leaves behind in the first test, so the new-version
        // clear is not expected to wipe this cache.
        AppUtils.saveBooleanPreference(app, "update_version_1", false);
        // Today's date makes the day gap zero, so the clear tested in
        // launchClearsPreferencesWhenTheDayGapExceedsClearDataCount does not run.
        AppUtils.saveStringPreference(app, "last_user_update", AppUtils.formatDate(System.currentTimeMillis(), "dd-MM-yyyy"));
        // JSONObject.quote embeds the meta data as an escaped JSON string, which matches the
        // string-typed meta_data the response carries.
        AppUtils.saveStringPreference(app, "last_responce_data", "{\"statuscode\":1," + fields + "\"related\":[{\"package_name\":\""
                + app.getPackageName() + "\"},{\"package_name\":\"org.example.one\"}],\"meta_data\":" + JSONObject.quote(metaData) + "}");
    }

    /** Home with a cache fresh enough to be applied at once, without a refresh. */
    private SplashActivity home(String fields, String metaData) {
        cache(fields, metaData);
        AppUtils.saveStringPreference(app, "fcm_token", "token-1");
        // A response date one second in the past counts as fresh, so no server refresh is started.
        AppUtils.saveStringPreference(app, "last_responce_update_date", "" + (System.currentTimeMillis() - 1000));
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void launchClearsNewVersionRefreshesFromServerAndFillsMoreApps() throws Exception {
        AppUtils.saveStringPreference(app, "device_id", "dev-1");
        AppUtils.saveBooleanPreference(app, "send_push", false);
        // StartActivity is expected to forward its notify_open extra to SplashActivity and then
        // finish.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent().putExtra("notify_open", "notify_open")).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notify_open", next.getStringExtra("notify_open"));
        assertTrue(start.isFinishing());

        SplashActivity home = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // A new version clears the preferences but keeps the device id.
        assertFalse(AppUtils.getBooleanPreference(app, "update_version_1", true));
        // send_push was saved as false above. Reading true with a default of true shows the
        // new-version clear removed it, while device_id survived.
        assertTrue(AppUtils.getBooleanPreference(app, "send_push", true));
        assertEquals("dev-1", AppUtils.getStringPreference(app, "device_id", ""));

        RecyclerView list = home.findViewById(R.id.list_more_apps);
        // A hidden progress bar on the first row means its icon has finished loading.
        idle(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.progress_bar_more_apps).getVisibility() == View.GONE);
        assertTrue(AppUtils.getStringPreference(app, "last_responce_data", "").contains("\"statuscode\":1"));
        assertTrue(AppUtils.getStringPreference(app, "meta_data", "").contains("shayari_category"));
        // Three rows are shown, and the loop below checks that this app's own package is never
        // among them.
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotEquals(app.getPackageName(), ((MoreAppData) list.getChildAt(i).getTag()).package_name);
        }
        // The icons came from the server's files, through the image loader that the clear restarted.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.progress_bar_more_apps).getVisibility());
        // The icon file exists in the image loader's disk cache under the row's icon URL.
        assertTrue(ImageLoader.getInstance().getDiskCache().get(((MoreAppData) list.getChildAt(0).getTag()).app_icon_url).exists());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_more_apps).getVisibility());

        list.getChildAt(0).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // Clicking a row opens the store page for that row's package.
        assertEquals("https://play.google.com/store/apps/details?id=" + ((MoreAppData) list.getChildAt(0).getTag()).package_name,
                store.getDataString());
    }

    @Test
    public void launchClearsPreferencesWhenTheDayGapExceedsClearDataCount() {
        AppUtils.saveBooleanPreference(app, "update_version_1", false);
        // The threshold is set to 5 days.
        AppUtils.saveIntPreference(app, "clear_data_count", 5);
        AppUtils.saveStringPreference(app, "device_id", "dev-1");
        // A gap of exactly 5 days does not exceed the threshold, so the count stays at 5. The
        // 6-day gap below exceeds it, resets the count to 0, and still keeps device_id.
        AppUtils.saveStringPreference(app, "last_user_update", AppUtils.formatDate(System.currentTimeMillis() - 5 * 86400000L, "dd-MM-yyyy"));
        // create alone is enough for the launch clear to run.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals(5, AppUtils.getIntPreference(app, "clear_data_count", 0));

        AppUtils.saveStringPreference(app, "last_user_update", AppUtils.formatDate(System.currentTimeMillis() - 6 * 86400000L, "dd-MM-yyyy"));
        Robolectric.buildActivity(SplashActivity.class).create();
        assertEquals(0, AppUtils.getIntPreference(app, "clear_data_count", 0));
        assertEquals("dev-1", AppUtils.getStringPreference(app, "device_id", ""));
    }

    @Test
    public void offlineWithoutCacheShowsConnectionAlertThatFinishes() throws Exception {
        goOffline();
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(() -> dialog() != null);
        assertEquals(home.getString(R.string.msg_connection_not_available), message(dialog()));
        // The negative button of the connection alert finishes the activity.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineWithCacheAppliesIt() throws Exception {
        goOffline();
        // current_app_version 1 with is_update 1 is expected not to offer an update, because the
        // version is the same.
        cache("\"ad_data\":1,\"current_app_version\":1,\"is_update\":1,", "{\"check_for_google_ad\":1}");
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs every idle round so any late dialog would have had time to appear.
        idle(() -> false);
        // Of the two related packages, only the other one is listed, because this app's own
        // package is left out.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.list_more_apps)).getAdapter().getItemCount());
        assertTrue(AppUtils.getBooleanPreference(app, "check_for_google_ad", false));
        // No connection alert, and no update for the same version.
        assertEquals(null, dialog());
    }

    @Test
    public void updateDialogWhenServerVersionIsHigher() {
        // A server version of 2, higher than the installed one, shows the update dialog.
        SplashActivity home = home("\"current_app_version\":2,\"is_update\":1,", "{}");
        assertEquals(home.getString(R.string.title_app_update), String.valueOf(shadowOf(dialog()).getTitle()));
    }

    @Test
    public void addDataChoiceFollowsInstallerGoogleAndFacebookChecks() {
        SplashActivity home = home("", "{}");
        // ad_data, check_for_google_ad, check_for_facebook_ad, check_for_verify_installer_id -> add_data
        // (Play services answer "not available" here; Facebook is not installed unless installed below).
        int[][] cases = {
                {1, 1, 0, 0, 3}, {2, 1, 1, 0, 0}, {4, 1, 0, 0, 0}, {2, 0, 1, 0, 4}, {1, 0, 0, 0, 1},
                {1, 1, 0, 1, 0}, // installer unknown
        };
        // Each case rewrites the cache and reruns loadDataAndShowAds on the same activity, and the
        // failure message shows the case. For example, {1, 0, 0, 0, 1} keeps ad_data 1 when no
        // check applies, while {1, 1, 0, 0, 3} turns it into 3 with only the Google check on.
        for (int[] c : cases) {
            cache("\"ad_data\":" + c[0] + ",", "{\"check_for_google_ad\":" + c[1] + ",\"check_for_facebook_ad\":" + c[2]
                    + ",\"check_for_verify_installer_id\":" + c[3] + "}");
            home.loadDataAndShowAds();
            assertEquals(java.util.Arrays.toString(c), c[4], AppUtils.getIntPreference(app, "add_data", -1));
        }
        // The cache still holds the last case, {1, 1, 0, 1}. With the installer set to the Play
        // store package, the verify check passes and the result becomes 3.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        home.loadDataAndShowAds();
        assertEquals(3, AppUtils.getIntPreference(app, "add_data", -1));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once this package is installed, the case {2, 0, 1, 0} that gave 4 above now gives 2.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        cache("\"ad_data\":2,", "{\"check_for_google_ad\":0,\"check_for_facebook_ad\":1,\"check_for_verify_installer_id\":0}");
        home.loadDataAndShowAds();
        assertEquals(2, AppUtils.getIntPreference(app, "add_data", -1));
    }

    /**
     * Builds a home screen with ad_data 1, a rewarded ad id, and a 600000 ms interval, which is 10
     * minutes as the dialog states. Confirming the dialog and idling starts the rewarded flow, and
     * the home screen is returned for the result checks.
     */
    private SplashActivity rewardedHome() {
        SplashActivity home = home("\"ad_data\":1,\"google_reward_video_id\":\"rewarded-1\",",
                "{\"check_google_rewarded_video_ad\":1,\"rewarded_video_ad_impressions_interval\":600000,"
                        + "\"check_for_google_ad\":0,\"check_for_facebook_ad\":0,\"check_for_verify_installer_id\":0}");
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_video_ads).getVisibility());
        home.findViewById(R.id.img_video_ads).performClick();
        assertTrue(message(dialog()).contains("10 minutes"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    @Test
    public void rewardedVideoWithoutFillHidesTheButton() {
        SplashActivity home = rewardedHome();
        // Without a test fill, no ad loads; the no-video message is shown and the button is
        // hidden.
        assertEquals(home.getString(R.string.msg_no_video_desc), message(dialog()));
        assertEquals(View.GONE, home.findViewById(R.id.img_video_ads).getVisibility());
    }

    @Test
    public void rewardedVideoWithFillAddsTheInterval() {
        // The reward values supplied here are the ones the rewarded flow receives when the ad is
        // filled.
        RewardedAd.setTestFill(new RewardItem() {
            public String getType() {
                return "minutes";
            }

            public int getAmount() {
                return 10;
            }
        });
        rewardedHome();
        // A filled ad stores the 600000 ms interval in the temp preference.
        assertEquals(600000L, AppUtils.getLongPreference(app, "rewarded_video_ad_impressions_interval_temp", 0L));
    }

    @Test
    public void rateShareAndFeedback() {
        // The account email and short URL come from the cached response fields.
        SplashActivity home = home("\"account_email\":\"apps@example.com\",\"account_short_url\":\"http://127.0.0.1:18631/files/app.html\",", "{}");
        home.findViewById(R.id.img_rate).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the short URL from the cache.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:18631/files/app.html"));

        home.findViewById(R.id.img_feedback).performClick();
        assertEquals("mailto:apps@example.com", shadowOf(home).getNextStartedActivity().getDataString());

        goOffline();
        // While offline, rate shows the connection alert instead of its dialog.
        home.findViewById(R.id.img_rate).performClick();
        assertEquals(home.getString(R.string.msg_connection_not_available), message(dialog()));
    }

    @Test
    public void privacyPolicyOpensWebView() {
        String url = "http://127.0.0.1:18631/files/privacy.html";
        SplashActivity home = home("\"account_privacy_policy\":\"" + url + "\",", "{}");
        home.findViewById(R.id.txt_privacy_policy).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("web_url"));

        // The WebViewActivity is built from the intent the home screen started, so it loads the
        // same web_url. Its home menu item then finishes it.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        SplashActivity home = home("", "{}");
        // Advancing 3100 ms, past three seconds, makes the next back press count as a first press.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        home.onBackPressed();
        assertEquals(home.getString(R.string.message_exit_application), ShadowToast.getTextOfLatestToast());
        // The window from the first press expires here, so the next press is again only a first
        // press. The press after it falls within three seconds and finishes the activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
