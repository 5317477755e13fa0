/*
 * Wraps a list's scroll listener: every scroll event is forwarded to a ScrollCallback, and
 * onReachEnd is raised once when the last row comes into view. After firing, the end signal stays
 * off until a scroll leaves rows below the visible window, so one arrival at the bottom gives one
 * callback even while the list rests there.
 */
package com.samsung.roomspeaker.modes.controllers.services.browser.adapter;

import android.widget.AbsListView;

public class EndlessScrollListener implements AbsListView.OnScrollListener {
	public interface ScrollCallback {
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);

		public void onScrollStateChanged(AbsListView view, int scrollState);

		void onReachEnd();
	}

	private int lastFirstVisible;
	private final ScrollCallback listener;
	boolean loadEnabled = true;
	public EndlessScrollListener(ScrollCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listener.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
		// Only a change of the first visible row is acted on; e.g. total 20, first 15, visible 5
		// gives 15 + 5 == 20, and the end callback fires if still enabled.
		if (firstVisibleItem != lastFirstVisible) {
			if((firstVisibleItem + visibleItemCount) < totalItemCount){
				loadEnabled = true;
			}
			onScrolledDown(firstVisibleItem);
			lastFirstVisible = firstVisibleItem;
			checkEndReached(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void checkEndReached(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if ((firstVisibleItem + visibleItemCount == totalItemCount) && loadEnabled) {
			loadEnabled = false;
			listener.onReachEnd();
		}
	}

	private void onScrolledDown(int firstVisibleItem) {
		if (firstVisibleItem > lastFirstVisible) {
		}
	}
}
