package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Same shape as RmServer and ShopMode, kept apart by type in UicPage.
 */
public interface SwuTestServer {
    String getLabel();
    String getIconUrl();
}
