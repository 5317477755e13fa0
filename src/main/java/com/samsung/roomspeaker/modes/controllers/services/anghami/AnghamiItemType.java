/*
 * Row kinds for the service's list, each tied to a row layout. count() returns that layout
 * resource id, not a number of items.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum AnghamiItemType implements Countable {
    /**
     * ALBUM and ARTIST share the album layout, and TRACK and RADIO share the radio-track layout.
     */
    TRACK(R.layout.services_row_radio_track), ALBUM(R.layout.services_row_album), ARTIST(R.layout.services_row_album), 
    PLAYLIST(R.layout.services_row_playlist), RADIO(R.layout.services_row_radio_track),
    FOLDER(R.layout.services_row_simple_folder);

    private final int layoutRes;


    AnghamiItemType(int layoutRes) {
        this.layoutRes = layoutRes;
    }


    @Override
    public int count() {
        return layoutRes;
    }
}
