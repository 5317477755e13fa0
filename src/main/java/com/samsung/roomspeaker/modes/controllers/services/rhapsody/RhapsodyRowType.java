package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

/**
 * The row kinds the list adapter can show, each tied to a row layout. The adapter uses ordinal()
 * as the view type, so order matters.
 */
enum RhapsodyRowType implements Countable {
	TRACK(R.layout.services_row_radio_track_3line),
	ALBUM(R.layout.services_row_album),
	ARTIST(R.layout.services_row_album),
	RADIO(R.layout.services_row_radio_track),
	RADIO_MIX(R.layout.services_row_radio_mix),
	FOLDER(R.layout.services_row_simple_folder),
	PLAYLIST(R.layout.services_row_playlist),
	DEFAILT(R.layout.services_row_radio_track),	
	;

	/**
	 * count() returns this layout resource id rather than a tally.
	 */
	private final int layoutRes;
	
	RhapsodyRowType(int layoutId) {
		this.layoutRes = layoutId;
	}
	
	@Override
	public int count() {
		return layoutRes;
	}
}
