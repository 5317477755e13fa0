/*
 * Turns one browse MenuItem into the display fields of a ServiceItem row. Most fields are copied
 * straight across, and the artist line is built according to the item's type.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import android.content.Context;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;
import com.samsung.roomspeaker3.R;

public class TidalItemInfo extends ServiceItem {

    public TidalItemInfo(final Context context, final Browsable info) {
        super(context, info);
    }

    /**
     * Several fields come from differently named sources: duration from getExtra, image from
     * getIcon, and the playing flag from isEnabled.
     */
    @Override
    protected void bindMenuItem(MenuItem menuItem) {
        setTitle(menuItem.getTitle());
        setDuration(menuItem.getExtra());
        setSubtitle(menuItem.getSubtitle());
        // The adapter loads the description as the row's art address.
        setDescription(menuItem.getImageUrl());
        bindArtistInfo(menuItem);
        setImageUrl(menuItem.getIcon());
        setUri(menuItem.getUrl());
        setPlaying(menuItem.isEnabled());
        setKey(menuItem.getKey());
    }

    /**
     * Artist, album, track, radio-mix and any other type show the artist, or the name when the
     * artist is null or empty. Playlists instead show their sort order with the tracks label, such
     * as "12" plus the localized tracks text; an empty or null sort order gives an empty line, and
     * a non-empty subtitle also becomes the album.
     */
    private void bindArtistInfo(MenuItem menuItem) {
        switch (menuItem.getType()) {
            case ARTIST:
            case ALBUM:
            case TRACK:
            case RADIO_MIX:
                setArtist(menuItem.getArtist() != null && !menuItem.getArtist().isEmpty()
                        ? menuItem.getArtist()
                        : menuItem.getName());
                break;
            case PLAYLIST:
                setArtist((menuItem.getSortOrder() != null && !menuItem.getSortOrder().isEmpty()) ? (menuItem.getSortOrder() + " " + context.getString(R.string.tracks)) : "");
                if (!menuItem.getSubtitle().isEmpty()) setAlbum(menuItem.getSubtitle());
                break;
            default:
                setArtist(menuItem.getArtist() != null && !menuItem.getArtist().isEmpty()
                        ? menuItem.getArtist()
                        : menuItem.getName());
                break;
        }
    }


}
