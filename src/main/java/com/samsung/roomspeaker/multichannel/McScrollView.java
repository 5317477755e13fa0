/*
 * Vertical ScrollView that only adds the three standard view constructors and changes no scrolling
 * behavior.
 */
package com.samsung.roomspeaker.multichannel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class McScrollView extends ScrollView {

    public McScrollView(Context context) {
        super(context);
    }

    public McScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
