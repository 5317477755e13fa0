/*
 * Lists the songs under one album, artist, genre, folder or playlist, chosen by the parentListType
 * argument, with the same sub-menu, select mode and empty-state handling as the full songs list.
 * newInstance stores the parent type, title and filter value in the argument Bundle, and onCreate
 * reads them back before the view callbacks run. Each later choice is a branch on parentListType:
 * the query class, the list type number, the adapter, the sub-menu buttons, the empty panel and
 * the option menu. Type 4 also keys items by their "audio_id" column. A tap on a row in type 3 or
 * 4 queues the whole list starting at the tapped row and starts playback through PlaylistQueue,
 * waiting for the playback state's ready callback when needed.
 */
package com.samsung.roomspeaker.list.library;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.PlaybackState;
import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.list.adapter.AlbumAdapter;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.list.adapter.SelectableListAdapter;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;
import com.samsung.roomspeaker.list.base.loader.ParentListFragment2;
import com.samsung.roomspeaker.list.item.MediaItem;
import com.samsung.roomspeaker.list.query.AlbumSongsQuery;
import com.samsung.roomspeaker.list.query.ArtistSongsQuery;
import com.samsung.roomspeaker.list.query.FolderSongsQuery;
import com.samsung.roomspeaker.list.query.GenreSongsQuery;
import com.samsung.roomspeaker.list.query.PlaylistSongsQuery;
import com.samsung.roomspeaker.list.query.SongsQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker.list.view.SubMenuPanelLayout;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class SubTrackListFragment extends ParentListFragment2<BaseListAdapter> implements BaseListFragment.ViewReadyListener,
        BaseListFragment.ViewCreatedListener {

    public static final String FRAGMENT_TAG = "SubTrackListFragment";

    /**
     * Sender used to open the playlist add-songs activity from button2 and from the empty panel
     * when parentListType is 4.
     */
    private IntentSender playManager;
    public LinearLayout submenuPanel;
    public LinearLayout emptyPanel;
    /**
     * Selects the query, adapter, list type and menus; 0, 1, 2, 3 and 4 have their own branches,
     * and any other value falls back to the plain songs query and list type 5.
     */
    private int parentListType = 0;
    private String title = null;
    /**
     * Single filter value handed to whichever query createQueryParams builds, such as the album,
     * artist or playlist key.
     */
    private String whereArgs = null;
    private TextView titleView;

    private static final String ARG_PARENT_LIST_TYPE = "parentListType";
    private static final String ARG_TITLE = "title";
    private static final String ARG_WHERE_ARGS = "whereStringArgs";

    /**
     * The first three values go into the argument Bundle, while playlistMode and playlistName are
     * assigned directly as fields.
     */
    public static BaseListFragment newInstance(int parentListType, String title, String whereArgs, boolean playlistMode, String playlistName) {

        BaseListFragment fragment = new SubTrackListFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PARENT_LIST_TYPE, parentListType);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_WHERE_ARGS, whereArgs);
        fragment.setArguments(args);
        ((SubTrackListFragment) fragment).playlistMode = playlistMode;
        ((SubTrackListFragment) fragment).playlistName = playlistName;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must hold the Bundle set in newInstance; these three reads must come
        // before the view callbacks, which all branch on parentListType or show title.
        this.parentListType = getArguments().getInt(ARG_PARENT_LIST_TYPE);
        this.title = getArguments().getString(ARG_TITLE);
        this.whereArgs = getArguments().getString(ARG_WHERE_ARGS);
        // The activity is cast to Context for IntentSender.getInstance; the sender is needed by
        // the add-songs buttons built in onCreated and onReady.
        this.playManager = IntentSender.getInstance((Context) getActivity());


        setViewCreatedListener(this);
        setViewReadyListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_content_myphone_common, container, false);
        return v;
    }

    @Override
    protected void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.submenu_back_panel_title);
        // The header shows the title passed to newInstance, not a fixed string as in
        // SongsFragment.
        titleView.setText(title);
    }

    @Override
    public void onCreated(View rootView) {
        submenuPanel = (LinearLayout) rootView.findViewById(R.id.sub_menu_panel);
        submenuPanel.setVisibility(View.VISIBLE);

        // Parent list type 4 is a playlist, which gets its own "add songs" and "more" buttons
        if (parentListType == 4) {
            // Replaces any playlistName given to newInstance with this list's title, so the
            // add-songs button's check below compares against the playlist title.
            playlistName = title;
            // This variant fills all six buttons: button1 plays all, button2 opens the add-songs
            // activity for this playlist, button3 enters select mode, button4 plays the selection,
            // button5 is labelled "more" and opens the option menu, and button6 leaves select
            // mode.
            subMenuPanel = new SubMenuPanelLayout.SubMenuPanelBuilderImpl(getContext())
                    .layoutRes(R.layout.onetext_with_buttons)
                    .leftText("")
                    .addSongsLeftText("")
                    .button1Text(R.string.play_all)
                    .button2Text(R.string.add_songs)
                    .button3Text(R.string.select)
                    .button4Text(R.string.play)
                    .button5Text(R.string.more)
                    .button6Text(R.string.cancel)
                    .addSongsButton1Text(R.string.add)
                    .button1Listener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playAll();
                        }
                    })
                    .button2Listener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playManager.startPlaylistAddSongsActivity(true, title);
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
                    .addSongsButton1Listener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adds the selection to the queue when playlistName is
                            // "ADD_SONGS_IS_QUEUE", otherwise as pending playlist items, and then
                            // finishes the activity.
                            if (playlistName.equals("ADD_SONGS_IS_QUEUE"))
                                addSelectedToQueue();
                            else
                                addPendingPlaylistItems();
                            getActivity().finish();
                        }
                    })
                    .selectAllListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSelectAll();
                        }
                    }).build();
        } else {
            // Same button layout as SongsFragment: button1 stays unset, button2 plays all and
            // button5 is labelled "add".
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
                    .addSongsButton1Listener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (playlistName.equals("ADD_SONGS_IS_QUEUE"))
                                addSelectedToQueue();
                            else
                                addPendingPlaylistItems();
                            getActivity().finish();
                        }
                    })
                    .selectAllListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSelectAll();
                        }
                    }).build();
        }
        submenuPanel.addView(subMenuPanel);

        // With playlistMode set, the list opens in select mode with the add-songs bar, whatever
        // the parent type.
        if (playlistMode) {
            applySelectMode(true);
            subMenuPanel.setAddSongsMode(true);
        }
    }

    @Override
    protected MediaItem createItem(int position) {
        MediaItem item = super.createItem(position);

        // For a playlist the item's object id is built from the row's "audio_id" column plus
        // ".audio"; for example, audio_id 42 gives "42.audio". Other parent types keep the id from
        // the base item.
        if (parentListType == 4) {
            Cursor cursor = getAdapter().getCursorAt(position);
            item.setObjectId(cursor.getString(cursor.getColumnIndex("audio_id")) + ".audio");
        }
        return item;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // Toggles the sub-menu, empty panel and list by item count; the null checks cover a load
        // that finishes before onCreated or onReady has assigned the panels.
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
        QueryParams params = null;

        // Genre (2) and folder (3) each pick between two queries: when MusicContents.hasGenres or
        // hasFolders reports true, a plain SongsQuery filtered on "genre_name=?" or "bucket_id=?"
        // is used; otherwise the dedicated GenreSongsQuery or FolderSongsQuery is used.
        if (parentListType == 2) {
            if (MusicContents.hasGenres(getContext()))
                params = new SongsQuery("genre_name=?", whereArgs);
            else
                params = new GenreSongsQuery(whereArgs);
        } else if (parentListType == 0) {
            // 0 builds AlbumSongsQuery, 1 builds ArtistSongsQuery and 4 builds PlaylistSongsQuery,
            // each taking whereArgs; any other type lists songs through an unfiltered SongsQuery.
            params = new AlbumSongsQuery(whereArgs);
        } else if (parentListType == 1) {
            params = new ArtistSongsQuery(whereArgs);
        } else if (parentListType == 3) {
            if (MusicContents.hasFolders(getContext()))
                params = new SongsQuery("bucket_id=?", whereArgs);
            else
                params = new FolderSongsQuery(whereArgs);
        } else if (parentListType == 4) {
            params = new PlaylistSongsQuery(whereArgs);
        } else {
            params = new SongsQuery();
        }
        return params;
    }

    protected SelectableListAdapter registerQueueListener() {
        SelectableListAdapter adapter = null;
        // Album (0) and artist (1) lists use an AlbumAdapter whose second line is the "album"
        // column; every other type uses a SelectableListAdapter whose second line is "artist".
        if (parentListType == 0 || parentListType == 1)
            adapter = new AlbumAdapter.AlbumAdapterBuilder(this)
                    .setText1Column("title")
                    .setText2Column("album")
                    .setAlbumIdColumn("album_id")
                    .setLayout(R.layout.list_track_row_common)
                    .buildAlbumAdapter();
        else
            adapter = new SelectableListAdapter.SelectableBuilder(this)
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
        // Maps parent types to list types: 2 to 10, 0 to 8, 1 to 9, 3 to 11, 4 to 12, and anything
        // else to 5.
        if (parentListType == 2) {
            return 10;
        } else if (parentListType == 0) {
            return 8;
        } else if (parentListType == 1) {
            return 9;
        } else if (parentListType == 3) {
            return 11;
        } else if (parentListType == 4) {
            return 12;
        } else {
            return 5;
        }
    }

    @Override
    protected void updateAddQueueOption() {
        // Left text shows the selection count, or an empty string when none are selected; five
        // selected positions give "5".
        if (selectedPositions != null)
            subMenuPanel.setLeftText(selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));
    }

    @Override
    protected void loadData() {
        // Writes the same count to the add-songs bar's left text instead.
        if (selectedPositions != null)
            subMenuPanel.setAddSongsLeftText(selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));

    }

    @Override
    public void onReady(View rootView) {
        emptyPanel = (LinearLayout) rootView.findViewById(R.id.emptyView);

        // An empty playlist gets a panel whose click opens the add-songs activity for this
        // playlist title; other types get the plain common empty view.
        if (parentListType == 4) {
            emptyPanel.addView(new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext())
                    .layoutRes(R.layout.empty_view_playlist_addsongs)
                    .clickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playManager.startPlaylistAddSongsActivity(true, title);
                        }
                    }).build());
        } else {
            emptyPanel.addView(new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext())
                    .layoutRes(R.layout.empty_view_common).build());
        }
    }

    @Override
    protected void afterViewSetup() {
        super.afterViewSetup();
        // The remove option is wired only when the option menu layout contains it; a click removes
        // the selection from the playlist and then dismisses the menu.
        View removeOption = optionMenuView.findViewById(R.id.browser_remove_option);
        if (removeOption != null) {
            removeOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeFromPlaylist();
                    optionMenu.dismiss();
                }
            });
        }

        // Playlists show remove and hide the add-to-playlist option; all other types do the
        // reverse.
        if (parentListType == 4) {
            removeOption.setVisibility(View.VISIBLE);
            addPlaylistOption.setVisibility(View.GONE);
        } else {
            removeOption.setVisibility(View.GONE);
            addPlaylistOption.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onItemClicked(int clickedPosition) {
        // Only folder (3) and playlist (4) lists handle a tap here; other types defer to the base
        // click handling.
        if (parentListType == 4
                || parentListType == 3) {

            playSingleItem(clickedPosition);
            // When the playback state reports state 1, playback of queueItems starts at once with
            // its DMS uuid. Otherwise a ready callback is registered before start() is called, so
            // that playback begins once onDmsReady fires.
            if (MultiRoomUtil.getPlaybackState().getState() == 1) {
                Logger.debug("DMSTest", "DMS Already Start. Play");
                PlaylistQueue.getInstance().startPlayback(queueItems, MultiRoomUtil.getPlaybackState().getDmsUuid());
            } else {
                Logger.debug("DMSTest", "DMS not yet Start.");
                MultiRoomUtil.getPlaybackState().setDmsReadyCallback(new PlaybackState.DmsReadyCallback() {
                    @Override
                    public void onDmsReady() {
                        Logger.debug("DMSTest", "DMS Start. Play.");
                        PlaylistQueue.getInstance().startPlayback(queueItems, MultiRoomUtil.getPlaybackState().getDmsUuid());
                    }
                });
                MultiRoomUtil.getPlaybackState().start();
            }

            // Hides the progress indicator and leaves select mode once playback has been started
            // or deferred.
            setProgressShown(false, true);
            exitSelectMode();
        } else {
            super.onItemClicked(clickedPosition);
        }
    }

    // Queues every item from the clicked position to the end, then wraps around to the ones before it
    private void playSingleItem(int clickedPosition) {
        // selectAll() is expected to fill selectedPositions in list order, and both loops below
        // index into it.
        if (selectedPositions == null)
            selectedPositions = new ArrayList<Integer>();

        selectAll();

        if (queueItems == null)
            queueItems = new ArrayList<MediaItem>();
        queueItems.clear();

        // Say selectAll leaves positions 0 to 4 and position 2 is tapped: the first loop adds 2, 3
        // and 4, the second adds 0 and 1, giving the queue order 2, 3, 4, 0, 1.
        for (int i = clickedPosition; i < selectedPositions.size(); i++) {
            MediaItem item = createItem(selectedPositions.get(i));
            queueItems.add(item);
        }

        if (clickedPosition != 0) {
            for (int i = 0; i < clickedPosition; i++) {
                MediaItem item = createItem(selectedPositions.get(i));
                queueItems.add(item);
            }
        }

        // Clears the positions that selectAll filled, so the temporary selection used to build the
        // queue does not stay active.
        selectedPositions.clear();
    }

    @Override
    protected int getIdFromCursor(Cursor cursor, ListAction actionType) {
        // Playlist rows are identified by "audio_id" for every action except REMOVE_FROM_PLAYLIST,
        // which uses the base id.
        if (parentListType == 4 && actionType != ListAction.REMOVE_FROM_PLAYLIST)
            return cursor.getInt(cursor.getColumnIndex("audio_id"));
        else
            return super.getIdFromCursor(cursor, actionType);
    }

}
