/*
 * Drives the player screen for a radio-style source that has no seek, queue or shuffle and repeat,
 * only play/pause and a follow option for the station. Success and error responses arrive as
 * integer codes through onPlayerEvent and handlePlayerMessage and update currentSong, the labels,
 * control state and wearable data. Title changes from the TuneInPlayer callback can reset the
 * follow state. hide() does not hide controls at once: it posts a delayed message that reveals a
 * progress bar, starts showPlayerTimeout, and disables play/pause and follow, while show() cancels
 * that message. isSuspended, set by case 20018, stops new-track and play responses from changing
 * visibility until case 20014 or setupPlayerState clears it.
 */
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

public class BaseRadioPlayerView extends BasePlayerView implements TuneInPlayer {
    protected TextView likeText;
    protected View likeOption;

    /**
     * 2 × 60 × 1000 = 120000 ms, which hide() passes to showPlayerTimeout on each call.
     */
    private static final int PROGRESS_DELAY_MS = 2 * 60 * 1000;
    /**
     * Tag used only by logMessage; other logging uses getClassTag().
     */
    private static final String TAG = "TuneInPlayerViewController";
    /**
     * Latest track from a restore or a new-track response; bindPlayerService sets it to null, and
     * onTrackChanged then compares against the connected speaker's now-playing item.
     */
    private UicSongItem currentSong;
    /**
     * Drives the follow label; updateFollowLabel must run after each change for the text to match.
     */
    private boolean isFollowed;
    private boolean isSuspended;
    /**
     * hide() posts message 0 with a 2000 ms delay and show() removes it, so the progress bar
     * appears only if show() does not follow within two seconds.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug(getClassTag(), "showProgress");
            // progress is shown unless the panel is collapsed
            if (getSlidingPanel() != null && getSlidingPanel().getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                getPlayPausePrevNextProgressBar().setVisibility(View.VISIBLE);
            }
        };
    };

    public BaseRadioPlayerView(Context context, View view) {
        super(context, view);
        setStoppable(true);
        this.setTotalTime(-1);
    }

    ////////////////////////////////
    // View
    ///////////////////////////////
    @Override
    protected void initViews() {
        super.initViews();
        // Shuffle, repeat and the progress controller are hidden, since only play/pause is
        // offered. likeOption stays null when the secondary layout has no follow row.
        applyPlayPauseLayout();
        setShuffleRepeatVisible(false);
        setShuffleRepeatVisible(false);
        setProgressControllerVisible(false);
        likeOption = getSecondaryView().findViewById(R.id.player_like_option);
        if (likeOption != null) {
            likeText = (TextView)likeOption.findViewById(R.id.player_like_text);
            likeOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    // Only following is sent from here; tapping an already-followed station opens
                    // an info dialog and sends nothing.
                    if (!isFollowed) {
                        // isFollowed is set before any reply arrives. Case 20036 in
                        // handlePlayerMessage flips it back if the request fails.
                        isFollowed = !isFollowed;
                        messageSender.setPresetSaved(isFollowed);
                        updateFollowLabel();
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
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_tunein_option_menu_item);
    }

    @Override
    protected int getModeCode() {
        // Returns 1 while the EQ panel is hidden and 2 while it is shown.
        return !isEqPanelVisible() ? 1 : 2;
    }

    @Override
    protected View createMiniPlayView() {
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    ////////////////////////////////
    // Events
    ///////////////////////////////

    @Override
    public void onTimeChanged(final int currentPlayed, final int totalDuration) {
        // Not supported. Unable to do seek in TuneIn
    }

    @Override
    protected void onViewClicked(View view, int id) {
    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_tunein";
    }

    @Override
    public void onTrackChanged(final String title, final String subtitle) {
        // Only when both the title and subtitle equal the stored ones does it set the speaker's
        // followStatus to 1, show the station as not followed and enable the follow option; any
        // difference leaves everything unchanged.
        final SpeakerInfo currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        final String oldTitle;
        final String oldSubtitle;
        if (currentSong != null) {
            oldTitle = currentSong.title;
            oldSubtitle = currentSong.artistName;
        } else {
            oldTitle = currentSpeaker.getNowPlaying().getSongItem().getTitle();
            oldSubtitle = currentSpeaker.getNowPlaying().getSongItem().artistName;
        }
        if (CommonUtils.equalsNullSafe(oldTitle, title) &&
            CommonUtils.equalsNullSafe(oldSubtitle, subtitle)) {
            currentSpeaker.getNowPlaying().getSongItem().followStatus = 1;
            setFollowed(false);
            likeOption.setEnabled(true);
        }
    }

    @Override
    protected void onRestoreParcelable(Parcelable parcelable) {
        // Expects a non-null UicSongItem, since its fields are read straight away. A followStatus
        // of 0 means followed here; case 20001 maps statuses the same way for 0 and 1: 0 gives
        // followed, 1 gives not followed.
        currentSong = (UicSongItem)parcelable;
        bindSongInfo(currentSong);
        WearableUtils.sendNowPlayingDataOnRequest();
        final boolean isFollowed = currentSong.followStatus == 0 ? true : false;
        TuneInPresetTabController.currentPresetName = currentSong.mediaId;
        TuneInPresetTabController.currentPresetId = currentSong.title;
        setFollowed(isFollowed);
        show();
    }

    ////////////////////////////////
    // Handlers
    ///////////////////////////////
    @Override
    protected synchronized void onPlayerEvent(final int what, final Bundle response) {
        // Logs each success response with its code name; codes without a case are only logged.
        logMessage("manager -> view: received OK response (what = " + PlayerConstants.getCodeName(what) + "; response = " + response + ")");
        switch (what) {
            case 20001:
                UicSongItem track = (UicSongItem)response.getParcelable("player_new_track");
                // An error_code of "71" alongside a new track skips the whole update, the same as
                // a null track.
                boolean idleForced = "71".equals(response.getString("error_code"));;
                if (track != null && !idleForced) {
                    // bindPlayerService clears currentSong and disables the follow option first;
                    // the new track is assigned and the option enabled again below.
                    bindPlayerService();
                    updateVolumeVisibility();
                    currentSong = track;
                    TuneInPresetTabController.currentPresetName = currentSong.mediaId;
                    TuneInPresetTabController.currentPresetId = currentSong.title;
                    final UicSongItem song = currentSong;
                    if (!isSuspended) {
                        // Only play, pause, stop and resume statuses show the controls; a null or
                        // other status hides them, which also posts the delayed progress message.
                        if (song.playStatus != null && ("play".equals(song.playStatus)
                            || "pause".equals(song.playStatus)  || "stop".equals(song.playStatus)
                            || "resume".equals(song.playStatus))) {
                            show();
                        } else {
                            hide();
                        }
                    }
                    final boolean isFollowed = song.followStatus == 1 ? true : false;
                    setFollowed(!isFollowed);
                    likeOption.setEnabled(true);
                    bindSongInfo(song);
                    setPlayerState(song);
                    WearableUtils.sendNowPlayingDataOnRequest();
                    // With no queue for a station, the speaker's list is cleared before the
                    // wearable is sent queue data.
                    SpeakerList.getInstance().getConnectedSpeaker().setParcelables(null);
                    WearableUtils.sendQueueDataOnRequest();
                }
                break;
            case 20003:
                if (!isSuspended) {
                    show();
                }
                updateViewData();
                updateVolumeVisibility();
                WearableUtils.sendSpeakerData("playStatus", "play");
                break;
            case 20004:
                updateViewData();
                updateVolumeVisibility();
                show();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;
            case 20014:
                // isSuspended is cleared here and in setupPlayerState, and set only by case
                // 20018.
                isSuspended = false;
                show();
                break;
            case 20016:
                updateVolumeVisibility();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            case 20018:
                // Marks the view suspended, so cases 20001 and 20003 stop changing visibility
                // until case 20014.
                isSuspended = true;
                hide();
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
                show();
                break;
            case 20036:
                // Confirms the follow request; the flag is set true whatever the click set it to.
                isFollowed = true;
                updateFollowLabel();
                likeOption.setEnabled(true);
                showShortToast(R.string.added_following_list);
                break;
            case 20048:
                // applyBottomMargin only sets the track-info text to this string resource.
                applyBottomMargin(R.string.loading_fail);
                updateVolumeVisibility();
                show();
                showLongToast(R.string.media_buffer_error_msg);
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized void handlePlayerMessage(final int what, final Bundle response) {
        // Logs each error response with its code name; most cases then show an error text built
        // from error_message and error_code.
        logMessage("manager -> view: received NG response (what = " + PlayerConstants.getCodeName(what) + "; response = " + response + ")");
        final String errorMessage = response.getString("error_message");
        final String errorCode = response.getString("error_code");
        switch (what) {
            case 10008:
                updateVolumeVisibility();
                showToastMessage(errorCode);
                break;
            case 20001:
                bindPlayerService();
                applyBottomMargin(R.string.loading_fail);
                updateVolumeVisibility();
                show();
                // The toggle is disabled after show() enabled it, so this order matters: a later
                // show() turns play/pause back on.
                disableView(getPlayPauseToggle());
                showToastMessage(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            case 20003:
            case 20004:
            case 20006:
            case 20024:
                updateVolumeVisibility();
                show();
                showToastMessage(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            case 20025:
                updateVolumeVisibility();
                break;
            case 20027:
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showLongToast(R.string.media_buffer_error_msg);
                }
                break;
            case 20035:
                bindPlayerService();
                applyBottomMargin(R.string.loading_fail);
                updateVolumeVisibility();
                show();
                disableView(getPlayPauseToggle());
                showToastMessage(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            case 20036:
                likeOption.setEnabled(true);
                // Reverses the flip made by the follow click, so the label returns to its state
                // before the tap.
                isFollowed = !isFollowed;
                updateFollowLabel();
                showToastMessage(CommonUtils.getErrorText(context, errorMessage, errorCode));
                break;
            default:
                break;
        }
    }

    protected void bindSongInfo(UicSongItem song) {
        // Requires a non-null song; writes its title, artist and progress value to the view.
        setSongName(song.title);
        setArtist(song.artistName);
        setProgress(song.progress);
    }

    @Override
    protected void sendStartCommand() {
        if (!TextUtils.isEmpty(playerUrl)) {
            // Sends the pending URL once and clears it. Unlike setupPlayerState, it leaves
            // isSuspended as it is.
            messageSender.startRadio(playerUrl);
            playerUrl = "";
        }
    }

    @Override
    protected int getCurrentIndex() {
        return 0;
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.TUNE_IN;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.setting_list_icon_tunein;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.tune_in);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    public boolean isSeekSupported() {
        return false;
    }

    @Override
    protected void bindPlayerService() {
        // The follow option stays disabled until a new track response or show() enables it
        // again.
        currentTrack = null;
        applyBottomMargin(R.string.loading_data);
        likeOption.setEnabled(false);
        currentSong = null;
    }

    /**
     * super.hide is not called. This override fully replaces the base behavior.
     */
    @Override
    public void hide() {
        // send a message after a sec or 2
        progressHandler.sendEmptyMessageDelayed(0, 2000);
        // The progress message fires after 2000 ms; showPlayerTimeout is given the two-minute
        // delay.
        super.showPlayerTimeout(PROGRESS_DELAY_MS);
        disableView(getPlayPauseToggle());
        setFollowOptionEnabled(false);
    }

    @Override
    public void show() {
        // Cancels a pending progress message from hide() before the base show, then hides the
        // progress bar and re-enables play/pause and the follow option.
        progressHandler.removeMessages(0);
        super.show();
        getPlayPausePrevNextProgressBar().setVisibility(View.GONE);
        enableView(getPlayPauseToggle());
        enableView(getPlayPauseToggle());
        setFollowOptionEnabled(true);
    }

    private void setFollowOptionEnabled(boolean showController) {
        // The follow row and its text label are always enabled or disabled together.
        likeOption.setEnabled(showController);
        likeText.setEnabled(showController);
    }

    private void setFollowed(boolean followed) {
        // Stores the flag and refreshes the label in one step; other direct writes to isFollowed
        // call updateFollowLabel themselves.
        if (!followed) {
            isFollowed = false;
        } else {
            isFollowed = true;
        }
        updateFollowLabel();
    }

    private void updateFollowLabel() {
        if (isFollowed) {
            likeText.setText(R.string.tunein_followed_station);
        } else {
            likeText.setText(R.string.follow_this_station);
        }
    }

    private void applyBottomMargin(final int failMessageId) {
        // Passes the string resource to setTrackInfoRes with -1 for both other arguments and does
        // nothing else.
        setTrackInfoRes(failMessageId, -1, -1);
    }

    @Override
    protected void setupPlayerState() {
        // Unlike sendStartCommand, it sends the start request without checking playerUrl for
        // emptiness, and it clears isSuspended so later responses can change visibility again.
        isSuspended = false;
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    private void bindButtonListeners() {
        // Shows a one-button notice that the station is already followed; its action callback is
        // empty.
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
    public void hideSelf() {
        // Removes the follow click listener after the base hideSelf, so taps no longer send follow
        // requests.
        super.hideSelf();
        if (likeOption != null) {
            likeOption.setOnClickListener(null);
        }
    }
}
