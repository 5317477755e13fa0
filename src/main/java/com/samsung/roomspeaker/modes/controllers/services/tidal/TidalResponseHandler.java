/*
 * Handles Tidal CPM responses after the base handler. Favorite add, favorite remove and playlist
 * remove results become TidalListener calls. Failed responses that are not account commands or
 * LikeStatus replies also raise a toast with the server message. Both listener getters go through
 * getTidalListener, which casts the base class's account listener.
 */
package com.samsung.roomspeaker.modes.controllers.services.tidal;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

public class TidalResponseHandler extends AccountCpHandler {

    private Context context;

    public TidalResponseHandler(Context context, String serviceKey,
                                CpListener listener) {
        super(serviceKey, listener);
        this.context = context;
    }

    protected TidalListener getTidalListener() {
        return (TidalListener) super.getAccountListener();
    }

    /**
     * Both base getters return the same object, viewed as TidalListener.
     */
    @Override
    protected AccountListener getAccountListener() {
        return getTidalListener();
    }

    @Override
    protected CpListener getListener() {
        return getTidalListener();
    }

    /**
     * Successful favorite adds and removes are reported only when the plan name is "menu"; any
     * other plan name produces no callback. Playlist removal has no such check.
     */
    @Override
    protected void handleResponse(CpmData data) {
        super.handleResponse(data);
        if (MessageNames.matchesName(data, "FavoriteAdded")) {
            if (RemoteProtocol.isOkResult(data)) {
                if (data.getPlanName().equals("menu")) {
                    getTidalListener().onFavoriteAdded();
                }
            } else {
                getTidalListener().onFavoriteAddFailed(toInt(data.getErrorCode()), data.getMessage());
            }
        } else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
            if (RemoteProtocol.isOkResult(data)) {
                if (data.getPlanName().equals("menu")) {
                    getTidalListener().onFavoriteRemoved();
                }
            } else {
                getTidalListener().onFavoriteRemoveFailed(toInt(data.getErrorCode()), data.getMessage());
            }
        } else if (MessageNames.matchesName(data, "PlaylistRemoved")) {
            if (RemoteProtocol.isOkResult(data)) {
                getTidalListener().onPlaylistRemoved();
            } else {
                getTidalListener().onPlaylistRemoveFailed(toInt(data.getErrorCode()), data.getMessage());
            }
        }

        // This runs after the branches above as well, so a failed favorite add leads to both this
        // toast and the controller's own message.
        if (RemoteProtocol.isNgResult(data) && !isAccountCommand(data)
                && !MessageNames.matchesName(data, "LikeStatus")) {
            new CustomizedToast(context,
                    data.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
