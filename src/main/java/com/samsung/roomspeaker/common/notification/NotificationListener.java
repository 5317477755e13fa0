/*
 * Contract for presenting now-playing state: show takes a NowPlayingInfo and whether playback
 * runs, setStatus takes a status string, and five constants name play, pause, next, previous and
 * exit actions.
 */
package com.samsung.roomspeaker.common.notification;

import com.samsung.roomspeaker.common.notification.model.NowPlayingInfo;

public interface NotificationListener {
    String PLAY_ACTION = "notification_play";
    String PAUSE_ACTION = "notification_pause";
    String NEXT_ACTION = "notification_next";
    String PREV_ACTION = "notification_prev";
    String EXIT_ACTION = "notification_exit";

    void show(NowPlayingInfo info, boolean isPlaying);

    void setStatus(String status);

    void refresh();
}
