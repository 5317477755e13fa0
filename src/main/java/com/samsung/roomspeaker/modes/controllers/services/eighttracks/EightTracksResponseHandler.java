/*
 * Routes server replies for one service to its controller. The base AccountCpHandler handles every
 * reply first, and then this class also checks for MixLikeStatus and FavoriteRemoved messages.
 * Each of these gives an ok callback or a failure callback with the error code and message. Both
 * listener getters return the base account listener cast to EightTracksListener, so that object
 * must implement the interface or the cast throws.
 */
package com.samsung.roomspeaker.modes.controllers.services.eighttracks;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

class EightTracksResponseHandler extends AccountCpHandler {

    public EightTracksResponseHandler(String cpName, CpListener cpListener) {
        super(cpName, cpListener);
    }

    @Override
    protected AccountListener getAccountListener() {
        return getEightTracksListener();
    }

    @Override
    protected CpListener getListener() {
        return getEightTracksListener();
    }

    protected EightTracksListener getEightTracksListener() {
        return (EightTracksListener) super.getAccountListener();
    }

    @Override
    protected void handleResponse(CpmData data) {
        // Base processing runs before the service-specific checks, so the generic callbacks for a
        // reply fire before these.
        super.handleResponse(data);

        // A successful MixLikeStatus leads to onMixLikeStatus and a successful FavoriteRemoved leads
        // to onFavoriteRemoved. Failures pass on the error code and message.
        if (MessageNames.matchesName(data, "MixLikeStatus")) {
            if (RemoteProtocol.isOkResult(data)) {
                getEightTracksListener().onMixLikeStatus();
            } else {
                getEightTracksListener().onMixLikeStatusFailed(toInt(data.getErrorCode()), data.getErrorMessage());
            }
        } else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
            if (RemoteProtocol.isOkResult(data)) {
                getEightTracksListener().onFavoriteRemoved();
            } else {
                getEightTracksListener().onFavoriteRemoveFailed(toInt(data.getErrorCode()), data.getErrorMessage());
            }
        }
    }
}
