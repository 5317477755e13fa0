/*
 * Handles service responses for the browser. It routes callbacks to the account listener and shows
 * failed responses as a short toast, leaving out account commands and like status.
 */
package com.samsung.roomspeaker.modes.controllers.services.rhapsody;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public class RhapsodyNowPlayingController extends AccountCpHandler {
	
	/**
	 * Kept only to build the error toast.
	 */
	private Context context;

	@Override
	protected CpListener getListener() {
		// The general listener is the account listener, so both getters return the same object.
		return getAccountListener();
	}

	public RhapsodyNowPlayingController(Context context, String key, CpListener listener) {
		super(key, listener);
		this.context = context;
	}

	@Override
	protected AccountListener getAccountListener() {
		return super.getAccountListener();
	}
	
	@Override
	protected void handleResponse(CpmData data) {
		// The parent handles the response first; the toast check runs after it.
		super.handleResponse(data);
		// Failed responses of non-account commands, except like status, are shown to the user
		if(RemoteProtocol.isNgResult(data) && !isAccountCommand(data)
				&& !MessageNames.matchesName(data, "LikeStatus")){
			new CustomizedToast(context, data.getErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
