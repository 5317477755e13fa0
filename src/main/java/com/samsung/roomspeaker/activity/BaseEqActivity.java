/*
 * Activity base that closes itself when an "ACTION_EXIT" broadcast arrives: onCreate registers
 * exitReceiver, its onReceive calls exit(), exit() calls finish(), and finish() unregisters the
 * receiver.
 */
package com.samsung.roomspeaker.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import android.support.annotation.Nullable;

import com.samsung.roomspeaker.common.log.Logger;

public class BaseEqActivity extends Activity {
    /**
     * Runs from finish(). Clearing the field makes any later call a no-op, and the caught
     * IllegalArgumentException covers a receiver the context does not hold as registered.
     */
    private void unregisterExitReceiver() {
        if (exitReceiver != null) {
            try {
                unregisterReceiver(exitReceiver);
            } catch (IllegalArgumentException ignore) { }

            exitReceiver = null;
        }
    }

    private void registerExitReceiver() {
        IntentFilter exitFilter = new IntentFilter();
        exitFilter.addAction("ACTION_EXIT");
        registerReceiver(exitReceiver, exitFilter);
    }

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if ("ACTION_EXIT".equals(action)) {
                exit();
            }
        }
    };

    /**
     * Subclasses can override this hook to act before closing; the default only logs and finishes.
     */
    protected void exit() {
        Logger.debug("exitTest", "BaseFragmentActivity exit");
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        unregisterExitReceiver();
    }

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        registerExitReceiver();
    }
}
