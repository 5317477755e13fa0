package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

/**
 * Defines list row types for the Deezer service. Each enum defines the layout
 * of its list row.
 */
enum DeezerRowType implements Countable {
    /**
     * Keep this order: the adapter uses ordinal() as the view type, and its fallback type 0
     * resolves to TRACK. ALBUM and ARTIST share a layout, and so do TRACK and RADIO.
     */
    TRACK(R.layout.services_row_radio_track), ALBUM(R.layout.deezer_row_album), ARTIST(
            R.layout.deezer_row_album), RADIO(R.layout.services_row_radio_track),
	RADIO_MIX(
	R.layout.services_row_radio_mix), FOLDER(R.layout.services_row_simple_folder), PLAYLIST(
	R.layout.services_row_playlist);

    private final int layoutRes;

    private DeezerRowType(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Returns {@link #layoutRes}, the layout resource of this row type.
     */
    @Override
    public int count() {
        return layoutRes;
    }
}
