/*
 * Single no-argument callback, onPause, that returns nothing.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnPauseListener {

	void onPause();
}
