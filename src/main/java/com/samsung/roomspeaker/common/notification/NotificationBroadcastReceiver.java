/*
 * When an intent carries a true "notification_exit" extra, sends a broadcast with action
 * "notification_exit" and stops MultiroomPlayerService; intents where the extra is absent or false
 * are ignored.
 */
package com.samsung.roomspeaker.common.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.roomspeaker.common.player.MultiroomPlayerService;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean exit = intent.getBooleanExtra("notification_exit", false);
        if (!exit) {
            return;
        }

        context.sendBroadcast(new Intent("notification_exit"));
        context.stopService(new Intent(context, MultiroomPlayerService.class));

    }
}
