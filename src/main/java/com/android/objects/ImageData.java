/*
 * Serializable record of an image entry whose fields are filled from the JSON keys named by each
 * JsonKey annotation.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;

/**
 * One idea image; image is its path on the server.
 */
public class ImageData implements Serializable {
    @JsonKey("id")
    public String id;
    @JsonKey("name")
    public String name;
    @JsonKey("image")
    public String image;
}
