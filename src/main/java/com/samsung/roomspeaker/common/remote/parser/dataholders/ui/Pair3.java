package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Same methods as Pair4 and Pair6, yet UicPage keeps each type in its own list.
 */
public interface Pair3 {
    String getTitle();
    String getSubtitle();
}
