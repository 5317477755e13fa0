package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Requests a window of the player playlist: start index and count.
 */
public interface OnRangeListener {
	
	void requestPlaylist(int startIndex, int listCount);
}
