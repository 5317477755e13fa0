package com.samsung.search;

/**
 * Stand-in for the discovery SDK's search manager: only its listener of search providers' results.
 */
public class SearchManager {
    public interface SearchListener {
        void onResultAdded(SearchResult result);

        void onResultRemoved(SearchResult result);

        void onKeywordAdded(String keyword);
    }
}
