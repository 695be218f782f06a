/*
 * Draws a three-quarter ring whose start angle follows the drawable's level. A host that steps the
 * level from 0 to 10000 turns the ring one full circle.
 */
package com.alnerel.tattoodesigns.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Indeterminate progress: an arc that the progress bar turns by changing the level.
 */
public class ProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setColor(0xFFE91E63);
    }

    @Override
    public void draw(Canvas canvas) {
        bounds.set(getBounds());
        // The inset is the full stroke width, so the stroke, which is centred on the arc, is not
        // clipped at the edges.
        bounds.inset(paint.getStrokeWidth(), paint.getStrokeWidth());
        // Level 0 starts the arc at 0 degrees and level 2500 at 90 degrees. The sweep is always
        // 270 degrees, which leaves a quarter-circle gap.
        canvas.drawArc(bounds, 360f * getLevel() / 10000f, 270f, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Redraws on every level change, and returning true reports that the appearance changed.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the ring leaves most of its bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
