/*
 * Callback with a single no-argument hook that asks for a progress refresh.
 */
package com.samsung.roomspeaker.player.callbacks;

public interface ProgressListener {
    void refresh();
}
