package com.samsung.roomspeaker.modes.controllers.services.juke;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

/**
 * Adds Juke favourite and playlist-removal responses on top of the account handling in
 * AccountCpHandler.
 */
class JukeFavoritesHandler extends AccountCpHandler {

    @Override
    protected AccountListener getAccountListener() {
        return getListener3();
    }

    @Override
    protected CpListener getListener() {
        return getListener3();
    }

    JukeFavoritesHandler(String cpName, CpListener listener) {
        super(cpName, listener);
    }

    /**
     * The base account listener must implement JukeCallback, or this cast throws
     * ClassCastException.
     */
    protected JukeCallback getListener3() {
        return (JukeCallback) super.getAccountListener();
    }

    @Override
    protected void handleResponse(CpmData data) {
        // Base handling runs first for every response, including those handled below.
        super.handleResponse(data);
        if (MessageNames.matchesName(data, "FavoriteAdded")) {
            if(RemoteProtocol.isOkResult(data)){
                // A successful add is reported only when the plan name is "menu".
                if(data.getPlanName().equals("menu")){
                    getListener3().onFinished();
                }
            }else {
                getListener3().onProgress(toInt(data.getErrorCode()),data.getErrorMessage());
            }
        }
        else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
            if(RemoteProtocol.isOkResult(data)){
                if(data.getPlanName().equals("menu")){
                    getListener3().onNotAvailable();
                }
            }else{
                getListener3().onRetry(toInt(data.getErrorCode()),data.getErrorMessage());
            }
        }
        else if(MessageNames.matchesName(data, "PlaylistRemoved")) {
            if(RemoteProtocol.isOkResult(data)){
                // A successful PlaylistRemoved is reported through onPlayStarted2 and a failure
                // through onPlayError.
                getListener3().onPlayStarted2();
            } else{
                getListener3().onPlayError(toInt(data.getErrorCode()),data.getErrorMessage());
            }
        }
    }
}
