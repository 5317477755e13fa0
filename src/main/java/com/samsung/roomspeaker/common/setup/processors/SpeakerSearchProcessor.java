/*
 * Shared polling loop for the speaker searches. search runs on the CheckThread, registers as a
 * speaker data listener, then polls up to 100 times, sleeping getMaxAttempts() * 1000 / 100 ms
 * between polls. Subclasses choose which checks apply, when a device counts as found and how a
 * result becomes a callback. Progress goes to the handler as MSG_CHECK_RESULT messages. Results
 * are posted as ResultPoster runnables, so onResult runs on the handler's thread, and the notify
 * methods reach the weakly held callback. The cancelled flag is rechecked at each poll, before
 * posting and before a posted result runs.
 */
package com.samsung.roomspeaker.common.setup.processors;

import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.SearchResult;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;

import java.lang.ref.WeakReference;

public abstract class SpeakerSearchProcessor implements SearchProcessor, SpeakerDataListener {
    private static final int POLL_INTERVAL_MS = 1000;
    private static final int MAX_POLLS = 100;
    /**
     * Weak, so the processor does not keep the caller's callback alive. The notify methods skip
     * the call once it is gone.
     */
    private final WeakReference<CheckController.Callback> callbackRef;
    private volatile boolean cancelled;

    public SpeakerSearchProcessor(CheckController.Callback callback) {
        if (callback == null) throw new NullPointerException("callback == null");

        callbackRef = new WeakReference<CheckController.Callback>(callback);
    }

    protected void logTrace(String message) {
        Logger.debug(CheckController.TAG, message, false);
    }

    @Override
    public void search(Handler handler) {
        logTrace("add speaker listener");
        // Reset at each search, so a processor cancelled earlier can search again.
        cancelled = false;
        SpeakerDataNotifier.getInstance().addListener(this);
        SearchResult result = SearchResult.FAILED_DEVICE_SEARCH;

        int maxAttempts = getMaxAttempts();
        // Example: a getMaxAttempts() of 60 gives 600 ms per poll, so 100 polls take about 60
        // seconds.
        int sleep = maxAttempts * 1000 / MAX_POLLS;
        for (int i = 0; i < MAX_POLLS; i++) {
            logTrace("ATTEMPTS_COUNT :" + i);
            if (cancelled) {
                cancelSearch();
                return;
            }

            if (isHeadphonePlugged() && isHeadphoneCheckEnabled()) {
                sleepMillis(1000);
                result = SearchResult.HEADPHONE_PLUGGED;
                break;
            }

            // Checked before isFound, so Wi-Fi loss wins over a found device in the same poll. The
            // extra one-second sleep delays the result.
            if (isWifiDisconnected() && isWifiCheckEnabled()) {
                sleepMillis(1000);
                result = SearchResult.WIFI_IS_DISCONNECTED;
                break;
            }

            if (isFound()) {
                result = SearchResult.FOUND_DEVICE;
                // Other processors stop at the first found poll, while AddSpeakerProcessor posts
                // FOUND_DEVICE and keeps polling.
                if (!(this instanceof AddSpeakerProcessor)) {
                    break;
                }
                postResult(handler, result);
            }

            if (isPeriodicCheck()) {
                // arg1 is the poll index 0 to 99, used as the percentage because there are 100
                // polls.
                postProgress(handler, i);
            }

            sleepMillis(sleep);
        }

        if (isPeriodicCheck()) {
            postProgress(handler, 100);
        }

        // AddSpeakerProcessor posts no final result. With the Wi-Fi check on and Wi-Fi down, it
        // calls onSearchFinished directly from this thread; otherwise it ends with only the last
        // progress.
        if (this instanceof AddSpeakerProcessor) {
            unregisterListener();
            if (!isWifiDisconnected() || !isWifiCheckEnabled()) {
                return;
            }
            notifyStopped();
        } else if (!cancelled) {
            unregisterListener();
            postResult(handler, result);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        unregisterListener();
    }

    private void cancelSearch() {
        unregisterListener();
        logTrace("cancel search");
    }

    private boolean isWifiDisconnected() {
        return !MultiRoomUtil.getMainController().isWifiConnected();
    }

    private boolean isHeadphonePlugged() {
        return false;
    }

    private void postResult(Handler handler, SearchResult result) {
        if(!cancelled) {
            // Runs onResult on the handler's thread. CheckController's cancel and finish remove
            // the runnable if it is still queued.
            handler.post(new ResultPoster(result));
        } else {
            cancelSearch();
        }
    }

    private void postProgress(Handler handler, int i) {
        Message msg = handler.obtainMessage(CheckController.MSG_CHECK_RESULT);
        msg.arg1 = i;
        handler.sendMessage(msg);
    }

    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag, and the loop carries on with the next poll.
            Thread.currentThread().interrupt();
        }
    }


    public void unregisterListener() {
        SpeakerDataNotifier.getInstance().removeListener(this);
    }

    protected final void notifyWifiDisconnected() {
        CheckController.Callback callback = callbackRef.get();
        if(callback != null) {
            callback.onSearchFailed();
        }
    }

    protected final void notifyFound() {
        CheckController.Callback callback = callbackRef.get();
        if(callback != null) {
            callback.onDeviceFound();
        }
    }

    protected final void notifyStopped() {
        CheckController.Callback callback = callbackRef.get();
        if(callback != null) {
            callback.onSearchFinished();
        }
    }

    protected abstract boolean isHeadphoneCheckEnabled();
    protected abstract boolean isWifiCheckEnabled();
    protected abstract boolean isPeriodicCheck();
    protected abstract boolean isFound();
    protected abstract int getMaxAttempts();
    protected abstract void onResult(SearchResult result);

    private class ResultPoster implements Runnable {

        private final SearchResult result;

        public ResultPoster(SearchResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            // Rechecked here because cancel may arrive after posting but before this runnable
            // runs.
            if(!cancelled) {
                logTrace("go to processing result of search");
                onResult(result);
            } else {
                cancelSearch();
            }
        }
    }
}
