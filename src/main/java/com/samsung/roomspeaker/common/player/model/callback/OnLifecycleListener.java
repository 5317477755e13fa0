package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Ask the speaker for its repeat mode and its shuffle mode.
 */
public interface OnLifecycleListener {
	void requestRepeatMode();
	void requestShuffleMode();
}
