/*
 * Handles responses for the Amazon service and turns the result of an AmazonCpSelected message
 * into a callback: onComplete for an OK result, and onError with the numeric error code and
 * message otherwise. Base processing runs first for every response, and other message names get
 * nothing further here.
 */
package com.samsung.roomspeaker.common.service.provider.amazon;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

public class AmazonSelectionHandler extends BaseCpHandler {

	public AmazonSelectionHandler(AmazonCallback callback) {
		super(MusicService.AMAZON.getDisplayName(), callback);
	}

	@Override
	protected void handleResponse(CpmData data) {
		super.handleResponse(data);
		if (MessageNames.matchesName(data, "AmazonCpSelected")) {
			if (RemoteProtocol.isOkResult(data)) {
				getCallback().onComplete();
			} else {
				getCallback().onError(toInt(data.getErrorCode()), data.getErrorMessage());
			}
		}
	}

	@Override
	protected CpListener getListener() {
		return getCallback();
	}

	protected AmazonCallback getCallback() {
		// Relies on the constructor handing an AmazonCallback to the base class.
		return (AmazonCallback) super.getListener();
	}
}
