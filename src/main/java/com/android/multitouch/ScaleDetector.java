/*
 * Two-finger gesture tracker. onTouchEvent recomputes focus and span from pointers 0 and 1, and
 * asks a ScaleListener whether to begin and whether to accept each move. Accepting a move makes
 * its span the new reference, so getScaleFactor is incremental. Declining keeps the start span, so
 * the factor is cumulative. Lifting any finger ends the gesture.
 */
package com.android.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the first two fingers on a view: their focus (midpoint), the span vector between them and
 * how much the span grew since the previous accepted event.
 */
public class ScaleDetector {

    private final ScaleListener listener;
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private final Vector2D currentSpanVector = new Vector2D();
    private float previousSpan;
    private float currentSpan;

    public ScaleDetector(ScaleListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a gesture. The reference is set to the current span, so
                // the factor read in onScaleBegin is 1.
                if (event.getPointerCount() >= 2 && !inProgress) {
                    setContext(event);
                    previousSpan = currentSpan;
                    inProgress = listener.onScaleBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves before a begin, or after the listener refused the begin, are ignored.
                if (inProgress && event.getPointerCount() >= 2) {
                    setContext(event);
                    // The listener decides whether this event becomes the new reference.
                    if (listener.onScale(view, this)) {
                        // With a start span of 100, a move to 150 gives 1.5. If that move is
                        // accepted, a next move to 180 gives 180 / 150 = 1.2.
                        previousSpan = currentSpan;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger, even a third one, ends the gesture. It resumes only at the
                // next pointer-down with two or more fingers present.
                inProgress = false;
                break;
        }
        return true;
    }

    private void setContext(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        // The same vector object is updated in place, so a reference taken from
        // getCurrentSpanVector changes with each event.
        currentSpanVector.set(x1 - x0, y1 - y0);
        currentSpan = currentSpanVector.length();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public Vector2D getCurrentSpanVector() {
        return currentSpanVector;
    }

    public float getScaleFactor() {
        // Reports 1 when the reference span is zero, such as two fingers at one point, instead of
        // dividing by it.
        return previousSpan > 0 ? currentSpan / previousSpan : 1.0f;
    }

    /** Callbacks of a two-finger gesture; by default the start is accepted and the reference kept. */
    public static class ScaleListener {
        public boolean onScaleBegin(View view, ScaleDetector detector) {
            return true;
        }

        public boolean onScale(View view, ScaleDetector detector) {
            return false;
        }
    }
}
