/*
 * Lists the songs on a speaker's USB storage. It pages them from the speaker into a local
 * content-provider table, and a cursor loader shows that table. onCreate clears the table, and
 * onCreateView registers for UIC messages and sends the first GetMusicListByID request. Each
 * MusicList reply is stored, then the next request for 30 items goes out until the stored rows
 * reach the reported total. totalCount is shared by onMessage and onCursorLoaded, and the
 * empty-view fields are usable only after onReady has run. onResume turns row taps into a folder
 * playback command.
 */
package com.samsung.roomspeaker.list.library;

import android.content.ContentValues;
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
import com.samsung.roomspeaker.common.database.DatabaseEngine;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.provider.MusicContents.AudioContents.Device.DeviceMember;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionState;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.list.adapter.NowPlayingListAdapter;
import com.samsung.roomspeaker.list.adapter.SelectableListAdapter;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;
import com.samsung.roomspeaker.list.query.PlaylistEntriesQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker3.R;

import java.util.List;

/**
 * Registers itself as its own ViewReadyListener in onCreate, so onReady fills the empty-view
 * fields once the root view exists.
 */
public class UsbContentsFragment extends BaseListFragment implements UicListener, BaseListFragment.ViewReadyListener {

    /**
     * Column the adapter reads for each row's text.
     */
    private static final String TITLE_KEY = "title";
    public static final String FRAGMENT_TAG = "USBContentsFragment";

    private String title = null;
    /**
     * Stays -1 until the first MusicList reply with a total count arrives; onCursorLoaded keeps
     * the list hidden while it is -1.
     */
    int totalCount = -1;

    // Views
    public LinearLayout emptyViewContainer;
    /**
     * Both are children of the empty panel inflated in onReady and stay null until then, yet
     * onMessage uses them without a null check.
     */
    public LinearLayout noSongsView;
    public LinearLayout usbNotConnectView;

    @Override
    protected BaseListAdapter createAdapter() {
        // The adapter is always a NowPlayingListAdapter, which the casts in the other methods
        // depend on.
        return updateAddQueueOption();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader result is cast to Cursor and handled like any other cursor load.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before initViews runs, because initViews writes it into the panel title.
        title = "USB";
        // Clearing the table means the first request from onCreateView starts at index 0 instead
        // of resuming from rows left by an earlier instance.
        loadData();

        setViewReadyListener(this);
    }

    /**
     * Only deletes every row under the members URI built with 1. The "off" connection status calls
     * it too.
     */
    private void loadData() {
        //delete all rows in table
        getActivity().getContentResolver().delete(DeviceMember.buildMembersUri(1), null, null);
    }

    /**
     * With stored rows, the request resumes at the stored maximum plus one, so a maximum of 29
     * asks for items from 30. With an empty table it asks from 0. Both ask for 30 items.
     */
    private void requestMusicList() {
        // continue after the rows already stored, or start from the first item
        if (DatabaseEngine.countRows(getActivity(), DeviceMember.buildMembersUri(1), null, null) != 0) {
            RemoteCommands.sendFormattedSpeakerCommand("UIC?cmd=<name>GetMusicListByID</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                    new Object[]{"uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a", "folder", "songs",
                    Integer.valueOf(DatabaseEngine.getMaxValue(getActivity(), DeviceMember.buildMembersUri(1), null, null) + 1)});
        } else {
            RemoteCommands.sendFormattedSpeakerCommand("UIC?cmd=<name>GetMusicListByID</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                    new Object[]{"uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a", "folder", "songs"});
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listener lives from here until onDestroyView, so replies are handled only while the
        // view exists.
        MultiRoomUtil.getRemoteController().addUicListener(this);
        requestMusicList();
        View rootView = inflater.inflate(R.layout.list_content_myphone_common, container, false);
        return rootView;
    }

    @Override
    public void onCursorLoaded(Loader loader, Cursor data) {
        ((NowPlayingListAdapter) getAdapter()).swapCursor(data);
        // A cursor can load before any speaker reply, so the list is revealed only after onMessage
        // has set totalCount.
        if (totalCount != -1) {
            setListShown(true);
            // Counts as playing only when the connected speaker is in USB mode with playback state
            // CONNECTED. In every other case the empty container is shown, even if rows were
            // loaded.
            boolean isUsbPlaying = false;
            SpeakerInfo currentSpk = SpeakerList.getInstance().getConnectedSpeaker();
            if (currentSpk != null &&
                        currentSpk.getModeType().equals(ModeType.USB) &&
                        currentSpk.getPlaybackState().equals(ConnectionState.CONNECTED)) {
                isUsbPlaying = true;
            }

            if (isUsbPlaying) {
                if (emptyViewContainer != null) {
                    emptyViewContainer.setVisibility(View.GONE);
                }
            } else if (emptyViewContainer != null) {
                emptyViewContainer.setVisibility(View.VISIBLE);
            }

            setRecyclerVisible(true);
        }
    }

    @Override
    protected void initViews(View rootView) {
        // The title is written into the back panel, and the next lines hide that panel and the
        // divider.
        TextView tv = (TextView) rootView.findViewById(R.id.submenu_back_panel_title);
        tv.setText(title);
        rootView.findViewById(R.id.submenu_back_panel).setVisibility(View.GONE);
        rootView.findViewById(R.id.line_view).setVisibility(View.GONE);
    }

    @Override
    protected QueryParams createQueryParams() {
        // Supplies the query the base class loads the cursor with.
        return new PlaylistEntriesQuery();
    }

    /**
     * Builds rows from list_track_row_common and shows the TITLE_KEY column as the first text.
     */
    protected NowPlayingListAdapter updateAddQueueOption() {
        return new NowPlayingListAdapter.NowPlayingBuilder(this)
                .setText1Column(TITLE_KEY)
                .setLayout(R.layout.list_track_row_common)
                .buildNowPlaying();
    }

    @Override
    protected String getLabelColumn() {
        // Returns no label column.
        return null;
    }

    @Override
    protected int getListType() {
        return 13;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the addUicListener call in onCreateView.
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    @Override
    public void onMessage(UicPage page) {
        // Only pages addressed to "public" or to this controller's uuid are handled. All others
        // are dropped.
        String senderUdn = page.getUserIdentifier();

        if (!senderUdn.equals("public") && !senderUdn.equals(MultiRoomUtil.getRemoteController().getUuid())) {
            return;
        }

        // Song pages count only as a successful UIC MusicList reply for the same USB device UDN
        // the requests use.
        if (page.getSourceType() == SourceType.UIC && MessageNames.matchesName(page, "MusicList") &&
                RemoteProtocol.isOkResult(page) && page.getDeviceUdn().equals("uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a")) {
            String totalC = page.getListTotalCount();
            // A page without a total count is ignored entirely, so nothing is stored and no
            // further page is requested.
            if (totalC == null) return;
            // Integer.valueOf throws NumberFormatException if the total is not numeric.
            totalCount = Integer.valueOf(totalC);
            if (totalCount == 0) {
                if (emptyViewContainer != null) {
                    emptyViewContainer.setVisibility(View.VISIBLE);
                }

                SpeakerInfo currentSpk = SpeakerList.getInstance().getConnectedSpeaker();
                // With zero songs, a connected speaker in USB mode with a DISCONNECTED playback
                // state gets the not-connected panel. Every other case gets the no-songs panel.
                if (currentSpk != null && currentSpk.getModeType().equals(ModeType.USB) && currentSpk.getPlaybackState().equals(ConnectionState.DISCONNECTED)) {
                    usbNotConnectView.setVisibility(View.VISIBLE);
                    setListShown(true);
                    noSongsView.setVisibility(View.GONE);
                    Logger.debug("MultiQueue", "disconnected.");
                } else {
                    usbNotConnectView.setVisibility(View.GONE);
                    noSongsView.setVisibility(View.VISIBLE);
                    Logger.debug("MultiQueue", "no songs.");
                }
            } else {
                if (emptyViewContainer != null) {
                    emptyViewContainer.setVisibility(View.GONE);
                }
            }

            // store a page only once, then ask for the next one while items remain
            if (DatabaseEngine.countRows(getActivity(), DeviceMember.buildMembersUri(1), null, null)
                    < Integer.parseInt(page.getListStartIndex()) + 1) {
                // The check above stores a page only if fewer rows exist than its start index plus
                // one. After a first page of 30 rows, a repeated reply for start 0 gives 30 < 1
                // and is skipped, while the reply for start 30 gives 30 < 31 and is stored.
                insertItems(page);
                // The next start is the stored maximum plus one.
                int nextIndex = DatabaseEngine.getMaxValue(getActivity(), DeviceMember.buildMembersUri(1), null, null) + 1;
                // Stops once the next start reaches the total. With a total of 45, a maximum of 44
                // gives 45 and no further request.
                if (nextIndex < totalCount) {
                    RemoteCommands.sendFormattedSpeakerCommand("UIC?cmd=<name>GetMusicListByID</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>",
                            new Object[]{"uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a", "folder", "songs",
                            Integer.valueOf(nextIndex)});
                }
            }
        } else if (MessageNames.matchesName(page, "ConnectionStatus")) {
            // "off" clears the stored songs and shows the not-connected panel. Any other value
            // resumes paging from the rows already stored.
            if (RemoteProtocol.isOkResult(page)) {
                Logger.debug("MultiQueue", "onUicResponse, CONNECTION_STATUS called");
                if (page.getConnection().equals("off")) {
                    loadData();
                    if (emptyViewContainer != null) {
                        emptyViewContainer.setVisibility(View.VISIBLE);
                        // usbNotConnectView is set in onReady together with emptyViewContainer, so
                        // the container check covers it here.
                        usbNotConnectView.setVisibility(View.VISIBLE);
                        noSongsView.setVisibility(View.GONE);
                        Logger.debug("MultiQueue", "disconnected.");
                    }
                } else {
                    requestMusicList();
                }
            }
        } else if (MessageNames.matchesName(page, "MusicInfo")) {
            if (RemoteProtocol.isOkResult(page)) {
                Logger.debug("MultiQueue", "onUicResponse, MUSIC_INFO called");
                // The reply's object id is marked as the playing row, with playing set to true.
                String playObjectId = page.getObjectId();
                updateNowPlaying(playObjectId, true);
            }
        } else if (MessageNames.matchesName(page, "UsbPlaybackStatus")) {
            if (RemoteProtocol.isOkResult(page)) {
                Logger.debug("MultiQueue", "onUicResponse, START_PLAYBACK_EVENT called");
                SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
                if (speaker != null && speaker.getNowPlaying() != null) {
                    // The row is the connected speaker's now-playing song key, marked as playing
                    // only when the reported status is "play".
                    updateNowPlaying(speaker.getNowPlaying().getSongKey(), page.getPlayStatus().equals("play"));
                }
            }
        }
    }

    /**
     * Sets the adapter's playing row and state, then redraws every row. The adapter must be both a
     * SelectableListAdapter and a NowPlayingListAdapter.
     */
    public void updateNowPlaying(String playingId, boolean playing) {
        ((SelectableListAdapter) getAdapter()).playingId = playingId;
        ((SelectableListAdapter) getAdapter()).playing = playing;
        ((NowPlayingListAdapter) getAdapter()).notifyDataSetChanged();
    }

    private int insertItems(UicPage page) {

        List<Detailed> list = page.getMusicList();
        // A page without a music list writes nothing and returns 0. The caller then computes the
        // next start from the rows already stored.
        if (list == null) return 0;

        int size = list.size();
        ContentValues[] values = new ContentValues[size];

        for (int i = 0; i < size; i++) {
            if (values[i] == null) {
                values[i] = new ContentValues();
                values[i].put(DeviceMember.PARENT_ID, list.get(i).getParentId());
                values[i].put(DeviceMember.PARENT_ID2, list.get(i).getParentId2());
                values[i].put(DeviceMember.OBJECT_ID, list.get(i).getObjectId());
                values[i].put(DeviceMember.TYPE, list.get(i).getType());
                values[i].put(DeviceMember.PLAY_INDEX, Integer.valueOf(list.get(i).getPlayIndex()));
                values[i].put(DeviceMember.TITLE, list.get(i).getTitle());
                // Every row is tagged with device id 1, the same value used to build the table
                // URI.
                values[i].put(DeviceMember.DEVICE_ID_FIELD, Integer.valueOf(1));
            }
        }
        // Returns the row count the content resolver reports for the bulk insert.
        return getActivity().getContentResolver().bulkInsert(DeviceMember.buildMembersUri(1), values);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the now-playing marker from the connected speaker each time the fragment
        // resumes, since state may have changed while it was hidden.
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedSpeaker != null && connectedSpeaker.getNowPlaying() != null) {
                updateNowPlaying(connectedSpeaker.getNowPlaying().getSongKey(), connectedSpeaker.getNowPlaying().isPlaying());
        }

        ((SelectableListAdapter) (getAdapter())).setItemListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Takes the adapter's cursor and moves it to the tapped position before reading
                // columns.
                Cursor c = ((NowPlayingListAdapter) getAdapter()).getCursorAt(position);
                if (c != null) {
                    c.moveToPosition(position);

                    String ownerUdn = "uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a";

                    // Plays the tapped track with play time 0. The parent id, play index and
                    // object id come from the stored row, with player type "allshare" and source
                    // name "USB".
                    String command = String.format("UIC?cmd=<pwron>on</pwron><name>SetFolderPlaybackControl</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"playbackcontol\" val=\"play\"/><p type=\"str\" name=\"playertype\" val=\"%s\"/><p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"playindex\" val=\"%s\"/><p type=\"dec\" name=\"playtime\" val=\"%s\"/><p type=\"str\" name=\"objectid\" val=\"%s\"/>",
                            ownerUdn, "allshare", "USB",
                            c.getString(c.getColumnIndex(DeviceMember.PARENT_ID)),
                            c.getString(c.getColumnIndex(DeviceMember.PLAY_INDEX)),
                            String.valueOf(0),
                            c.getString(c.getColumnIndex(DeviceMember.OBJECT_ID)));
                    // Sent to the current speaker; the resulting UsbPlaybackStatus or MusicInfo
                    // reply updates the playing row in onMessage.
                    RemoteCommands.sendToCurrentSpeaker(command);
                }
            }

            @Override
            public boolean onItemLongClick(int position, View view) {
                // Long presses are not consumed.
                return false;
            }
        });
    }

    @Override
    public void onReady(View rootView) {
        // Inflates the empty_view_usb panel into the emptyView container, then looks up both
        // sub-panels inside that panel.
        emptyViewContainer = (LinearLayout) rootView.findViewById(R.id.emptyView);
        EmptyViewPanelLayout.EmptyViewPanelBuilderImpl containerBuilder = new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext());
        View emptyViewPanel = containerBuilder
                .layoutRes(R.layout.empty_view_usb)
                .build();
        emptyViewContainer.addView(emptyViewPanel);

        noSongsView = (LinearLayout) emptyViewPanel.findViewById(R.id.no_songs_found);
        usbNotConnectView = (LinearLayout) emptyViewPanel.findViewById(R.id.usb_not_connect);
    }
}
