/*
 * Drives a ListView of stations through a RowAdapter, with a fixed, non-selectable header view
 * above the rows. updateItems wraps each MenuItem in a BrowserItem and marks explicit ones
 * highlighted. On the first browser level while online, it also flags the first row of each group
 * of equal paths to show a subtitle. Selection, filtering and edit mode change flags on the
 * adapter's items and then notify the adapter so the rows redraw. After release, only refresh and
 * release check for the null adapter and list.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.BrowserItem;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.BrowserState;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.OnItemActionListener;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.RowAdapter;

import java.util.List;

public class FavoritesListController {
	
	private Context context;
	private ListView listView;
	
	private RowAdapter adapter;
	
    public FavoritesListController(Context context, ListView listView, OnItemActionListener listener, View view){
		this.context = context;
		this.listView = listView;
		
		adapter = new RowAdapter(this.context, listener);
		
		// The header is added before setAdapter, which older Android versions require; passing
		// false keeps it from being selected.
		this.listView.addHeaderView(view, null, false);
		
		this.listView.setAdapter(adapter);
	}
	
	public void updateItems(List<MenuItem> foundStations, boolean clear, String parseType, String tag) {
		if (clear) {
			// With clear set, refresh resets the adapter and reattaches it, so the new stations
			// replace the old rows.
			refresh();
		}
		adapter.setFilterText(tag);
		boolean addSubtitle;
		// The path comparison starts from the last row already in the adapter, so a batch appended
		// to an existing group gets no new subtitle at its start.
		String lastPath =  lastItem() != null ? lastItem().getPath() : null ;
		addSubtitle = BrowserState.isActiveIndex(0) && !BrowserState.isOfflineMode();
		for (MenuItem item : foundStations) {
			String itemPath = item.getPath();
			BrowserItem station = new BrowserItem(item);
			station.setHighlighted(item.isExplicit());
			adapter.addItem(station);
			
			// Paths A, A, B, compared case-insensitively, give subtitles on the first A and on B;
			// a null starting path always opens a new group.
			boolean showSubtitle = lastPath == null || !lastPath.equalsIgnoreCase(itemPath);
			lastPath = itemPath;
			
			if (addSubtitle && showSubtitle) {
				station.setShowSubtitle(addSubtitle);
			}
		}
	}
	
	public BrowserItem getItem(int position){
		return adapter.getItemAt(position);
	}

	public void setEditMode(boolean enable) {
		if(adapter.isEditMode() != enable) {
			adapter.setEditMode(enable);
			notifyAdapter();
		}
	}

	public void clearSelection() {
		// Items are restored only in edit mode; otherwise nothing changes and no redraw is
		// requested.
		if (adapter.isEditMode()) {
			adapter.restoreItems();
			notifyAdapter();
		}
	}
	
	public void removeItemAt(int position) {
		adapter.getItems().remove(position);	
		notifyAdapter();
	}
	
	public void selectItem(BrowserItem item) {
		List<BrowserItem> stations = adapter.getItems();
		for (int i = 0; i < adapter.getItems().size(); i++) {
			BrowserItem compareItem = stations.get(i);
			// Only the first item whose station id matches, ignoring case, is highlighted; no
			// match leaves every row as it is.
			if (item.getStationId().equalsIgnoreCase(compareItem.getStationId())) {
				setItemSelected(i, true);
				break;
			}
		}
	}

	private void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}
	
	public void setItemSelected(int position, boolean selected){
		BrowserItem item = adapter.getItems().get(position);
		item.setHighlighted(selected);
		notifyAdapter();
	}

	public void filterItems(String stationName) {
		// An empty or null name marks every row not playable; otherwise a row is playable only
		// when its kind equals the name, compared null-safely.
		if (TextUtils.isEmpty(stationName)) {
			for (BrowserItem redItem : adapter.getItems()) {
				redItem.setPlayable(false);
			}
		} else {
			for (BrowserItem item : adapter.getItems()) {
				item.setPlayable(CommonUtils.equalsNullSafe(stationName, item.getKind()));
			}
		}
		notifyAdapter();
	}
	
	public RowAdapter getAdapter() {
		return adapter;
	}
	
	public void refresh() {
		if (adapter != null && listView != null) {
			adapter.reset();
			listView.setAdapter(adapter);
		}
	}
	
	public void release(){
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
	}
	
	private BrowserItem lastItem() {
		return adapter.getCount() > 0 ? adapter.getItemAt(adapter.getCount() - 1) : null;
	}
}
