/*
 * A CheckedTextView that applies FontManager styling from its attributes, except in edit mode and
 * in the one-argument constructor.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class CustomizedCheckedTextView extends CheckedTextView {
    
    private FontManager helper;
    
    public CustomizedCheckedTextView(Context context) {
        super(context);
    }

    public CustomizedCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(context, attrs);
    }

    public CustomizedCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHelper(context, attrs);
    }

    private void initHelper(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            helper = new FontManager(attrs, context, this);
            helper.applyStyle();
        }
    }
}
