/*
 * Moves, scales and rotates a view from touch input. onTouch hands every event first to a
 * ScaleDetector, whose TransformGestureListener turns the change in focus point and span vector
 * into a TransformInfo that applyTransform writes to the view. onTouch then forwards the event to
 * the optional callback and, while translation is enabled, drags the view with one tracked pointer
 * whenever no scale gesture is in progress. Changing the pivot is offset by translation so the
 * view never jumps. The three enable flags are read on each event, so toggling them takes effect
 * on the next touch.
 */
package com.android.multitouch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/** Touch listener which changes view's translation, rotation and scale basing on multi touch data
 */
public class TouchTransformListener implements View.OnTouchListener {

    /**
     * Position of the tracked pointer at ACTION_DOWN (or at a pointer hand-over), in the view's
     * local coordinates; ACTION_MOVE drags by the offset from this point.
     */
    private float startX;
    private float startY;

    private ScaleDetector detector;
    private boolean rotationEnabled = true;
    private boolean translationEnabled = true;
    private boolean scalingEnabled = true;

    /**
     * -1 means no pointer is tracked; findPointerIndex then returns -1, so ACTION_MOVE does
     * nothing until the next ACTION_DOWN.
     */
    private int activePointerId = -1;
    private MultiTouchCallback callback;

    /**
     * @param callback will be notified of every touch event.
     */
    public TouchTransformListener(MultiTouchCallback callback) {
        detector = new ScaleDetector(new TransformGestureListener());
        this.callback = callback;
    }

    /**
     * x and y are a local-space offset, and mapVectors applies only the view's scale and rotation,
     * not its translation. The result is the offset in the parent's space, which is added to the
     * translation. Example: at scale 2 with no rotation, x = 5 moves translationX by 10.
     */
    private static void translateView(View view, float x, float y) {
        float[] dv = new float[]{x, y};
        Matrix m = view.getMatrix();
        m.mapVectors(dv);
        view.setTranslationX(view.getTranslationX() + dv[0]);
        view.setTranslationY(view.getTranslationY() + dv[1]);
    }

    /**
     * Scaling and rotation happen about the pivot, so moving the pivot alone would shift the view
     * on screen. The code maps the local origin through the matrix before and after the change,
     * then subtracts that shift from the translation. An unchanged pivot returns early.
     */
    private static void setPivotPreservingPosition(View view, float pivotX, float pivotY) {
        if ((view.getPivotX() == pivotX) && (view.getPivotY() == pivotY))
            return;

        float[] p = {0, 0};
        view.getMatrix().mapPoints(p);
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);

        float[] movedP = {0, 0};
        view.getMatrix().mapPoints(movedP);
        float dx = movedP[0] - p[0];
        float dy = movedP[1] - p[1];
        view.setTranslationX(view.getTranslationX() - dx);
        view.setTranslationY(view.getTranslationY() - dy);
    }

    /**
     * The pivot is set first, so that scale and rotation turn about the gesture focus. The
     * translation is then mapped through the current matrix. The new scale comes from scaleX and
     * is written to both axes, which keeps scaling uniform. It is clamped to [minScale, maxScale]:
     * for example, 4 × 3 = 12 becomes 10.
     */
    private static void applyTransform(View view, TransformInfo info) {
        setPivotPreservingPosition(view, info.pivotX, info.pivotY);
        translateView(view, info.deltaX, info.deltaY);

        float currentScale = view.getScaleX();
        float newScale = currentScale * info.scale;

        newScale = Math.max(info.minScale, Math.min(info.maxScale, newScale));
        view.setScaleX(newScale);
        view.setScaleY(newScale);

        float currentRotation = view.getRotation();
        currentRotation += info.deltaAngle;
        currentRotation = normalizeAngle(currentRotation);
        view.setRotation(currentRotation);
    }

    /**
     * One gesture step. deltaX, deltaY, pivotX and pivotY are in view-local coordinates,
     * deltaAngle is in degrees to add, and scale is a factor that multiplies the current scale.
     */
    private class TransformInfo {
        float deltaX;
        float deltaY;
        float deltaAngle;
        float pivotX;
        float pivotY;
        float minScale;
        float maxScale;
        float scale;
    }

    /**
     * Applies at most one 360-degree wrap, which is enough for a small per-step change; for
     * example, 190 becomes -170 and -200 becomes 160.
     */
    private static float normalizeAngle(float angle) {
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }

        return angle;
    }

    /**
     * These setters only change flags; onScale and onTouch read them on every event.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setScalingEnabled(boolean enabled) {
        scalingEnabled = enabled;
    }

    public void setTranslationEnabled(boolean enabled) {
        translationEnabled = enabled;
    }

    /**
     * prevX, prevY and prevVector are set only in onScaleBegin, and each onScale call measures its
     * angle and focus offset against those recorded values.
     */
    private class TransformGestureListener extends ScaleDetector.ScaleListener {

        private Vector2D prevVector = new Vector2D();
        private float prevX;
        private float prevY;

        @Override
        public boolean onScaleBegin(View view, ScaleDetector detector) {
            prevX = detector.getFocusX();
            prevY = detector.getFocusY();
            prevVector.set(detector.getCurrentSpanVector());
            return true;
        }

        @Override
        public boolean onScale(View view, ScaleDetector detector) {
            TransformInfo info = new TransformInfo();
            // A disabled component gets a neutral value (factor 1, angle 0, offset 0), so
            // applyTransform leaves that part of the view unchanged.
            info.scale = scalingEnabled ? detector.getScaleFactor() : 1.0f;
            info.deltaAngle = rotationEnabled ? Vector2D.getAngle(prevVector, detector.getCurrentSpanVector()) : 0.0f;
            info.deltaX = translationEnabled ? detector.getFocusX() - prevX : 0.0f;
            info.deltaY = translationEnabled ? detector.getFocusY() - prevY : 0.0f;
            // The pivot is the focus recorded at gesture begin, not the current focus.
            info.pivotX = prevX;
            info.pivotY = prevY;
            // These bounds keep the view scale between one tenth and ten times its size.
            info.minScale = 0.1f;
            info.maxScale = 10.0f;

            applyTransform(view, info);

            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector and the callback get every event before the translation check, so pinch and
        // rotate still work when dragging is disabled.
        detector.onTouchEvent(view, event);
        if(callback!=null){
            callback.onTouch(view, event);
        }
        // When dragging is disabled, pointer tracking is skipped, but the event is still consumed.
        if(!translationEnabled)return true;

        final int rawAction = event.getAction();
        // getActionMasked's bits are a subset of the raw action, so the AND yields the masked
        // action. The pointer-index bits are removed, and ACTION_POINTER_UP can match.
        final int action = rawAction & event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                startY = event.getY();
                // The first pointer to go down becomes the tracked pointer.
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The tracked pointer may be gone from this event; in that case the move is
                // skipped.
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1)
                    break;

                float currentX = event.getX(pointerIndex);
                float currentY = event.getY(pointerIndex);

                // Only move if the scale detector isn't processing a gesture.
                if (!detector.isInProgress()) {
                    // The view moves under the finger, so the finger's local position stays near
                    // the start point, and each move adds only the new offset.
                    translateView(view, currentX - startX, currentY - startY);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // The index of the lifting pointer is packed into the raw action bits and is
                // extracted here.
                int pointerIndex = (rawAction & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Restarting from the remaining pointer's current position keeps the drag from
                    // jumping on hand-over.
                    startX = event.getX(newPointerIndex);
                    startY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
            // Cancel stops tracking, as ACTION_UP does.
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }

        // Every event is consumed, whichever branch ran.
        return true;
    }
}
