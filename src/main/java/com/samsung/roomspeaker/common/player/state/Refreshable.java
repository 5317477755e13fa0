/*
 * Declares a single no-argument refresh method with no result.
 */
package com.samsung.roomspeaker.common.player.state;

public interface Refreshable {
    public void refresh();
}
