/*
 * Serializable holder for a shayari list response, made of a status code, a message and a list of
 * ShayariData that starts empty.
 */
package com.android.objects;

import com.alnerel.tattoodesigns.json.JsonKey;

import java.io.Serializable;
import java.util.ArrayList;

public class ShayariDataList implements Serializable {

    @JsonKey("statuscode")
    public int statuscode;
    @JsonKey("msg")
    public String msg;
    @JsonKey("data")
    public ArrayList<ShayariData> shayariDatas=new ArrayList<>();
}
