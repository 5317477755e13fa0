/*
 * Combines account and refresh callbacks into one type that the playback controller casts its
 * listener to.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.Refreshable;

interface BugsCallbacks extends AccountListener, Refreshable {
}
