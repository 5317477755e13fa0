/*
 * Single no-argument callback, onStopRequested, that returns nothing.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnStopRequestListener {

	void onStopRequested();
}
