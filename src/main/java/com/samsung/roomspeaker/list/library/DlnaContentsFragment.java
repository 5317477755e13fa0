/*
 * Browses a media server's folder tree by asking the connected speaker for pages of one folder's
 * entries, caching each page in a content-provider table keyed by device and parent id, and
 * showing that table through a cursor loader and a container adapter. onCreate clears the folder's
 * cached rows, onCreateView registers for speaker replies and sends the first page request, and
 * each matching MusicList reply in onMessage is inserted and triggers the next request until the
 * cached row count reaches the reported total. Tapping a folder pushes a new instance of this
 * fragment for that folder onto the back stack, while tapping a track or using the sub-menu
 * buttons turns cursor rows into MediaItems and hands them to the playlist queue. Playback events
 * from the speaker set the adapter's playing id and flag so the list can mark the current item,
 * and a select mode keeps an ascending list of chosen non-folder positions.
 */
package com.samsung.roomspeaker.list.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.DatabaseEngine;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.provider.MusicContents.AudioContents.Device.DeviceMember;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.list.adapter.BaseListAdapter;
import com.samsung.roomspeaker.list.adapter.ContainerListAdapter;
import com.samsung.roomspeaker.list.adapter.SelectableListAdapter;
import com.samsung.roomspeaker.list.base.loader.BaseListFragment;
import com.samsung.roomspeaker.list.item.MediaItem;
import com.samsung.roomspeaker.list.query.ProviderItemQuery;
import com.samsung.roomspeaker.list.view.EmptyViewPanelLayout;
import com.samsung.roomspeaker.list.view.SubMenuPanelLayout;
import com.samsung.roomspeaker.util.CoachMarkManager;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own view-created and view-ready listener (set in onCreate) and receives UIC and CPM
 * replies from the remote controller while its view exists.
 */
public class DlnaContentsFragment extends BaseListFragment<BaseListAdapter> implements CpmResponseObserver, UicListener, BaseListFragment.ViewReadyListener, BaseListFragment.ViewCreatedListener {
    public static final String TAG = "DLNAContentsFragment";
    private static final String ARG_TITLE = "title";
    private static final String ARG_PARENT_ID = "parentId";
    private static final String ARG_DEVICE_ID = "deviceId";
    private static final String ARG_DEVICE_UDN = "deviceUdn";
    /**
     * Parent id that marks the top level: there the whole device table is cleared, the back panel
     * is hidden, any MusicList page is accepted and requests use GetMusicListByCategory instead of
     * GetMusicListByID.
     */
    public static String ROOT_PARENT_ID = "null:top";
    public LinearLayout subMenuContainer;
    public SubMenuPanelLayout subMenuPanel;
    public LinearLayout emptyView;
    private String title = null;
    /**
     * The root default is overwritten from the arguments in onCreate.
     */
    private String parentId = ROOT_PARENT_ID, deviceUdn;
    /**
     * -1 means no reply with a total has arrived yet; requestMusicList compares the cached row
     * count against it and onLoadFinished keeps the list hidden while it is -1.
     */
    private int totalCount;
    /**
     * Set by the first root page; together with the row count it lets later root pages be dropped
     * once every row is cached.
     */
    private boolean alreadyInserted = false;
    /**
     * Chooses the provider table through buildMembersUri for counting, clearing and loading;
     * Arguments always sets it to 2.
     */
    private int deviceId = 0;
    protected boolean selectMode = false;
    /**
     * Rebuilt from selectedPositions before each hand-off to the playlist queue.
     */
    protected List<MediaItem> rowItems = null;

    /**
     * Packs the Arguments into the bundle that onCreate reads back, so the values survive fragment
     * re-creation.
     */
    public static BaseListFragment newInstance(Arguments data) {
        BaseListFragment fragment = new DlnaContentsFragment();
        Bundle argument = new Bundle();
        argument.putString(ARG_TITLE, data.title);
        argument.putString(ARG_PARENT_ID, data.parentId);
        argument.putInt(ARG_DEVICE_ID, data.deviceId);
        argument.putString(ARG_DEVICE_UDN, data.deviceUdn);
        fragment.setArguments(argument);
        return fragment;
    }

    public static class Arguments {
        int deviceId;
        String deviceUdn;
        String title;
        String parentId;

        public Arguments(String deviceUdn, String title, String parentId) {
            // Fixed at 2, the same device id insertDbContents writes into each row and into its
            // insert URI, so inserted rows land in the table this fragment counts and loads.
            this.deviceId = 2;
            this.deviceUdn = deviceUdn;
            this.title = title;
            this.parentId = parentId;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString(ARG_TITLE);
        parentId = getArguments().getString(ARG_PARENT_ID);
        deviceId = getArguments().getInt(ARG_DEVICE_ID);
        deviceUdn = getArguments().getString(ARG_DEVICE_UDN);
        // Runs before onCreateView sends the first request, so requestMusicList sees zero rows for
        // this folder and starts at index 0; stale rows would make it resume mid-list or send
        // nothing.
        clearCachedEntries();
        // onCreated later builds the sub-menu panel and onReady fills the empty view.
        setViewCreatedListener( this );
        setViewReadyListener( this );
    }

    @Override
    protected BaseListAdapter createAdapter() {
        // The adapter starts without data; its cursor is swapped in by onLoadFinished.
        ContainerListAdapter adapter = loadData();
        return adapter;
    }

    /**
     * Also resets totalCount to -1. At the root every row for the device is deleted, including
     * rows cached for subfolders; in a subfolder only rows with this parent id go.
     */
    private void clearCachedEntries() {
        totalCount = -1;
        if (parentId.equals(ROOT_PARENT_ID)) {
            getActivity().getContentResolver().delete(DeviceMember.buildMembersUri(deviceId), null, null);
        } else {
            getActivity().getContentResolver().delete(DeviceMember.buildMembersUri(deviceId), DeviceMember.PARENT_ID + "=?", new String[]{parentId});
        }
    }

    /**
     * Pages through the folder 30 entries at a time, using the cached row count as the next start
     * index. Example with a total of 75: 0 rows sends start 0; after the reply 30 < 75 sends start
     * 30; then 60; at 75 nothing is sent. With rows cached but totalCount still -1, nothing is
     * sent either.
     */
    private void requestMusicList() {
        int rowsCount = DatabaseEngine.countRows(getActivity(), DeviceMember.buildMembersUri(deviceId), DeviceMember.PARENT_ID + " = ?", new String[]{parentId});
        // An empty cache always asks for the first page, whatever totalCount holds.
        if (rowsCount == 0) {
            if (parentId.equals(DlnaContentsFragment.ROOT_PARENT_ID)) {
                // At the root the listing is asked for by category, with "folder" as both filter
                // and category id.
                RemoteCommands.sendFormattedSpeakerCommand("UIC?cmd=<name>GetMusicListByCategory</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"folder\"/><p type=\"str\" name=\"categoryid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>", deviceUdn, "folder");
            } else {
                // Below the root the listing is asked for by the folder's own id as parentid.
                RemoteCommands.sendFormattedSpeakerCommand("UIC?cmd=<name>GetMusicListByID</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>", deviceUdn, "folder", parentId);
            }

        } else if (rowsCount < totalCount) {
            // Reached only when some rows are cached but fewer than the reported total; the row
            // count becomes liststartindex.
            if (parentId.equals(DlnaContentsFragment.ROOT_PARENT_ID)) {
                RemoteCommands.sendFormattedSpeakerCommand("UIC?cmd=<name>GetMusicListByCategory</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"folder\"/><p type=\"str\" name=\"categoryid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>", deviceUdn, "folder", rowsCount);
            } else {
                RemoteCommands.sendFormattedSpeakerCommand("UIC?cmd=<name>GetMusicListByID</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"filter\" val=\"%s\"/><p type=\"str\" name=\"parentid\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>", deviceUdn, "folder", parentId, rowsCount);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Registered here and removed in onDestroyView, so each time the view is recreated,
        // including on return from a subfolder, the listeners are added again and requestMusicList
        // resumes from the cached row count.
        MultiRoomUtil.getRemoteController().addUicListener(this);
        MultiRoomUtil.getRemoteController().addCpmObserver(this);

        // Sent before the layout is inflated; the reply is handled asynchronously in onMessage.
        requestMusicList();
        return inflater.inflate(R.layout.list_content_myphone_common, container, false);
    }

    @Override
    protected void initViews(View layout) {
        TextView titleTextView = (TextView) layout.findViewById(R.id.submenu_back_panel_title);
        titleTextView.setText(title);
        // The root has nothing to go back to, so the back panel and its divider line are hidden.
        if (parentId != null && parentId.equals(ROOT_PARENT_ID)) {
            layout.findViewById(R.id.submenu_back_panel).setVisibility(View.GONE);
            layout.findViewById(R.id.line_view).setVisibility(View.GONE);
        }
    }

    @Override
    protected QueryParams createQueryParams() {
        // Built from the same device id and parent id that requestMusicList counts cached rows by.
        return new ProviderItemQuery(deviceId, parentId);
    }

    @Override
    protected String getLabelColumn() {
        return null;
    }

    protected ContainerListAdapter loadData() {
        // Rows show TITLE and ARTIST as the two text lines and THUMBNAIL as the album-id column,
        // in the folder row layout.
        return new ContainerListAdapter.ContainerBuilder(this)
                .setViewType(1)
                .setText1Column(DeviceMember.TITLE)
                .setText2Column(DeviceMember.ARTIST)
                .setAlbumIdColumn(DeviceMember.THUMBNAIL)
                .setLayout(R.layout.list_container_row_folder)
                .buildContainer();
    }

    @Override
    protected int getListType() {
        return 14;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onCreateView so replies stop reaching this fragment once its
        // view is gone.
        MultiRoomUtil.getRemoteController().removeUicListener(DlnaContentsFragment.this);
        MultiRoomUtil.getRemoteController().removeCpmObserver(DlnaContentsFragment.this);
    }

    @Override
    public void onMessage(UicPage uic_page) {

        // Pages addressed to another client are ignored; only "public" pages or those carrying
        // this controller's uuid pass.
        if (!uic_page.getUserIdentifier().equals("public") && !uic_page.getUserIdentifier().equals(MultiRoomUtil.getRemoteController().getUuid())) {
            return;
        }

        // connectedFriendlyName ends up holding the now-playing artist name, but only when the
        // speaker's service name equals this fragment's device udn; otherwise it stays null and
        // the start and pause branches below change nothing.
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        String connectedFriendlyName = null;
        if (speaker != null && speaker.getNowPlaying() != null) {
            String serviceName = speaker.getNowPlaying().getServiceName();
            if (serviceName != null && serviceName.equals(this.deviceUdn)) {
                connectedFriendlyName = speaker.getNowPlaying().getArtistName();
            }
        }


        // A page listing reply counts only if it is a UIC MusicList with an OK result for this
        // fragment's device udn.
        if (uic_page.getSourceType() == SourceType.UIC && MessageNames.matchesName(uic_page, "MusicList") &&
                RemoteProtocol.isOkResult(uic_page) && uic_page.getDeviceUdn().equals(this.deviceUdn)) {
            // Without a total the paging decision in requestMusicList cannot be made, so the page
            // is dropped before anything is cached.
            if (uic_page.getListTotalCount() == null) {
                return;
            }
            if (uic_page.getMusicList().size() > 0) {
                // Below the root the first item's parent id must equal this folder's id, so pages
                // for other folders of the same device are not cached here.
                if (parentId.equals(ROOT_PARENT_ID) || uic_page.getMusicList().get(0).getParentId().equals(parentId)) {
                    if (parentId.equals(ROOT_PARENT_ID)) {
                        // At the root, once every row is cached, any later MusicList reply for the
                        // root is dropped here.
                        if (alreadyInserted && DatabaseEngine.countRows(getActivity(), DeviceMember.buildMembersUri(deviceId), DeviceMember.PARENT_ID + " = ?", new String[]{parentId}) >= totalCount) {
                            Logger.debug("ListViewTest", "Already inserted items");
                            return;
                        } else {
                            alreadyInserted = true;
                        }
                    }
                    // The page is stored under this fragment's parentId, then requestMusicList
                    // asks for the next page from the new row count. Example: total 45, first
                    // reply of 30 items makes 30 rows, so the next request starts at 30; after 15
                    // more, 45 >= 45 and paging stops.
                    totalCount = Integer.valueOf(uic_page.getListTotalCount());
                    insertDbContents(uic_page, parentId);
                    requestMusicList();
                } else {
                    Logger.debug("ListViewTest", "Not Matched");
                }
            } else {
                // An empty page still reports a total; only a total of zero with an empty adapter
                // switches to the empty view and hides the list. A non-zero total with an empty
                // page changes nothing.
                totalCount = Integer.valueOf(uic_page.getListTotalCount());
                if (totalCount == 0) {
                    setListShown(true);
                    if (((ContainerListAdapter) getAdapter()).getItemCount() == 0) {
                        if (emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        setRecyclerVisible(false);
                    }
                }
            }
        }
        else if (MessageNames.matchesName(uic_page, "MusicInfo")) {
            // Marks the reply's object id as playing, but only while the connected speaker reports
            // PLAY status.
            if (RemoteProtocol.isOkResult(uic_page)) {
                Logger.debug("MultiQueue", "onUicResponse, MUSIC_INFO called");
                if (speaker != null) {
                    NowPlaying nowPlaying = speaker.getNowPlaying();
                    if (nowPlaying != null && nowPlaying.getPlayStatus() == PlayStatus.PLAY) {
                        updateNowPlaying(uic_page.getObjectId(), true);
                    }
                }
            }
        }
        else if (MessageNames.matchesName(uic_page, "StartPlaybackEvent")) {
            // A start event marks the artist name found above as playing, then makes the same
            // setProgressShown(true, true) call the queue timeout makes.
            if (RemoteProtocol.isOkResult(uic_page)) {
                Logger.debug("MultiQueue", "onUicResponse, START_PLAYBACK_EVENT called");
                updateNowPlaying(connectedFriendlyName, true);
                setProgressShown(true, true);
            }
        } else if (MessageNames.matchesName(uic_page, "PausePlaybackEvent") || MessageNames.matchesName(uic_page, "EndPlaybackEvent")) {
            // Pause and end events keep the playing id but clear the playing flag.
            if (RemoteProtocol.isOkResult(uic_page)) {
                Logger.debug("MultiQueue", "onUicResponse, PAUSE_PLAYBACK_EVENT called");
                updateNowPlaying(connectedFriendlyName, false);
            }
        } else if (MessageNames.matchesName(uic_page, "LastMusicEvent")) {
            // After the last track, neither an id nor a playing state is left, so both are cleared
            // before the redraw.
            if (RemoteProtocol.isOkResult(uic_page)) {
                Logger.debug("MultiQueue", "onUicResponse, LAST_MUSIC_EVENT called");
                ((SelectableListAdapter) getAdapter()).playingId = null;
                ((SelectableListAdapter) getAdapter()).playing = false;
                ((ContainerListAdapter) getAdapter()).notifyDataSetChanged();
            }
        }
        else if (MessageNames.matchesName(uic_page, "CurrentFunc")) {
            // A CurrentFunc reply carrying a function clears the playing marker the same way.
            if (uic_page.getFunction() != null && RemoteProtocol.isOkResult(uic_page)) {
                Logger.debug("MultiQueue", "onUicResponse, CURRENT_FUNC called");
                ((SelectableListAdapter) getAdapter()).playingId = null;
                ((SelectableListAdapter) getAdapter()).playing = false;
                ((ContainerListAdapter) getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCpmResponse(CpmData page) {
        // A RadioInfo reply clears the playing marker, the only CPM message this fragment reacts
        // to.
        if (MessageNames.matchesName(page, "RadioInfo")) {
            if (RemoteProtocol.isOkResult(page)) {
                Logger.debug("MultiQueue", "onCpmResponse, RADIO_INFO called");
                ((SelectableListAdapter) getAdapter()).playingId = null;
                ((SelectableListAdapter) getAdapter()).playing = false;
                ((ContainerListAdapter) getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * A null id leaves the adapter untouched; otherwise id and flag are set together and the list
     * is redrawn.
     */
    public void updateNowPlaying(String id, boolean play) {
        if (id != null) {
            ((SelectableListAdapter) getAdapter()).playingId = id;
            ((SelectableListAdapter) getAdapter()).playing = play;
            ((ContainerListAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Called from onResume; the callback makes setProgressShown(true, true) on this fragment when
     * the queue times out.
     */
    private void registerQueueListener() {
        Logger.debug("MultiQueue", "register Queue Processing Listener : music source");
        PlaylistQueue.getInstance().setListener(new PlaylistQueue.QueueCallback() {
            @Override
            public void onTimeout() {
                setProgressShown(true, true);
            }
        });
    }

    /**
     * Counts rows whose TYPE is "CONTAINER"; item count minus this gives the number of selectable
     * rows.
     */
    private int countContainers() {
        int containers = 0;
        for (int i = 0; i < ((ContainerListAdapter) getAdapter()).getItemCount(); i++) {
            Cursor cursor = ((ContainerListAdapter) getAdapter()).getCursorAt(i);
            String itemType = cursor.getString(cursor.getColumnIndex(DeviceMember.TYPE));
            if (itemType.equals("CONTAINER")) {
                containers++;
            }
        }
        return containers;
    }

    protected void setSelectAllIcon(int resId) {
        subMenuPanel.setSelectAllImage(resId);
    }

    /**
     * Does nothing outside select mode or before any selection list exists. The select menu shows
     * when at least one row is chosen and is disabled while the connected speaker is in Wi-Fi CPM
     * mode.
     */
    protected void updateAddQueueOption() {
        if (!selectMode || selectedPositions == null)
            return;
        SpeakerInfo currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        subMenuPanel.setVisibleSelectMenu(selectedPositions.size() != 0 ? true : false);
        subMenuPanel.setEnableSelectMenu(currentSpeaker.getModeType().isWifiCpmMode() ? false : true);

    }

    /**
     * Builds one ContentValues per item and bulk-inserts them into device table 2. PARENT_ID is
     * the fragment's parentId argument, not the item's, so root entries are stored under
     * ROOT_PARENT_ID and match the count query. Returns the provider's insert count, or 0 when the
     * list is null.
     */
    private int insertDbContents(UicPage uic_page, String parentId) {
        List<Detailed> musicListItems = uic_page.getMusicList();
        int insertCount = 0;
        if (musicListItems != null) {
            int count = musicListItems.size();
            ContentValues[] conentValues = new ContentValues[count];

            Logger.debug("ListViewTest", "insertDBContents : parentId = " + parentId);
            for (int i = 0; i < count; i++) {
                if (conentValues[i] == null) {
                    conentValues[i] = new ContentValues();
                    conentValues[i].put(DeviceMember.PARENT_ID, parentId);
                    conentValues[i].put(DeviceMember.PARENT_ID2, musicListItems.get(i).getParentId2());
                    conentValues[i].put(DeviceMember.OBJECT_ID, musicListItems.get(i).getObjectId());
                    conentValues[i].put(DeviceMember.TYPE, musicListItems.get(i).getType());
                    conentValues[i].put(DeviceMember.PLAY_INDEX, musicListItems.get(i).getPlayIndex());
                    conentValues[i].put(DeviceMember.TITLE, musicListItems.get(i).getTitle());
                    conentValues[i].put(DeviceMember.DEVICE_ID_FIELD, 2);
                    conentValues[i].put(DeviceMember.NAME, musicListItems.get(i).getName());
                    conentValues[i].put(DeviceMember.ARTIST, musicListItems.get(i).getArtist());
                    conentValues[i].put(DeviceMember.ALBUM, musicListItems.get(i).getAlbum());
                    conentValues[i].put(DeviceMember.THUMBNAIL, musicListItems.get(i).getThumbnail());
                    conentValues[i].put(DeviceMember.TIME_LENGTH, musicListItems.get(i).getTimeLength());

                }
            }
            insertCount = getActivity().getContentResolver().bulkInsert(DeviceMember.buildMembersUri(2), conentValues);
        }
        return insertCount;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ((ContainerListAdapter) getAdapter()).swapCursor(cursor);

        // The sub-menu is hidden when every row is a folder, which includes an empty list, since
        // isAllContainers returns true for zero rows.
        if (subMenuContainer != null) {
            subMenuContainer.setVisibility(isAllContainers() ? View.GONE : View.VISIBLE);
        }

        if (!isAllContainers()) {
            // The cast to MainActivity below needs an attached activity; without one the list is
            // not revealed on this pass either.
            if (getActivity() == null) {
                Logger.debug(TAG, "getActivity() == null");
                return;
            }
            // The coach mark is offered only when the list holds at least one non-folder row.
            CoachMarkManager.getInstance(getActivity()).showPage6(((MainActivity) getActivity()).hasPlayableContent());
        }

        // A cursor that arrives before any reply has set totalCount leaves the list and empty view
        // as they are.
        if (totalCount != -1) {
            setListShown(true);
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            setRecyclerVisible(true);
        }
    }

    /**
     * Stops at the first row whose TYPE is not "CONTAINER"; with no rows it returns true.
     */
    private boolean isAllContainers() {
        boolean allContainers = true;
        for (int i = 0; i < ((ContainerListAdapter) getAdapter()).getItemCount(); i++) {
            Cursor cursor = ((ContainerListAdapter) getAdapter()).getCursorAt(i);
            String itemType = cursor.getString(cursor.getColumnIndex(DeviceMember.TYPE));
            if (!itemType.equals("CONTAINER")) {
                allContainers = false;
                break;
            }
        }
        return allContainers;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-installed on each resume so the queue timeout reaches this fragment.
        registerQueueListener();

        // If the speaker is already playing from this device, the adapter is marked with the
        // now-playing artist name and play state before any event arrives.
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker != null && speaker.getNowPlaying() != null) {
            String connectedFriendlyName = null;
            if (speaker != null && speaker.getNowPlaying() != null) {
                connectedFriendlyName = speaker.getNowPlaying().getServiceName();
                if (connectedFriendlyName != null && connectedFriendlyName.equals(this.deviceUdn)) {
                    updateNowPlaying(speaker.getNowPlaying().getArtistName(), speaker.getNowPlaying().isPlaying());
                }
            }
        }

        ((SelectableListAdapter) getAdapter()).setItemListener(new BaseListFragment.ItemClickListener() {
            @Override
            public void onItemClick(int i, View view) {
                // The cursor is positioned at the tapped row; its TYPE decides between folder and
                // track handling.
                Cursor cursor = ((ContainerListAdapter) getAdapter()).getCursorAt(i);
                int columnIndex = cursor.getColumnIndex(DeviceMember.TYPE);

                // A cursor without a TYPE column makes the tap do nothing.
                if (columnIndex < 0) {
                    return;
                }
                String itemType = cursor.getString(columnIndex);

                // selectedPositions is created on first tap if no list exists yet.
                if (selectedPositions == null) {
                    selectedPositions = new ArrayList<>();
                    selectedPositions.clear();
                }

                if (selectMode) {
                    // Folders cannot be selected, so taps on them are ignored in select mode.
                    if (itemType.equals("CONTAINER")) {
                        return;
                    }
                    if (selectedPositions.contains(i)) {
                        // Removes by slot j, so the matching entry itself goes rather than a
                        // lookup by value.
                        for (int j = 0; j < selectedPositions.size(); j++) {
                            if (selectedPositions.get(j) == i) {
                                selectedPositions.remove(j);
                                break;
                            }
                        }
                    }
                    // keep the selected positions in ascending order
                    else {
                        if (selectedPositions.size() == 0) {
                            selectedPositions.add(i);
                        } else {
                            // Walks from the largest entry down and inserts after the first
                            // smaller one. Example: [2, 5, 9] with tap 7 checks 9, then 5 < 7,
                            // giving [2, 5, 7, 9]; tap 1 finds nothing smaller and reaches j == 0,
                            // giving [1, 2, 5, 9].
                            for (int j = selectedPositions.size() - 1; j >= 0; j--) {
                                if (selectedPositions.get(j) < i) {
                                    selectedPositions.add(j + 1, i);
                                    break;
                                }
                                if (j == 0) {
                                    selectedPositions.add(j, i);
                                }
                            }
                        }
                    }

                    // Example: 12 rows of which 3 are folders gives 9; once 9 positions are chosen
                    // the select-all icon shows as selected.
                    int itemCount = ((ContainerListAdapter) getAdapter()).getItemCount() - countContainers();
                    if (selectedPositions.size() == itemCount) {
                        setSelectAllIcon(R.drawable.browser_list_btn_select_all_selected);
                    } else {
                        setSelectAllIcon(R.drawable.browser_list_btn_select_all);
                    }

                    updateAddQueueOption();
                    // The left text shows the selection count, or nothing when the count is zero.
                    subMenuPanel.setLeftText(selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));
                    ((SelectableListAdapter) getAdapter()).setSelectedPositions(selectedPositions);
                    ((ContainerListAdapter) getAdapter()).notifyDataSetChanged();
                } else {
                    if (itemType.equals("CONTAINER")) {
                        // The folder's object id becomes the parentId of the new fragment.
                        String itemId = cursor.getString(cursor.getColumnIndex(DeviceMember.OBJECT_ID));
                        String itemTitle = cursor.getString(cursor.getColumnIndex(DeviceMember.TITLE));

                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        // replace with addToBackStack destroys this fragment's view, removing its
                        // listeners, but keeps its fields for the return.
                        ft.replace(R.id.detail_list_area, DlnaContentsFragment.newInstance(new Arguments(deviceUdn, itemTitle, itemId)),TAG );
                        ft.addToBackStack(TAG);
                        ft.commit();
                    } else {
                        // A single tap on a track outside select mode replaces any previous
                        // selection with just this row and plays it.
                        if (selectedPositions.size() != 0)
                            selectedPositions.clear();
                        selectedPositions.add(i);
                        addSelectionToQueue();
                    }
                }


            }

            @Override
            public boolean onItemLongClick(int i, View view) {

                Cursor cursor = ((ContainerListAdapter) getAdapter()).getCursorAt(i);
                String itemType = cursor.getString(cursor.getColumnIndex(DeviceMember.TYPE));

                // A long press on a track outside select mode enters select mode and selects that
                // row through onItemClick; on folders or while already selecting it returns false.
                if (!itemType.equals("CONTAINER") && !selectMode) {
                    applySelectMode(true);
                    onItemClick(i, view);
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * rebuildRowItems clears selectedPositions after copying them, so leaving select mode
     * afterwards starts the next selection empty.
     */
    private void addSelectionToQueue() {
        rebuildRowItems();
        setProgressShown(false, true);
        PlaylistQueue.getInstance().startPlayback(rowItems, deviceUdn);
        applySelectMode(false);
    }

    /**
     * Finds the first row whose albumArtPath, which holds TYPE, is not "CONTAINER" and passes it
     * with its index. Example: rows [folder, folder, track] give index 2. If no such row exists,
     * index falls back to 0 while item stays the last row built.
     */
    private void playAll() {

        int index = 0;
        MediaItem item = null;
        while (index < ((ContainerListAdapter) getAdapter()).getItemCount()) {
            item = createRowItem(index);
            if (item != null && !item.getAlbumArtPath().equals("CONTAINER")) {
                break;
            }
            index++;
        }
        if (index == ((ContainerListAdapter) getAdapter()).getItemCount()) {
            index = 0;
        }
        setProgressShown(false, true);
        PlaylistQueue.getInstance().sendDlnaPlayAll(item, "allshare", parentId, deviceUdn, index);
    }

    /**
     * Keeps the sub-menu panel, the selectMode field and the adapter in the same mode and resets
     * the select-all icon; the count text is refreshed only when a selection list exists.
     */
    private void applySelectMode(boolean select) {
        subMenuPanel.setSelectMode(select);
        setSelectMode(select);
        ((SelectableListAdapter) getAdapter()).setSelectionMode(select);
        ((SelectableListAdapter) getAdapter()).notifyDataSetChanged();
        if (selectedPositions != null) subMenuPanel.setLeftText(selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));
        setSelectAllIcon(R.drawable.browser_list_btn_select_all);
    }

    public void setSelectMode(boolean select) {
        this.selectMode = select;
    }

    protected MediaItem createRowItem(int i) {
        // Columns land in MediaItem fields whose names differ from them: THUMBNAIL goes to album,
        // TYPE to albumArtPath and the list position to
        // duration. playAll tests albumArtPath for "CONTAINER", so a change here must be matched
        // there.
        MediaItem rowItem = new MediaItem();

        Cursor cursor = ((ContainerListAdapter) getAdapter()).getCursorAt(i);

        rowItem.setTitle(cursor.getString(cursor.getColumnIndex(DeviceMember.TITLE)));
        rowItem.setArtist(cursor.getString(cursor.getColumnIndex(DeviceMember.ARTIST)));
        rowItem.setObjectId(cursor.getString(cursor.getColumnIndex(DeviceMember.OBJECT_ID)));
        rowItem.setAlbum(cursor.getString(cursor.getColumnIndex(DeviceMember.THUMBNAIL)));
        rowItem.setAlbumArtPath(cursor.getString(cursor.getColumnIndex(DeviceMember.TYPE)));
        rowItem.setDuration(i);

        return rowItem;
    }

    /**
     * Fills rowItems in selectedPositions order, which is ascending, then empties
     * selectedPositions. Requires selectedPositions to be non-null.
     */
    private void rebuildRowItems() {
        if (rowItems == null) {
            rowItems = new ArrayList<>();
        }
        rowItems.clear();

        for (int i = 0; i < selectedPositions.size(); i++) {
            MediaItem rowItem = createRowItem(selectedPositions.get(i));
            rowItems.add(rowItem);
        }

        selectedPositions.clear();
    }

    /**
     * Select mode is left first; positions survive that call and are turned into rowItems
     * afterwards for sendMultiQueue.
     */
    private void playSelection() {
        applySelectMode(false);
        setProgressShown(false, true);
        rebuildRowItems();
        PlaylistQueue.getInstance().sendMultiQueue(rowItems, deviceUdn);
    }

    /**
     * Clearing and redrawing happen only when something is selected, but the count text is blanked
     * and select mode is left in every case.
     */
    private void clearSelection() {

        if (selectedPositions != null && selectedPositions.size() > 0) {
            selectedPositions.clear();
            ((SelectableListAdapter) getAdapter()).setSelectedPositions(selectedPositions);

            updateAddQueueOption();
            setSelectAllIcon(R.drawable.browser_list_btn_select_all);
            ((ContainerListAdapter) getAdapter()).notifyDataSetChanged();
        }
        subMenuPanel.setLeftText("");
        applySelectMode(false);
    }

    /**
     * Selects every non-folder row unless exactly that many are already chosen, in which case it
     * clears them. Example: 10 rows, 4 folders: with 6 chosen it clears; with 5 chosen it selects
     * all 6.
     */
    private void toggleSelectAll() {

        if (selectedPositions == null || selectedPositions.size() != ((ContainerListAdapter) getAdapter()).getItemCount() - countContainers()) {
            if (selectedPositions == null)
                selectedPositions = new ArrayList<>();
            selectedPositions.clear();
            // Positions are added in ascending order, keeping the order that onItemClick
            // maintains.
            for (int i = 0; i < ((ContainerListAdapter) getAdapter()).getItemCount(); i++) {
                Cursor cursor = ((ContainerListAdapter) getAdapter()).getCursorAt(i);
                String itemType = cursor.getString(cursor.getColumnIndex(DeviceMember.TYPE));
                if (itemType.equals("CONTAINER")) {
                    continue;
                }
                selectedPositions.add(i);
            }

            setSelectAllIcon(R.drawable.browser_list_btn_select_all_selected);
        } else {
            selectedPositions.clear();
            setSelectAllIcon(R.drawable.browser_list_btn_select_all);
        }
        updateAddQueueOption();
        subMenuPanel.setLeftText(selectedPositions.size() == 0 ? "" : String.valueOf(selectedPositions.size()));
        ((SelectableListAdapter) getAdapter()).setSelectedPositions(selectedPositions);
        ((ContainerListAdapter) getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onCreated(View layout) {
        // Runs once the layout exists; the panel is added to this container and its buttons drive
        // play all, select mode, playback of the selection and cancel.
        subMenuContainer = (LinearLayout) layout.findViewById(R.id.sub_menu_panel);
        subMenuPanel =
                new SubMenuPanelLayout.SubMenuPanelBuilderImpl(getContext())
                        .layoutRes(R.layout.onetext_with_buttons)
                        .leftText("")
                        .addSongsLeftText("")
                        .button2Text(R.string.play_all)
                        .button3Text(R.string.select)
                        .button4Text(R.string.play)
                        .button5Text(R.string.add_to_queue)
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
                           applySelectMode(true);
                       }
                   })
                   .button4Listener(new View.OnClickListener() {
                       // Button 4 runs addSelectionToQueue, which goes through
                       // PlaylistQueue.startPlayback.
                       @Override
                       public void onClick(View v) {
                           addSelectionToQueue();
                       }
                   })
                   .button5Listener(new View.OnClickListener() {
                       // Button 5 runs playSelection, which goes through
                       // PlaylistQueue.sendMultiQueue.
                       @Override
                       public void onClick(View v) {
                           playSelection();
                       }
                   })
                   .button6Listener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           clearSelection();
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
    public void onReady(View layout) {
        // onMessage makes this view visible when a folder reports a total of zero and the adapter
        // is empty, and onLoadFinished hides it again.
        emptyView = (LinearLayout) layout.findViewById(R.id.emptyView);
        emptyView.addView(
                new EmptyViewPanelLayout.EmptyViewPanelBuilderImpl(getContext())
                        .layoutRes(R.layout.empty_view_common)
                        .build());

    }
}
