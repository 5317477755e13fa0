/*
 * Read-only accessors for a track, added to those of Browsable: string ids, URLs and tags, two int
 * getters (track number and index) and three boolean flags (playable, selected, expanded). The
 * interface itself declares no setters, so a player view can only read an item it is given.
 */
package com.samsung.roomspeaker.common.player.model;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;

/**
 * A playing or queued track as the player views read it.
 */
public interface PlayerItem extends Browsable {
    String getArtistUri();

    String getAlbumUri();

    String getArtistId();

    String getPlaylistId();

    String getContentType();

    String getDisplayName();

    String getSourceId();

    int getTrackNumber();

    String getMediaUrl();

    String getTitle();

    boolean isPlayable();

    String getImageUrl();

    boolean isSelected();

    String getAlbumArtUrl();

    String getLyricsUrl();

    String getComposer();

    String getGenre();

    String getYear();

    String getComment();

    String getDescription();

    String getArtist();

    String getAlbum();

    String getUri();

    String getKey();

    String getSubtitle();

    boolean isExpanded();

    String getTrackUrl();

    String getStationName();

    String getObjectId();

    int getIndex();

    String getContentId();
}
