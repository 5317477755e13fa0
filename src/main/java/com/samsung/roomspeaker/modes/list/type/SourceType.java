package com.samsung.roomspeaker.modes.list.type;

/**
 * This enum holds a list of source types
 */
public enum SourceType {
    /**
     * Browse modes without a mapping in MusicItemClickHandler.toPlayerType, such as UNDEFINED,
     * give MusicSourceType.NULL.
     */
    MY_PHONE, ALL_SHARE, USB, PLAY_LIST, FAVORITE, UNDEFINED
}
