package com.samsung.roomspeaker.common.media;

/**
 * A song of the phone's library, as browse and search list it.
 */
public interface MediaItem {
    String getTitle();

    String getArtist();

    String getAlbum();

    String getPath();

    String getDescription();

    String getImagePath();

    long getDuration();

    String getContentId();

    long getDateAdded();

    long getAlbumId();

    long getArtistId();
}
