/*
 * Declares the callbacks PlaylistController invokes. The Own methods take no arguments and signal
 * success. The two-argument methods are called on failure, with the converted error code in the
 * parameter named trackId and the message's name.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist2;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PlayListener;

/**
 * Receives the results of playlist create and delete requests.
 */
public interface PlaylistListener extends PlayListener, AccountListener {
    void onPlaylistCreated(int trackId, String name);

    void onPlaylistDeleted(int trackId, String name);

    void onOwnPlaylistCreated();

    void onOwnPlaylistDeleted();
}
