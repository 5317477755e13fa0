package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Asks why the current track is playing.
 */
public interface OnResetListener {
	void requestWhyThisTrack();

}
