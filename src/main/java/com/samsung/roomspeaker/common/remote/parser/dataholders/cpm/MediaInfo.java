package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

/**
 * Wrapper interface for a media object.
 */
public interface MediaInfo {
    /**
     * Common fields shared by BaseItem and by the Account and MenuItem interfaces.
     */
    String getSubtitle();

    String getArtist();

    String getUrl();

    String getImageUrl();

    String getId();

    String getTitle();
}
