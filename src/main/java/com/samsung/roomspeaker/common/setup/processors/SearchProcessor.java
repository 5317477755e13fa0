/*
 * Blocking search run on a worker thread, with cancel callable elsewhere.
 */
package com.samsung.roomspeaker.common.setup.processors;

import android.os.Handler;

public interface SearchProcessor {
    void search(Handler mHandler);
    void cancel();
}
