/*
 * A VolumeSeekBar that can replace its thumb from attributes with a square bitmap scaled to a
 * given size and can set the thumb offset.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker.speaker.widget.VolumeSeekBar;

public class CustomizedSeekBar extends VolumeSeekBar {

    protected CustomizedSeekBar(Context context) {
        super(context);
    }

    public CustomizedSeekBar(Context context, AttributeSet attrs){
        super(context, attrs);
        applyThumbAttributes(context, attrs);
    }

    public CustomizedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyThumbAttributes(context, attrs);
    }

    private void applyThumbAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomizedSeekBar);

        Drawable thumb = typedArray.getDrawable(0);
        if (thumb != null) {
            // The thumb becomes a square of this many pixels, 40 when the attribute is missing.
            int thumbSize = typedArray.getDimensionPixelSize(1, 40);
            // Works only when the thumb resource is a BitmapDrawable; any other drawable type
            // throws here.
            Bitmap bitmap = ((BitmapDrawable) thumb).getBitmap();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);

            thumb = new BitmapDrawable(getResources(), scaledBitmap);
            // The bounds come from the new drawable's intrinsic size after scaling, not from the
            // original resource.
            thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());

            this.setThumb(thumb);
            // Set after setThumb so the attribute, or the current offset as the fallback, is the
            // value that stays.
            this.setThumbOffset(typedArray.getDimensionPixelSize(2, this.getThumbOffset()));
        }
        typedArray.recycle();
    }
}
