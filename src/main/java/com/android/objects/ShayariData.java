/*
 * Serializable holder for one shayari entry, with story id, image, title and both descriptions
 * tagged with JSON keys.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;

public class ShayariData implements Serializable {
    @JsonKey("story_id")
    public String story_id;
    @JsonKey("image")
    public String image;
    @JsonKey("title")
    public String title;
    @JsonKey("description")
    public String description;
    @JsonKey("short_description")
    public String short_description;

    /**
     * This field has no JsonKey, so it holds local state that starts false.
     */
    public boolean is_favourite = false;
}
