/*
 * Maps a Melon menu item onto the generic service item fields shown in lists.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class MelonTrackItem extends ServiceItem {


    public MelonTrackItem(Browsable beatsItem) {
        super(beatsItem);
    }

    @Override
    protected void bindMenuItem(MenuItem item) {
        setTitle(item.getTitle());
        setSubtitle(item.getArtist());
        setDescription(item.getImageUrl());
        // When color holds a value and the item is not a playlist, the artist line is the name, a
        // dash, and CommonUtils.formatNow applied to color with the pattern yyyy.MM.dd. Otherwise
        // it is the name alone.
        if (item.getColor() != null && !item.getColor().isEmpty()
                && item.getType() != MenuItem.MenuItemType.PLAYLIST) {
            setArtist(item.getName() + " - "
                    + CommonUtils.formatNow(item.getColor(), "yyyy.MM.dd"));
        } else {
            setArtist(item.getName());
        }
        // The remaining fields are copied under different names: path to image, url to uri,
        // enabled to playing, id to key and extra to duration.
        setImageUrl(item.getPath());
        setUri(item.getUrl());
        setPlaying(item.isEnabled());
        setKey(item.getId());
        setDuration(item.getExtra());
    }
}
