package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

/**
 * One track of a CPM reply's song list (see cpm/menu/Song).
 */
public interface CpmTrackData {
    String getId();

    String getTitle();

    String getArtist();

    String getAlbum();

    String getUrl();

    String getImageUrl();

    String getDuration();
}
