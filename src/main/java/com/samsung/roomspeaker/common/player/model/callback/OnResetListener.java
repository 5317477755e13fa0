package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Parameterless reset callback.
 */
public interface OnResetListener {
	void onReset();

}
