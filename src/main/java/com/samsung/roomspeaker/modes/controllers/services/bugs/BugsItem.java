/*
 * Fills a service list item from a menu entry by copying each menu field into one display property
 * of the item.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class BugsItem extends ServiceItem {

    public BugsItem(Browsable data) {
        super(data);
    }

    @Override
    protected void bindMenuItem(MenuItem item) {
        setTitle(item.getTitle());
        setDuration(item.getExtra());
        setSubtitle(item.getArtist());
        setDescription(item.getImageUrl());
        // The artist falls back to the item's name when the color field is null or empty; for
        // example, color "" and name "X" give artist "X".
        setArtist(item.getColor() == null || item.getColor().isEmpty() ? item.getName() : item.getColor());
        setImageUrl(item.getPath());
        setUri(item.getUrl());
        setPlaying(item.isEnabled());
        setKey(item.getId());
    }
}
