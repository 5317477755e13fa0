package com.samsung.roomspeaker.player.controller;

import android.view.View;
import android.widget.AbsListView;

/**
 * The phone player's queue list and waiting state, as PlayerView offers them.
 */
public interface PlayerController extends View.OnTouchListener {
    int getPlaylistType();

    void onScrollStateChanged(AbsListView view, int scrollState);

    void stopWaiting();

    boolean isRadioMode();
}
