package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Sends the like flag for the current mix through setMixLiked.
 */
public interface OnLoopListener {

	public void setMixLiked(boolean liked);
}
