/*
 * Throttles volume changes from a dragged bar: while a touch lasts, the newest user value reaches
 * the speaker at most once per 250 ms, and the final bar position is sent when the touch ends. A
 * handler loop drives this: each message posts the send task after the delay, and the task re-arms
 * the loop with another message. The loop runs until onStopTrackingTouch or cancelPendingVolume
 * removes every queued message and callback.
 */
package com.samsung.roomspeaker.volume;

import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class DelayedVolumeBarListener implements VolumeBarListener {


    public static final int VOLUME_LEVEL_HIGH = 50;
    public static final int VOLUME_LEVEL_MID = 30;
    public static final int VOLUME_LEVEL_LOW = 13;
    public static final int VOLUME_LEVEL_MIN = 0;

    protected final int delayMs = 250;
    protected SpeakerInfo speaker;
    protected Handler handler;
    /**
     * -1 means nothing to send; only the newest value is held, so positions passed within one
     * interval are dropped.
     */
    protected int pendingVolume = -1;

    public DelayedVolumeBarListener() {
        initHandler();
    }

    public DelayedVolumeBarListener(SpeakerInfo speaker) {
        this.speaker = speaker;
        initHandler();
    }

    private void initHandler() {
        pendingVolume = -1;
        // The no-argument Handler binds to the constructing thread's Looper, so that thread needs
        // one, and the callbacks run on it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handler.postDelayed(sendTask, delayMs);
            }
        };
    }

    protected SpeakerInfo getSpeaker() {
        return speaker;
    }

    protected void scheduleVolume(int volume) {
        applyVolume(volume);
    }

    private Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            if (pendingVolume > -1) {
                Logger.debug("VOLUME_BAR", "Volume sent: " + pendingVolume);
                scheduleVolume(pendingVolume);
                // Cleared after sending, so a bar that has not moved sends nothing on the next
                // tick.
                pendingVolume = -1;
            }
            handler.sendEmptyMessage(0);
        }
    };

    protected void applyVolume(int volume) {
        // Without a speaker nothing is sent, as after the no-argument constructor.
        if (getSpeaker() != null) {
            SpeakerDataSetter
                    .getInstance()
                    .setVolume(speaker, volume, true);
        }
    }

    @Override
    public void onStopTrackingTouch(MusicBar seekBar) {
        pendingVolume = -1;
        // The loop is stopped before the final send so that a delayed tick cannot send an older
        // value after it.
        handler.removeCallbacksAndMessages(null);
        scheduleVolume(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(MusicBar seekBar) {
        handler.sendEmptyMessage(0); //start timeout task
    }

    @Override
    public void onProgressChanged(MusicBar seekBar, int progress,
            boolean fromUser) {
        if (fromUser) {
            pendingVolume = progress;
        }
    }

    public void cancelPendingVolume() {
        handler.removeCallbacksAndMessages(null);
    }
}
