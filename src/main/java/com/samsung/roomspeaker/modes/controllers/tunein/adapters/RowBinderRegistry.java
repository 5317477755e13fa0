/*
 * Chooses and caches the binder that fills a PresetViewHolder from a TuneInItem. bind looks up a
 * binder by the item's source and local flag, creating it on first use and keeping it in a map
 * until clearBinders. Local SPEAKER and MY items render as section headers. Other SPEAKER and MY
 * items render as station rows that differ in rank and delete indicator, and any other source gets
 * a binder that does nothing.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.adapters;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;
import com.samsung.roomspeaker.modes.controllers.tunein.adapters.PresetAdapter.PresetViewHolder;
import com.samsung.roomspeaker.modes.controllers.tunein.model.item.TuneInItem;
import com.samsung.roomspeaker3.R;

import java.util.HashMap;
import java.util.Map;

public class RowBinderRegistry {

	/**
	 * Cache keyed by source and local flag, holding at most one binder per distinct key, the no-op
	 * binder included.
	 */
	private final Map<BinderKey, RowBinder> binders;
	private final RowBinder defaultBinder = new RowBinder() {

		@Override
		public void bind(PresetViewHolder holder, TuneInItem item, boolean isSelected) {
			
			// do nothing. Means we can avoid checking for null.
			
		}
	}; 
	
	RowBinderRegistry(Context context) {
		
		binders = new HashMap<BinderKey, RowBinder>();

	}
	public void bind(PresetViewHolder holder, TuneInItem item, boolean isSelected) {

		binderFor(item).bind(holder, item, isSelected);
		
	}

	public void clearBinders() {

		binders.clear();
		
	}

	private RowBinder binderFor(TuneInItem item) {
	
		RowBinder binder = binders.get(BinderKey.fromItem(item));
		
		if (binder == null) {		
			
			// Example: a SPEAKER item with isLocal true gets a SeparatorRowBinder, and one with
			// isLocal false a SpeakerRowBinder.
			switch (item.getSource()) {
			
				case SPEAKER:
					
					if (item.isLocal()) {
						
						binder = new SeparatorRowBinder();
						
					} else {
						
						binder = new SpeakerRowBinder();
						
					}
					
					break;
					
				case MY:
					
					if (item.isLocal()) {
						
						binder = new SeparatorRowBinder();
						
					} else {
						
						binder = new MyRowBinder();
						
					}
					
					break;
					
				default:
					// Unhandled sources share the no-op binder and are cached too, so the switch
					// runs once per key.
					binder = defaultBinder;
					break;
			
			}
			
			// A second key is built for storing; it equals the lookup key under BinderKey.equals,
			// so later items with the same source and flag hit the cache.
			binders.put(BinderKey.fromItem(item), binder);
		}
		return binder;
	}

	private interface RowBinder {

		void bind(PresetViewHolder holder, TuneInItem item, boolean isSelected);
		
	}
	
	private abstract class BaseRowBinder implements RowBinder {

		protected abstract int getLeftMargin(boolean isSelected);

		protected abstract int getIndicatorVisibility(boolean isSelected);

		protected abstract void bindExtra(PresetViewHolder holder, boolean isSelected);

		protected abstract void bindRank(PresetViewHolder holder, TuneInItem item);

		/**
		 * Showing the content menu and hiding the header comes first, undoing what a separator
		 * binding may have left on a recycled holder; the thumbnail step also sets the rank
		 * through bindRank.
		 */
		public void bind(PresetViewHolder holder, TuneInItem item, boolean isSelected) {
			
	        bindContentMenu(holder, item);
	        bindText(holder, item);
	        bindThumb(holder, item);
	        bindButtons(holder, isSelected);
			
		}


		public void bindContentMenu(PresetViewHolder holder, TuneInItem item) {
		
            holder.headerPanel.setVisibility(View.GONE);
            holder.contentMenu.setVisibility(View.VISIBLE);
            
            
			
		}

		public void bindText(PresetViewHolder holder, TuneInItem item) {

	        holder.stationName.setText(item.getStationName());
			holder.description.setText(item.getGenre());
			
		}

		public void bindThumb(PresetViewHolder holder, TuneInItem item) {
			
			bindRank(holder, item);
			holder.thumbnail.setTag(item.getThumbnailUrl());
			holder.thumbnail.loadThumbnailWithFlag(item.getThumbnailUrl(), R.drawable.icon_default_01, true);

		}
		
		public void bindButtons(PresetViewHolder holder, boolean isSelected) {
	        // The existing layout params object is changed in place, with the left margin supplied
	        // by the subclass.
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.preTitle.getLayoutParams();
	       
	        params.leftMargin = getLeftMargin(isSelected);
	       
	        if (isSelected) {      
            		
	        	// The multiply and add colours are both white, so every channel saturates and the
	        	// delete icon draws white while its alpha is kept.
	        	LightingColorFilter filter = new LightingColorFilter(0xffffffff, 0xffffffff); // filter to white.
	        	holder.deleteButton.setColorFilter(filter);
	        	
            }
	        holder.deleteButton.setVisibility(getIndicatorVisibility(isSelected));
	        holder.deleteButtonBg.setVisibility(getIndicatorVisibility(isSelected));
	        // The detail panel shows exactly when the row is selected, independent of the
	        // subclass.
	        holder.detailLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
			
		}
		

		
		
	}
	
	private static class SeparatorRowBinder implements RowBinder {

		@Override
		public void bind(PresetViewHolder holder, TuneInItem item, boolean isSelected) {

			// The inverse of bindContentMenu: station content hidden, header panel shown.
			holder.contentMenu.setVisibility(View.GONE);
            holder.headerPanel.setVisibility(View.VISIBLE);
            holder.headerTitle.setText(titleResFor(item.getSource()));
			
		}
		
		private int titleResFor(Account.AccountScope source) {
			
			// SPEAKER gets the presets title and every other source the following title; binderFor
			// only sends SPEAKER and MY items here.
			return source == Account.AccountScope.SPEAKER ? R.string.tunein_presets : R.string.tunein_following; 
			
		}
		
	}

	private class SpeakerRowBinder extends BaseRowBinder {

		@Override
		protected int getLeftMargin(boolean isSelected) {

			return 0;
		}

		@Override
		protected int getIndicatorVisibility(boolean isSelected) {

			// Speaker rows never show the delete indicator; instead they number themselves with
			// the item's position.
			return View.GONE;
		}

		@Override
		protected void bindExtra(PresetViewHolder holder, boolean isSelected) {

		}

		@Override
		protected void bindRank(PresetViewHolder holder, TuneInItem item) {

			holder.rankTitle.setVisibility(View.VISIBLE);
			holder.rankTitle.setText(String.valueOf(item.getPosition()));
			
		}

	}
	
	private class MyRowBinder extends BaseRowBinder {

		@Override
		protected int getLeftMargin(boolean isSelected) {

			return 0;
		}

		@Override
		protected int getIndicatorVisibility(boolean isSelected) {

			// MY rows show the delete indicator and its background only while selected.
			return isSelected ? View.VISIBLE : View.GONE;
		}

		@Override
		protected void bindExtra(PresetViewHolder holder, boolean isSelected) {


		}

		@Override
		protected void bindRank(PresetViewHolder holder, TuneInItem item) {

			holder.rankTitle.setVisibility(View.GONE);

		}
		
		
	}
	
	/**
	 * Value key for the binder cache: two items share a binder when their source and local flag
	 * are equal.
	 */
	private static class BinderKey {
		
		private final Boolean separator;
		private final Account.AccountScope kind;
		
		private BinderKey(Account.AccountScope kind, Boolean separator) {

			this.kind = kind;
			this.separator = separator;
			
		}

		@Override
		public boolean equals(Object another) {

			if (this == another)
				return true;
			if (another == null || getClass() != another.getClass())
				return false;

			BinderKey that = (BinderKey) another;
			// Null-safe on the boxed flag; the enum is compared by identity.
			return (separator != null ? separator.equals(that.separator)
					: that.separator == null)
					&& kind == that.kind;

		}
		
		@Override
		public int hashCode() {

			// 31 times the kind's hash plus the flag's hash, with null counting as 0, so equal
			// keys hash alike.
			return 31 * (kind != null ? kind.hashCode() : 0) + (separator != null ? separator.hashCode() : 0);
			
		}
		
		@Override
		public String toString() {

			return "kind = " + kind.toString() +"; " + "isSeparator = " + separator.toString();
			
		}
		
		static BinderKey fromItem(TuneInItem item) {

			// The flag comes from isLocal, the same value binderFor branches on.
			return new BinderKey(item.getSource(), item.isLocal());
			
		}
		
	}
	
	


}
