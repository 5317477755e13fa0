package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Five read-only strings; UicPage returns these from getDmsList.
 */
public interface  DmsItem {
    String getObjectId();
    String getTitle();
    String getArtist();
    String getAlbumArtUri();
    String getResourceUri();
}
