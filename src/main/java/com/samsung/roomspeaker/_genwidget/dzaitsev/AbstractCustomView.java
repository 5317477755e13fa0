/*
 * Base for compound widgets. Every constructor path ends in the three-argument one, which inflates
 * the subclass layout into this RelativeLayout and runs the subclass hooks. It then gives the view
 * the id from resId(). The TextPanel defaults here do nothing or return an empty string, and show
 * and hide change visibility only when it differs.
 */
package com.samsung.roomspeaker._genwidget.dzaitsev;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class AbstractCustomView extends RelativeLayout implements TextPanel {

    protected abstract void setupAttrs(final AttributeSet attrs);

    protected abstract int layoutId();

    protected abstract void setupViews();

    protected abstract int resId();

    public AbstractCustomView(final Context context) {
        this(context, null);
    }

    public AbstractCustomView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractCustomView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Inflation must come first so findViewById works in setupViews, and setupViews must run
        // before setupAttrs so attributes reach the found children. These hooks run before
        // subclass field initializers, so a subclass field set in setupViews must have no
        // initializer or it is overwritten afterwards.
        LayoutInflater.from(context).inflate(layoutId(), this, true);

        setDefaultValues();
        setupViews();
        setupAttrs(attrs);

        setId(resId());
    }

    @Override
    public void setDefaultValues() {
    }

    @Override
    public CharSequence getText() {
        return "";
    }

    @Override
    public void setText(final CharSequence text) {
    }

    public void setText(final int resId) {
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    /**
     * Divides by scaledDensity, so 30 px at a scaledDensity of 1.5 gives 20.
     */
    protected final float px2dp(float px) {
        return px / getContext().getResources().getDisplayMetrics().scaledDensity;
    }
}
