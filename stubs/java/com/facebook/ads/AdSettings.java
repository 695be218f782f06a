// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): the one call the app makes.
package com.facebook.ads;

public class AdSettings {

    /**
     * Empty in this stub; the Audience Network SDK's clearTestDevices clears the test devices
     * added earlier.
     */
    public static void clearTestDevices() {
    }
}
