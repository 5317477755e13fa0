/*
 * Empty-state view for service lists. It swaps in its own text for the id "2" and otherwise defers
 * to the base EmptyView.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.dzaitsev.EmptyView;
import com.samsung.roomspeaker3.R;

public class RhapsodyEmptyView extends EmptyView {

	public RhapsodyEmptyView(Context context) {
		this(context, null);
	}
	
	public RhapsodyEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RhapsodyEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected int layoutId() {
		return R.layout.deezer_empty_view;
	}
	
	TextView dividerView;
	
	@Override
	protected void setupViews() {
		super.setupViews();
		// Looked up after the base views are set up.
		dividerView = (TextView)findViewById(R.id.tv_divider);
	}
	
	@Override
	public void clearView(String id, String content) {
		// "2".equals(id) also copes with a null id, which goes to the parent.
		if ("2".equals(id)) {
			getTextView().setText(R.string.rdio_no_artist_album);
		} else {
			super.clearView(id, content);
		}
	}

	@Override
	public void resetContent(String id, String content, String message) {
		// Other ids get no change here. For "2", the query message is put into the found-nothing
		// string with String.format.
		if ("2".equals(id)) {
			String text = String.format(getContext().getResources().getString(R.string.found_nothing_to_query), message);
			getTextView().setText(text);
		}
	}
}
