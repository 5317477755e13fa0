package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Progress callback carrying a single int named total.
 */
public interface OnProgressListener {
	void onProgress(int total);
}
