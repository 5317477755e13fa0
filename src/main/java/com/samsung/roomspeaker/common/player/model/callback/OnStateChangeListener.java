package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Asks the speaker for the audio quality.
 */
public interface OnStateChangeListener {
	void requestAudioQuality();
}
