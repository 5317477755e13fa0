/*
 * Maps a menu item onto the fields of a service list row. It then builds the secondary artist
 * line, and the album line for album info, from the item type and the list mode.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class QobuzTitleFormatter extends ServiceItem {

	public QobuzTitleFormatter(Browsable responseItem, ContextMenuType mode) {
		super(responseItem, mode);
	}

	/**
	 * Fields cross over: subtitle takes the artist, description the image url, image url the path,
	 * uri the url, playing the enabled flag and duration the extra.
	 */
	@Override
	protected void bindMenuItem(MenuItem item) {
		setTitle(item.getTitle());

		setSubtitle(item.getArtist());
		setDescription(item.getImageUrl());
		formatTitle(item);
		setImageUrl(item.getPath());
		setUri(item.getUrl());
		setPlaying(item.isEnabled());
		setDuration(item.getExtra());

	}

	private void formatTitle(MenuItem entry) {
		switch (entry.getType()) {
		case PLAYLIST:
			String tracks;
			// Sort order 12 gives "12 tracks - <formatted track length> - <command>".
			tracks = entry.getSortOrder()
					+ " tracks"
					+ " - "
					+ CommonUtils.formatSeconds(entry.getPath())
					+ " - "
					+ entry.getCommand();
			setArtist(tracks);
			break;
		case ARTIST:
			// Example: sort order "7" in QOBUZ_04 or DEFAULT gives "7 albums"; an empty sort
			// order, or any other mode, gives an empty line.
			if ((getMode() == ContextMenuType.QOBUZ_04) || getMode() == ContextMenuType.DEFAULT) {
				if (entry.getSortOrder().length() > 0)
					setArtist(entry.getSortOrder() + " albums");
				else
					setArtist("");
			} else {
				setArtist("");
			}
			break;
		case TRACK:

			// QOBUZ_01 and QOBUZ_04 show only the formatted duration (the track length, kept as
			// the path), or an empty string when it is empty. Other modes show key and name.
			if ((getMode() == ContextMenuType.QOBUZ_01 || getMode() == ContextMenuType.QOBUZ_04)) {
				String temp = entry.getPath();
				if (TextUtils.isEmpty(temp))
					temp = "";
				else
					temp = CommonUtils.formatSeconds(temp);
				setArtist(temp);
			} else {
				setArtist(entry.getKey() + " - " + entry.getName());
			}
			break;
		case ALBUM_INFO:
			// Example: icon "2" and sort order "24" give "2 Disk - 24 Tracks". The album line is
			// the color field formatted as a dd/MM/yyyy date, then " - " and the param.
			setArtist(entry.getIcon() + " Disk - " + entry.getSortOrder() + " Tracks");
			setAlbum(CommonUtils.formatTimestamp(entry.getColor(),"dd/MM/yyyy") + " - " + entry.getParam());
			break;
		case ALBUM:
			// Only QOBUZ_04 adds the formatted date after the name.
			if (getMode() == ContextMenuType.QOBUZ_04){
				setArtist(entry.getName() + " - " + CommonUtils.formatTimestamp(entry.getColor(),
					"dd/MM/yyyy"));
			}else{
				setArtist(entry.getName());
			}
			break;
		default:
			// Every other type shows just the name.
			setArtist(entry.getName());
			break;
		}

	}
}
