/*
 * Drives the Murfie player screen on top of the shared queue player view: it turns numbered player
 * events and error messages from the player service into progress, track-info, button and toast
 * updates, and keeps a paged queue list in step with the playing track. State is shared through
 * currentTrack, the list adapter and totalListCount. A new or restored track either becomes a
 * one-item queue or triggers a queue request from index 0. Later pages are requested when the list
 * reaches its end, and each returned page is loaded and the current track selected in it. Both
 * event handlers are synchronized, so they never update that shared state at the same time.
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
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.murfie.MurfieListAdapter;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

class MurfiePlayerView extends PlayerQueueView {

    /**
     * Created in setupViews and set to null in hideSelf; every method that touches it checks for
     * null first, so after hideSelf, list updates, paging and track taps do nothing.
     */
    private MurfieListAdapter murfieAdapter;
    /**
     * Size of the whole remote queue as last reported, compared with the adapter count in
     * onReachEnd to decide whether another page exists.
     */
    private int totalListCount;

    /**
     * Written over currentTrack.id when playback stops, so a later new-track event for the same
     * track no longer equals it and is handled again.
     */
    private static final String clearedId = "com.samsung.rsmainserver.clearedid";

    public MurfiePlayerView(Context context, View plugin) {
        super(context, plugin);
        setupViews();
    }

    public void setupViews() {
        getProgressBar().reset();
        // Starts with an empty adapter; items arrive later through loadPlaylist or loadSingleSong.
        murfieAdapter = new MurfieListAdapter(context, null, "", "", null);
        getQueueList().setOnItemClickListener(this);
        getQueueList().setAdapter(murfieAdapter);
        refreshState();
    }

    /**
     * The queue is hidden on every call, whether or not the no-music refresh runs.
     */
    public void refreshState() {
        if (isNoMusic()) {
            refresh();
        }
        setQueueVisible(false);
    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_murfie_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        return 1;
    }

    @Override
    protected View createMiniPlayView() {
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_mufrie";
    }

    @Override
    protected int getIconResId() {
        return R.drawable.setting_list_icon_murfie;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.murfie);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    protected void onRestoreParcelable(Parcelable restoredItem) {
        // Runs before currentTrack is replaced, so the view reflects the present no-music state
        // first.
        refreshState();
        currentTrack = (UicSongItem) restoredItem;
        if (currentTrack != null) {
            setSongInfo(currentTrack);
            setPlayMode(currentTrack.playMode);
            messageSender.requestCurrentTime();
            setPlayerState(currentTrack);
            selectSongInList(currentTrack);
            WearableUtils.sendNowPlayingDataOnRequest();
            // A single-track item is shown as its own one-item queue; anything else requests the
            // queue from its start, as the new-track event does.
            if (!"1".equals(currentTrack.singleTrack)) {
                updateQueueIndex(0, 360);
            }
            else {
                loadSingleSong(currentTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
        }
        else {
            showShortToast(R.string.cant_restore_player);
        }

        show();
        super.onRestoreParcelable(restoredItem);
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.MURFIE;
    }

    /**
     * Pages in more of the queue. For example, with totalListCount 250 and 100 items loaded, it
     * shows the queue progress and requests from index 100; the page reply reaches loadPlaylist,
     * which hides that progress.
     */
    @Override
    public void onReachEnd() {
        if (murfieAdapter != null && totalListCount > murfieAdapter.getCount()) {
            showQueueProgress();
            updateQueueIndex(murfieAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onViewClicked(View v, int id) {
        super.onViewClicked(v, id);

        if (!v.isEnabled()) {
            return;
        }
    }

    @Override
    protected synchronized void onPlayerEvent(int event, Bundle data) {
        switch (event) {
            case 10019:
                try {
                    // The raw time string is stored on the connected speaker before parsing, so it
                    // is stored even if it later fails to parse.
                    SpeakerList.getInstance().getConnectedSpeaker().
                            getNowPlaying().getSongItem().playTime = data
                            .getString("current_play_time");
                    int changedCurrentPlayTime = Integer.parseInt(data
                            .getString("current_play_time"));
                    WearableUtils.sendSpeakerData(
                            "playTime",
                            data.getString("current_play_time"));
                    // When the event allows it, the progress timer runs from the reported time up
                    // to the bar's maximum; otherwise the bar is only moved to that time.
                    if (data.getBoolean("can_start_timer")) {
                        startProgressTimerRange(changedCurrentPlayTime,
                                getProgressBar().getMax());
                    }
                    else {
                        setProgress(changedCurrentPlayTime);
                    }
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                break;

            case 20001: {

                UicSongItem songItem = data.getParcelable("player_new_track");
                // Only a track whose id differs from the current one is handled, so repeated
                // reports of the same track do not reset the view.
                if (songItem != null && (currentTrack == null || !songItem.id.equals(currentTrack.id))) {
                    onPlayerReset();

                    currentTrack = songItem;
                    // A single track is loaded straight into the list and needs no queue request
                    // below.
                    boolean nonRestoredSongLoad = "1".equals(currentTrack.singleTrack);
                    if (nonRestoredSongLoad) {

                        loadSingleSong(currentTrack);
                        WearableUtils.sendQueueDataOnRequest();
                    }

                    stopProgressTimer();
                    setPlayMode(currentTrack.playMode);
                    setPlayMode(currentTrack.playMode);

                    setSongInfo(currentTrack);
                    setPlayerState(currentTrack);
                    selectSongInList(currentTrack);

                    // The queue is fetched from index 0 only once per autoPlay, since the flag is
                    // cleared here.
                    if (autoPlay && !nonRestoredSongLoad) {
                        updateQueueIndex(0, 360);
                        autoPlay = false;
                    }

                    WearableUtils.sendNowPlayingDataOnRequest();
                }
            }

                break;
            case 20003:
            case 20004:
                // An empty adapter is left alone; otherwise the list is redrawn so item states
                // match playback.
                if (murfieAdapter != null && !murfieAdapter.isEmpty()) {
                    murfieAdapter.notifyDataSetChanged();
                }
                break;
            case 20008:
                setRepeatMode(PlayerUtils.parseRepeatModeCode(data
                        .getString("repeat_mode")));
                break;
            case 20014:
                show();
                break;
            case 20015:
                show();
                break;
            case 20016:
                stopProgressTimer();
                // Stores the new play time on the connected speaker before restarting the progress
                // timer from it; a number that fails to parse leaves the timer stopped and shows a
                // toast.
                SpeakerList.getInstance().getConnectedSpeaker().
                        getNowPlaying().getSongItem().playTime = data
                        .getString("play_time");
                try {
                    startProgressTimerRange(
                            Integer.parseInt(data.getString("play_time")),
                            getProgressBar().getMax());
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                show();
                WearableUtils.sendSpeakerData(
                        "playStatus",
                        "play");
                WearableUtils.sendSpeakerData(
                        "playTime",
                        data.getString("play_time"));
                break;

            case 20025:
                stopProgressTimer();
                show();
                if (currentTrack != null) {
                    currentTrack.id = clearedId;
                }

                WearableUtils.sendSpeakerData(
                        "playStatus",
                        "stop");
                break;

            case 20032:
                stopProgressTimer();
                break;

            case 20026:
                stopProgressTimer();
                show();
                show();
                WearableUtils.sendSpeakerData(
                        "playStatus",
                        "pause");
                WearableUtils.sendSpeakerData(
                        "playTime",
                        data.getString("play_time"));
                break;

            // Clears the track, shows the loading-failed text and resets the player state and list
            // selection with a blank song item.
            case 20048:
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                show();
                stopProgressTimer();
                setPlayerState(new UicSongItem());
                selectSongInList(new UicSongItem());
                show();
                showShortToast(R.string.media_buffer_error_msg);
                break;
            case 20028:
                stopProgressTimer();
                show();
                break;
            case 20018:
                hide();
                break;

            // A page of the queue has arrived, so the paging progress from onReachEnd is hidden
            // before the page is loaded.
            case 20019:
                hideQueueProgress();
                loadPlaylist(data);
                WearableUtils.sendQueueDataOnRequest();
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized void handlePlayerMessage(int event, Bundle bundle) {
        // Track info is redrawn before any error branch, though some branches then reset it.
        if (currentTrack != null) {
            setSongInfo(currentTrack);
        }

        String errorMsg = bundle.getString("error_message");
        String errorCode = bundle.getString("error_code");
        // The text shown by the toasts below is built from both the error message and code.
        String msg = CommonUtils.getErrorText(context, errorMsg, errorCode);

        switch (event) {
            case 20019:
                hideQueueProgress();
                // A failed queue load is only reported when the current track expects a non-empty
                // list.
                if (currentTrack != null && currentTrack.totalCount != 0) {
                    showShortToast(R.string.cant_load_playlist);
                }
                break;

            case 20005:
                show();
                // Only while something is playing, the play command is resent with the toggle's
                // checked state.
                if (getNowPlaying() != null && getNowPlaying().isPlaying()) {
                    sendPlayCommand(getPlayPauseToggle().isChecked());
                }
                showShortToast(msg);
                break;

            case 20001:
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                show();
                stopProgressTimer();
                setPlayerState(new UicSongItem());

                selectSongInList(new UicSongItem());
                show();
                showShortToast(msg);
                break;

            case 20025:
                stopProgressTimer();
                onPlayerReset();
                show();
                if (currentTrack != null) {
                    currentTrack.id = clearedId;
                }
                break;

            case 20024:
                stopProgressTimer();
                show();
                showShortToast(bundle.getString("error_code"));
                break;

            case 20027:
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showShortToast(R.string.media_buffer_error_msg);
                }
                break;

            case 20028:
                stopProgressTimer();
                show();
                break;

            case 20015:
            case 20016:
                show();
                break;

            case 20035:
                show();
                stopProgressTimer();
                show();
                showShortToast(msg);
                break;

            default:
                break;

        }
    }

    @Override
    protected void setupPlayerState() {
        // Runs only when a URL is waiting; sendStartCommand clears it, so the start is sent once
        // per URL.
        if (!TextUtils.isEmpty(playerUrl)) {
            onPlayerReset();
            sendStartCommand();
        }
    }

    private void loadPlaylist(Bundle result) {
        List<Parcelable> parcelableList = result.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(parcelableList);
        totalListCount = result.getInt("total_list_count");
        int startIndex = result.getInt("start_index");
        // A null list from the bundle is not handled here; an empty one clears the speaker's
        // stored list and shows a toast.
        if (!parcelableList.isEmpty()) {
            if (murfieAdapter == null) {
                return;
            }
            // A page from index 0 is a fresh queue, so the old selection is cleared; later pages
            // keep it.
            if (startIndex == 0) {
                murfieAdapter.clearSelection();
            }
            murfieAdapter.setItems((List) parcelableList);
            // Selects the playing track within the updated list.
            selectSongInList(currentTrack);
        }
        else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
        }
    }

    /**
     * Makes the speaker's list and the adapter hold just this song; setting totalListCount to 1
     * keeps onReachEnd from paging while the adapter holds at least one item.
     */
    private void loadSingleSong(UicSongItem song) {
        List<Parcelable> parcelableList = new ArrayList<Parcelable>();
        parcelableList.add(song);
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(parcelableList);
        totalListCount = 1;
        if (!parcelableList.isEmpty()) {
            if (murfieAdapter == null) {
                return;
            }
            murfieAdapter.clearSelection();
            murfieAdapter.setItems((List) parcelableList);
            selectSongInList(currentTrack);
        }
        else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
        }
    }

    private void selectSongInList(UicSongItem song) {
        if (murfieAdapter != null && song != null) {
            int pos = murfieAdapter.findPosition(song);
            // findPosition may give a value outside the list, so only indexes from 0 to count
            // minus one are selected.
            if (pos >= 0 && pos < murfieAdapter.getCount()) {
                getQueueList().setSelection(pos);
            }
        }
    }

    @Override
    protected void onPlayerReset() {
        // Dropping currentTrack means the next new-track event is always taken as new.
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
    }

    @Override
    public void hideSelf() {
        super.hideSelf();

        if (murfieAdapter != null) {
            murfieAdapter.clearSelection();
            murfieAdapter = null;
        }
    }

    public boolean isSelectable() {
        return true;
    }

    @Override
    public void hide() {
        super.hide();

        // Shuffle and repeat are hidden while a request waits, and shown again in show().
        hideView(getShuffleButton());
        hideView(getRepeatButton());
    }

    @Override
    public void show() {
        super.show();

        showView(getShuffleButton());
        showView(getRepeatButton());
    }

    @Override
    protected void sendStartCommand() {
        show();
        // Clearing playerUrl after starting keeps setupPlayerState from sending the same start
        // again.
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        playTrackAt(position);
    }

    public void playTrackAt(int position) {
        if (murfieAdapter != null) {
            // The adapter item at the tapped position is cast to a song, and its id is put into
            // the play-track command.
            String selectedSongId = ((UicSongItem) murfieAdapter.getData(position)).id;
            sendCommand(new FormattedString(
                            "CPM?cmd=<name>SetPlayCpPlaylistTrack</name>" +
                            "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                            .setArgs(selectedSongId)
                            .build(),
                    true);
        }
    }

    @Override
    protected void bindPlayerService() {
        if (murfieAdapter != null) {
            murfieAdapter.clearSelection();
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType changedType) {
        // Only grouping, unit-add and ungroup changes refresh the title and state; every change
        // still reaches the parent.
        if (changedType == SpeakerDataType.GROUPING_COMPLETED
                || changedType == SpeakerDataType.CHANGE_SPEAKER_UNIT_ADD
                || changedType == SpeakerDataType.UNGROUP_SPEAKER) {
            refreshSourceTitle();
            refreshState();
        }
        super.onSpeakerDataChanged(speaker, changedType);
    }
}
