/*
 * Wraps a list page made of a pull-to-refresh list and two empty-state boxes, one for an empty
 * library and one for no search results. All three are found in the same container.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.ui.pages;

import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.roomspeaker.common.view.ViewWrapper;
import com.samsung.roomspeaker3.R;

public class RadioListPage extends ViewWrapper {

	private PullToRefreshListView listView;
	private AmazonEmptyLibraryBox libraryBox;
	private EmptySearchBox searchBox;

	public RadioListPage(ViewGroup container) {
		super(container);
		listView = (PullToRefreshListView) container.findViewById(R.id.radio_list_view);
		ListView lv = listView.getRefreshableView();
		lv.getDrawingCache(false);
		// Turning off the scrolling cache and using a transparent cache color hint stop the list
		// from drawing a solid background while it scrolls.
		lv.setScrollingCacheEnabled(false);
		lv.setCacheColorHint(0);

		libraryBox = new AmazonEmptyLibraryBox((ViewGroup) container.findViewById(R.id.box_empty_library));
		searchBox = new EmptySearchBox((ViewGroup) container.findViewById(R.id.box_empty_search));
	}

	public AmazonEmptyLibraryBox getLibraryBox() {
		return libraryBox;
	}

	public EmptySearchBox getSearchBox() {
		return searchBox;
	}

	public PullToRefreshListView getListView() {
		return listView;
	}

	@Override
	public void release() {
		if (listView != null) {
			// Detaches the adapter and removes child views before dropping the list reference.
			listView.setAdapter(null);
			listView.removeAllViews();
			listView = null;
		}
		libraryBox = null;
		searchBox = null;
		super.release();
	}
}
