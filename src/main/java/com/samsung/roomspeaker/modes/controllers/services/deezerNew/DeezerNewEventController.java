/*
 * Extends the account response handler so that Deezer playlist and favorite responses become calls
 * on a DeezerNewCallbacks object, and failed responses raise a short toast with the server's error
 * message. Each response first goes through the base handleResponse, then the name dispatch, then
 * the toast check. The object from the base getAccountListener is cast to DeezerNewCallbacks both
 * for account events and for general CP events, so it must implement that interface or every call
 * throws ClassCastException.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezerNew;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

public class DeezerNewEventController extends AccountCpHandler {

	private Context context;

	/**
	 * The context is used only to build error toasts.
	 */
	public DeezerNewEventController(Context context, String name, CpListener listener) {
		super(name, listener);
		this.context = context;
	}

	@Override
	protected AccountListener getAccountListener() {
		return getCallbacks();
	}

	@Override
	protected CpListener getListener() {
		return getCallbacks();
	}

	/**
	 * Both getAccountListener and getListener return this result, so the base class reaches one
	 * object in both roles.
	 */
	protected DeezerNewCallbacks getCallbacks() {
		return (DeezerNewCallbacks) super.getAccountListener();
	}

	@Override
	protected void handleResponse(CpmData data) {
		super.handleResponse(data);

		// Each message name maps success and failure to a fixed pair of callbacks. For example,
		// FavoriteRemoved reports success through onFavoriteRemoved and failure through onFavoriteRemoveFailed.
		if (MessageNames.matchesName(data, "PlaylistAdded")) {
			if (RemoteProtocol.isOkResult(data)) {
				getCallbacks().onAddedToPlaylist();
			} else {
				getCallbacks().onAddToPlaylistFailed(toInt(data.getErrorCode()), data.getErrorMessage());
			}
		} else if (MessageNames.matchesName(data, "FavoriteAdded")) {
			if (RemoteProtocol.isOkResult(data)) {
				getCallbacks().onFavoriteAdded();
			} else {
				getCallbacks().onFavoriteAddFailed(toInt(data.getErrorCode()), data.getErrorMessage());
			}
		} else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
			if (RemoteProtocol.isOkResult(data)) {
				getCallbacks().onFavoriteRemoved();
			} else {
				getCallbacks().onFavoriteRemoveFailed(toInt(data.getErrorCode()), data.getErrorMessage());
			}
		} else if (MessageNames.matchesName(data, "PlaylistRemoved")) {
			if (RemoteProtocol.isOkResult(data)) {
				getCallbacks().onPlaylistRemoved();
			} else {
				getCallbacks().onPlaylistRemoveFailed(toInt(data.getErrorCode()), data.getErrorMessage());
			}
		}


		// Any NG result raises a toast unless it is an account command or a LikeStatus response. A
		// failed PlaylistAdded, FavoriteAdded, FavoriteRemoved or PlaylistRemoved response
		// therefore gets both its failure callback above and this toast.
		if (RemoteProtocol.isNgResult(data)) {
			if (!isAccountCommand(data)) {
				if (!MessageNames.matchesName(data, "LikeStatus")) {
					new CustomizedToast(context, data.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
