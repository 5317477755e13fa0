/*
 * Defines the player view: it takes player state, song items, progress and text to display,
 * forwards touches and command strings, manages PlayerCallback registration, and reports playback,
 * shuffle, loading and visibility state. The single default method, sendCommand, delegates
 * straight to playCommand, so implementers supply only playCommand.
 */
package com.samsung.roomspeaker.common.player.state;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.PlayerItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;

public interface PlayerView {
    public void setPlayerState(PlayerItem state);
    public void setText(String s, boolean isForce);
    public void setSongItem(UicSongItem songItem);
    public void setProgress(int progress);
    public void onTouch(MotionEvent event);
    public void playCommand(String command);
    public void setEnabled(boolean isEnabled);
    public void setCallback(PlayerCallback callback);
    public void removeCallback(PlayerCallback callback);
    public View getView();
    public void show();
    public void hide();
    public boolean isPlaying();
    public MusicSourceType getCurrentItem();
    public boolean isShuffle();
    public void reset();
    public boolean isVisible();
    public boolean isLoading();
    public void showLoading();
    public void release();
    public MusicSourceType getSourceType();
    public void hideSelf();
    public void showQueuePanelInternal();
    public void updateViewData();
    public void applyOrientationLayout(int orientation);
    public boolean isNoMusic();

    /** Sends a speaker command through the player service, connecting the view to it first (playCommand). */
    default void sendCommand(String command) {
        // An implementation that overrides playCommand changes sendCommand too, because this
        // default adds nothing of its own.
        playCommand(command);
    }
}
