/*
 * Empty-state view for the Deezer lists: it inflates its own layout, looks up an extra divider
 * text view once the base views exist, and swaps in its own message for one list id while every
 * other list keeps the base class's empty text.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class DeezerEmptyView extends EmptyView {

    TextView divider;

    public DeezerEmptyView(Context context) {
        this(context, null);
    }

    public DeezerEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeezerEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int layoutId() {
        return R.layout.deezer_empty_view;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Runs after super.setupViews, so the layout returned by layoutId is already inflated and
        // can be searched.
        divider = (TextView) findViewById(R.id.tv_divider);
    }

    @Override
    public void clearView(String listId, String searchKey) {
        // List "2" shows its own empty text instead of the default one
        if ("2".equals(listId)) {
            getTextView().setText(R.string.rdio_no_artist_album);
        }else{
            super.clearView(listId, searchKey);
        }
    }

}
