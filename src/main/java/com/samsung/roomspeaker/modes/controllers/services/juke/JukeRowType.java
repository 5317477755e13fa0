/*
 * Lists the Juke row layouts, and TRACK and RADIO share one. JukeListAdapter uses each ordinal as
 * a view type, and count() returns the layout resource id, not a number of items.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum JukeRowType implements Countable {
    FOLDER_ARTIST_GENRE(R.layout.services_row_simple_folder), TRACK(R.layout.services_row_radio_track), RADIO(R.layout.services_row_radio_track), ALBUM_PLAYLIST(R.layout.services_row_album), INFO(R.layout.services_playlist_info), INFO2(R.layout.services_row_album2);

    private final int layoutRes;

    private JukeRowType(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    @Override
    public int count() {
        return layoutRes;
    }

}
