/*
 * Joins four callback interfaces into the single type that TidalResponseHandler casts its listener
 * to, so the listener it is given, such as TidalController, must implement it.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PlayListener;
import com.samsung.roomspeaker.common.remote.cp.callback.ProgressListener;
import com.samsung.roomspeaker.common.remote.cp.callback.RetryListener;

interface TidalListener
		extends
			ProgressListener,
			RetryListener,
			PlayListener,
			AccountListener {
}
