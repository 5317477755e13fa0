package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Identical methods to RmServer and SwuTestServer, but a separate type with its own list in UicPage.
 */
public interface ShopMode {
    String getHref();
    String getText();
}
