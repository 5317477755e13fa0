/*
 * A ScrollView whose height is capped at a pixel value read from attributes; content taller than
 * the cap scrolls inside it.
 */
package com.samsung.roomspeaker._genwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.samsung.roomspeaker3.R;

public class CustomizedMaxHeightScrollView extends ScrollView {

    /**
     * Applied, in pixels, only when attributes are present but the max-height attribute is
     * missing.
     */
    private final int defaultMaxHeight = 10;
    /**
     * Stays 0 for the one-argument constructor, for null attributes, and in edit mode, which caps
     * the height at 0.
     */
    private int maxHeight;

    public CustomizedMaxHeightScrollView(Context context) {
        super(context);
    }

    public CustomizedMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public CustomizedMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!this.isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    @TargetApi(21)
    public CustomizedMaxHeightScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        if (!this.isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            maxHeight = ta.getDimensionPixelSize(0, defaultMaxHeight);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Replaces the parent's height constraint outright, so even an exact or unconstrained
        // height becomes at most maxHeight; for example, with 300 pixels of content and a cap of
        // 200, the view is 200 tall and scrolls.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
