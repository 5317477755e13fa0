/*
 * Shows an empty-list placeholder with the Juke logo, built on the shared EmptyView and its
 * image_view layout.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class JukeNewEmptyView extends EmptyView {
    public JukeNewEmptyView(Context context) {
        this(context, null);
    }

    public JukeNewEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JukeNewEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getPicture().setBackgroundResource(R.drawable.juke_logo);
    }

    @Override
    public void clearView(String page, String title) {
        // The logo is visible only when the page equals the secondary code "4" and a title is
        // given. For example, page "5" or a null title hides it.
        boolean visible = JukeNewLabels.CODE_4_SECONDARY.equals(page) && title != null;
        getPicture().setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected int layoutId() {
        return R.layout.image_view;
    }
}
