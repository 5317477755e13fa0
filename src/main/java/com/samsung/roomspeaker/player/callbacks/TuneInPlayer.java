/*
 * Callback that receives the new title and subtitle when a track changes.
 */
package com.samsung.roomspeaker.player.callbacks;

public interface TuneInPlayer {
    public void onTrackChanged(String title, String subtitle);
}
