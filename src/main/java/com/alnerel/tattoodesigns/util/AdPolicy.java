/*
 * Copies a server response cached under the preference key last_responce_data into separate
 * preference keys and answers ad-display questions from those keys. saveIdsFromResponse parses the
 * response and stores its ids, flags, counts and the raw meta_data string. saveAdIdsFromMetaData
 * and applyMetaDataSettings parse that stored meta_data string, so they see new values only after
 * saveIdsFromResponse has run. The other methods keep counters, error fallbacks on add_data and
 * time gates in the same store through AppUtils. No state is held in the class, so every caller
 * shares values only through these key names.
 */
package com.alnerel.tattoodesigns.util;

import android.content.Context;

import com.android.objects.MetaDataCategory;
import com.android.objects.MoreAppData;
import com.android.objects.ResponseApp;
import com.google.gson.reflect.TypeToken;
import com.alnerel.tattoodesigns.json.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Has no instance state. Every method is static and works against the preference store through
 * AppUtils, so results depend on what earlier calls, from anywhere in the app, have saved.
 */
public class AdPolicy {
    /**
     * Used as the log tag for every Logger.logInfo call in this class.
     */
    public static String TAG = "LocalBaseActivity";

    /**
     * Parses the cached response into ResponseApp and, only when statuscode is 1, copies its
     * fields into keys of the same name. A missing or empty response, or a status other than 1,
     * writes nothing, so every key keeps its earlier value.
     */
    public static void saveIdsFromResponse(Context context) {
        try {
            String response = AppUtils.getStringPreference(context, "last_responce_data", "");
            if (response != null && response.length() > 0) {
                // The anonymous TypeToken subclass supplies the ResponseApp Type that
                // JsonParser.fromJson takes. The same pattern is repeated in each parsing method
                // below.
                Type type = new TypeToken<ResponseApp>() {
                }.getType();
                JsonParser parser = new JsonParser();
                ResponseApp responseApp = parser.fromJson(response, type);
                if (responseApp != null && responseApp.statuscode == 1) {
                    // Each string id is saved only when non-null. A response that omits an id
                    // therefore keeps the id stored before instead of clearing it.
                    if (responseApp.google_banner_id != null) {
                        AppUtils.saveStringPreference(context, "google_banner_id", responseApp.google_banner_id);
                    }
                    if (responseApp.google_interstitial_id != null) {
                        AppUtils.saveStringPreference(context, "google_interstitial_id", responseApp.google_interstitial_id);
                    }
                    if (responseApp.google_native_banner_id != null) {
                        AppUtils.saveStringPreference(context, "google_native_banner_id", responseApp.google_native_banner_id);
                    }
                    if (responseApp.google_native_advance_id != null) {
                        AppUtils.saveStringPreference(context, "google_native_advance_id", responseApp.google_native_advance_id);
                    }

                    if (responseApp.google_reward_video_id != null) {
                        AppUtils.saveStringPreference(context, "google_reward_video_id", responseApp.google_reward_video_id);
                    }

                    if (responseApp.facebook_banner_id != null) {
                        AppUtils.saveStringPreference(context, "facebook_banner_id", responseApp.facebook_banner_id);
                    }
                    if (responseApp.facebook_interstitial_id != null) {
                        AppUtils.saveStringPreference(context, "facebook_interstitial_id", responseApp.facebook_interstitial_id);
                    }
                    if (responseApp.facebook_native_banner_id != null) {
                        AppUtils.saveStringPreference(context, "facebook_native_banner_id", responseApp.facebook_native_banner_id);
                    }
                    if (responseApp.facebook_native_id != null) {
                        AppUtils.saveStringPreference(context, "facebook_native_id", responseApp.facebook_native_id);
                    }
                    // The integer flags become booleans. Only exactly 1 gives true, and 0, 2 or
                    // any other value gives false. Unlike the string ids, these flags are
                    // rewritten on every successful parse.
                    if (responseApp.rotate_data == 1) {
                        AppUtils.saveBooleanPreference(context, "rotate_data", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "rotate_data", false);
                    }

                    if (responseApp.direct_add == 1) {
                        AppUtils.saveBooleanPreference(context, "direct_add", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "direct_add", false);
                    }

                    if (responseApp.direct_add_progress == 1) {
                        AppUtils.saveBooleanPreference(context, "direct_add_progress", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "direct_add_progress", false);
                    }

                    if (responseApp.account_short_url != null) {
                        AppUtils.saveStringPreference(context, "account_short_url", responseApp.account_short_url);
                    }

                    if (responseApp.account_name != null) {
                        AppUtils.saveStringPreference(context, "account_name", responseApp.account_name);
                    }

                    if (responseApp.account_email != null) {
                        AppUtils.saveStringPreference(context, "account_email", responseApp.account_email);
                    }

                    if (responseApp.account_privacy_policy != null) {
                        AppUtils.saveStringPreference(context, "account_privacy_policy", responseApp.account_privacy_policy);
                    }

                    if (responseApp.token != null) {
                        AppUtils.saveStringPreference(context, "token", responseApp.token);
                    }

                    // These ints have no presence check, so whatever the parsed object holds, 0
                    // included, replaces the stored value. For example, a direct_position of 0
                    // overrides the default of 4 that readers use, and canShowDirectAd then
                    // returns true even at counter 0. The error methods below later rewrite
                    // add_data.
                    AppUtils.saveIntPreference(context, "add_data", responseApp.add_data);
                    AppUtils.saveIntPreference(context, "direct_position", responseApp.direct_position);
                    AppUtils.saveIntPreference(context, "interstitial_position", responseApp.interstitial_position);

                    // Kept as the raw JSON string. saveAdIdsFromMetaData and applyMetaDataSettings
                    // parse it again each time they run.
                    if (responseApp.meta_data != null) {
                        AppUtils.saveStringPreference(context, "meta_data", responseApp.meta_data);
                    }

                    if (responseApp.category_id != null) {
                        AppUtils.saveStringPreference(context, "category_id", responseApp.category_id);
                    }
                    if (responseApp.shayari_category_id != null) {
                        AppUtils.saveStringPreference(context, "shayari_category_id", responseApp.shayari_category_id);
                    }

                }
            }
        } catch (Exception ex) {
            // A parse or storage failure is logged and swallowed. Keys written before the failure
            // keep their new values, and the rest keep their old ones.
            Logger.logException(ex);
        }
    }

    /**
     * Rebuilds the eight ad_display_* keys from the lists in meta_data. Each key is first blanked
     * so that a list absent from the new metadata reads as an empty string.
     * canShowFacebookAdForActivity treats an empty string as allowing every screen.
     */
    public static void saveAdIdsFromMetaData(Context context) {

        AppUtils.saveStringPreference(context, "ad_display_facebook_banner_activity_data", "");
        AppUtils.saveStringPreference(context, "ad_display_facebook_interstitial_activity_data", "");
        AppUtils.saveStringPreference(context, "ad_display_facebook_native_banner_activity_data", "");
        AppUtils.saveStringPreference(context, "ad_display_facebook_native_advance_activity_data", "");

        AppUtils.saveStringPreference(context, "ad_display_google_banner_activity_data", "");
        AppUtils.saveStringPreference(context, "ad_display_google_interstitial_activity_data", "");
        AppUtils.saveStringPreference(context, "ad_display_google_native_banner_activity_data", "");
        AppUtils.saveStringPreference(context, "ad_display_google_native_advance_activity_data", "");


        // With no stored meta_data, all eight keys stay blank from the reset above.
        String metaData = AppUtils.getStringPreference(context, "meta_data", "");
        if (metaData != null && metaData.length() > 0) {
            try {
                Type type = new TypeToken<MetaDataCategory>() {
                }.getType();
                JsonParser parser = new JsonParser();
                MetaDataCategory metaDataCategory = parser.fromJson(metaData, type);

                if (metaDataCategory != null) {
                    // hourOfDay only goes into the log line. No decision below uses it.
                    int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    Logger.logInfo(TAG, "setAddIdsDataResponse hourOfDay:" + hourOfDay);

                    // Only a non-null, non-empty list is joined with AppUtils.joinStrings and
                    // stored. Reading the key back right after saving it serves only the log line.
                    if (metaDataCategory.ad_display_facebook_banner_activity_data != null && !metaDataCategory.ad_display_facebook_banner_activity_data.isEmpty()) {
                        String stringList = AppUtils.joinStrings(metaDataCategory.ad_display_facebook_banner_activity_data);
                        AppUtils.saveStringPreference(context, "ad_display_facebook_banner_activity_data", stringList);
                        Logger.logInfo(TAG, "setAddIdsDataResponse ad_display_facebook_banner_activity_data>>" + AppUtils.getStringPreference(context, "ad_display_facebook_banner_activity_data", ""));

                    }
                    if (metaDataCategory.ad_display_facebook_interstitial_activity_data != null && !metaDataCategory.ad_display_facebook_interstitial_activity_data.isEmpty()) {
                        String stringList = AppUtils.joinStrings(metaDataCategory.ad_display_facebook_interstitial_activity_data);
                        AppUtils.saveStringPreference(context, "ad_display_facebook_interstitial_activity_data", stringList);
                        Logger.logInfo(TAG, "setAddIdsDataResponse ad_display_facebook_interstitial_activity_data>>" + AppUtils.getStringPreference(context, "ad_display_facebook_interstitial_activity_data", ""));
                    }

                    if (metaDataCategory.ad_display_facebook_native_banner_activity_data != null && !metaDataCategory.ad_display_facebook_native_banner_activity_data.isEmpty()) {
                        String stringList = AppUtils.joinStrings(metaDataCategory.ad_display_facebook_native_banner_activity_data);
                        AppUtils.saveStringPreference(context, "ad_display_facebook_native_banner_activity_data", stringList);
                        Logger.logInfo(TAG, "setAddIdsDataResponse ad_display_facebook_native_banner_activity_data>>" + AppUtils.getStringPreference(context, "ad_display_facebook_native_banner_activity_data", ""));
                    }

                    // The field read here is ad_display_facebook_native_activity_data. Its joined
                    // value is stored under ad_display_facebook_native_advance_activity_data, the
                    // same key blanked at the top.
                    if (metaDataCategory.ad_display_facebook_native_activity_data != null && !metaDataCategory.ad_display_facebook_native_activity_data.isEmpty()) {
                        String stringList = AppUtils.joinStrings(metaDataCategory.ad_display_facebook_native_activity_data);
                        AppUtils.saveStringPreference(context, "ad_display_facebook_native_advance_activity_data", stringList);
                        Logger.logInfo(TAG, "setAddIdsDataResponse ad_display_facebook_native_advance_activity_data>>" + AppUtils.getStringPreference(context, "ad_display_facebook_native_advance_activity_data", ""));

                    }

                    if (metaDataCategory.ad_display_google_banner_activity_data != null && !metaDataCategory.ad_display_google_banner_activity_data.isEmpty()) {
                        String stringList = AppUtils.joinStrings(metaDataCategory.ad_display_google_banner_activity_data);
                        AppUtils.saveStringPreference(context, "ad_display_google_banner_activity_data", stringList);
                        Logger.logInfo(TAG, "setAddIdsDataResponse ad_display_google_banner_activity_data>>" + AppUtils.getStringPreference(context, "ad_display_google_banner_activity_data", ""));

                    }
                    if (metaDataCategory.ad_display_google_interstitial_activity_data != null && !metaDataCategory.ad_display_google_interstitial_activity_data.isEmpty()) {
                        String stringList = AppUtils.joinStrings(metaDataCategory.ad_display_google_interstitial_activity_data);
                        AppUtils.saveStringPreference(context, "ad_display_google_interstitial_activity_data", stringList);
                        Logger.logInfo(TAG, "setAddIdsDataResponse ad_display_google_interstitial_activity_data>>" + AppUtils.getStringPreference(context, "ad_display_google_interstitial_activity_data", ""));
                    }

                    if (metaDataCategory.ad_display_google_native_banner_activity_data != null && !metaDataCategory.ad_display_google_native_banner_activity_data.isEmpty()) {
                        String stringList = AppUtils.joinStrings(metaDataCategory.ad_display_google_native_banner_activity_data);
                        AppUtils.saveStringPreference(context, "ad_display_google_native_banner_activity_data", stringList);
                        Logger.logInfo(TAG, "setAddIdsDataResponse ad_display_google_native_banner_activity_data>>" + AppUtils.getStringPreference(context, "ad_display_google_native_banner_activity_data", ""));
                    }

                    if (metaDataCategory.ad_display_google_native_advance_activity_data != null && !metaDataCategory.ad_display_google_native_advance_activity_data.isEmpty()) {
                        String stringList = AppUtils.joinStrings(metaDataCategory.ad_display_google_native_advance_activity_data);
                        AppUtils.saveStringPreference(context, "ad_display_google_native_advance_activity_data", stringList);
                        Logger.logInfo(TAG, "setAddIdsDataResponse ad_display_google_native_advance_activity_data>>" + AppUtils.getStringPreference(context, "ad_display_google_native_advance_activity_data", ""));
                    }


                }
            } catch (Exception ex) {
                // On a parse failure the keys not yet filled stay blank from the reset at the
                // start of the method.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes a default for each setting, then overrides the defaults with values from the parsed
     * meta_data. The defaults are: impression intervals 0, which turns the time gates off; last
     * load time now; update interval 3600 * 1000 = 3,600,000 ms; percentages 2; flags false. The
     * keys clear_data_count, check_for_facebook_ad, check_for_google_ad,
     * check_for_verify_installer_id and max_ad_error_count get no default here. They are written
     * only when meta_data parses.
     */
    public static void applyMetaDataSettings(Context context) {
        // With impressions_interval at 0, canLoadInterstitialAd and canShowImpressionAd return
        // true without looking at elapsed time.
        AppUtils.saveLongPreference(context, "impressions_interval", 0);
        AppUtils.saveLongPreference(context, "actual_impressions_interval", 0);
        // The base time that canLoadInterstitialAd and canShowImpressionAd measure elapsed time
        // from. In this class only this method writes it.
        AppUtils.saveLongPreference(context, "previous_load_add_timemills", System.currentTimeMillis());

        AppUtils.saveLongPreference(context, "rewarded_video_ad_impressions_interval", 0);
        AppUtils.saveLongPreference(context, "rewarded_video_ad_impressions_interval_temp", 0);
        // Starts false so that empty or unparsable meta_data leaves the rewarded video off.
        AppUtils.saveBooleanPreference(context, "check_google_rewarded_video_ad", false);

        AppUtils.saveLongPreference(context, "last_update_data_interval", (3600 * 1000));

        AppUtils.saveIntPreference(context, "interstitial_ad_percentage", 2);
        AppUtils.saveIntPreference(context, "banner_ad_percentage", 2);
        AppUtils.saveIntPreference(context, "native_banner_ad_percentage", 2);
        AppUtils.saveIntPreference(context, "native_advance_ad_percentage", 2);

        AppUtils.saveBooleanPreference(context, "check_previous_load_interstitial_add_data", false);
        AppUtils.saveBooleanPreference(context, "check_previous_load_banner_add_data", false);
        AppUtils.saveBooleanPreference(context, "check_previous_load_native_banner_add_data", false);
        AppUtils.saveBooleanPreference(context, "check_previous_load_native_advance_add_data", false);

        String metaData = AppUtils.getStringPreference(context, "meta_data", "");
        if (metaData != null && metaData.length() > 0) {
            try {
                Type type = new TypeToken<MetaDataCategory>() {
                }.getType();
                JsonParser parser = new JsonParser();
                MetaDataCategory metaDataCategory = parser.fromJson(metaData, type);

                if (metaDataCategory != null) {
                    // A zero interval leaves the gates off. For example, a value of 30000 is saved
                    // as actual_impressions_interval and setAdImpressionsInterval picks
                    // impressions_interval from it, say 45000. The last load time is then set to
                    // now minus 30000, so 30000 ms count as already elapsed. canShowImpressionAd
                    // then waits another 15000 ms. canLoadInterstitialAd compares against 45000 -
                    // 5000 = 40000 and waits another 10000 ms.
                    if (metaDataCategory.impressions_interval != 0) {
                        Logger.logInfo(TAG, "setMetaDataResponse impressions_interval:" + metaDataCategory.impressions_interval);
                        AppUtils.saveLongPreference(context, "actual_impressions_interval", metaDataCategory.impressions_interval);
                        setAdImpressionsInterval(context);
                        AppUtils.saveLongPreference(context, "previous_load_add_timemills", System.currentTimeMillis() - AppUtils.getLongPreference(context, "actual_impressions_interval", 0));
                    }

                    // A zero value keeps the 0 written at the top of the method.
                    if (metaDataCategory.rewarded_video_ad_impressions_interval != 0) {
                        Logger.logInfo(TAG, "setMetaDataResponse rewarded_video_ad_impressions_interval:" + metaDataCategory.rewarded_video_ad_impressions_interval);
                        AppUtils.saveLongPreference(context, "rewarded_video_ad_impressions_interval", metaDataCategory.rewarded_video_ad_impressions_interval);
                    }

                    // Only exactly 1 turns the rewarded video on. disableRewardedVideo can turn it
                    // off again until the next call here.
                    if (metaDataCategory.check_google_rewarded_video_ad == 1) {
                        AppUtils.saveBooleanPreference(context, "check_google_rewarded_video_ad", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "check_google_rewarded_video_ad", false);
                    }

                    Logger.logInfo(TAG, "setMetaDataResponse clear_data_count:" + metaDataCategory.clear_data_count);
                    // Saved even when 0, unlike the interval and percentage fields around it.
                    AppUtils.saveIntPreference(context, "clear_data_count", metaDataCategory.clear_data_count);
                    // A non-zero value replaces the 3,600,000 ms default set above.
                    if (metaDataCategory.last_update_data_interval != 0) {
                        Logger.logInfo(TAG, "setMetaDataResponse last_update_data_interval:" + metaDataCategory.last_update_data_interval);
                        AppUtils.saveLongPreference(context, "last_update_data_interval", metaDataCategory.last_update_data_interval);
                    }

                    if (metaDataCategory.last_update_data_interval != 0) {
                        Logger.logInfo(TAG, "setMetaDataResponse last_update_data_interval:" + metaDataCategory.last_update_data_interval);
                        AppUtils.saveLongPreference(context, "last_update_data_interval", metaDataCategory.last_update_data_interval);
                    }

                    // Each percentage replaces the default of 2 only when the metadata value is
                    // non-zero.
                    if (metaDataCategory.interstitial_ad_percentage != 0) {
                        Logger.logInfo(TAG, "interstitial_ad_percentage:" + metaDataCategory.interstitial_ad_percentage);
                        AppUtils.saveIntPreference(context, "interstitial_ad_percentage", metaDataCategory.interstitial_ad_percentage);
                    }

                    if (metaDataCategory.banner_ad_percentage != 0) {
                        Logger.logInfo(TAG, "banner_ad_percentage:" + metaDataCategory.banner_ad_percentage);
                        AppUtils.saveIntPreference(context, "banner_ad_percentage", metaDataCategory.banner_ad_percentage);
                    }

                    if (metaDataCategory.native_banner_ad_percentage != 0) {
                        Logger.logInfo(TAG, "native_banner_ad_percentage:" + metaDataCategory.native_banner_ad_percentage);
                        AppUtils.saveIntPreference(context, "native_banner_ad_percentage", metaDataCategory.native_banner_ad_percentage);
                    }

                    if (metaDataCategory.native_advance_ad_percentage != 0) {
                        Logger.logInfo(TAG, "native_advance_ad_percentage:" + metaDataCategory.native_advance_ad_percentage);
                        AppUtils.saveIntPreference(context, "native_advance_ad_percentage", metaDataCategory.native_advance_ad_percentage);
                    }

                    // As with the other flags, only 1 gives true. These four keys were already set
                    // to false above, so the else branches rewrite the same value.
                    if (metaDataCategory.check_previous_load_interstitial_add_data == 1) {
                        AppUtils.saveBooleanPreference(context, "check_previous_load_interstitial_add_data", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "check_previous_load_interstitial_add_data", false);
                    }

                    if (metaDataCategory.check_previous_load_banner_add_data == 1) {
                        AppUtils.saveBooleanPreference(context, "check_previous_load_banner_add_data", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "check_previous_load_banner_add_data", false);
                    }

                    if (metaDataCategory.check_previous_load_native_banner_add_data == 1) {
                        AppUtils.saveBooleanPreference(context, "check_previous_load_native_banner_add_data", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "check_previous_load_native_banner_add_data", false);
                    }

                    if (metaDataCategory.check_previous_load_native_advance_add_data == 1) {
                        AppUtils.saveBooleanPreference(context, "check_previous_load_native_advance_add_data", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "check_previous_load_native_advance_add_data", false);
                    }

                    // These three flags are set only here. If meta_data is empty or fails to
                    // parse, they keep whatever was stored before.
                    if (metaDataCategory.check_for_facebook_ad == 1) {
                        AppUtils.saveBooleanPreference(context, "check_for_facebook_ad", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "check_for_facebook_ad", false);
                    }

                    if (metaDataCategory.check_for_google_ad == 1) {
                        AppUtils.saveBooleanPreference(context, "check_for_google_ad", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "check_for_google_ad", false);
                    }

                    if (metaDataCategory.check_for_verify_installer_id == 1) {
                        AppUtils.saveBooleanPreference(context, "check_for_verify_installer_id", true);
                    } else {
                        AppUtils.saveBooleanPreference(context, "check_for_verify_installer_id", false);
                    }

                    // The metadata field direct_ad_error_count becomes the threshold
                    // max_ad_error_count. A 0 falls back to 5, the same default the increment
                    // methods use when the key was never saved.
                    if (metaDataCategory.direct_ad_error_count != 0) {
                        AppUtils.saveIntPreference(context, "max_ad_error_count", metaDataCategory.direct_ad_error_count);
                    } else {
                        AppUtils.saveIntPreference(context, "max_ad_error_count", 5);
                    }

                }
            } catch (Exception ex) {
                // A failure stops the overrides partway. Settings not yet reached keep the
                // defaults written at the start of the method.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Derives the working interval from the stored base. It passes actual_impressions_interval and
     * twice that value as bounds to AppUtils.randomLong and saves the result as
     * impressions_interval. applyMetaDataSettings calls it right after saving a new base. Calling
     * it again picks a new value from the same base without touching the last load time.
     */
    public static void setAdImpressionsInterval(Context context) {
        Logger.logInfo(TAG, "*********** setAdImpressionsInterval *********");
        long actual_impressions_interval = AppUtils.getLongPreference(context, "actual_impressions_interval", 0);
        Logger.logInfo(TAG, "setAdImpressionsInterval actual_impressions_interval:" + actual_impressions_interval);
        long impressions_interval = AppUtils.randomLong(actual_impressions_interval, actual_impressions_interval * 2);
        AppUtils.saveLongPreference(context, "impressions_interval", impressions_interval);

        // Reading the value back only feeds the log line that follows.
        impressions_interval = AppUtils.getLongPreference(context, "impressions_interval", 0);
        Logger.logInfo(TAG, "setAdImpressionsInterval set_ad_impressions_interval:" + impressions_interval);
        Logger.logInfo(TAG, "*********** setAdImpressionsInterval *********");
    }

    /**
     * Returns true only when the cached response parses, statuscode is 1, update_app is 1 or 2,
     * and current_version_code is strictly greater than AppUtils.getVersionCode. For example, a
     * server code of 12 against an installed 11 gives true, while 12 against 12 gives false. Any
     * exception also gives false.
     */
    public static boolean hasAppUpdate(Context context) {
        boolean hasUpdate = false;
        try {
            String response = AppUtils.getStringPreference(context, "last_responce_data", "");
            if (response != null && response.length() > 0) {
                Type type = new TypeToken<ResponseApp>() {
                }.getType();
                JsonParser parser = new JsonParser();
                ResponseApp responseApp = parser.fromJson(response, type);
                if (responseApp != null && responseApp.statuscode == 1) {
                    if (responseApp.update_app == 1 || responseApp.update_app == 2) {
                        int versionCode = AppUtils.getVersionCode(context);
                        if (responseApp.current_version_code > versionCode) {
                            hasUpdate = true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return hasUpdate;
    }

    /**
     * Always returns a new list and never null. The list is empty when there is no response, the
     * status is not 1, there are no entries, or parsing fails. Entries whose package_name equals
     * this app's package are left out. An entry with a null package_name is kept, because equals
     * is called on the current package name.
     */
    public static ArrayList<MoreAppData> getMoreAppsList(Context context) {
        ArrayList<MoreAppData> moreAppDatas = new ArrayList<MoreAppData>();
        try {
            String response = AppUtils.getStringPreference(context, "last_responce_data", "");
            if (response != null && response.length() > 0) {
                Type type = new TypeToken<ResponseApp>() {
                }.getType();
                JsonParser parser = new JsonParser();
                ResponseApp responseApp = parser.fromJson(response, type);
                if (responseApp != null && responseApp.statuscode == 1) {
                    if (responseApp.moreAppDataArrayList != null && !responseApp.moreAppDataArrayList.isEmpty()) {
                        String currentPackage = context.getPackageName();
                        for (int i = 0; i < responseApp.moreAppDataArrayList.size(); i++) {
                            if (!currentPackage.equals(responseApp.moreAppDataArrayList.get(i).package_name)) {
                                moreAppDatas.add(responseApp.moreAppDataArrayList.get(i));
                            }
                        }

                        // The order is randomized, so two calls on the same response can return
                        // the entries in different orders.
                        Collections.shuffle(moreAppDatas);
                        Collections.shuffle(moreAppDatas);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return moreAppDatas;
    }

    /**
     * Adds one to rotate_ad_direct_counter, starting from 0 when unset. For example, with
     * direct_position left at its default of 4, a counter going from 3 to 4 makes canShowDirectAd
     * return true. The reads after the save only feed the log.
     */
    public static void incrementDirectAdCounter(Context context) {
        AppUtils.saveIntPreference(context, "rotate_ad_direct_counter", AppUtils.getIntPreference(context, "rotate_ad_direct_counter", 0) + 1);
        int rotate_ad_direct_counter = AppUtils.getIntPreference(context, "rotate_ad_direct_counter", 0);
        int direct_position = AppUtils.getIntPreference(context, "direct_position", 4);
        Logger.logInfo(TAG, "*********** incrementDirectAdCounter *********");
        Logger.logInfo(TAG, "rotate_ad_direct_counter:" + rotate_ad_direct_counter);
        Logger.logInfo(TAG, "direct_position:" + direct_position);
        Logger.logInfo(TAG, "*********** incrementDirectAdCounter *********");

    }

    /**
     * Setting the counter to 0 makes canShowDirectAd return false until enough increments bring it
     * back to direct_position, unless the position is 0 or less.
     */
    public static void resetDirectAdCounter(Context context) {
        try {
            AppUtils.saveIntPreference(context, "rotate_ad_direct_counter", 0);
            int rotate_ad_direct_counter = AppUtils.getIntPreference(context, "rotate_ad_direct_counter", 0);
            int direct_position = AppUtils.getIntPreference(context, "direct_position", 4);
            Logger.logInfo(TAG, "*********** resetDirectAdCounter *********");
            Logger.logInfo(TAG, "rotate_ad_direct_counter:" + rotate_ad_direct_counter);
            Logger.logInfo(TAG, "direct_position:" + direct_position);
            Logger.logInfo(TAG, "*********** resetDirectAdCounter *********");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true once rotate_ad_direct_counter is at least direct_position. It changes no key,
     * so it keeps returning true until resetDirectAdCounter runs. The default of 4 applies only
     * when direct_position was never saved.
     */
    public static boolean canShowDirectAd(Context context) {
        boolean canAdDirectAd = false;
        int rotate_ad_direct_counter = AppUtils.getIntPreference(context, "rotate_ad_direct_counter", 0);
        int direct_position = AppUtils.getIntPreference(context, "direct_position", 4);
        Logger.logInfo(TAG, "*********** canShowDirectAd *********");
        Logger.logInfo(TAG, "rotate_ad_direct_counter:" + rotate_ad_direct_counter);
        Logger.logInfo(TAG, "direct_position:" + direct_position);
        if (rotate_ad_direct_counter >= direct_position) {
            canAdDirectAd = true;
        } else {
            canAdDirectAd = false;
        }
        Logger.logInfo(TAG, "*********** canShowDirectAd *********");
        return canAdDirectAd;
    }

    /**
     * adDisplayKey names a stored screen list, such as the ad_display_* keys that
     * saveAdIdsFromMetaData fills. An empty stored string allows every screen. Otherwise the
     * result is a substring test of AppUtils.getContextName against the joined string, so a name
     * passes whenever it occurs anywhere in that string. A null name makes contains throw, and the
     * catch turns that into false.
     */
    public static boolean canShowFacebookAdForActivity(Context context, String adDisplayKey) {
        boolean canShowFacebookAd = false;
        try {
            String activity_name = AppUtils.getContextName(context);
            String ad_display_activity_data = AppUtils.getStringPreference(context, adDisplayKey, "");
            Logger.logInfo(TAG, "*********** canShowFacebookAd *********");
            Logger.logInfo(TAG, "canShowFacebookAd activity_name:" + activity_name);
            Logger.logInfo(TAG, "canShowFacebookAd ad_display_activity_data:" + ad_display_activity_data);

            if (ad_display_activity_data.length() == 0) {
                canShowFacebookAd = true;
            } else {
                if (ad_display_activity_data.contains(activity_name)) {
                    canShowFacebookAd = true;
                }
            }
            Logger.logInfo(TAG, "*********** canShowFacebookAd *********");
        } catch (Exception ex) {
            Logger.logException(ex);
            Logger.logInfo(TAG, "*********** canShowFacebookAd *********");
        }
        return canShowFacebookAd;
    }

    /**
     * Takes the same steps and returns the same result as canShowFacebookAdForActivity for the
     * same context and key.
     */
    public static boolean canShowFacebookAdForActivityAlt(Context context, String adDisplayKey) {
        boolean canShowFacebookAd = false;
        try {
            String activity_name = AppUtils.getContextName(context);
            String ad_display_activity_data = AppUtils.getStringPreference(context, adDisplayKey, "");
            Logger.logInfo(TAG, "*********** canShowFacebookAd *********");
            Logger.logInfo(TAG, "canShowFacebookAd activity_name:" + activity_name);
            Logger.logInfo(TAG, "canShowFacebookAd ad_display_activity_data:" + ad_display_activity_data);

            if (ad_display_activity_data.length() == 0) {
                canShowFacebookAd = true;
            } else {
                if (ad_display_activity_data.contains(activity_name)) {
                    canShowFacebookAd = true;
                }
            }
            Logger.logInfo(TAG, "*********** canShowFacebookAd *********");
        } catch (Exception ex) {
            Logger.logException(ex);
            Logger.logInfo(TAG, "*********** canShowFacebookAd *********");
        }
        return canShowFacebookAd;
    }

    /**
     * Adds one to direct_ad_error_count. Once the count reaches max_ad_error_count (5 when unset),
     * add_data is set to 0. For example, with a threshold of 5, the fifth call sets add_data to 0.
     * The count is never reset here, so every later call sets add_data to 0 again.
     */
    public static void incrementDirectAdError(Context context) {
        //Ad Data Priority Temp Values ===> 3 = Google Fail , 4 = Facebook Fail
        AppUtils.saveIntPreference(context, "direct_ad_error_count", AppUtils.getIntPreference(context, "direct_ad_error_count", 0) + 1);
        Logger.logInfo(TAG, "*********** incrementDirectAdError *********");
        Logger.logInfo(TAG, "DIRECT_AD_ERROR_COUNT:" + AppUtils.getIntPreference(context, "direct_ad_error_count", 0));
        if (AppUtils.getIntPreference(context, "direct_ad_error_count", 0) >= AppUtils.getIntPreference(context, "max_ad_error_count", 5)) {
            AppUtils.saveIntPreference(context, "add_data", 0);
            Logger.logInfo(TAG, "ACTUAL_ADD_DATA:" + AppUtils.getIntPreference(context, "add_data", 0));
        }
        Logger.logInfo(TAG, "*********** incrementDirectAdError *********");
    }

    /**
     * Counts failures in direct_ad_google_error_count. At the threshold, add_data 1 or 2 moves to
     * 3, and 4 moves to 0. Any other value, such as 0 or 3, adds to the general count through
     * incrementDirectAdError. For example, with a threshold of 5 and add_data 2, the fifth call
     * sets add_data to 3. The count is not reset, so the sixth call finds 3 and goes to
     * incrementDirectAdError.
     */
    public static void incrementGoogleDirectAdError(Context context) {
        //Ad Data Priority Temp Values ===> 3 = Google Fail , 4 = Facebook Fail
        AppUtils.saveIntPreference(context, "direct_ad_google_error_count", AppUtils.getIntPreference(context, "direct_ad_google_error_count", 0) + 1);
        Logger.logInfo(TAG, "*********** incrementGoogleDirectAdError *********");
        Logger.logInfo(TAG, "DIRECT_AD_GOOGLE_ERROR_COUNT:" + AppUtils.getIntPreference(context, "direct_ad_google_error_count", 0));
        if (AppUtils.getIntPreference(context, "direct_ad_google_error_count", 0) >= AppUtils.getIntPreference(context, "max_ad_error_count", 5)) {
            Logger.logInfo(TAG, "Google DirectAd Max Error Occurs");

            // add_data is read again for each comparison, so each test sees the value currently
            // stored.
            if (AppUtils.getIntPreference(context, "add_data", 0) == 1 || AppUtils.getIntPreference(context, "add_data", 0) == 2) {
                AppUtils.saveIntPreference(context, "add_data", 3);
            } else if (AppUtils.getIntPreference(context, "add_data", 0) == 4) {
                AppUtils.saveIntPreference(context, "add_data", 0);
            } else {
                incrementDirectAdError(context);
            }
            Logger.logInfo(TAG, "ACTUAL_ADD_DATA:" + AppUtils.getIntPreference(context, "add_data", 0));
        }

        Logger.logInfo(TAG, "*********** incrementGoogleDirectAdError *********");

    }

    /**
     * Mirrors incrementGoogleDirectAdError with the values swapped. At the threshold, add_data 1
     * or 2 moves to 4, 3 moves to 0, and anything else goes to incrementDirectAdError. For
     * example, if Google failures already moved add_data to 3, reaching the Facebook threshold
     * then sets it to 0.
     */
    public static void incrementFacebookDirectAdError(Context context) {
        //Ad Data Priority Temp Values ===> 3 = Google Fail , 4 = Facebook Fail
        AppUtils.saveIntPreference(context, "direct_ad_facebook_error_count", AppUtils.getIntPreference(context, "direct_ad_facebook_error_count", 0) + 1);
        Logger.logInfo(TAG, "*********** incrementFacebookDirectAdError *********");
        Logger.logInfo(TAG, "DIRECT_AD_FACEBOOK_ERROR_COUNT:" + AppUtils.getIntPreference(context, "direct_ad_facebook_error_count", 0));
        if (AppUtils.getIntPreference(context, "direct_ad_facebook_error_count", 0) >= AppUtils.getIntPreference(context, "max_ad_error_count", 5)) {
            Logger.logInfo(TAG, "Facebook DirectAd Max Error Occurs");

            if (AppUtils.getIntPreference(context, "add_data", 0) == 1 || AppUtils.getIntPreference(context, "add_data", 0) == 2) {
                AppUtils.saveIntPreference(context, "add_data", 4);
            } else if (AppUtils.getIntPreference(context, "add_data", 0) == 3) {
                AppUtils.saveIntPreference(context, "add_data", 0);
            } else {
                incrementDirectAdError(context);
            }
            Logger.logInfo(TAG, "ADD_DATA:" + AppUtils.getIntPreference(context, "add_data", 0));
        }

        Logger.logInfo(TAG, "*********** incrementFacebookDirectAdError *********");
    }


    /**
     * The loading counts restart at 1, not 0. Nothing in this class reads these four counts.
     */
    public static void resetInterstitialAdLoadingCount(Context context) {
        AppUtils.saveIntPreference(context, "interstitial_ad_loading_generate_count", 1);
    }

    /**
     * Uses 1 as the default when the key is unset, so the first increment on a fresh install
     * stores 2, the same as an increment after a reset.
     */
    public static void incrementInterstitialAdLoadingCount(Context context) {
        AppUtils.saveIntPreference(context, "interstitial_ad_loading_generate_count", AppUtils.getIntPreference(context, "interstitial_ad_loading_generate_count", 1) + 1);

    }

    /**
     * Restarts the banner loading count at 1, matching the default that
     * incrementBannerAdLoadingCount uses.
     */
    public static void resetBannerAdLoadingCount(Context context) {
        AppUtils.saveIntPreference(context, "banner_ad_loading_generate_count", 1);
    }


    /**
     * Adds one to the banner loading count, so a reset followed by one increment leaves 2.
     */
    public static void incrementBannerAdLoadingCount(Context context) {
        AppUtils.saveIntPreference(context, "banner_ad_loading_generate_count", AppUtils.getIntPreference(context, "banner_ad_loading_generate_count", 1) + 1);

    }

    /**
     * Restarts the native advance loading count at 1.
     */
    public static void resetNativeAdvanceAdLoadingCount(Context context) {
        AppUtils.saveIntPreference(context, "native_advance_ad_loading_generate_count", 1);
    }


    /**
     * Adds one to the native advance loading count, starting from 1 when unset.
     */
    public static void incrementNativeAdvanceAdLoadingCount(Context context) {
        AppUtils.saveIntPreference(context, "native_advance_ad_loading_generate_count", AppUtils.getIntPreference(context, "native_advance_ad_loading_generate_count", 1) + 1);

    }

    /**
     * Restarts the native banner loading count at 1.
     */
    public static void resetNativeBannerAdLoadingCount(Context context) {
        AppUtils.saveIntPreference(context, "native_banner_ad_loading_generate_count", 1);
    }

    /**
     * Adds one to the native banner loading count, starting from 1 when unset.
     */
    public static void incrementNativeBannerAdLoadingCount(Context context) {
        AppUtils.saveIntPreference(context, "native_banner_ad_loading_generate_count", AppUtils.getIntPreference(context, "native_banner_ad_loading_generate_count", 1) + 1);

    }

    /**
     * Returns true when impressions_interval is 0. Otherwise it returns false while the time since
     * previous_load_add_timemills is under the interval minus 5000 ms. For example, with an
     * interval of 60000 and 50000 ms elapsed, 50000 < 55000 gives false, and from 55000 ms on it
     * gives true. An interval below 5000 gives a negative threshold, so any non-negative elapsed
     * time passes. This method does not move the last load time.
     */
    public static boolean canLoadInterstitialAd(Context context) {
        long previousAdImpressionsIntervalTime = AppUtils.getLongPreference(context, "previous_load_add_timemills", 0);
        long impressionsIntervalTime = AppUtils.getLongPreference(context, "impressions_interval", 0);
        Logger.logInfo(TAG, "*********** canLoadAdImpressionsInterval *********");
        Logger.logInfo(TAG, "Interstitial previous_ad_impressions_interval:" + previousAdImpressionsIntervalTime);
        Logger.logInfo(TAG, "Interstitial set_ad_impressions_interval:" + (impressionsIntervalTime - 5000));
        Logger.logInfo(TAG, "Interstitial difference:" + (System.currentTimeMillis() - previousAdImpressionsIntervalTime));
        boolean canAdImpression = true;
        if (impressionsIntervalTime == 0) {
            canAdImpression = true;
        } else {
            if ((System.currentTimeMillis() - previousAdImpressionsIntervalTime) < (impressionsIntervalTime - 5000)) {
                canAdImpression = false;
            } else {
                canAdImpression = true;
            }
        }
        Logger.logInfo(TAG, "can_ad_impression:" + canAdImpression);
        Logger.logInfo(TAG, "*********** canLoadAdImpressionsInterval *********");
        return canAdImpression;
    }

    /**
     * Works the same way as canLoadInterstitialAd but compares against the full interval. With an
     * interval of 60000 and 55000 ms elapsed, this returns false while canLoadInterstitialAd
     * already returns true. Neither method updates previous_load_add_timemills.
     */
    public static boolean canShowImpressionAd(Context context) {
        long previousAdImpressionsIntervalTime = AppUtils.getLongPreference(context, "previous_load_add_timemills", 0);
        long impressionsIntervalTime = AppUtils.getLongPreference(context, "impressions_interval", 0);
        Logger.logInfo(TAG, "*********** canAdImpressionsInterval *********");
        Logger.logInfo(TAG, "previous_ad_impressions_interval:" + previousAdImpressionsIntervalTime);
        Logger.logInfo(TAG, "set_ad_impressions_interval:" + impressionsIntervalTime);
        Logger.logInfo(TAG, "difference:" + (System.currentTimeMillis() - previousAdImpressionsIntervalTime));
        boolean canAdImpression = true;
        if (impressionsIntervalTime == 0) {
            canAdImpression = true;
        } else {
            if ((System.currentTimeMillis() - previousAdImpressionsIntervalTime) < impressionsIntervalTime) {
                canAdImpression = false;
            } else {
                canAdImpression = true;
            }
        }
        Logger.logInfo(TAG, "can_ad_impression:" + canAdImpression);
        Logger.logInfo(TAG, "*********** canAdImpressionsInterval *********");
        return canAdImpression;
    }

    /**
     * After a rewarded video fails to load, the rewarded button stays hidden until the next
     * meta_data turns check_google_rewarded_video_ad on again.
     */
    public static void disableRewardedVideo(Context context) {
        // applyMetaDataSettings writes false before it parses meta_data, so an empty or unparsable
        // meta_data also leaves the rewarded video off.
        AppUtils.saveBooleanPreference(context, "check_google_rewarded_video_ad", false);
    }

    /**
     * Gates the rewarded video on a pending wait stored in
     * rewarded_video_ad_impressions_interval_temp. A pending value of 0 allows the video at once.
     * Otherwise the video is allowed only after that many ms have passed since
     * rewarded_video_ad_previous_load_add_timemills, and the pending value is then cleared. Within
     * this class the pending value is only lowered or set to 0.
     */
    public static boolean canShowRewardVideoAd(Context context) {
        long rewardVideoAdPreviousLoadAddTimemills = AppUtils.getLongPreference(context, "rewarded_video_ad_previous_load_add_timemills", 0);
        long rewardVideoAdImpressionsIntervalTemp = AppUtils.getLongPreference(context, "rewarded_video_ad_impressions_interval_temp", 0);
        long rewardVideoAdImpressionsInterval = AppUtils.getLongPreference(context, "rewarded_video_ad_impressions_interval", 0);
        Logger.logInfo(TAG, "*********** canAdRewardVideoImpressionsInterval *********");
        Logger.logInfo(TAG, "rewarded_video_ad_previous_load_add_timemills:" + rewardVideoAdPreviousLoadAddTimemills);
        Logger.logInfo(TAG, "rewarded_video_ad_impressions_interval_temp:" + rewardVideoAdImpressionsIntervalTemp);
        Logger.logInfo(TAG, "rewarded video difference:" + (System.currentTimeMillis() - rewardVideoAdPreviousLoadAddTimemills));
        boolean canAdReward = true;
        // Once one base interval has elapsed, move it from the pending interval onto the last load time
        if (rewardVideoAdImpressionsIntervalTemp != 0) {
            // Runs only when the pending wait differs from the base interval and at least one base
            // interval has passed. For example, with a base of 60000, a pending wait of 180000 and
            // 70000 ms elapsed, it stores a pending wait of 120000 and moves the last load time
            // forward by 60000, to 10000 ms ago.
            if (rewardVideoAdImpressionsIntervalTemp != rewardVideoAdImpressionsInterval) {
                if (!((System.currentTimeMillis() - rewardVideoAdPreviousLoadAddTimemills) < rewardVideoAdImpressionsInterval)) {
                    AppUtils.saveLongPreference(context, "rewarded_video_ad_impressions_interval_temp", rewardVideoAdImpressionsIntervalTemp - rewardVideoAdImpressionsInterval);
                    AppUtils.saveLongPreference(context, "rewarded_video_ad_previous_load_add_timemills", rewardVideoAdPreviousLoadAddTimemills + rewardVideoAdImpressionsInterval);
                    Logger.logInfo(TAG, "REWARDED_VIDEO_AD_IMPRESSIONS_INTERVAL:" + AppUtils.getLongPreference(context, "rewarded_video_ad_impressions_interval", 0));
                    Logger.logInfo(TAG, "REWARDED_VIDEO_AD_IMPRESSIONS_INTERVAL_TEMP:" + AppUtils.getLongPreference(context, "rewarded_video_ad_impressions_interval_temp", 0));
                    Logger.logInfo(TAG, "REWARDED_VIDEO_AD_PREVIOUS_LOAD_ADD_TIMEMILLIS:" + AppUtils.getLongPreference(context, "rewarded_video_ad_previous_load_add_timemills", 0));
                }
            }
        }

        // Compares using the values read at the start, not the ones just saved. In the example
        // above, 70000 < 180000 gives false on this call. The next call sees 10000 ms elapsed
        // against 120000 and also gives false.
        if (rewardVideoAdImpressionsIntervalTemp != 0) {
            if ((System.currentTimeMillis() - rewardVideoAdPreviousLoadAddTimemills) < rewardVideoAdImpressionsIntervalTemp) {
                canAdReward = false;
            } else {
                canAdReward = true;
                // Clearing the pending wait once it has passed means later calls allow the video
                // at once, until something stores a new pending wait.
                AppUtils.saveLongPreference(context, "rewarded_video_ad_impressions_interval_temp", 0);
            }
        } else {
            canAdReward = true;
            AppUtils.saveLongPreference(context, "rewarded_video_ad_impressions_interval_temp", 0);
        }

        Logger.logInfo(TAG, "can_reward_impression:" + canAdReward);
        Logger.logInfo(TAG, "*********** canAdRewardVideoImpressionsInterval *********");
        return canAdReward;
    }
}
