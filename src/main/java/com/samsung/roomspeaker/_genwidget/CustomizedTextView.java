/*
 * A TextView that applies FontManager styling, a fixed 1.2 line-spacing multiplier, and optional
 * left and right compound drawables that share one width and height taken from attributes.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker3.R;

public class CustomizedTextView extends TextView {

    /**
     * Package-visible and null in edit mode and for the one-argument constructor.
     */
    FontManager helper;

    public CustomizedTextView(Context context) {
        super(context);
    }

    public CustomizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode()) {
            helper = new FontManager(attrs, getContext(), this);
            helper.applyStyle();
        }
        // Runs even in edit mode, so the line spacing and drawables appear in previews while the
        // font does not.
        applyAttributes(context, attrs);
    }

    public CustomizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!this.isInEditMode()) {
            helper = new FontManager(attrs, getContext(), this);
            helper.applyStyle();
        }

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.button_drawable);

        final Drawable leftDrawable = styledAttributes.getDrawable(0);
        final Drawable rightDrawable = styledAttributes.getDrawable(3);

        // Applies to every instance built from attributes and replaces any line spacing set in
        // XML, since it runs after the superclass reads its attributes.
        this.setLineSpacing(0, 1.2f);

        if (leftDrawable != null || rightDrawable != null) {
            final int drawableWidth = styledAttributes.getDimensionPixelSize(1, 0);
            // Both drawables take the same size; a missing attribute gives 0 and leaves that
            // drawable invisible.
            final int drawableHeight = styledAttributes.getDimensionPixelSize(2, 0);

            if (leftDrawable != null) {
                leftDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
            }
            if (rightDrawable != null) {
                rightDrawable.setBounds(0, 0, drawableWidth, drawableHeight);
            }

            // Top and bottom are passed as null, which clears any top or bottom compound drawable
            // set earlier.
            setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        }

        styledAttributes.recycle();
    }
}
