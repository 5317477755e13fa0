/*
 * Empty-list view for the Juke service that uses juke_logo as its picture and shows it only when
 * clearView gets code "1" together with a non-null query key.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class JukeEmptyView extends EmptyView {

    public JukeEmptyView(Context context) {
        this(context, null);
    }

    public JukeEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JukeEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getPicture().setBackgroundResource(R.drawable.juke_logo);
    }

    @Override
    public void clearView(String code, String queryKey) {
        // A non-null but empty queryKey also counts, so code "1" shows the picture even without
        // search text.
        boolean isQueryOkAndEmpty = JukeMenuCodes.CODE_ONE.equals(code) && queryKey != null;
        getPicture().setVisibility(isQueryOkAndEmpty ? VISIBLE : GONE);
    }

    @Override
    protected int layoutId() {
        return R.layout.image_view;
    }

}
