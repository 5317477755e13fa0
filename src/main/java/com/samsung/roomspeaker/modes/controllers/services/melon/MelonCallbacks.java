/*
 * Joins account and refresh callbacks into the single listener type the Melon player controller
 * expects.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.Refreshable;

interface MelonCallbacks extends AccountListener, Refreshable {

}
