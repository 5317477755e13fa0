/*
 * Wraps a browsable entry as a list row item and copies a menu item's fields into the base item's
 * setters. The pairing of fields and setters does not follow their names, and the list adapter
 * reads these values back into its row views.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class AnghamiDataItem extends ServiceItem {

    public AnghamiDataItem(Browsable mi) {
        super(mi);
    }

    @Override
    protected void bindMenuItem(MenuItem menuItem) {
        setTitle(menuItem.getTitle());
        // The menu item's extra field is stored as the duration, and the adapter shows it in the
        // row's title view.
        setDuration(menuItem.getExtra());
        setSubtitle(menuItem.getSubtitle());
        setDescription(menuItem.getDetail());
        bindDisplayTitle(menuItem);
        // The path field becomes the image URL, which the adapter shows as the row's third text
        // line.
        setImageUrl(menuItem.getPath());
        setUri(menuItem.getUrl());
        setExpanded(menuItem.isEnabled());

    }

    /**
     * The artist is the color field when that field is non-null and non-empty, otherwise the name
     * field. For example, color "" with name "X" gives artist "X". Every menu type follows this
     * same rule.
     */
    private void bindDisplayTitle(MenuItem menuItem) {
        switch (menuItem.getType()) {
            case TRACK:
            case ALBUM:
            case ARTIST:
            case RADIO_MIX:
            	if(menuItem.getColor()!=null && !menuItem.getColor().isEmpty()) {
            		setArtist(menuItem.getColor());
            	}else{
            		setArtist(menuItem.getName());
            	}
                break;

            default:
            	if(menuItem.getColor() != null && !menuItem.getColor().isEmpty()) {
            		setArtist(menuItem.getColor());
            	} else {
            		setArtist(menuItem.getName());
            	}
                break;
        }
    }

}
