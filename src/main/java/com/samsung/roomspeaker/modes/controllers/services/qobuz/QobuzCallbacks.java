/*
 * Joins the account and refresh callbacks into one type, which the search presenter casts its
 * listener to.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.Refreshable;

interface QobuzCallbacks extends AccountListener, Refreshable {

}
