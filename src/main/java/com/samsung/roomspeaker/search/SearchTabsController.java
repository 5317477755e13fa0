/*
 * Builds the search screen's tab strip: a FragmentTabHost inflated from a layout, given four
 * ResultsFragment tabs for songs, artists, albums and stations, and attached hidden to the root
 * layout's search container. Each tab's tag is its label string, which getFragment uses to find
 * the fragment again, and the order the tabs are added fixes the indices the stations methods use.
 * applySourceToTabs pushes a new search source to each created fragment, and goBack lets the shown
 * fragment step back through its history. TabType also names the drill-down levels the result
 * store uses, which have no tab here.
 */
package com.samsung.roomspeaker.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FontManager;
import com.samsung.roomspeaker.search.SearchItem.Category;
import com.samsung.roomspeaker3.R;

public class SearchTabsController {
	
	/**
	 * Background styles for the first, middle and last tab in the strip, resolved by
	 * getTabBackground.
	 */
	private static final int BG_LEFT = 0;
	private static final int BG_NORMAL = 1;
	private static final int BG_RIGHT = 2;
	
	private FragmentTabHost tabHost;
	
	private FragmentManager fragmentManager;
	
	private Context context;
	private FrameLayout searchContainer;
	private ViewGroup tabHostContainer;
	
	public SearchTabsController(Context context, FragmentManager fragmentManager, View rootLayout, SearchItem source) { 
		this.context = context;
		
		this.fragmentManager = fragmentManager;
		
		setupTabs(fragmentManager, rootLayout, source);
	}

	/**
	 * The tab host is inflated without a parent, added to searchContainer afterwards and then
	 * hidden until setVisible(true).
	 */
	@SuppressLint("InflateParams") 
	private void setupTabs(FragmentManager fragmentManager, View rootLayout, SearchItem source) {
		
		searchContainer = (FrameLayout)rootLayout.findViewById(R.id.search_container);
		tabHostContainer = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.search_tabhost, null, false);
		
		tabHost = (FragmentTabHost)tabHostContainer.findViewById(android.R.id.tabhost);
		tabHost.setup(context, fragmentManager, android.R.id.tabcontent);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});

		if(source.getCategory() == Category.MYPHONE) {
		}
		
		// Stations is added fourth and so sits at index 3, the index hideStationsTab and
		// showStationsTab address directly.
		addTab(ResultsFragment.class, TabType.SONG.getLabelResId(), BG_LEFT);
		addTab(ResultsFragment.class, TabType.ARTISTS.getLabelResId(), BG_NORMAL);
		addTab(ResultsFragment.class, TabType.ALBUMS.getLabelResId(), BG_NORMAL);
		addTab(ResultsFragment.class, TabType.STATIONS.getLabelResId(), BG_RIGHT);
		
		searchContainer.addView(tabHostContainer);
		setVisible(false);
	}
	
	/**
	 * Only ALL and CP sources re-enable stations; other categories leave the tab in whatever state
	 * it has.
	 */
	private void applyTabAvailability(SearchItem source) {
		switch(source.getCategory()) {
		case ALL:
		case CP:
			showStationsTab();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Disables both the tab and its label, and switches to the first tab if stations is the
	 * current one.
	 */
	public void hideStationsTab() {
		tabHost.getTabWidget().getChildAt(3).setEnabled(false);
		((TextView)tabHost.getTabWidget().getChildAt(3).findViewById(R.id.tabsText)).setEnabled(false);
		
		if(tabHost.getCurrentTab() == 3) {
			tabHost.setCurrentTab(0);
		}
	} 
	
	public void showStationsTab() {
		tabHost.getTabWidget().getChildAt(3).setEnabled(true);
		((TextView)tabHost.getTabWidget().getChildAt(3).findViewById(R.id.tabsText)).setEnabled(true);
	}
	 
	
	/**
	 * The label string becomes the tag under which FragmentTabHost adds the fragment, matching the
	 * lookup in getFragment.
	 */
	private void addTab(Class<?> fragmentClass, int titleResource, int bgResource) {
		String tag = context.getResources().getString(titleResource);
		View indicator = createTabView(titleResource, bgResource);
		
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(indicator);
	
		tabHost.addTab(tabSpec, fragmentClass, null);
	}
	
	private Drawable getTabBackground(int bgType) {
		int res = -1;
		
		switch(bgType) {
		case BG_LEFT:
			res = R.drawable.tab_bg_selector_left;
			break;
		case BG_NORMAL:
			res = R.drawable.tab_bg_selector_normal;
			break;
		case BG_RIGHT:
			res = R.drawable.tab_bg_selector_right;
			break;
		}
		
		return context.getResources().getDrawable(res);
	}
	
	/**
	 * Holds only the most recently created indicator; each createTabView call replaces it.
	 */
	private View tabView;
	
	private void styleTab(TextView textView, Drawable drawable) {
		textView.setTypeface(FontManager.getBoldTypeface(context));
		textView.setBackgroundDrawable(drawable);
	}
	
	@SuppressLint("InflateParams") 
	private View createTabView(int titleResource, int bgResource) {
		tabView = LayoutInflater.from(context).inflate(R.layout.search_tabs_bg, null);
		TextView tabsTextView = (TextView) tabView.findViewById(R.id.tabsText);
		Drawable bg = getTabBackground(bgResource);
		styleTab(tabsTextView, bg);
		tabsTextView.setText(titleResource);
		return tabView;
	}
	
	/**
	 * Returns null when the tab's fragment has not been added to the FragmentManager yet.
	 */
	public ResultsFragment getFragment(TabType type) {
		String tag = context.getResources().getString(type.getLabelResId());
		return (ResultsFragment) fragmentManager.findFragmentByTag(tag);
	}

	/**
	 * The last three constants carry -1 as their label id, so getLabel falls back to the constant
	 * name; this class calls getFragment only with the four top-level ones.
	 */
	enum TabType {
		SONG(R.string.songs), ARTISTS(R.string.artists), ALBUMS(R.string.albums), STATIONS(R.string.stations),
		ARTISTS_1DEPTH(-1), ARTISTS_2DEPTH(-1), ALBUMS_SONG(-1);
		
		private int labelResId = -1;
		
		TabType(int labelResId) { 
			this.labelResId = labelResId;
		} 
		
		public String getLabel(Resources resources) {
			if(-1 != labelResId) {
				return resources.getString(labelResId);
			}
			
			return toString();
		}
		
		public int getLabelResId() { 
			return labelResId;
		}
	}
	
	/**
	 * bBrowsingOnly also jumps to the first tab before the fragments are told. Fragments not yet
	 * created are skipped and miss this update.
	 */
	public void applySourceToTabs(SearchItem searchItemFromFragment, boolean bBrowsingOnly) {
		
		applyTabAvailability(searchItemFromFragment);
		
		if(bBrowsingOnly) {
			tabHost.setCurrentTab(0);
		}
		
		ResultsFragment f = getFragment(TabType.SONG);
		if(f != null) {
			f.onScopeUpdated(searchItemFromFragment, bBrowsingOnly);
		}
		
		f = getFragment(TabType.ALBUMS);
		if(f != null) {
			f.onScopeUpdated(searchItemFromFragment, bBrowsingOnly);
		}
		
		f = getFragment(TabType.ARTISTS);
		if(f != null) {
			f.onScopeUpdated(searchItemFromFragment, bBrowsingOnly);
		}
		
		f = getFragment(TabType.STATIONS);
		if(f != null) {
			f.onScopeUpdated(searchItemFromFragment, bBrowsingOnly);
		}
		
	}

	public void setVisible(boolean isVisible) {
		if(isVisible) {
			tabHostContainer.setVisibility(View.VISIBLE);
		} else {
			tabHostContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when the shown fragment stepped back, which needs more than one entry in
	 * its history.
	 */
	public boolean goBack() {
		ResultsFragment f = (ResultsFragment)fragmentManager.findFragmentById(android.R.id.tabcontent);
		
		boolean bRes = false;
		
		if (f != null) {
			int fSize = f.getHistorySize();
			
			if (fSize > 1) {
				f.goBack();
				bRes = true;//else, backkey 처리.
			}
		}
		
		return bRes;
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}
	
}
