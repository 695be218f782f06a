/*
 * Serializable holder for one related app entry: its name, banner URL, icon URL and package name,
 * each tagged with its JSON key.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;

public class MoreAppData implements Serializable {
    @JsonKey("app_name")
    public String app_name;
    @JsonKey("banner_url")
    public String banner_url;
    @JsonKey("app_icon_url")
    public String app_icon_url;
    @JsonKey("package_name")
    public String package_name;
}
