/*
 * Lists the Tidal browse row kinds, each tied to its row layout. The adapter uses the declaration
 * order as view type numbers, so TRACK, listed first, is also the fallback type, and reordering
 * changes the mapping.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum TidalRowType implements Countable {
    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album),
    /**
     * Artists reuse the album row layout.
     */
    ARTIST(R.layout.services_row_album),
    PLAYLIST(R.layout.services_row_playlist),
    PLAYLIST_MY_MUSIC(R.layout.tidal_row_my_music_playlist),
    RADIO_MIX(R.layout.services_row_radio_mix),
    FOLDER(R.layout.services_row_simple_folder);

    private final int layoutRes;

    TidalRowType(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public int count() {
        return layoutRes;
    }
}
