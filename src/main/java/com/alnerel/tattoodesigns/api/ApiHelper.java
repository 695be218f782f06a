/*
 * Builds every API URL by appending a fixed path to a base URL held in a static field. It also
 * builds the form parameters for the update check and for paged image requests. init must run
 * before any getter: baseUrl starts empty, and the URLs would then be bare paths such as
 * "api/images".
 */
package com.alnerel.tattoodesigns.api;

import android.content.Context;

import com.alnerel.tattoodesigns.util.AppUtils;
import com.alnerel.tattoodesigns.util.Constants;
import com.android.objects.ImageData;
import com.loopj.android.http.RequestParams;
import com.writeshayarionphoto.R;

/**
 * The API's URLs and request parameters. The base URL is the api_base_url string resource, read
 * by init at start.
 */
public class ApiHelper {
    private static String baseUrl = "";

    public static void init(Context context) {
        baseUrl = context.getString(R.string.api_base_url);
    }

    /** Where the server keeps its image files; paths in the data are relative to it. */
    public static String getBasePath() {
        // The base is joined without a separator, so it must end with a slash for "files/" to
        // become its own path segment.
        return baseUrl + "files/";
    }

    public static String getFullUrl(String path) {
        return getBasePath() + path;
    }

    public static String getImageUrl(ImageData imageData) {
        // For example, image "a/b.jpg" becomes the base followed by "files/a/b.jpg".
        return getFullUrl(imageData.image);
    }

    public static String getUpdateAppUrl() {
        return baseUrl + "api/update-app";
    }

    /** The shayari pages. */
    public static String getApiUrl() {
        return baseUrl + "api/shayari";
    }

    public static String getImagesUrl() {
        return baseUrl + "api/images";
    }

    public static RequestParams getUpdateAppParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("package_name", context.getPackageName());
        params.put("version_code", String.valueOf(AppUtils.getVersionCode(context)));
        // Sends the empty default when no token is stored under FCM_TOKEN_KEY.
        params.put("device_token", AppUtils.getStringPreference(context, Constants.FCM_TOKEN_KEY, ""));
        return params;
    }

    public static RequestParams getRequestParams(Context context, String categoryId, String offset) {
        // Fixes the page size at 20. The offset passes through unchanged, so the caller advances
        // it, for example "0" and then "20".
        return getImagesParams(context, categoryId, offset, "20");
    }

    public static RequestParams getImagesParams(Context context, String categoryId, String offset, String limit) {
        RequestParams params = new RequestParams();
        params.put("category_id", categoryId);
        params.put("offset", offset);
        params.put("limit", limit);
        return params;
    }
}
