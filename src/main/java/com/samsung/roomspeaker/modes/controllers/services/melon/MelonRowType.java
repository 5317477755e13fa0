/*
 * Defines the row kinds of the Melon list, each tied to a row layout resource, with some layouts
 * shared. Ordinals serve as view types, so reordering changes getItemViewType's results and its
 * fallback 0.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum MelonRowType implements Countable {
    /*The list cell types and their row layouts*/
    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album),
    ARTIST(R.layout.services_row_album),
    RADIO(R.layout.services_row_radio_track),
    FOLDER(R.layout.services_row_simple_folder),
    HISTORY_QUERY_STRING(R.layout.bugs_history_query_string);

    private final int layoutId;

    MelonRowType(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Returns the layout resource id, not a count.
     */
    @Override
    public int count() {
        return layoutId;
    }
}
