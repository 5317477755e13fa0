/*
 * Drives the Rhapsody player screen by turning numbered player events and error messages from the
 * speaker into now-playing, progress, queue and wearable updates. onPlayerEvent and
 * handlePlayerMessage share currentTrack, isStation and totalListCount with the private queue
 * helpers. A new track resets state, then updatePlaylist or playSingleSong fills the
 * TidalBrowseAdapter, and selectSongInList scrolls to the playing entry. Queue pages are requested
 * through updateQueueIndex, and onReachEnd asks for more while totalListCount exceeds what the
 * adapter holds. Station play mode hides the queue and the controls, and hideSelf drops the
 * adapter, which is why later calls check it for null.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.tidal.TidalBrowseAdapter;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

class RhapsodyPlayerView extends PlayerQueueView {

    /**
     * Sentinel written into currentTrack.mediaId when playback stops. The new-track check compares
     * mediaId, so a following new-track event counts as a change even when it carries the same
     * media id as the stopped track, and it is fully processed again.
     */
    private static final String clearedSongId = "com.samsung.rsmainserver.clearedid";

    /**
     * Queue adapter, created in initViews and set to null by hideSelf; every use checks it for
     * null to cover that gap.
     */
    private TidalBrowseAdapter tidalAdapter;
    /**
     * Queue size reported by the speaker. onReachEnd keeps requesting pages while it is larger
     * than the adapter's count, and playSingleSong pins it to 1.
     */
    private int totalListCount;
    /**
     * Set by setPlayMode for the "station" mode. The playlist and load-failure handlers read it to
     * hide the queue again after they run.
     */
    private boolean isStation;

    public RhapsodyPlayerView(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The progress bar is reset before the adapter is attached, so a rebuilt view does not
        // show the previous track's progress.
        getProgressBar().reset();

        tidalAdapter = new TidalBrowseAdapter(context, null, "", "", ContextMenuType.DEFAULT);
        // The view is registered as the item click listener, so a tap on a queue row reaches
        // onItemClick and plays that row.
        getQueueList().setOnItemClickListener(this);
        getQueueList().setAdapter(tidalAdapter);
        applyPrevNextLayout();
    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_rhapsody_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        // Returns 1 when a secondary view has been inflated or the option menu is open, otherwise
        // 0.
        return (getSecondaryView() != null) || isOptionMenuOpen() ? 1
                : 0;
    }

    @Override
    protected View createMiniPlayView() {
        // Looks up the EQ option inside the secondary view that setupLayoutSpecific inflates.
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_rhapsody";
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.RHAPSODY;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.setting_list_icon_rhapsody;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.rhapsody);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    protected void onRestoreParcelable(Parcelable savedInstanceState) {
        // The saved state is the last track itself. A null state only shows a toast, but show and
        // the base restore still run in both cases.
        currentTrack = (UicSongItem) savedInstanceState;

        if (currentTrack != null) {
            setSongInfo(currentTrack);
            setPlayMode(currentTrack.playMode);

            messageSender.refreshNowPlaying();
            setPlayerState(currentTrack);

            selectSongInList(currentTrack);

            setPlayMode(currentTrack.playMode);
            WearableUtils.sendNowPlayingDataOnRequest();

            // A self song or a station track gets a local one-entry queue. Any other track asks
            // the speaker for its queue starting at index 0.
            if (!("1".equals(currentTrack.selfSong)) && !"station".equals(currentTrack.playMode)) {
                updateQueueIndex(0, 360);
            } else {
                playSingleSong(currentTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
        } else {
            showShortToast(R.string.cant_restore_player);
        }
        show();
        super.onRestoreParcelable(savedInstanceState);
    }

    @Override
    public void onReachEnd() {
        // Example: with totalListCount 50 and 20 rows loaded, the queue progress is shown and the
        // next request starts at index 20. Once the adapter holds 50 rows nothing more is asked.
        if (tidalAdapter != null && totalListCount > tidalAdapter.getCount()) {
            showQueueProgress();
            updateQueueIndex(tidalAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onViewClicked(View v, int readDrawableType) {
        super.onViewClicked(v, readDrawableType);
        if (!v.isEnabled()) {
            return;
        }
    }

    @Override
    protected synchronized void onPlayerEvent(int code, Bundle bundle) {
        // Unhandled codes fall to default and do nothing. This method and handlePlayerMessage are
        // both synchronized on the view, so they never change currentTrack at the same time.
        switch (code) {
            case 10019: {
                try {
                    // The raw play-time string is stored on the connected speaker's now-playing
                    // item before it is parsed. It is therefore kept even when parsing fails and
                    // only the toast is shown.
                    SpeakerList.getInstance().getConnectedSpeaker()
                            .getNowPlaying().getSongItem().playTime = bundle
                            .getString("current_play_time");

                    int time = Integer.parseInt(bundle.getString("current_play_time"));
                    WearableUtils
                            .sendSpeakerData("playTime",
                                    bundle.getString("current_play_time"));

                    // When the service allows it, the timer runs from the parsed time up to the
                    // progress bar maximum. Otherwise the bar is set back to 0.
                    if (bundle.getBoolean("can_start_timer")) {
                        startProgressTimerRange(time, getProgressBar().getMax());
                    } else {
                        setProgress(0);
                    }
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                break;
            }

            case 20001: {
                UicSongItem song = bundle.getParcelable("player_new_track");
                // Runs for a non-null new song when there is no current song, or when its id
                // differs (null-safe compare). The same id or a null song leaves the
                // state untouched.
                if (song != null && (currentTrack == null
                        ||
                        !CommonUtils.equalsNullSafe(song.mediaId, currentTrack.mediaId))) {
                    // With error ERROR_2016 the song is adopted without a reset. Only the error
                    // message is shown and the play mode applied, so song info, queue and list
                    // selection stay as they were.
                    if (bundle.getString("error_code") != null && bundle
                            .getString("error_code")
                            .equals(ErrorCode.ERROR_2016.getCode())) {
                        currentTrack = song;
                        showShortToast(bundle.getString("error_message"));
                        setPlayMode(currentTrack.playMode);
                        setPlayMode(currentTrack.playMode);
                        show();
                    } else {
                        // In any other case the view resets first, clearing currentTrack and
                        // showing the loading text. It then rebuilds song info, player state and
                        // list selection from the new song.
                        onPlayerReset();
                        currentTrack = song;
                        boolean isSelfSong = ("1".equals(currentTrack.selfSong));
                        if (isSelfSong) {
                            playSingleSong(currentTrack);
                            WearableUtils.sendQueueDataOnRequest();
                        }
                        show();
                        setPlayMode(currentTrack.playMode);
                        setPlayMode(currentTrack.playMode);
                        setSongInfo(currentTrack);
                        setPlayerState(currentTrack);
                        selectSongInList(currentTrack);

                        setPlayMode(currentTrack.playMode);
                        // The queue is requested from index 0 only once per autoPlay, because the
                        // flag is cleared after the request. Self songs and station tracks skip
                        // this and leave the flag set.
                        if (autoPlay) {
                            if (!isSelfSong && !"station"
                                    .equals(currentTrack.playMode)) {
                                updateQueueIndex(0, 360);
                                autoPlay = false;
                            }
                        }
                    }
                }
                // Runs for every new-track event, including ignored ones, so the wearable is sent
                // now-playing data even when the track did not change.
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            }

            case 20003:
            case 20004:
                // Both codes only redraw the current queue rows, and only when the adapter has
                // items.
                if (tidalAdapter != null && !tidalAdapter.isEmpty()) {
                    tidalAdapter.notifyDataSetChanged();
                }
                break;

            case 20008:
                setRepeatMode(PlayerUtils.parseRepeatModeCode(bundle.getString("repeat_mode")));
                break;

            case 20009:
                // Shuffle is written to the connected speaker's now-playing model and to the
                // on-screen toggle, so the two agree.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(bundle.getBoolean("shuffle_mode"));
                setShuffleState(bundle.getBoolean("shuffle_mode"));
                break;

            case 20014:
                show();
                break;

            case 20015:
                show();
                break;

            case 20016: {
                show();
                // Uses the same store-then-parse order as the play-time event: the string is kept
                // even if it cannot be parsed.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = bundle
                        .getString("play_time");

                try {
                    startProgressTimerRange(Integer.parseInt(bundle.getString("play_time")),
                            getProgressBar().getMax());
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                show();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils
                        .sendSpeakerData("playTime",
                                bundle.getString("play_time"));
                break;
            }

            case 20018:
                hide();
                break;

            case 20019: {
                // Hides the loading indicator that onReachEnd showed before the new page is
                // applied. A station hides the queue again afterwards because updatePlaylist does
                // not touch visibility.
                hideQueueProgress();
                updatePlaylist(bundle);

                if (isStation) {
                    setQueueVisible(false);
                }

                // Queue data is pushed to the wearable only when there is a current track that is
                // not a station.
                if (currentTrack != null) {
                    if (!"station".equals(currentTrack.playMode)) {
                        WearableUtils.sendQueueDataOnRequest();
                    }
                }

                break;
            }

            case 20025: {
                show();
                stopProgressTimer();
                if (currentTrack != null) {
                    // Marks the stopped track with the sentinel id; see clearedSongId.
                    currentTrack.mediaId = clearedSongId;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            }

            case 20026: {
                show();
                show();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils
                        .sendSpeakerData("playTime",
                                bundle.getString("play_time"));
                break;
            }

            case 20028:
                show();
                show();
                break;

            case 20032:
                show();
                break;

            case 20048: {
                // On a load failure the view resets, replaces the loading text with the failure
                // text and stops the timer. It then clears player state and list selection by
                // passing an empty song item.
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);

                stopProgressTimer();

                show();
                setPlayerState(new UicSongItem());
                selectSongInList(new UicSongItem());
                show();

                if (isStation) {
                    setQueueVisible(false);
                }

                showShortToast(R.string.media_buffer_error_msg);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected synchronized void handlePlayerMessage(int code, Bundle bundle) {
        // Runs before the switch for every message code, including the ones the switch ignores.
        if (currentTrack != null) {
            setSongInfo(currentTrack);  // restore last song info
        }

        String errorMessage = bundle.getString("error_message");
        String errorCode = bundle.getString("error_code");
        // Each case that toasts text uses this description, built from the bundle's error message
        // and error code.
        String shortDescription = CommonUtils.getErrorText(context, errorMessage, errorCode);

        switch (code) {
            case 20001: {
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);

                stopProgressTimer();

                show();
                setPlayerState(new UicSongItem());
                selectSongInList(new UicSongItem());
                show();

                if (isStation) {
                    setQueueVisible(false);
                }
                showShortToast(shortDescription);
                break;
            }

            case 20003:
                showShortToast(shortDescription);
                show();
                break;

            case 20004:
                showShortToast(shortDescription);
                show();
                break;

            case 20005: {
                show();
                // The progress timer is stopped only when the now-playing model reports playback
                // in progress.
                if (getNowPlaying() != null
                        && getNowPlaying()
                        .isPlaying()) {
                    stopProgressTimer();
                }
                showShortToast(shortDescription);
                break;
            }

            case 20015:
            case 20016: {
                show();
                break;
            }

            case 20019:
                hideQueueProgress();
                // A failed playlist load is reported only when the current track has a non-zero
                // total count; otherwise the failure is silent.
                if (currentTrack != null) {
                    if (currentTrack.totalCount != 0) {
                        showShortToast(R.string.cant_load_playlist);
                    }
                }
                break;

            case 20024:
                show();
                show();
                // This case toasts the raw error code string rather than the built description.
                showShortToast(bundle.getString("error_code"));
                break;

            case 20025:
                show();
                onPlayerReset();
                stopProgressTimer();

                if (currentTrack != null) {
                    currentTrack.mediaId = clearedSongId;
                }
                break;

            case 20027:
                // Only this error code, compared ignoring case, shows the buffer message. Other
                // messages with this code are silent.
                if ("MEDIA_BUFFER_ERROR"
                        .equalsIgnoreCase(errorCode)) {
                    showShortToast(R.string.media_buffer_error_msg);
                }
                break;

            case 20035:
                stopProgressTimer();
                show();
                break;

            default:
                break;
        }
    }


    @Override
    protected void setupPlayerState() {
        // Does nothing without a pending URL. sendStartCommand clears playerUrl, so a second call
        // before a new URL is set does not restart playback.
        if (!TextUtils.isEmpty(playerUrl)) {
            onPlayerReset();
            sendStartCommand();
            if (getNowPlaying() != null) {
                setShuffleState(getNowPlaying()
                        .isShuffle());
                setRepeatMode(getNowPlaying().getRepeatMode());
            }
        }
    }


    /**
     * Stores the received page on the connected speaker and records the total count. A page
     * starting at index 0 clears the adapter selection before its items are set. An empty page
     * shows a toast and clears the speaker's list instead. The selection is recomputed after the
     * items change.
     */
    private void updatePlaylist(Bundle bundle) {
        ArrayList<UicSongItem> data = bundle
                .getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(data);
        totalListCount = bundle
                .getInt("total_list_count");
        int startIndex = bundle
                .getInt("start_index");
        if (!data.isEmpty()) {
            if (tidalAdapter != null) {
                if (startIndex == 0) {
                    tidalAdapter.clearSelection();
                }
                tidalAdapter.setItems(data);
            }
            selectSongInList(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
        }
    }

    /**
     * Builds a one-entry queue from the song. With totalListCount at 1 and one row in the adapter,
     * the 1 > 1 test in onReachEnd fails, so no further pages are requested.
     */
    private void playSingleSong(UicSongItem song) {
        ArrayList<UicSongItem> dataList = new ArrayList<UicSongItem>();
        dataList.add(song);
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(dataList);
        totalListCount = 1;
        if (!dataList.isEmpty()) {
            if (tidalAdapter != null) {
                tidalAdapter.clearSelection();
                tidalAdapter.setItems(dataList);
            }
            selectSongInList(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
        }
    }

    /**
     * The position is checked against the adapter count, so an out-of-range result such as a
     * negative one leaves the list scroll unchanged.
     */
    private void selectSongInList(UicSongItem song) {
        if (tidalAdapter != null && song != null) {
            int position = tidalAdapter.findPosition(song);
            if (position >= 0 && position < tidalAdapter.getCount()) {
                getQueueList().setSelection(position);
            }
        }
    }

    @Override
    protected void onPlayerReset() {
        // Clearing currentTrack lets the next new-track event pass its id check whatever song it
        // carries.
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
    }

    @Override
    public void hideSelf() {
        super.hideSelf();
        // After this the adapter is gone until initViews creates another; the null checks
        // elsewhere cover that gap.
        if (tidalAdapter != null) {
            tidalAdapter.clearSelection();
            tidalAdapter = null;
        }
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public void hide() {
        super.hide();
        // Hiding also disables previous and next and hides the controls; show reverses each step.
        disableView(getPrevButton());
        disableView(getNextButton());
        setControlsVisible(false);
    }

    @Override
    public void show() {
        super.show();
        enableView(getPrevButton());
        enableView(getNextButton());
        setControlsVisible(true);
    }

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        // The pending URL is sent as a start command and then cleared, so setupPlayerState will
        // not send it a second time.
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playTrackAt(position);
    }

    public void playTrackAt(int index) {
        String trackId = null;
        // A command is sent only for an index that has data in the adapter. The item's key
        // replaces %s as selectitemid; for example, a key of "42" yields val="42".
        if (tidalAdapter != null && tidalAdapter.getData(index) != null) {
            trackId = ((UicSongItem) tidalAdapter.getData(index)).key;
            String command = new FormattedString("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setArgs(new Object[]{trackId})
                    .build();
            sendCommand(command, true);
        }
    }


    @Override
    protected void setPlayMode(String playMode) {
        super.setPlayMode(playMode);
        // Station mode sets isStation and hides the controls and the queue; any other mode shows
        // them. The repeat button listener is set in both branches.
        if ("station".equals(playMode)) {
            isStation = true;
            getRepeatButton().setOnClickListener(this);
            setControlsVisible(false);
            setControlsVisible(false);
        } else {
            isStation = false;
            getRepeatButton().setOnClickListener(this);
            setControlsVisible(true);
            setControlsVisible(true);
        }

        setQueueVisible("station".equals(playMode) ? false : true);

        // Volume visibility is refreshed only when the secondary view exists and the option menu
        // is closed.
        if ((getSecondaryView() != null) && !isOptionMenuOpen()) {
            updateVolumeVisibility();
        }
    }

    @Override
    protected void bindPlayerService() {
        // Binding here only clears the queue selection.
        if (tidalAdapter != null) {
            tidalAdapter.clearSelection();
        }
    }
}
