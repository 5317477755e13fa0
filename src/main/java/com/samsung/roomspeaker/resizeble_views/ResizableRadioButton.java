/*
 * A radio button that applies FontManager styling and, when the button_drawable styleable supplies
 * a drawable at index 0, shows it on the left. The icon is sized by the dimensions at indexes 1
 * and 2.
 */
package com.samsung.roomspeaker.resizeble_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker._genwidget.FontManager;

public class ResizableRadioButton extends RadioButton {
    private FontManager resizer;

    /**
     * Code-built buttons get neither styling nor an icon.
     */
    public ResizableRadioButton(Context context) {
        super(context);
    }

    public ResizableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the check box, styling is created here whether or not the view is in edit mode.
        resizer = new FontManager(attrs, context, this);
        resizer.applyStyle();
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.button_drawable);
        Drawable icon = arr.getDrawable(0);
        if (icon != null) {
            // A missing dimension falls back to 0 pixels.
            icon.setBounds(0, 0, arr.getDimensionPixelSize(1, 0),
                    arr.getDimensionPixelSize(2, 0));
            setCompoundDrawables(icon, null, null, null);
        }
        arr.recycle();
    }
}
