/*
 * Copies a Juke MenuItem into the fields of a ServiceItem row. The URL becomes the uri, the extra
 * field becomes the duration, and the enabled flag becomes the playing state.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

class JukeItemBinder extends ServiceItem {

    public JukeItemBinder(final Browsable browsable) {
        super(browsable);
    }

    @Override
    protected void bindMenuItem(MenuItem item) {
        // The title holds the item id and the description the art address, which the adapter loads.
        setTitle(item.getId());
        setDescription(item.getImageUrl());
        setImageUrl(item.getImageUrl());
        setUri(item.getUrl());
        setDuration(item.getExtra());
        setPlaying(item.isEnabled());
        setSubtitle(item.getSubtitle());
        // The artist is set only for album, track and playlist items and for their info variants.
        // Every other type leaves the artist unset.
        switch (item.getType()) {
            case ALBUM:
            case TRACK:
            case PLAYLIST:
            case ALBUM_INFO:
            case PLAYLIST_INFO:
                setArtist(item.getArtist());
                break;
            default:
                break;
        }
    }
}
