/*
 * Fixed set of home screen sections. Each code equals the constant's declaration position, from
 * DEFAULT at 0 to MY_FAVORITES_ARTISTS at 10.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

public enum HomeSection {
    DEFAULT(0),
    WHATS_HOT(1),
    MY_LIBRARY(2),
    SEARCH(3),
    RADIO(4),
    RECOMMENDED(5),
    CHARTS(6),
    RADIO_CHANEL(7),
    PLAYLISTS(8),
    ALBUMS(9),
    MY_FAVORITES_ARTISTS(10);

    private final int code;

    HomeSection(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
