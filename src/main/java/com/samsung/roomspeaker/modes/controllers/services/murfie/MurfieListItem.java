/*
 * Turns menu-item metadata into a list row for the service's adapter by copying metadata fields
 * into the item slots that the adapter reads.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class MurfieListItem extends ServiceItem {

    public MurfieListItem(Browsable item) {
        super(item);
    }

    @Override
    protected void bindMenuItem(MenuItem metadata) {
        setTitle(metadata.getTitle());
        setSubtitle(metadata.getSubtitle());
        // The adapter loads the description as the row's art address.
        setDescription(metadata.getImageUrl());
        setDuration(metadata.getExtra());
        // The artist slot takes the color field when that field is non-null and non-empty, and the
        // name otherwise; for example, an empty color and the name "X" give the artist "X".
        setArtist(metadata.getColor() == null || metadata.getColor().isEmpty() ? metadata.getName() : metadata.getColor());
        setImageUrl(metadata.getPath());
        setUri(metadata.getUrl());
        setPlaying(metadata.isEnabled());
    }

}
