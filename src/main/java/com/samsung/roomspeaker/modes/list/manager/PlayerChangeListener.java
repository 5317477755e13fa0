package com.samsung.roomspeaker.modes.list.manager;

import com.samsung.roomspeaker.common.player.state.PlayerView;

/**
 * Interface for a player views that respond to mode change events
 * 
 */
public interface PlayerChangeListener {

    /**
     * A player should be changed to the specified one
     */
    public void onPlayerChanged(PlayerView playerView);
}
