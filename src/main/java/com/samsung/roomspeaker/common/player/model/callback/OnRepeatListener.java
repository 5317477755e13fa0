package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Sends the like flag for the current track.
 */
public interface OnRepeatListener {

	void setLiked(boolean liked);
}
