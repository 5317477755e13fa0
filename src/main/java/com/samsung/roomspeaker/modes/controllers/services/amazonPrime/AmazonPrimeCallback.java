/*
 * Callbacks the data source fires on the controller: the page and account events it inherits, plus
 * the success and error outcomes of a ShowPopup reply.
 */
package com.samsung.roomspeaker.modes.controllers.services.amazonPrime;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.PageListener;

interface AmazonPrimeCallback extends PageListener, AccountListener {
	void onShowPopup(CpmData response);
	void onShowPopupError(int errorCode, String errorMessage);
}
