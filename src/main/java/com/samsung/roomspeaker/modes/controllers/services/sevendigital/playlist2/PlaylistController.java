/*
 * Routes playlist result messages from the speaker to a playlist listener. handleResponse first
 * hands each message to the account handler base. It then checks the message name against three
 * playlist results and, by whether the result is OK, calls either a success callback with no
 * arguments or a failure callback with the error code as an int and the message's name. All three
 * listener getters go through one cast of the base class's account listener, so that listener must
 * implement PlaylistListener or a ClassCastException follows.
 */
package com.samsung.roomspeaker.modes.controllers.services.sevendigital.playlist2;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public class PlaylistController extends AccountCpHandler {

    public PlaylistController(String modeKey, CpListener listener) {
        super(modeKey, listener);
    }

    /**
     * getAccountListener and getListener below both return this cast result, so all three getters
     * give back the same object.
     */
    protected PlaylistListener getPlaylistListener() {
        return (PlaylistListener) super.getAccountListener();
    }

    @Override
    protected void handleResponse(CpmData data) {
        // The base handler sees every message first, so account results keep being handled. The
        // branches below only add handling for the three playlist names. A message matching none
        // of them is left to the base handler alone.
        super.handleResponse(data);
        if (MessageNames.matchesName(data, "PlaylistCreated")) {
            if (RemoteProtocol.isOkResult(data)) {
                getPlaylistListener().onOwnPlaylistCreated();
            } else {
                // The failure callback gets the error code converted by toInt together with the
                // name carried in the message.
                getPlaylistListener().onPlaylistCreated(toInt(data.getErrorCode()), data.getName());
            }
        } else if (MessageNames.matchesName(data, "PlaylistRemoved")) {
            if (RemoteProtocol.isOkResult(data)) {
                // A successful removal uses the shared play callback. A failure is reported
                // through onPlaylistRemoveFailed with the id and the name.
                getPlaylistListener().onPlaylistRemoved();
            } else {
                getPlaylistListener().onPlaylistRemoveFailed(toInt(data.getErrorCode()), data.getName());
            }
        } else if (MessageNames.matchesName(data, "PlaylistDeleted")) {
            if (RemoteProtocol.isOkResult(data)) {
                // Deletion mirrors creation: the no-argument Own callback on success, and the
                // code-and-name callback otherwise.
                getPlaylistListener().onOwnPlaylistDeleted();
            } else {
                getPlaylistListener().onPlaylistDeleted(toInt(data.getErrorCode()), data.getName());
            }
        }
    }

    @Override
    protected AccountListener getAccountListener() {
        return getPlaylistListener();
    }

    @Override
    protected CpListener getListener() {
        return getPlaylistListener();
    }
}
