/*
 * Backs an Android list with RowBinder rows, each pairing a MenuItem with a renderer that
 * RowFactory supplies for the row's RowType. Callers append rows with addHeader and addItem, and
 * getView hands each view to its row's binder. Each row's RowType ordinal is also its view type,
 * so a recycled view goes back to a row of the same kind.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem.MenuItemType;
import com.samsung.roomspeaker.modes.controllers.tunein.c.MenuSection;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.MenuItem;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowBinder;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowFactory;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.RowType;
import com.samsung.roomspeaker.modes.controllers.tunein.d.a.a.RowRenderer;

import java.util.ArrayList;
import java.util.List;

public class RowAdapter extends BaseAdapter {

	/**
	 * Rows in display order; a list position is the index into this list.
	 */
	private final List<RowBinder> rows;
	private RowFactory viewFactory;
	
	@Override
	public Object getItem(int position) {

		return getRow(position);
	}
	
	public RowAdapter(Context context) {
		
		viewFactory = new RowFactory(context);
		rows = new ArrayList<RowBinder>();
		
	}
	@Override
	public int getCount() {
		
		return rows.size();
		
	}

	public RowBinder getRow(int index) {
		
		return rows.get(index);
		
	}
	 
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// The ordinal is always below getViewTypeCount, which is the number of RowType values, as
		// the list framework requires.
		return rows.get(position).getRowType().ordinal();
		
	}
	
	@Override
	public int getViewTypeCount() {
		
		return RowType.values().length;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		return getRow(position).getView(view, parent, position);
		
	}

	public void addHeader(MenuItem item) {
		
		RowRenderer renderer = viewFactory.rendererFor(RowType.HEADER);
		rows.add(new RowBinder(renderer, item));
		
	}

	public void addItem(MenuItem item, MenuItemType type) {
		
		RowType rowType;
		switch (type) {
		
			case RADIO_MIX:
				
				rowType = RowType.RADIO;
				break;
			case DEFAULT:
				rowType = RowType.DEFAULT;
				break;
			case PLAYER:
				rowType = RowType.PLAYER;
				break;
			case PLAIN_TEXT:
				rowType = RowType.TEXT;
				break;
			// Any other MenuItemType adds no row and raises no error, so such items are not shown.
			default:
				
				return;
				
		}
		
		RowRenderer renderer = viewFactory.rendererFor(rowType);
		rows.add(new RowBinder(renderer, item));
	}

	public void updateSelection(MenuItem item) {
		
		for (int i = 0, size = getCount(); i < size; i++) {
			
			MenuItem current = getRow(i).getItem();
			// Each row is re-marked: it is selected when its title matches the given item's title
			// under CommonUtils.equalsNullSafe, and cleared otherwise.
			current.setSelected(CommonUtils.equalsNullSafe(item.getTitle(), current.getTitle()));
			
		}
		
		notifyDataSetChanged();
		
		
	}

	public MenuSection getSectionType() {
	
		if (getCount() == 0)
			return MenuSection.NULL;
		
		
		// The section comes from the last row, so it reflects the most recently added item.
		MenuItem item = getRow(getCount() - 1).getItem();
		
		return item.getSectionType();
		
	}
	
	public void clearRows() {
		
		rows.clear();
		notifyDataSetChanged();
		
		
	}
	
    public void release() {
    	
    	clearRows();
    	
		// The null check lets release run twice. The add methods need the factory, so release
		// belongs after the last add.
		if (viewFactory != null) {
			
			viewFactory.release();
			viewFactory = null;
			
		}
    	
    }


	
	
}
