/*
 * Builds and starts intents for sharing the app, mailing feedback and opening web and store pages,
 * using account values read from preferences. Every preference read falls back to an empty string.
 * Every launch goes through start, which prepares the intent for non-activity contexts and logs
 * launch failures.
 */
package com.alnerel.tattoodesigns.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.writeshayarionphoto.R;

/**
 * Links and texts for sharing, rating, feedback and the store. The account values are those
 * AdPolicy.saveIdsFromResponse stored from the server's response.
 */
public class ShareHelper {

    public static String getShortUrl(Context context) {
        // Empty until the account values are stored, so the share text then ends with a bare
        // newline.
        return AppUtils.getStringPreference(context, "account_short_url", "");
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return AppUtils.getStringPreference(context, "account_privacy_policy", "");
    }

    public static String getCategoryId(Context context) {
        return AppUtils.getStringPreference(context, "category_id", "");
    }

    public static String getShayariCategoryId(Context context) {
        return AppUtils.getStringPreference(context, "shayari_category_id", "");
    }

    /** The caption that goes with a shared picture or the app: its name and its short link. */
    public static String getShareText(Context context) {
        return context.getString(R.string.app_name) + "\n" + getShortUrl(context);
    }

    /** Shares the caption, through the app of packageName when it is not empty. */
    public static void shareApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getShareText(context));
        // An empty name leaves the intent open to any app; packageName must not be null.
        if (packageName.length() > 0) {
            intent.setPackage(packageName);
        }
        start(context, Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    public static void sendFeedback(Context context) {
        // An unset account email gives a bare mailto: with no recipient. The subject is the app
        // name followed by its version name in parentheses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppUtils.getStringPreference(context, "account_email", "")));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " (" + AppUtils.getVersionName(context) + ")");
        start(context, intent);
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The store page of the app with that package name. */
    public static void openPlayStore(Context context, String packageName) {
        openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /** The store's page of the account's apps. */
    public static void openDeveloperPage(Context context) {
        // Uri.encode escapes the account name, so spaces become %20 in the query.
        openUrl(context, "https://play.google.com/store/apps/developer?id=" + Uri.encode(AppUtils.getStringPreference(context, "account_name", "")));
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app handles the intent, the exception is logged instead of reaching the caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
