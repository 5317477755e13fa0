/*
 * A Spinner that tracks whether its dropdown is showing and tells a PopupCallback when it opens
 * and closes. Opening is caught in performClick. Closing is known only when onDropDownDismissed is
 * called from outside, because nothing in this class calls it.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Spinner;

public class CustomizedSpinner extends Spinner {

    private PopupCallback eventsListener;

    public CustomizedSpinner(Context context) {
        super(context);
    }

    public CustomizedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the dropdown's vertical offset to the spinner's layout height, so the list opens below
     * the spinner, but only on API 16 or later.
     */
    private void updateDropDownOffset() {
        // Requires layout params, so setSpinnerEventsListener must be called after the view has
        // them.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (Build.VERSION.SDK_INT >= 16) {
            setDropDownVerticalOffset(lp.height);
        }
    }

    private boolean dropDownShown = false;

    @Override
    public boolean performClick() {
        // Set and reported before the superclass opens the popup, so the listener hears of the
        // opening first.
        dropDownShown = true;
        if (eventsListener != null) {
            eventsListener.onPopupOpened();
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(PopupCallback onEventsListener) {
        this.eventsListener = onEventsListener;
        updateDropDownOffset();
    }

    public void onDropDownDismissed() {
        // Stays true until this is called, so isDropDownShowing depends on the owner reporting
        // each dismissal.
        dropDownShown = false;
        if (eventsListener != null) {
            eventsListener.onPopupClosed();
        }
    }

    public boolean isDropDownShowing() {
        return dropDownShown;
    }
}
