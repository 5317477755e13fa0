/*
 * Track callbacks: a change carrying an int position and an item string, and a track end.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnTrackListener {
	void onTrackChanged(int position, String item);
	void onTrackEnd();
}
