/*
 * Combines the progress, retry, page, play and account listener interfaces into one callback type.
 * A single object can then receive all of them, and DeezerNewEventController casts its listener to
 * this type.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PageListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PlayListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ProgressListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RetryListener;

interface DeezerNewCallbacks extends ProgressListener, RetryListener, PageListener, PlayListener, AccountListener {
}
