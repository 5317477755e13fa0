/*
 * Wraps the no-results box inside a container. setText changes the no-result message, and
 * setClickListener attaches to the search button. release clears both view references before the
 * base release, so afterwards the getters return null and the setters throw.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.ui.pages;

import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker3.R;

public class EmptySearchBox extends ViewWrapper {

	private CustomizedTextView noResultText;
	private CustomizedButton searchButton;

	public EmptySearchBox(ViewGroup container) {
		super(container);
		// Views are looked up once; the container must hold both ids, or the fields stay null.
		noResultText = (CustomizedTextView) container.findViewById(R.id.tv_no_result);
		searchButton = (CustomizedButton) container.findViewById(R.id.btn_search_music);
	}

	@Override
	public void setClickListener(View.OnClickListener listener) {
		getSearchButton().setOnClickListener(listener);
	}

	@Override
	public void setText(CharSequence text) {
		getNoResultText().setText(text);
	}

	public CustomizedButton getSearchButton() {
		return searchButton;
	}

	public CustomizedTextView getNoResultText() {
		return noResultText;
	}

	@Override
	public void release() {
		noResultText = null;
		searchButton = null;
		super.release();
	}
}
