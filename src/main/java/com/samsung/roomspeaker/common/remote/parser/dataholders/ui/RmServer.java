package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Same methods as ShopMode and SwuTestServer, yet UicPage keeps each type in its own list.
 */
public interface RmServer {
    String getTitle();
    String getSubtitle();
}
