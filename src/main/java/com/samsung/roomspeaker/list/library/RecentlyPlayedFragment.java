/*
 * Lists recently played songs with a submenu for playing everything, selecting songs, playing or
 * adding the selection, and cancelling. The submenu buttons call playAll, enterSelectMode,
 * playSelectedItems, showOptionMenu and exitSelectMode, all inherited from ParentListFragment2. A
 * RecentSongsQuery cursor fills a selectable adapter showing title, artist and album id. After
 * each load the row count switches between the list with its submenu and the empty panel. onCreate
 * registers both view callbacks: onCreated builds the submenu and onReady the empty panel, and the
 * two count texts are refreshed through updateAddQueueOption and loadData.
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
import com.samsung.roomspeaker.list.query.RecentSongsQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker.list.view.SubMenuPanelLayout;
import com.samsung.roomspeaker3.R;

public class RecentlyPlayedFragment extends ParentListFragment2 implements BaseListFragment.ViewReadyListener,
        BaseListFragment.ViewCreatedListener {
    public static final String TAG = "RecentlyPlayedFragment";
    /**
     * Both panel fields are null until onCreated and onReady run, so onCursorLoaded checks them
     * before use.
     */
    public LinearLayout subMenuContainer;
    public LinearLayout emptyPanel;

    @Override
    protected BaseListAdapter createAdapter() {
        return buildAdapter();
    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Object object) {
        // The loader result is cast to Cursor; any other type throws ClassCastException before
        // onCursorLoaded runs.
        Cursor cursor = (Cursor) object;
        onCursorLoaded(cursorLoader, cursor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for both view callbacks: onCreated builds the submenu and onReady builds the
        // empty panel.
        setViewCreatedListener(this);
        setViewReadyListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The submenu panel's visibility is not set here; onCreated makes it visible when it
        // builds the buttons.
        View rootView = inflater.inflate(R.layout.list_content_myphone_common, container, false);
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        TextView listResult = (TextView) rootView.findViewById(R.id.submenu_back_panel_title);
        listResult.setText(getString(R.string.recently_added));
    }

    @Override
    public void onCreated(View view) {
        subMenuContainer = (LinearLayout) view.findViewById(R.id.sub_menu_panel);
        subMenuContainer.setVisibility(View.VISIBLE);
        // Five buttons are wired: Play all, Select, Play, Add (which opens the option menu) and
        // Cancel, plus a select-all toggle; both count texts start empty.
        subMenuPanel = new SubMenuPanelLayout.SubMenuPanelBuilderImpl(getContext())
                .layoutRes(R.layout.onetext_with_buttons)
                .leftText("")
                .addSongsLeftText("")
                .button2Text(R.string.play_all)
                .button3Text(R.string.select)
                .button4Text(R.string.play)
                .button5Text(R.string.add)
                .button6Text(R.string.cancel)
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
                .build();
        subMenuContainer.addView(subMenuPanel);
    }

    @Override
    public void onCursorLoaded(Loader loader, Cursor data) {
        super.onCursorLoaded(loader, data);
        int itemCount = getAdapter().getItemCount();
        // Zero songs hides the submenu and the list and shows the empty panel; otherwise the
        // submenu and list come back and the empty panel is hidden.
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
    protected QueryParams createQueryParams() {
        return new RecentSongsQuery();
    }

    protected SelectableListAdapter buildAdapter() {
        // Each row shows the song title and artist, and the album_id column is passed as the row's
        // album id.
        return new SelectableListAdapter.SelectableBuilder(this)
                .setText1Column("title")
                .setText2Column("artist")
                .setAlbumIdColumn("album_id")
                .setLayout(R.layout.list_track_row_common)
                .buildSelectable();
    }

    @Override
    protected String getLabelColumn() {
        // No label column is given for this list, so the base class receives null.
        return null;
    }

    // list type id of the recently played list
    @Override
    protected int getListType() {
        return 7;
    }

    @Override
    protected void updateAddQueueOption() {
        // Writes the selection count into the left text: 3 selected positions give "3" and none
        // give an empty string; a null selection list leaves the text unchanged.
        if (selectedPositions != null) {
            subMenuPanel.setLeftText(selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));
        }
    }

    @Override
    protected void loadData() {
        if (selectedPositions != null) {
            // Puts the selection count into the add-songs text in the same way: 5 gives "5", zero
            // gives an empty string, and a null list skips the update.
            subMenuPanel.setAddSongsLeftText(selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));
        }
    }

    @Override
    public void onReady(View view) {
        // Uses the common empty layout with no click action, unlike the playlist list.
        emptyPanel = (LinearLayout) view.findViewById(R.id.emptyView);
        EmptyViewPanelLayout emptyViewPanelLayout = new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext())
                .layoutRes(R.layout.empty_view_common)
                .build();
        emptyPanel.addView(emptyViewPanelLayout);
    }
}
