/*
 * Fills a service list row from a MenuItem by copying its fields into the ServiceItem setters,
 * each field into a fixed setter, and choosing an artist line by item type.
 */
package com.samsung.roomspeaker.modes.controllers.services.amazonPrime;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class AmazonPrimeItemBinder extends ServiceItem {

    public AmazonPrimeItemBinder(Browsable b) {
        super(b);
    }

    @Override
    protected void bindMenuItem(MenuItem item) {
        setTitle(item.getTitle());
        setSubtitle(item.getSubtitle());
        setDescription(item.getImageUrl());
        setUri(item.getUrl());
        bindArtist(item);

        setImageUrl(item.getPath());
        setPlaying(item.isEnabled());
        setExpanded(item.isSelectable());
        setDuration(item.getExtra());
    }

    /**
     * Playlists show a track count built from the sort order, so sort order 12 gives "12 tracks".
     * Other types use the color value when it is non-empty and fall back to the name.
     */
    private void bindArtist(MenuItem item) {
        switch (item.getType()) {
            case PLAYLIST:
                setArtist(item.getSortOrder() + " tracks");
                break;

            default:
                setArtist(item.getColor() != null && !item.getColor().isEmpty() ? item.getColor() : item
                        .getName());

        }

    }
}
