/*
 * Builds NotificationActivity with the notify_open extras and an app_url, checks that it finishes
 * at once, and returns the view intent it started.
 */
package com.alnerel.tattoodesigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private Intent open(String appUrl) {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent().putExtra("notify_open", "notify_open").putExtra("app_url", appUrl)).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensStoreLinkOrUrlAndFinishes() {
        // The store link keeps only its id parameter, so the trailing &hl=en is dropped; any other
        // URL is opened exactly as given.
        assertEquals("https://play.google.com/store/apps/details?id=org.example.one",
                open("https://play.google.com/store/apps/details?id=org.example.one&hl=en").getDataString());
        assertEquals("http://127.0.0.1:18631/files/app.html", open("http://127.0.0.1:18631/files/app.html").getDataString());
    }
}
