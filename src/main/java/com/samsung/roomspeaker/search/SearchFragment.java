/*
 * Runs the search screen: a query box, a service picker dialog, a suggestions panel and a pager of
 * result tabs. A query typed in the box or picked from the suggestions enters onQueryChanged. That
 * method clears the shared SearchResultStore, resets the SearchController, moves the back stack
 * from the root state to the results state and starts the search in the current scope. The top of
 * backStack decides which panel is visible, and back presses and the clear button pop it. Each
 * ResultsFragment gets a SearchResultListener from here, which plays a chosen result and closes
 * the screen, and which forwards page requests to the SearchController.
 */
package com.samsung.roomspeaker.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.list.item.MediaItem;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.search.SearchItem.Category;
import com.samsung.roomspeaker.search.SearchTabsController.TabType;
import com.samsung.roomspeaker.util.SourceResources;
import com.samsung.roomspeaker3.R;

import java.util.List;
import java.util.Stack;

public class SearchFragment extends Fragment implements View.OnClickListener, UniversalSearchView.SearchListener,
        ServiceListDialog.OnServiceSelectedListener,
        SearchController.SearchListener {
    public static final String FRAGMENT_TAG = "UniversalSearchFragment";

    /**
     * Source the search runs against; set by initScope and replaced when the user picks a service
     * in the dialog.
     */
    private SearchItem searchScope;
    private UniversalSearchView searchView;
    private ServiceListDialog searchPopup;
    private View overlayView;
    private PlayerView selectedPlayer;
    private SearchTabsController searchPager;
    private SearchHistoryController suggestionsView;
    private SearchController searchLoader;
    private FragmentManager childFragmentManager;
    /**
     * Screen states: STATE_ROOT at the bottom, pushed in setupViews, and STATE_RESULTS on top once
     * a query has run.
     */
    private Stack<Integer> backStack;
    private boolean wasNewType = false;
    /**
     * Whether the connected speaker reported VersionType.NEW_TYPE when the view was created.
     */
    private boolean isNewType = false;
    private final int STATE_ROOT = 1, STATE_RESULTS = 2;

    @Override
    public void onCreate(final Bundle arg0) {
        super.onCreate(arg0);
        MultiRoomUtil.init(getActivity(),
                FeatureFlags.sDeviceType);
        SearchResultStore.getInstance();
        // The loader is bound to the connected speaker's IP address, or to null when no speaker is
        // connected, and starts loading the search sources at once.
        this.searchLoader = new SearchController(this, getSpeakerId());
        this.searchLoader.loadSearchSources();
        this.backStack = new Stack<Integer>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.childFragmentManager = getChildFragmentManager();
        final View rootView = inflater.inflate(R.layout.universal_search_main, container,
                false);
        // initScope must run before setupViews, which reads searchScope to build the tab pager and
        // choose the category.
        initScope();
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the service picker is closed, focus moves to the search box 500 ms later through a
        // posted runnable.
        if (!this.searchPopup.isShowing()) {
            new Handler().postDelayed(
                    new Runnable() {
                @Override
                public void run() {
                    searchView.requestSearchFocus();
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Returns true only at the root level, where the screen closes itself. With sDeviceType == 0 the
     * whole activity finishes; otherwise only this fragment is removed. At the results level the
     * tab pager handles the back press first, and only when it declines does the stack drop back
     * to the root.
     */
    public boolean handleBackPressed() {
        Logger.debug(FRAGMENT_TAG, "onBackPressed()");
        if ((this.backStack.peek() == this.STATE_ROOT)) {
            if(FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                getActivity().finish();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this).commit();
            }
            return true;
        } else if (this.searchPager.goBack() == false) {
            // Drops the results state; landing back on the root clears the store and the loader
            // and empties the search box. This branch still returns false.
            this.backStack.pop();
            if (this.backStack.peek() == this.STATE_ROOT) {
                clearSearchState();
                this.searchView.resetSearch();
            }
            refreshPanels();
        }
        return false;
    }

    private void setupViews(final View rootView) {
        this.searchView = (UniversalSearchView) rootView.findViewById(R.id.search_panel);
        this.searchView.setSearchListener(this);
        // The root state is pushed here, so later peek calls on the stack find an entry.
        this.backStack.add(this.STATE_ROOT);


        // The width is read before layout, when it may still be 0; onCategoryClicked resizes the
        // dialog before each show.
        this.searchPopup = new ServiceListDialog(getActivity(),
                this.searchView.getWidth(), this);

        this.suggestionsView = new SearchHistoryController(getActivity(), rootView);
        // A past term fills the box and runs as a typed query (fromSuggestionList false), so it is
        // not added to history again.
        this.suggestionsView.setSelectionListener(new SearchHistoryController.SelectionListener() {
            @Override
            public void onItemSelected(final String term) {
                SearchFragment.this.searchView.setSearchQuery(term);
                onQueryChanged(term, false);
            }
        });

        this.searchPager = new SearchTabsController(getActivity(),
                getChildFragmentManager(),
                rootView, this.searchScope);

        // An all-source scope keeps the category arrow and expands the store's results; any other
        // scope is locked to the phone category with the arrow hidden.
        if (this.searchScope.getCategory() == Category.ALL) {
            this.searchView.setCategory(Category.ALL);
            SearchResultStore.getInstance().setExpanded(true);
        } else {
            this.searchView.setCategory(Category.MYPHONE);
            this.searchView.hideArrow();
            SearchResultStore.getInstance().setExpanded(false);
        }
    }

    /**
     * With visible true, the overlay fades from alpha 0.5 to 0 over 200 ms. With visible false, it
     * is first made visible with a black background and then faded from 0 to 0.5 over 700 ms.
     * Fill-after keeps the end alpha, and nothing happens while overlayView is null.
     */
    private void animateOverlay(final boolean visible) {
        if (this.overlayView != null) {
            if (!visible) {
                this.overlayView.setVisibility(View.VISIBLE);
                this.overlayView.setBackgroundResource(R.color.color_black);
            }
            final AlphaAnimation anim = new AlphaAnimation(visible ? 0.5f : 0.0f, visible ? 0.0f
                    : 0.5f);
            anim.setDuration(visible ? 200 : 700);
            anim.setFillAfter(true);
            this.overlayView.startAnimation(anim);
        }
    }

    /**
     * Picks the starting scope from the connected speaker: a new-type speaker searches all
     * sources, while an older speaker or no speaker searches only the phone. Example: with no
     * speaker, isNewType is false and the scope is MYPHONE.
     */
    private void initScope() {
        this.isNewType = getCurrentSpeakerType() != null ? getCurrentSpeakerType() == VersionType.NEW_TYPE
                : false;
        this.wasNewType = this.isNewType;
        if (this.isNewType || this.wasNewType) {
            this.searchScope = new SearchItem(getCurrentSpeaker() == null ? Category.MYPHONE
                    : Category.ALL);
        } else {
            this.searchScope = new SearchItem(Category.MYPHONE);
        }
    }

    /**
     * True only with a connected new-type speaker; it gates the picker list updates and the loader
     * notification.
     */
    private boolean isSearchActive() {
        return getCurrentSpeaker() != null
                && (this.isNewType || this.wasNewType);
    }

    private void clearSearchState() {
        // Applies the current scope to the tabs with the panel flag on, then empties the shared
        // store and the loader.
        setPanelVisible(true);
        SearchResultStore.getInstance().clearAll();
        this.searchLoader.reset();
    }

    private void setPanelVisible(final boolean visible) {
        this.searchPager.applySourceToTabs(this.searchScope, visible);
    }

    /**
     * The dialog is shown before the loader is notified, because the source and device callbacks
     * only fill the picker while it is showing.
     */
    @Override
    public void onCategoryClicked() {
        if (!this.searchPopup.isShowing()) {
            this.searchPopup.setDialogWidth(this.searchView.getWidth());
            this.searchView.clearFocus();
            this.searchPopup.show();
            if (isSearchActive()) {
                this.searchLoader.notifyListeners();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.setting_left_btn) {
            this.searchView.clearFocus();
            hideSuggestions();
        }
    }

    public View getSearchView() {
        return this.searchView;
    }

    /**
     * Runs a search only for a non-empty term that differs from the store's query, so resubmitting
     * the current query does nothing. A new term clears the loader and the store, marks every
     * tab's footer as pending and, on the first query, pushes the results state so the tabs
     * replace the suggestions.
     */
    @Override
    public void onQueryChanged(final String term,
            final boolean fromSuggestionList) {
        if (fromSuggestionList) {
            this.suggestionsView.addHistory(term);
        }
        if (isNewQuery(term)) {
            this.searchLoader.reset();
            SearchResultStore.getInstance().clearAll();
            SearchResultStore.getInstance().setQuery(term);
            MultiRoomUtil.songsFooterPending = true;
            MultiRoomUtil.artistsFooterPending = true;
            MultiRoomUtil.albumsFooterPending = true;
            MultiRoomUtil.stationsFooterPending = true;
            if (this.backStack.peek() == this.STATE_ROOT) {
                this.backStack.push(this.STATE_RESULTS);
                refreshPanels();
            }
            startSearch(term);
        }
    }

    /**
     * Example: with the store holding "abc", both "abc" and "" return false, while "abd" returns
     * true.
     */
    private boolean isNewQuery(final String term) {
        return !TextUtils.isEmpty(term)
                && !term.equals(SearchResultStore.getInstance().getQuery());
    }

    @Override
    public void onClearClicked() {
        popSearchLevel();
    }

    private void startSearch(final String term) {
        // The scope is applied to the tabs with the panel flag off before the loader starts.
        setPanelVisible(false);
        this.searchLoader.beginSearch(this.searchScope, term);
    }

    /**
     * Shows suggestions at the root and the tab pager otherwise; switching to the tabs also saves
     * the search history.
     */
    private void refreshPanels() {
        if (this.backStack.peek() == this.STATE_ROOT) {
            this.suggestionsView.setVisible(true);
            this.searchPager.setVisible(false);
        } else {
            this.suggestionsView.setVisible(false);
            this.suggestionsView.saveHistory();
            this.searchPager.setVisible(true);
        }
    }

    /**
     * Returns true when a results state was popped, clearing results and the search box if that
     * lands on the root. At the root it only saves history and returns false.
     */
    private boolean popSearchLevel() {
        if (this.backStack.peek() == this.STATE_ROOT) {
            this.suggestionsView.saveHistory();
        } else {
            this.backStack.pop();
            if (this.backStack.peek() == this.STATE_ROOT) {
                clearSearchState();
                this.searchView.resetSearch();
            }
            refreshPanels();
            return true;
        }
        return false;
    }

    private String getSpeakerId() {
        final SpeakerInfo info = getCurrentSpeaker();
        return info != null ? info.getIpAddress() : null;
    }

    private SpeakerInfo getCurrentSpeaker() {
        return SpeakerList.getInstance().getConnectedSpeaker();
    }

    private VersionType getCurrentSpeakerType() {
        return getCurrentSpeaker() != null ? getCurrentSpeaker().getVersionType() : null;
    }

    @Override
    public void onServiceSelected(final SearchItem item, final String title,
            final ImageLoader imageLoader) {
        this.searchView.bindItem(item, imageLoader);
        // The picked source becomes the scope for later searches, and the store expands results
        // only for the all-source category.
        this.searchScope = item;
        setPanelVisible(false);
        if (item.getCategory() == Category.ALL) {
            SearchResultStore.getInstance().setExpanded(true);
        } else {
            SearchResultStore.getInstance().setExpanded(false);
        }
        // A stack deeper than the root means results are on screen, so the loader resumes the
        // search in the newly picked source.
        if (this.backStack.size() > 1) {
            this.searchLoader.resumeSearch(item);
        }
    }

    @Override
    public void onDetach() {
        hideSuggestions();
        super.onDetach();
    }

    private void hideSuggestions() {
        // Only persists the suggestion history.
        this.suggestionsView.saveHistory();
    }

    public SearchItem getScope() {
        return this.searchScope;
    }

    /**
     * Each call makes a new listener; ResultsFragment requests one in onAttach.
     */
    public ResultsFragment.SearchListener createResultListener() {
        return new SearchResultListener();
    }

    @Override
    public void onDestroy() {
        this.searchView.clearFocus();
        animateOverlay(true);
        // The store comes from getInstance, so resetting it here clears results for any later
        // search screen too.
        SearchResultStore.getInstance().reset();
        this.searchLoader.release();
        if (this.searchPopup != null) {
            this.searchPopup.release();
        }
        if (this.overlayView != null) {
            this.overlayView.setOnTouchListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onSourceListChanged(final List<MenuEntry> list) {
        // Lists are applied only while search is active and the picker is open; lists arriving at
        // other times are not applied.
        if (isSearchActive() && this.searchPopup != null
                && this.searchPopup.isShowing()) {
            this.searchPopup.setStreamingServices(list);
        }
    }

    @Override
    public void onDeviceListChanged(final List<DmsItem> list) {
        if (isSearchActive() && this.searchPopup != null
                && this.searchPopup.isShowing()) {
            this.searchPopup.setDevices(list);
        }
    }

    /**
     * Given to each results tab. It plays the chosen result on the player for its source, then
     * hides the keyboard and closes the search screen.
     */
    public class SearchResultListener implements ResultsFragment.SearchListener {
        @Override
        public void onItemSelected(final SearchResult item) {
            if (item != null) {
                final SearchItem searchItem = item.getSearchItem();
                final Category category = searchItem.getCategory();
                MusicSourceType sourceType = MusicSourceType.PHONE;
                PlayerView selectedPlayer = null;

                // The category picks the playback path. CP sends a PlayById command carrying the
                // service label as cpname and the result's key as mediaid. MYPHONE and DEVICE
                // queue a MediaItem built from the result's content path, thumbnail, artist and
                // title. MYPHONE also needs a connected speaker and uses the playback state's DMS
                // id, while DEVICE uses the result's source id.
                switch (category) {
                case CP:
                    // A label with no matching player source skips playback, but the screen still
                    // closes below.
                    sourceType = SourceResources.getPlayerSource(searchItem
                            .getLabel());
                    if (sourceType != null) {
                        SearchFragment.this.selectedPlayer = resolvePlayer(sourceType);
                        selectedPlayer = SearchFragment.this.selectedPlayer;
                        if (selectedPlayer != null && item != null) {
                            // cpname carries the service label and mediaid carries
                            // item.getArtist(); the command is handed to the player through
                            // playCommand.
                            final String queryData = new FormattedString(
                                    "CPM?cmd=<name>PlayById</name><p type=\"str\" name=\"cpname\" val=\"%s\"/><p type=\"str\" name=\"mediaid\" val=\"%s\"/>")
                                    .setArgs(searchItem.getLabel(), item.getKey()).build();
                            selectedPlayer.playCommand(queryData);
                        }
                    }
                    break;
                case MYPHONE:
                        if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                            SearchFragment.this.selectedPlayer = resolvePlayer(sourceType);
                            selectedPlayer = SearchFragment.this.selectedPlayer;
                            if (selectedPlayer != null && item != null) {
                                final MediaItem mediaEntry = new MediaItem();
                                mediaEntry.setObjectId(item.getContentPath());
                                mediaEntry.setAlbum(item.getThumbnailUri());
                                mediaEntry.setArtist(item.getArtistName());
                                mediaEntry.setTitle(item.getTrackTitle());
                                PlaylistQueue.getInstance().playSong(mediaEntry,
                                        MultiRoomUtil.getPlaybackState()
                                                .getDmsUuid());
                            }
                        }
                    break;
                case DEVICE:
                    sourceType = MusicSourceType.ALL_SHARE;
                    SearchFragment.this.selectedPlayer = resolvePlayer(sourceType);
                    selectedPlayer = SearchFragment.this.selectedPlayer;
                    if (selectedPlayer != null && item != null) {
                        final MediaItem mediaEntry = new MediaItem();
                        mediaEntry.setObjectId(item.getContentPath());
                        mediaEntry.setAlbum(item.getThumbnailUri());
                        mediaEntry.setArtist(item.getArtistName());
                        mediaEntry.setTitle(item.getTrackTitle());
                        PlaylistQueue.getInstance().playSong(mediaEntry,
                                item.getSourceId());
                    }
                    break;
                }
                // Runs after every category, even when no player was found, so any non-null
                // selection closes search.
                hideSuggestions();
                SearchFragment.this.searchView.hideKeyboard();
                // On phones the activity finishes; otherwise only this fragment is removed by its
                // tag.
                if(FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE) {
                    getActivity().finish();
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    fm.beginTransaction()
                            .remove(fm.findFragmentByTag(FRAGMENT_TAG)).commit();
                }
            }
        }

        @Override
        public void onLoadPageRefresh(final SearchItem item, final TabType type, final String query,
                final int offset, final boolean isArtists) {
            // Drill-down pages go to browseCategory; top-level pages go to searchByCategory.
            SearchFragment.this.searchLoader.browseCategory(item, type, query, offset, isArtists);
        }

        @Override
        public void onLoadPage(final SearchItem item, final TabType type, final String query,
                final int offset) {
            SearchFragment.this.searchLoader.searchByCategory(item, type, query, offset);
        }
    }

    /**
     * Returns the current player when it has a current source other than NULL; otherwise it falls
     * back to createDefaultPlayer for the requested type.
     */
    public PlayerView resolvePlayer(final MusicSourceType type) {
        PlayerView player = PlayerManager.getInstance().getPlayer();
        if (player != null) {
            final MusicSourceType sourceType = player.getCurrentItem();
            if (sourceType != null && sourceType != MusicSourceType.NULL) {
                return player;
            }
        }
        player = createDefaultPlayer(type);
        return player;
    }

    private PlayerView createDefaultPlayer(final MusicSourceType type) {
        return null;
    }
}
