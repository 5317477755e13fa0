/*
 * A SeekBar whose thumb can be replaced from attributes with a square bitmap scaled to a given
 * size, plus an optional thumb offset.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.samsung.roomspeaker3.R;

public class CustomizedMusicSeekBar extends SeekBar {

    protected CustomizedMusicSeekBar(Context context) {
        super(context);
    }

    public CustomizedMusicSeekBar(Context context, AttributeSet attrs){
        super(context, attrs);
        applyThumbAttributes(context, attrs);
    }

    public CustomizedMusicSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyThumbAttributes(context, attrs);
    }

    private void applyThumbAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomizedSeekBar);

        Drawable thumb = typedArray.getDrawable(0);

        if (thumb != null) {
            // The scaled thumb is square with this side; 40 pixels apply when the size attribute
            // is absent.
            int thumbSize = typedArray.getDimensionPixelSize(1, 40);
            // The thumb attribute must resolve to a BitmapDrawable, or this cast throws.
            Bitmap bitmap = ((BitmapDrawable) thumb).getBitmap();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);
            thumb = new BitmapDrawable(getResources(), scaledBitmap);
            // The bounds come from the scaled bitmap, so they match the requested size at the
            // bitmap's density.
            thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
            this.setThumb(thumb);
            // Keeps the offset the superclass already computed when the offset attribute is
            // absent.
            this.setThumbOffset(typedArray.getDimensionPixelSize(2, this.getThumbOffset()));
        }

        typedArray.recycle();
    }
}
