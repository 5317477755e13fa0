package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Same shape as Pair3 and Pair4, kept apart by type in UicPage.
 */
public interface Pair6 {
    String getLabel();
    String getIconUrl();
}
