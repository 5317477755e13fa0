/*
 * Stateless bitmap and color helpers: scaling, averaging a bitmap to one color, clamping a color's
 * saturation and brightness, cropping to a circle and adding a blurred edge. Each drawing helper
 * returns a new bitmap and does not change its input, except scaleBitmap, which may recycle its
 * source.
 */
package com.samsung.roomspeaker.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtils {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Returns a copy scaled by scaleDown, e.g. 400x300 at 0.5 gives 200x150. Unless the source itself
     * is returned, any factor other than exactly 1 recycles the original, so callers must not use
     * the source bitmap afterwards.
     */
    public static Bitmap scaleBitmap(Bitmap original, float scaleDown) {

        int scaledWidth = (int) (original.getWidth() * scaleDown);
        int scaledHeight = (int) (original.getHeight() * scaleDown);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(original, scaledWidth,
                scaledHeight, true);
        if (scaleDown != 1 && scaledBitmap != original && !original.isRecycled()) {
            original.recycle();
        }

        return scaledBitmap;
    }

    /**
     * Scaling down to a single pixel with filtering blends the whole image into one ARGB color,
     * which is returned.
     */
    public static int getAverageColor(Bitmap bitmap) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);

        return scaledBitmap.getPixel(0, 0);
    }

    /**
     * Keeps the hue but clamps saturation and value into the range 0.72 to 0.8; for example,
     * saturation 0.3 becomes 0.72 and value 0.95 becomes 0.8.
     */
    public static int clampHsvColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        float s = Math.max(Math.min(hsv[1], 0.8f), 0.72f);
        float v = Math.max(Math.min(hsv[2], 0.8f), 0.72f);

        hsv[1] = s;
        hsv[2] = v;
        return Color.HSVToColor(hsv);
    }

    /**
     * Returns a square bitmap whose side is the longer edge, showing the image only inside the
     * inscribed circle and leaving it transparent outside.
     */
    public static Bitmap toCircle(Context context, Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int diameter = bitmapWidth > bitmapHeight ? bitmapWidth : bitmapHeight;

        Bitmap output = Bitmap.createBitmap(diameter, diameter,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, diameter, diameter);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(0xFFFFFFFF);

        // A white oval is drawn first, then the bitmap with SRC_IN, so the bitmap appears only
        // where the oval's pixels are.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawOval(rectF, paint);

        if (bitmapWidth == bitmapHeight) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        } else {
            float x = 0;
            float y = 0;

            // Centres a non-square image on the shorter axis; for example, 100x60 gives diameter
            // 100 and y = 20. The subtraction and halving use integers, so an odd difference loses
            // half a pixel.
            if (diameter > bitmapWidth) {
                x = (diameter - bitmapWidth) / 2;
            } else if (diameter > bitmapHeight) {
                y = (diameter - bitmapHeight) / 2;
            }

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, x, y, paint);
        }

        return output;
    }

    /**
     * Returns a new bitmap, 20 px wider on each side, with bmp drawn at (20, 20) through a 10 px blur
     * mask so that its soft edge fits.
     */
    public static Bitmap blur(Bitmap bmp) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth() + 40, bmp.getHeight() + 40,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        BlurMaskFilter filter = new BlurMaskFilter(
                10f,
                BlurMaskFilter.Blur.NORMAL);
        Paint paint = new Paint();
        paint.setMaskFilter(filter);
        canvas.drawBitmap(bmp, 20, 20, paint);

        return output;
    }
}
