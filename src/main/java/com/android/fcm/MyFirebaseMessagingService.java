/*
 * Turns incoming push messages into status-bar notifications. onNewToken keeps the registration
 * token in preferences. onMessageReceived is gated by the "send_push" preference; it reads title,
 * message, app_url and icon_url from the data payload and picks either a plain text notification
 * (showNotification) or the rich path (sendNotification). The rich path runs ImageLoadTask, which
 * may download a picture in its background step, then builds the notification in onPostExecute and
 * chooses which activity a tap opens from app_url and icon_url. Both paths post on the channel
 * named by default_notification_channel_id under notification id 100, so each push replaces the
 * one before it.
 */
package com.android.fcm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.android.objects.ImageData;
import com.android.objects.ShayariData;
import com.alnerel.tattoodesigns.IdeasActivity;
import com.alnerel.tattoodesigns.NotificationActivity;
import com.alnerel.tattoodesigns.ShayariActivity;
import com.alnerel.tattoodesigns.StartActivity;
import com.alnerel.tattoodesigns.api.ApiHelper;
import com.alnerel.tattoodesigns.json.InvalidJsonException;
import com.alnerel.tattoodesigns.json.JsonParser;
import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.BackgroundTask;
import com.alnerel.tattoodesigns.util.Constants;
import com.alnerel.tattoodesigns.util.Logger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.writeshayarionphoto.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored before the log call because the log reads it back from preferences,
        // with an empty-string default, and so shows the value just saved.
        AppUtils.saveStringPreference(getApplicationContext(), Constants.FCM_TOKEN_KEY, token);
        Logger.logError("MyFirebaseMsgService", "FCM PackageName: " + getPackageName() + "\nToken : "
                + AppUtils.getStringPreference(getApplicationContext(),
                Constants.FCM_TOKEN_KEY, ""));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Pushes are handled unless "send_push" has been stored as false; in that case the message
        // is dropped and nothing is logged.
        boolean handlePush = AppUtils.getBooleanPreference(getApplicationContext(),
                "send_push", true);
        if (handlePush) {
            // Each field starts as an empty string, so a missing key counts as empty in the checks
            // below; a present key can still yield null from get(), which is why every check tests
            // for null as well.
            String title = "", message = "", app_url = "", icon_url = "";
            Logger.logError("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

            if (remoteMessage.getData().size() > 0) {
                Logger.logError("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            }
            // The notification block of the payload is only logged; nothing from it is displayed
            // by this method, so a message without data fields shows nothing here.
            if (remoteMessage.getNotification() != null) {
                Logger.logError("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
            // Worked cases for the choice below: all four fields set, or title, message and
            // app_url set with no icon_url, go to sendNotification. Title and message alone, or
            // those two plus icon_url but no app_url, give a plain notification with the icon
            // ignored. A missing title or message shows nothing at all.
            if (remoteMessage.getData().size() > 0) {
                if (remoteMessage.getData().containsKey("title")) {
                    title = remoteMessage.getData().get("title");
                    Logger.logError("MyFirebaseMsgService", "title: " + title);
                }

                if (remoteMessage.getData().containsKey("message")) {
                    message = remoteMessage.getData().get("message");
                    Logger.logError("MyFirebaseMsgService", "message: " + message);
                }

                if (remoteMessage.getData().containsKey("app_url")) {
                    app_url = remoteMessage.getData().get("app_url");
                    Logger.logError("MyFirebaseMsgService", "app_url: " + app_url);
                }
                if (remoteMessage.getData().containsKey("icon_url")) {
                    icon_url = remoteMessage.getData().get("icon_url");
                    Logger.logError("MyFirebaseMsgService", "icon_url: " + icon_url);
                }

                // Choose the kind of notification from the fields that are present.
                if (title != null && title.length() != 0
                        && message != null && message.length() != 0
                        && app_url != null && app_url.length() != 0
                        && icon_url != null && icon_url.length() != 0) {
                    sendNotification(title, message, app_url, icon_url);
                } else if (title != null && title.length() != 0
                        && message != null && message.length() != 0
                        && app_url != null && app_url.length() != 0) {
                    // icon_url is empty or null here; sendNotification decides from app_url
                    // whether the background task is still needed.
                    sendNotification(title, message, app_url, icon_url);
                } else if (title != null && title.length() != 0
                        && message != null && message.length() != 0) {
                    showNotification(title, message);
                }
            }
        }
    }

    /**
     * Posts a text-only notification without any network work; BigTextStyle lets the full message
     * show when expanded, and a tap opens StartActivity carrying the "notify_open" marker extra.
     */
    private void showNotification(String title, String message) {
        Intent intent = new Intent(this, StartActivity.class);
        intent.putExtra("notify_open", "notify_open");
        // NEW_TASK is needed because a service, not an activity, starts this intent; CLEAR_TASK
        // drops any existing task so the app opens fresh at StartActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_ONE_SHOT means the tap can fire this pending intent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder
                notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setSmallIcon(R.drawable.ic_menu_notification);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setTicker(title);
        NotificationCompat.BigTextStyle
                style = new NotificationCompat.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(message);
        notificationBuilder.setStyle(style);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // From Android 8.0 on, a notification is only shown if its channel exists, so the channel
        // is registered before notify; registering an id that already exists does not create a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Channel human readable title";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (notificationManager != null) {
            // Id 100 is shared with the rich path in onPostExecute, so a new push replaces
            // whatever notification this service posted last.
            notificationManager.notify(100, notificationBuilder.build());
        }
    }


    /**
     * Decides whether the rich path is needed, and only one case falls back to showNotification:
     * app_url is a Play Store link whose id query equals this app's package name (ignoring case)
     * and icon_url is empty. For example, a details?id= link naming this package with no icon
     * gives the plain notification. The same link with an icon_url, a link to another package, a
     * Play link without an id, or any other URL all start ImageLoadTask.
     */
    public void sendNotification(String title, String message, String app_url, String icon_url) {
        try {
            if (app_url != null && app_url.contains("play.google.com")) {
                Uri uri = Uri.parse(app_url);
                String id = uri.getQueryParameter("id");
                if (id != null && id.length() != 0) {
                    if (id.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                        if (icon_url != null && icon_url.length() != 0) {
                            new ImageLoadTask(getApplicationContext(),
                                    title, message, app_url, icon_url).execute();
                        } else {
                            showNotification(title, message);
                        }
                    } else {
                        new ImageLoadTask(getApplicationContext(),
                                title, message, app_url, icon_url).execute();
                    }
                } else {
                    new ImageLoadTask(getApplicationContext(),
                            title, message, app_url, icon_url).execute();
                }
            } else {
                new ImageLoadTask(getApplicationContext(),
                        title, message, app_url, icon_url).execute();
            }
        } catch (Exception e) {
            // Any exception here, including one from showNotification or from starting the task,
            // is logged and no notification is posted for this push.
            Logger.logException(e);
        }
    }


    /**
     * A non-static inner class, so onPostExecute can call the service's getString and
     * getResources; the lint warning about holding the outer instance is suppressed. One instance
     * is created per push.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageLoadTask extends BackgroundTask<Void, Void> {
        /**
         * Receives the application context rather than the service, and uses it for the network
         * check, the intents and the notification manager.
         */
        Context context;
        String title, message, app_url, icon_url;
        /**
         * Written by doInBackground and read by onPostExecute, so onPostExecute must run after the
         * background step. It stays null when icon_url is empty, there is no network, or any
         * download or decode fails.
         */
        Bitmap icon = null;

        ImageLoadTask(Context context, String title, String message,
                      String app_url, String icon_url) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.app_url = app_url;
            this.icon_url = icon_url;
        }

        /**
         * Always returns null; its only effect is the icon field. icon_url takes one of three
         * forms: an http or https image URL fetched directly; JSON with a non-null story_id,
         * parsed as ShayariData, whose image field is fetched; or JSON with a non-null id, parsed
         * as ImageData, whose URL comes from ApiHelper.getImageUrl.
         */
        @Override
        public Void doInBackground(Void... params) {

            try {
                // Without an icon or a connection the notification is still posted later, just
                // without a picture.
                if (icon_url == null
                        || icon_url.length() == 0
                        || !AppUtils.isNetworkAvailable(context)) {
                    return null;
                } else {
                    try {
                        if (icon_url.startsWith("https://")
                                || icon_url.startsWith("http://")) {
                            URL bitmap_url = new URL(icon_url);
                            HttpURLConnection connection = (HttpURLConnection) bitmap_url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            // decodeStream gives null for data that is not a decodable image,
                            // which leaves icon null; try-with-resources closes the stream before
                            // disconnect runs in finally.
                            try (InputStream input = connection.getInputStream()) {
                                icon = BitmapFactory.decodeStream(input);
                            } finally {
                                connection.disconnect();
                            }
                        } else {
                            try {
                                Logger.logError("MyFirebaseMsgService", " Details::" + icon_url);
                                // Anything that is not an http(s) URL is read as a JSON object;
                                // text that is not valid JSON throws JSONException, which is only
                                // printed.
                                JSONObject tempJsonObject = new JSONObject(icon_url);
                                // story_id is tested first, so JSON that carries both story_id and
                                // id is treated as ShayariData.
                                if (!tempJsonObject.isNull("story_id")) {
                                    JsonParser jsonParser = new JsonParser();
                                    ShayariData tempShayariData = jsonParser.fromJson(icon_url, ShayariData.class);
                                    String temp_icon_url = tempShayariData.image;
                                    if (temp_icon_url != null && temp_icon_url.length() != 0) {
                                        Logger.logError("MyFirebaseMsgService", "temp_icon_url::" + temp_icon_url);
                                        URL bitmap_url = new URL(temp_icon_url);
                                        HttpURLConnection connection = (HttpURLConnection) bitmap_url.openConnection();
                                        connection.setDoInput(true);
                                        connection.connect();
                                        try (InputStream input = connection.getInputStream()) {
                                            icon = BitmapFactory.decodeStream(input);
                                        } finally {
                                            connection.disconnect();
                                        }
                                    }
                                } else if (!tempJsonObject.isNull("id")) {
                                    JsonParser jsonParser = new JsonParser();
                                    ImageData tempImageData = jsonParser.fromJson(icon_url, ImageData.class);
                                    String temp_icon_url = ApiHelper.getImageUrl(tempImageData);
                                    // The URL from getImageUrl is used as given; this length check
                                    // only skips the download when it is empty.
                                    if (temp_icon_url.length() != 0) {
                                        Logger.logError("MyFirebaseMsgService", "temp_icon_url::" + temp_icon_url);
                                        URL bitmap_url = new URL(temp_icon_url);
                                        HttpURLConnection connection = (HttpURLConnection) bitmap_url.openConnection();
                                        connection.setDoInput(true);
                                        connection.connect();
                                        try (InputStream input = connection.getInputStream()) {
                                            icon = BitmapFactory.decodeStream(input);
                                        } finally {
                                            connection.disconnect();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Network and decode failures inside the download are printed here, so the
                        // outer catch only sees exceptions raised before this try starts.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return null;
        }

        /**
         * Builds and posts the notification once the background step is done: first a text layout,
         * then a picture layout if an icon loaded, and finally a tap target chosen from app_url
         * and icon_url.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            NotificationManager notificationManager;

            NotificationCompat.Builder
                    builder = null;
            // If building the base layout throws, the error is logged and builder may stay null,
            // which later stops the notification from being posted.
            try {
                String channelId = getString(R.string.default_notification_channel_id);
                builder = new NotificationCompat.Builder(context, channelId);
                builder.setSmallIcon(R.drawable.ic_menu_notification);
                builder.setContentTitle(title);
                builder.setContentText(message);
                builder.setTicker(title);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                NotificationCompat.BigTextStyle
                        style = new NotificationCompat.BigTextStyle();
                style.setBigContentTitle(title);
                style.bigText(message);
                builder.setStyle(style);
            } catch (Exception e) {
                Logger.logException(e);
            }

            // BigPictureStyle replaces the BigTextStyle set above, and the message moves to the
            // summary line under the picture.
            if (icon != null) {
                Logger.logError("MyFirebaseMsgService", "bitmap != null");
                try {
                    NotificationCompat.BigPictureStyle
                            style = new NotificationCompat.BigPictureStyle();
                    style.bigPicture(icon);
                    style.setSummaryText(message);
                    if (builder != null) {
                        builder.setStyle(style);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else {
                Logger.logError("MyFirebaseMsgService", "bitmap == null");
            }

            Intent intent = null;
            try {
                // Same test as in sendNotification: a Play Store link whose id query equals this
                // package name, ignoring case.
                boolean isOurApp = false;
                if (app_url != null && app_url.contains("play.google.com")) {
                    Uri uri = Uri.parse(app_url);
                    String id = uri.getQueryParameter("id");
                    if (id != null && id.length() != 0) {
                        if (id.equalsIgnoreCase(getApplicationContext().getPackageName())) {
                            isOurApp = true;
                        }
                    }
                }
                // For this app's own link the tap target follows icon_url. No icon or an http(s)
                // URL opens StartActivity. JSON with story_id opens ShayariActivity with the
                // parsed data re-serialized under "shayari_data", and JSON with id opens
                // IdeasActivity with "image_data". JSON with neither key leaves intent null, so
                // the fallback below picks StartActivity.
                if (isOurApp) {
                    if (icon_url == null || icon_url.length() == 0) {
                        intent = new Intent(context, StartActivity.class);
                    } else {
                        if (icon_url.startsWith("https://")
                                || icon_url.startsWith("http://")) {
                            intent = new Intent(context, StartActivity.class);
                        } else {
                            // The JSONObject constructor throws JSONException, which this catch
                            // does not take; it reaches the outer catch, gets logged, and leaves
                            // intent null, so the StartActivity fallback is used.
                            try {
                                JSONObject tempJsonObject = new JSONObject(icon_url);
                                if (!tempJsonObject.isNull("story_id")) {
                                    intent = new Intent(context, ShayariActivity.class);
                                    JsonParser jsonParser = new JsonParser();
                                    ShayariData tempShayariData = jsonParser.fromJson(icon_url, ShayariData.class);
                                    intent.putExtra("shayari_data",
                                            jsonParser.toJson(tempShayariData));
                                } else if (!tempJsonObject.isNull("id")) {
                                    intent = new Intent(context, IdeasActivity.class);
                                    JsonParser jsonParser = new JsonParser();
                                    ImageData tempImageData = jsonParser.fromJson(icon_url, ImageData.class);
                                    intent.putExtra("image_data",
                                            jsonParser.toJson(tempImageData));
                                }
                            } catch (InvalidJsonException e) {
                                e.printStackTrace();
                                intent = new Intent(context, StartActivity.class);
                            }
                        }
                    }
                } else {
                    // Links to other packages and URLs that are not Play links open
                    // NotificationActivity, which gets the raw fields as extras below.
                    intent = new Intent(context, NotificationActivity.class);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            try {
                // Covers every path that left intent null, so a tap always has an activity to
                // open.
                if (intent == null) {
                    intent = new Intent(context, StartActivity.class);
                }
                // All four raw fields are attached whatever activity was chosen, so the target can
                // read them itself.
                intent.putExtra("notify_open", "notify_open");
                intent.putExtra("title", title);
                intent.putExtra("message", message);
                intent.putExtra("app_url", app_url);
                intent.putExtra("icon_url", icon_url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // FLAG_ONE_SHOT lets the tap fire once, and FLAG_UPDATE_CURRENT gives a waiting
                // tap this push's extras. Request code 0 matches the one used by the plain
                // notification's PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                // With no builder nothing is posted, even though the tap intent was prepared.
                if (builder != null) {
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);

                    notificationManager = (NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Registers the channel as showNotification does, since from Android 8.0 on a
                    // notification on a missing channel is not shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = getString(R.string.default_notification_channel_id);
                        String channelName = "Channel human readable title";
                        NotificationChannel channel = new NotificationChannel(channelId,
                                channelName, NotificationManager.IMPORTANCE_DEFAULT);
                        if (notificationManager != null) {
                            notificationManager.createNotificationChannel(channel);
                        }
                    }

                    Notification notification = builder.build();
                    // These legacy fields are set on the built Notification; from Android 8.0 on,
                    // the channel's importance rather than these fields controls sound and
                    // interruption.
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.priority = Notification.PRIORITY_MAX;
                    if (notificationManager != null) {
                        // Same id 100 as showNotification, so this push replaces any earlier
                        // notification from this service.
                        notificationManager.notify(100, notification);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

        }
    }
}
