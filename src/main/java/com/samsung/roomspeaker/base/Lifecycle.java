/*
 * Resume, pause and destroy callbacks, implemented by SpeakerPresenterBase with empty defaults.
 */
package com.samsung.roomspeaker.base;

public interface Lifecycle {
    void onResume();
    void onPause();
    void onDestroy();
}
