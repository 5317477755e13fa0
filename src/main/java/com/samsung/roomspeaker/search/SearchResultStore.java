/*
 * Holds search results for every tab as ordered lists of ResultGroup, one list per TabType, in a
 * single process-wide instance. setResults and ensureGroup fill these lists as pages arrive. They
 * then notify the listener registered for the affected top-level tab; drill-down tabs notify their
 * parent tab's listener. Callers read rows through countResults and getItemAt, and both go through
 * selectGroups, so they share the groups' truncated flags for the current scope: ALL shows every
 * group as a short preview, while any other source shows its one group in full. Footer-pending
 * state lives in static MultiRoomUtil fields shared with other code.
 */
package com.samsung.roomspeaker.search;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.search.SearchItem.Category;
import com.samsung.roomspeaker.search.SearchTabsController.TabType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultStore {
	
	private static final String TAG = "SearchResultData";
	
	private static final int INVALID_INDEX = -2;
	
	private static final SearchResultStore INSTANCE = new SearchResultStore();
	
	/**
	 * Each list holds the groups of one TabType in the order addGroup places them; listFor maps a
	 * tab to its list.
	 */
	private ArrayList<ResultGroup> songResults = new ArrayList<ResultGroup>();
	private ArrayList<ResultGroup> artistResults = new ArrayList<ResultGroup>();
	private ArrayList<ResultGroup> artists1DepthResults = new ArrayList<ResultGroup>();
	private ArrayList<ResultGroup> artists2DepthResults = new ArrayList<ResultGroup>();
	private ArrayList<ResultGroup> albumResults = new ArrayList<ResultGroup>();
	private ArrayList<ResultGroup> albumSongResults = new ArrayList<ResultGroup>();
	private ArrayList<ResultGroup> stationResults = new ArrayList<ResultGroup>();
	private String query = "";
	/**
	 * When false, the four top-level tabs drop their per-group header rows from both countResults
	 * and findPosition, which keeps the two in step.
	 */
	private boolean expanded = false;
	/**
	 * Lookups go through notifyListeners, which maps ARTISTS_1DEPTH and ARTISTS_2DEPTH to ARTISTS
	 * and ALBUMS_SONG to ALBUMS first; registering a second listener for a tab replaces the first.
	 */
	private HashMap<SearchTabsController.TabType, ResultListener> listeners = new HashMap<SearchTabsController.TabType, ResultListener>();
	
	public static SearchResultStore getInstance() {
		return INSTANCE;
	}
	
	/**
	 * INSTANCE is still null while its static initializer runs, so only that first construction
	 * passes this check.
	 */
	private SearchResultStore() {
		if(INSTANCE != null) {
			throw new IllegalStateException("Already instantiated");
		}
	}

	public String getQuery() {
		return query;
	}
	
	public void setExpanded(boolean b) {
		this.expanded = b;
	}

	public void addListener(TabType tab, ResultListener listener) {
		listeners.put(tab, listener);
	}

	public void clearAll() {
		songResults.clear();
		artistResults.clear();
		artists1DepthResults.clear();
		artists2DepthResults.clear();
		albumResults.clear();
		albumSongResults.clear();
		stationResults.clear();
		query = "";
		// A null tab makes notifyListeners call every registered listener, each with
		// onChanged(null).
		notifyListeners(null);
	}
	
	public void reset() {
		// Listeners are told about the clear before they are removed, so the ones still registered
		// see the empty state.
		clearAll();
		if(listeners != null) {
			listeners.clear();
		}
	}
	
	public void setQuery(String queryIn) {
		this.query = queryIn;
	}

	/**
	 * Row count is the visible items plus one header row per group where headers show. For
	 * example, on a top-level tab with expanded true and groups showing 3 and 0 items, the empty
	 * group is dropped, giving 3 + 1 = 4; with expanded false the result is 3. Drill-down tabs add
	 * one row for every group, empty or not.
	 */
	public int countResults(TabType tab, SearchItem searchItemFromFragment) {
		int count = 0;
		int listcount = 0;
		
		// selectGroups also sets each group's truncated flag, which changes getVisibleCount for
		// the scope passed here.
		for(ResultGroup g : selectGroups(tab, searchItemFromFragment)) {
			count += g.getVisibleCount();	
			listcount++;
			
			if(TabType.SONG == tab
			|| TabType.ARTISTS == tab
			|| TabType.ALBUMS == tab
			|| TabType.STATIONS == tab) {
				
				//얘네들은 특히 헤더와 푸터가 있다. 
				
				//비어있으면 안되는 헤더와 푸터가 텅비어있으면, 그냥 리스트에서 없앤다.
				if(g.getVisibleCount() == 0){
					listcount--;
				}
				
				//게다가 expanded도 false면, 헤더를 리스트에서 없앤다.
				if(expanded == false && g.getVisibleCount() != 0) {
					listcount--;
				}
			}
			
		}
		return count + listcount;
	}

	public SearchResult getItemAt(TabType tab, SearchItem searchItemFromFragment, int position) {
		ResultPosition rpos = findPosition(tab, searchItemFromFragment, position);
		return resolveItem(tab, searchItemFromFragment, rpos);
	}

	public ResultGroup getGroup(TabType type, SearchItem searchItemFromFragment) {
		return findGroup(type, searchItemFromFragment, false);
	}
	
	/**
	 * An itemIndex of -1 means the group's header row. Otherwise it indexes getItems() of the
	 * group at groupIndex, in the same selectGroups list that findPosition walked.
	 */
	public SearchResult resolveItem(TabType tab, SearchItem searchItemFromFragment, ResultPosition rpos) {
		ArrayList<ResultGroup> groups = selectGroups(tab, searchItemFromFragment);
		ResultGroup g = groups.get(rpos.groupIndex);
		SearchResult result;
		if(rpos.itemIndex == -1) {
			result = g.getHeader();
		} else {
			result = g.getItems().get(rpos.itemIndex);
		}
		return result;
	}
	
	/**
	 * A null tab returns null; each TabType constant maps to its own list.
	 */
	private ArrayList<ResultGroup> listFor(TabType tab) {
		ArrayList<ResultGroup> list = null;
		
		if(tab != null) {
			switch(tab) {
			case SONG:
				list = songResults;
				break;
			case ARTISTS:
				list = artistResults;
				break;
			case ARTISTS_1DEPTH:
				list = artists1DepthResults;
				break;
			case ARTISTS_2DEPTH:
				list = artists2DepthResults;
				break;
			case ALBUMS:
				list = albumResults;
				break;
			case ALBUMS_SONG:
				list = albumSongResults;
				break;
			case STATIONS:
				list = stationResults;
				break;
			}
		}
		
		return list;
	}

	/**
	 * A null tab notifies every listener. Otherwise only the mapped top-level tab's listener is
	 * called, but it receives the original tab so it can tell which depth changed.
	 */
	private void notifyListeners(TabType tab) {
		TabType tab_aux = null;
		
		if(tab != null) {
			switch(tab) {
			case ARTISTS_1DEPTH:
			case ARTISTS_2DEPTH:
				tab_aux = TabType.ARTISTS;
				break;
			case ALBUMS_SONG:
				tab_aux = TabType.ALBUMS;
				break;
			default:
				tab_aux = tab;
			}
		}
		
		else { //null
			tab_aux = tab;
		}
		
		if(listeners != null) {
			if(tab == null) {
				for(TabType type: listeners.keySet()) {
					ResultListener l = listeners.get(type);
					if(l != null) { 
						l.onChanged(tab);
					}
				}
			} else {
				ResultListener l = listeners.get(tab_aux);
				if(l != null) { 
					l.onChanged(tab);
				}
			}
		}
	}
		
	/**
	 * Marks the source's group as loaded even when no results came, creating an empty group with
	 * count 0 if needed, so the source can still get a no-result footer row.
	 */
	public void ensureGroup(TabType tab, SearchItem group) {
		
		ResultGroup g = findGroup(tab, group, true);
		
		if(g == null) {
			g = new ResultGroup(group, 0);//갯수 0
			addGroup(tab, g);
		}
		
		g.setLoaded(true);
		
		//내스피커의 경우만 예외로 처리하자.
		if(group.getCategory() == Category.MYPHONE) {
			
			// For MYPHONE the footer is added only while the tab's pending flag is set, and the
			// flag is cleared right after, so repeated calls add one footer each time the flag is
			// raised. Other sources add it whenever the count is still 0.
			if(g.getCount() == 0 && isFooterPending(tab)) {
				
				g.addFooter();
				
				setFooterPending(tab, false);
				
			}
			
		} else {
			if(g.getCount() == 0) {
				g.addFooter();
			}
		}
		
		notifyListeners(tab);
	}

	
	/**
	 * Only the four top-level tabs have a flag; any other tab reads as not pending.
	 */
	private boolean isFooterPending(SearchTabsController.TabType tab) {
		boolean ret = false;
		
		if(tab == TabType.SONG)	{			
			ret = MultiRoomUtil.songsFooterPending;
			
		} else if(tab == TabType.ARTISTS) {				
			ret = MultiRoomUtil.artistsFooterPending;
			
		} else if(tab == TabType.ALBUMS) {				
			ret = MultiRoomUtil.albumsFooterPending;
			
		} else if(tab == TabType.STATIONS) {				
			ret = MultiRoomUtil.stationsFooterPending;
			
		} else {
			Logger.debug(TAG, "Unknown SearchTabType");
		}
		
		return ret;
	}
	
	/**
	 * Writes the same static flags that isFooterPending reads; any other tab is ignored.
	 */
	private void setFooterPending(SearchTabsController.TabType tab, boolean b) {
		
		if(tab == TabType.SONG)	{			
			MultiRoomUtil.songsFooterPending = b;
			
		} else if(tab == TabType.ARTISTS) {				
			MultiRoomUtil.artistsFooterPending = b;
			
		} else if(tab == TabType.ALBUMS) {				
			MultiRoomUtil.albumsFooterPending = b;
			
		} else if(tab == TabType.STATIONS) {				
			MultiRoomUtil.stationsFooterPending = b;
		}
	}

	/**
	 * results must hold at least one entry, because its first element supplies the group criteria
	 * in every branch. pageState 1 marks the group fully loaded; any other value leaves it open
	 * for more pages. Listeners are notified even when the CP branch finds no group and adds
	 * nothing.
	 */
	public void setResults(TabType tab, List<SearchResult> results,
			int pageState) {
		switch(tab) {
		case SONG:
		case STATIONS:
			{
				SearchItem searchItem = results.get(0).getSearchItem();
				int numResults = results.size();
				
				ResultGroup g = findGroup(tab, searchItem, false);
				
				if(g == null) {
					g = new ResultGroup(searchItem, numResults);
					addGroup(tab, g);
				} else {
					// A later page for the same source adds to the running count instead of
					// creating a second group.
					g.addCount(numResults);
				}
				
				g.setLoaded(pageState == 1);
				g.setSelectable(false);
				
				for(SearchResult r : results) {
					g.addItem(r);
				}
				break;

			}
		case ARTISTS:
		case ALBUMS:
			{
				TabType drillDownTab = null;
				
				if(tab == TabType.ARTISTS) {
					drillDownTab = TabType.ARTISTS_1DEPTH;
				} else {
					drillDownTab = TabType.ALBUMS_SONG;
				}
				
				
				SearchItem searchItem = results.get(0).getSearchItem();
				int numResults = results.size();
				
				ResultGroup g = findGroup(tab, searchItem, false);
				
				if(g == null) {
					g = new ResultGroup(searchItem, numResults);
					addGroup(tab, g);
				} else {
					g.addCount(numResults);
				}
				
				g.setSelectable(false);
				g.setLoaded(pageState == 1);
				
				// Results that can't be played externally become drill-down entries: each is added
				// once via isSameItem and gets its own empty group in ARTISTS_1DEPTH or
				// ALBUMS_SONG, headed by that result.
				for(SearchResult r : results) {
					if(r.canPlayExternally()) {
						g.addItem(r);
						
					} else {
						g.addItemUnique(r);
						
						ResultGroup newG = new ResultGroup(r.getSearchItem(), r, 0);
						addGroup(drillDownTab, newG);
					}
				}
				break;
			}
		case ARTISTS_1DEPTH:
			{
				SearchResult firstResult = results.get(0);
				SearchItem searchItemFromCmd = firstResult.getSearchItem();
				// DEVICE results each open their own drill-down group keyed by the result's search
				// item. A new group also creates the ARTISTS parent group if missing and adds the
				// result to it once.
				if(searchItemFromCmd.getCategory() == Category.DEVICE) {
					for(SearchResult r : results) {
						SearchItem addedSearchItem = r.getSearchItem();
						
						ResultGroup g = findGroup(TabType.ARTISTS_1DEPTH, addedSearchItem, true);
						
						if(g == null) {
							g = new ResultGroup(addedSearchItem, r, 0);
							addGroup(TabType.ARTISTS_1DEPTH, g);
							
							ResultGroup parentGroup = findGroup(TabType.ARTISTS, addedSearchItem, false);
							if(parentGroup == null) {
								parentGroup = new ResultGroup(addedSearchItem, results.size());
								addGroup(TabType.ARTISTS, parentGroup);
							}						
							
							parentGroup.addItemUnique(r);
						}
						
						// The header row must be at index 0 before insertSorted runs, since
						// insertSorted always passes the first row.
						addHeaderIfEmpty(g.getItems(), g.getHeader());
						
						insertSorted(g.getItems(), r, g.getHeader());
					}
					
				} else if(searchItemFromCmd.getCategory() == Category.CP) {
					int numResults = results.size();
					boolean bAlbum = searchItemFromCmd.getMetadata().isAlbum();
					TabType depthTab = TabType.ARTISTS_1DEPTH;
					// A CP group may sit at either depth, so ARTISTS_1DEPTH is tried first, then
					// ARTISTS_2DEPTH; if neither has it, this page is dropped.
					ResultGroup g = findGroup(depthTab, searchItemFromCmd, true);
					if(g == null) {
						depthTab = TabType.ARTISTS_2DEPTH;
						g = findGroup(depthTab, searchItemFromCmd, true);
					}
					
					if(g != null) {
						g.addCount(numResults);
						
						g.setSelectable(false);
						g.setLoaded(pageState == 1);
						
						addHeaderIfEmpty(g.getItems(), g.getHeader());
						
						for(SearchResult r : results) {
							
							// Album metadata makes each result another level to open, so it gets a
							// fresh ARTISTS_2DEPTH group; other results are filed by stream URL.
							if(bAlbum) {
								g.addItem(r);
								
								ResultGroup newG = new ResultGroup(r.getSearchItem(), r, 0);
								addGroup(TabType.ARTISTS_2DEPTH, newG);
								
								
							} else {
								if(depthTab == TabType.ARTISTS_2DEPTH) {
									insertSorted(g.getItems(),  r, g.getHeader());
									
								} else {
									insertSorted(g.getItems(),  r, g.getHeader());
								}
							}
						}
					}
					
				} else {
					
					int numResults = results.size();
					SearchItem searchItem = searchItemFromCmd;
					
					// Any other category keeps the whole page in one 1DEPTH group, created with
					// the page size as its count.
					ResultGroup g = findGroup(TabType.ARTISTS_1DEPTH, searchItem, true);
					
					if(g == null) {
						g = new ResultGroup(searchItem, firstResult, numResults);
						addGroup(TabType.ARTISTS_1DEPTH, g);
					} else {
						g.addCount(numResults);
					}
					
					g.setSelectable(false);
					g.setLoaded(pageState == 1);
					
					addHeaderIfEmpty(g.getItems(), g.getHeader());
					
					for(SearchResult r : results) {
						insertSorted(g.getItems(), r, g.getHeader());
					}
				}
				break;
			}
		case ALBUMS_SONG:
			{
				SearchResult firstResult = results.get(0);
				SearchItem searchItem = firstResult.getSearchItem();
				if(searchItem.getCategory() == Category.DEVICE) {
					for(SearchResult r : results) {
						SearchItem addedSearchItem = r.getSearchItem();
						
						// Same per-result grouping as the DEVICE case of ARTISTS_1DEPTH, with
						// ALBUMS as the parent tab.
						ResultGroup g = findGroup(TabType.ALBUMS_SONG, addedSearchItem, true);
						
						if(g == null) {
							g = new ResultGroup(addedSearchItem, r, 0);
							addGroup(TabType.ALBUMS_SONG, g);
							
							ResultGroup parentGroup = findGroup(TabType.ALBUMS, addedSearchItem, false);
							if(parentGroup == null) {
								parentGroup = new ResultGroup(addedSearchItem, results.size());
								addGroup(TabType.ALBUMS, parentGroup);
							}						
							
							parentGroup.addItemUnique(r);
						}
					
						addHeaderIfEmpty(g.getItems(), g.getHeader());
						insertSorted(g.getItems(), r, g.getHeader());
					}
					
				} else {
					int numResults = results.size();			
					
					ResultGroup g = findGroup(TabType.ALBUMS_SONG, searchItem, true);
					
					if(g == null) {
						g = new ResultGroup(searchItem, firstResult, numResults);
						addGroup(TabType.ALBUMS_SONG, g);
					} else {
						g.addCount(numResults);
					}
					
					g.setSelectable(false);
					g.setLoaded(pageState == 1);
					
					
					// The header and id-1 pair is added only for the first page. MYPHONE builds it
					// from the first result and other sources from the group header; items are
					// then appended after the pair.
					if(g.getItems().isEmpty()) {
						if(searchItem.getCategory() == Category.MYPHONE) {
							wrapWithHeader(g.getItems(), firstResult);
						} else {
							wrapWithHeader(g.getItems(), g.getHeader());
						}
					}
					
					
					for(SearchResult r : results) {
						g.addItem(r);
					}
				}
				break;
			}
		}
		notifyListeners(tab);
	}
	
	/**
	 * A null header adds nothing; otherwise both rows copy their search item from header.
	 */
	private void wrapWithHeader(ArrayList<SearchResult> items, SearchResult header) {
		if(header != null) {
			// item id 2 marks a header row
			SearchItem headerId = new SearchItem(header.getSearchItem(), 2);
			SearchResult h = new SearchResult(headerId, header);
			h.setLabel(header.getLabel());
			items.add(0, h);
			
			// item id 1 marks a footer row
			SearchItem footerId = new SearchItem(header.getSearchItem(), 1);
			SearchResult f = new SearchResult(footerId, header);
			f.setStreamUrl(header.getStreamUrl());
			items.add(f);
		}
	}
	
	/**
	 * Adds only the header half of wrapWithHeader; header must be non-null because its search item
	 * is read unconditionally.
	 */
	private void addHeaderIfEmpty(ArrayList<SearchResult> items, SearchResult header) {
		if(items.size() == 0) {
			SearchItem headerId = new SearchItem(header.getSearchItem(), 2);
			SearchResult h = new SearchResult(headerId, header);
			h.setLabel(header.getLabel());
			items.add(0, h);
		}
	}
	
	/**
	 * Keeps list as the header at index 0 followed by sections, each an id-1 row plus items
	 * sharing its stream URL, placed by URL order. If a section for the new URL exists, the item
	 * goes right after its last row. Otherwise a new id-1 row labelled with header's label, then
	 * the item, go after every row whose URL is null or sorts at or before it. Example: [header,
	 * a-row, a-item, c-row, c-item] plus a b-item gives [header, a-row, a-item, b-row, b-item,
	 * c-row, c-item].
	 */
	private void insertSorted(ArrayList<SearchResult> list, SearchResult addedItem, SearchResult header) {
		
		int count = 0;
		boolean bExist = false;
		
		// Once an id-1 row with the same URL has been seen, the first non-matching row stops the
		// loop, leaving count just past that section.
		for(SearchResult item: list) {
			if(item.getStreamUrl() != null && item.getStreamUrl().equals(addedItem.getStreamUrl())) {
				if(item.getSearchItem().hasItemId(1)){
					bExist = true;
				}
				count++;
			} else if(bExist) {
				break;
			} else {
				count++;
			}
		}
		
		if(bExist == false) {
			
			SearchItem footerId = new SearchItem(addedItem.getSearchItem(), 1);
			SearchResult footerItem = new SearchResult(footerId, addedItem);
			
			footerItem.setStreamUrl(addedItem.getStreamUrl());
			footerItem.setLabel(header.getLabel());
	
			int index = 0;
			boolean bFound = false;
			for(SearchResult item: list) {
				// The first row, the header, is always passed whatever its URL.
				if(!bFound || item.getStreamUrl() == null || item.getStreamUrl().compareTo(addedItem.getStreamUrl()) <= 0) {
					index++;
					bFound = true;
				} else {
					break;
				}
			}
			
			list.add(index, footerItem);
			list.add(index+1, addedItem);
			
		} else {
			list.add(count, addedItem);
		}
		
	}

	/**
	 * Order within a tab: MYPHONE groups at the front, newest first; CP groups before the first
	 * DEVICE group, or at the end if there is none; every other category at the end.
	 */
	public void addGroup(TabType tab, ResultGroup newGroup) {
		Category groupCategory = newGroup.getCriteria().getCategory();
		ArrayList<ResultGroup> list = listFor(tab);
		if (groupCategory == Category.MYPHONE) {
			//my smartphone
			list.add(0, newGroup);
		} else if (groupCategory == Category.CP) {
			int idx = list.size();
			ResultGroup item = null;
			for (int i=0; i<list.size(); i++) {
				item = list.get(i);
				if (item.getCriteria().getCategory() == Category.DEVICE) {
					idx = i;
					break;
				}
			}
			list.add(idx, newGroup);
		} else {
			//Category : All, Device
			list.add(newGroup);
		}
	}
	
	/**
	 * With ALL, every group is asked to truncate to a preview. With any other source, only its own
	 * group is returned, untruncated, or an empty list if there is none. The flags stay on the
	 * groups, so the last scope requested decides getVisibleCount until the next call.
	 */
	private ArrayList<ResultGroup> selectGroups(TabType tab, SearchItem searchItemFromFragment) {
		ArrayList<ResultGroup> list;
		
		if(searchItemFromFragment.getCategory() == Category.ALL) {
			list = listFor(tab);
			for(ResultGroup g : list) {
				g.setTruncated(true);
			}
		} else
		{
			list = new ArrayList<ResultGroup>();
			
			ResultGroup group = findGroup(tab, searchItemFromFragment, false);
			
			if(group != null) {
				group.setTruncated(false);
				list.add(group);
			}
		}
		
		return list;
	}

	/**
	 * Drill-down tabs match on criteria equality plus the title (bContainId true) or artist
	 * (false) from the given item's metadata; top-level tabs match on equality alone. Returns null
	 * when nothing matches.
	 */
	public ResultGroup findGroup(TabType tab, SearchItem searchItemFromFragment, boolean bContainId) {
		if(tab == TabType.ARTISTS_1DEPTH || tab == TabType.ARTISTS_2DEPTH || tab == TabType.ALBUMS_SONG) {
			
			ArrayList<ResultGroup> list = listFor(tab);
			
			for(ResultGroup g : list) {
				SearchItem groupSearchItem = g.getCriteria();
				
				if(bContainId) {

					if(groupSearchItem.equals(searchItemFromFragment) && groupSearchItem.matchesTitle(searchItemFromFragment.getMetadata())) {
						return g;
					}
				} else {
					
					if(groupSearchItem.equals(searchItemFromFragment) && groupSearchItem.matchesArtist(searchItemFromFragment.getMetadata())) {
						return g;
					}
				}
			}
			
		} else {
			ArrayList<ResultGroup> list = listFor(tab);
			
			if(list != null) {
				for(ResultGroup g : list) {
					SearchItem groupSearchItem = g.getCriteria();
					
					if(groupSearchItem.equals(searchItemFromFragment)) {
						return g;
					}
				}
				
			}
			
		}
		
		return null;
	}
	
	/**
	 * Walks the same groups as countResults, consuming one header row and then the visible items
	 * of each group. Example with headers and groups of 3 and 2 visible items: row 0 gives (0,-1),
	 * row 3 gives (0,2), row 4 gives (1,-1) and row 5 gives (1,0). Without headers, the first
	 * non-empty group is returned with the row unchanged. A row past every group gives (-1,-1).
	 */
	public ResultPosition findPosition(TabType tab, SearchItem searchItemFromFragment, int item) {
		boolean bHeader = true;
		
		if(tab == TabType.SONG || tab == TabType.ARTISTS || tab == TabType.ALBUMS  || tab == TabType.STATIONS) {
			bHeader = expanded;
		}
		
		int totalGroupCount = bHeader ? 1 : 0;
		int totalItemCount = 0;
		
		for(int i = 0; i < selectGroups(tab, searchItemFromFragment).size(); i++) {
			
			ResultGroup g = selectGroups(tab, searchItemFromFragment).get(i);
			int groupItemCount = g.getVisibleCount();
			
			if(
				(tab == TabType.SONG || tab == TabType.ARTISTS || tab == TabType.ALBUMS || tab == TabType.STATIONS)
				&& groupItemCount == 0) {
			//얘네만 해더, 푸터가 있어서 이런 처리를 한다.
				continue;
			}
		
			totalItemCount += groupItemCount;
			
			if(!bHeader) {
				return new ResultPosition(i, item);
			}
			if(totalItemCount >= item) {
				return new ResultPosition(i, item - totalGroupCount);
			}
			
			totalGroupCount += (bHeader ? 1 : 0) + groupItemCount;
			if(bHeader) {
				totalItemCount++;
			}
		}
		
		return new ResultPosition(-1, -1);
	}

	class ResultPosition {
		public ResultPosition(int groupIndex, int itemIndex) {
			this.groupIndex = groupIndex;
			this.itemIndex = itemIndex;
		}
		public int groupIndex;
		public int itemIndex;
	}
	
	/**
	 * A source's results: a header result, the rows in items, and a count that setResults
	 * accumulates from page sizes, kept apart from items.size().
	 */
	class ResultGroup {
		
		protected static final int PREVIEW_LIMIT = 2;
		
		public ResultGroup(SearchItem criteria, int count) {
			this.criteria = criteria;
			this.header = new SearchResult(criteria, count);
			this.footer = new SearchResult(criteria);
			this.count = count;
		}
		
		/**
		 * criteria is a copy of the given item after swapTitleAndArtist, and findGroup compares
		 * against that copy; header and footer use the unaltered item.
		 */
		public ResultGroup(SearchItem criteria, SearchResult committedList, int count) {
			SearchItem itemID = new SearchItem(criteria);
			itemID.swapTitleAndArtist();
			this.criteria = itemID;
			this.header = new SearchResult(criteria, committedList);
			this.footer = new SearchResult(criteria);
			this.count = count;
		}
		
		public SearchResult getHeader() {
			return header;
		}
		
		public SearchResult getFooter() {
			return footer;
		}
		
		public void addItem(SearchResult item) {
			items.add(item);
		}
		
		/**
		 * Compares against every existing row with isSameItem and appends only if none match.
		 */
		public void addItemUnique(SearchResult item) {
			boolean bExist = false;
			
			for(SearchResult existItem : items){
				if(existItem.isSameItem(item)) {
					bExist = true;
				}
			}
			
			if(!bExist) {
				items.add(item);
			}
		}
		
		public ArrayList<SearchResult> getItems() {
			return items;
		}
		
		public boolean isLoaded() {
			return loaded;
		}
		
		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}
		
		public boolean isSelectable() {
			return selectable;
		}
		
		public void setSelectable(boolean selectable) {
			this.selectable = selectable;
		}
		
		public int getCount() {
			return count;
		}

		public void addCount(int c) {
			count += c;
		}

		public SearchItem getCriteria() {
			return criteria;
		}
		
		public boolean isTruncated() {
			return truncated;
		}
		
		/**
		 * Footer rows are ordinary items flagged with setNoResultItem, so they count toward
		 * getVisibleCount.
		 */
		public void addFooter() {
			SearchResult footer = new SearchResult(criteria);
			footer.setNoResultItem(true);
			addItem(footer);
		}
		
		/**
		 * Example: with 3 items, true sets the flag; with 2 items, true leaves it as it was; false
		 * always clears it.
		 */
		public void setTruncated(boolean flag) {
			// truncation only applies when there are more items than the preview shows
			if(!flag || items.size() >= PREVIEW_LIMIT + 1) {
				truncated = flag;
			}
		}
		
		public void clearItems() {
			truncated = false;
			items.clear();
		}
		
		public int getVisibleCount() {
			// Example: truncated with 7 items gives 3, PREVIEW_LIMIT plus one row; untruncated
			// gives 7.
			if(truncated && items.size() > PREVIEW_LIMIT) {
				return PREVIEW_LIMIT + 1;
			}
			return items.size();
		}
		
	
		
		private ArrayList<SearchResult> items = new ArrayList<SearchResult>();
		private SearchResult header;
		private SearchResult footer;
		private boolean truncated;
		private boolean loaded;
		private boolean selectable;
		private int count;
		private SearchItem criteria;
	}
	
	/**
	 * type is null after clearAll; otherwise it is the tab that setResults or ensureGroup changed,
	 * which may be a drill-down tab.
	 */
	public interface ResultListener {
		public void onChanged(TabType type);
	}
}
