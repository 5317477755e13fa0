/*
 * Callback told of play-state changes, with a prepare flag, and of playback resets.
 */
package com.samsung.roomspeaker.player.callbacks;

public interface PlaylistScrollListener {
    public void onPlayStateChanged(int state, boolean prepare);

    public void onPlaybackReset();
}
