/*
 * Serializable holder for one directory category, with each field tagged with its JSON key.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class DirectoryCategoryData implements Serializable {
    @JsonKey("category_id")
    public String category_id;
    @JsonKey("category_name")
    public String category_name;
    @JsonKey("category_image_url")
    public String category_image_url;
    @JsonKey("dir_common_path")
    public String dir_common_path;
    /**
     * This list starts empty rather than null.
     */
    @JsonKey("dir_data")
    public ArrayList<String>dirDataArrayList=new ArrayList<>();
    @JsonKey("dir_path")
    public String dir_path;
}
