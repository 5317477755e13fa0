/*
 * Lists the row kinds of the 8tracks list, each with its row layout, which count() returns as the
 * layout resource id. The adapter uses the ordinals as view types, so the order of the constants
 * matters.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum ServiceRowType implements Countable {
    TAG(R.layout.services_row_simple),
    MIX(R.layout.services_row_radio_track),
    FOLDER(R.layout.services_row_simple_folder),
    TRACK(R.layout.eighttracks_row_track),;

    private final int layoutRes;

    ServiceRowType(final int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public int count() {
        return layoutRes;
    }
}
