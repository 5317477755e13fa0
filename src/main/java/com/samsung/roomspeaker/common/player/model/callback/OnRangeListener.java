package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Receives the new min and max of a range as ints.
 */
public interface OnRangeListener {
	
	void onRangeChanged(int min, int max);
}
