/*
 * Player view for a mix-based streaming source that mirrors speaker events in the on-screen
 * controls and sends skip, like, favorite and start requests through messageSender. Result events
 * reach onPlayerEvent and error events reach handlePlayerMessage. Both update the shared
 * currentTrack, playTime and liked/favorite flags and start or stop the progress timer. hide() and
 * show() bracket a pending request: hide disables the option buttons and schedules a delayed
 * loading spinner, and show cancels the spinner and enables the buttons again. Like and favorite
 * clicks flip the local flag at once and keep the buttons disabled until the matching result or
 * error event re-enables them.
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

class EightTracksOptionItem extends BasePlayerView {

    private TextView likeMixText;
    private TextView starText;
    private View starOption;
    private View likeMixOption;
    /**
     * Last known play position parsed from play_time strings; it seeds progress timer restarts and
     * is reset to 0 by event 20025.
     */
    private int playTime;
    /**
     * Mirrors the star option label; it changes only through the star click handler and
     * setToggleState.
     */
    private boolean favorite;
    /**
     * Mirrors the like-mix option label; it changes only through the like click handler and
     * setToggleState.
     */
    private boolean liked;
    /**
     * At most one info dialog is kept; showAboutMixDialog replaces it and release() dismisses it.
     */
    private BaseDialog aboutMixDialog;

    // Shows the loading view once loading takes longer than the delay passed in hide()
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(getClassTag(), "showProgress");
            // The spinner appears only while a sliding panel exists and is not collapsed;
            // otherwise the delayed message does nothing.
            if (getSlidingPanel() != null && getSlidingPanel().getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                getLoadingView().setVisibility(View.VISIBLE);
            }
        };
    };

    /**
     * Index values used by setToggleState; callers pass the literals 0 and 1, which match these
     * constants.
     */
    private static final int FAVORITE_INDEX = 0;
    private static final int LIKED_INDEX = 1;

    protected EightTracksOptionItem(Context context, View view) {
        super(context, view);
        // setupViews must run first, because bindPlayerService calls show() and setToggleState,
        // and those write to the option and text views found here.
        setupViews();
        bindPlayerService();
    }

    private void setupViews() {
        setProgressControllerVisible(false);
        hideView(getSongNameView());
        getProgressBar().reset();
        // The like-mix, star and about options all live in the secondary menu view inflated by
        // setupLayoutSpecific.
        likeMixOption = getSecondaryView().findViewById(R.id.player_like_mix_option);

        if (likeMixOption != null) {
            likeMixText = (TextView) getSecondaryView().findViewById(R.id.player_like_mix_text);
            likeMixOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    disableButtons();
                    // The flag flips before the speaker answers; event 20037 re-enables the
                    // buttons, and its error branch resets the flag from is_liked.
                    liked = !liked;
                    messageSender.setMixLiked(liked);
                    updateLikedText(liked);
                }
            });
        }
        starOption = getSecondaryView().findViewById(R.id.player_star_option);

        if (starOption != null) {
            starText = (TextView) getSecondaryView().findViewById(R.id.player_star_text);
            starOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
                    disableButtons();
                    // Same optimistic flip as the like option, but the answer arrives as event
                    // 20023, which updates the favorite index.
                    favorite = !favorite;
                    messageSender.setLikedState(favorite);
                    updateFavoriteText(favorite);
                }
            });
        }

        View aboutMixOption = getSecondaryView().findViewById(R.id.about_this_mix_option);
        if (aboutMixOption != null) {

            aboutMixOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissOptionDialog();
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
    protected int getModeCode() {
        // Mode 4 when the secondary layout contains the EQ option view, 3 when it does not.
        return createMiniPlayView() == null ? 3 : 4;
    }

    @Override
    protected int getIconResId() {
        return R.drawable.source_ic_8tracks;
    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_eight_track_option_menu_item);
    }

    @Override
    protected String getServiceAction() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_eight_tracks";
    }

    @Override
    protected void onRestoreParcelable(Parcelable track) {
        // A null parcelable is accepted; the view then skips the song fields but still requests
        // the current time and shows the controls.
        currentTrack = (UicSongItem) track;
        if (currentTrack != null) {
            updateSongInfo(currentTrack);
            setTotalTime(currentTrack.duration);
            setToggleState(1, currentTrack.liked);
            setToggleState(0, currentTrack.favorite);
            WearableUtils.sendNowPlayingDataOnRequest();
        }
        messageSender.requestCurrentTime();
        show();
        setPlayerState(currentTrack);
    }

    @Override
    protected void onViewClicked(View v, int id) {
        switch (id) {
        case R.id.player_next:
            // Loading text is shown and hide() schedules the spinner; the controls return when a
            // later event calls show().
            setTrackInfoRes(R.string.loading_data, -1, -1);
            hide();
            messageSender.skipToNext();
            break;
        }
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.eight_tracks);
    }

    @Override
    protected synchronized void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
        case 20001:
            // Only a track that differs in artist, title or album counts as new, so repeated
            // notifications for the same song leave the timer untouched.
            if (bundle.getParcelable("player_new_track") != null
                    && !isSameSong((UicSongItem) bundle.getParcelable("player_new_track"))) {
                // resetState() clears currentTrack, so it must run before the new track is assigned
                // below.
                bindPlayerService();
                UicSongItem track = bundle.getParcelable("player_new_track");
                stopProgressTimer();
                currentTrack = track;
                setTotalTime(currentTrack.duration);
                // The timer resumes from the last playTime rather than zero; event 20025 is what
                // resets it to 0 between tracks.
                startProgressTimerRange(playTime, currentTrack.duration);

                updateSongInfo(currentTrack);
                setToggleState(1, currentTrack.liked);
                setToggleState(0, currentTrack.favorite);
                setPlayerState(currentTrack);
                updateViewData();
                enableButtons();
                WearableUtils.sendNowPlayingDataOnRequest();
                // Casting null to List selects the List overload of setParcelables, clearing the
                // speaker's stored queue before queue data is sent.
                SpeakerList.getInstance().getConnectedSpeaker().setParcelables((List) null);
                WearableUtils.sendQueueDataOnRequest();
            }
            break;
        case 20014:
            if (bundle.getBoolean("can_start_timer")) {
                int time;
                try {
                    time = Integer.parseInt(bundle.getString("play_time"));
                } catch (NumberFormatException ex) {
                    // An unparsable or missing play_time starts the timer one unit behind the last
                    // position, e.g. playTime 42 gives 41.
                    time = playTime - 1;
                }
                startProgressTimerFrom(time);
            }
            show();
            break;
        case 20004:
            show();
            stopProgressTimer();
            show();
            break;
        case 20037:
            enableButtons();
            if (bundle.getBoolean("is_liked")) {
                showShortToast(R.string.added_to_liked);
            } else {
                showShortToast(R.string.removed_from_liked);
            }
            break;
        case 20023:
            enableButtons();
            if (bundle.getBoolean("is_liked")) {
                showShortToast(R.string.added_to_favorite_tracks);
            } else {
                showShortToast(R.string.removed_from_favorite_tracks);
            }
            break;
        case 20026:
            show();
            stopProgressTimer();
            WearableUtils.sendSpeakerData("playStatus", "pause");
            WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
            break;
        case 10019:
            try {
                // The raw string is stored on the now-playing item before parsing, so it is
                // written even when the parse below fails.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = bundle
                        .getString("current_play_time");
                // Integer.parseInt throws NumberFormatException for null too, so a missing
                // current_play_time also ends in the toast.
                playTime = Integer.parseInt(bundle.getString("current_play_time"));
                WearableUtils.sendSpeakerData("playTime", String.valueOf(playTime));
                // Without can_start_timer the bar is only moved to playTime and no timer runs.
                if (bundle.getBoolean("can_start_timer")) {
                    // The progress bar max serves as the total time; setCurrentSong and the
                    // new-track branch set it from currentTrack.totalTime.
                    startProgressTimerRange(playTime, getProgressBar().getMax());
                } else {
                    setProgress(playTime);
                }
            } catch (NumberFormatException ex) {
                showShortToast(R.string.cant_obtain_current_playing_time);
            }
            break;
        case 20025:
            // Resetting to 0 makes the next new-track event start its timer range from the
            // beginning.
            playTime = 0;
            WearableUtils.sendSpeakerData("playStatus", "stop");
            break;
        case 20016:
            show();
            stopProgressTimer();
            // The raw value is stored on the song item even when it is not numeric.
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getSongItem().playTime = bundle
                    .getString("play_time");
            // A missing or non-numeric play_time keeps the previous playTime for the restart.
            try {
                playTime = Integer.parseInt(bundle.getString("play_time"));
            } catch (NumberFormatException ex) {
                Logger.debug(getClassTag(), "invalid play_time");
            }
            startProgressTimerRange(playTime, getProgressBar().getMax());
            WearableUtils.sendSpeakerData("playStatus", "play");
            WearableUtils.sendSpeakerData("playTime", String.valueOf(playTime));
            break;
        case 20018:
            hide();
            break;
        case 20005:
            show();
            break;
        case 20003:
            stopProgressTimer();
            show();
            updateViewData();
            break;
        case 20048:
            show();
            setTrackInfoRes(R.string.loading_failed, -1, -1);
            showShortToast(R.string.media_buffer_error_msg);
            break;
        }
    }

    @Override
    protected synchronized void handlePlayerMessage(int event, Bundle bundle) {
        // Every error event first redraws the song fields from currentTrack, whatever the event
        // code.
        if (currentTrack != null) {
            updateSongInfo(currentTrack);
        }
        String msg = bundle.getString("error_message");
        String errorCode = bundle.getString("error_code");
        // The toast text for the error branches is built from the bundle's error message and error
        // code.
        String errorMessage = CommonUtils.getErrorText(context, msg, errorCode);
        switch (event) {
        case 20025:
            show();
            playTime = 0;
            break;
        case 20001:
            show();
            showShortToast(errorMessage);
            setTrackInfoRes(R.string.loading_failed, -1, -1);
            break;
        case 20023:
            enableButtons();
            // Restores the favorite flag to the value the speaker reports, undoing the flip made
            // by the star click.
            setToggleState(0, bundle.getBoolean("is_liked"));
            showShortToast(errorMessage);
            break;
        case 20003:
            show();
            stopProgressTimer();
            showShortToast(R.string.cant_play_this_track);
            break;
        case 20004:
            show();
            showShortToast(R.string.cant_pause_this_track);
            break;
        case 20035:
            stopProgressTimer();
            show();
            // Only error code 1035 shows the error text; any other code shows the controls without
            // a toast.
            if ("1035".equalsIgnoreCase(errorCode)) {
                showShortToast(errorMessage);
            } else {
                show();
            }
            break;
        case 20005:
            show();
            showShortToast(errorMessage);
            break;
        case 20037:
            enableButtons();
            // Restores the liked flag from is_liked, undoing the flip made by the like-mix click.
            setToggleState(1, bundle.getBoolean("is_liked"));
            showShortToast(errorMessage);
            break;
        case 20027 :
            // Only a media buffer error shows a toast for this event; other codes are ignored.
            if("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                showShortToast(R.string.media_buffer_error_msg);
            }
        }
    }

    @Override
    protected void bindPlayerService() {
        // Clearing currentTrack makes isSameSong return false, so the next new-track event is
        // always applied in full.
        currentTrack = null;
        show();
        // Resets the view to a blank loading state with zero time and both toggles off.
        setTrackInfoRes(R.string.loading_data, -1, -1);
        setTotalTime(0);
        setProgress(0);
        setToggleState(1, false);
        setToggleState(0, false);
    }

    @Override
    protected void setTrackInfoRes(int message, int startActionText, int endActionText) {
        super.setTrackInfoRes(message, startActionText, endActionText);
    }

    @Override
    protected void setupPlayerState() {
        // View data is refreshed before the start command so the controls are ready when playback
        // begins.
        updateViewData();
        sendStartCommand();
    }

    private boolean isSameSong(UicSongItem item) {
        // Case-insensitive match on artist, title and album; a null item or null currentTrack
        // counts as a different song. For example, "Song" and "SONG" match.
        return item != null
                && currentTrack != null && item.artistName.equalsIgnoreCase(currentTrack.artistName)
                && item.title.equalsIgnoreCase(currentTrack.title)
                && item.album.equalsIgnoreCase(currentTrack.album);
    }

    protected void updateSongInfo(UicSongItem track) {
        if (track != null) {
            // The mix name suffix is read from currentTrack while artist, album and duration come
            // from track.
            if (currentTrack.mixName != null) {
                // When mixName is null, the source title keeps whatever it showed before.
                setSourceTitle(getSourceName() + " / " + currentTrack.mixName);
            }
            setSongName(track.title);
            setArtist(track.artistName);
            setTotalTime(track.duration);
        } else {
            // A null track leaves the song fields unchanged and shows a toast instead.
            showShortToast(R.string.cant_update_song_info);
        }
    }

    private void setToggleState(int index, boolean value) {
        // Index 0 sets favorite and index 1 sets liked; any other index changes nothing.
        if (index == FAVORITE_INDEX) {
            this.favorite = value;
            updateFavoriteText(favorite);
        } else if (index == LIKED_INDEX) {
            this.liked = value;
            updateLikedText(liked);
        }
    }

    /**
     * The parameter carries the favorite flag; when it is true the label offers removal, otherwise
     * it offers adding.
     */
    private void updateFavoriteText(boolean liked) {
        if (liked) {
            starText.setText(R.string.remove_from_favorite_tracks);
        } else {
            starText.setText(R.string.add_to_favorite_tracks);
        }
    }

    private void updateLikedText(boolean liked) {
        // When liked is true the label offers removal from liked, otherwise adding.
        if (liked) {
            likeMixText.setText(R.string.remove_from_liked);
        } else {
            likeMixText.setText(R.string.add_to_liked);
        }
    }

    @Override
    public void hide() {
        // The loading view appears only if no response hides the controls within 2000 ms.
        // show() removes message 0, so a quick answer never shows the spinner.
        progressHandler.sendEmptyMessageDelayed(0, 2000L);
        super.hide();
        // Prev and next stay visible while the controls are hidden; show() hides them again.
        showView(getPrevButton());
        showView(getNextButton());
        // While controls are shown for a pending request, the like and star options stay disabled;
        // show() enables them again.
        setButtonsEnabled(false);
    }

    @Override
    public void show() {
        // Cancels the pending spinner message from hide(), so a response within 2000 ms never
        // shows it.
        progressHandler.removeMessages(0);
        super.show();
        getLoadingView().setVisibility(View.GONE);
        hideView(getPrevButton());
        hideView(getNextButton());
        // The repeat button is never shown for this source once show() runs.
        hideView(getRepeatButton());
        setButtonsEnabled(true);
        // Play/pause is enabled on every show(), whatever state it was in before.
        enableView(getPlayPauseToggle());
    }

    private void disableButtons() {
        setButtonsEnabled(false);
    }

    private void enableButtons() {
        setButtonsEnabled(true);
    }


    @Override
    protected void setTrackInfo(String title, String startActionText, String endActionText) {
        super.setTrackInfo(title, startActionText, endActionText);
    }

    @Override
    protected void sendStartCommand() {
        // TextUtils.isEmpty treats null and "" alike, so no start command is sent in either case.
        if (!TextUtils.isEmpty(playerUrl)) {
            // pendingTitle is consumed once; clearing it keeps a later setupPlayerState() from
            // starting the radio again.
            messageSender.startRadio(playerUrl);
            playerUrl = "";
        }
    }

    private void showAboutMixDialog() {
        if (currentTrack != null) {
            // Any open dialog is closed before a new one is built from the current track, so only
            // one is on screen.
            dismissAboutMixDialog();
            aboutMixDialog = new EightTracksInfoDialog(context, currentTrack);
            aboutMixDialog.show();
        } else {
            showShortToast(R.string.information_has_not_yet_received);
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
        // After the base release, the info dialog is closed and the like and star click listeners
        // are detached so those views no longer call into this item.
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
    protected View createMiniPlayView() {
        // Returns null when the secondary layout has no EQ option, which is what getModeCode
        // checks.
        return getSecondaryView().findViewById(R.id.player_eq_option);
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.EIGHT_TRACKS;
    }

    public boolean canShowOptions() {
        // This source always offers the options menu.
        return true;
    }

    private void setButtonsEnabled(boolean enabled) {
        // The text views are enabled together with their options, so each label's enabled state
        // follows its option.
        likeMixOption.setEnabled(enabled);
        starOption.setEnabled(enabled);
        likeMixText.setEnabled(enabled);
        starText.setEnabled(enabled);
    }
}
