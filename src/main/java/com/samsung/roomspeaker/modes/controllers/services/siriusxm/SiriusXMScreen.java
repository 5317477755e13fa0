/*
 * Combines the progress, retry, play and account callback interfaces into one type that
 * SiriusXMController implements, so a single object receives all four kinds of callbacks.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PlayListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ProgressListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RetryListener;

interface SiriusXMScreen extends ProgressListener, RetryListener, PlayListener, AccountListener {

}
