/*
 * Maps each row kind to the layout resource used to draw it; several kinds share one layout.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum BugsViewType implements Countable {
    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album),
    ARTIST(R.layout.services_row_album),
    RADIO(R.layout.services_row_radio_track),
    FOLDER(R.layout.services_row_simple_folder),
    HISTORY_QUERY_STRING(R.layout.bugs_history_query_string);

    private final int layoutRes;

    BugsViewType(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * count() returns the row's layout resource id, not a quantity.
     */
    @Override
    public int count() {
        return layoutRes;
    }
}
