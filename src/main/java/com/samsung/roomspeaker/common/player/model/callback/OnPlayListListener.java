/*
 * Callbacks for a play list being cleared, or gaining an item along with a size.
 */
package com.samsung.roomspeaker.common.player.model.callback;

public interface OnPlayListListener {
	void onPlayListCleared();
	
	void onPlayListAdded(int size, String item);
}
