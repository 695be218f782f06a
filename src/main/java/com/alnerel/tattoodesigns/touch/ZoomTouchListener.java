/*
 * Feeds every touch to a ScaleGestureDetector, which folds its scale steps into one Matrix, and
 * turns single-finger moves into translations of the same matrix. The matrix is written back to
 * the view after each event. Adopting a new view copies its current image matrix and switches it
 * to the MATRIX scale type. One listener serves one view at a time, and touching another view
 * resets the matrix to that view's picture.
 */
package com.alnerel.tattoodesigns.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom and one-finger pan of an ImageView's picture, through the view's image matrix.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private final ScaleGestureDetector scaleDetector;
    private final Matrix matrix = new Matrix();
    private ImageView imageView;
    private float lastX;
    private float lastY;
    private boolean dragging = false;

    public ZoomTouchListener(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the gesture's focus keeps the point between the fingers fixed. For
                // example, a factor of 1.1 at focus (100,100) enlarges the picture by 10% around
                // that point.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView image = (ImageView) view;
        if (imageView != image) {
            // The picture's current placement is where zooming starts.
            imageView = image;
            matrix.set(image.getImageMatrix());
            image.setScaleType(ImageView.ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends panning so the pinch does not also drag. Lifting it does
                // not restart panning until the next ACTION_DOWN.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The pointer-count check also ignores moves reported while two fingers are down.
                if (dragging && event.getPointerCount() == 1) {
                    // Moves by the finger's change since the last event: from (10,10) to (15,12)
                    // pans by (5,2).
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        image.setImageMatrix(matrix);
        // Returning true claims the whole gesture, so its later events reach this listener.
        return true;
    }
}
