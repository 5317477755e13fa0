/*
 * Tab keys of the two search modes, compared against the current tab item's key.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

class SearchModes {
    public static final String BY_ARTIST = "0";
    public static final String BY_ALBUM = "1";
}
