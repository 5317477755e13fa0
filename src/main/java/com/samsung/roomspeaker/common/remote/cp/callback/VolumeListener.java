package com.samsung.roomspeaker.common.remote.cp.callback;

/**
 * Installed on a MenuAdapter through setVolumeListener.
 */
public interface VolumeListener {

    void onVolumeChanged(boolean mute, int myVolume, int maxCsVolume);

}
