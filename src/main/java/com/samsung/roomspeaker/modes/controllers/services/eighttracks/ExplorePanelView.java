/*
 * A panel inflated from the back/forward layout, whose back button, main button and arrow are set
 * together by setMode. setupViews finds the arrow view, and setMode relies on that having happened
 * first: with a null arrowView it would throw.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.roomspeaker._genwidget.dzaitsev.BackPanelView;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker3.R;

public class ExplorePanelView extends BackPanelView {
    /**
     * The same id that resId returns, exposed for callers outside the view.
     */
    public static final int backForwardButtonId = R.id.panel_back_forward;


    public enum PanelMode {
        SIMPLE,
        BACK_FORWARD,
        DEFAULT

    }


    private View arrowView;
    /**
     * Stays null until setMode is first called; getMode returns it as it is.
     */
    private PanelMode mode;

    public ExplorePanelView(final Context context) {
        this(context, null);
    }

    public ExplorePanelView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExplorePanelView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int resId() {
        return R.id.panel_back_forward;
    }

    @Override
    protected int layoutId() {
        return R.layout.v_panel_forward_back;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        this.arrowView = findViewById(R.id.arrow);
    }

    PanelMode getMode() {
        return this.mode;
    }

    void setMode(final PanelMode mode) {
        // A null mode becomes SIMPLE. SIMPLE hides the back button and arrow and makes the main
        // button unclickable without changing its visibility. BACK_FORWARD shows all three, and
        // any other mode, DEFAULT here, shows both buttons but hides the arrow.
        this.mode = CommonUtils.firstNonNull(mode, PanelMode.SIMPLE);
        switch (this.mode) {
            case SIMPLE:
                getBackButton().setVisibility(View.GONE);
                getButton().setClickable(false);
                this.arrowView.setVisibility(View.GONE);
                break;
            case BACK_FORWARD:
                getBackButton().setVisibility(View.VISIBLE);
                getButton().setVisibility(View.VISIBLE);
                getButton().setClickable(true);
                this.arrowView.setVisibility(View.VISIBLE);
                break;
            default:
                getBackButton().setVisibility(View.VISIBLE);
                getButton().setVisibility(View.VISIBLE);
                getButton().setClickable(true);
                this.arrowView.setVisibility(View.GONE);
                break;
        }
    }
}
