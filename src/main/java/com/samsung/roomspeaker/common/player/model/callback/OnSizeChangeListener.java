package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Receives the new width and height as ints.
 */
public interface OnSizeChangeListener {

	void onSizeChanged(int width, int height);
}
