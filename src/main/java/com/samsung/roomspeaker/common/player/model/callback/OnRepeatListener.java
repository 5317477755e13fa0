package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Receives the new repeat flag.
 */
public interface OnRepeatListener {

	void onRepeatChanged(boolean repeat);
}
