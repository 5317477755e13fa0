/*
 * Horizontal scroll view that passes each scroll position change to an optional listener after the
 * base class has handled it, so callers can follow horizontal scrolling.
 */
package com.samsung.roomspeaker.multichannel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class McHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnScrollListener scrollListener;

    public void setOnScrollChangeListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public McHorizontalScrollView(Context context) {
        super(context);
    }

    public McHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public McHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scroll changes get only the base behavior.
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }
}
