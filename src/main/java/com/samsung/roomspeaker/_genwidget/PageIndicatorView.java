/*
 * Row of radio-button bullets that marks the current page, built from XML attributes. The
 * constructor reads the bullet count, clickability and bullet size, inflates that many bullets and
 * checks the first one. Selection moves by index through setChecked, which ignores indexes with no
 * bullet, so stepping past either end leaves the selection unchanged. When bullets are clickable,
 * a tap reports the bullet and its position to the registered listener. That listener is dropped
 * again when the view leaves the window.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.samsung.roomspeaker.common.ui.util.ResourceUtils;
import com.samsung.roomspeaker3.R;

public class PageIndicatorView extends RadioGroup {
    /**
     * Shared by all clickable bullets. The index comes from the bullet's current position among
     * the children.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (indicatorClickListener != null) {
                indicatorClickListener.onIndicatorClick(v, indexOfChild(v));
            }
        }
    };
    private final boolean clickable;

    public interface IndicatorClickListener {
        public void onIndicatorClick(View v, int index);
    }

    private IndicatorClickListener indicatorClickListener;
    private int indicatorHeight;
    private int indicatorWidth;


    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.page_indicator);
        // Styleable entries are read by position: 0 is the count, 1 clickable, 2 width and 3
        // height. The count defaults to 0 and clickable to false when absent.
        final Integer indicatorsAmount = a.getInt(0, 0);
        clickable = a.getBoolean(1, false);

        // Width and height each fall back to the dimen_9dp size when not given.
        int indicatorSize = (int) ResourceUtils.getDimensionPixelSize(getContext(), R.dimen.dimen_9dp);
        indicatorWidth = a.getDimensionPixelSize(2, indicatorSize);
        indicatorHeight = a.getDimensionPixelSize(3, indicatorSize);

        createIndicators(indicatorsAmount, clickable);

        // With zero bullets there is no child 0, so nothing is checked.
        setChecked(0);

        a.recycle();
    }

    public void setChecked(int index) {
        // An out-of-range index gives a null child and is ignored. For example, with 3 bullets and
        // index 2 checked, selectNext asks for 3 and nothing changes.
        if (null != getChildAt(index)) {
            check(getChildAt(index).getId());
        }
    }

    public void selectNext() {
        int currentIndex = getCheckedIndex();
        setChecked(currentIndex + 1);
    }

    public void selectPrevious() {
        int currentIndex = getCheckedIndex();
        setChecked(currentIndex - 1);
    }

    public void selectIndex(int index) {
        setChecked(index);
    }

    public int getCheckedIndex() {
        // With nothing checked the id is -1, findViewById returns null and indexOfChild gives -1,
        // so selectNext then checks bullet 0.
        return indexOfChild(findViewById(getCheckedRadioButtonId()));
    }

    public void setIndicatorClickListener(IndicatorClickListener indicatorClickListener) {
        this.indicatorClickListener = indicatorClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A listener set before detaching has to be set again after the view is reattached.
        setIndicatorClickListener(null);
        super.onDetachedFromWindow();
    }

    private void createIndicators(Integer indicatorsAmount, boolean clickable) {
        for (int i = 0; i < indicatorsAmount; i++) {
            // Inflating into this appends one bullet, which is then found at the last position.
            View.inflate(getContext(), R.layout.indicator_layout, this);
            RadioButton bullet = (RadioButton) getChildAt(getChildCount() - 1);
            if (null == bullet) {
                break;
            }
            bullet.setClickable(clickable);
            // The size is written into the bullet's existing layout params, which it reads at its
            // next layout pass.
            RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) bullet.getLayoutParams();
            layoutParams.width = indicatorWidth;
            layoutParams.height = indicatorHeight;
            if (clickable) {
                bullet.setOnClickListener(itemClickListener);
            }
            bullet.setBackgroundResource(R.drawable.navi_selector);
        }
    }

    /**
     * Appends the given number of bullets after any that are already present; existing bullets are
     * not removed.
     */
    public void setIndicatorAmount(Integer indicatorsAmount) {
        createIndicators(indicatorsAmount, clickable);
    }

}
