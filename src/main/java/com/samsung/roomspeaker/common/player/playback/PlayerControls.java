package com.samsung.roomspeaker.common.player.playback;

import com.samsung.roomspeaker.common.player.model.ResultCallback;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;

/**
 * Commands shared by every player PlayerFactory builds. An implementation may leave some empty, as
 * PandoraPlayer does for skipToPrevious, setShuffleEnabled and setRepeatMode.
 */
public interface PlayerControls {

    void setPlaybackListener(ResultCallback listener);

    void handleResponse(DataHolder dataHolder);

    void requestCurrentPlayTime();

    void setVolume(int volume);

    void release();

    void setRepeatMode(int mode);

    void sendCommand(String command);

    void setMuted(boolean muted);

    void setShuffleEnabled(boolean enabled);

    void selectRadio();

    void play();

    void pause();

    void skipToNext();

    void skipToPrevious();

    void resume();

    void refresh();
}
