/*
 * Binds artist rows like the base controller, but sets the artist field from the menu item's key
 * instead of its name.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.browse;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class ArtistsController extends BaseBrowseController {

	public ArtistsController(Browsable browsable) {
		super(browsable);
	}

	@Override
	protected void bindMenuItem(MenuItem item) {
		super.bindMenuItem(item);
		setArtist(item.getKey());
	}
}
