package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import com.samsung.roomspeaker.common.log.Logger;

/**
 * Stand-in for Rhapsody's outside statistics service and user session, which are not in the tree.
 * NapsterController reports cancelled and chosen searches to it through RhapsodyTabsView: the
 * search log writes each entry to the debug log and the session knows no user id (null).
 */
public class RhapsodyStatistics {
	private static final String TAG = "RhapsodyStatistics";

	public SearchLog getSearchLog() {
		return new SearchLog();
	}

	public static class SearchLog {
		public void logSearchCancel(String userId, String category) {
			Logger.debug(TAG, "search cancelled: user=" + userId + ", category=" + category);
		}

		public void logSearchSelect(String userId, String category, String query) {
			Logger.debug(TAG, "search selected: user=" + userId + ", category=" + category + ", query=" + query);
		}
	}

	public static class Session {
		public String getUserId() {
			return null;
		}
	}
}
