/*
 * Shows the songs returned by a SongsQuery built with no arguments in a selectable list, under a
 * sub-menu bar whose buttons call the inherited play, select, option-menu and cancel actions. In
 * onCreate the fragment registers itself as the ViewCreatedListener and ViewReadyListener, which
 * it implements as onCreated, which builds the sub-menu, and onReady, which fills the empty-state
 * panel. onLoadFinished then shows either the list with its sub-menu or the empty panel, depending
 * on the adapter's item count. In playlist mode the list opens already in select mode with the
 * add-songs bar, and the add-songs button finishes the hosting activity after adding the
 * selection.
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
import com.samsung.roomspeaker.list.query.SongsQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker.list.view.SubMenuPanelLayout;
import com.samsung.roomspeaker3.R;

public class SongsFragment extends ParentListFragment2<BaseListAdapter> implements BaseListFragment.ViewReadyListener,
        BaseListFragment.ViewCreatedListener {
    public static final String FRAGMENT_TAG = "SongsFragment";

    public LinearLayout submenuPanel;
    public LinearLayout emptyPanel;


    /**
     * playlistMode and playlistName are assigned directly to the new instance rather than put in
     * an argument Bundle; onCreated reads playlistMode and the add-songs button reads
     * playlistName.
     */
    public static BaseListFragment newInstance(boolean playlistMode, String playlistName) {
        BaseListFragment fragment = new SongsFragment();
        ((SongsFragment) fragment).playlistMode = playlistMode;
        ((SongsFragment) fragment).playlistName = playlistName;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment for the two callbacks it implements, onCreated and onReady,
        // which build the sub-menu bar and the empty-state panel.
        setViewCreatedListener(this);
        setViewReadyListener(this);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ids looked up later in initViews, onCreated and onReady are all found in this
        // layout.
        View v = inflater.inflate(R.layout.list_content_myphone_common, container, false);
        return v;
    }

    @Override
    protected void initViews(View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.submenu_back_panel_title);
        title.setText(getString(R.string.songs));
    }

    @Override
    public void onCreated(View rootView) {
        // submenuPanel is the container from the layout; subMenuPanel, whose name differs only in
        // case, is the inherited SubMenuPanelLayout built below and added into it.
        submenuPanel = (LinearLayout) rootView.findViewById(R.id.sub_menu_panel);
        submenuPanel.setVisibility(View.VISIBLE);

        // Only buttons 2 to 6 get text and listeners here, so button1 is left unset: button2 plays
        // all, button3 enters select mode, button4 plays the selection, button5 opens the option
        // menu and button6 leaves select mode.
        subMenuPanel = new SubMenuPanelLayout.SubMenuPanelBuilderImpl(getContext())
                .layoutRes(R.layout.onetext_with_buttons)
                .leftText("")
                .addSongsLeftText("")
                .button2Text(R.string.play_all)
                .button3Text(R.string.select)
                .button4Text(R.string.play)
                .button5Text(R.string.add)
                .button6Text(R.string.cancel)
                .addSongsButton1Text(R.string.add)
                .button2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAll();
                    }
                })
                .button3Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterSelectMode();
                    }
                })
                .button4Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSelectedItems();
                    }
                })
                .button5Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOptionMenu();
                    }
                })
                .button6Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitSelectMode();
                    }
                })
                .selectAllListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelectAll();
                    }
                })
                .addSongsButton1Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A playlistName equal to "ADD_SONGS_IS_QUEUE" sends the selection to the
                        // queue, and any other name adds it as pending playlist items.
                        if (playlistName.equals("ADD_SONGS_IS_QUEUE"))
                            addSelectedToQueue();
                        else
                            addPendingPlaylistItems();

                        // In both cases the hosting activity is finished, so this button closes
                        // the add-songs screen.
                        getActivity().finish();
                    }
                })
                .build();
        submenuPanel.addView(subMenuPanel);
        // In playlist mode select mode is applied at once and the panel switches to its add-songs
        // bar, so no press of the select button is needed.
        if (playlistMode) {
            applySelectMode(true);
            subMenuPanel.setAddSongsMode(true);
        }
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // With zero items the sub-menu and the list are hidden and the empty panel is shown;
        // otherwise the reverse. The null checks are needed because both panels stay null until
        // onCreated and onReady assign them.
        if (getAdapter().getItemCount() == 0) {
            if (submenuPanel != null) {
                submenuPanel.setVisibility(View.GONE);
            }

            if (emptyPanel != null) {
                emptyPanel.setVisibility(View.VISIBLE);
            }

            setRecyclerVisible(false);
        } else {
            if (submenuPanel != null) {
                submenuPanel.setVisibility(View.VISIBLE);
            }

            if (emptyPanel != null) {
                emptyPanel.setVisibility(View.GONE);
            }
            setRecyclerVisible(true);
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return registerQueueListener();
    }


    @Override
    protected QueryParams createQueryParams() {
        return new SongsQuery();
    }


    /**
     * Each row shows the "title" column on its first line and the "artist" column on its second,
     * with artwork keyed by "album_id".
     */
    protected SelectableListAdapter registerQueueListener() {
        SelectableListAdapter adapter = new SelectableListAdapter.SelectableBuilder(this)
                .setText1Column("title")
                .setText2Column("artist")
                .setAlbumIdColumn("album_id")
                .setLayout(R.layout.list_track_row_common)
                .buildSelectable();
        return adapter;
    }


    @Override
    protected String getLabelColumn() {
        return null;
    }

    @Override
    protected int getListType() {
        // The same value SubTrackListFragment returns when its parent list type matches none of
        // its cases.
        return 5;
    }

    @Override
    protected void updateAddQueueOption() {
        // Shows the number of selected positions as the left text, or an empty string when none
        // are selected; for example, three selections show "3".
        if (selectedPositions != null)
            subMenuPanel.setLeftText(
                    selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));
    }


    @Override
    protected void loadData() {
        // Same count as updateAddQueueOption, but written to the add-songs left text used in the
        // add-songs bar.
        if (selectedPositions != null)
            subMenuPanel.setAddSongsLeftText(
                    selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));
    }

    @Override
    public void onReady(View rootView) {
        // Fills the emptyView container with the common empty-state layout, which onLoadFinished
        // shows when the list has no items.
        emptyPanel = (LinearLayout) rootView.findViewById(R.id.emptyView);
        emptyPanel.addView(new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext())
                .layoutRes(R.layout.empty_view_common).build());
    }
}
