/*
 * Holds the string keys that the SiriusXM screens compare with tab keys and with the current
 * content id and name. These comparisons pick search, browse, favorites or recent behaviour.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

class SiriusXMCategories {
    public static final String TYPE_ROOT = "0";
    public static final String TYPE_SEARCH = "2";
    public static final String TYPE_BROWSE = "3";

    public static final String FAVORITES = "Favorites";
    public static final String RECENT = "Recent";
    public static final String CHANNELS = "Channels";
    public static final String SHOWS = "Shows";

}
