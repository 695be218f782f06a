/*
 * Serializable holder for remote settings, tagged with JSON keys. It covers intervals, counters,
 * per-network switches, percentages, per-format string lists and several category trees. Each
 * field initializer gives the value an instance holds until it is assigned, so code reading these
 * fields sees that value until then.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class MetaDataCategory implements Serializable {
    /**
     * These interval settings are longs that default to 0.
     */
    @JsonKey("impressions_interval")
    public  long impressions_interval=0;
    @JsonKey("rewarded_video_ad_impressions_interval")
    public long rewarded_video_ad_impressions_interval=0;
    @JsonKey("check_google_rewarded_video_ad")
    public int check_google_rewarded_video_ad=0;
    /**
     * clear_data_count is the only counter here that starts at a non-zero value, 5.
     */
    @JsonKey("clear_data_count")
    public int clear_data_count=5;
    @JsonKey("last_update_data_interval")
    public long last_update_data_interval=0;
    @JsonKey("direct_ad_error_count")
    public int direct_ad_error_count=0;
    /**
     * These three switches default to 1, while the other int flags in this class default to 0.
     */
    @JsonKey("check_for_facebook_ad")
    public int check_for_facebook_ad=1;
    @JsonKey("check_for_google_ad")
    public int check_for_google_ad=1;
    @JsonKey("check_for_verify_installer_id")
    public int check_for_verify_installer_id=1;
    /**
     * These four per-format flags all default to 0.
     */
    @JsonKey("check_previous_load_interstitial_add_data")
    public int check_previous_load_interstitial_add_data=0;
    @JsonKey("check_previous_load_banner_add_data")
    public int check_previous_load_banner_add_data=0;
    @JsonKey("check_previous_load_native_banner_add_data")
    public int check_previous_load_native_banner_add_data=0;
    @JsonKey("check_previous_load_native_advance_add_data")
    public int check_previous_load_native_advance_add_data=0;

    /**
     * Each format's percentage setting defaults to 2.
     */
    @JsonKey("interstitial_ad_percentage")
    public int interstitial_ad_percentage=2;
    @JsonKey("banner_ad_percentage")
    public int banner_ad_percentage=2;
    @JsonKey("native_banner_ad_percentage")
    public int native_banner_ad_percentage=2;
    @JsonKey("native_advance_ad_percentage")
    public int native_advance_ad_percentage=2;

    /**
     * These eight string lists are keyed per network and per ad format, and each starts empty
     * rather than null.
     */
    @JsonKey("ad_display_facebook_banner_activity_data")
    public ArrayList<String>ad_display_facebook_banner_activity_data=new ArrayList<>();
    @JsonKey("ad_display_facebook_native_banner_activity_data")
    public ArrayList<String>ad_display_facebook_native_banner_activity_data=new ArrayList<>();
    @JsonKey("ad_display_facebook_native_activity_data")
    public ArrayList<String>ad_display_facebook_native_activity_data=new ArrayList<>();
    @JsonKey("ad_display_facebook_interstitial_activity_data")
    public ArrayList<String>ad_display_facebook_interstitial_activity_data=new ArrayList<>();
    @JsonKey("ad_display_google_banner_activity_data")
    public ArrayList<String>ad_display_google_banner_activity_data=new ArrayList<>();
    @JsonKey("ad_display_google_native_banner_activity_data")
    public ArrayList<String>ad_display_google_native_banner_activity_data=new ArrayList<>();
    @JsonKey("ad_display_google_native_advance_activity_data")
    public ArrayList<String>ad_display_google_native_advance_activity_data=new ArrayList<>();
    @JsonKey("ad_display_google_interstitial_activity_data")
    public ArrayList<String>ad_display_google_interstitial_activity_data=new ArrayList<>();


    /**
     * These six category lists share the DirectoryCategoryData shape and each starts empty.
     */
    @JsonKey("shayari_gallery_category")
    public ArrayList<DirectoryCategoryData> shayari_gallery_categoryDatas =new ArrayList<>();

    @JsonKey("background_category")
    public ArrayList<DirectoryCategoryData> background_categoryDatas =new ArrayList<>();
    @JsonKey("border_category")
    public ArrayList<DirectoryCategoryData> border_categoryDatas =new ArrayList<>();
    @JsonKey("stickers_category")
    public ArrayList<DirectoryCategoryData> stickers_categoryDatas =new ArrayList<>();
    @JsonKey("tattoos_category")
    public ArrayList<DirectoryCategoryData> tattoos_categoryDatas =new ArrayList<>();
    @JsonKey("texture_category")
    public ArrayList<DirectoryCategoryData> texture_categoryDatas =new ArrayList<>();


    /**
     * These lists hold nested trees: shayari categories carry ShayariSubCategoryData, and ideas
     * categories carry IdeasSubCategoryData.
     */
    @JsonKey("shayari_category")
    public ArrayList<ShayariMainCategoryData>shayari_categoryDatas=new ArrayList<>();
    @JsonKey("ideas_category")
    public ArrayList<IdeasMainCategoryData>ideas_categoryDatas=new ArrayList<>();

}
