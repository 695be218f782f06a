/*
 * Gives the rewarded video ad id stored in preferences, plus fixed header names and values for API
 * requests. Every getter except the first returns a constant.
 */
package com.alnerel.tattoodesigns.api;

import android.content.Context;

import com.alnerel.tattoodesigns.util.AppUtils;

/**
 * The ad unit ids the server sent, and the names and values of the headers each API request
 * carries.
 */
public class AdUnitProvider {

    public String getRewardedVideoId(Context context) {
        // Passes an empty default for when nothing is stored under the key.
        return AppUtils.getStringPreference(context, "google_reward_video_id", "");
    }

    public String getTokenHeaderName() {
        return "token";
    }

    public String getStaticHeaderName() {
        return "client";
    }

    public String getStaticHeaderValue() {
        return "android";
    }

    public String getPackageHeaderName() {
        return "package-name";
    }

    public String getDeviceIdHeaderName() {
        return "device-id";
    }

    public String getFlagHeaderName() {
        return "is-app";
    }
}
