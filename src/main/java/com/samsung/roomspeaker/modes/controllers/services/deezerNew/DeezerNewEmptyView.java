/*
 * An empty-list view for Deezer pages that inflates deezer_empty_view and keeps a handle on its
 * divider text. When the record count is exactly "9" it shows the rdio_no_artist_album string;
 * otherwise it hides that text and lets the base EmptyView clear itself.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class DeezerNewEmptyView extends EmptyView {

    /**
     * Looked up from R.id.tv_divider in setupViews, so it stays null until setupViews has run.
     */
    TextView dividerView;

    public DeezerNewEmptyView(Context context) {
        this(context, null);
    }

    public DeezerNewEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeezerNewEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int layoutId() {
        return R.layout.deezer_empty_view;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        dividerView = (TextView) findViewById(R.id.tv_divider);
    }

    @Override
    public void clearView(String numRecords, String key) {
        // Only the exact string "9" takes this branch. Null or any other value, such as "09",
        // hides the text and defers to the base clearView with the same arguments.
        if ("9".equals(numRecords)) {
            getTextView().setVisibility(View.VISIBLE);
            getTextView().setText(R.string.rdio_no_artist_album);
        } else {
            getTextView().setVisibility(View.GONE);
            super.clearView(numRecords, key);
        }
    }

}
