/*
 * Acts as a transparent pass-through for notification taps. On start it makes sure the
 * notification channel exists, logs the incoming extras, and opens the app_url extra before
 * finishing, either in the Play Store or as a plain link. Without a usable app_url it finishes at
 * once, so the user never sees a screen of its own.
 */
package com.alnerel.tattoodesigns;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alnerel.tattoodesigns.util.Logger;
import com.alnerel.tattoodesigns.util.ShareHelper;
import com.writeshayarionphoto.R;

public class NotificationActivity extends AppCompatActivity {

    private String tag = NotificationActivity.class.getSimpleName();

    private void setupNotificationChannel() {
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = getString(R.string.default_notification_channel_id);
            final String channelName = getString(R.string.default_notification_channel_name);
            final NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
            }
        }

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Logger.logDebug(tag, "Key: " + key + " Value: " + value);
            }
        }
    }

    public void handleUrl(final String url) {
        try {
            if (url.contains("play.google.com")) {
                final Uri uri = Uri.parse(url);

                final String app_id = uri.getQueryParameter("id");
                if (app_id == null || app_id.length() == 0) {
                    ShareHelper.openUrl(getActivity(), url);
                } else {
                    ShareHelper.openPlayStore(getActivity(), app_id);
                }
            } else {
                ShareHelper.openUrl(getActivity(), url);
            }

            // finish runs only when opening succeeded. If a helper throws, the exception is logged
            // and the activity stays open.
            finish();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        if ((getWindow()) != null) {
            // A transparent window background keeps this pass-through activity from showing a
            // visible screen while it redirects.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent()
                        .getExtras()
                        .containsKey("notify_open")) {
                final String notifyOpen = getIntent()
                                           .getExtras()
                                           .getString("notify_open");
                Logger.logError(tag, "notify_open::" + notifyOpen);
            }
        }

        setupNotificationChannel();

        if (getIntent() != null) {
            // The title, message and icon_url extras are only logged; only app_url changes what
            // happens.
            if (getIntent().hasExtra("title")) {
                final String title = getIntent().getStringExtra("title");
                Logger.logError(tag, "title: " + title);
            }

            if (getIntent().hasExtra("message")) {
                final String message = getIntent().getStringExtra("message");
                Logger.logError(tag, "message: " + message);
            }

            // Starts empty, so a missing app_url, like a null one from getStringExtra, reaches the
            // early finish below.
            String url = "";
            if (getIntent().hasExtra("app_url")) {
                url = getIntent().getStringExtra("app_url");
                Logger.logError(tag, "app_url: " + url);
            }

            if (getIntent().hasExtra("icon_url")) {
                final String iconUrl = getIntent().getStringExtra("icon_url");
                Logger.logError(tag, "icon_url: " + iconUrl);
            }

            if (url == null || url.length() == 0) {
                finish();
                return;
            }

            handleUrl(url);
        } else {
            finish();
        }
    }

    public AppCompatActivity getActivity() {
        return this;
    }
}
