/*
 * Defines the kinds of Qobuz list rows, each bound to the layout resource its rows use; count()
 * returns that layout id.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import com.samsung.roomspeaker.common.Countable;
import com.samsung.roomspeaker3.R;

enum QobuzRowType implements Countable {
	/**
	 * View types are these ordinals, so declaration order sets them; getItemViewType's fallback 0
	 * means the first constant.
	 */
	TRACK_RADIO(R.layout.services_row_radio_track),
	ALBUM_ARTIST_PLAYLIST(R.layout.services_row_album),
	FOLDER(R.layout.services_row_simple_folder),
	INFO(R.layout.qobuz_album_info),
	HISTORY_TITLE(R.layout.qobuz_history_title),
	HISTORY_QUERY_STRING(R.layout.qobuz_history_query_string),
	HISTORY_CLEAR_BUTTON(R.layout.qobuz_history_clear_button);

	private final int layoutId;

	QobuzRowType(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public int count() {
		return layoutId;
	}
}
