/*
 * Feeds data messages into a freshly created MyFirebaseMessagingService and inspects what the
 * Robolectric notification manager holds under id 100. The tap intent shows which screen a message
 * opens. A plain message opens the start screen, story JSON in icon_url opens the shayari screen,
 * and image JSON opens the ideas detail. Switching the push preference off means nothing is
 * posted. Because posting can happen on a background task, tests poll until notification 100 is
 * replaced.
 */
package com.android.fcm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnerel.tattoodesigns.IdeasActivity;
import com.alnerel.tattoodesigns.ShayariActivity;
import com.alnerel.tattoodesigns.StartActivity;
import com.alnerel.tattoodesigns.ideas.IdeasDetailFragment;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.android.objects.ShayariData;
import com.google.firebase.messaging.RemoteMessage;
import com.writeshayarionphoto.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    /**
     * Store link carrying this app's package, sent as app_url in every message here.
     */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.writeshayarionphoto";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's notification manager, used to read posted notifications by id.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * The varargs are read as key and value pairs, and an odd count throws on the missing value.
     * Each call creates a new service and calls onMessageReceived directly, as a delivered data
     * message would.
     */
    private void receive(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x").setData(data).build());
    }

    /** The notification 100 once it is posted in place of before (the icon path posts it from a background task). */
    private Notification posted(Notification before) throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep and a looper idle each round, about 5 s in all.
        // The comparison is by reference, so it waits for a different Notification object, not
        // different content. On timeout it returns whatever is there, and the caller's assertions
        // then fail.
        for (int i = 0; i < 500 && notifications.getNotification(100) == before; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return notifications.getNotification(100);
    }

    private static Intent tapIntent(Notification notification) {
        // The intent saved inside the content PendingIntent is the one a tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void storeLinkOfThisAppPostsNotificationThatOpensStart() throws Exception {
        receive("title", "New ideas", "message", "Fresh pictures", "app_url", STORE_URL);

        // Starts the wait from null because nothing has been posted yet in this test.
        Notification notification = posted(null);
        assertEquals("New ideas", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fresh pictures", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = tapIntent(notification);
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        // The extra's value is expected to equal its own key.
        assertEquals("notify_open", tap.getStringExtra("notify_open"));
    }

    @Test
    public void storyJsonOpensShayariWithItsData() throws Exception {
        // The story JSON travels as the shayari_data extra and is parsed back here to check that
        // its fields survive.
        receive("title", "Today", "message", "A new shayari", "app_url", STORE_URL,
                "icon_url", "{\"story_id\":\"77\",\"title\":\"Rain\",\"description\":\"Drops\"}");

        Intent tap = tapIntent(posted(null));
        assertEquals(ShayariActivity.class.getName(), tap.getComponent().getClassName());
        ShayariData shayari = new JsonParser().fromJson(tap.getStringExtra("shayari_data"), ShayariData.class);
        assertEquals("77", shayari.story_id);
        assertEquals("Drops", shayari.description);
    }

    @Test
    public void aSecondStoryWhileTheFirstWaitsOpensTheSecond() throws Exception {
        receive("title", "Today", "message", "A new shayari", "app_url", STORE_URL, "icon_url", "{\"story_id\":\"77\"}");
        // The first notification is kept so the next wait ends only when a new object replaces it
        // under id 100.
        Notification first = posted(null);
        receive("title", "Today", "message", "Another shayari", "app_url", STORE_URL, "icon_url", "{\"story_id\":\"78\"}");

        // The notification that remains carries story 78, the second message.
        Intent tap = tapIntent(posted(first));
        assertEquals("78", new JsonParser().fromJson(tap.getStringExtra("shayari_data"), ShayariData.class).story_id);
    }

    @Test
    public void imageJsonOpensTheIdeasDetailOfThatImage() throws Exception {
        receive("title", "Idea", "message", "A new picture", "app_url", STORE_URL,
                "icon_url", "{\"id\":\"5101\",\"name\":\"small_1\",\"image\":\"ideas/idea_black.png\"}");

        Intent tap = tapIntent(posted(null));
        assertEquals(IdeasActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent really launches the activity, and the idle lets pending fragment
        // transactions run before the container is inspected.
        IdeasActivity activity = Robolectric.buildActivity(IdeasActivity.class, tap).setup().get();
        shadowOf(getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof IdeasDetailFragment);
        // Opened from a notification, the detail has no edit button and no arrows.
        assertEquals(View.GONE, activity.findViewById(R.id.img_edit_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_left_arrow).getVisibility());
    }

    @Test
    public void nothingIsPostedWhenPushIsSwitchedOff() {
        // Push is switched off through the "send_push" preference before an otherwise normal
        // message arrives.
        AppUtils.saveBooleanPreference(app, "send_push", false);
        receive("title", "New ideas", "message", "Fresh pictures", "app_url", STORE_URL);

        // Idling the main looper runs any posting queued there before the check that the manager
        // holds nothing.
        shadowOf(getMainLooper()).idle();
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
