package com.samsung.roomspeaker._genwidget;

/**
 * Callback for the two outcomes of a popup: cancel or confirm.
 */
public interface PopupCallback {
  void onCancel();
  void onConfirm();
}
