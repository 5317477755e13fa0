/*
 * Fills a service list item from a MenuItem, mapping fields onto setters with different names:
 * description takes the image URL, image URL takes the path, duration takes the extra field and
 * the playing flag takes the enabled flag.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

class JukeItemPopulator extends ServiceItem{
	public  JukeItemPopulator(Browsable browsable){
		 super(browsable);
	 }

	 @Override
	 protected void bindMenuItem(MenuItem browsable) {
		 setTitle(browsable.getTitle());
	     setDescription(browsable.getImageUrl());
	     setImageUrl(browsable.getPath());
	     setUri(browsable.getUrl());
	     setDuration(browsable.getExtra());
	     setPlaying(browsable.isEnabled());
	     setSubtitle(browsable.getSubtitle());
	     
		 // Artist is taken from the item name only for these five types; other types leave artist
		 // unset.
		 switch (browsable.getType()) {
		case ALBUM:
		case TRACK:
		case PLAYLIST:
		case ALBUM_INFO:
		case PLAYLIST_INFO:
			setArtist(browsable.getName());
			break;			
		
		default:
			break;
		}
	 }
}
