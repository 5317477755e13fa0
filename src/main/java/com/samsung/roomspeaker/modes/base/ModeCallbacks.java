/*
 * Single hook a mode gets when destroyed; BaseModeFragment fires it from onDestroy.
 */
package com.samsung.roomspeaker.modes.base;

public interface ModeCallbacks {
    void onModeDestroyed();
}
