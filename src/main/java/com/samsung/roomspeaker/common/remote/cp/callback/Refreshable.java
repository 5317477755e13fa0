package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Common interface for refreshable entities.
 */
public interface Refreshable {

    /**
     * Takes no arguments; each implementation decides what to reload.
     */
    void refresh();

}
