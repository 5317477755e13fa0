/*
 * Kinds of Amazon Prime list rows, each paired with a row layout resource; count() returns that
 * layout id. ALBUM and ARTIST share one layout, as do TRACK and RADIO.
 */
package com.samsung.roomspeaker.modes.controllers.services.amazonPrime;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum AmazonPrimeItemType implements Countable {
    TRACK(R.layout.services_row_radio_track),
    ALBUM(R.layout.services_row_album),
    ARTIST(R.layout.services_row_album),
    RADIO(R.layout.services_row_radio_track),
    RADIO_MIX(R.layout.services_row_radio_mix),
    FOLDER(R.layout.services_row_simple_folder),
    PLAYLIST(R.layout.services_row_playlist);

    private final int layoutId;

    private AmazonPrimeItemType(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int count() {
        return layoutId;
    }
}
