/*
 * Holds string constants for Juke menu codes and titles; JukeEmptyView compares a code against
 * CODE_ONE.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

final class JukeMenuCodes {
    static final String CODE_ONE = "1";
    static final String MY_MUSIC_TITLE = "My Music";
    static final String RECENTLY_PLAYED_TITLE = "Recently played";
    static final String RECENTLY_ADDED_TITLE = "Recently added";
    static final String MOST_LISTENED_TITLE = "Most listened";
    static final String CODE_FOUR = "4";
    static final String CODE_FIVE = "5";
}
