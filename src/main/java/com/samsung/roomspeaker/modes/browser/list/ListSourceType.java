/*
 * Kinds of source a browsed list can come from, plus UNDEFINED.
 */
package com.samsung.roomspeaker.modes.browser.list;

public enum ListSourceType {
    MY_PHONE,
    ALL_SHARE,
    PLAY_LIST,
    UNDEFINED
}
