/*
 * Turns a list of TrackItem models into adapter rows. Each item is tagged with its parent browse
 * id and category when one is given, with whether it is the playing item, and with the current
 * device name as a filter, then appended in list order.
 */
package com.samsung.roomspeaker.modes.list.manager;

import android.widget.ListView;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.common.service.browse.model.BrowseCategory;
import com.samsung.roomspeaker.intent.GlobalState;
import com.samsung.roomspeaker.modes.browser.list.MusicListAdapter;

import java.util.List;

/**
 * This class extends BaseListManager to implement an init music list item TrackItem
 * manager.
 * 
 */
public class MediaListManager extends BaseListManager<TrackItem> {

	public MediaListManager(ListView listView, MusicListAdapter adapter) {
		super(listView, adapter);
	}

	@Override
	protected void fillAdapter(List<TrackItem> result, String browseId,
			BrowseCategory category) {
		Logger.debug("MediaListManager", "fillAdapter() : list = "
				+ result.size());
		for (TrackItem model : result) {
			// A null browseId, which both showList overloads pass, leaves each item's existing
			// parent as it was.
			if (browseId != null) {
				model.setParent(browseId, category);
			}
			model.setSelected(adapter.isPlayingItem(model));
			model.setFilter(GlobalState.getDeviceName());
			adapter.addItem(model);
		}
	}
}
