/*
 * Fills a service list row from a menu item, moving fields into the slots the row reads: image URL
 * into the description, path into the image URL, enabled into playing and extra into duration.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.ServiceItem;
import com.samsung.roomspeaker3.R;

public class SevenDigitalItemBinder extends ServiceItem {

    public SevenDigitalItemBinder(Context context, Browsable item) {
        super(context, item);
    }

    @Override
    protected void bindMenuItem(MenuItem item) {
        setTitle(item.getTitle());
        setSubtitle(item.getSubtitle());
        // The adapter loads the description as the row's art address.
        setDescription(item.getImageUrl());
        setImageUrl(item.getPath());
        setUri(item.getUrl());
        setPlaying(item.isEnabled());
        setDuration(item.getExtra());
        // An artist with a sort order shows it followed by the localized albums word; every other
        // item uses its name.
        if (item.getType() == MenuItem.MenuItemType.ARTIST && !TextUtils.isEmpty(item.getSortOrder())) {
            String artist = item.getSortOrder();
            String albums = context.getApplicationContext().getResources().getString(R.string.albums);
            setArtist(artist + " " + albums);
        } else {
            setArtist(item.getName());
        }
    }

}
