package com.samsung.roomspeaker._genwidget;

/**
 * Callback for a popup opening and closing.
 */
public interface PopupCallback {
  void onPopupClosed();
  void onPopupOpened();
}
