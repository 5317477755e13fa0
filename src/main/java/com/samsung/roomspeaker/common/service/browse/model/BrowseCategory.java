/*
 * Browse categories that TrackItem records as a track's category and parent category.
 */
package com.samsung.roomspeaker.common.service.browse.model;

public enum BrowseCategory {
	SONGS,
	ALBUMS,
	FOLDERS,
	ARTISTS,
	GENRES,
	FILTER,
	PLAYLIST,
	FAVORITE,
	RECENTLY_ADDED
}
