/*
 * Fills a generic service item from a Deezer menu item, putting some fields into differently named
 * slots. The URL becomes the URI, the path the image URL, enabled the playing flag, selectable the
 * expanded flag, and extra the duration.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;

public class DeezerNewItem extends ServiceItem {

    public DeezerNewItem(Browsable data) {
        super(data);
    }

    @Override
    protected void bindMenuItem(MenuItem menuItem) {
        setTitle(menuItem.getTitle());
        setSubtitle(menuItem.getSubtitle());
        setDescription(menuItem.getDescription());
        setUri(menuItem.getUrl());

        bindTitle(menuItem);

        setImageUrl(menuItem.getPath());
        setPlaying(menuItem.isEnabled());
        setExpanded(menuItem.isSelectable());
        setDuration(menuItem.getExtra());

    }

    /**
     * TRACK falls through to default, so every type uses one rule. The artist is the color field
     * when it is non-null and non-empty, otherwise the name. For example, color "" with name "Mix"
     * sets the artist to "Mix".
     */
    private void bindTitle(MenuItem menuItem) {
        switch (menuItem.getType()) {
            case TRACK:

            default:
                setArtist((menuItem.getColor() != null && !menuItem.getColor().isEmpty()) ? menuItem.getColor() : menuItem.getName());
        }
    }

}
