/*
 * Fills a SiriusXM browse row from a MenuItem: bindMenuItem copies the item's fields into the
 * inherited setters, and setTitleByType picks the artist text by item type. Several values land in
 * slots with other names, so whatever reads this item gets the duration from the item's extra
 * value and the description from its image address.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class SiriusXmBrowseItem extends ServiceItem {
    public SiriusXmBrowseItem(Browsable metadata) {
        super(metadata);
    }

    @Override
    protected void bindMenuItem(MenuItem metadata) {
        setTitle(metadata.getTitle());
        setDuration(metadata.getExtra());
        setSubtitle(metadata.getSubtitle());
        // The adapter loads the description as the row's art address.
        setDescription(metadata.getImageUrl());
        setTitleByType(metadata);
        setImageUrl(metadata.getImageUrl());
        setUri(metadata.getUrl());
        // The playing state follows the item's enabled flag.
        setPlaying(metadata.isEnabled());
    }

    private void setTitleByType(MenuItem metadata) {
        switch (metadata.getType()) {
            case TRACK:
            case ALBUM:
            case ARTIST:
                // For track, album, artist and every type without its own case, the color value
                // becomes the artist text, falling back to the name when it is null or empty; for
                // example an empty color with name "Hits 1" gives "Hits 1".
                setArtist(metadata.getColor() == null || metadata.getColor().isEmpty() ? metadata.getName() : metadata.getColor());
                break;
            case RADIO_MIX:
                // Radio mixes use the artist value instead, with the same fallback to the name.
                setArtist(metadata.getArtist() == null || metadata.getArtist().isEmpty() ? metadata.getName() : metadata.getArtist());
                break;
            default:
                setArtist(metadata.getColor() == null || metadata.getColor().isEmpty() ? metadata.getName() : metadata.getColor());
                break;
        }
    }

}
