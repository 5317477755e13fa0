package com.samsung.roomspeaker._genwidget.customlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A list row that wraps the adapter's own row view as its first child.
 */
public class CustomListItemLayout extends FrameLayout {

    public CustomListItemLayout(Context context) {
        super(context);
    }

    public CustomListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
