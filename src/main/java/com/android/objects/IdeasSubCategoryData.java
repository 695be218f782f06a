/*
 * Serializable holder for one ideas sub-category: its id, name and image URL, each tagged with its
 * JSON key.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;

public class IdeasSubCategoryData implements Serializable {
    @JsonKey("category_id")
    public String category_id;
    @JsonKey("category_name")
    public String category_name;
    @JsonKey("category_image_url")
    public String category_image_url;
}
