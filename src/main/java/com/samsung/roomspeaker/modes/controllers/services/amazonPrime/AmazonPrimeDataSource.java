/*
 * Handles CPM replies for Amazon Prime. The base account handler processes each reply first, then
 * PlaylistAdded and ShowPopup replies go to the callback's success or error method, and other NG
 * results get a generic toast. getCallback casts the account listener to AmazonPrimeCallback, so
 * the listener given to the constructor must implement that interface.
 */
package com.samsung.roomspeaker.modes.controllers.services.amazonPrime;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

public class AmazonPrimeDataSource extends AccountCpHandler {
	
	/**
	 * Needed only to build the generic error toast.
	 */
	private Context context;
	
	public AmazonPrimeDataSource(Context context,String serviceName, CpListener listener) {
		super(serviceName, listener);
		this.context = context;
	}

	protected AmazonPrimeCallback getCallback() {
		// Both listener getters return this same cast object, so the base class's page and account
		// events reach the controller too.
		return (AmazonPrimeCallback) super.getAccountListener();
	}

	@Override
	protected AccountListener getAccountListener() {
		return getCallback();
	}

	@Override
	protected CpListener getListener() {
		return getCallback();
	}
	
	@Override
	protected void handleResponse(CpmData response) {
		super.handleResponse(response);
		// The OK/NG result picks between the success and failure callbacks. On failure, the error
		// code is converted with toInt.
		if (MessageNames.matchesName(response, "PlaylistAdded")) {
			if (RemoteProtocol.isOkResult(response)) {
				getCallback().onAddedToPlaylist();
			} else {
				getCallback().onAddToPlaylistFailed(toInt(response.getErrorCode()), response.getErrorMessage());
			}
		} else if (MessageNames.matchesName(response, "ShowPopup")) {
			if (RemoteProtocol.isOkResult(response)) {
				getCallback().onShowPopup(response);
			} else {
				getCallback().onShowPopupError(toInt(response.getErrorCode()), response.getErrorMessage());
			}

		}
		// Other NG results get a generic toast, except account commands, LikeStatus and ShowPopup;
		// ShowPopup errors go only through onShowPopupError. A failed PlaylistAdded reaches both
		// onAddToPlaylistFailed and this toast.
		if (RemoteProtocol.isNgResult(response) && !isAccountCommand(response)
				&& !MessageNames.matchesName(response, "LikeStatus") 
				&& !MessageNames.matchesName(response, "ShowPopup")) { 
			new CustomizedToast(context, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
