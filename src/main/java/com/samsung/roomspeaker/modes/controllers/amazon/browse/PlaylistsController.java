/*
 * Binds rows that show a song count: the title becomes the description and the count label becomes
 * the artist line.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.browse;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class PlaylistsController extends BaseBrowseController {

	public PlaylistsController(Browsable browsable) {
		super(browsable);
	}

	@Override
	protected void bindMenuItem(MenuItem item) {
		super.bindMenuItem(item);
		setDescription(item.getTitle());
		setArtist(countLabel(item));
	}

	@Override
	public String getUri() {
		// Letter index from the first character of the title; an empty title throws
		// StringIndexOutOfBoundsException.
		return getDescription().substring(0, 1);
	}
}
