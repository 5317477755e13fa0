/*
 * Empty-list view for SiriusXM that adds a title line above the base message and chooses the text
 * by tab key and content name. The controller calls clearView with the current tab key and content
 * name each time a list arrives. Search with a name shows only the no-result message, and the
 * browse tab's Channels and Shows lists show their own title and message. Anything else hides the
 * title and leaves the text to the base view.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class SiriusXMEmptyView extends EmptyView {

    TextView emptyTitleView;
    TextView dividerView;

    public SiriusXMEmptyView(Context context) {
        this(context, null);
    }

    public SiriusXMEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SiriusXMEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setupViews() {
        // The extra title and divider views are looked up after the base setup runs.
        super.setupViews();
        emptyTitleView = (TextView) findViewById(R.id.empty_title);
        dividerView = (TextView) findViewById(R.id.tv_divider);
    }

    @Override
    protected int layoutId() {
        return R.layout.sirius_empty_view;
    }

    @Override
    public void clearView(String type, String name) {
        // For example, type "3" with name "Shows" shows the shows title and message, while type
        // "3" with name "Recent" falls through to the base view.
        if (SiriusXMCategories.TYPE_SEARCH.equals(type) && name != null) {
            emptyTitleView.setVisibility(View.GONE);
            getTextView().setText(R.string.no_result);
        } else if (SiriusXMCategories.TYPE_BROWSE.equals(type) && SiriusXMCategories.CHANNELS.equals(name) && name != null) {
            emptyTitleView.setVisibility(View.VISIBLE);
            emptyTitleView.setText(R.string.channels_empty_title);
            getTextView().setText(R.string.channels_empty_msg);
        } else if (SiriusXMCategories.TYPE_BROWSE.equals(type) && SiriusXMCategories.SHOWS.equals(name) && name != null) {
            emptyTitleView.setVisibility(View.VISIBLE);
            emptyTitleView.setText(R.string.shows_empty_title);
            getTextView().setText(R.string.shows_empty_msg);
        } else {
            emptyTitleView.setVisibility(View.GONE);
            super.clearView(type, name);
        }

    }
}
