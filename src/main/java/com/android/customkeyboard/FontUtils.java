package com.android.customkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.alnerel.tattoodesigns.materialdialog.MaterialDialog;
import com.alnerel.tattoodesigns.util.Logger;
import com.writeshayarionphoto.R;

public class FontUtils {

    /**
     * Show alert message with given title and message.
     *
     * @param activity activity
     * @param title    title
     * @param message  message
     */
    public static void showDialog(final Activity activity, String title, String message) {
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(title);
            builder.titleColor(ContextCompat.getColor(activity, R.color.colorAccent));
            builder.content(message);
            builder.cancelable(false);
            builder.positiveText(R.string.btn_ok);
            builder.positiveColor(ContextCompat.getColor(activity, R.color.bg_theme_system));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, MaterialDialog.DialogAction which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
            builder.build().show();
        } catch (Exception e) {
            Logger.logException(e);
        }


    }

    /**
     * Draws text in black onto a blank 200x80 bitmap and returns true only if at least one pixel
     * changed. Empty text draws nothing and yields false; null text throws at text.length().
     */
    public static boolean canRenderText(Context context, String text) {
        int api = Build.VERSION.SDK_INT;

        // screen density, used to scale the text size
        float density = context.getResources().getDisplayMetrics().density;

        // create a bitmap and prepare a canvas to draw with
        Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        // untouched copy to compare against after drawing
        Bitmap bitmapCompare = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        Canvas canvas = new Canvas(bitmap);

        // create a new paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0, 0, 0));
        // set text size to 14, scaled by the screen density
        paint.setTextSize((int) (14 * density));

        // draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        // y is the baseline. With bounds 120 wide and 20 tall, x = 40 and y = 50. Text wider than
        // 200 gives a negative x, and only the part inside the bitmap counts.
        int y = (bitmap.getHeight() + bounds.height()) / 2;

        canvas.drawText(text, x, y, paint);

        boolean canRender;
        if (api < 11) {
            // this is compat method for api level < 11
            canRender = !bitmapCompare.equals(bitmap);
        } else {
            // sameAs compares size, config and pixel data, so any drawn pixel makes the bitmaps
            // differ.
            canRender = !bitmapCompare.sameAs(bitmap);
        }

        // recycle both bitmaps
        bitmapCompare.recycle();
        bitmap.recycle();

        return canRender;
    }

}
