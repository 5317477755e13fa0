/*
 * Shows the favourite tracks as a selectable list with an action bar for playing, selecting,
 * adding and removing them. onCreate registers the fragment both as view-created listener, which
 * builds the sub-menu bar, and as view-ready listener, which adds the empty-state panel. Each
 * finished load hides the bar and the list when there are no rows and shows them otherwise. In
 * playlist mode the fragment opens straight into selection with the add-songs bar. The add button
 * then sends the selection either to the queue or to the pending playlist, depending on
 * playlistName, and closes the activity.
 */
package com.samsung.roomspeaker.list.library;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.list.adapter.SelectableListAdapter;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;
import com.samsung.roomspeaker.list.base.loader.ParentListFragment2;
import com.samsung.roomspeaker.list.query.ProviderTracksQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker.list.view.SubMenuPanelLayout;
import com.samsung.roomspeaker3.R;

public class FavoritesFragment extends ParentListFragment2<BaseListAdapter> implements BaseListFragment.ViewReadyListener, BaseListFragment.ViewCreatedListener {
    public static final String FAVORITES_TAG = "FavoritesFragment";
    /**
     * Set in onReady and null until then.
     */
    public LinearLayout emptyViewPanel;
    /**
     * Container for the action bar, set in onCreated and hidden while the list is empty.
     */
    public LinearLayout subMenuContainer;

    /**
     * playlistMode starts the list in selection with the add-songs bar, and playlistName chooses
     * where the add button sends the selection.
     */
    public static BaseListFragment newInstance(boolean playlistMode, String playlistName) {
        FavoritesFragment favoritesFragment = new FavoritesFragment();
        favoritesFragment.playlistMode = playlistMode;
        favoritesFragment.playlistName = playlistName;
        return favoritesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewCreatedListener(this);
        setViewReadyListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the album, artist and folder lists, this one keeps the layout's sub-menu panel,
        // which onCreated fills.
        View view = inflater.inflate(R.layout.list_content_myphone_common, container, false);
        return view;
    }

    @Override
    protected int getListType() {
        // Fixed list-type code, 6 for favourites.
        return 6;
    }

    @Override
    protected QueryParams createQueryParams() {
        return new ProviderTracksQuery();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return buildAdapter();
    }

    protected SelectableListAdapter buildAdapter() {
        SelectableListAdapter.SelectableBuilder builder = new SelectableListAdapter.SelectableBuilder(this);

        // Rows show the track title with the artist below, and the album_id column is passed as
        // the album id.
        return builder
                .setText1Column("title")
                .setText2Column("artist")
                .setAlbumIdColumn("album_id")
                .setLayout(R.layout.list_track_row_common)
                .buildSelectable();
    }

    @Override
    protected String getLabelColumn() {
        // No label column is used for this list.
        return null;
    }

    @Override
    protected void initViews(View view) {
        TextView title = (TextView) view.findViewById(R.id.submenu_back_panel_title);
        title.setText(getString(R.string.favorites));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        onCursorLoaded(loader, data);
    }

    @Override
    public void onCreated(View view) {
        subMenuContainer = (LinearLayout) view.findViewById(R.id.sub_menu_panel);
        subMenuContainer.setVisibility(View.VISIBLE);
        // Builds the action bar. Play all and select are there for normal browsing, while play,
        // more and cancel act on the current selection. The add button belongs to the add-songs
        // bar, and select-all toggles every row.
        subMenuPanel = new SubMenuPanelLayout.SubMenuPanelBuilderImpl(getContext()).
                layoutRes(R.layout.onetext_with_buttons).
                leftText("").
                addSongsLeftText("").
                button2Text(R.string.play_all).
                button3Text(R.string.select).
                button4Text(R.string.play).
                button5Text(R.string.more).
                button6Text(R.string.cancel).
                addSongsButton1Text(R.string.add).
                button2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playAll();
                    }
                }).
                button3Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        enterSelectMode();
                    }
                }).
                button4Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playSelectedItems();
                    }
                }).
                button5Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOptionMenu();
                    }
                }).
                button6Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitSelectMode();
                    }
                }).addSongsButton1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "ADD_SONGS_IS_QUEUE" as the playlist name sends the selection to the
                        // play queue, and any other name adds it to the pending playlist. The
                        // activity is finished afterwards in both cases.
                        if (playlistName.equals("ADD_SONGS_IS_QUEUE"))
                            addSelectedToQueue();
                        else
                            addPendingPlaylistItems();

                        getActivity().finish();
                    }
                }).
                selectAllListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSelectAll();
                    }
                }).build();
        subMenuContainer.addView(subMenuPanel);

        // In playlist mode the list opens already selecting, with the add-songs variant of the
        // bar.
        if (playlistMode) {
            applySelectMode(true);
            subMenuPanel.setAddSongsMode(true);
        }
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        super.onCursorLoaded(loader, data);
        // With zero items the action bar and the list are hidden and the empty panel shown, and
        // with rows all three switch back. The null checks cover loads that finish before the
        // views are set.
        if (((SelectableListAdapter) getAdapter()).getItemCount() == 0) {
            if (subMenuContainer != null) {
                subMenuContainer.setVisibility(View.GONE);
            }
            if (emptyViewPanel != null) {
                emptyViewPanel.setVisibility(View.VISIBLE);
            }
            setRecyclerVisible(false);
        } else {
            if (subMenuContainer != null) {
                subMenuContainer.setVisibility(View.VISIBLE);
            }
            if (emptyViewPanel != null) {
                emptyViewPanel.setVisibility(View.GONE);
            }
            setRecyclerVisible(true);
        }
    }

    @Override
    protected void updateAddQueueOption() {
        // Shows how many rows are selected in the bar's left text, blank at zero. For example,
        // three selected rows show "3".
        if (selectedPositions != null) {
            subMenuPanel.setLeftText(selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));
        }
    }

    @Override
    protected void loadData() {
        // Writes the same selection count into the add-songs bar's left text, blank when nothing
        // is selected.
        if (selectedPositions != null) {
            subMenuPanel.setAddSongsLeftText(selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));
        }
    }

    @Override
    public void onReady(View view) {
        // Each call adds another empty-view child to the container.
        emptyViewPanel = (LinearLayout) view.findViewById(R.id.emptyView);

        EmptyViewPanelLayout emptyViewPanelLayout = new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext()).
                layoutRes(R.layout.empty_view_common)
                .build();
        emptyViewPanel.addView(emptyViewPanelLayout);
    }

    @Override
    protected void afterViewSetup() {
        super.afterViewSetup();
        // Changes the inherited option menu: it shows the remove entry and hides
        // add-to-favourites.
        View removeOption = optionMenuView.findViewById(R.id.browser_remove_option);
        removeOption.setVisibility(View.VISIBLE);
        if (removeOption != null) {
            removeOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu is dismissed first, then the remove dialog opens and selection mode
                    // ends.
                    if (optionMenu != null && optionMenu.isShowing()) {
                        optionMenu.dismiss();
                    }
                    showRemoveFavoritesDialog();
                    exitSelectMode();
                }
            });
        }

        View addFavoritesOption = optionMenuView.findViewById(R.id.browser_add_favorites_option);
        if (addFavoritesOption != null) {
            addFavoritesOption.setVisibility(View.GONE);
        }
    }
}
