/*
 * Single callback that passes the new shuffle state as a boolean.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnShuffleListener {

	void onShuffleChanged(boolean shuffle);
}
