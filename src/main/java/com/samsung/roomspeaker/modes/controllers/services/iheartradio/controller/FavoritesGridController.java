/*
 * Keeps a favorites grid: it turns MenuItem batches into BrowserItems held by a FavoritesAdapter
 * and shown in a DragAndDropGridView, and lets them be reordered by drag while the adapter is in
 * edit mode. A long click on a populated item in edit mode arms the grid's drag. When the drop
 * ends, the grid reports the move back here and the backing list is reordered. The list named
 * items is handed to the adapter at construction and is edited directly by the move and remove
 * methods, each followed by a data-change notification. After release, adapter and gridView are
 * null, and only clearItems and release check for that.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.controller;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.BrowserItem;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.FavoritesAdapter;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter.OnItemActionListener;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.view.DragAndDropGridView;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FavoritesGridController implements AdapterView.OnItemClickListener, 
										 AdapterView.OnItemLongClickListener, 
										 DragAndDropGridView.DragListener {
	
	private DragAndDropGridView gridView;
	private LinearLayout favoritesLayout;
	private FavoritesAdapter adapter;
	
	private View recentlyDivider;
	private View favoritesDivider;
	/**
	 * Edited in place by onItemMoved, removeItem and removeItemAt, and read by index in
	 * getStationNames up to the adapter's count.
	 */
	private List<BrowserItem> items = new LinkedList<BrowserItem>();
	
	public FavoritesGridController(Context context, View root, OnItemActionListener listener){
		adapter = new FavoritesAdapter(context, items, listener);
		
		gridView = (DragAndDropGridView) root.findViewById(R.id.drag_and_drop_grid_view);
		gridView.setAdapter(adapter);
		
		favoritesLayout = (LinearLayout) root.findViewById(R.id.favorites_gridview_ll);
		recentlyDivider = root.findViewById(R.id.recently_divider);
		favoritesDivider = root.findViewById(R.id.favorites_divider);
		
		// The grid section starts hidden until a caller passes true to setGridVisible.
		setGridVisible(false);
		
		initListeners();
	}
	
	private void initListeners(){
		gridView.setDragAndDropListener(this);
		gridView.setOnItemLongClickListener(this);
		gridView.setOnItemClickListener(this);
	}
	
	public void updateItems(List<MenuItem> itemList, boolean clear, String pattern){
		if (clear) {
			clearItems();
		}
		for (MenuItem item : itemList) {
			BrowserItem station = new BrowserItem(item); 
			adapter.addItem(station);
		}
		// The header count is set to the size of this batch alone, not the running total: adding 2
		// items after 3 kept ones, with clear false, sets it to 2.
		adapter.setHeaderCount(itemList.size());
	}
	
	public BrowserItem getItem(int index){
		return adapter.getItemAt(index);
	}
	
	public void setGridVisible(boolean visible) {
		favoritesLayout.setVisibility(visible ? View.VISIBLE: View.GONE);
	}
	
	public void setDividersVisible(boolean visible){
		recentlyDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
		favoritesDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		// Drag is armed only in edit mode and only on a populated cell; maxPosition becomes the
		// current count, so updateDrag ignores targets at or past it.
		if (adapter.isEditing() && adapter.getItemAt(position).isPopulated()) {
			gridView.setMaxPosition(adapter.getCount());
			gridView.enableDrag();
		}
		return false;
	}

	@Override
	public void onDragStarted(int position) {}

	@Override
	public void onItemSwapped(int from, int to) {}

	@Override
	public boolean canDrag(int position) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {}

	@Override
	public void onItemMoved(int from, int to) {
		if (adapter.isEditing() && adapter.getItemAt(to).isPopulated()) {
			if (from != to) {
				// Removing first and then inserting at the target index shifts the items in
				// between: moving 0 to 2 in [a, b, c] gives [b, c, a].
				items.add(to, items.remove(from));
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	public void clearItems() {
		if (adapter != null && gridView != null) {
			adapter.clear();
			// Reattaching the adapter makes the grid drop all its child views and request a new
			// layout.
			gridView.setAdapter(adapter);
		}
	}
	
	public FavoritesAdapter getAdapter(){
		return adapter;
	}

	public void setEditMode(boolean enable) {
		if (adapter.isEditing() != enable) {
			adapter.setEditing(enable);
			refresh();
		}
	}

	public void removeItem(BrowserItem item) {
		// The loop stops at the first station id match, ignoring case, so only one item is removed
		// and the list is not changed again while it is being iterated.
		for (BrowserItem i : items) {
			if (item.getStationId().equalsIgnoreCase(i.getStationId())) {
				items.remove(i);
				break;
			}
		}
		refresh();
	}
	
	public void removeItemAt(int position) {
		items.remove(position);	
		refresh();
	}
	
	public List<String> getStationNames() {
		List<String> stationNames = new ArrayList<String>();
		// Collects each item's kind, walking items up to the adapter's count.
		for (int i = 0; i < adapter.getCount(); i++) {
			stationNames.add(items.get(i).getKind());
		}
		return stationNames;
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}
	
	public void release(){
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if (gridView != null) {
			gridView.setAdapter(null);
			gridView = null;
		}
	}
}
