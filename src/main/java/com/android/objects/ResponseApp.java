/*
 * Serializable holder for the app's main response, tagged with JSON keys. It covers account
 * details, version and update fields, ad unit id strings, integer settings with defaults, and a
 * list of related apps.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseApp implements Serializable {

    @JsonKey("statuscode")
    public int statuscode;
    @JsonKey("account_name")
    public String account_name;
    @JsonKey("account_email")
    public String account_email;
    @JsonKey("account_privacy_policy")
    public String account_privacy_policy;
    @JsonKey("account_short_url")
    public String account_short_url;
    /**
     * meta_data is held as a plain String, not as a MetaDataCategory.
     */
    @JsonKey("meta_data")
    public String meta_data;
    @JsonKey("category_id")
    public String category_id;
    /**
     * Several Java names differ from their keys: current_app_version maps to current_version_code,
     * is_update to update_app, update_app_url to update_url, ad_data to add_data, and related to
     * moreAppDataArrayList. Any lookup by key must use the JSON name.
     */
    @JsonKey("current_app_version")
    public int current_version_code;
    @JsonKey("is_update")
    public int update_app;
    @JsonKey("update_app_url")
    public String update_url;

    /**
     * These are plain strings with no default, so they stay null until assigned.
     */
    @JsonKey("token")
    public String token;
    @JsonKey("facebook_native_id")
    public String facebook_native_id;
    @JsonKey("facebook_native_banner_id")
    public String facebook_native_banner_id;
    @JsonKey("facebook_interstitial_id")
    public String facebook_interstitial_id;
    @JsonKey("facebook_banner_id")
    public String facebook_banner_id;
    @JsonKey("google_native_banner_id")
    public String google_native_banner_id;
    @JsonKey("google_native_advance_id")
    public String google_native_advance_id;
    @JsonKey("google_interstitial_id")
    public String google_interstitial_id;
    @JsonKey("google_banner_id")
    public String google_banner_id;
    @JsonKey("google_reward_video_id")
    public String google_reward_video_id;
    /**
     * These integer settings have explicit defaults: direct_add is 1 and the others are 0.
     */
    @JsonKey("rotate_data")
    public int rotate_data = 0;
    @JsonKey("direct_add")
    public int direct_add = 1;
    @JsonKey("direct_add_progress")
    public int direct_add_progress = 0;
    @JsonKey("ad_data")
    public int add_data = 0;
    @JsonKey("shayari_category_id")
    public String shayari_category_id;
    @JsonKey("interstitial_position")
    public int interstitial_position = 0;
    @JsonKey("direct_position")
    public int direct_position = 0;
    /**
     * This list starts empty rather than null.
     */
    @JsonKey("related")
    public ArrayList<MoreAppData>moreAppDataArrayList=new ArrayList<>();
}
