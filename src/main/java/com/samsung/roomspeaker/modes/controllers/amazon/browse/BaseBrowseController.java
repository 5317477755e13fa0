/*
 * Shared base for the browse row controllers. It copies fields from menu items, sub-menu entries
 * or player items into the inherited item state, and it keeps the row's menu type. It also builds
 * a song-count label that subclasses put into the artist or album field. Subclasses call
 * super.bindMenuItem first and then overwrite single fields.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.browse;

import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem.MenuItemType;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

abstract class BaseBrowseController extends ServiceItem implements BrowseModeHolder {

	private MenuItemType type;

	BaseBrowseController(Browsable browsable) {
		super(browsable);
	}

	@Override
	public String getUri() {
		return "";
	}

	@Override
	public void setImageUrl(String url) {}

	@Override
	public MenuItemType getType() {
		return this.type;
	}

	/**
	 * A null type is stored as MenuItemType.NULL, so getType does not return null once setMode has
	 * run.
	 */
	@Override
	public void setMode(MenuItemType type) {
		if (type == null) {
			type = MenuItemType.NULL;
		}
		this.type = type;
	}

	@Override
	protected void bindMenuItem(MenuItem item) {
		setTitle(item.getTitle());
		setMode(item.getType());
		setUri(item.getUrl());
		setDescription(item.getTitle());
		setPlaying(item.isEnabled());
		setSubtitle(item.getSubtitle());
	}

	@Override
	protected void bindSubMenuItem(ListEntry item) {
		setDescription(item.getLabel());
		setTitle(item.getTitle());
		setMode(MenuItemType.DEFAULT);
	}

	@Override
	protected void bindPlayerItem(PlayerItem item) {
		setTitle(item.getTitle());
		setDescription(item.getDescription());
		setKey(item.getKey());
		setArtist(item.getArtist());
		setAlbum(item.getAlbum());
		setUri(item.getUri());
		setSubtitle(item.getSubtitle());
	}

	/**
	 * Appends " song" when the sort order parses as 1 and " songs" otherwise. For example, "1"
	 * gives "1 song" and "12" gives "12 songs". Non-numeric text such as "abc" gives "abc songs",
	 * because the parse error is ignored.
	 */
	String countLabel(MenuItem item) {
		int count = 0;
		String label = " songs";
		try {
			count = Integer.parseInt(item.getSortOrder());
			if (count == 1) {
				label = " song";
			}
		} catch (NumberFormatException e) {}

		return item.getSortOrder() + label;
	}
}
