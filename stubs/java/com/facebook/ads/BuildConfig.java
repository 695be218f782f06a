// Stand-in for the Facebook Audience Network SDK's BuildConfig (an ad service, not rebuilt).
package com.facebook.ads;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
