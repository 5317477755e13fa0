/*
 * Maps each list row kind to a layout resource, and SiriusXMListAdapter returns these constants'
 * ordinals as view types. TRACK and RADIO share one layout, and so do ALBUM and ARTIST. Through
 * Countable, count() yields the layout resource id.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum ItemViewType implements Countable {
    TRACK (R.layout.services_row_radio_track),
    ALBUM (R.layout.services_row_album),
    ARTIST (R.layout.services_row_album),
    RADIO (R.layout.services_row_radio_track),
    FOLDER(R.layout.services_row_simple_folder);

    private final int layoutId;

    ItemViewType(int layoutId) {
        this.layoutId = layoutId;
    }


    @Override
    public int count() {
        return this.layoutId;
    }
}
