package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import com.samsung.roomspeaker.common.log.Logger;

/**
 * The search statistics that NapsterController reports cancelled and chosen searches to, reached
 * through RhapsodyTabsView. No statistics service or user session is in the tree, so the search
 * log writes each entry to the debug log and the session knows no user id (null).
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
