/*
 * RelativeLayout whose drawable state adds the selected flag from its own field, so selector
 * backgrounds react to setSelected.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SelectableRelativeLayout extends RelativeLayout {

    private static final int[] selectedState = new int[]{android.R.attr.state_selected};
    private boolean selected = false;

    public SelectableRelativeLayout(Context context) {
        super(context);
    }

    public SelectableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One slot is reserved beyond the caller's request so the selected state fits when it is
        // merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (selected) {
            mergeDrawableStates(drawableState, selectedState);
        }

        return drawableState;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Drawable state is rebuilt only when the value actually changes, so repeated calls with
        // the same value do no extra work.
        if (this.selected != selected) {
            this.selected = selected;
            invalidate();
            refreshDrawableState();
        }
    }
}
