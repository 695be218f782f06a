/*
 * Gives the application one early hook to call at start; install has an empty body and returns at
 * once.
 */
package com.alnerel.tattoodesigns.base;

import android.content.Context;

/**
 * Installs what must be in place before any component starts. From API 21 (the app's minimum)
 * the runtime loads every dex file of the app itself, so there is nothing more to install.
 */
public class AppBootstrap {

    public static void install(Context context) {
    }
}
