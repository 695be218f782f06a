/*
 * Serializable holder for a top-level shayari category, tagged with JSON keys, which nests its
 * sub-categories as ShayariSubCategoryData.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class ShayariMainCategoryData implements Serializable {
    @JsonKey("id")
    public String id;
    @JsonKey("name")
    public String name;
    @JsonKey("category_image_url")
    public String category_image_url;
    /**
     * Here parent_id is a String, while IdeasMainCategoryData maps the same key to a boolean.
     */
    @JsonKey("parent_id")
    public String parent_id;
    @JsonKey("shayari_sub_category_data")
    public ArrayList<ShayariSubCategoryData>shayariSubCategoryDataArrayList=new ArrayList<>();
}
