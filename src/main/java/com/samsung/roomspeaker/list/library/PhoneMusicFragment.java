/*
 * Shows a reorderable landing menu of phone music categories, where the albums entry is drawn as
 * an embedded grid of the first few device albums. The menu order is read from a saved list of
 * numeric ids in settings, or a default string array, and turned into localized labels. After a
 * drag ends, the order is written back as ids. A cursor loader queries the MediaStore albums
 * table, limited to albumLimit rows, and feeds the album adapter; a separate count query decides
 * whether the last grid cell becomes a "more" tile. Tapping a menu row or an album replaces the
 * detail area with a sub-list fragment and pushes it on the back stack.
 */
package com.samsung.roomspeaker.list.library;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FancyScrollRecyclerView;
import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.speaker.widget.SpeakerListThumbnailView;
import com.samsung.roomspeaker.util.WidgetSizeHelper;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class PhoneMusicFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, MainActivity.FragmentPredicate {
    public static String TAG = "SongonPhoneFragment";
    /**
     * albumLimit is the most albums the embedded grid shows and also the LIMIT of the loader
     * query; albumColumnLimit is the grid's column count. Both are set in onCreateView: 8 and 4 on
     * tablets, 6 and 3 otherwise.
     */
    private int albumLimit, albumColumnLimit;
    /**
     * True when MediaStore reports more albums than albumLimit. In that case the grid cell at
     * index albumLimit - 1 is drawn and handled as a "more" tile that opens the full albums list.
     * It is recomputed in updateAlbumBackground after every load.
     */
    private boolean hasMoreAlbums = false;
    private FancyScrollRecyclerView listView;
    private SlidingUpPanelLayout slidingPanel;
    /**
     * These view type values are used as case labels in createMenuViewHolder, so they must stay
     * compile-time constants.
     */
    private final int albumViewType = 0;
    private final int menuViewType = 1;
    /**
     * Each instance of this fragment keeps its own listeners.
     * The menu listener is set in onResume and the album listener when the album row is bound.
     */
    private ItemClickListener menuClickListener;
    /**
     * Replaced each time the albums row is bound in bindAlbumsRow, and read by
     * AlbumViewHolder.onClick.
     */
    private ItemClickListener albumClickListener;
    private MenuAdapter menuAdapter;
    private AlbumAdapter albumAdapter;
    /**
     * The album grid inside the albums menu row; it stays null until that row is first bound,
     * hence the null check in updateAlbumBackground.
     */
    private FancyScrollRecyclerView albumRecyclerView;
    private TextView albumTitle;
    /**
     * Menu labels in display order. MenuAdapter holds this same list object, so the moves made in
     * onItemMoved reorder the adapter's data directly.
     */
    private List<String> menuItems;

    /**
     * Maps each saved id to its localized label in saved order; ids that match no MenuOrderIds
     * entry are skipped. For example, a saved list ["5", "0"] yields [songs, albums]. An empty
     * saved list falls back to the default array resource.
     */
    private void loadMenuOrder() {
        List<String> test = MultiRoomUtil.getDmsSettings().getStringList(
                "com.samsung.roomspeaker.MENU_ORDER", null);
        // The capacity of 8 matches the eight ids in MenuOrderIds.
        menuItems = new ArrayList<String>(8);

        if (test.size() == 0) {
            for (String value : getActivity().getResources().getStringArray(
                    R.array.default_my_phone_arr))
                menuItems.add(value);
        } else {
            for (String value : test) {
                if (value.equals(MenuOrderIds.ALBUMS)) {
                    menuItems.add(getResources().getString(R.string.albums));
                }
                else if (value.equals(MenuOrderIds.ARTISTS)) {
                    menuItems.add(getResources().getString(R.string.artists));
                }
                else if (value.equals(MenuOrderIds.GENRE)) {
                    menuItems.add(getResources().getString(R.string.genre));
                }
                else if (value.equals(MenuOrderIds.FOLDER)) {
                    menuItems.add(getResources().getString(R.string.folder));
                }
                else if (value.equals(MenuOrderIds.PLAYLISTS)) {
                    menuItems.add(getResources().getString(R.string.playlists));
                }
                else if (value.equals(MenuOrderIds.SONGS)) {
                    menuItems.add(getResources().getString(R.string.songs));
                }
                else if (value.equals(MenuOrderIds.FAVORITES)) {
                    menuItems.add(getResources().getString(R.string.favorites));
                }
                else if (value.equals(MenuOrderIds.RECENTLY_ADDED)) {
                    menuItems.add(getResources().getString(
                            R.string.recently_added));
                }
            }
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedState) {
        super.onCreateView(inflater, container, savedState);

        // The limits must be set here, before onActivityCreated starts the loader, because
        // onCreateLoader builds its LIMIT clause from albumLimit.
        if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
            albumLimit = 8;
            albumColumnLimit = 4;

        } else {
            albumLimit = 6;
            albumColumnLimit = 3;
        }
        // The landing screen uses the album background; showFragment switches browser_all to a
        // plain color when a category list covers it.
        getActivity().findViewById(R.id.browser_all).setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.new_browser_albums_bg));
        return inflater.inflate(R.layout.list_content_root_common, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        listView = (FancyScrollRecyclerView) view.findViewById(R.id.listView);
        // Long press on the menu follows the panel: enabled only when it is EXPANDED or ANCHORED.
        // This is the same rule panelListener applies later on state changes.
        listView.setHasFixedSize(true);
        listView.setLayoutType(getContext(), 0, 1);
        listView.addDivider(getContext(), false);
        listView.setReOrderAnimation(reorderListener);

        slidingPanel = (SlidingUpPanelLayout) getActivity().findViewById(
                R.id.fancyscroll_target_view);
        if (slidingPanel != null) {
            slidingPanel.setScrollableView(listView);
            if ((slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED)
                    && (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.ANCHORED))
                listView.setLongPressEnabled(false);
            else
                listView.setLongPressEnabled(true);
        }
        // menuItems must be filled before the adapter is built, because the adapter keeps a
        // reference to this list.
        loadMenuOrder();
        menuAdapter = new MenuAdapter(menuItems);
        listView.setAdapter(menuAdapter);
        // The album adapter starts with no cursor; rows appear only once onLoadFinished swaps one
        // in.
        albumAdapter = new AlbumAdapter(getContext(), null);
    }

    /*
     * Initialize the cursor loader
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Below API M, storage permission is granted at install, so the runtime check runs only on
        // M and later. Without the permission the album grid stays empty.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
                || getContext().checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Loader loader = getActivity().getSupportLoaderManager()
                    .getLoader(15);
            // A loader under id 15 that already exists and is not reset is restarted, so it
            // queries again and reports to this fragment instance; otherwise a new one is created.
            if (loader == null
                    || loader.isReset()) {
                getActivity().getSupportLoaderManager().initLoader(
                        15, null, this);
            } else
                getActivity().getSupportLoaderManager().restartLoader(
                        15, null, this);
        } else {
            Logger.error("CreateDBTest", "no permission so can't run cursor loader");
            // Discards any earlier loader kept under id 15 on the activity's LoaderManager.
            getActivity().getSupportLoaderManager().destroyLoader(
                    15);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu click listener is installed on every resume. It turns the tapped position into
        // its label and opens the matching category.
        menuAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                String value = menuAdapter.items.get(position);
                showFragment(value, false);

            }
        });
        // Added here and removed in onPause, so the panel only drives this list while the fragment
        // is resumed.
        slidingPanel.addPanelSlideListener(panelListener);
        Bundle b = getArguments();
        // When the arguments ask to open a sub-list, the category named by SUBLIST_TYPE opens
        // right away as a sub-item. The flag is then cleared in the same argument bundle, so a
        // later resume, for example after returning from the back stack, does not open it again.
        if (b != null) {
            if( b.getBoolean("IS_OPEN_SUBTRACK_LIST",false) )
                showFragment(b.getString("SUBLIST_TYPE"), true);
            b.putBoolean("IS_OPEN_SUBTRACK_LIST", false);
        }
    }

    /**
     * Matching is done against the localized labels, so it relies on loadMenuOrder having produced
     * exactly these strings. A label that matches nothing opens nothing.
     */
    private void showFragment(String menuItem, boolean isSubItem) {
        Fragment fragment = null;
        String fragmentTag = null;
        String songs = getString(R.string.songs);
        String albums = getString(R.string.albums);
        String artists = getString(R.string.artists);
        String genre = getString(R.string.genre);
        String folder = getString(R.string.folder);
        String playlists = getString(R.string.playlists);
        String favorites = getString(R.string.favorites);
        String recentlyAdded = getString(R.string.recently_added);

        if (menuItem.equals(songs)) {
            fragment = SongsFragment.newInstance(false, null);
            fragmentTag = "SongsFragment";
        } else if (menuItem.equals(albums)) {
            fragment = AlbumsFragment.newInstance(false, null);
            // Only the albums and artists screens receive the open-sub-list flag; the other
            // categories ignore isSubItem.
            if(isSubItem){
                Bundle b = new Bundle();
                b.putBoolean("IS_OPEN_SUBTRACK_LIST", true);
                fragment.setArguments(b);
            }
            fragmentTag = "AlbumsFragment";
        } else if (menuItem.equals(artists)) {
            fragment = ArtistsFragment.newInstance(false, null);
            if(isSubItem){
                Bundle b = new Bundle();
                b.putBoolean("IS_OPEN_SUBTRACK_LIST", true);
                fragment.setArguments(b);
            }
            fragmentTag = "ArtistsFragment";
        } else if (menuItem.equals(genre)) {
            fragment = GenresFragment.newInstance(false, null);
            fragmentTag = "GenresFragment";
        } else if (menuItem.equals(folder)) {
            fragment = FoldersFragment.newInstance(false, null);
            fragmentTag = "FoldersFragment";
        } else if (menuItem.equals(playlists)) {
            fragment = new PlaylistsFragment();
            fragmentTag = "PlaylistsFragment";
        } else if (menuItem.equals(favorites)) {
            fragment = FavoritesFragment.newInstance(false, null);
            fragmentTag = "FavoritesFragment";
        } else if (menuItem.equals(recentlyAdded)) {
            fragment = new RecentlyPlayedFragment();
            fragmentTag = "RecentlyPlayedFragment";
        }

        if (fragment != null) {
            // The background is switched to a solid color while a category list covers the landing
            // screen.
            getActivity().findViewById(R.id.browser_all).setBackgroundColor(getActivity().getResources().getColor(R.color.base_background));
            FragmentTransaction t = getFragmentManager().beginTransaction();
            t.replace(R.id.detail_list_area, fragment, fragmentTag);
            t.addToBackStack(fragmentTag);
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state. The cost is that it can be lost if that state is later restored.
            t.commitAllowingStateLoss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        slidingPanel.removePanelSlideListener(panelListener);
    }

    @Override
    public boolean accept(FragmentManager fm) {
        // Pops the top back-stack entry at once and always returns false.
        fm.popBackStackImmediate();
        return false;
    }

    /**
     * Enables long press in the EXPANDED and ANCHORED states and disables it in COLLAPSED. It
     * reads the panel's current state rather than newState, and any other state leaves the setting
     * unchanged.
     */
    SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(View panel,
                                        SlidingUpPanelLayout.PanelState previousState,
                                        SlidingUpPanelLayout.PanelState newState) {
            if ((slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                    || (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED))
                listView.setLongPressEnabled(true);
            else if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                listView.setLongPressEnabled(false);
            }
        }
    };

    /**
     * These ids are what gets saved for the menu order. They must match the literals "0" to "7"
     * that onDragStateChanged writes, or a saved order will no longer load back correctly.
     */
    private interface MenuOrderIds {
        String ALBUMS = "0";
        String ARTISTS = "1";
        String GENRE = "2";
        String FOLDER = "3";
        String PLAYLISTS = "4";
        String SONGS = "5";
        String FAVORITES = "6";
        String RECENTLY_ADDED = "7";
    }

    public class MenuAdapter extends RecyclerView.Adapter {
        private List<String> items;
        /**
         * The row being dragged, recorded when a drag starts so that its alpha can be restored
         * when the drag ends.
         */
        MenuViewHolder holder;

        public MenuAdapter(List<String> items) {
            this.items = items;
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
            TextView titleView;
            View itemView;
            RelativeLayout rowLayout;

            public MenuViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.titleView = (TextView) itemView
                        .findViewById(R.id.textView);
                this.rowLayout = (RelativeLayout) itemView
                        .findViewById(R.id.landing_menu_row_layout);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Forwards to the fragment-level menuClickListener, so whatever
                // setItemClickListener last installed applies to every row.
                menuClickListener.onItemClick(getAdapterPosition(), v);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The albums row gets its own view type, so it is inflated with the album grid layout
            // and is never recycled into a plain text row.
            return items.get(position).equals(getString(R.string.albums)) ? albumViewType
                    : menuViewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            bindMenuRow((MenuViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return createMenuViewHolder(parent, viewType);
        }

        public void setItemClickListener(ItemClickListener listener) {
            menuClickListener = listener;
        }

        public MenuViewHolder createMenuViewHolder(ViewGroup parent,
                                                   int viewType) {
            RecyclerView.ViewHolder holder = null;
            View v = null;

            switch (viewType) {
                case albumViewType:
                    v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.list_content_root_albums, parent, false);
                    break;
                case menuViewType:
                    v = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.landing_menu_row, parent, false);
                    break;
            }
            // Both layouts are wrapped in MenuViewHolder, so each must contain a textView child
            // for the constructor lookup.
            holder = new MenuViewHolder(v);
            return (MenuViewHolder) holder;
        }

        /**
         * Plain rows get a text color and their label here. The albums row is handed to
         * bindAlbumsRow, which sets its own title.
         */
        public void bindMenuRow(MenuViewHolder holder, int position) {
            Logger.debug(TAG, "Menu Row : onBindViewHolder");
            String item = items.get(position);
            String songs = getString(R.string.songs);
            String albums = getString(R.string.albums);
            String artists = getString(R.string.artists);
            String genre = getString(R.string.genre);
            String folder = getString(R.string.folder);
            String playlists = getString(R.string.playlists);
            String favorites = getString(R.string.favorites);
            String recentlyAdded = getString(R.string.recently_added);

            if (item.equals(songs)) {
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.color_525252));
            } else if (item.equals(albums)) {
                bindAlbumsRow(holder, position);
            } else if (item.equals(artists)) {
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.color_525252));
            } else if (item.equals(genre)) {
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.color_525252));
            } else if (item.equals(folder)) {
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.color_525252));
            } else if (item.equals(playlists)) {
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.color_525252));
            } else if (item.equals(favorites)) {
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.color_525252));
            } else if (item.equals(recentlyAdded)) {
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.color_525252));
            }
            if (!item.equals(albums))
                holder.titleView.setText(items.get(position));
        }

        /**
         * On every bind this attaches the shared albumAdapter to the row's grid and records the
         * grid for background updates. It also replaces the album click listener.
         */
        private void bindAlbumsRow(MenuViewHolder holder, int position) {
            View v = holder.itemView;
            albumRecyclerView = (FancyScrollRecyclerView) v
                    .findViewById(R.id.myAlbumListView);
            albumRecyclerView.setHasFixedSize(false);
            albumRecyclerView.setLayoutType(getContext(),
                    2, albumColumnLimit);
            albumRecyclerView.addDivider(getContext(), false);
            albumRecyclerView.setAdapter(albumAdapter);
            albumTitle = (TextView) v.findViewById(R.id.textView);
            albumTitle.setText(getResources().getString(
                    R.string.albums));
            albumAdapter.setAlbumClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    FragmentTransaction t = getFragmentManager()
                            .beginTransaction();
                    getActivity().findViewById(R.id.browser_all).setBackgroundColor(getActivity().getResources().getColor(R.color.base_background));
                    // With hasMoreAlbums, the last cell opens the full albums list. On a phone the
                    // limit is 6, so a tap at position 5 opens AlbumsFragment.
                    if (position == albumLimit - 1 && hasMoreAlbums) {
                        Fragment fragment = AlbumsFragment.newInstance(false, null);
                        String fragmentTag = "AlbumsFragment";
                        t.replace(R.id.detail_list_area, fragment, fragmentTag);
                        t.addToBackStack(fragmentTag);
                    } else {
                        // For any other cell, the album name and _id come from the adapter's
                        // cursor row at the tapped position.
                        Cursor c = albumAdapter.getCursorAt(position);
                        Fragment fragment = SubTrackListFragment.newInstance(
                                0,
                                c.getString(c.getColumnIndex("album")),
                                c.getString(c
                                        .getColumnIndex("_id")),
                                false, null);
                        String fragmentTag = "SubTrackListFragment";
                        t.replace(R.id.detail_list_area, fragment, fragmentTag);
                        t.addToBackStack(fragmentTag);
                    }
                    t.commitAllowingStateLoss();
                }
            });
        }

        /**
         * Called with 2, it marks the start of a drag: it disables panel touch, dims the row and,
         * if the panel is collapsed, shrinks the detail area by the scaled music source height.
         * Called with 0, it undoes both and saves the order. The two calls must come in pairs, or
         * the detail area height drifts.
         */
        public void onDragStateChanged(RecyclerView.ViewHolder holder, int position) {
            SlidingUpPanelLayout slidePanel = (SlidingUpPanelLayout) getActivity()
                    .findViewById(R.id.fancyscroll_target_view);
            SlidingUpPanelLayout.PanelState state = slidePanel.getPanelState();
            LinearLayout detailListArea = (LinearLayout) getActivity()
                    .findViewById(R.id.detail_list_area);

            if (position == 2) {
                this.holder = (MenuViewHolder) holder;
                slidePanel.setTouchEnabled(false);
                this.holder.itemView.setAlpha(0.5f);

                if (state == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    SlidingUpPanelLayout.LayoutParams lp = (SlidingUpPanelLayout.LayoutParams) detailListArea
                            .getLayoutParams();
                    lp.height = lp.height
                            - (int) WidgetSizeHelper
                            .getScaledMusicSourceHeight(getActivity());
                    detailListArea.setLayoutParams(lp);
                }

            } else if (position == 0) {
                slidePanel.setTouchEnabled(true);
                // Turns the current labels back into ids. For example, after songs is dragged
                // above albums, [songs, albums, ...] is saved as ["5", "0", ...].
                List<String> str = new ArrayList<String>(8);
                for (String s : items) {
                    if (s.equals(getResources().getString(R.string.albums)))
                        str.add("0");
                    else if (s.equals(getResources().getString(R.string.artists)))
                        str.add("1");
                    else if (s.equals(getResources().getString(R.string.genre)))
                        str.add("2");
                    else if (s.equals(getResources().getString(R.string.folder)))
                        str.add("3");
                    else if (s.equals(getResources().getString(R.string.playlists)))
                        str.add("4");
                    else if (s.equals(getResources().getString(R.string.songs)))
                        str.add("5");
                    else if (s.equals(getResources().getString(R.string.favorites)))
                        str.add("6");
                    else if (s.equals(getResources().getString(R.string.recently_added)))
                        str.add("7");
                }

                MultiRoomUtil.getDmsSettings().setStringList(
                        "com.samsung.roomspeaker.MENU_ORDER", str);
                // Relies on the holder recorded by the earlier call with 2.
                this.holder.itemView.setAlpha(1.0f);

                if (state == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    SlidingUpPanelLayout.LayoutParams lp = (SlidingUpPanelLayout.LayoutParams) detailListArea
                            .getLayoutParams();
                    lp.height = lp.height
                            + (int) WidgetSizeHelper
                            .getScaledMusicSourceHeight(getActivity());
                    detailListArea.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Each move shifts one label in menuItems, the list the adapter shares, and notifies the
     * adapter; saving waits for the drag to end. For example, a move from 0 to 2 on [a, b, c]
     * removes a to give [b, c], then inserts it to give [b, c, a].
     */
    FancyScrollRecyclerView.ReorderListener reorderListener = new FancyScrollRecyclerView.ReorderListener() {
        @Override
        public void onDragStateChanged(RecyclerView.ViewHolder itemView, int position) {
            menuAdapter.onDragStateChanged(itemView, position);
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder itemView, int position) {
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            String menuItem = menuItems.remove(fromPosition);
            menuItems.add(toPosition, menuItem);
            menuAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    };

    /**
     * Click callback shared by the menu rows and the album grid cells; position is the adapter
     * position of the tapped row or cell.
     */
    public static interface ItemClickListener {
        public void onItemClick(int position, View v);
    }

    //Album Adapter//////
    public class AlbumAdapter extends BaseListAdapter {
        /**
         * Cursor-backed grid adapter. The cursor starts null and is swapped in onLoadFinished and
         * cleared in onLoaderReset.
         */
        public AlbumAdapter(Context context, Cursor c) {
            super(context, c);
        }

        public void setAlbumClickListener(ItemClickListener listener) {
            albumClickListener = listener;
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
            TextView albumText, artistText;
            SpeakerListThumbnailView thumbnail;

            public AlbumViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Goes through the fragment field, so a tap uses whichever listener bindAlbumsRow
                // set most recently.
                albumClickListener.onItemClick(getAdapterPosition(), v);
            }
        }

        public void bindAlbum(AlbumViewHolder holder, Cursor cursor) {
            Logger.debug(TAG, "Landing Album : onBindViewHolder");
            // The cursor's position selects the cell. The last slot becomes the "more" tile only
            // when more albums exist than the grid can show.
            if (cursor.getPosition() == albumLimit - 1 && hasMoreAlbums) {
                holder.artistText.setVisibility(View.GONE);
                holder.albumText.setText(PhoneMusicFragment.this.getContext().getResources().getString(R.string.more));
                holder.thumbnail.setImageResource(R.drawable.new_browser_btn_add_albums);
            } else {
                // Holders are recycled, so artist visibility is reset here after a "more" tile may
                // have hidden it.
                holder.artistText.setVisibility(View.VISIBLE);
                holder.artistText.setText(cursor.getString(cursor
                        .getColumnIndex("artist")));
                holder.albumText.setText(cursor.getString(cursor
                        .getColumnIndex("album")));
                int id = cursor.getInt(cursor
                        .getColumnIndex("_id"));
                // The thumbnail is tagged with the album _id as a string before the local
                // thumbnail for that id is requested.
                holder.thumbnail.setTag(String.valueOf(id));
                holder.thumbnail.setLocalThumbnailDebug(id, null, false);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAlbumViewHolder(parent, viewType);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder,
                                   Cursor cursor) {
            bindAlbum((AlbumViewHolder) holder, cursor);
        }

        public AlbumViewHolder createAlbumViewHolder(ViewGroup parent,
                                                     int viewType) {
            RecyclerView.ViewHolder holder = null;
            // View lookups are done once, at holder creation, and stored on the holder; the view's
            // tag also points to its holder.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.album_menu_grid, parent, false);
            holder = new AlbumViewHolder(v);
            ((AlbumViewHolder) holder).artistText = (TextView) v
                    .findViewById(R.id.textView1);
            ((AlbumViewHolder) holder).albumText = (TextView) v
                    .findViewById(R.id.textView2);
            ((AlbumViewHolder) holder).thumbnail = (SpeakerListThumbnailView) v
                    .findViewById(R.id.albumart);
            v.setTag(holder);
            return (AlbumViewHolder) holder;
        }
    }
    ////Album Adapter/////

    //////Album Loader///

    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets, so rows no longer read from it.
        albumAdapter.changeCursor((Cursor) null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only albums with at least one song are kept, sorted by localized album name. The LIMIT
        // is appended inside the sort clause, so on a phone the clause ends in "LIMIT 6".
        String selection = "numsongs > 0 ";
        String sortOrder = "album COLLATE LOCALIZED ASC LIMIT "
                + albumLimit;
        return new CursorLoader(getActivity(), MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "album", "artist", "album_art"}, selection, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // When data is null the adapter keeps its previous cursor and only an error is logged.
        if (data != null) {
            Logger.debug(TAG,
                    "onLoadFinished = " + data.getCount());
            if (albumAdapter != null)
                albumAdapter.changeCursor(data);
            // Runs after the cursor swap, so hasMoreAlbums and the grid background reflect the
            // newest load.
            updateAlbumBackground();
        } else
            Logger.error(TAG, "data == null");
    }

    /**
     * Runs a separate, unlimited query just to count albums. For example, on a phone 9 albums
     * exceed the limit of 6, so hasMoreAlbums becomes true. The count also picks the grid
     * background: with at most albumColumnLimit albums (3 on a phone) the first drawable is used,
     * otherwise the second.
     */
    private void updateAlbumBackground() {
        Cursor albumsHelp = null;
        if (getContext() != null) {
            albumsHelp = getContext()
                    .getContentResolver()
                    .query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                            new String[]{"numsongs"}, null, null, null);
            try {
                // moveToFirst fails on an empty result, so with no albums both hasMoreAlbums and
                // the background keep their previous values.
                if (albumsHelp != null && albumsHelp.moveToFirst()) {
                    int albumsObtained = albumsHelp.getCount();
                    hasMoreAlbums = albumsObtained > albumLimit;
                    if (albumRecyclerView!=null) if(albumsObtained <= albumColumnLimit){
                        albumRecyclerView.setBackgroundResource(R.drawable.new_browser_albums_bg);
                    }else{
                        albumRecyclerView.setBackgroundResource(R.drawable.new_browser_albums_bg2);
                    }
                }

            } catch (NullPointerException e) {
                System.out.println("Exception caught");
            } finally {
                // The count cursor is closed in finally, so it is released even when the body
                // throws.
                if (albumsHelp != null)
                    albumsHelp.close();
            }
        }
    }

    ////////Album Loader/////
}
