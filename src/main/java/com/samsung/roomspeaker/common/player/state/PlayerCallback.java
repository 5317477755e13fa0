/*
 * Receives now-playing changes and playback start and stop; PlayerView registers it through
 * setCallback.
 */
package com.samsung.roomspeaker.common.player.state;

import com.samsung.roomspeaker.common.player.model.PlayerItem;

public interface PlayerCallback {
    public void onNowPlayingChanged(PlayerItem currentItem);
    public void onPlayStarted();
    public void onPlayStopped();
}
