/*
 * A SlidingDrawer exposed as a Checkable, where checked means closed and unchecked means open.
 * setChecked and toggle start the drawer animation. The drawer registers itself as its own open
 * and close listener, and those callbacks report the resulting checked state to an optional
 * OnCheckChangedListener. Changing state therefore notifies the listener only after the animation
 * ends, not when setChecked is called.
 */
package com.samsung.roomspeaker._genwidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Checkable;
import android.widget.SlidingDrawer;

import com.samsung.roomspeaker3.R;

public class CustomizeSlidingDrawer extends SlidingDrawer implements Checkable,
        SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {
    OnCheckChangedListener checkChangedListener;
    private SlidingDrawer slidingDrawer;

    public interface OnCheckChangedListener {
        public abstract void onCheckChanged(View view, boolean isChecked);

    }

    public CustomizeSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself here means a caller that sets its own open or close listener replaces
        // these and stops the check-change callbacks.
        setOnDrawerCloseListener(this);
        setOnDrawerOpenListener(this);
    }

    /**
     * @see android.widget.Checkable#setChecked(boolean)
     */
    @Override
    public void setChecked(boolean checked) {
        // Acts only when the current state differs from the one requested; for example,
        // setChecked(true) on a closed drawer does nothing and fires no callback.
        if (!isOpened() != checked) {
            if (checked) {
                animateClose();
            } else {
                animateOpen();
            }
        }
    }

    @Override
    public void toggle() {
        if (!isOpened()) {
            animateOpen();
        } else {
            animateClose();
        }
    }

    /**
     * @see android.widget.Checkable#isChecked()
     */
    @Override
    public boolean isChecked() {
        return !isOpened();
    }

    @Override
    public void onDrawerClosed() {
        if (checkChangedListener != null) {
            // Reports true here, because a closed drawer counts as checked.
            checkChangedListener.onCheckChanged(this, isChecked());
        }
    }

    @Override
    public void onDrawerOpened() {
        if (checkChangedListener != null) {
            checkChangedListener.onCheckChanged(this, isChecked());
        }
    }

    /**
     * Changes only the background and leaves the open or closed state untouched.
     */
    public void setSlidingDrawerEnable(Boolean mIsChecked) {
        if (mIsChecked) {
            setBackgroundResource(R.drawable.switch_button_bg_on);
        } else {
            setBackgroundResource(R.drawable.switch_button_bg_off);
        }
    }

    public OnCheckChangedListener getOnCheckChangedListner() {
        return checkChangedListener;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        checkChangedListener = listener;
    }

    /**
     * Expands this drawer's touch area to the left and right.
     *
     * @param fromView view used to post the update
     * @param leftPixel pixels added on the left
     * @param rightPixel pixels added on the right
     */
    public void expandTouchArea(View fromView, final int leftPixel, final int rightPixel) {

        if (fromView != null) {
            // Posting defers the work until after the current layout pass, so getHitRect reads
            // real bounds instead of zeros.
            fromView.post(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    final CustomizeSlidingDrawer toggle = CustomizeSlidingDrawer.this;
                    toggle.getHitRect(rect);
                    rect.left -= leftPixel;
                    // Only the horizontal edges grow; for example, leftPixel 20 and rightPixel 20
                    // widen a 100-pixel hit rect to 140.
                    rect.right += rightPixel;

                    TouchDelegate delegate = new TouchDelegate(rect, toggle);

                    // The parent holds a single TouchDelegate, so this replaces any delegate set
                    // on it before.
                    if (View.class.isInstance(toggle.getParent())) {
                        ((View) toggle.getParent()).setTouchDelegate(delegate);
                    }
                }
            });
        }
    }
}
