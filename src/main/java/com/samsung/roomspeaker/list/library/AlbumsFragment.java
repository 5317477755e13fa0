/*
 * Lists the device's music albums from the media store. When its arguments ask for it, it also
 * tells the parent list which album is playing now on the connected speaker. onCreate registers
 * the fragment as its own view-ready listener, and onReady then fills the empty-state container.
 * Each finished load switches between that empty state and the list. onResume decides, once per
 * request, whether the fragment acts as sub-list provider, and getSubKey and getSubTitle then
 * supply the now-playing album id and track name.
 */
package com.samsung.roomspeaker.list.library;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.list.adapter.SelectableListAdapter;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;
import com.samsung.roomspeaker.list.base.loader.ParentListFragment;
import com.samsung.roomspeaker.list.query.AlbumQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker3.R;

public class AlbumsFragment extends ParentListFragment<BaseListAdapter> implements BaseListFragment.ViewReadyListener, ParentListFragment.SubListProvider {
    public static final String ALBUMS_TAG = "AlbumsFragment";
    /**
     * Set only in onReady, so it is null until the view is ready; the load handler checks it
     * before use.
     */
    public LinearLayout emptyViewPanel;

    /**
     * Static factory that writes both flags straight into the inherited fields, not into the
     * arguments Bundle.
     */
    public static BaseListFragment newInstance(boolean includeAll, String parentKey) {
        AlbumsFragment albumsFragment = new AlbumsFragment();
        albumsFragment.includeAll = includeAll;
        albumsFragment.parentKey = parentKey;
        return albumsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewReadyListener(this);
    }

    @Override
    public void onResume() {
        // The IS_OPEN_SUBTRACK_LIST flag is read and then reset to false, so one request acts for
        // one resume only, and a later resume clears subListProvider. With no arguments at all,
        // subListProvider keeps its previous value.
        Bundle rowArgument = getArguments();
        if (rowArgument != null) {
            if (rowArgument.getBoolean("IS_OPEN_SUBTRACK_LIST", false)) {
                subListProvider = this;
            } else {
                subListProvider = null;
            }
            rowArgument.putBoolean("IS_OPEN_SUBTRACK_LIST", false);
        }
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_content_myphone_common, container, false);
        View subMenuPanel = view.findViewById(R.id.sub_menu_panel);
        // The shared layout has a sub-menu panel that this album list leaves hidden.
        subMenuPanel.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initViews(View view) {
        TextView title = (TextView) view.findViewById(R.id.submenu_back_panel_title);
        title.setText(getString(R.string.albums));
    }

    @Override
    protected int getListType() {
        // Fixed list-type code. The library fragments here use 0 for albums, 1 for artists, 3 for
        // folders and 6 for favorites.
        return 0;
    }

    @Override
    protected QueryParams createQueryParams() {
        return new AlbumQuery();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return buildAdapter();
    }

    protected SelectableListAdapter buildAdapter() {
        // Each row shows the album name on the first line and the artist on the second, and the
        // row's _id serves as the album id column.
        SelectableListAdapter.SelectableBuilder builder = new SelectableListAdapter.SelectableBuilder(this);
        return builder.
                setText1Column("album").
                setText2Column("artist").
                setAlbumIdColumn("_id").
                setLayout(R.layout.list_track_row_common).
                buildSelectable();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Routes the loader callback through onCursorLoaded, so the empty-state switch below runs
        // on every finished load.
        onCursorLoaded(loader, data);
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        super.onCursorLoaded(loader, data);
        // An empty result shows the empty panel and hides the list, and any rows do the reverse.
        // The cast holds because createAdapter builds a SelectableListAdapter.
        if (((SelectableListAdapter) getAdapter()).getItemCount() == 0) {
            if (emptyViewPanel != null) {
                emptyViewPanel.setVisibility(View.VISIBLE);
            }
            setRecyclerVisible(false);
        } else {
            if (emptyViewPanel != null) {
                emptyViewPanel.setVisibility(View.GONE);
            }
            setRecyclerVisible(true);
        }
    }

    @Override
    protected String getLabelColumn() {
        return "_id";
    }

    @Override
    protected String getTitleColumn() {
        return MediaStore.Audio.Albums.ALBUM;
    }

    @Override
    public void onReady(View view) {

        // Each call adds one more empty-view child to the container.
        emptyViewPanel = (LinearLayout) view.findViewById(R.id.emptyView);

        EmptyViewPanelLayout emptyViewPanelLayout = new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext()).
                layoutRes(R.layout.empty_view_common)
                .build();
        emptyViewPanel.addView(emptyViewPanelLayout);
    }

    @Override
    public String getSubKey() {
        // Returns the album id of the track playing now on the connected speaker, or null when no
        // speaker is connected or nothing is playing.
        Cursor cursor = null;
        String albumId = null;
        SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();

        if (speakerInfo != null && speakerInfo.getNowPlaying() != null) {
            albumId = speakerInfo.getNowPlaying().getSongKey();
            String trackTitle = speakerInfo.getNowPlaying().getSongName();
            // The album id is the part of the content id before the first dot.
            if (albumId.indexOf(".") >= 0) {
                albumId = albumId.substring(0, albumId.indexOf("."));
            }

            // The trimmed id is checked against the media store, which must hold a row with that
            // album id and the now-playing title. For example, key "12.345" is looked up as album
            // "12". No match or a null cursor gives null, and a SQLiteException leaves the trimmed
            // id unchecked. The cursor is closed in finally on every path.
            try {
                cursor = getActivity().getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Audio.Media.ALBUM_ID},
                                MediaStore.Audio.Media.ALBUM_ID + " =? " + " AND " + MediaStore.Audio.Media.TITLE + " =? "
                                , new String[]{albumId, trackTitle},
                                null);

                if (cursor == null || cursor.getCount() == 0) {
                    albumId = null;
                }
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return albumId;
    }


    @Override
    public String getSubTitle() {
        // Pairs with getSubKey and returns the now-playing track name, or null in the same
        // no-speaker or nothing-playing cases.
        String subKey = null;
        SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
        if (speakerInfo != null && speakerInfo.getNowPlaying() != null) {
            subKey = speakerInfo.getNowPlaying().getSongName();
        }

        return subKey;
    }
}
