/*
 * Supplies one integer position to whoever holds the provider.
 */
package com.samsung.roomspeaker.player.callbacks;

public interface PositionProvider {
    public int getPosition();
}
