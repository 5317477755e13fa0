/*
 * Drives a player screen whose track comes from player service events and whose controls depend on
 * the connected speaker. On new speakers, updateControls picks one of four control layouts from
 * group mode and isAtLeastFirmware3014. It runs on init, on restore, on every setSongItem and on
 * grouping changes. onPlayerEvent rebinds the track and pushes state to wearables, while
 * handlePlayerMessage turns errors into toasts. The paused flag set by events 20014 and 20018
 * keeps 20001 and 20003 from re-enabling controls while paused.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

class SpotifyPlayerView extends PlayerQueueView {

    /**
     * Set true by 20018, which also calls reset, and false by 20014. While it is true, 20001 and
     * 20003 skip release, but 20004 and 20048 still release.
     */
    private boolean paused;

    public SpotifyPlayerView(Context context, View root) {
        super(context, root);
        // The queue is hidden from construction onward.
        setQueueVisible(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        getQueueList().setOnScrollListener(null);
        getProgressBar().setListenerEnabled(false);
        setControlsVisible(false);
        setControlsVisible(false);
        updateControls();

        // updateControls does nothing for speakers that are not new, so here the cover is made
        // enabled, clickable and fully opaque instead.
        if (!ServicesController.isNewSpeaker()) {
            setArtistRes(R.string.spotify_connect);
            setArtist(null);
            getCoverView().setEnabled(true);
            getCoverView().setClickable(true);
            ScreenUtils.setViewAlpha(getCoverView(), 1.0F);
        }

    }

    /**
     * For example, a new speaker outside group mode that passes the firmware check gets the
     * prev/next layout, while a grouped speaker that fails it gets play/pause only. Speakers that
     * are not new keep whatever layout they already have.
     */
    public void updateControls() {

        if (ServicesController.isNewSpeaker()) {
            if (!isGroupMode()) {
                if (MultiRoomUtil
                        .isAtLeastFirmware3014(SpeakerList.getInstance().getConnectedSpeaker())) {
                    applyPrevNextLayout();
                } else {
                    applyOptionLayout();
                }
            } else {
                if (MultiRoomUtil
                        .isAtLeastFirmware3014(SpeakerList.getInstance().getConnectedSpeaker())) {
                    applyPrevNextHiddenLayout();
                } else {
                    applyPlayPauseLayout();
                }
            }
        }

    }

    @Override
    protected void bindPlayerService() {
    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_soptify_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        return !isGroupMode() ? 0 : 1;
    }

    @Override
    protected View createMiniPlayView() {
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.SPOTIFY;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.source_ic_spotify;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.spotify);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_option_btn) {
            showOptionDialog();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Time changes from the progress bar are ignored; its listener is also disabled in initViews.
     */
    @Override
    public void onTimeChanged(int newValue, int max) {

    }

    /**
     * Clicks reach the base handler only when the connected speaker passes the firmware check;
     * otherwise they are dropped.
     */
    @Override
    protected void onViewClicked(View v, int id) {
        if (MultiRoomUtil.isAtLeastFirmware3014(SpeakerList.getInstance().getConnectedSpeaker())) {
            super.onViewClicked(v, id);
        }

    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_spotify";
    }

    /**
     * A null parcelable leaves currentTrack null without a toast. Controls are updated and
     * released in both cases.
     */
    @Override
    protected void onRestoreParcelable(Parcelable parcelable) {
        currentTrack = (UicSongItem) parcelable;
        if (currentTrack != null) {
            setSongInfo(currentTrack);
            WearableUtils.sendNowPlayingDataOnRequest();
        }
        updateControls();
        release();

    }

    /**
     * The track is always shown as empty first and the layout refreshed. Only new speakers then
     * bind a non-null item, so on other speakers the view stays empty.
     */
    @Override
    public void setSongItem(UicSongItem item) {
        showTrackEmpty();
        updateControls();
        if (ServicesController.isNewSpeaker()) {
            if (item == null) {
                showTrackEmpty();
            } else {
                super.setSongItem(item);
            }
        }
    }

    @Override
    protected void onPlayerEvent(int eventType, Bundle data) {
        switch (eventType) {
            case 20001:

                UicSongItem newTrack = data.getParcelable("player_new_track");
                if (!paused) {
                    release();
                }
                // The song is reset even when the event carries no track, which leaves currentTrack
                // null and the loading status shown.
                onPlayerReset();
                updateViewData();
                if (newTrack != null) {
                    currentTrack = newTrack;
                    setPlayMode(currentTrack.playMode);
                    // On speakers that are not new, setSongInfo does nothing, so the song name
                    // stays the play mode text set here.
                    setSongName(currentTrack.playMode);
                    setSongInfo(currentTrack);
                    setPlayerState(currentTrack);

                }
                WearableUtils.sendNowPlayingDataOnRequest();
                // The connected speaker's stored queue is cleared on every track event before
                // wearables are asked for queue data.
                if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                    SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
                }
                WearableUtils.sendQueueDataOnRequest();
                break;

            case 20003:
                if (!paused) {
                    release();
                }

                updateViewData();
                WearableUtils.sendSpeakerData("playStatus", "play");
                break;

            case 20004:
                updateViewData();
                release();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;

            case 20014:
                paused = false;
                release();
                break;
            case 20018:
                paused = true;
                reset();
                break;

            case 20025:
                updateViewData();
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;

            case 20026:
                updateViewData();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;

            case 20048:
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                updateViewData();
                release();
                showShortToast(R.string.media_buffer_error_msg);
                break;

            default:
                break;
        }

    }

    /**
     * currentTrack is rebound before the error is handled. The toast text comes from getErrorText
     * for the message and code, and 20001 also shows loading-failed track text.
     */
    @Override
    protected void handlePlayerMessage(int eventType, Bundle data) {
        if (currentTrack != null) {
            setSongInfo(currentTrack);
        }
        String errorMessage = data.getString("error_message");
        String errorCode = data.getString("error_code");
        switch (eventType) {
            case 20001:
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                updateViewData();
                release();
                showShortToast(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            case 20003:
            case 20004:
            case 20006:
            case 20024:
            case 20035:
                updateViewData();
                release();
                showShortToast(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            case 20005:
                release();
                if (isOptionMenuOpen()) {
                    dismissOptionDialog();
                }

                showShortToast(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;

            case 20025:
                updateViewData();

                break;

            case 20027:
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showShortToast(R.string.media_buffer_error_msg);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        // Grouping changes clear the track and re-pick the layout because group mode decides it;
        // the base handler runs for every type.
        switch (type) {
            case GROUPING_COMPLETED:
            case CHANGE_SPEAKER_UNIT_ADD:
            case UNGROUP_SPEAKER:
                showTrackEmpty();
                updateControls();
                break;
            default:
                break;
        }
        super.onSpeakerDataChanged(speaker, type);
    }

    @Override
    protected void setupPlayerState() {
    }

    public boolean hasFavoriteOption() {
        return false;
    }

    @Override
    protected void onPlayerReset() {
        setTrackInfoRes(R.string.loading_data, -1, -1);
        currentTrack = null;
    }

    /**
     * The base reset runs first. Prev and next are disabled only when the speaker passes the
     * firmware check.
     */
    @Override
    public void reset() {
        super.reset();
        disableView(getPlayPauseToggle());
        if (MultiRoomUtil.isAtLeastFirmware3014(SpeakerList.getInstance().getConnectedSpeaker())) {
            disableView(getNextButton());
            disableView(getPrevButton());

        }

    }

    /**
     * Unlike reset, this does not call the base release. It shows the view and enables play/pause,
     * plus prev and next when the firmware check passes.
     */
    @Override
    public void release() {
        show();
        enableView(getPlayPauseToggle());
        if (MultiRoomUtil.isAtLeastFirmware3014(SpeakerList.getInstance().getConnectedSpeaker())) {
            enableView(getPrevButton());
            enableView(getNextButton());
        }
    }

    @Override
    protected void sendStartCommand() {

    }

    /**
     * Only new speakers bind text and cover. A null song shows a toast, and other speakers ignore
     * the call entirely.
     */
    @Override
    protected void setSongInfo(UicSongItem song) {
        if (ServicesController.isNewSpeaker()) {
            if (song != null) {
                setSongName(song.title);
                setArtist(song.artistName);
                setCoverThumb(song.thumbnailUrl);
            } else {
                showShortToast(R.string.cant_update_song_info);
            }
        }
    }

    @Override
    public void setSongName(String status) {

        super.setSongName(status);
    }


}
