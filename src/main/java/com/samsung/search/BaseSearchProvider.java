/*
 * Base class for search providers that holds deduplicated results and keywords in copy-on-write
 * lists and reports some changes to an optional listener. Subclasses implement availability and
 * the search, then feed results in through setResults or addResult. Only addResult, deleteResult
 * and addKeyword call the listener, and always after the list lock is released.
 */
package com.samsung.search;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSearchProvider {
    private static final String PROVIDER_NAME = "SearchProvider";
    boolean active = false;
    private List<SearchResult> results = new CopyOnWriteArrayList<>();
    protected List<String> keywords = new CopyOnWriteArrayList<>();
    private SearchManager.SearchListener listener;

    public abstract boolean isAvailable();

    public abstract void search();

    protected BaseSearchProvider() {
    }

    BaseSearchProvider(SearchManager.SearchListener listener) {
        this.listener = listener;
    }

    boolean isActive() {
        return this.active;
    }

    protected void setListener(SearchManager.SearchListener listener) {
        this.listener = listener;
    }

    public List<SearchResult> getResults() {
        return Collections.unmodifiableList(this.results);
    }

    /**
     * Holds both the provider monitor and the list monitor; clearResults re-enters the provider
     * monitor, which Java allows. Old results are replaced wholesale, and null data just leaves
     * the list empty.
     */
    protected synchronized void setResults(List<SearchResult> data) {
        synchronized (this.results) {
            clearResults();
            if (data != null) {
                this.results.addAll(data);
            }
        }
    }

    protected void addResult(SearchResult data) {
        if (data != null) {
            boolean added = false;
            synchronized (this.results) {
                // Duplicates are judged by SearchResult.equals, so an equal result already present
                // is dropped and the listener hears nothing.
                if (!this.results.contains(data)) {
                    this.results.add(data);
                    added = true;
                }
            }
            if (added && this.listener != null) {
                this.listener.onResultAdded(data);
            }
        }
    }

    void removeResult(SearchResult data) {
        if (data != null) {
            synchronized (this.results) {
                this.results.remove(data);
            }
        }
    }

    /**
     * The listener is told of the removal even when the result was not in the list.
     */
    void deleteResult(SearchResult data) {
        if (data != null) {
            removeResult(data);
            if (this.listener != null) {
                this.listener.onResultRemoved(data);
            }
        }
    }

    protected synchronized void clearResults() {
        this.results.clear();
    }

    protected SearchResult findResult(String keywordID) {
        // The copy-on-write iterator walks a snapshot, so no lock is needed; the first match in
        // insertion order wins, otherwise null is returned.
        Iterator<SearchResult> iterator = this.results.iterator();
        while (iterator.hasNext()) {
            SearchResult r = iterator.next();
            if (r.getKeywordId().equals(keywordID)) {
                return r;
            }
        }
        return null;
    }

    protected void addKeyword(String keyword) {
        if (keyword != null) {
            boolean added = false;
            synchronized (this.keywords) {
                if (!this.keywords.contains(keyword)) {
                    this.keywords.add(keyword);
                    added = true;
                }
            }
            if (added && this.listener != null) {
                this.listener.onKeywordAdded(keyword);
            }
        }
    }

    // Providers are equal when they are of the same concrete class.
    @Override
    public boolean equals(Object o) {
        // Two instances of the same subclass are equal whatever their results or keywords hold.
        return o != null && getClass().getName().equals(o.getClass().getName());
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
