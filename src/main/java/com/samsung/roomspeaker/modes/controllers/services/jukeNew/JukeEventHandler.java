/*
 * Handles Juke service replies: each reply first goes through the base handler, then its message
 * name is matched against favourite add, favourite remove, playlist remove or delete, and
 * add-to-playlist results. Each match calls the success or failure method on JukeCallbacks,
 * passing the converted error code and message on failure. Both listener getters return the same
 * object, cast from the base account listener, so that listener must be a JukeCallbacks or the
 * cast throws ClassCastException.
 */
package com.samsung.roomspeaker.modes.controllers.services.jukeNew;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

class JukeEventHandler extends AccountCpHandler {

	JukeEventHandler(String serviceId, CpListener listener) {
		super(serviceId, listener);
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
	 * Calls super.getAccountListener() rather than the override above, because the override calls
	 * this method and would recurse endlessly.
	 */
	protected JukeCallbacks getCallbacks(){		
		return (JukeCallbacks) super.getAccountListener();		
	}
	
	@Override
	protected void handleResponse(CpmData data) {
		// Base processing runs before the Juke-specific dispatch below.
		super.handleResponse(data);
		
		if (MessageNames.matchesName(data, "FavoriteAdded")) {
			if (RemoteProtocol.isOkResult(data)) {
				// jukeFavoriteChangePending is cleared only when a favourite add or remove succeeds. Failed replies
				// leave it unchanged.
				MultiRoomUtil.jukeFavoriteChangePending=false;
				getCallbacks().onFavoriteAdded();
			} else {
				getCallbacks().onFavoriteAddFailed(toInt(data.getErrorCode()), data.getErrorMessage());
			}
		} else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
			if (RemoteProtocol.isOkResult(data)) {
				MultiRoomUtil.jukeFavoriteChangePending=false;
				getCallbacks().onFavoriteRemoved();
			} else {
				getCallbacks().onFavoriteRemoveFailed(toInt(data.getErrorCode()), data.getErrorMessage());
			}
		} else if (MessageNames.matchesName(data, "PlaylistRemoved") ||
				MessageNames.matchesName(data, "PlaylistDeleted")) {
			if (RemoteProtocol.isOkResult(data)) {
				getCallbacks().onPlaylistRemoved();
			} else {
				getCallbacks().onPlaylistRemoveFailed(toInt(data.getErrorCode()), data.getErrorMessage());
			}
		}else if(MessageNames.matchesName(data, "AddStatus")){
			if(RemoteProtocol.isOkResult(data)){
			getCallbacks().onAddedToPlaylist();
			}else{
				getCallbacks().onAddToPlaylistFailed(toInt(data.getErrorCode()), data.getErrorMessage());
			}
		}
		
	}
}
