/*
 * Lists the device's music artists from the media store. When a request arrives through the
 * arguments, it also reports to the parent list the artist id of the track playing now on the
 * connected speaker. Setup follows the album list: onCreate registers the view-ready listener,
 * onReady adds the empty-state panel, and each finished load switches between the empty state and
 * the list. getSubKey resolves the artist through the media store by way of the album id and
 * title, and getSubTitle gives the artist name shown alongside it.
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
import com.samsung.roomspeaker.list.adapter.ArtistAdapter;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;
import com.samsung.roomspeaker.list.base.loader.ParentListFragment;
import com.samsung.roomspeaker.list.query.ArtistsQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker3.R;

public class ArtistsFragment extends ParentListFragment<BaseListAdapter> implements BaseListFragment.ViewReadyListener, ParentListFragment.SubListProvider {

    public static final String ARTISTS_TAG = "ArtistsFragment";
    /**
     * Filled only in onReady, so the load handler checks it for null.
     */
    public LinearLayout emptyViewPanel;

    /**
     * Static factory that writes the flags directly into the inherited fields, not into the
     * arguments Bundle.
     */
    public static BaseListFragment newInstance(boolean includeAll, String parentKey) {
        ArtistsFragment artistsFragment = new ArtistsFragment();
        artistsFragment.includeAll = includeAll;
        artistsFragment.parentKey = parentKey;
        return artistsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_content_myphone_common, container, false);
        View subMenuPanel = view.findViewById(R.id.sub_menu_panel);
        // The shared layout's sub-menu panel stays hidden for the artist list.
        subMenuPanel.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewReadyListener(this);
    }

    @Override
    protected int getListType() {
        // Fixed list-type code, 1 for this fragment.
        return 1;
    }

    @Override
    public void onResume() {
        Bundle rowArgument = getArguments();
        // The IS_OPEN_SUBTRACK_LIST flag is read, then reset to false, so it covers a single
        // resume. Any later resume clears subListProvider until the flag is set again.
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

    @Override
    protected void initViews(View view) {
        TextView title = (TextView) view.findViewById(R.id.submenu_back_panel_title);
        title.setText(getString(R.string.artists));
    }

    @Override
    protected QueryParams createQueryParams() {
        return new ArtistsQuery();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return buildAdapter();
    }

    protected ArtistAdapter buildAdapter() {
        ArtistAdapter.ArtistAdapterBuilder builder = new ArtistAdapter.ArtistAdapterBuilder(this);

        // Artist rows carry only one text line, taken from the artist column.
        return builder.
                setText1Column("artist").
                setLayout(R.layout.list_track_row_common).
                buildArtistAdapter();
    }

    @Override
    protected String getLabelColumn() {
        return "_id";
    }

    @Override
    protected String getTitleColumn() {
        return MediaStore.Audio.Artists.ARTIST;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Sends the loader result through onCursorLoaded so the empty-state handling runs.
        onCursorLoaded(loader, data);
    }

    @Override
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        super.onCursorLoaded(loader, data);
        // Zero items shows the empty panel and hides the list, otherwise the reverse. The cast
        // holds because buildAdapter returns an ArtistAdapter.
        if (((ArtistAdapter) getAdapter()).getItemCount() == 0) {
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
    public void onReady(View view) {
        // Each call adds another empty-view child to the container.
        emptyViewPanel = (LinearLayout) view.findViewById(R.id.emptyView);

        EmptyViewPanelLayout emptyViewPanelLayout = new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext()).
                layoutRes(R.layout.empty_view_common)
                .build();
        emptyViewPanel.addView(emptyViewPanelLayout);

    }

    @Override
    public String getSubKey() {
        Cursor cursor = null;
        // Starts as the full song key and ends as the resolved artist id, or null.
        String artistId;
        SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
        String albumId;

        if (speakerInfo != null && speakerInfo.getNowPlaying() != null) {
            artistId = speakerInfo.getNowPlaying().getSongKey();
            int dotIndex = artistId.indexOf(".");
            // The album id is the song key up to its first dot, or the whole key when it has no
            // dot. For example, "7.42" gives album "7" and "42" stays "42".
            albumId = dotIndex >= 0 ? artistId.substring(0, dotIndex) : artistId;
        } else {
            return null;
        }

        String trackTitle = speakerInfo.getNowPlaying().getSongName();
        try {
            // Looks up the artist id of the media row matching both the album id and the
            // now-playing title. If several rows match, the first one's artist id is used, and
            // zero rows or a null cursor give null. The cursor is closed in finally.
            cursor = getActivity().getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Media.ARTIST_ID},
                            MediaStore.Audio.Media.ALBUM_ID + " =? " + " AND " + MediaStore.Audio.Media.TITLE + " =? "
                            , new String[]{albumId, trackTitle},
                            null);

            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    artistId = cursor.getString(0);
                } else {
                    artistId = null;
                }
            } else {
                artistId = null;
            }
        } catch (SQLiteException ex) {
            // On a query error the full content id is returned.
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return artistId;
    }

    @Override
    public String getSubTitle() {
        // Artist name of the now-playing item, or null when no speaker is connected or nothing is
        // playing.
        String subTitle = null;
        SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
        if (info != null && info.getNowPlaying() != null) {
            subTitle = info.getNowPlaying().getArtistName();
        }
        return subTitle;
    }
}
