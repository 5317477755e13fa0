/*
 * Turns Juke service responses about favorites and playlist removal into calls on a JukeCallback.
 * The base AccountCpHandler handles each response first, and then handleResponse matches the
 * message name and reports success or failure. The listener given to the constructor has to be a
 * JukeCallback, because both listener getters cast the stored account listener to that type. A
 * listener of any other type fails with a ClassCastException on its first use.
 */
package com.samsung.roomspeaker.modes.controllers.services.juke;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

class JukeFavoritesHandler extends AccountCpHandler {

    @Override
    protected AccountListener getAccountListener() {
        return getCallback();
    }

    @Override
    protected CpListener getListener() {
        return getCallback();
    }

    JukeFavoritesHandler(String cpName, CpListener listener) {
        super(cpName, listener);
    }

    protected JukeCallback getCallback() {
        // Both getAccountListener and getListener go through here, so the account and CP roles
        // share one object.
        return (JukeCallback) super.getAccountListener();
    }

    @Override
    protected void handleResponse(CpmData data) {
        // The base handling runs before the Juke-specific dispatch, so shared account processing
        // is done before any favorite or playlist callback fires.
        super.handleResponse(data);
        if (MessageNames.matchesName(data, "FavoriteAdded")) {
            if(RemoteProtocol.isOkResult(data)){
                // An added favorite is reported only when the plan name is "menu". A successful
                // response under any other plan produces no callback at all.
                if(data.getPlanName().equals("menu")){
                    getCallback().onFavoriteAdded();
                }
            }else {
                // The error code arrives as a string and is converted with toInt before it is
                // passed on, together with the server's message.
                getCallback().onFavoriteAddFailed(toInt(data.getErrorCode()),data.getErrorMessage());
            }
        }
        else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
            if(RemoteProtocol.isOkResult(data)){
                // FavoriteRemoved uses the same rule as FavoriteAdded: success is reported only
                // for the "menu" plan, while a failure is always reported.
                if(data.getPlanName().equals("menu")){
                    getCallback().onFavoriteRemoved();
                }
            }else{
                getCallback().onFavoriteRemoveFailed(toInt(data.getErrorCode()),data.getErrorMessage());
            }
        }
        else if(MessageNames.matchesName(data, "PlaylistRemoved")) {
            if(RemoteProtocol.isOkResult(data)){
                // A successful PlaylistRemoved is reported through onPlaylistRemoved and a failure
                // through onPlaylistRemoveFailed.
                getCallback().onPlaylistRemoved();
            } else{
                getCallback().onPlaylistRemoveFailed(toInt(data.getErrorCode()),data.getErrorMessage());
            }
        }
    }
}
