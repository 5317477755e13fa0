package com.samsung.roomspeaker.common.media;

/**
 * Starts the phone's DLNA media server and tells whether it runs (state 1).
 */
public interface DmsController {
    int getState();

    void start();
}
