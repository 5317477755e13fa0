/*
 * A list item whose menu type can be set and read; the browse controllers store it as a row mode.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.browse;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem.MenuItemType;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;

public interface BrowseModeHolder extends ListItem {
	static enum BrowseMode {
		ALBUMS, ARTISTS_SONGS, PLAYLISTS_ARTISTS_GENRES, SONGS, PLAYER
	};

	void setMode(MenuItemType mode);

	MenuItemType getType();
}
