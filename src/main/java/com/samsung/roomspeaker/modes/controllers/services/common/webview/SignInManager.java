/*
 * Controls a sign-in web page: loading, hiding, resetting, plus a screen locker.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.webview;

public interface SignInManager {
    void reset();

    void hideWebView();

    void loadUrl(String url);

    void showScreenLocker();

    void hideScreenLocker();
}
