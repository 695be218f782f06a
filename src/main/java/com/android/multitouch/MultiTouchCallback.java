/*
 * Listener interface handed each raw touch event together with the view it arrived on.
 */
package com.android.multitouch;

import android.view.MotionEvent;
import android.view.View;

/** Told of every touch event that a TouchTransformListener receives. */
public interface MultiTouchCallback {
    void onTouch(View view, MotionEvent event);
}
