/*
 * Single no-argument callback, onStartRequested, that returns nothing.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnStartRequestListener {

	void onStartRequested();
}
