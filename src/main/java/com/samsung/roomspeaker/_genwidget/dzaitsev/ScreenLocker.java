/*
 * Full-size overlay that keeps touches from reaching what lies beneath while shown, and can show a
 * wait text. hide() does nothing, so the overlay goes away only through hideLock(). show, showLock
 * and setProgressVisible all make it visible.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker3.R;

public class ScreenLocker extends AbstractCustomView {

    public static final int SCREEN_LOCK_ID = R.id.screen_lock;


    private View waitView;

    public ScreenLocker(final Context context) {
        this(context, null);
    }

    public ScreenLocker(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenLocker(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);

        // Clickable so the overlay consumes touches, and FILL_PARENT in both directions so it
        // covers its whole parent.
        setClickable(true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    protected int layoutId() {
        return R.layout.v_screen_lock;
    }

    @Override
    protected int resId() {
        return R.id.screen_lock;
    }

    @Override
    protected void setupViews() {
        waitView = findViewById(R.id.wait_progress_text);
    }

    @Override
    protected void setupAttrs(final AttributeSet attrs) {
    }

    @Override
    public void hide() {
        // the lock is only hidden through hideLock()
    }

    @Override
    public void show() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Always makes the lock itself visible first, so setProgressVisible(false) shows the lock
     * without the wait text rather than hiding it. waitView is skipped if the layout lacks it.
     */
    public void setProgressVisible(final boolean isVisible) {
        if (getVisibility() != View.VISIBLE)
            setVisibility(VISIBLE);
        if (waitView != null) {
            if (isVisible)
                waitView.setVisibility(VISIBLE);
            else
                waitView.setVisibility(GONE);
        }
    }

    public void hideLock() {
        setVisibility(GONE);
    }

    public void showLock() {
        setVisibility(VISIBLE);
    }
}
