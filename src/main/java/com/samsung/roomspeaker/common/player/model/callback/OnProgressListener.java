package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Sends the like status of the current track as an int.
 */
public interface OnProgressListener {
	void setLikeStatus(int likeStatus);
}
