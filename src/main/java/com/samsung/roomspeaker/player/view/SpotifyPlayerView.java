package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

/**
 * Player view for the Spotify source. Controls depend on whether the speaker is new and on its
 * firmware level. The paused flag records the last 20018 or 20014 event.
 */
class SpotifyPlayerView extends PlayerQueueView {

    private boolean paused;

    public SpotifyPlayerView(Context context, View root) {
        super(context, root);
        setQueuePosition(-1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        getQueueList().setOnScrollListener(null);
        setSeekEnabled(false);
        setRepeatEnabled(false);
        setShuffleEnabled(false);
        updateControls();

        // Older speakers show the spotify_connect text instead of song details, and the cover is
        // kept clickable at full opacity.
        if (!ServicesController.isNewSpeaker()) {
            setSecondaryTextRes(R.string.spotify_connect);
            setSecondaryText(null);
            getCoverView().setEnabled(true);
            getCoverView().setClickable(true);
            ScreenUtils.setViewAlpha(getCoverView(), 1.0F);
        }

    }

    @Override
    public void updateControls() {

        // Only new speakers change the control set. Firmware 3014 or later gets full controls,
        // otherwise basic ones, in both single and group mode.
        if (ServicesController.isNewSpeaker()) {
            if (!isGroupMode()) {
                if (MultiRoomUtil
                        .isAtLeastFirmware3014(SpeakerList.getInstance().getConnectedSpeaker())) {
                    showSingleFullControls();
                } else {
                    showSingleBasicControls();
                }
            } else {
                if (MultiRoomUtil
                        .isAtLeastFirmware3014(SpeakerList.getInstance().getConnectedSpeaker())) {
                    showGroupFullControls();
                } else {
                    showGroupBasicControls();
                }
            }
        }

    }

    @Override
    protected void onTrackListCleared() {
    }

    @Override
    protected void addOptionMenuItem() {
        inflateOptionMenu(R.layout.player_soptify_option_menu_item);
    }

    @Override
    protected int getOptionMenuPosition() {
        return !isGroupMode() ? 0 : 1;
    }

    @Override
    protected View getEqOptionView() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.SPOTIFY;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.source_ic_spotify;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.spotify);
    }

    @Override
    protected void applySourceName() {
        setSourceTitle(getSourceName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_option_btn) {
            toggleOptionMenu();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onTimeChanged(int newValue, int max) {

    }

    @Override
    protected void onControlClick(View v, int id) {
        // Below firmware 3014, control clicks are ignored, matching the next and previous buttons
        // that are never enabled there.
        if (MultiRoomUtil.isAtLeastFirmware3014(SpeakerList.getInstance().getConnectedSpeaker())) {
            super.onControlClick(v, id);
        }

    }

    @Override
    protected String getViewName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getConnectedAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_spotify";
    }

    @Override
    protected void restoreSong(Parcelable parcelable) {
        currentSong = (UicSongItem) parcelable;
        if (currentSong != null) {
            setSongInfo(currentSong);
            WearableUtils.sendNowPlayingDataOnRequest();
        }
        updateControls();
        enableControls();

    }

    @Override
    public void setCurrentSong(UicSongItem item) {
        // The queue is cleared even on older speakers, where no song is then set.
        clearQueue();
        updateControls();
        if (ServicesController.isNewSpeaker()) {
            if (item == null) {
                showEmptyQueue();
            } else {
                super.setCurrentSong(item);
            }
        }
    }

    @Override
    protected void onServiceEvent(int eventType, Bundle data) {
        switch (eventType) {
            case 20001:

                UicSongItem playerItem1 = data.getParcelable("player_new_track");
                // While paused is set by 20018, a new track does not re-enable the controls; only
                // 20014 clears the flag.
                if (!paused) {
                    enableControls();
                }
                // The song is reset even when the event carries no track, which leaves currentSong
                // null and the loading status shown.
                resetSong();
                updatePlayButton();
                if (playerItem1 != null) {
                    currentSong = playerItem1;
                    applyPlaybackMode(currentSong.mediaType);
                    setPrimaryText(currentSong.mediaType);
                    setSongInfo(currentSong);
                    setPlayerItem((PlayerItem) currentSong);

                }
                WearableUtils.sendNowPlayingDataOnRequest();
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    // No queue is kept for this source, so any list stored on the speaker is
                    // dropped before the wearable queue update.
                    SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
                }
                WearableUtils.sendQueueDataOnRequest();
                break;

            case 20003:
                if (!paused) {
                    enableControls();
                }

                updatePlayButton();
                WearableUtils.sendSpeakerData("playStatus", "play");
                break;

            case 20004:
                updatePlayButton();
                enableControls();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;

            case 20014:
                paused = false;
                enableControls();
                break;
            case 20018:
                paused = true;
                disableControls();
                break;

            case 20025:
                updatePlayButton();
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;

            case 20026:
                updatePlayButton();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;

            case 20048:
                showStatus(R.string.loading_failed, -1, -1);
                updatePlayButton();
                enableControls();
                showErrorPopup(R.string.media_buffer_error_msg);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onServiceError(int eventType, Bundle data) {
        if (currentSong != null) {
            setSongInfo(currentSong);
        }
        String errorMessage = data.getString("error_message");
        String errorCode = data.getString("error_code");
        switch (eventType) {
            // Only the track-change error also shows the failed-loading status before the toast.
            case 20001:
                showStatus(R.string.loading_failed, -1, -1);
                updatePlayButton();
                enableControls();
                showToast(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            case 20003:
            case 20004:
            case 20006:
            case 20024:
            case 20035:
                updatePlayButton();
                enableControls();
                showToast(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            case 20005:
                enableControls();
                if (getPopup() != null && getPopup().isOpen()) {
                    closePopup();
                }

                showToast(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;

            case 20025:
                updatePlayButton();

                break;

            case 20027:
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showErrorPopup(R.string.media_buffer_error_msg);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        switch (type) {
            case GROUPING_COMPLETED:
            case CHANGE_SPEAKER_UNIT_ADD:
            case UNGROUP_SPEAKER:
                // Grouping changes alter both the queue and which control set applies, so both are
                // redone before the superclass handles the change.
                clearQueue();
                updateControls();
                break;
            default:
                break;
        }
        super.onSpeakerDataChanged(speaker, type);
    }

    @Override
    protected void reloadIfNeeded() {
    }

    @Override
    public boolean hasFavoriteOption() {
        return false;
    }

    @Override
    protected void resetSong() {
        // The status is shown before the song is dropped. Callers that set a new song afterwards
        // replace it.
        showStatus(R.string.loading_data, -1, -1);
        currentSong = null;
    }

    @Override
    public void disableControls() {
        super.disableControls();
        disableView(getPlayButton());
        if (MultiRoomUtil.isAtLeastFirmware3014(SpeakerList.getInstance().getConnectedSpeaker())) {
            disableView(getNextButton());
            disableView(getPrevButton());

        }

    }

    @Override
    public void enableControls() {
        super.enableControls();
        enableView(getPlayButton());
        if (MultiRoomUtil.isAtLeastFirmware3014(SpeakerList.getInstance().getConnectedSpeaker())) {
            enableView(getPrevButton());
            enableView(getNextButton());
        }
    }

    @Override
    protected void submitPendingRequest() {

    }

    @Override
    protected void setSongInfo(UicSongItem song) {
        // On older speakers the song is ignored, and the spotify_connect text set in initViews
        // stays.
        if (ServicesController.isNewSpeaker()) {
            if (song != null) {
                setPrimaryText(song.title);
                setSecondaryText(song.artistName);
                setThumbnail(song.thumbnailUrl);
            } else {
                showMessage(R.string.cant_update_song_info);
            }
        }
    }

    @Override
    public void setStatusText(String status) {

        super.setStatusText(status);
    }


}
