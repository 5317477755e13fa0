package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Receives the new index as an int.
 */
public interface OnIndexChangeListener {

	void onIndexChanged(int index);
}
