package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Requests a window of the speaker queue list: start index and count.
 */
public interface OnBoundsListener {

	public void requestQueueList(int startIndex, int listCount);
}
