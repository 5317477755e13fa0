/*
 * Binds song and nested-list rows: the item name goes to the artist field and the item key goes to
 * the album field.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.browse;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

class GenericController extends BaseBrowseController {

	/**
	 * Set only by the two-argument constructor; the value "Songs" switches getUri to letter
	 * indexing.
	 */
	String type;

	public GenericController(Browsable browsable) {
		super(browsable);
	}

	public GenericController(Browsable browsable, String type) {
		super(browsable);
		this.type = type;
	}

	@Override
	protected void bindMenuItem(MenuItem item) {
		super.bindMenuItem(item);
		setArtist(item.getName());
		setAlbum(item.getKey());
	}

	@Override
	public String getUri() {
		String url;
		// Songs rows index by the first letter of the description, skipping a leading "The " in
		// three casings: "The Beatles" gives "B" and "Thelma" gives "T". Other rows return the
		// album, which holds the key.
		if (this.type == null || !this.type.equalsIgnoreCase("Songs")) {
			url = getAlbum();
		} else {
			String duration = getDescription();
			if (!(duration.startsWith("The ") || duration.startsWith("the ") || duration.startsWith("THE "))
			        || duration.length() <= 4) {
				url = duration.substring(0, 1);
			} else {
				url = getDescription().substring(4, 5);
			}
		}
		return url;
	}
}
