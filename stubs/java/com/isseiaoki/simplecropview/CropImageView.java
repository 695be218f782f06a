// Stand-in for the crop view library's CropImageView (the library is not served): an ImageView whose crop frame is the centred frame of the mode's ratio.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        private final int width;
        private final int height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private Bitmap source;
    private CropMode cropMode = CropMode.FREE;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
    }

    /** The stand-in draws no handles. */
    public void setHandleShowMode(ShowMode mode) {
    }

    /** The stand-in draws no guides. */
    public void setGuideShowMode(ShowMode mode) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** Turns the image a quarter turn, clockwise for a positive angle. */
    public void rotateImage(RotateDegrees degrees) {
        if (source == null) {
            return;
        }
        // The library turns the shown image and its frame, animated by default; this stub replaces
        // the bitmap at once with a turned ARGB_8888 copy.
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] turned = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = degrees.getValue() > 0 ? x * height + (height - 1 - y) : (width - 1 - x) * height + y;
                turned[index] = pixels[y * width + x];
            }
        }
        source = Bitmap.createBitmap(turned, height, width, Bitmap.Config.ARGB_8888);
        super.setImageBitmap(source);
    }

    /** Decodes the uri's image on the calling thread and reports the outcome to the callback. */
    public void startLoad(Uri sourceUri, LoadCallback callback) {
        // The library loads on a background thread; this stub blocks the caller while decoding.
        try (InputStream input = getContext().getContentResolver().openInputStream(sourceUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image: " + sourceUri);
            }
            setImageBitmap(bitmap);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /** The crop frame of the (rotated) image: all of it in FREE mode, else the largest centred frame of the mode's ratio. */
    public Bitmap getCroppedBitmap() {
        // FREE mode returns the source bitmap itself here, where the library cuts a new bitmap to
        // the frame the user set.
        if (source == null || cropMode == CropMode.FREE) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if ((long) width * cropMode.height > (long) height * cropMode.width) {
            width = height * cropMode.width / cropMode.height;
        } else {
            height = width * cropMode.height / cropMode.width;
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }
}
