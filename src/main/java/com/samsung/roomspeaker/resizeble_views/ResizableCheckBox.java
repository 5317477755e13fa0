/*
 * A check box that, when inflated from XML, applies FontManager styling (skipped in the layout
 * editor) and can show a left-hand icon. The icon comes from the button_drawable styleable: the
 * drawable at index 0 is sized by the dimensions at indexes 1 and 2.
 */
package com.samsung.roomspeaker.resizeble_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker._genwidget.FontManager;

public class ResizableCheckBox extends CheckBox {
    private FontManager resizer;

    /**
     * Built from code, so there are no attributes: no font styling and no icon are applied.
     */
    public ResizableCheckBox(Context context) {
        super(context);
    }

    public ResizableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResizer(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.button_drawable);
        Drawable icon = arr.getDrawable(0);
        if (icon != null) {
            // A missing width or height attribute defaults to 0, which gives a zero-size icon.
            icon.setBounds(0, 0, arr.getDimensionPixelSize(1, 0),
                    arr.getDimensionPixelSize(2, 0));
            setCompoundDrawables(icon, null, null, null);
        }
        // The TypedArray is returned to the pool only after all three values have been read.
        arr.recycle();
    }

    private void initResizer(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            resizer = new FontManager(attrs, context, this);
            resizer.applyStyle();
        }
    }
}
