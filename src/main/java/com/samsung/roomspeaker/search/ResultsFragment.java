/*
 * Shows one search-result tab as a list and lets the user drill into nested levels inside that
 * tab. A stack of HistoryEntry records holds each level's scope and tab type, plus the scroll
 * position to restore when that level is left. pushLevel adds to the stack, while goBackOneLevel
 * and popAllHistory remove from it. Every change calls refreshAdapter so the SearchResultAdapter
 * redraws for the new depth, scope and category. The owning SearchFragment, found by tag in
 * onAttach, supplies the starting scope and the listener that receives selections and page
 * requests. Reaching the bottom of the list asks for the next page, and store updates arrive
 * through DataChangeListener.
 */
package com.samsung.roomspeaker.search;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.search.SearchItem.Category;
import com.samsung.roomspeaker.search.SearchResultStore.ResultGroup;
import com.samsung.roomspeaker.search.SearchTabsController.TabType;
import com.samsung.roomspeaker3.R;

import java.util.Stack;

public class ResultsFragment extends Fragment implements AbsListView.OnScrollListener,
AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Receives result selections and requests for further result pages.
     */
    public interface SearchListener {
        void onItemSelected(SearchResult result);

        /**
         * Asks for the next page of a drilled-down level; offset is the row count already in the
         * current group, and isArtists carries the scope metadata's isAlbum flag.
         */
        void onLoadPageRefresh(SearchItem item, TabType type, String query,
                int offset, boolean isArtists);

        /**
         * Asks for the next page of a top-level tab; the caller passes the store's current query
         * rather than the fragment's drill-down query.
         */
        void onLoadPage(SearchItem item, TabType type, String query, int offset);
    }

    private SearchResultAdapter adapter;
    /**
     * Scope of the level on screen; it is replaced on each push and pop and when onScopeUpdated
     * runs.
     */
    private SearchItem scope;
    private SearchListener scopeListener;
    /**
     * Navigation levels with the root tab at index 0. resetHistory leaves exactly one entry, and
     * pops are guarded by size above one, so peek after a pop still finds an entry.
     */
    private Stack<HistoryEntry> history = new Stack<ResultsFragment.HistoryEntry>();
    /**
     * Artist text of the row drilled into, used as the query for drill-down page loads; it is null
     * at the root.
     */
    private String currentQuery;
    private ListView resultList;
    private TextView progressText;
    /**
     * Tab of the level on screen: one of the four top-level tabs at the root, or a depth type such
     * as ALBUMS_SONG while drilled in.
     */
    private TabType category;
    private MainActivity mainActivity;

    /**
     * Handed to the adapter so a back control inside the list goes up one level.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            goBackOneLevel();
        }
    }

    /**
     * Routes adapter actions: "all results" unwinds to the root, and "more" drills into the item
     * within the current tab.
     */
    public class AdapterListenerImpl implements SearchResultAdapter.SearchActionListener {
        @Override
        public void onAllResultsClicked() {
            popAllHistory();
        }

        @Override
        public void onMoreClicked(final SearchItem item) {
            pushLevel(item, ResultsFragment.this.category);
        }
    }

    /**
     * A record of a search group. Used to declare a group's scope, name, and
     * scroll position.
     */
    public class HistoryEntry {
        public SearchItem scope;
        public TabType category;
        /**
         * scrollPosition is the first visible list position and scrollOffset is that row's top in
         * pixels, both captured just before the next level was pushed.
         */
        public int scrollPosition;
        public int scrollOffset;

        public HistoryEntry(final SearchItem item, final TabType name,
                final int offset, final int offsetPosition) {
            this.scope = item;
            this.category = name;
            this.scrollPosition = offset;
            this.scrollOffset = offsetPosition;
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The parent is looked up by its tag through the activity's fragment manager; if it is not
        // found, the listener stays null and the scope falls back below.
        SearchFragment parent = (SearchFragment) getActivity()
                .getSupportFragmentManager().findFragmentByTag(SearchFragment.FRAGMENT_TAG);
        if (parent != null) {
            scopeListener = parent.createResultListener();
            this.scope = parent.getScope();
        }
        // Falls back to a phone-only scope when there is no parent or the parent has no scope yet.
        if (this.scope == null) {
            this.scope = new SearchItem(Category.MYPHONE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Resources res = getActivity().getResources();
        // Maps the fragment tag to a tab by comparing it with each tab's localized label. A tag
        // that matches none leaves category null, and onResume checks for that before using it.
        if (getTag().equals(TabType.SONG.getLabel(res))) {
            this.category = TabType.SONG;
        } else if (getTag().equals(TabType.ALBUMS.getLabel(res))) {
            this.category = TabType.ALBUMS;
        } else if (getTag().equals(TabType.ARTISTS.getLabel(res))) {
            this.category = TabType.ARTISTS;
        } else if (getTag().equals(TabType.STATIONS.getLabel(res))) {
            this.category = TabType.STATIONS;
        }
        this.adapter = new SearchResultAdapter(getActivity(),
                this.category, this.scope, new BackClickListener(),
                this);
        // Registers for this tab's store changes so that new results redraw the list and hide the
        // progress text.
        SearchResultStore.getInstance().addListener(this.category,
                new DataChangeListener());
        // Must come after the adapter is built, because resetHistory refreshes it.
        resetHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.universal_search_result, container, false);

        final RelativeLayout emptyPanel = (RelativeLayout) rootView
                .findViewById(R.id.search_empty_view);

        this.progressText = (TextView) rootView.findViewById(R.id.search_progress);
        this.resultList = (ListView) rootView.findViewById(R.id.search_result_list);
        this.resultList.setAdapter(this.adapter);
        this.resultList.setOnItemClickListener(this);
        this.resultList.setOnScrollListener(this);
        this.resultList.setOnItemLongClickListener(this);
        // The progress text starts visible; onResume and store updates hide it once the adapter
        // has rows.
        setProgressVisible(true);
        return rootView;
    }

    /**
     * Drops every level and leaves a single root entry for the current scope. When deeper levels
     * exist, the root's tab is restored first, so the new root entry does not keep a depth type
     * such as ARTISTS_1DEPTH.
     */
    private void resetHistory() {
        if (this.history.size() > 1) {
            // Return to the root level's tab
            this.category = this.history.get(0).category;
        }
        this.history.clear();
        this.history.add(new HistoryEntry(this.scope, this.category, 0, 0));
        this.currentQuery = null;
        refreshAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Resources res = getActivity().getResources();
        if (this.category != null) {
            // The view fields are set by now, because onCreateView runs before onResume.
            this.progressText.setText(String.format(getString(R.string.searching),
                    this.category.getLabel(res)));
        }
        setProgressVisible(this.adapter.getCount() == 0);
        this.adapter.notifyDataSetChanged();
        onHistoryChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void goBack() {
        popHistory();
    }

    /**
     * A size of 1 means the root level is on screen.
     */
    public int getHistorySize() {
        return this.history.size();
    }

    private void refreshAdapter() {
        // The history size tells the adapter how deep the current level is.
        this.adapter.refresh(this.history.size(), this.scope, this.category);
    }

    /**
     * Switches to a child level and records where the list was scrolled so that goBackOneLevel can
     * return there. The scroll is read before refreshAdapter swaps the rows. The new entry
     * therefore stores the child's scope and tab together with the parent's scroll. Example: with
     * row 12 first visible and its top at -30 px, the entry stores 12 and -30, and the new level
     * opens at the top.
     */
    private void pushLevel(final SearchItem scope, final TabType name) {
        this.scope = scope;
        this.category = name;
        final int offset = this.resultList.getFirstVisiblePosition();
        final View v = this.resultList.getChildAt(0);
        // An empty list has no child at index 0, so the pixel offset falls back to 0.
        final int top = (v == null) ? 0 : v.getTop();
        this.history.add(new HistoryEntry(scope, name, offset, top));
        refreshAdapter();
        this.resultList.setSelectionFromTop(0, 0);
        onHistoryChanged();
    }

    /**
     * Requests the next page for the current group, but only for phone or service scopes and not
     * for a drill-down level with an empty query. The group is marked selectable before the
     * request, and onScroll skips selectable groups, so the same group is not requested twice. The
     * offset is the group's current row count: with 50 rows loaded, the next page starts at 50.
     */
    private void dispatchLoadMore() {
        if (((this.category == TabType.ALBUMS_SONG)
                || (this.category == TabType.ARTISTS_1DEPTH) || (this.category == TabType.ARTISTS_2DEPTH))
                && TextUtils.isEmpty(this.currentQuery)) {

        } else {
            final Category category = this.scope.getCategory();
            if (category == Category.MYPHONE
                    || category == Category.CP) {
                final ResultGroup group = this.adapter.getCurrentGroup();
                if (group != null) {
                    group.setSelectable(true);
                    final int offset = group.getCount();
                    // Drill-down levels page through onLoadPageRefresh with the fragment's own
                    // query and the scope's album flag; top-level tabs page with the store's
                    // query.
                    if ((this.category == TabType.ALBUMS_SONG)
                            || (this.category == TabType.ARTISTS_1DEPTH)
                            || (this.category == TabType.ARTISTS_2DEPTH)) {
                        boolean isArtist = false;
                        if (this.scope.getMetadata() != null) {
                            isArtist = this.scope.getMetadata().isAlbum();
                        }
                        if (this.scopeListener != null) {
                            this.scopeListener.onLoadPageRefresh(this.scope,
                                    this.category, this.currentQuery, offset,
                                    isArtist);
                        }
                    } else if (this.scopeListener != null) {
                        this.scopeListener.onLoadPage(this.scope, this.category,
                                SearchResultStore.getInstance().getQuery(),
                                offset);
                    }
                }
            }
        }
    }

    /**
     * Pops the current level and shows the one beneath it. The root entry is never popped, so at
     * the root this does nothing.
     */
    private void goBackOneLevel() {
        if (this.history.size() > 1) {
            final HistoryEntry oldLevel = this.history.pop();
            final HistoryEntry newLevel = this.history.peek();
            this.category = newLevel.category;
            this.scope = newLevel.scope;
            // The adapter is refreshed first so the restored position applies to the parent
            // level's rows; the position comes from the popped entry, where it was saved on push.
            refreshAdapter();
            this.resultList.setSelectionFromTop(oldLevel.scrollPosition,
                    oldLevel.scrollOffset);
            onHistoryChanged();
        }
    }

    private void popHistory() {
        goBackOneLevel();
    }

    /**
     * Unwinds to the root one level at a time, so the last scroll applied is the one saved when
     * the first drill-down was pushed. The adapter is refreshed only once, after the loop.
     */
    private void popAllHistory() {
        if (this.history.size() > 1) {
            while (this.history.size() > 1) {
                final HistoryEntry oldLevel = this.history.pop();
                final HistoryEntry newLevel = this.history.peek();
                this.category = newLevel.category;
                this.scope = newLevel.scope;
                this.resultList.setSelectionFromTop(oldLevel.scrollPosition, oldLevel.scrollOffset);
                onHistoryChanged();
            }
            refreshAdapter();
        }
    }

    private void onHistoryChanged() {
    }

    /**
     * A category header row goes back a level, a "more" row drills into the row's item within the
     * same tab, and an item row is a result row.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        final int type = this.adapter.getItemViewType(position);
        // Fetched for every row type, though only the more and item branches use it.
        final SearchResult result = this.adapter.getResultItem(position);
        switch (type) {
        case SearchResultAdapter.VIEW_TYPE_CATEGORY:
            goBackOneLevel();
            break;
        case SearchResultAdapter.VIEW_TYPE_MORE:
            pushLevel(result.getSearchItem(), this.category);
            break;
        case SearchResultAdapter.VIEW_TYPE_ITEM:
            boolean isAlbum = false;
            if (result.getSearchItem().getMetadata() != null) {
                isAlbum = result.getSearchItem().getMetadata().isAlbum();
            }
            // Drill down by 1.
            if (this.category == TabType.ALBUMS) {
                // The album's artist text becomes the query for that album's song pages.
                this.currentQuery = result.getArtist();
                pushLevel(result.getSearchItem(), TabType.ALBUMS_SONG);
            } else if (this.category == TabType.ARTISTS) {
                // An artist row whose canPlayExternally is true is handed to the listener as a
                // selection instead of opening a level.
                if (result.canPlayExternally()) {
                    if (this.scopeListener != null) {
                        this.scopeListener.onItemSelected(result);
                    }
                } else {
                    this.currentQuery = result.getArtist();
                    pushLevel(result.getSearchItem(), TabType.ARTISTS_1DEPTH);
                }
                // Drill down by 1
            } else if ((this.category == TabType.ARTISTS_1DEPTH)
                    && isAlbum) {
                this.currentQuery = result.getArtist();
                pushLevel(result.getSearchItem(), TabType.ARTISTS_2DEPTH);
            } else if ((this.category == TabType.ARTISTS_1DEPTH || this.category == TabType.ALBUMS_SONG)
                    && result.getSearchItem().hasItemId(2)) {
                goBackOneLevel();
            } else if (this.scopeListener != null) {
                this.scopeListener.onItemSelected(result);
            }
            break;
        }
    }

    public SearchResultAdapter.SearchActionListener createAdapterListener() {
        return new AdapterListenerImpl();
    }

    public void setProgressVisible(final boolean visible) {
        // The null check covers calls made before onCreateView has set the view.
        if (this.progressText != null) {
            this.progressText.setVisibility(visible ? TextView.VISIBLE
                    : TextView.GONE);
        }
    }

    /**
     * Reacts to store updates for this tab by showing progress while the adapter is empty and
     * redrawing the list.
     */
    class DataChangeListener implements SearchResultStore.ResultListener {

        @Override
        public void onChanged(final TabType tab) {
            if (ResultsFragment.this.adapter != null) {
                setProgressVisible(ResultsFragment.this.adapter.getCount() == 0);
                ResultsFragment.this.adapter.notifyDataSetChanged();
            }
            onHistoryChanged();
        }
    }

    /**
     * Loads the next page when the last row comes into view. For example, with 10 rows visible
     * from position 40 out of 50, 40 + 10 equals 50, so a load is dispatched. All-source and
     * device scopes do not page here. A group that is already loaded or already marked selectable
     * is skipped.
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        if (this.scope != null) {
            final Category category = this.scope.getCategory();
            if (category == Category.ALL
                    || category == Category.DEVICE) {

            } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                final ResultGroup group = this.adapter.getCurrentGroup();
                if ((group != null) && !group.isLoaded()
                        && !group.isSelectable()) {
                    dispatchLoadMore();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Long-pressing a row clicks its menu button when that button is visible; returning false
        // for other rows leaves the press unhandled by this listener.
        final View menuButton = view.findViewById(R.id.media_menu_btn);
        if (menuButton != null && menuButton.getVisibility() == View.VISIBLE) {
            menuButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * Replaces the scope and restarts at a single root level for it, then shows progress while the
     * adapter has no rows.
     */
    public void onScopeUpdated(final SearchItem scope, final boolean historyContainsRoot) {
        this.scope = scope;
        resetHistory();
        setProgressVisible(this.adapter.getCount() == 0);
        onHistoryChanged();
    }
}
