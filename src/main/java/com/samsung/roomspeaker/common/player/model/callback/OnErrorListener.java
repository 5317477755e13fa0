package com.samsung.roomspeaker.common.player.model.callback;

/**
 * Bookmarks the current song.
 */
public interface OnErrorListener {
	void addSongBookmark();
}
