/*
 * Combines the retry, load and account callbacks into one listener type for the service's response
 * handler to call.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.LoadListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RetryListener;

public interface EightTracksListener extends RetryListener, LoadListener, AccountListener {
}
