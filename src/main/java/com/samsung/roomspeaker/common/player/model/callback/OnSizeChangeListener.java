package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Requests a window of the multi-queue list: start index and count.
 */
public interface OnSizeChangeListener {

	void requestMultiQueueList(int startIndex, int listCount);
}
