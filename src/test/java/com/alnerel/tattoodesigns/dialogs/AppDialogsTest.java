/*
 * Drives AppDialogs.showUpdateDialog from a server response stored in preferences and checks where
 * the positive button sends the user. The helper stores the JSON under the key the dialog reads
 * and clicks the latest dialog. It idles the main looper so the click's work runs, then requires a
 * VIEW intent as the next started activity.
 */
package com.alnerel.tattoodesigns.dialogs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alnerel.tattoodesigns.util.AppUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppDialogsTest {
    /**
     * Returns the VIEW intent so each test can check its URL and whether the activity is
     * finishing.
     */
    private Intent clickUpdate(String response, Activity activity) {
        AppUtils.saveStringPreference(activity, "last_responce_data", response);
        new AppDialogs().showUpdateDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next;
    }

    @Test
    public void forcedUpdateOpensStoredUrlAndFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent next = clickUpdate("{\"statuscode\":1,\"is_update\":2,\"update_app_url\":\"http://127.0.0.1:18631/update\"}", activity);
        assertEquals("http://127.0.0.1:18631/update", next.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void responseWithoutStatusOneOpensStorePageAndStays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent next = clickUpdate("{\"statuscode\":0,\"is_update\":2,\"update_app_url\":\"http://127.0.0.1:18631/update\"}", activity);
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), next.getDataString());
        assertFalse(activity.isFinishing());
    }
}
