/*
 * Supplies the Tidal layout for the shared empty-list view and shows a no-result message for the
 * no-result list type. Every other case falls back to the base view's handling.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class TidalEmptyView extends EmptyView {
    TextView divider;

    /**
     * Both shorter constructors chain to the three-argument one, with null attributes and theme 0.
     */
    public TidalEmptyView(Context context) {
        this(context, null);
    }

    public TidalEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TidalEmptyView(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
    }

    @Override
    protected int layoutId() {
        return R.layout.tidal_empty_view;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The text view is looked up after the base setup has run.
        divider = (TextView) findViewById(R.id.tv_divider);
    }

    @Override
    public void clearView(String type, String title) {
        // Type "6" with a non-null title shows the no-result text; a null title or any other type
        // goes to the base handling.
        if (TidalConstants.TYPE_NO_RESULT.equals(type) && title != null) {
            getTextView().setText(R.string.no_result);
        } else {
            super.clearView(type, title);
        }
    }
}
