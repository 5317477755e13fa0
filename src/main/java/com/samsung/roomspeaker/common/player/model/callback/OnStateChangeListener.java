package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Parameterless callback; implementers are not told which state changed.
 */
public interface OnStateChangeListener {
	void onStateChanged();
}
