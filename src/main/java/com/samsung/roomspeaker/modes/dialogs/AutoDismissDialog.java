/*
 * Extends the two-button dialog with a timer. When the dialog is created it posts a delayed task
 * that dismisses a still-showing dialog and then reports through TimeoutListener. If the dialog is
 * dismissed first, the dismiss listener removes the pending task.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

public class AutoDismissDialog extends TwoButtonDialog2 {

    public AutoDismissDialog(Context context, String title, String message,
            int firstButtonTextResId, int secondButtonTextResId,
            com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2.TwoButtonListener listener, int delaySeconds, TimeoutListener callback) {
        super(context, title, message, firstButtonTextResId, secondButtonTextResId, listener);
        this.delaySeconds = delaySeconds;
        this.callback = callback;
    }

    public interface TimeoutListener {
        public void onTimeout();
    }

    TimeoutListener callback;
    int delaySeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The Handler binds to the looper of the thread running onCreate, so the timeout runs on
        // that thread. onCreate runs only on the first show, so showing this instance again does
        // not restart the timer.
        final Handler handler = new Handler();
        final Runnable dismissRunnable = new Runnable() {
            
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                    // Reached only when the timer closes a dialog that is still showing. There is
                    // no null check, so callback must be set.
                    callback.onTimeout();
                }
            }
        };
        
        // Dialog keeps a single dismiss listener, so this replaces any listener set before the
        // first show.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(dismissRunnable);
            }
        });
        
        // The delay is in milliseconds, so a delaySeconds of 5 posts at 5000.
        handler.postDelayed(dismissRunnable, delaySeconds * 1000);
    }

}
