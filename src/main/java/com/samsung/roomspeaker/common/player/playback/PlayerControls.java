package com.samsung.roomspeaker.common.player.playback;

import com.samsung.roomspeaker.common.player.model.ResultCallback;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;

/**
 * Commands shared by every player PlayerFactory builds. An implementation may leave some empty, as
 * PandoraPlayer does for thumbsDown, setMuted and setRepeatMode.
 */
public interface PlayerControls {

    void setPlaybackListener(ResultCallback listener);

    void handleResponse(DataHolder dataHolder);

    void play();

    void selectTrack(int position);

    void pause();

    void setRepeatMode(int mode);

    void sendCommand(String command);

    void setShuffleEnabled(boolean enabled);

    void setMuted(boolean muted);

    void stop();

    void skipToNext();

    void skipToPrevious();

    void thumbsUp();

    void thumbsDown();

    void addBookmark();

    void refresh();
}
