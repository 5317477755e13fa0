/*
 * Receives a result as an int plus a Bundle of response fields.
 */
package com.samsung.roomspeaker.common.player.model;

import android.os.Bundle;

public interface ResultCallback {
    void onResult(int boundMusicService, Bundle response);
}
