/*
 * Holds the page codes and the My Music section labels that the Juke views compare against.
 * CODE_4_PRIMARY and CODE_4_SECONDARY share the value "4", so a check against either one matches
 * the same page.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

final class JukeNewLabels {

    static final String CODE_4_PRIMARY = "4";
    static final String MY_MUSIC = "My Music";
    static final String RECENTLY_PLAYED = "Recently played";
    static final String RECENTLY_ADDED = "Recently added";
    static final String MOST_LISTENED = "Most listened";
    static final String CODE_4_SECONDARY = "4";
    static final String CODE_5 = "5";

}
