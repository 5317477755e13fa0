/*
 * Registers a broadcast receiver for headset plug changes when constructed and forwards each valid
 * plugged or unplugged state to the given HeadsetListener, also recording it in a static flag.
 */
package com.samsung.roomspeaker.common.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Receives events when the headset is plugged or unplugged
 */
public class HeadsetPlugReceiver {
    public static final String STATE_EXTRA = "state";
    public static final int UNPLUGGED = 0;
    public static final int PLUGGED = 1;
    /**
     * Static, so it holds the last state seen by any instance and can be read without a reference
     * to one.
     */
    public static boolean plugged;

    private final HeadsetListener listener;

    HeadsetPlugReceiver(Context context, HeadsetListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent headsetPlugIntent) {
                if (AudioManager.ACTION_HEADSET_PLUG.equals(headsetPlugIntent.getAction())) {
                    // MIN_VALUE as the default means an intent missing the extra matches neither 0
                    // nor 1 and is ignored.
                    int state = headsetPlugIntent.getIntExtra(STATE_EXTRA, Integer.MIN_VALUE);
                    if (state == UNPLUGGED || state == PLUGGED) {
                        plugged = state == PLUGGED;
                        HeadsetPlugReceiver.this.listener.onHeadsetChanged(state == PLUGGED);
                    }
                }
            }
        }, filter);
    }

    public interface HeadsetListener {
        void onHeadsetChanged(Boolean plugged);
    }
}
