/*
 * Callback that receives a new title and location whenever metadata changes.
 */
package com.samsung.roomspeaker.player.callbacks;

public interface MetadataListener {
    public void onMetadataChanged(String title, String location);
}
