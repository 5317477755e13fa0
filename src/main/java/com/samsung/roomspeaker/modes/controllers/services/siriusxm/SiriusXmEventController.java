/*
 * Handles SiriusXM protocol replies on top of the shared account handler. Each reply first goes
 * through the base handling, and then favorite and playlist results are forwarded to the SiriusXM
 * screen as success or failure callbacks. Both listener lookups return that same screen, which is
 * obtained by casting the base account listener, so the handler must be wired with a
 * SiriusXMScreen. Failed replies can also show a short toast on the context given at construction.
 */
package com.samsung.roomspeaker.modes.controllers.services.siriusxm;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public class SiriusXmEventController extends AccountCpHandler {

    private Context context;

    public SiriusXmEventController(Context context, String cpName, CpListener listener) {
        super(cpName, listener);
        this.context = context;
    }

    /**
     * Casts the base class's account listener; any other listener type throws a ClassCastException
     * on first use.
     */
    protected SiriusXMScreen getSiriusController() {
        return (SiriusXMScreen) super.getAccountListener();
    }

    @Override
    protected AccountListener getAccountListener() {
        return getSiriusController();
    }

    @Override
    protected CpListener getListener() {
        return getSiriusController();
    }

    @Override
    protected void handleResponse(CpmData data) {
        super.handleResponse(data);
        // The name checks are exclusive, so at most one callback fires per reply, and other names
        // get only the base handling and the toast check.
        if (MessageNames.matchesName(data, "FavoriteAdded")) {
            if (RemoteProtocol.isOkResult(data)) {
                getSiriusController().onFavoriteAdded();
            } else {
                // Failure callbacks get the reply's error code converted to an int and the reply's
                // message.
                getSiriusController().onFavoriteAddFailed(toInt(data.getErrorCode()), data.getMessage());
            }
        } else if (MessageNames.matchesName(data, "FavoriteRemoved")) {
            if (RemoteProtocol.isOkResult(data)) {
                getSiriusController().onFavoriteRemoved();
            } else {
                getSiriusController().onFavoriteRemoveFailed(toInt(data.getErrorCode()), data.getMessage());
            }
        } else if (MessageNames.matchesName(data, "PlaylistRemoved")) {
            if (RemoteProtocol.isOkResult(data)) {
                getSiriusController().onPlaylistRemoved();
            } else {
                getSiriusController().onPlaylistRemoveFailed(toInt(data.getErrorCode()), data.getMessage());
            }
        }
        // failed results are shown as a toast, except account commands and like status
        if (RemoteProtocol.isNgResult(data) && !isAccountCommand(data)
                && !MessageNames.matchesName(data, "LikeStatus")) {
            // This check runs separately from the branches above, so a reply already passed to a
            // callback can also raise a toast.
            new CustomizedToast(context, data.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
