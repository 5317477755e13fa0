/*
 * ViewFlipper that reports the displayed child index to one listener after every change made
 * through setDisplayedChild, which the framework's next and previous calls also use.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class ViewFlipperWithPageListener extends ViewFlipper {

    public interface PageChangeListener {
        public void onPageChanged(int newPage);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setViewFlipperPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    private PageChangeListener pageListener;

    public ViewFlipperWithPageListener(Context context) {
        super(context);
    }

    public ViewFlipperWithPageListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);

        // Notifies after the change, with the index the flipper settled on. ViewFlipper wraps
        // out-of-range values, so with 3 children a request for 3 reports 0 and a request for -1
        // reports 2.
        notifyPageChanged();
    }

    private void notifyPageChanged() {
        if (pageListener != null) {
            pageListener.onPageChanged(getDisplayedChild());
        }
    }
}
