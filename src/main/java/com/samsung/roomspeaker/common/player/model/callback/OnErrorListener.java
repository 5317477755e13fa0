package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Parameterless error callback; no error code or message is passed.
 */
public interface OnErrorListener {
	void onError();
}
