/*
 * PointF with a helper for the signed angle between two vectors.
 */
package com.android.multitouch;

import android.graphics.PointF;

/** A 2D vector, used for the span between two fingers. */
public class Vector2D extends PointF {

    /** The angle in degrees that turns vector1 onto vector2. */
    public static float getAngle(Vector2D vector1, Vector2D vector2) {
        // Not normalized: the result lies between -360 and 360. From (1, 0) to (0, 1) it is 90.
        double radians = Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x);
        return (float) Math.toDegrees(radians);
    }
}
