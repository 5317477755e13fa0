package com.samsung.search;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the discovery SDK's found service: one speaker, named and keyed by its host.
 */
public class SearchResult {
    private final String id;
    private final Uri uri;

    SearchResult(String id, Uri uri) {
        this.id = id;
        this.uri = uri;
    }

    public static Search createSearch(Context context) {
        return new Search();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public String getKeywordId() {
        return id;
    }
}
