/*
 * A CheckBox that applies FontManager styling and, in the attribute constructor, a left compound
 * drawable whose size is taken from attributes.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.samsung.roomspeaker3.R;

public class CustomizedCheckBox extends CheckBox {
    protected FontManager helper;

    protected CustomizedCheckBox(Context context) {
        super(context);
    }

    public CustomizedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode()) {
        	// Font styling is skipped in edit mode, but the drawable below is still read and
        	// applied there.
        	helper = new FontManager(attrs, getContext(), this);
            helper.applyStyle();
        }
        
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.button_drawable);

        Drawable leftDrawable = styledAttributes.getDrawable(0);
        if (leftDrawable != null) {
            // Missing size attributes default to 0, which gives the drawable empty bounds and
            // makes it invisible.
            int width = styledAttributes.getDimensionPixelSize(1, 0);
            int height = styledAttributes.getDimensionPixelSize(2, 0);

            leftDrawable.setBounds(0, 0, width, height);
            this.setCompoundDrawables(leftDrawable, null, null, null);
        }

        styledAttributes.recycle();
    }

    /**
     * This constructor applies only the font; the drawable attributes are not read.
     */
    public CustomizedCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
        	helper = new FontManager(attrs, getContext(), this);
            helper.applyStyle();
        }
    }
}
