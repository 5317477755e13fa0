package com.samsung.roomspeaker.common.player.playback;

import android.content.Context;
import android.os.Bundle;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.ResultCallback;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.LocaleCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.Formatter;
import java.util.Locale;

/**
 * Represents basic player implementation.
 * 
 */
abstract class BasePlayer implements PlayerControls {

    /**
     * context and remote are set to null by release(); later sendCommand calls then do nothing.
     */
    protected Context context;
    protected ResultCallback callback;
    /**
     * NULL is only the field default; the constructor always replaces it.
     */
    protected MusicSourceType mode = MusicSourceType.NULL;
    private RemoteController remote;

    /**
     * Constructor
     * 
     * @param context Context.
     * @param remote Controller for speaker.
     * @param mode Player's supported source type.
     */
    public BasePlayer(Context context, RemoteController remote,
            MusicSourceType mode) {
        this.context = context;
        this.remote = remote;
        this.mode = mode;
    }

    /**
     * @return mode Playback mode.
     */
    public MusicSourceType getMode() {
        return mode;
    }

    /**
     * @param mode Playback mode.
     */
    public void setMode(MusicSourceType mode) {
        this.mode = mode;
    }

    /**
     * Sends command to speaker. If no arguments are passed "command" is used as
     * a value.
     * 
     * @param command Command.
     * @param arguments Command's arguments.
     */
    protected void sendCommand(String command, Object... arguments) {
        // Once release() has run, remote is null and commands are silently dropped.
        if (remote != null) {
            // With no arguments the command is sent verbatim, so a literal '%' is safe there. With
            // arguments it must be a valid format string, or Formatter throws
            // IllegalFormatException.
            if (arguments != null && arguments.length > 0) {
                Formatter formatter = new Formatter();
                command = formatter.format(command, arguments).toString();
                formatter.close();
            }
            remote.sendToCurrentSpeaker(command);
        }
    }

    /**
     * Sends command to speaker to change volume.
     * 
     * @param volume Volume to set to the speaker.
     */
    @Override
    public void setVolume(int volume) {
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance()
                .getConnectedSpeaker();
        if (connectedSpeaker != null) {
            // No-op when no speaker is connected. The value is passed to setVolume as a volume,
            // not a track index.
            SpeakerDataSetter.getInstance().setVolume(connectedSpeaker,
                    volume, true);
        }
    }

    /**
     * Sends command to speaker to enter or leave mute state.
     * 
     * @param isMuted true, if player can enter mute mode, otherwise false.
     */
    @Override
    public void setMuted(boolean isMuted) {
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance()
                .getConnectedSpeaker();
        if (connectedSpeaker != null) {
            // true maps to MuteStatus.ON and false to OFF; nothing is sent when no speaker is
            // connected.
            MuteStatus muteStatus = isMuted ? MuteStatus.ON : MuteStatus.OFF;
            SpeakerDataSetter.getInstance().setMute(connectedSpeaker,
                    muteStatus, true);
        }
    }

    /**
     * Dispatches event to callback.
     * 
     * @param code Event code.
     * @param extras Extra data associated with event.
     */
    protected void dispatchEvent(int code, Bundle extras) {
        // Codes of 0 or below, such as the -1 "no match" value, never reach the callback, and
        // neither does anything after release().
        if (code > 0 && callback != null) {
            callback.onResult(code, extras);
        }
    }

    /**
     * Sets callback.
     * 
     * @param callback {@link ResultCallback} Instance
     */
    @Override
    public void setPlaybackListener(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Dispatch CPM update event.
     * 
     * @param data {@link CpmData} Instance with data.
     */
    protected void handleCpmSuccess(CpmData data) {
        // Success still carries error_code and error_message, but player_response_status is true.
        onCpmUpdate(data, createErrorBundle(data));
    }

    /**
     * Dispatch CPM update event.
     * 
     * @param data {@link CpmData} Instance with data
     */
    protected void handleCpmError(CpmData data) {
        // The failure bundle sets player_response_status to false.
        onCpmReset(data, createFailureBundle(data));
    }

    /**
     * Dispatch UIC update event.
     * 
     * @param page {@link UicPage} Instance with data.
     */
    protected void handleUicSuccess(UicPage page) {
        Bundle extras = createSuccessBundle();
        // MusicPlayTime is answered here with code 10019 and never reaches onUicUpdate.
        if (MessageNames.matchesName(page, "MusicPlayTime")) {
            extras.putString("time_length", page.getTimeLength());
            extras.putString("current_play_time",
                    page.getPlayTime());
            // && binds tighter than ?:, so this is false unless both the speaker and its
            // now-playing state exist.
            extras.putBoolean("can_start_timer",
                    SpeakerList.getInstance().getConnectedSpeaker() != null
                            && SpeakerList.getInstance()
                            .getConnectedSpeaker().getNowPlaying() != null ? SpeakerList
                            .getInstance().getConnectedSpeaker()
                            .getNowPlaying().isPlaying() : false);
            dispatchEvent(10019, extras);
        } else {
            onUicUpdate(page, extras);
        }
    }

    /**
     * Dispatch UIC update event.
     * 
     * @param page {@link UicPage} Instance with data.
     */
    protected void handleUicError(UicPage page) {
        Bundle data = createFailureBundle(page);
        // Failed MusicPlayTime also sends 10019, but only with the failure flags and no time
        // fields.
        if (MessageNames.matchesName(page, "MusicPlayTime")) {
            dispatchEvent(10019, data);
        } else {
            onUicReset(page, data);
        }
    }

    /**
     * Requests current play time from speaker.
     */
    @Override
    public void requestCurrentPlayTime() {
        sendCommand("UIC?cmd=<name>GetCurrentPlayTime</name>");
    }

    /**
     * Dispatch UIC & CPM update event.
     * 
     * @param data {@link DataHolder} Instance with data.
     */
    @Override
    public void handleResponse(DataHolder data) {
        // A null response is ignored.
        if (data != null) {
            if (data.getSourceType() == SourceType.CPM) {
                CpmData cpm = (CpmData) data;
                if (RemoteProtocol.isOkResult(cpm)) {
                    handleCpmSuccess(cpm);
                } else {
                    handleCpmError(cpm);
                }
            } else {
                // Every non-CPM holder is cast to UicPage; any other subtype would throw
                // ClassCastException.
                UicPage uic = (UicPage) data;
                if (RemoteProtocol.isOkResult(data)) {
                    handleUicSuccess(uic);
                } else {
                    handleUicError(uic);
                }
            }
        }
    }

    /**
     * Helper method. Safe implementation to parse string to integer.
     * 
     * @param value Value to parse.
     * @return Parsed value, or 0 if it can't be parsed.
     */
    protected int parseIntSafe(String value) {
        // For example "12" gives 12, while "abc", null and "99999999999" (int overflow) all give
        // 0, the same as a real "0".
        int i = 0;
        try {
            i = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return i;
    }

    /**
     * Releases callback, controller and context.
     */
    @Override
    public void release() {
        // After this, callbacks, commands and context access all stop until a new player is built.
        setPlaybackListener((ResultCallback) null);
        remote = null;
        context = null;
    }

    /**
     * Checks if timer can be run.
     * 
     * @return True, if timer can be used, otherwise false.
     */
    protected boolean canStartTimer() {
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance()
                .getConnectedSpeaker();
        // Returns false when no speaker is connected or it has no now-playing state.
        return connectedSpeaker != null
                && connectedSpeaker.getNowPlaying() != null ? connectedSpeaker
                .getNowPlaying().isPlaying() : false;
    }

    /**
     * Checks if desired event matches with the one sent from speaker.
     * 
     * @param page {@link UicPage} Instance from speaker.
     * @param event Event name.
     * @return True, if event matches, otherwise false.
     */
    protected boolean isEvent(UicPage page, String event) {
        return MessageNames.matchesName(page, event);
    }

    /**
     * Sets current play status.
     * 
     * @param status New play status.
     */
    protected void setPlayStatus(PlayStatus status) {
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance()
                .getConnectedSpeaker();
        // The status is dropped when no speaker or now-playing state exists.
        if (connectedSpeaker != null
                && connectedSpeaker.getNowPlaying() != null) {
            connectedSpeaker.getNowPlaying().setPlayStatus(status);
        }
    }

    /**
     * Checks if ip is null or the same as speaker's ip.
     * 
     * @param ip IP address.
     * @return True, if ip is null or the same as speaker's ip, otherwise false.
     */
    protected boolean isLocalDevice(String ip) {
        // A null ip counts as local. The comparison uses the shared controller from MultiRoomUtil,
        // not the field cleared by release().
        return ip == null
                || ip.equals(MultiRoomUtil.getRemoteController()
                .getUuid());
    }

    /**
     * Prepares extra data for response.
     * 
     * @return Default and success extras data.
     */
    private Bundle createSuccessBundle() {
        Bundle extras = new Bundle();
        extras.putBoolean("player_response_status", true);
        return extras;
    }

    /**
     * Creates bundle with given error data and "success status".
     * 
     * @param data Error data.
     * @return Error extras data.
     */
    private Bundle createErrorBundle(DataHolder data) {
        Bundle extras = new Bundle();
        // Only player_response_status differs from createFailureBundle.
        extras.putBoolean("player_response_status", true);
        extras.putString("error_code", data.getErrorCode());
        extras.putString("error_message", data.getErrorMessage());
        return extras;
    }

    /**
     * Creates bundle with given error data and "fail status".
     * 
     * @param data Error data.
     * @return Error extras data.
     */
    private Bundle createFailureBundle(DataHolder data) {
        Bundle extras = new Bundle();
        extras.putBoolean("player_response_status", false);
        extras.putString("error_code", data.getErrorCode());
        extras.putString("error_message", data.getErrorMessage());
        return extras;
    }

    /**
     * Handles current playback status and notify callback.
     * 
     * @param data CpmData sent from speaker.
     * @param extras Extras data.
     */
    protected abstract void onCpmUpdate(CpmData data, Bundle extras);

    /**
     * Handles current playback status and notifies callback.
     * 
     * @param page UicPage sent from speaker.
     * @param extras Extras data.
     */
    protected abstract void onUicUpdate(UicPage page, Bundle extras);

    /**
     * Resets current player and notifies callback.
     * 
     * @param data CpmData sent from speaker.
     * @param extras Extras data.
     */
    protected abstract void onCpmReset(CpmData data, Bundle extras);

    /**
     * Resets current player and notifies callback.
     * 
     * @param page UicPage sent from speaker.
     * @param extras Extras data.
     */
    protected abstract void onUicReset(UicPage page, Bundle extras);

    /**
     * Sends select radio command and current locale to speaker.
     */
    @Override
    public void selectRadio() {
        // The radio selection is sent first, then the default locale through LocaleCommands.
        sendCommand("CPM?cmd=<name>SetSelectRadio</name>");
        LocaleCommands.sendLocaleToRemote(Locale.getDefault());
    }
}
