/*
 * Combines the progress, retry, play and account listener interfaces into one callback type that
 * the Juke handlers report to.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PlayListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ProgressListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RetryListener;

interface JukeCallback extends ProgressListener, RetryListener, PlayListener, AccountListener {
}
