/*
 * Holds the title, artist, album and media type of a search match as package-visible fields, which
 * SearchItem reads, copies and swaps directly.
 */
package com.samsung.roomspeaker.search;

import android.text.TextUtils;

public class SearchMetadata {
    String title;
    String artist;
    String album;
    String mediaType;
    
    public SearchMetadata(String title, String artist, String album, String mediaType) {
        super();
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.mediaType = mediaType;
    }
    
    
    /**
     * Null or empty gives false; otherwise only the exact, case-sensitive "album" counts.
     */
    public boolean isAlbum() {
        return TextUtils.isEmpty(mediaType) ? false : mediaType.equals("album");
    }
    
}
