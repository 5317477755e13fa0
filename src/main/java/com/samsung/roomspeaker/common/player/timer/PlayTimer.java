/*
 * Counts the playback position in whole seconds between speaker updates. start or startFrom set
 * the position and launch a java.util.Timer that fires every 950 ms. Each tick posts message 1 to
 * a Handler on the Looper of the thread that created the PlayTimer. The Handler advances the
 * position by the wall-clock seconds elapsed, stops at the total time, and reports the position to
 * the listener and the connected speaker's NowPlaying. Ticking ends only through stopTimer or on
 * reaching the total.
 */
package com.samsung.roomspeaker.common.player.timer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.Timer;
import java.util.TimerTask;

public class PlayTimer {
    private Timer timer;
    private TimeListener listener;

    private static final int TICK_INTERVAL_MS = 950;

    private int timeToPlay = 0;
    private int totalTime = 0;
    /**
     * Whole seconds since the epoch at the last tick, so each tick adds the number of second
     * boundaries crossed, not the 950 ms interval.
     */
    private long lastTickTime = 0;

    public PlayTimer(TimeListener listener) {
        this.listener = listener;
    }

    public void start(int timeToPlay, int totalTime) {
        this.timeToPlay = timeToPlay;
        this.totalTime = totalTime;
        startTimer();
    }

    public void startFrom(int timeToPlay) {
        this.timeToPlay = timeToPlay;
        startTimer();
    }

    public void startTimer() {
        Logger.error("TIME_TO_PLAY", "startTimer() ::: timeToPlay = " + timeToPlay + " totalTime = " + totalTime);
        Logger.error("TIME_TO_PLAY", "startTimer() " + new Throwable());
        // A running timer is left alone, so a second start only updates timeToPlay and totalTime,
        // without resetting lastTickTime.
        if (timer == null) {
            this.lastTickTime = System.currentTimeMillis() / 1000;
            timer = new Timer();
            timer.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(1);
                        }
                    }
                    , 0
                    , TICK_INTERVAL_MS);
        }
    }

    public void stopTimer() {
        Logger.error("TIME_TO_PLAY", "stopTimer()");
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    // Interfaces and callbacks

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (handler != null) {

                        handler.removeMessages(1);
                        // Position must reach or pass a positive totalTime, or equal it exactly.
                        // It then resets to 0 and stops with no callback. With totalTime 0, a
                        // start from 0 stops on the first tick.
                        if (timeToPlay == totalTime || (totalTime > 0 && timeToPlay > totalTime)) {
                            timeToPlay = 0;
                            stopTimer();
                            return;
                        }
                        long newTime = System.currentTimeMillis() / 1000;
                        double tick = newTime - lastTickTime;
                        // The compound assignment narrows the double back to int. Example: with
                        // lastTickTime 100, a tick at 101.4 s gives newTime 101 and tick 1, so
                        // timeToPlay goes from 10 to 11; a tick at 100.9 s adds 0.
                        timeToPlay += tick;
                        Logger.debug("TIME_TO_PLAY", "newTime = " + newTime + " aldTime = " + lastTickTime + " tick = " + tick + " timeToPlay = " + timeToPlay);
                        lastTickTime = newTime;


                        NowPlaying nowPlaying = null;
                        if (SpeakerList.getInstance().getConnectedSpeaker() != null &&
                                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                            nowPlaying = SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying();
                        }
                        if (listener != null && nowPlaying != null) {
                            // The total passed is always 0. The listener and currentTime are
                            // updated only while a connected speaker with a NowPlaying exists,
                            // though the position keeps advancing either way.
                            listener.onTimeChanged(timeToPlay, 0);
                            nowPlaying.getSongItem().currentTime = String.valueOf(timeToPlay);
                        }
                    }

                    break;
            }
        }
    };

    public interface TimeListener {
        public void onTimeChanged(int ctime, int ttime);
    }

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    public void setTotalTime(int time) {
        if (this.totalTime != time) {
            totalTime = time;
        }
    }
}
