/*
 * Serializable holder for a paged image response, holding a status code, a message, a total count
 * and a list of ImageData.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageDataListData implements Serializable {
    @JsonKey("statuscode")
    public int statuscode;
    @JsonKey("msg")
    public String message;
    /**
     * total_count is held as a String, not a number.
     */
    @JsonKey("total_count")
    public String total_count;
    @JsonKey("data")
    public ArrayList<ImageData>imageData=new ArrayList<>();
}
