package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Start and stop lifecycle callbacks with no arguments.
 */
public interface OnLifecycleListener {
	void onStart();
	void onStop();
}
