package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Identical methods to Pair3 and Pair6, but a separate type with its own list in UicPage.
 */
public interface Pair4 {
    String getHref();
    String getText();
}
