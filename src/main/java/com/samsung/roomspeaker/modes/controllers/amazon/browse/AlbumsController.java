/*
 * Binds album rows: the item name becomes the artist line and the song-count label becomes the
 * album line.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.browse;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class AlbumsController extends BaseBrowseController {

	public AlbumsController(Browsable browsable) {
		super(browsable);
	}

	@Override
	protected void bindMenuItem(MenuItem item) {
		super.bindMenuItem(item);
		setArtist(item.getName());
		setAlbum(countLabel(item));
	}

	@Override
	public String getUri() {
		// Takes the first character of the description, so an empty description throws
		// StringIndexOutOfBoundsException.
		return getDescription().substring(0, 1);
	}
}
