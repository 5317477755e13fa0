package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Two seek callbacks, each given a single int position.
 */
public interface OnSeekListener {
	void onSeek(int pos);
	void onSeekComplete(int pos);
}
