package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Adds the current track to favorites or removes it through setCurrentPlayingFavorite.
 */
public interface OnMuteChangeListener {

	void setCurrentPlayingFavorite(boolean favorite);
}
