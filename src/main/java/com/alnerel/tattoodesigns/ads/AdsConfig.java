/*
 * Holds two process-wide ad switches in static fields, and readers always see the value set last.
 */
package com.alnerel.tattoodesigns.ads;

/**
 * Switches for the app's ads, set once at start by MyApplication.
 */
public class AdsConfig {
    /**
     * Starts true, so ads show unless a setter turns them off.
     */
    private static boolean adsEnabled = true;
    private static boolean interstitialEnabled = true;

    public static void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
    }

    public static void setInterstitialEnabled(boolean enabled) {
        interstitialEnabled = enabled;
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }
}
