/*
 * Lists the row kinds the list adapter can produce, each tied to the layout resource used to draw
 * it; count() hands back that layout id.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

/**
 * This maps list row types to row layout resources.
 * 
 */
public enum SevenDigitalRowType implements Countable {
    /**
     * Declaration order sets the ordinals getItemViewType returns, with FOLDER as 0.
     */
    FOLDER(R.layout.services_row_simple_folder),
    TRACK(R.layout.services_row_radio_track),
    PLAYLIST(R.layout.seven_digital_playlist),
    ALBUM_ARTIST(R.layout.services_row_album);

    private final int layoutId;

    SevenDigitalRowType(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int count() {
        return this.layoutId;
    }
}
