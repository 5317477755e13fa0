/*
 * Drives the Juke music player screen: it fills a queue list, shows the current track, and updates
 * both from numbered player events and error messages. setupViews wires the queue adapter and the
 * two option rows, and several choices depend on whether the connected speaker's title parses to
 * at least 2.3. onPlayerEvent and handlePlayerMessage share currentTrack, isInMyJuke,
 * stationModeOn and totalListCount with the queue and label helpers. Queue entries arrive in
 * pieces through updateQueue, and onReachEnd asks for more while fewer than the reported total are
 * loaded. Playback and queue changes are also pushed to WearableUtils and to the connected
 * speaker's model in SpeakerList.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.modes.controllers.services.common.SelectableListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.juke.PlaylistPickerDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for managing player UI and acting according to
 * player events triggered either by user or player service.
 * 
 */
class JukePlayerView extends PlayerQueueView {
    /**
     * Marker written into currentTrack.trackId when playback stops, so the next new-track event
     * never matches the old id and is not skipped as a duplicate.
     */
    private final static String CLEARED_ID_ACTION = "com.samsung.rsmainserver.clearedid";
    private final static String QUEUE_CATEGORY_KEY = "QUEUE_CATEGORY";

    /**
     * Set to true when the add option is clicked, and back to false once an add or remove result
     * or error for that request is handled.
     */
    private boolean addedFromPlayer = false;

    private SelectableListAdapter queueAdapter;
    private View mixtapesOption;
    private View myJukeOption;
    private TextView myJukeText;
    private TextView mixtapesText;

    /**
     * Total queue size reported by the last queue event, or 1 for a single-track queue; onReachEnd
     * compares it with the adapter's count.
     */
    private int totalListCount;
    /**
     * Set only by setPlayMode; show and getModeCode read it to hide controls and pick the mode
     * code.
     */
    private boolean stationModeOn;
    /**
     * Whether the current track counts as added; flipped on click, then confirmed or restored by
     * events 20041 and 20042 through updateAddButtonText.
     */
    private boolean isInMyJuke;

    public JukePlayerView(Context context, View rootView) {
        // setupViews runs after the base constructor because it reads getQueueList,
        // getSecondaryView and getProgressBar from the parent.
        super(context, rootView);
        setupViews();
    }
 
    /**
     * The progress bar is reset first, then the queue adapter and option rows are built; a speaker
     * title that is not a number makes Double.parseDouble throw NumberFormatException here.
     */
    public void setupViews() {
        getProgressBar().reset();
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance()
                .getConnectedSpeaker();

        // Speakers whose title parses to 2.3 or more get the jukeNew adapter; any other title, or
        // no connected speaker, gets the juke adapter.
        if (connectedSpeaker != null
                && Double.parseDouble(connectedSpeaker.getTitle()) >= 2.3) {
            queueAdapter = new com.samsung.roomspeaker.modes.controllers.services.jukeNew.JukeListAdapter(context, null, "", QUEUE_CATEGORY_KEY, null);
        } else {
            queueAdapter = new com.samsung.roomspeaker.modes.controllers.services.juke.JukeListAdapter(
                    context, null, "", QUEUE_CATEGORY_KEY, null);
        }
        // Queue rows are not selectable; a tap goes to onItemClick and plays that row instead.
        queueAdapter.setSelectable(false);
        getQueueList().setOnItemClickListener(this);
        getQueueList().setAdapter(queueAdapter);

        myJukeOption = getSecondaryView().findViewById(R.id.player_add_my_juke_option);
        myJukeText = (TextView) getSecondaryView().findViewById(
                R.id.player_add_my_juke_text);
        // The click only flips the local flag and sends the request; the label changes when event
        // 20041 or 20042 arrives.
        myJukeOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addedFromPlayer = true;
                isInMyJuke = !isInMyJuke;
                setRemoteShuffle(isInMyJuke);
                dismissOptionDialog();
            }
        });

        mixtapesOption = getSecondaryView().findViewById(
                R.id.player_add_to_my_mixedtapes_option);
        mixtapesText = (TextView) getSecondaryView().findViewById(
                R.id.player_add_to_my_mixedtapes_text);
        SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
        // Same title check as the adapter choice: 2.3 or more gets the playlist label, anything
        // else the mixtapes label.
        if (speakerInfo != null && Double.parseDouble(speakerInfo.getTitle()) >= 2.3) {
            mixtapesText.setText(R.string.add_to_playlist);
        } else {
            mixtapesText.setText(R.string.add_to_my_mixtapes);
        }
        mixtapesOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTrack != null) {
                    // The track's audioId is parsed to an int, with 0 as the default when it
                    // cannot be parsed, and passed as a one-element id array.
                    Integer[] is = new Integer[] {CommonUtils.parseIntOrDefault(currentTrack.audioId, 0)};
                    showMixtapeDialog(is);
                } else {
                    showShortToast(R.string.cant_show_mixtapes_dialog);
                }
            }
        });
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.JUKE;
    }

    /**
     * Loads more queue entries when the list scrolls to its end. Example: 20 rows loaded and a
     * total of 50 shows the progress spinner and asks for entries from index 20; with 50 of 50
     * nothing is sent.
     */
    @Override
    public void onReachEnd() {
        if (queueAdapter != null && totalListCount > queueAdapter.getCount()) {
            showQueueProgress();
            updateQueueIndex(queueAdapter.getCount(), 360);
        }
    }

    /**
     * After this the adapter is null, so queue helpers such as playTrack, updateQueue and
     * scrollToSelection return early until setupViews runs again.
     */
    @Override
    public void hideSelf() {
        super.hideSelf();

        if (queueAdapter != null) {
            queueAdapter.clearSelection();
            queueAdapter = null;
        }

        if (myJukeOption != null) {
        }

        if (mixtapesOption != null) {
            mixtapesOption.setOnClickListener(null);
        }
    }

    public boolean canShowPlaylist() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        playTrack(position);
    }

    /**
     * Reads the key of the row at position and sends it as selectitemid in a
     * SetPlayCpPlaylistTrack CPM command; nothing happens once the adapter has been cleared by
     * hideSelf.
     */
    public void playTrack(int position) {
        if (queueAdapter != null) {
            String s = ((UicSongItem) queueAdapter.getData(position)).key;
            sendCommand(new FormattedString(
                            "CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                            .setArgs(s).build(), true);
            queueAdapter.getSectionOf(position);
        }
    }
 
    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_juke_option_menu_item);
    }

    /**
     * Picks a mode from station mode and whether the secondary view holds player_eq_option.
     * Station with no such view gives 1, station with it gives 2, non-station with it gives 3,
     * non-station without it gives 2.
     */
    @Override
    protected int getModeCode() {
        int mode = 2;

        if (stationModeOn) {
            if (!(createMiniPlayView() != null)) {
                mode = 1;
            }
        } else if ((createMiniPlayView() != null)) {
            mode = 3;
        }
        return mode;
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
        return "com.samsung.rsmainserver.broadcast_player_service_connected_juke";
    }

    @Override
    protected int getIconResId() {
        return R.drawable.setting_list_icon_juke;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.juke);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    /**
     * Restores the player from a saved UicSongItem; a null state shows a toast but still calls
     * show and the parent restore.
     */
    @Override
    protected void onRestoreParcelable(Parcelable state) {
        currentTrack = (UicSongItem) state;

        if (currentTrack != null) {
            setSongInfo(currentTrack);
            updateVolumeVisibility();
            messageSender.requestStatus();

            setPlayerState(currentTrack);
            scrollToSelection(currentTrack);
            setPlayMode(currentTrack.playMode);
            updateAddButtonText(currentTrack.favorite);

            // A track with serviceType "1" or in station mode gets a one-item queue; any other
            // track requests the queue from index 0.
            if ("1".equals(currentTrack.serviceType)
                    || "station".equals(currentTrack.playMode)) {
                showSingleTrackQueue(currentTrack);
                WearableUtils.sendQueueDataOnRequest();
            } else {
                updateQueueIndex(0, 360);
            }

            WearableUtils.sendNowPlayingDataOnRequest();
        } else {
            showShortToast(R.string.cant_restore_player);
        }

        show();
        super.onRestoreParcelable(state);
    }

    @Override
    protected void onViewClicked(View control, int resId) {
        super.onViewClicked(control, resId);
        if (!control.isEnabled()) {
            return;
        }
    }

    /**
     * Handles player events while holding this object's lock. Each case reads its own Bundle keys,
     * updates the views and often mirrors the change to the speaker model and the wearable.
     */
    @Override
    protected synchronized void onPlayerEvent(int eventCode, Bundle eventData) {
        switch (eventCode) {
            case 10019:
                try {
                    // Integer.parseInt throws NumberFormatException on a missing or non-numeric
                    // time, and the catch turns that into a toast before the speaker model or
                    // wearable is updated.
                    int value = Integer.parseInt(eventData
                            .getString("current_play_time"));
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = eventData.getString("current_play_time");
                    WearableUtils.sendSpeakerData("playTime", eventData.getString("current_play_time"));
                    // can_start_timer chooses between a running timer from this value up to the
                    // bar's maximum and a fixed progress position.
                    if (eventData.getBoolean("can_start_timer")) {
                        startProgressTimerRange(value, getProgressBar().getMax());
                    } else {
                        setProgress(value);
                    }
                } catch (NumberFormatException ex) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                break;

            case 20001:
                UicSongItem item = (UicSongItem) eventData.getParcelable("player_new_track");
 
                // Skips a null item and a repeat of the track already shown, matched by trackId,
                // so the views are not reset and rebuilt for the same song.
                if (item == null || (currentTrack != null && item.trackId.equals(currentTrack.trackId))) {
                    break;
                }
                onPlayerReset();
                currentTrack = item;

                // serviceType "1" means the queue is only this track, so it is built locally
                // instead of requested.
                boolean isQueued = "1".equals(currentTrack.serviceType);

                if (isQueued) {
                    showSingleTrackQueue(currentTrack);
                    WearableUtils.sendQueueDataOnRequest();
                }

                show();

                updateVolumeVisibility();
                // Seeking through the progress bar is allowed only when the new track is seekable.
                getProgressBar().setListenerEnabled(currentTrack.seekable);
                setSongInfo(currentTrack);
                setPlayerState(currentTrack);
                scrollToSelection(currentTrack);
                setPlayMode(currentTrack.playMode);
                updateAddButtonText(currentTrack.favorite);

                // Only tracks that are neither single-track nor station ask the speaker for a
                // queue from index 0.
                if (!isQueued && !"station".equals(currentTrack.playMode)) {
                    updateQueueIndex(0, 360);
                }
 
                WearableUtils.sendNowPlayingDataOnRequest();
                break;

            case 20003:
            case 20004:
                // An empty or cleared adapter is left alone; otherwise the rows are redrawn to
                // reflect the change.
                if (queueAdapter != null && !queueAdapter.isEmpty()) {
                    queueAdapter.notifyDataSetChanged();
                }
                break;

            case 20009:
                // The shuffle flag is stored in the speaker's now-playing model as well as shown
                // in the UI.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setShuffle(eventData.getBoolean("shuffle_mode"));
                setShuffleState(eventData.getBoolean("shuffle_mode"));
                break;

            case 20014:
                show();
                break;

            case 20015:
                show();
                break;

            case 20016:
                show();
                try {
                    // Starts the timer from play_time up to the bar's maximum; a bad time shows a
                    // toast, but the model and wearable still get the raw play_time string.
                    startProgressTimerRange(Integer.parseInt(eventData.getString("play_time")), getProgressBar()
                            .getMax());
                } catch (NumberFormatException ex) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                show();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = eventData.getString("play_time");
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", eventData.getString("play_time"));
                break;

            case 20018:
                hide();
                break;

            case 20019:
                hideQueueProgress();
                updateQueue(eventData);
                // Station tracks do not send the refreshed queue to the wearable.
                if (currentTrack != null && !"station".equals(currentTrack.playMode)) {
                    WearableUtils.sendQueueDataOnRequest();
                }
                break;

            case 20025:
                show();

                // On stop the timer halts and trackId is set to the cleared marker, so the same
                // track can be accepted again as new.
                stopProgressTimer();
                if (currentTrack != null) {
                    currentTrack.trackId = CLEARED_ID_ACTION;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                WearableUtils.sendSpeakerData("playTime", eventData.getString("play_time"));
                break;

            case 20026:
                show();
                show();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", eventData.getString("play_time"));
                break;

            case 20028:
                show();
                show();
                break;

            case 20032:
                show();
                break;

            case 20041:
                // For speakers titled 2.3 or more the toast shows only when
                // MultiRoomUtil.myMusicToastEnabled is true; a false flag silences just this one
                // toast and is set back to true.
                SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
                if (speakerInfo != null && Double.parseDouble(speakerInfo.getTitle()) >= 2.3) {
                    if (MultiRoomUtil.myMusicToastEnabled) {
                        showShortToast(String.format(context.getString(R.string.deezer_added_my_music)));
                    }else {
                        MultiRoomUtil.myMusicToastEnabled = true;
                    }
                    isInMyJuke = true;
                    updateAddButtonText(isInMyJuke);
                }else {
                    // Other speakers react only when the event's source is "player", showing an
                    // item count of "1" in the toast and clearing addedFromPlayer.
                    if (eventData.getString("source").equals("player")) {
                        isInMyJuke = true;
                        showShortToast(String.format(
                                context.getString(R.string.items_added_to), "1",
                                "MY JUKE"));
                        updateAddButtonText(isInMyJuke);
                        addedFromPlayer = false;
                    }
                }
                break;

            case 20042:
                // Mirrors the add case: same title split and toast flag, but marks the track as
                // not added and uses the remove strings.
                SpeakerInfo speakerInfoDele = SpeakerList.getInstance().getConnectedSpeaker();
                if (speakerInfoDele != null && Double.parseDouble(speakerInfoDele.getTitle()) >= 2.3) {
                    if (MultiRoomUtil.myMusicToastEnabled) {
                        showShortToast(String.format(context.getString(R.string.deezer_remove_from_my_music)));
                    }else {
                        MultiRoomUtil.myMusicToastEnabled = true;
                    }
                    isInMyJuke = false;
                    updateAddButtonText(isInMyJuke);
                }else {
                    if (eventData.getString("source").equals("player")) {
                        isInMyJuke = false;
                        showShortToast(String.format(
                                context.getString(R.string.items_removed_from), "1",
                                "MY JUKE"));
                        updateAddButtonText(isInMyJuke);
                        addedFromPlayer = false;
                    }
                }
                break;

            case 20046:
                // Requests the queue again from index 0 unless the track is single-track or in
                // station mode.
                if (currentTrack != null && !"1".equals(currentTrack.serviceType) && !"station".equals(currentTrack.playMode)) {
                    updateQueueIndex(0, 360);
                }
                break;

            case 20048:
                // Playback failure: the current track is dropped, the title shows a loading error,
                // and empty song items reset the state and selection.
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                show();
                setPlayerState(new UicSongItem());
                scrollToSelection(new UicSongItem());
                show();
                showShortToast(R.string.media_buffer_error_msg);
                break;

            default:
                break;
        }
    }

    @Override
    protected synchronized void handlePlayerMessage(int eventCode, Bundle errorInfo) {
        if (currentTrack != null) {
            setSongInfo(currentTrack);
        }
        String errorReason = errorInfo.getString("error_message");
        String errorCode = errorInfo.getString("error_code");
        String errorText = CommonUtils.getErrorText(context, errorReason, errorCode);

        switch (eventCode) {
            case 20001:
                onPlayerReset();
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                show();
                setPlayerState(new UicSongItem());
                scrollToSelection(new UicSongItem());
                show();
                showShortToast(errorText);
                break;

            case 20003:
                showShortToast(errorText);
                show();
                break;

            case 20004:
                showShortToast(errorText);
                show();
                break;

            case 20005:
                show();
                // A failure here with repeat on sends setRepeat(0) to turn repeat off; with no
                // now-playing data or repeat already off nothing is sent.
                if (getNowPlaying() != null && getNowPlaying().getRepeatMode() != RepeatMode.OFF) {
                    messageSender.setRepeat(0);
                }
                showShortToast(errorText);
                break;

            case 20015:
            case 20016:
                show();
                break;

            case 20019:
                hideQueueProgress();

                // A failed queue load is reported only when the current track reports a non-zero
                // totalCount; otherwise only the spinner is hidden.
                if (currentTrack != null && currentTrack.totalCount != 0) {
                    showShortToast(R.string.cant_load_playlist);
                }
                break;

            case 20023:
                showShortToast(errorText);
                break;

            case 20024:
                show();
                show();
                // This case shows the raw error_code string rather than the built errorText.
                showShortToast(errorInfo
                        .getString("error_code"));
                break;

            case 20025:
                show();
                onPlayerReset();

                stopProgressTimer();
                if (currentTrack != null) {
                    currentTrack.trackId = CLEARED_ID_ACTION;
                }
                break;

            case 20027:
                // Only MEDIA_BUFFER_ERROR, compared without case, shows a toast; other codes are
                // silent.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showShortToast(R.string.media_buffer_error_msg);
                }
                break;

            case 20028:
                show();
                show();
                break;

            case 20035:
                stopProgressTimer();
                show();
                show();
                break;

            case 20041:
            case 20042:
                // A failed add or remove puts the flag back to the track's own favorite value, or
                // keeps the local value when no track is set, and relabels the option.
                if (currentTrack != null) {
                    isInMyJuke = currentTrack.favorite;
                }
                updateAddButtonText(isInMyJuke);
                addedFromPlayer = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupPlayerState() {
        // check if player was initialized before
        if (!TextUtils.isEmpty(playerUrl)) {
            // Only a held track is closed. playerUrl is then emptied, so a second call does
            // nothing. Shuffle and repeat are reapplied from the playback modes when those exist.
            onPlayerReset();
            sendStartCommand();

            if (getNowPlaying() != null) {
                setShuffleState(getNowPlaying().isShuffle());
                setRepeatMode(getNowPlaying().getRepeatMode());
            }
        }
    }

    /**
     * Clearing currentTrack means the next new-track event is never skipped as a duplicate.
     */
    @Override
    protected void onPlayerReset() {
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
    }

    @Override
    protected void setPlayMode(String mode) {
 
        int optionsVisibility = View.VISIBLE;
 
        // Station mode hides the time labels and turns off seeking and repeat. It also sets
        // stationModeOn, which getOptionMenuMode and onPanelHidden read.
        if ("station".equals(mode)) {
            optionsVisibility = View.GONE;
            stationModeOn = true;
            getSongNameView().setOnClickListener(this);
            getProgressBar().setListenerEnabled(false);
            setProgressControllerVisible(false);
            getProgressBar().setListenerEnabled(false);
        } else {
            stationModeOn = false;
            getSongNameView().setOnClickListener(this);
            getProgressBar().setListenerEnabled(true);
            setProgressControllerVisible(true);
            enableView(getPrevButton());
            getProgressBar().setListenerEnabled(true);
        }
        setControlsVisible(!"station".equals(mode));
        // For speakers titled 2.3 or more the playlist option stays visible even in station mode;
        // otherwise it follows optionsVisibility.
        SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
        if (speakerInfo != null && Double.parseDouble(speakerInfo.getTitle()) >= 2.3) {
            mixtapesOption.setVisibility(View.VISIBLE);
        }else {
            mixtapesOption.setVisibility(optionsVisibility);
        }
 
    }

    /**
     * Disables play/pause, previous and both option rows; the option views are used without null
     * checks, so setupViews must have run.
     */
    @Override
    public void hide() {
        super.hide();
        disableView(getPlayPauseToggle());
        disableView(getPrevButton());
        setControlsVisible(false);
        myJukeOption.setEnabled(false);
        mixtapesOption.setEnabled(false);
    }

    /**
     * Re-enables the controls, then station mode hides them again and shows the playlist option
     * only for speakers titled 2.3 or more.
     */
    @Override
    public void show() {
        super.show();
        enableView(getPlayPauseToggle());
        myJukeOption.setEnabled(true);
        mixtapesOption.setEnabled(true);
        if (stationModeOn) {
            setControlsVisible(false);
            SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
            if (speakerInfo != null && Double.parseDouble(speakerInfo.getTitle()) >= 2.3) {
                mixtapesOption.setVisibility(View.VISIBLE);
            } else {
                mixtapesOption.setVisibility(View.GONE);
            }
        } else {
            enableView(getPrevButton());
            setControlsVisible(true);
            mixtapesOption.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the progress timer, sends playerUrl to startRadio, then empties playerUrl so
     * setupPlayerState does not start it twice.
     */
    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    /**
     * Stores one batch of queue rows. The speaker model gets the items and the total before the
     * adapter check, so it is updated even after hideSelf.
     */
    private void updateQueue(Bundle data) {
        ArrayList<UicSongItem> items = data.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(items);
        totalListCount = data.getInt("total_list_count");
        int startIndex = data.getInt("start_index");
        if (queueAdapter == null) {
            return;
        }

        if (items != null && !items.isEmpty()) {
            // Start index 0 means a fresh list, so the old selection is cleared; later batches
            // keep it.
            if (startIndex == 0) {
                queueAdapter.clearSelection();
            }

            queueAdapter.setItems(items);
            scrollToSelection(currentTrack);
        } else {
            // A null or empty batch shows a toast and clears the speaker's stored list.
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
        }
    }

    /**
     * Builds a queue holding only aSong; a total of 1 means onReachEnd never asks for more.
     */
    private void showSingleTrackQueue(UicSongItem aSong) {
        ArrayList<UicSongItem> items = new ArrayList<UicSongItem>();
        items.add(aSong);

        SpeakerList.getInstance().getConnectedSpeaker().setParcelables(items);
        totalListCount = 1;
        if (queueAdapter == null) {
            return;
        }

        if (items != null && !items.isEmpty()) {
            queueAdapter.clearSelection();
            queueAdapter.setItems(items);
            scrollToSelection(currentTrack);
        } else {
            showShortToast(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
        }
    }

    /**
     * Moves the list to the song's row only when findPosition gives an index inside the adapter; a
     * negative result (song not found) is ignored.
     */
    private void scrollToSelection(UicSongItem aSong) {
        if (queueAdapter != null && aSong != null) {
            int selection = queueAdapter.findPosition(aSong);

            if (selection >= 0 && selection < queueAdapter.getCount()) {
                getQueueList().setSelection(selection);
            }
        }
    }

    /**
     * Sends the flag to messageSender.setCurrentPlayingFavorite, which is how the add option
     * toggles the current track.
     */
    private void setRemoteShuffle(boolean aIsShuffled) {
        messageSender.setCurrentPlayingFavorite(aIsShuffled);
    }

    private void setAddButtonEnabled(boolean aIsEnabled) {
        if (myJukeOption != null) {
            myJukeOption.setEnabled(aIsEnabled);
        }
    }

    /**
     * Stores the flag, then picks one of four labels from it and from whether the speaker title
     * parses to 2.3 or more.
     */
    private void updateAddButtonText(boolean isIn) {
        if (isIn) {
            isInMyJuke = true;
        } else {
            isInMyJuke = false;
        }

        SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();

        if (isInMyJuke) {
            if (speakerInfo != null && Double.parseDouble(speakerInfo.getTitle()) >= 2.3) {
                myJukeText.setText(R.string.remove_my_music);
            } else {
                myJukeText.setText(R.string.remove_from_my_juke);
            }
        } else {
            if (speakerInfo != null && Double.parseDouble(speakerInfo.getTitle()) >= 2.3) {
                myJukeText.setText(R.string.deezer_add_my_music);
            } else {
                myJukeText.setText(R.string.add_to_myjuke);
            }
        }
    }

    private void showMixtapeDialog(Integer[] absIds) {
        new PlaylistPickerDialog(context, absIds, true).show();
    }

    @Override
    protected void bindPlayerService() {
        if (queueAdapter != null) {
            queueAdapter.clearSelection();
        }
    }
}
