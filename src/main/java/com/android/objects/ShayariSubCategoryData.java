/*
 * Serializable holder for one shayari sub-category: its id, name and image URL, each tagged with
 * its JSON key.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;

public class ShayariSubCategoryData implements Serializable {
    @JsonKey("id")
    public String id;
    @JsonKey("name")
    public String name;
    @JsonKey("category_image_url")
    public String category_image_url;

}
