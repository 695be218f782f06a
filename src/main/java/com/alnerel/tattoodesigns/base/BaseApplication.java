/*
 * An Application subclass that adds no behaviour of its own.
 */
package com.alnerel.tattoodesigns.base;

import android.app.Application;

public class BaseApplication extends Application {
}
