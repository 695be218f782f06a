/*
 * Serializable holder for a top-level ideas category, tagged with JSON keys, which nests its
 * sub-categories as IdeasSubCategoryData.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class IdeasMainCategoryData implements Serializable {
    @JsonKey("category_id")
    public String category_id;
    @JsonKey("category_name")
    public String category_name;
    @JsonKey("category_image_url")
    public String category_image_url;
    /**
     * The parent_id key is held here as a boolean that defaults to true.
     */
    @JsonKey("parent_id")
    public boolean is_parent_id = true;
    @JsonKey("ideas_sub_category_data")
    public ArrayList<IdeasSubCategoryData>ideasSubCategoryDataArrayList=new ArrayList<>();
}
