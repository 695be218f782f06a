/*
 * Drives SettingActivity through each settings row in one test. It first saves the account
 * preferences those rows read, then clicks the rows in turn and checks the stored preference,
 * toast or started intent each one produces. getNextStartedActivity removes each intent from the
 * queue as it reads it, so every click must be followed directly by its own check, in this order.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.alnerel.tattoodesigns.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.writeshayarionphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsSwitchNotificationsClearCacheAndOpenLinks() {
        // These three preferences must be saved before the activity is built, because the
        // privacy-policy, more-apps and feedback checks below compare against exactly these
        // values.
        AppUtils.saveStringPreference(app, "account_privacy_policy", "http://127.0.0.1:18631/files/privacy.html");
        AppUtils.saveStringPreference(app, "account_name", "Stub Studio");
        AppUtils.saveStringPreference(app, "account_email", "apps@example.com");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Unset send_push counts as on; tapping "Off" stores false at once.
        settings.findViewById(R.id.lay_notification).performClick();
        // This is the single-choice dialog the notification row just opened. Its checked position
        // of 1 is what an unset preference produces.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0);
        // The default passed here is the opposite of the expected value, so the assertion passes
        // only if false was really stored; the next check does the same for true.
        assertFalse(AppUtils.getBooleanPreference(app, "send_push", true));
        shadowOf(dialog).clickOnItem(1);
        assertTrue(AppUtils.getBooleanPreference(app, "send_push", false));

        settings.findViewById(R.id.lay_clear_cache).performClick();
        // Clearing the cache also writes today's date, formatted dd-MM-yyyy, as last_user_update,
        // the same preference the splash tests use for their day-gap clear.
        assertEquals(AppUtils.formatDate(System.currentTimeMillis(), "dd-MM-yyyy"), AppUtils.getStringPreference(app, "last_user_update", ""));
        assertEquals(settings.getString(R.string.message_cache_cleared), ShadowToast.getTextOfLatestToast());
        assertTrue(ImageLoader.getInstance().isInited());

        settings.findViewById(R.id.lay_privacy_policy).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18631/files/privacy.html", web.getStringExtra("web_url"));

        settings.findViewById(R.id.lay_more_from_us).performClick();
        // The saved account name is URL-encoded into the developer query, so its space becomes
        // %20.
        assertEquals("https://play.google.com/store/apps/developer?id=Stub%20Studio", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.lay_tell_a_friend).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.lay_feedback).performClick();
        // Feedback mails the saved account email as a mailto URI.
        assertEquals("mailto:apps@example.com", shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
