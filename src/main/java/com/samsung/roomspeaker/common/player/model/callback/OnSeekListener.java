package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Adds the current item to, or removes it from, the favorites of the given type.
 */
public interface OnSeekListener {
	void addToFavorite(int type);
	void removeFromFavorite(int type);
}
