/*
 * Combines the progress, retry, page, play and account listener interfaces into one
 * package-private type, so one object can receive all of those callbacks.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PageListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PlayListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ProgressListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RetryListener;

interface JukeCallbacks extends ProgressListener, RetryListener, PageListener, PlayListener, AccountListener {
}
