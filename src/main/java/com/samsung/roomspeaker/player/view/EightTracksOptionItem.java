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
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.widgets.EightTracksInfoDialog;
import com.samsung.roomspeaker3.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

/**
 * Player view for the EIGHT_TRACKS source. It mirrors the favorite and liked flags into the two
 * option texts and drives the progress timer from player events.
 */
class EightTracksOptionItem extends BasePlayerView {

    private TextView likeMixText;
    private TextView starText;
    private View starOption;
    private View likeMixOption;
    private int playTime;
    private boolean favorite;
    private boolean liked;
    private BaseDialog aboutMixDialog;

    // Shows the loading view once loading takes longer than the delay passed in showControls()
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(getClassTag(), "showProgress");
            if (getSlidingPanel() != null && getSlidingPanel().getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                getLoadingView().setVisibility(View.VISIBLE);
            }
        };
    };

    private static final int FAVORITE_INDEX = 0;
    private static final int LIKED_INDEX = 1;

    protected EightTracksOptionItem(Context context, View view) {
        super(context, view);
        initViews();
        resetState();
    }

    private void initViews() {
        setProgressVisible(false);
        setTitleVisible(false);
        getProgressBar().reset();
        bindBaseViews();
        likeMixOption = getRootView().findViewById(R.id.player_like_mix_option);

        if (likeMixOption != null) {
            likeMixText = (TextView) getRootView().findViewById(R.id.player_like_mix_text);
            likeMixOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onUserInteraction();
                    // Buttons stay disabled until the matching player event or error re-enables
                    // them. The flag and text flip before any reply arrives.
                    disableButtons();
                    liked = !liked;
                    playbackCommands.setFavorite(liked);
                    updateLikedText(liked);
                }
            });
        }
        starOption = getRootView().findViewById(R.id.player_star_option);

        if (starOption != null) {
            starText = (TextView) getRootView().findViewById(R.id.player_star_text);
            starOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onUserInteraction();
                    disableButtons();
                    favorite = !favorite;
                    playbackCommands.setLikedState(favorite);
                    updateFavoriteText(favorite);
                }
            });
        }

        View aboutMixOption = getRootView().findViewById(R.id.about_this_mix_option);
        if (aboutMixOption != null) {

            aboutMixOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onUserInteraction();
                    showAboutMixDialog();
                }
            });
        }
    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected int getSpanCount() {
        // One extra span is reserved when a queue is available: 3 without, 4 with.
        return !isQueueAvailable() ? 3 : 4;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.source_ic_8tracks;
    }

    @Override
    protected void addMenuItemLayout() {
        setMenuItemLayout(R.layout.player_eight_track_option_menu_item);
    }

    @Override
    protected String getBroadcastAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_eight_tracks";
    }

    @Override
    protected void setCurrentSong(Parcelable track) {
        // A null track is allowed: song info and toggles are skipped, but the current time is
        // still requested and the controls hidden.
        currentSong = (UicSongItem) track;
        if (currentSong != null) {
            updateSongInfo(currentSong);
            setProgressMax(currentSong.totalTime);
            setToggleState(1, currentSong.liked);
            setToggleState(0, currentSong.favorite);
            WearableUtils.sendNowPlayingDataOnRequest();
        }
        playbackCommands.requestCurrentTime();
        hideControls();
        notifyItemChanged(currentSong);
    }

    @Override
    protected void onItemClick(View v, int id) {
        switch (id) {
        case R.id.player_next:
            showMessage(R.string.loading_data, -1, -1);
            showControls();
            playbackCommands.skipToNext();
            break;
        }
    }

    @Override
    protected void updateTitle() {
        setTitle(getTitle());
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.eight_tracks);
    }

    @Override
    protected synchronized void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
        case 20001:
            // Tracks count as the same when artist, title and album match ignoring case. A
            // repeated announcement of the same track leaves the timer and toggles untouched.
            if (!isSameSong((UicSongItem) bundle.getParcelable("player_new_track"))) {
                // resetState() clears currentSong, so it must run before the new track is assigned
                // below.
                resetState();
                UicSongItem track = bundle.getParcelable("player_new_track");
                stopTimer();
                currentSong = track;
                setProgressMax(currentSong.totalTime);
                startTimer(playTime, currentSong.totalTime);

                updateSongInfo(currentSong);
                setToggleState(1, currentSong.liked);
                setToggleState(0, currentSong.favorite);
                notifyItemChanged(currentSong);
                enableButtons();
                WearableUtils.sendNowPlayingDataOnRequest();
                // The connected speaker's queue is set to null before queue data is sent to the
                // wearable.
                SpeakerList.getInstance().getConnectedSpeaker().setQueue((List) null);
                WearableUtils.sendQueueDataOnRequest();
            }
            break;
        case 20014:
            if (bundle.getBoolean("can_start_timer")) {
                int time;
                try {
                    // Integer.parseInt throws NumberFormatException for null as well as
                    // non-numeric text. Either way the timer resumes one second before the stored
                    // playTime, e.g. 42 gives 41.
                    time = Integer.parseInt(bundle.getString("play_time"));
                } catch (NumberFormatException ex) {
                    time = playTime - 1;
                }
                resumeTimer(time);
            }
            hideControls();
            break;
        case 20004:
            cancelPendingUpdate();
            stopTimer();
            hideControls();
            break;
        case 20037:
            enableButtons();
            if (bundle.getBoolean("is_liked")) {
                showToast(R.string.added_to_liked);
            } else {
                showToast(R.string.removed_from_liked);
            }
            break;
        case 20023:
            enableButtons();
            if (bundle.getBoolean("is_liked")) {
                showToast(R.string.added_to_favorite_tracks);
            } else {
                showToast(R.string.removed_from_favorite_tracks);
            }
            break;
        case 20026:
            cancelPendingUpdate();
            stopTimer();
            WearableUtils.sendSpeakerData("playStatus", "pause");
            WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
            break;
        case 10019:
            try {
                // The raw string is stored on now-playing before parsing. When parsing fails, that
                // field keeps the raw value while playTime keeps its previous number.
                SpeakerList.getInstance().getConnectedSpeaker().getPlayer().getNowPlaying().playTime = bundle
                        .getString("current_play_time");
                playTime = Integer.parseInt(bundle.getString("current_play_time"));
                WearableUtils.sendSpeakerData("playTime", String.valueOf(playTime));
                if (bundle.getBoolean("can_start_timer")) {
                    // The progress bar max serves as the total time; setCurrentSong and the
                    // new-track branch set it from currentSong.totalTime.
                    startTimer(playTime, getProgressBar().getMax());
                } else {
                    updateProgress(playTime);
                }
            } catch (NumberFormatException ex) {
                showToast(R.string.cant_obtain_current_playing_time);
            }
            break;
        case 20025:
            // playTime goes back to 0 so the next timer start begins from the track start.
            playTime = 0;
            WearableUtils.sendSpeakerData("playStatus", "stop");
            break;
        case 20016:
            hideControls();
            stopTimer();
            SpeakerList.getInstance().getConnectedSpeaker().getPlayer().getNowPlaying().playTime = bundle
                    .getString("play_time");
            // Unlike the branch above, a non-numeric play_time is not caught here and leaves the
            // method after the timer has already stopped.
            playTime = Integer.parseInt(bundle.getString("play_time"));
            startTimer(playTime, getProgressBar().getMax());
            WearableUtils.sendSpeakerData("playStatus", "play");
            WearableUtils.sendSpeakerData("playTime", String.valueOf(playTime));
            break;
        case 20018:
            showControls();
            break;
        case 20005:
            hideControls();
            break;
        case 20003:
            stopTimer();
            hideControls();
            showPlayingState();
            break;
        case 20048:
            hideControls();
            showMessage(R.string.loading_failed, -1, -1);
            showErrorMessage(R.string.media_buffer_error_msg);
            break;
        }
    }

    @Override
    protected synchronized void onPlayerError(int event, Bundle bundle) {
        if (currentSong != null) {
            updateSongInfo(currentSong);
        }
        String msg = bundle.getString("error_message");
        String errorCode = bundle.getString("error_code");
        String errorMessage = CommonUtils.getErrorText(context, msg, errorCode);
        switch (event) {
        case 20025:
            cancelPendingUpdate();
            playTime = 0;
            break;
        case 20001:
            hideControls();
            showError(errorMessage);
            showMessage(R.string.loading_failed, -1, -1);
            break;
        case 20023:
            enableButtons();
            // On failure the state reported in the bundle replaces the toggle the click handler
            // flipped before the command was sent.
            setToggleState(0, bundle.getBoolean("is_liked"));
            showError(errorMessage);
            break;
        case 20003:
            hideControls();
            stopTimer();
            showToast(R.string.cant_play_this_track);
            break;
        case 20004:
            hideControls();
            showToast(R.string.cant_pause_this_track);
            break;
        case 20035:
            stopTimer();
            hideControls();
            // Only error code 1035, compared ignoring case, is shown to the user; any other code
            // just cancels the pending update.
            if ("1035".equalsIgnoreCase(errorCode)) {
                showError(errorMessage);
            } else {
                cancelPendingUpdate();
            }
            break;
        case 20005:
            hideControls();
            showError(errorMessage);
            break;
        case 20037:
            enableButtons();
            // Same as above for the liked toggle; buttons are re-enabled in both the success and
            // error paths.
            setToggleState(1, bundle.getBoolean("is_liked"));
            showError(errorMessage);
            break;
        case 20027 :
            if("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                showErrorMessage(R.string.media_buffer_error_msg);
            }
        }
    }

    @Override
    protected void resetState() {
        currentSong = null;
        cancelPendingUpdate();
        // The max is zeroed before progress so a progress of 0 stays within range.
        showMessage(R.string.loading_data, -1 ,-1);
        setProgressMax(0);
        updateProgress(0);
        setToggleState(1, false);
        setToggleState(0, false);
    }

    @Override
    protected void showMessage(int message, int startActionText, int endActionText) {
        super.showMessage(message, startActionText, endActionText);
    }

    @Override
    protected void refreshState() {
        updateControlsState();
        flushPendingTitle();
    }

    private boolean isSameSong(UicSongItem item) {
        return item != null
                && currentSong != null && item.artistName.equalsIgnoreCase(currentSong.artist)
                && item.title.equalsIgnoreCase(currentSong.title)
                && item.album.equalsIgnoreCase(currentSong.album);
    }

    protected void updateSongInfo(UicSongItem track) {
        if (track != null) {
            // The mix name suffix is read from currentSong while artist, album and duration come
            // from track.
            if (currentSong.mixName != null) {
                setTitle(getTitle() + " / " + currentSong.mixName);
            }
            setArtist(track.artistName);
            setAlbum(track.album);
            setDuration(track.duration);
        } else {
            showToast(R.string.cant_update_song_info);
        }
    }

    /**
     * Index 0 is FAVORITE_INDEX and 1 is LIKED_INDEX; callers pass these as literals. Any other
     * index is ignored.
     */
    private void setToggleState(int index, boolean value) {
        if (index == FAVORITE_INDEX) {
            this.favorite = value;
            updateFavoriteText(favorite);
        } else if (index == LIKED_INDEX) {
            this.liked = value;
            updateLikedText(liked);
        }
    }

    /**
     * The parameter holds the favorite flag despite its name.
     */
    private void updateFavoriteText(boolean liked) {
        if (liked) {
            starText.setText(R.string.remove_from_favorite_tracks);
        } else {
            starText.setText(R.string.add_to_favorite_tracks);
        }
    }

    private void updateLikedText(boolean liked) {
        if (liked) {
            likeMixText.setText(R.string.remove_from_liked);
        } else {
            likeMixText.setText(R.string.add_to_liked);
        }
    }

    @Override
    public void showControls() {
        // The loading view appears only if no response hides the controls within 2000 ms.
        // hideControls() removes message 0, so a quick answer never shows the spinner.
        progressHandler.sendEmptyMessageDelayed(0, 2000L);
        super.showControls();
        showView(getPrevButton());
        showView(getNextButton());
        // While controls are shown for a pending request, the like and star options stay disabled;
        // hideControls() enables them again.
        setButtonsEnabled(false);
    }

    @Override
    public void hideControls() {
        // Drop the delayed message before hiding the loading view, otherwise a late message could
        // make it visible again after the controls are hidden.
        progressHandler.removeMessages(0);
        super.hideControls();
        getLoadingView().setVisibility(View.GONE);
        hideView(getPrevButton());
        hideView(getNextButton());
        hideView(getRepeatButton());
        setButtonsEnabled(true);
    }

    private void disableButtons() {
        setButtonsEnabled(false);
    }

    private void enableButtons() {
        setButtonsEnabled(true);
    }


    @Override
    protected void showMessage(String title, String startActionText, String endActionText) {
        super.showMessage(title, startActionText, endActionText);
    }

    @Override
    protected void flushPendingTitle() {
        if (!TextUtils.isEmpty(pendingTitle)) {
            // pendingTitle is consumed once; clearing it keeps a later refreshState() from
            // starting the radio again.
            playbackCommands.startRadio(pendingTitle);
            pendingTitle = "";
        }
    }

    private void showAboutMixDialog() {
        if (currentSong != null) {
            // Any open dialog is dismissed first, so at most one is referenced by aboutMixDialog.
            dismissAboutMixDialog();
            aboutMixDialog = new EightTracksInfoDialog(context, currentSong);
            aboutMixDialog.show();
        } else {
            showToast(R.string.information_has_not_yet_received);
        }
    }

    private void dismissAboutMixDialog() {
        if (aboutMixDialog != null) {
            aboutMixDialog.dismiss();
            aboutMixDialog = null;
        }
    }

    @Override
    public void release() {
        // Dismisses the info dialog and detaches the like and star listeners so the views no
        // longer call back into this object.
        super.release();
        dismissAboutMixDialog();
        if (likeMixOption != null) {
            likeMixOption.setOnClickListener(null);
        }
        if (starOption != null) {
            starOption.setOnClickListener(null);
        }
    }

    @Override
    protected View getEqOptionView() {
        return getRootView().findViewById(R.id.player_eq_option);
    }

    @Override
    public MusicSourceType getType() {
        return MusicSourceType.EIGHT_TRACKS;
    }

    @Override
    public boolean canShowOptions() {
        return true;
    }

    /**
     * Assumes all four views were found in the layout; this method does no null checks.
     */
    private void setButtonsEnabled(boolean enabled) {
        likeMixOption.setEnabled(enabled);
        starOption.setEnabled(enabled);
        likeMixText.setEnabled(enabled);
        starText.setEnabled(enabled);
    }
}
