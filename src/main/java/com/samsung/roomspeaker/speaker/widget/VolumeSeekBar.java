/*
 * SeekBar whose progress moves only when a gesture starts on the thumb, whose hit area is widened
 * by the dimen_10dp dimension. A press anywhere else does not make the progress jump. On release
 * it reports through TouchListener whether the touch landed left of the thumb (false) or right of
 * it (true). draggingTouched records a drag from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and
 * only those drag events reach the SeekBar handling. The drawable stored by the setThumb override
 * is read on every touch, so a thumb must be set before touches arrive.
 */
package com.samsung.roomspeaker.speaker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

public class VolumeSeekBar extends SeekBar {

    /**
     * setThumb keeps this in sync, so hit tests and edge checks read the current thumb bounds.
     */
    Drawable thumb;
    private boolean draggingTouched;
    private TouchListener touchListener;
    private Context context;

    public VolumeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VolumeSeekBar(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    /**
     * Returns the thumb drawable last set on this seek bar.
     */
    public Drawable getSeekBarThumb() {
        return thumb;
    }

    protected boolean isTouchOnThumb(MotionEvent event) {
        int offset = ScreenUtils.getDimenPixelSize(context, R.dimen.dimen_10dp);
        // copyBounds returns a new Rect, so widening it leaves the drawable untouched. Example:
        // bounds 100..140 with a 20px offset accept x from 80 to 160.
        Rect rect = getSeekBarThumb().copyBounds();
        rect.left -= offset;
        rect.top -= offset;
        rect.right += offset;
        rect.bottom += offset;
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retvalue = true;
        // A disabled bar gets plain SeekBar handling.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        int thumbLeft = thumb.getBounds().left;
        int thumbRight = thumb.getBounds().right;
        float exactTouchXPos = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press off the thumb still returns true (the initial retvalue), so the rest of
                // the gesture, including ACTION_UP, keeps arriving here.
                if (isTouchOnThumb(event)) {
                    draggingTouched = true;
                    retvalue = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (draggingTouched) {
                    draggingTouched = false;
                    retvalue = super.onTouchEvent(event);
                } else {
                    // The edge checks use the unwidened thumb bounds; x at or left of thumbLeft
                    // counts as the low edge, x beyond thumbRight as the high edge, and anything
                    // between gives no callback.
                    retvalue = false;
                    if (touchListener != null) {
                        if (exactTouchXPos <= thumbLeft) {
                            touchListener.onEdgeTouched(false);
                        } else if (exactTouchXPos > thumbRight) {
                            touchListener.onEdgeTouched(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingTouched) {
                    // Moves of a gesture that began off the thumb are consumed without changing
                    // progress.
                    retvalue = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Clears the drag flag so that the next gesture starts fresh.
                draggingTouched = false;
                retvalue = super.onTouchEvent(event);
                break;
            default:
                retvalue = super.onTouchEvent(event);
                break;
        }
        return retvalue;
    }

    public void setProgressBarTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * isMax is true for a release right of the thumb and false for one at or left of its left
     * edge.
     */
    public interface TouchListener {
        public void onEdgeTouched(boolean isMax);
    }
}
