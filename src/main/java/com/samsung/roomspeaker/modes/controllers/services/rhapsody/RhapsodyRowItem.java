/*
 * Copies a menu item's fields into row fields, several of them under other names, and picks the
 * artist and album lines by item type.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class RhapsodyRowItem extends ServiceItem {

	public RhapsodyRowItem(Browsable item) {
		super(item);
	}

	@Override
	protected void bindMenuItem(MenuItem item) {
		setTitle(item.getTitle());
		setSubtitle(item.getSubtitle());
		// The adapter loads the description as the row's art address.
		setDescription(item.getImageUrl());
		// The row's uri comes from the url and its image url from the path. Playing, expanded and
		// duration come from enabled, selectable and extra.
		setUri(item.getUrl());
		setDisplayTitles(item);
		setImageUrl(item.getPath());
		setPlaying(item.isEnabled());
		setExpanded(item.isSelectable());
		setDuration(item.getExtra());
	}

	// Fills the artist and album lines according to the item type
	private void setDisplayTitles(MenuItem item) {
		switch (item.getType()) {
		case PLAYLIST:
			// A playlist's sort order is shown as a track count, so 12 becomes "12 tracks".
			setArtist(item.getSortOrder() + " tracks");
			break;
		case TRACK:
			// A non-empty color wins over the name and the artist for both lines.
			setArtist(item.getColor() == null || item.getColor().isEmpty() ? item.getName() : item.getColor());
			setAlbum(item.getColor() == null || item.getColor().isEmpty() ? item.getArtist() : item.getColor());
			break;
		case RADIO_MIX:
			setArtist(item.getColor() == null || item.getColor().isEmpty() ? item.getArtist(): item.getColor());
			break;
		default:
			setArtist(item.getColor() == null || item.getColor().isEmpty() ? item.getName() : item.getColor());
			break;
		}
	}
}
