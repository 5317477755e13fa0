/*
 * Lists the kinds of Juke row, each bound to a layout resource that is given through Countable.
 * count() returns the row's layout resource id. TRACK and RADIO share one layout.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum JukeNewRowType implements Countable {
    FOLDER_ARTIST_GENRE(R.layout.services_row_simple_folder),
    TRACK(R.layout.services_row_radio_track),
    RADIO(R.layout.services_row_radio_track),
    ALBUM_PLAYLIST(R.layout.services_row_album),
    ALBUM_PLAYLIST2(R.layout.services_row_album2),
    INFO(R.layout.services_playlist_info);

    private final int layoutId;

    JukeNewRowType(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int count() {
        return layoutId;
    }
}
