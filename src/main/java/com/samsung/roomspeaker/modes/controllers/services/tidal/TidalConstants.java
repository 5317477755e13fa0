/*
 * Holds the Tidal list ids, labels and creator marker that the Tidal browse classes compare
 * against.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

public class TidalConstants {
    public static final String TYPE_ROOT = "0";
    public static final String TYPE_FAVORITES = "2";
    /**
     * The browse adapter checks its list id against this value to choose the my-playlists row
     * layout and to hide line two.
     */
    public static final String TYPE_MY_PLAYLISTS = "5";
    public static final String TYPE_NO_RESULT = "6";

    public static final String NEW_LABEL = "New";
    public static final String MY_MUSIC_LABEL = "My Music";
    public static final String PLAYLIST_LABEL = "Playlist";
    public static final String CREATOR_USER = "USER";
}
