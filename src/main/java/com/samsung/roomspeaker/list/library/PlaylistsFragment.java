/*
 * Shows the user's playlists with a submenu for creating, editing and removing them, plus an empty
 * panel that also opens playlist creation. A cursor from PlaylistsQuery fills a
 * PlaylistListAdapter, and after each load the row count decides whether the list and submenu or
 * the empty panel are shown. onCreate registers the fragment for both view callbacks: onCreated
 * builds the submenu buttons and onReady builds the empty panel, and both panel fields stay null
 * until those run. Edit turns on select mode, Remove passes the selected items to a delete dialog,
 * and Done clears the selection.
 */
package com.samsung.roomspeaker.list.library;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.dialog.playlist.CreatePlaylistDialog;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.list.adapter.PlaylistListAdapter;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;
import com.samsung.roomspeaker.list.base.loader.ParentListFragment;
import com.samsung.roomspeaker.list.query.PlaylistsQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker.list.view.SubMenuPanelLayout;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker3.R;

public class PlaylistsFragment extends ParentListFragment implements BaseListFragment.ViewReadyListener,
        BaseListFragment.ViewCreatedListener {
    public static final String TAG = "PlaylistsFragment";
    /**
     * Submenu container assigned in onCreated; it is null until then, hence the null checks in
     * onCursorLoaded.
     */
    public LinearLayout subMenuContainer;
    public LinearLayout emptyPanel;
    /**
     * Used after a playlist has been named, to open the add-songs screen for it.
     */
    private IntentSender playlistManager;

    @Override
    protected BaseListAdapter createAdapter() {
        return buildAdapter();
    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Object object) {
        Cursor cursor = (Cursor) object;
        onCursorLoaded(cursorLoader, cursor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity here, so getActivity must be non-null at this point; the cast
        // passes the activity as a Context.
        playlistManager = IntentSender.getInstance((Context) getActivity());
        setViewCreatedListener(this);
        setViewReadyListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_content_myphone_common, container, false);
        // The submenu panel stays visible here because it carries the create and edit buttons.
        rootView.findViewById(R.id.sub_menu_panel).setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    protected String getTitleColumn() {
        return "name";
    }

    @Override
    protected QueryParams createQueryParams() {
        return new PlaylistsQuery();
    }

    protected PlaylistListAdapter buildAdapter() {
        // Both text slots read name, and the album-id slot gets the playlist _id column.
        return new PlaylistListAdapter.PlaylistBuilder(this)
                .setText1Column("name")
                .setText2Column("name")
                .setAlbumIdColumn("_id")
                .setLayout(R.layout.list_track_row_playlist)
                .buildPlaylist();
    }

    @Override
    protected String getLabelColumn() {
        return "_id";
    }

    // list type id of the playlist list
    @Override
    protected int getListType() {
        return 4;
    }

    @Override
    protected void initViews(View rootView) {
        TextView listTitle = (TextView) rootView.findViewById(R.id.submenu_back_panel_title);
        listTitle.setText(getString(R.string.playlists));
    }

    @Override
    public void onCursorLoaded(Loader loader, Cursor data) {
        super.onCursorLoaded(loader, data);
        int itemCount = getAdapter().getItemCount();
        // An empty result hides the submenu along with the list and shows the empty panel, whose
        // own click handler still offers playlist creation.
        if (itemCount == 0) {
            if (subMenuContainer != null) {
                subMenuContainer.setVisibility(View.GONE);
            }
            if (emptyPanel != null) {
                emptyPanel.setVisibility(View.VISIBLE);
            }
            setRecyclerVisible(false);
        } else {
            if (subMenuContainer != null) {
                subMenuContainer.setVisibility(View.VISIBLE);
            }
            if (emptyPanel != null) {
                emptyPanel.setVisibility(View.GONE);
            }
            setRecyclerVisible(true);
        }
    }

    @Override
    public void onCreated(View view) {
        subMenuContainer = (LinearLayout) view.findViewById(R.id.sub_menu_panel);
        subMenuContainer.setVisibility(View.VISIBLE);
        // Buttons 2, 3, 5 and 6 are wired below, together with a select-all toggle, and both count
        // texts start empty.
        subMenuPanel = new SubMenuPanelLayout.SubMenuPanelBuilderImpl(getContext())
                .layoutRes(R.layout.onetext_with_buttons)
                .leftText("")
                .addSongsLeftText("")
                .button2Text(R.string.create_playlist)
                .button3Text(R.string.edit)
                .button5Text(R.string.remove)
                .button6Text(R.string.done)
                .button2Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCreatePlaylistDialog();
                    }
                })
                .button3Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectMode(true);
                    }
                })
                .button5Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // takeSelectedItems is called while the selection is still intact; only
                        // after the dialog is shown is the list refreshed, select mode left and
                        // the positions cleared.
                        DialogFactory.newDeleteSelectedDialogWithFlag(getContext(), takeSelectedItems(), true).show();
                        ((PlaylistListAdapter)getAdapter()).notifyDataSetChanged();
                        setSelectMode(false);
                        if (selectedPositions != null) {
                            selectedPositions.clear();
                        }
                    }
                })
                .button6Listener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Done drops the selection and leaves select mode, then refreshes the menu
                        // visibility, both count texts and the select-all icon so none of them
                        // keep stale state.
                        if (selectedPositions != null) {
                            selectedPositions.clear();
                        }
                        setSelectMode(false);
                        onSelectionChanged();
                        updateLeftText();
                        updateAddSongsLeftText();
                        setSelectAllIcon(R.drawable.browser_list_btn_select_all);
                    }
                })
                .selectAllListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSelectAll();
                    }
                })
                .build();
        subMenuContainer.addView(subMenuPanel);
    }

    public void showCreatePlaylistDialog() {
        // Once a name is entered, the playlist is created through PlaylistQueue first, and the
        // same name is then passed to the add-songs screen with true as the first argument.
        CreatePlaylistDialog dialog = new CreatePlaylistDialog(getContext(),
                new CreatePlaylistDialog.NameListener() {
                    @Override
                    public void onNameEntered(String enteredName) {
                        PlaylistQueue.getInstance(getContext()).createPlaylist(enteredName);
                        playlistManager.startPlaylistAddSongsActivity(true, enteredName);
                    }
                });
        // Cancelling only closes the dialog; no playlist is created.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    @Override
    protected void onSelectionChanged() {
        // Outside select mode, or with a null selection list, the submenu is left unchanged;
        // otherwise the select menu shows only while at least one position is selected, so a size
        // of 2 shows it and a size of 0 hides it.
        if (selectMode && selectedPositions != null) {
            subMenuPanel.setVisibleSelectMenu(selectedPositions.size() != 0);
        }
    }

    @Override
    public void onReady(View view) {
        // Fills the empty panel with the playlist-specific layout, whose click opens the same
        // create dialog as the Create button.
        emptyPanel = (LinearLayout) view.findViewById(R.id.emptyView);
        EmptyViewPanelLayout emptyViewPanelLayout = new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext())
                .layoutRes(R.layout.empty_view_playlist)
                .clickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCreatePlaylistDialog();
                    }
                })
                .build();
        emptyPanel.addView(emptyViewPanelLayout);
    }
}
