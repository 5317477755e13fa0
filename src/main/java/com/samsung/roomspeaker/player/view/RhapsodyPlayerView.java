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
import com.samsung.roomspeaker.common.player.model.PlayerItem;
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

/**
 * Player screen for the RHAPSODY source type. The track list goes through a TidalBrowseAdapter,
 * and station play mode turns off repeat, shuffle and the playlist.
 */
class RhapsodyPlayerView extends BasePlayerView {

    /**
     * Written into the current song id when playback stops, so the next new-track event compares
     * unequal even if it carries the same song id as before.
     */
    private static final String clearedSongId = "com.samsung.rsmainserver.clearedid";

    private TidalBrowseAdapter tidalAdapter;
    /**
     * Total item count the service reports for the playlist. It is compared with the adapter count
     * to decide whether more pages remain.
     */
    private int totalListCount;
    /**
     * Set only by setPlayMode; true while the play mode is "station".
     */
    private boolean isStation;

    public RhapsodyPlayerView(Context context, View rootView) {
        super(context, rootView);
    }

    @Override
    public void initialize() {
        super.initialize();
        getSeekBar().reset();

        // Created here rather than in the constructor. releaseListeners sets it back to null, so
        // the methods below check it for null.
        tidalAdapter = new TidalBrowseAdapter(context, null, "", "", ContextMenuType.DEFAULT);
        getPlaylistView().setOnItemClickListener(this);
        getPlaylistView().setAdapter(tidalAdapter);
        setupControls();
    }

    @Override
    protected void setOptionMenuLayout() {
        inflateOptionMenu(R.layout.player_rhapsody_option_menu_item);
    }

    @Override
    protected int getOptionMenuState() {
        // 1 while a menu exists or is open, otherwise 0.
        return hasOptionMenu() || isOptionMenuOpen() ? 1
                : 0;
    }

    @Override
    protected View getEqOptionView() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getConnectedAction() {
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
    protected String getTitleText() {
        return context.getString(R.string.rhapsody);
    }

    @Override
    protected void refreshTitle() {
        setTitle(getTitleText());
    }

    @Override
    protected void onRestoreState(Parcelable savedInstanceState) {
        // A null state leads to the toast below; the panel is still reset and super still runs.
        currentSong = (UicSongItem) savedInstanceState;

        if (currentSong != null) {
            updateSongInfo(currentSong);
            // setPlayMode is called twice, first with the source mode and later with the play
            // mode. The play mode therefore decides the final station state.
            setPlayMode(currentSong.sourceMode);

            player.refresh();
            displayItem((PlayerItem) currentSong);

            selectSongInList(currentSong);

            setPlayMode(currentSong.playMode);
            WearableUtils.sendNowPlayingDataOnRequest();

            // Self songs and stations get no playlist request; a self song is shown as a one-item
            // list instead. The first page starts at index 0 and asks for 360 items.
            if (!("1".equals(currentSong.selfSong)) && !"station".equals(currentSong.playMode)) {
                requestPlaylist(0, 360);
            } else {
                playSingleSong(currentSong);
                WearableUtils.sendQueueDataOnRequest();
            }
        } else {
            showToast(R.string.cant_restore_player);
        }
        onPanelHidden();
        super.onRestoreState(savedInstanceState);
    }

    @Override
    public void onReachEnd() {
        // Pages only while fewer items are loaded than the total. Example: with a total of 500 and
        // 360 loaded, the next request starts at 360; at 500 of 500 nothing is requested.
        if (tidalAdapter != null && totalListCount > tidalAdapter.getCount()) {
            showLoadingFooter();
            requestPlaylist(tidalAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onControlClick(View v, int readDrawableType) {
        super.onControlClick(v, readDrawableType);
        if (!v.isEnabled()) {
            return;
        }
    }

    @Override
    protected synchronized void onServiceEvent(int code, Bundle bundle) {
        switch (code) {
            case 10019: {
                try {
                    // The raw string is stored before parsing, so it is kept even when parsing
                    // fails and the toast is shown.
                    SpeakerList.getInstance().getConnectedSpeaker()
                            .getPlayerInfo().getTrackInfo().playTime = bundle
                            .getString("current_play_time");

                    int time = Integer.parseInt(bundle.getString("current_play_time"));
                    WearableUtils
                            .sendSpeakerData("playTime",
                                    bundle.getString("current_play_time"));

                    if (bundle.getBoolean("can_start_timer")) {
                        startProgress(time, getSeekBar().getMax());
                    } else {
                        // Without a running timer the progress is reset to 0, not set to the
                        // reported time.
                        setProgress(0);
                    }
                } catch (NumberFormatException e) {
                    showToast(R.string.cant_obtain_current_playing_time);
                }
                break;
            }

            case 20001: {
                UicSongItem song = bundle.getParcelable("player_new_track");
                // && binds tighter than ||, so this runs when there is no current song, or when a
                // non-null new song has a different id (null-safe compare). The same id leaves the
                // state untouched.
                if (currentSong == null || song != null
                        &&
                        !CommonUtils.equalsNullSafe(song.songId, currentSong.songId)) {
                    // For this error code the song becomes current and the error is shown, but
                    // track info, list selection and playlist are not refreshed.
                    if (bundle.getString("error_code") != null && bundle
                            .getString("error_code")
                            .equals(ErrorCode.ERROR_2016.getCode())) {
                        currentSong = song;
                        showErrorPopup(bundle.getString("error_message"));
                        setPlayMode(currentSong.sourceMode);
                        setSourceMode(currentSong.sourceMode);
                        onPanelHidden();
                    } else {
                        // Clears the old song and shows the loading text before the new song is
                        // applied.
                        resetCurrentSong();
                        currentSong = song;
                        boolean isSelfSong = ("1".equals(currentSong.selfSong));
                        if (isSelfSong) {
                            playSingleSong(currentSong);
                            WearableUtils.sendQueueDataOnRequest();
                        }
                        hideLoading();
                        setPlayMode(currentSong.sourceMode);
                        setSourceMode(currentSong.sourceMode);
                        updateSongInfo(currentSong);
                        displayItem((PlayerItem) currentSong);
                        selectSongInList(currentSong);

                        setPlayMode(currentSong.playMode);
                        // The flag is cleared only when a request is actually sent, so a self song
                        // or a station leaves it set for the next track.
                        if (shouldLoadPlaylist) {
                            if (!isSelfSong && !"station"
                                    .equals(currentSong.playMode)) {
                                requestPlaylist(0, 360);
                                shouldLoadPlaylist = false;
                            }
                        }
                    }
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            }

            case 20003:
            case 20004:
                // Only redraws the list; an empty adapter is left alone.
                if (tidalAdapter != null && !tidalAdapter.isEmpty()) {
                    tidalAdapter.notifyDataSetChanged();
                }
                break;

            case 20008:
                setRepeatMode(PlayerUtils.parseRepeatModeCode(bundle.getString("repeat_mode")));
                break;

            case 20009:
                SpeakerList.getInstance().getConnectedSpeaker().setShuffle(bundle.getBoolean("shuffle_mode"));
                setShuffleMode(bundle.getBoolean("shuffle_mode"));
                break;

            case 20014:
                onPanelHidden();
                break;

            case 20015:
                onPanelHidden();
                break;

            case 20016: {
                hideLoading();
                SpeakerList.getInstance().getConnectedSpeaker().getPlayerInfo().getTrackInfo().playTime = bundle
                        .getString("play_time");

                startProgress(Integer.parseInt(bundle.getString("play_time")),
                        getSeekBar().getMax());
                onPanelHidden();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils
                        .sendSpeakerData("playTime",
                                bundle.getString("play_time"));
                break;
            }

            case 20018:
                onPanelShown();
                break;

            case 20019: {
                hideLoadingFooter();
                updatePlaylist(bundle);

                // The playlist is disabled again after a page is applied while in station mode.
                if (isStation) {
                    setPlaylistEnabled(false);
                }

                if (currentSong != null) {
                    // Queue data goes to the wearable only for non-station play.
                    if (!"station".equals(currentSong.playMode)) {
                        WearableUtils.sendQueueDataOnRequest();
                    }
                }

                break;
            }

            case 20025: {
                hideLoading();
                stopProgressTimer();
                if (currentSong != null) {
                    // Marks the song as stopped; see clearedSongId.
                    currentSong.songId = clearedSongId;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            }

            case 20026: {
                hideLoading();
                onPanelHidden();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils
                        .sendSpeakerData("playTime",
                                bundle.getString("play_time"));
                break;
            }

            case 20028:
                hideLoading();
                onPanelHidden();
                break;

            case 20032:
                hideLoading();
                break;

            case 20048: {
                resetCurrentSong();
                // resetCurrentSong has just set the loading text, and this replaces it with the
                // failure text, so the order matters.
                setTrackInfo(R.string.loading_failed, -1, -1);

                stopProgressTimer();

                hideLoading();
                // A blank item is passed so the display shows no track.
                displayItem((PlayerItem) new UicSongItem());
                selectSongInList(new UicSongItem());
                onPanelHidden();

                if (isStation) {
                    setPlaylistEnabled(false);
                }

                showErrorDialog(R.string.media_buffer_error_msg);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected synchronized void onServiceError(int code, Bundle bundle) {
        // Re-applies the last known song before the branch below, which may then replace the track
        // info.
        if (currentSong != null) {
            updateSongInfo(currentSong);  // restore last song info
        }

        String errorMessage = bundle.getString("error_message");
        String errorCode = bundle.getString("error_code");
        // Bundle.getString returns null for absent keys; getErrorText combines both strings into
        // the text for the popups below.
        String shortDescription = CommonUtils.getErrorText(context, errorMessage, errorCode);

        switch (code) {
            case 20001: {
                // Same clearing sequence as the matching event branch: reset, failure text, stop
                // timer, blank display.
                resetCurrentSong();
                setTrackInfo(R.string.loading_failed, -1, -1);

                stopProgressTimer();

                hideLoading();
                displayItem((PlayerItem) new UicSongItem());
                selectSongInList(new UicSongItem());
                onPanelHidden();

                if (isStation) {
                    setPlaylistEnabled(false);
                }
                showErrorPopup(shortDescription);
                break;
            }

            case 20003:
                showErrorPopup(shortDescription);
                onPanelHidden();
                break;

            case 20004:
                showErrorPopup(shortDescription);
                onPanelHidden();
                break;

            case 20005: {
                onPanelHidden();
                // Playback is stopped only when a state is known and it reports playing.
                if (getPlaybackState() != null
                        && getPlaybackState()
                        .isPlaying()) {
                    stopPlayback();
                }
                showErrorPopup(shortDescription);
                break;
            }

            case 20015:
            case 20016: {
                onPanelHidden();
                break;
            }

            case 20019:
                hideLoadingFooter();
                if (currentSong != null) {
                    // A failed page is reported only when the current song says its playlist is
                    // non-empty.
                    if (currentSong.playlistSize != 0) {
                        showToast(R.string.cant_load_playlist);
                    }
                }
                break;

            case 20024:
                hideLoading();
                onPanelHidden();
                // Shows the raw error_code string, not the resolved shortDescription.
                showErrorPopup(bundle.getString("error_code"));
                break;

            case 20025:
                hideLoading();
                resetCurrentSong();
                stopProgressTimer();

                if (currentSong != null) {
                    currentSong.songId = clearedSongId;
                }
                break;

            case 20027:
                // Case-insensitive match; any other code for this error is ignored without a
                // message.
                if ("MEDIA_BUFFER_ERROR"
                        .equalsIgnoreCase(errorCode)) {
                    showErrorDialog(R.string.media_buffer_error_msg);
                }
                break;

            case 20035:
                stopProgressTimer();
                onPanelHidden();
                break;

            default:
                break;
        }
    }


    @Override
    protected void applyPendingPlayback() {
        // Runs only when a track id is pending; a null or empty id does nothing.
        if (!TextUtils.isEmpty(pendingTrackId)) {
            resetCurrentSong();
            // Plays the pending id and clears it. Shuffle and repeat are then resynced from the
            // playback state if one exists.
            clearPendingTrack();
            if (getPlaybackState() != null) {
                setShuffleMode(getPlaybackState()
                        .isShuffle());
                setRepeatMode(getPlaybackState().getRepeatMode());
            }
        }
    }


    private void updatePlaylist(Bundle bundle) {
        // The same list is given to both the connected speaker and the adapter.
        ArrayList<UicSongItem> data = bundle
                .getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setPlaylist(data);
        totalListCount = bundle
                .getInt("total_list_count");
        int startIndex = bundle
                .getInt("start_index");
        if (!data.isEmpty()) {
            // A start index of 0 marks a first page, so the old selection is cleared; later pages
            // keep it.
            if (startIndex == 0) {
                tidalAdapter.clearSelection();
            }
            tidalAdapter.setItems(data);
            selectSongInList(currentSong);
        } else {
            // An empty page clears the speaker's playlist but leaves the adapter items as they
            // are.
            showToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setPlaylist((List) null);
        }
    }

    private void playSingleSong(UicSongItem song) {
        ArrayList<UicSongItem> dataList = new ArrayList<UicSongItem>();
        dataList.add(song);
        SpeakerList.getInstance().getConnectedSpeaker().setPlaylist(dataList);
        // A single-song list has a total of 1, so onReachEnd never requests more pages.
        totalListCount = 1;
        if (!dataList.isEmpty()) {
            tidalAdapter.clearSelection();
            tidalAdapter.setItems(dataList);
            selectSongInList(currentSong);
        } else {
            showToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setPlaylist((List) null);
        }
    }

    private void selectSongInList(UicSongItem song) {
        if (tidalAdapter != null && song != null) {
            int position = tidalAdapter.findPosition(song);
            // Negative or out-of-range positions from findPosition are ignored.
            if (position >= 0 && position < tidalAdapter.getCount()) {
                getPlaylistView().setSelection(position);
            }
        }
    }

    @Override
    protected void resetCurrentSong() {
        // Clearing the song also shows the loading text; callers that want the failure text set it
        // afterwards.
        currentSong = null;
        setTrackInfo(R.string.loading_data, -1, -1);
    }

    @Override
    public void releaseListeners() {
        super.releaseListeners();
        if (tidalAdapter != null) {
            tidalAdapter.clearSelection();
            // Later calls check this field for null before using the adapter.
            tidalAdapter = null;
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void onPanelShown() {
        super.onPanelShown();
        // Previous, next and the playback controls stay disabled while the panel is shown;
        // onPanelHidden restores them.
        disableView(getPreviousButton());
        disableView(getNextButton());
        setPlaybackControlsEnabled(false);
    }

    @Override
    public void onPanelHidden() {
        super.onPanelHidden();
        enableView(getPreviousButton());
        enableView(getNextButton());
        setPlaybackControlsEnabled(true);
    }

    @Override
    protected void clearPendingTrack() {
        stopProgressTimer();
        // Plays before clearing; clearing first would send an empty id.
        player.play(pendingTrackId);
        pendingTrackId = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playTrackAt(position);
    }

    public void playTrackAt(int index) {
        String trackId = null;
        // Clicks on positions with no data are ignored.
        if (tidalAdapter != null && tidalAdapter.getData(index) != null) {
            trackId = tidalAdapter.getData(index).getTrackId();
            // The track id fills the %s slot of the selectitemid parameter.
            String command = new FormattedString("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setArgs(new Object[]{trackId})
                    .build();
            sendCommand(command, true);
        }
    }


    @Override
    protected void setPlayMode(String playMode) {
        super.setPlayMode(playMode);
        // Station mode turns off repeat and shuffle, and every other mode turns them on. The mode
        // button listener is set in both cases.
        if ("station".equals(playMode)) {
            isStation = true;
            getModeButton().setOnClickListener(this);
            setRepeatEnabled(false);
            setShuffleEnabled(false);
        } else {
            isStation = false;
            getModeButton().setOnClickListener(this);
            setRepeatEnabled(true);
            setShuffleEnabled(true);
        }

        // The playlist is disabled for stations and enabled otherwise.
        setPlaylistEnabled("station".equals(playMode) ? false : true);

        // The menu is refreshed only when one exists and is closed, so an open menu is left as it
        // is.
        if (hasOptionMenu() && !isOptionMenuOpen()) {
            refreshOptionMenu();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (tidalAdapter != null) {
            tidalAdapter.clearSelection();
        }
    }
}
