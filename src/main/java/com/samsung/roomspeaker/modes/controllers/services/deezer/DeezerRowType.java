/*
 * Lists the Deezer row kinds and ties each one to the layout resource its rows use. ALBUM and
 * ARTIST share one layout, as do TRACK and RADIO.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum DeezerRowType implements Countable {
    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album),
    ARTIST(R.layout.services_row_album),
    RADIO(R.layout.services_row_radio_track),
    RADIO_MIX(R.layout.services_row_radio_mix),
    FOLDER(R.layout.services_row_simple_folder),
    PLAYLIST(R.layout.services_row_playlist);
    
    private final int layoutRes;

    private DeezerRowType(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Returns the layout resource id, not a count of items.
     */
    @Override
    public int count() {
        return layoutRes;
    }

}
