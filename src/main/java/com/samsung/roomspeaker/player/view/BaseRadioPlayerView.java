package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerConstants;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.tunein.browse.TuneInPresetTabController;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker.player.callbacks.TuneInPlayer;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * TuneIn radio player view. Shuffle, repeat and seek are hidden and a follow option takes their
 * place. A busy indicator appears after a delay while the panel is shown.
 */
public class BaseRadioPlayerView extends AbstractPlayerView implements TuneInPlayer {
    protected TextView likeText;
    protected View likeOption;

    /**
     * 2 * 60 * 1000 = 120000 ms, passed to showPlayerTimeout each time the panel is shown.
     */
    private static final int PROGRESS_DELAY_MS = 2 * 60 * 1000;
    private static final String TAG = "TuneInPlayerViewController";
    private UicSongItem currentSong;
    private boolean isFollowed;
    private boolean isSuspended;
    /**
     * The no-argument Handler binds to the looper of the constructing thread. This view must
     * therefore be built on a thread that has one.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug(getTagName(), "showProgress");
            // progress is shown unless the panel is collapsed
            if (getSlidingPanel() != null && getSlidingPanel().getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                getPlayPausePrevNextProgressBar().setVisibility(View.VISIBLE);
            }
        };
    };

    public BaseRadioPlayerView(Context context, View view) {
        super(context, view);
        setPlayPauseStoppable(true);
        this.setTrackDuration(-1);
    }

    ////////////////////////////////
    // View
    ///////////////////////////////
    @Override
    protected void setupViews() {
        super.setupViews();
        setupRadioControls();
        setShuffleVisible(false);
        setRepeatVisible(false);
        setSeekBarVisible(false);
        likeOption = getSecondaryView().findViewById(R.id.player_like_option);
        // The click listener is attached only when the option view exists in the inflated layout.
        if (likeOption != null) {
            likeText = (TextView)likeOption.findViewById(R.id.player_like_text);
            likeOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    // Following can only be turned on from here. When already followed, a tap
                    // shows an information dialog instead of unfollowing.
                    if (!isFollowed) {
                        // isFollowed is set before any reply arrives. Case 20036 in
                        // onErrorResponse flips it back if the request fails.
                        isFollowed = !isFollowed;
                        messageSender.followStation(isFollowed);
                        resetPlayerState();
                    } else {
                        bindButtonListeners();
                    }
                }
            });
        }
    }

    ////////////////////////////////
    // Options
    ///////////////////////////////

    @Override
    protected void inflateOptionMenu() {
        inflateSecondaryView(R.layout.player_tunein_option_menu_item);
    }

    @Override
    protected int getOptionMenuState() {
        // 1 while the EQ panel is hidden, 2 while it is visible.
        return !isEqPanelVisible() ? 1 : 2;
    }

    @Override
    protected View getEqOptionView() {
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    ////////////////////////////////
    // Events
    ///////////////////////////////

    @Override
    protected void onProgressUpdate(final int currentPlayed, final int totalDuration) {
        // Not supported. Unable to do seek in TuneIn
    }

    @Override
    protected void onControlClick(View view, int id) {
    }

    @Override
    protected String getTagName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getConnectedAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_tunein";
    }

    @Override
    public void onTrackChanged(final String title, final String subtitle) {
        final SpeakerInfo currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        final String oldTitle;
        final String oldSubtitle;
        if (currentSong != null) {
            oldTitle = currentSong.title;
            oldSubtitle = currentSong.artist;
        } else {
            oldTitle = currentSpeaker.getNowPlaying().getCurrentItem().getTitle();
            oldSubtitle = currentSpeaker.getNowPlaying().getCurrentItem().artist;
        }
        if (CommonUtils.equalsNullSafe(oldTitle, title) &&
            CommonUtils.equalsNullSafe(oldSubtitle, subtitle)) {
            currentSpeaker.getNowPlaying().getCurrentItem().followStatus = 1;
            sendMiniPlayerLoading(false);
            likeOption.setEnabled(true);
        }
    }

    @Override
    protected void onRestoreState(Parcelable parcelable) {
        // currentSong must not be null here, because its fields are read directly below.
        currentSong = (UicSongItem)parcelable;
        bindSongInfo(currentSong);
        WearableUtils.sendNowPlayingDataOnRequest();
        final boolean isFollowed = currentSong.followStatus == 0 ? true : false;
        TuneInPresetTabController.currentPresetName = currentSong.mediaId;
        TuneInPresetTabController.currentPresetId = currentSong.title;
        sendMiniPlayerLoading(isFollowed);
        onPanelHidden();
    }

    ////////////////////////////////
    // Handlers
    ///////////////////////////////
    @Override
    protected synchronized void onSuccessResponse(final int what, final Bundle response) {
        logMessage("manager -> view: received OK response (what = " + PlayerConstants.getCodeName(what) + "; response = " + response + ")");
        switch (what) {
            case 20001:
                UicSongItem track = (UicSongItem)response.getParcelable("player_new_track");
                // A response with error_code "71" (idleForced) is ignored, even when it carries a
                // track.
                boolean idleForced = "71".equals(response.getString("error_code"));;
                if (track != null && !idleForced) {
                    resetState();
                    updateVolumeVisibility();
                    currentSong = track;
                    TuneInPresetTabController.currentPresetName = currentSong.mediaId;
                    TuneInPresetTabController.currentPresetId = currentSong.title;
                    final UicSongItem song = currentSong;
                    // While isSuspended is set, the panel is left as it is. Otherwise only play,
                    // pause, stop and resume hide it, and any other status shows it.
                    if (!isSuspended) {
                        if (song.playStatus != null && ("play".equals(song.playStatus)
                            || "pause".equals(song.playStatus)  || "stop".equals(song.playStatus)
                            || "resume".equals(song.playStatus))) {
                            onPanelHidden();
                        } else {
                            onPanelShown();
                        }
                    }
                    final boolean isFollowed = song.followStatus == 1 ? true : false;
                    sendMiniPlayerLoading(!isFollowed);
                    likeOption.setEnabled(true);
                    bindSongInfo(song);
                    bindPlayerItem((PlayerItem)song);
                    WearableUtils.sendNowPlayingDataOnRequest();
                    // The speaker's queue is cleared before queue data is pushed to the wearable.
                    SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
                    WearableUtils.sendQueueDataOnRequest();
                }
                break;
            case 20003:
                if (!isSuspended) {
                    onPanelHidden();
                }
                updateVolumeVisibility();
                WearableUtils.sendSpeakerData("playStatus", "play");
                break;
            case 20004:
                updateVolumeVisibility();
                onPanelHidden();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;
            case 20014:
                // isSuspended is cleared here and in flushPendingRequest, and set only by case
                // 20018.
                isSuspended = false;
                onPanelHidden();
                break;
            case 20016:
                updateVolumeVisibility();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            case 20018:
                isSuspended = true;
                onPanelShown();
                break;
            case 20025:
                updateVolumeVisibility();
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case 20026:
                updateVolumeVisibility();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;
            case 20035:
                updateVolumeVisibility();
                onPanelHidden();
                break;
            case 20036:
                isFollowed = true;
                resetPlayerState();
                likeOption.setEnabled(true);
                showToastRes(R.string.added_following_list);
                break;
            case 20048:
                applyBottomMargin(R.string.loading_fail);
                updateVolumeVisibility();
                onPanelHidden();
                showLongToastRes(R.string.media_buffer_error_msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized void onErrorResponse(final int what, final Bundle response) {
        logMessage("manager -> view: received NG response (what = " + PlayerConstants.getCodeName(what) + "; response = " + response + ")");
        final String errorMessage = response.getString("error_message");
        final String errorCode = response.getString("error_code");
        switch (what) {
            case 10008:
                updateVolumeVisibility();
                showToast(errorCode);
                break;
            case 20001:
                resetState();
                applyBottomMargin(R.string.loading_fail);
                updateVolumeVisibility();
                onPanelHidden();
                disableView(getPlayButton());
                showToast(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            case 20003:
            case 20004:
            case 20006:
            case 20024:
                updateVolumeVisibility();
                onPanelHidden();
                showToast(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            case 20025:
                updateVolumeVisibility();
                break;
            case 20027:
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showLongToastRes(R.string.media_buffer_error_msg);
                }
                break;
            case 20035:
                resetState();
                applyBottomMargin(R.string.loading_fail);
                updateVolumeVisibility();
                onPanelHidden();
                disableView(getPlayButton());
                showToast(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            case 20036:
                likeOption.setEnabled(true);
                // Reverts the follow flag set in the click listener before the request was sent,
                // so the label matches the speaker again.
                isFollowed = !isFollowed;
                resetPlayerState();
                showToast(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            default:
                break;
        }
    }

    protected void bindSongInfo(UicSongItem song) {
        setTitle(song.title);
        setArtist(song.artist);
        setProgress(song.progress);
    }

    @Override
    protected void restorePendingRequest() {
        if (!TextUtils.isEmpty(playerUrl)) {
            // Sends the pending URL once and clears it. Unlike flushPendingRequest, it leaves
            // isSuspended as it is.
            messageSender.send(playerUrl);
            playerUrl = "";
        }
    }

    @Override
    public MusicSourceType getPlayerType() {
        return MusicSourceType.TUNE_IN;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.setting_list_icon_tunein;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.tune_in);
    }

    @Override
    protected void showTitle() {
        setSourceTitle(getTitle());
    }

    @Override
    public boolean isSeekSupported() {
        return false;
    }

    @Override
    protected void resetState() {
        // The follow option stays disabled until a new track response or onPanelHidden enables it
        // again.
        currentTrack = null;
        applyBottomMargin(R.string.loading_data);
        likeOption.setEnabled(false);
        currentSong = null;
    }

    /**
     * super.onPanelShown is not called. This override fully replaces the base behavior.
     */
    @Override
    public void onPanelShown() {
        // send a message after a sec or 2
        progressHandler.sendEmptyMessageDelayed(0, 2000);
        super.showPlayerTimeout(PROGRESS_DELAY_MS);
        disableView(getPlayButton());
        showVolumeController2(false);
    }

    @Override
    public void onPanelHidden() {
        // Removing the pending message first means the indicator never appears if the panel hides
        // within 2000 ms of being shown.
        progressHandler.removeMessages(0);
        super.onPanelHidden();
        getPlayPausePrevNextProgressBar().setVisibility(View.GONE);
        enableView(getPlayButton());
        enableView(getStopButton());
        showVolumeController2(true);
    }

    private void showVolumeController2(boolean showController) {
        // Enables or disables the follow option and its label together.
        likeOption.setEnabled(showController);
        likeText.setEnabled(showController);
    }

    /**
     * Sets isFollowed to the given flag and refreshes the label to match.
     */
    private void sendMiniPlayerLoading(boolean loading) {
        if (!loading) {
            isFollowed = false;
        } else {
            isFollowed = true;
        }
        resetPlayerState();
    }

    private void resetPlayerState() {
        if (isFollowed) {
            likeText.setText(R.string.tunein_followed_station);
        } else {
            likeText.setText(R.string.follow_this_station);
        }
    }

    private void applyBottomMargin(final int failMessageId) {
        setStatusText(failMessageId, -1, -1);
    }

    @Override
    protected void flushPendingRequest() {
        // Clearing isSuspended lets the next track response update the panel again.
        isSuspended = false;
        messageSender.send(playerUrl);
        playerUrl = "";
    }

    /**
     * Shows an information dialog; its OK action does nothing.
     */
    private void bindButtonListeners() {
        DialogFactory.newOneButtonDialog(context, context.getString(R.string.tunein_followed_station),
            context.getString(R.string.followed_station_message), R.string.ok,
            new OneButtonDialog.OneButtonListener() {

                @Override
                public void onAction() {
                }
            }).show();
    }

    private void logMessage(String message) {
        Logger.info(TAG, message, false);
    }

    @Override
    public void releaseListeners() {
        super.releaseListeners();
        // likeOption can be null when the layout lacks it, so the detach is guarded.
        if (likeOption != null) {
            likeOption.setOnClickListener(null);
        }
    }
}
