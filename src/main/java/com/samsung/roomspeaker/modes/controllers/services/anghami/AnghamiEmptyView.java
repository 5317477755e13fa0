/*
 * Empty-list view for the service's browse screens. clearView shows a service-specific message in
 * two cases and passes every other case to the base view, which uses this class's own layout with
 * an extra divider text view.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class AnghamiEmptyView extends EmptyView {
    /**
     * Set in setupViews and not read anywhere else in this class.
     */
    TextView divider;


    public AnghamiEmptyView(Context context) {
        this(context, null);
    }


    public AnghamiEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AnghamiEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void clearView(String searchType, String key) {
        boolean handled = false;
        if ("1".equals(searchType)) {
            if (key != null) {
                getTextView().setText(R.string.no_result);
                handled = true;
            }
        }
        
        if("3".equals(searchType)) {
            if("My Playlist".equalsIgnoreCase(key)) {
                getTextView().setText(R.string.anghami_no_playlists);
                handled = true;
            }
        }

        if (!handled) {
            super.clearView(searchType, key);
        }
    }


    @Override
    protected int layoutId() {
        return R.layout.anghami_empty_view;
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        // Looked up after the base setup; findViewById gives null if the layout lacks this view.
        divider = (TextView)findViewById(R.id.tv_divider);
    }
}
