/*
 * Single no-argument callback, onRefresh, that returns nothing.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnRefreshListener {
	void onRefresh();
}
