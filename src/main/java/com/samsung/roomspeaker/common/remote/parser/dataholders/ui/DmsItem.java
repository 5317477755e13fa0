package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Five read-only strings; UicPage returns these from getListContents.
 */
public interface  DmsItem {
    String getObjectId();
    String getTitle();
    String getArtist();
    String getAlbumArtUri();
    String getResourceUri();
}
