/*
 * Shows an image like its base view and, through one optional listener, reports every image set by
 * resource, drawable or bitmap as a Bitmap. Each setter first hands the image to the base class,
 * then converts it with drawableToBitmap where needed and calls the listener. With no listener
 * set, the setters behave like the base ones.
 */
package com.samsung.roomspeaker.player.view.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.samsung.roomspeaker._genwidget.InternetImageView;

public class LinkedImageView extends InternetImageView {
    /**
     * Only one listener is held; a new call to setOnImageChangedListener replaces it, and null
     * stops the callbacks.
     */
    private OnImageChangedListener imageChangedListener;

    public void setOnImageChangedListener(OnImageChangedListener onImageChangedListener) {
        this.imageChangedListener = onImageChangedListener;
    }

    public interface OnImageChangedListener {
        void onImageChanged(Bitmap bitmap);
    }

    public LinkedImageView(Context context) {
        super(context);
    }

    public LinkedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // A resId of 0 is reported as a null bitmap instead of being looked up as a resource.
        if (this.imageChangedListener != null) {
            this.imageChangedListener.onImageChanged(
                    resId == 0 ? null : drawableToBitmap(this.getResources().getDrawable(resId)));
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable is not reported at all, whereas setImageBitmap passes a null bitmap on
        // to the listener.
        if (this.imageChangedListener != null && drawable != null) {
            this.imageChangedListener.onImageChanged(drawableToBitmap(drawable));
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (this.imageChangedListener != null) {
            this.imageChangedListener.onImageChanged(bm);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable hands back the bitmap it already holds, so nothing is drawn in that
        // case.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else {
            // Other drawables are drawn at their intrinsic size; a drawable without one (width or
            // height not positive) is drawn into a single pixel.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                                         Math.max(1, drawable.getIntrinsicHeight()),
                                         Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds match the canvas so the drawable fills the whole bitmap, e.g. a 48x48
            // intrinsic size gives a 48x48 bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
