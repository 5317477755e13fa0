/*
 * Copies the fields of a MenuItem into a ServiceItem used by the service's lists.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

class EightTracksItemMapper extends ServiceItem {

    public EightTracksItemMapper(Browsable browsable) {
        super(browsable);
    }

    @Override
    protected void bindMenuItem(MenuItem menuItem) {
        setTitle(menuItem.getTitle());
        setDescription(menuItem.getDescription());
        setArtist(menuItem.getArtist());
        setAlbum(menuItem.getSubtitle());
        setUri(menuItem.getUrl());
        setPlaying(menuItem.isEnabled());
        setSubtitle(menuItem.getSubtitle());
        setId(menuItem.getId());
        setImageUrl(menuItem.getImageUrl());
        setDuration(menuItem.getExtra());

    }
}
