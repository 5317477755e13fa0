/*
 * Row kinds for the list adapter; each constant holds a layout resource, which count() returns,
 * and its ordinal is used as the row's view type.
 */
package com.samsung.roomspeaker.modes.controllers.services.murfie;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum ListItemType implements Countable {
    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album);

    private final int layoutRes;

    private ListItemType(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public int count() {
        return layoutRes;
    }
}
