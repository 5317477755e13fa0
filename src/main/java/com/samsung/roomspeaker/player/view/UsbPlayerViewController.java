/*
 * Drives the full player view for a USB music source: it wires the play/pause, previous, next,
 * repeat and shuffle controls to UIC command strings sent to the current speaker, and updates the
 * view from player events and error replies. Control clicks call reset to disable the buttons
 * before a command goes out, and later events call release to enable them again unless noFile is
 * set. Speaker changes come in through onSpeakerDataChanged, which reruns bindButtonListeners to
 * read the playback connection state, query play status and repeat mode when connected, and
 * refresh RoomspeakerWidget. currentTrack, shuffleOn and noFile are the state these paths share.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionState;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.player.widgets.PlayerRepeatButton;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;
import com.samsung.roomspeaker3.R;

/**
 * Class controller for USB full player view.
 */
public class UsbPlayerViewController extends BasePlayerView implements SpeakerDataListener {

    /**
     * Log tag used by onSpeakerDataChanged; getClassTag builds its own tag from the class name
     * instead.
     */
    private String tag = "UsbPlayerViewController";

    /**
     * Holds the repeat mode shown to the user; sendRepeatMode reads the value to send from it, and
     * onPlayerEvent sets it from the mode the speaker reports.
     */
    PlayerRepeatButton repeatButton;

    /**
     * Set only by bindButtonListeners, true just for the NO_FILE state; while true, release leaves
     * play/pause, previous and next disabled.
     */
    boolean noFile = false;

    private UicSongItem songItem;

    private ImageButton shuffleButton;

    /**
     * Mirrors the shuffle icon; it is assigned only through setShuffleOn and the repeat-mode
     * branch of onPlayerEvent.
     */
    boolean shuffleOn = false;

    public UsbPlayerViewController(Context context, View root) {
        super(context, root);
        // Wiring runs from the constructor, so the root view must already contain the repeat and
        // shuffle buttons or the casts and listener calls fail.
        resetPlayerState();
    }

    protected void resetPlayerState() {
        setQueueButtonVisible(false);
        getProgressBar().reset();
        applyPrevNextNoThumbLayout();
        repeatButton = (PlayerRepeatButton) rootView
                .findViewById(R.id.player_repeat_btn);
        repeatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                sendRepeatMode();
            }
        });

        shuffleButton = (ImageButton) rootView
                .findViewById(R.id.player_shuffle_btn);

        OnClickListener controlClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.player_play_pause) {
                    // Each transport click first disables the controls via reset, so a second tap
                    // cannot be sent before an event calls release.
                    reset();
                    sendPlayPause(getPlayPauseToggle().isChecked());
                } else if (id == R.id.player_prev) {
                    reset();
                    sendTrickMode(false);
                } else if (id == R.id.player_next) {
                    reset();
                    sendTrickMode(true);
                }
                else if(id == R.id.player_shuffle_btn) {

                    // The value sent and the icon shown both depend on the current shuffleOn, so a
                    // tap asks the speaker for the opposite of what is displayed.
                    if (shuffleOn) {
                        // Send random mode
                        messageSender.setRepeat(2);
                        shuffleButton.setImageResource(R.drawable.music_player_ic_shuffle_off);
                    } else {
                        // Send random mode
                        messageSender.setRepeat(3);
                        shuffleButton.setImageResource(R.drawable.music_player_ic_shuffle_on);
                    }
                }

            }
        };
        getPlayPauseToggle().setOnClickListener(controlClickListener);
        getPrevButton().setOnClickListener(controlClickListener);
        getNextButton().setOnClickListener(controlClickListener);
        shuffleButton.setOnClickListener(controlClickListener);

        // On construction shuffleOn is still false, so the shuffle icon always starts in the off
        // state.
        setShuffleOn(shuffleOn);
        updateVolumeVisibility();
    }

    @Override
    public MusicSourceType getSourceType() {
        return MusicSourceType.USB;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected void setupLayoutSpecific() {
        inflateSecondaryView(R.layout.player_usb_option_menu_item);
    }

    /**
     * Get mode code. 0 - 'no options' mode, 1 - with EQ controller
     */
    @Override
    protected int getModeCode() {
        // The option button follows this code: with the EQ panel hidden the code is 0 and
        // updateVolumeVisibility hides the button.
        return isEqPanelVisible() ? 1 : 0;
    }

    @Override
    public void updateVolumeVisibility() {
        if (getModeCode() == 0) {
            getOptionButton().setVisibility(View.GONE);
        } else {
            getOptionButton().setVisibility(View.VISIBLE);
        }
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
        return "com.samsung.rsmainserver.broadcast_player_service_connected_usb";
    }

    @Override
    protected int getCurrentIndex() {
        return 0;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.usb);
    }

    @Override
    protected void refreshSourceTitle() {
        setSourceTitle(getSourceName());
    }

    @Override
    protected void onRestoreParcelable(Parcelable song) {
        // A null parcel still falls through to showLoading, release and bindButtonListeners, so
        // the controls and connection state are refreshed even when the track cannot be restored.
        currentTrack = (UicSongItem) song;
        if (currentTrack != null) {
            setSongArt(currentTrack.albumArtUrl);
            parseTimeToSeconds(String.valueOf(currentTrack.duration));
            messageSender.requestCurrentTime();

            setSongInfo(currentTrack);
            setPlayerState(currentTrack);

            WearableUtils.sendNowPlayingDataOnRequest();

        } else {
            showShortToast(R.string.cant_restore_player);
        }

        showLoading();
        release();
        bindButtonListeners();
    }

    @Override
    protected void onViewClicked(View v, int code) {
        int id = v.getId();
        if (id == R.id.player_prev) {
            reset();
            sendTrickMode(false);
        } else if (id == R.id.player_next) {
            reset();
            sendTrickMode(true);
        }
    }

    @Override
    protected void onPlayerEvent(int code, Bundle data) {
        switch (code) {

            case 10019: {
                try {
                    // Integer.parseInt throws NumberFormatException for a missing (null) or
                    // non-numeric string, so either bad field lands in the toast branch and no
                    // time is applied.
                    int current = Integer.parseInt(data.getString("current_play_time"));
                    int total = Integer.parseInt(data.getString("time_length"));
                    // With the timer allowed, progress runs from current up to the progress bar's
                    // maximum; otherwise total and current are set once and no timer is started.
                    if (data.getBoolean("can_start_timer")) {
                        updateTotalTime(total);
                        startProgressTimerRange(current, getProgressBar().getMax());
                    } else {
                        setTotalTime(total);
                        setProgress(current);
                    }
                    WearableUtils.sendSpeakerData("playTime",
                            data.getString("current_play_time"));
                } catch (NumberFormatException e) {
                    showShortToast(R.string.cant_obtain_current_playing_time);
                }
                break;
            }
            case 20001: {

                UicSongItem item = (UicSongItem) data.getParcelable("player_new_track");
                // A new track clears the no-music state before the track details are drawn.
                if (isNoMusic()) {
                    setNoMusic(false);
                }
                currentTrack = item;
                if (currentTrack != null) {
                    setSongArt(currentTrack.albumArtUrl);
                    parseTimeToSeconds(String.valueOf(currentTrack.duration));
                    messageSender.requestCurrentTime();

                    setSongInfo(currentTrack);
                    setPlayerState(currentTrack);
                    showLoading();
                }

                // The wearable is notified even when the event carried no track.
                WearableUtils.sendOtherSource(getCurrentSpeaker());

                break;
            }
            case 20008: {
                RepeatMode repeatMode = PlayerUtils
                        .parseRepeatMode(data.getString("repeat_mode"));
                // RANDOM is shown as shuffle on with repeat forced to OFF; any other mode turns
                // shuffle off and goes to the repeat button unchanged.
                if (repeatMode.equals(RepeatMode.RANDOM)) {
                    shuffleOn = true;
                    // Repeat always off if random on
                    repeatButton.setRepeatMode(RepeatMode.OFF);

                    setShuffleOn(shuffleOn);
                } else {
                    shuffleOn = false;
                    repeatButton.setRepeatMode(repeatMode);
                    setShuffleOn(shuffleOn);
                }
                SpeakerList.getInstance().getConnectedSpeaker().setConnected(true);

                break;
            }
            // started; falls through to the shared start handling
            case 20003: {
                WearableUtils.sendSpeakerData("playStatus", "play");
            }
            // Reached both directly and by fall-through from the case above, which adds only the
            // wearable play status; both enable the controls and start the progress timer.
            case 20016: {
                showLoading();
                release();
                startProgressTimer();
                break;
            }
            // paused
            case 20004: {
                // Unlike the started cases, the timer is stopped here, so progress freezes at its
                // current value.
                showLoading();
                release();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;
            }
            // stopped
            case 20005: {
                release();

                break;
            }

        }
    }

    @Override
    protected void handlePlayerMessage(int eventCode, Bundle data) {
        // The error text is resolved once before the switch and used by every branch that shows a
        // toast.
        String errorCode = data.getString("error_code");
        String errorText = CommonUtils.getRemoteErrorText(context, errorCode);
        switch (eventCode) {
            case 20001: {
                Logger.debug(
                        getClassTag(),
                        "onProcessNgResponse: PLAYER_NEW_TRACK_STARTED hideProgress()");
                // bindPlayerService clears currentTrack and sets a loading text, which the next
                // line immediately replaces with the failure text.
                bindPlayerService();
                setTrackInfoRes(R.string.loading_failed, -1, -1);
                stopProgressTimer();

                showLoading();

                WearableUtils.sendOtherSource(getCurrentSpeaker());

                break;
            }
            case 20004: {
                release();
                showLoading();
                showToastMessage(errorText);
                break;
            }
            case 20003: {
                release();
                showLoading();
                showToastMessage(errorText);
                stopProgressTimer();
                break;
            }
            case 20005: {
                release();
                break;
            }

            case 20008: {
                showToastMessage(errorText);
                break;
            }
        }
    }

    @Override
    protected void sendStartCommand() {
        // An empty or null URL sends nothing, so a start happens only after a new playerUrl has
        // been set.
        if (!TextUtils.isEmpty(playerUrl)) {
            setupPlayerState();
        }
    }

    @Override
    protected void bindPlayerService() {
        currentTrack = null;
        setTrackInfoRes(R.string.loading_data, -1, -1);
    }

    @Override
    protected void setupPlayerState() {
        // The timer is stopped before the start command so a running timer does not keep advancing
        // the bar for the previous track.
        stopProgressTimer();
        // The URL is cleared after sending, so sendStartCommand does nothing until a new URL is
        // set.
        messageSender.startRadio(playerUrl);
        playerUrl = "";
    }

    private void bindButtonListeners() {
        SpeakerInfo speaker = getCurrentSpeaker();
        // When the playback state is null none of the branches run, and neither the widget
        // callback nor the wearable update is sent.
        ConnectionState state = speaker.getPlaybackState();

        if (state != null) {
            switch (state) {
                case NONE:
                case CONNECTION_PENDING:
                    noFile = false;
                    break;
                // Only a connected USB source asks the speaker for its play status and repeat
                // mode, which return later through onPlayerEvent.
                case CONNECTED:
                    createServiceHandler();
                    requestRepeatMode();
                    updateWidgetState(false);
                    noFile = false;
                    break;
                case DISCONNECTED:
                    // A disconnected source shows the no-music state but, unlike NO_FILE, keeps
                    // noFile false so release can still enable the controls.
                    setNoMusic(true);
                    noFile = false;
                    break;
                case NO_FILE:
                    updateWidgetState(true);
                    noFile = true;
                    break;
                default:
                    break;
            }
            onSpeakerWidgetChanged(null);
            WearableUtils.sendOtherSource(speaker);
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker,
            SpeakerDataType dataType) {
        SpeakerInfo current = getCurrentSpeaker();
        // Mode and connection changes are handled only for the speaker this view controls; events
        // for other devices skip to the grouping check below.
        if (current != null && current.isSameDevice(speaker)) {
            Logger.debug(tag, "onSpeakerDataChanged() = " + dataType);
            switch (dataType) {

                case CHANGE_MODE:
                    // A mode change rebinds only when the speaker is now in USB mode; switching to
                    // another mode is left to the base class.
                    if (speaker.getModeType() == ModeType.USB) {
                        bindButtonListeners();
                        WearableUtils.sendOtherSource(current);
                    }
                    break;

                case CHANGE_CONNECTION_STATUS:
                    bindButtonListeners();
                    WearableUtils.sendOtherSource(current);
                    break;

                default:
                    break;
            }
        }

        // Grouping changes are handled for any speaker, because they can change the current
        // speaker's data and whether the EQ option is shown.
        if (dataType == SpeakerDataType.GROUPING_COMPLETED
                || dataType == SpeakerDataType.CHANGE_SPEAKER_UNIT_ADD
                || dataType == SpeakerDataType.UNGROUP_SPEAKER) {
            initSpeakerData();
            updateVolumeVisibility();
        }


        // The base class is always notified last, after this view has updated its own state.
        super.onSpeakerDataChanged(speaker, dataType);

    }

    @Override
    public void reset() {
        super.reset();
        // Runs after super.reset, so these three controls end up disabled whatever the base class
        // did to them.
        disableView(getPlayPauseToggle());
        disableView(getPrevButton());
        disableView(getNextButton());
    }

    @Override
    public void release() {
        show();
        // The view is shown in every case, but the transport controls are enabled only when the
        // source is not in the NO_FILE state.
        if (!noFile) {
            enableView(getPlayPauseToggle());
            enableView(getPrevButton());
            enableView(getNextButton());
        }
    }

    private void setShuffleOn(boolean on) {
        shuffleOn = on;

        if (shuffleOn) {
            // Shuffle On
            shuffleButton.setImageResource(R.drawable.music_player_ic_shuffle_on);
        } else {
            // Shuffle Off
            shuffleButton.setImageResource(R.drawable.music_player_ic_shuffle_off);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // USB
    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    private void createServiceHandler() {
        // Sends one GetPlayStatus query to the current speaker; no handler object is created here.
        String cmd = "UIC?cmd=<name>GetPlayStatus</name>";

        RemoteCommands.sendToCurrentSpeaker(cmd);
    }

    /**
     * Sends the USB play/pause playback control command.
     */
    private void sendPlayPause(boolean playing) {
        // playing is the toggle's checked state after the click, so a toggle that became checked
        // sends play and one that became unchecked sends pause.
        String action = playing ? "play" : "pause";
        RemoteCommands
                .sendFormattedSpeakerCommand(
                        "UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                        action);
    }

    private void sendTrickMode(boolean next) {
        String action = next ? "next" : "previous";
        RemoteCommands
                .sendFormattedSpeakerCommand(
                        "UIC?cmd=<pwron>on</pwron><name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>",
                        action);
    }

    private void requestRepeatMode() {
        RemoteCommands.sendToCurrentSpeaker("UIC?cmd=<name>GetUsbRepeatMode</name>");
    }

    private void sendRepeatMode() {
        // The value comes from the repeat button's current state at the moment of the click.
        RemoteCommands
                .sendFormattedSpeakerCommand(
                        "UIC?cmd=<name>SetUsbRepeatMode</name><p type=\"str\" name=\"repeatmode\" val=\"%s\"/>",
                        repeatButton.getValueStringToSend());
    }

    /**
     * The parameter shadows the noFile field; this method only changes control enablement and the
     * widget, and bindButtonListeners sets the field itself.
     */
    private void updateWidgetState(boolean noFile) {
        if (noFile) {
            disableView(getPrevButton());
            disableView(getNextButton());
            disableView(getPlayPauseToggle());
            // In the no-file case the widget gets an explicit false state; otherwise it is
            // refreshed from the current speaker's data.
            RoomspeakerWidget.updateSpeakerState(context, getCurrentSpeaker(),
                    false);
        } else {
            enableView(getPrevButton());
            enableView(getNextButton());
            enableView(getPlayPauseToggle());
            RoomspeakerWidget.updateSpeaker(context, getCurrentSpeaker());
        }
    }

    private void setSongArt(String url) {
        // The cover comes from the track URL, with the fixed USB case image set alongside it.
        setCoverThumb(url);
        setUsbImage(R.drawable.full_player_default_image_usb_case);
    }




    /**
     * Splits on colons into hours, minutes and seconds; a missing or unparsable part counts as 0,
     * and the seconds part may carry a fraction, which is cut off.
     */
    public int parseTimeToSeconds(String timeString) {

        // HH:MM:SS with optional fractional seconds
        String[] parts = timeString.split(":");

        int hours;
        int minutes;
        int seconds;

        try {
            hours = Integer.parseInt(parts[0]);
        } catch (Exception e) {
            hours = 0;
        }

        try {
            minutes = Integer.parseInt(parts[1]);
        } catch (Exception e) {
            minutes = 0;
        }

        try {
            seconds = (int) Double.parseDouble(parts[2]);
        } catch (Exception e) {
            seconds = 0;
        }

        // Example: "01:02:03.5" gives 3600 + 120 + 3 = 3723; "45" has no colons, so it is read as
        // 45 hours, 162000 seconds.
        return (hours * 60 * 60) + (minutes * 60) + seconds;

    }
}
