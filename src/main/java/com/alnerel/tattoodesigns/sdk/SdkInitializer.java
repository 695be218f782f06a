/*
 * Starts Firebase once per process; the getApps check keeps a second call from initialising the
 * default app again.
 */
package com.alnerel.tattoodesigns.sdk;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Initialises the SDKs the app uses: Firebase, from the google_app_id, google_api_key,
 * gcm_defaultSenderId and project_id string resources.
 */
public class SdkInitializer {

    public static void init(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
    }
}
