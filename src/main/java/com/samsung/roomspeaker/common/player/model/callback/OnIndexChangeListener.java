package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Seeks to a play time in seconds.
 */
public interface OnIndexChangeListener {

	void seekTo(int playTime);
}
