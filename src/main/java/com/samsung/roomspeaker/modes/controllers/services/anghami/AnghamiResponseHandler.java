/*
 * Routes parsed service responses. The base account handler sees each message first, except hidden
 * SelectCpService ones. Known result names are then dispatched to the callbacks as success or
 * failure calls, and failed results may also raise a short toast. The account listener held by the
 * base handler must be an AnghamiCallbacks, and the stored context is used only for those toasts.
 */
package com.samsung.roomspeaker.modes.controllers.services.anghami;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public class AnghamiResponseHandler extends AccountCpHandler {

    private Context context;

    @Override
    protected AccountListener getAccountListener() {
        return getCallbacks();
    }

    @Override
    protected CpListener getListener() {
        return getCallbacks();
    }

    public AnghamiResponseHandler(Context context, String kind, CpListener callbacks) {
        super(kind, callbacks);
        this.context = context;

    }

    /**
     * Both listener getters return this cast, so a listener that is not an AnghamiCallbacks throws
     * ClassCastException on first use.
     */
    protected AnghamiCallbacks getCallbacks() {
        return (AnghamiCallbacks)super.getAccountListener();

    }

    @Override
    protected void handleResponse(CpmData message) {
        // Hidden SelectCpService messages are handled below instead of by the base handler
        if (!MessageNames.matchesName(message, "SelectCpService") || !message.isHidden()) {
            super.handleResponse(message);
        }

        // Each result name maps to a fixed listener method, and receivers depend on that pairing.
        // For example, an OK FavoriteRemoved calls onFavoriteRemoved and an OK PlaylistRemoved calls
        // onPlaylistRemoved.
        if (MessageNames.matchesName(message, "PlaylistCreated")) {
            if (RemoteProtocol.isOkResult(message)) {
                getCallbacks().onPlaylistCreated();
            } else {
                getCallbacks().onPlaylistCreateFailed(toInt(message.getErrorCode()), message.getErrorMessage());
            }
        } else if (MessageNames.matchesName(message, "FavoriteAdded")) {
            if (RemoteProtocol.isOkResult(message)) {
                getCallbacks().onFavoriteAdded();
            } else {
                getCallbacks().onFavoriteAddFailed(toInt(message.getErrorCode()), message.getErrorMessage());
            }
        } else if (MessageNames.matchesName(message, "FavoriteRemoved")) {
            if (RemoteProtocol.isOkResult(message)) {
                getCallbacks().onFavoriteRemoved();
            } else {
                getCallbacks().onFavoriteRemoveFailed(toInt(message.getErrorCode()), message.getErrorMessage());
            }
        } else if (MessageNames.matchesName(message, "PlaylistAdded")) {

            if (RemoteProtocol.isOkResult(message)) {
                getCallbacks().onAddedToPlaylist();
            } else {
                getCallbacks().onAddToPlaylistFailed(toInt(message.getErrorCode()), message.getErrorMessage());
            }

        } else if (MessageNames.matchesName(message, "PlaylistRemoved")) {

            if (RemoteProtocol.isOkResult(message)) {
                getCallbacks().onPlaylistRemoved();
            } else {
                getCallbacks().onPlaylistRemoveFailed(toInt(message.getErrorCode()), message.getErrorMessage());
            }

        } else if(MessageNames.matchesName(message, "PlaylistDeleted")) {
            if (RemoteProtocol.isOkResult(message)) {
                getCallbacks().onPlaylistDeleted();
            } else {
                // A failed delete goes to showPlaylistDeletedResult rather than to an on...Failed
                // method like the other results.
                getCallbacks().showPlaylistDeletedResult(toInt(message.getErrorCode()),message.getErrorMessage());
            }
            
        } else if(MessageNames.matchesName(message, "ShowPopup")) {
            // ShowPopup has no failure branch; an OK result passes the message's error-message
            // field as the popup text.
            if (RemoteProtocol.isOkResult(message)) {
                getCallbacks().showPopup(message.getErrorMessage());
            }

        } else if (MessageNames.matchesName(message, "SelectCpService")
                && message.isHidden()) {

            // An OK hidden SelectCpService disables the panel. A failure is reported through
            // onCpServiceSelectFailed.
            if (RemoteProtocol.isOkResult(message)) {
                getCallbacks().setPanelEnabled(false);
            } else {
                getCallbacks().onCpServiceSelectFailed(toInt(message.getErrorCode()), message.getErrorMessage());
            }

        } else if(MessageNames.matchesName(message, "Promotions")) {
            if (RemoteProtocol.isOkResult(message)) {
                // The whole CpmData is passed on, not just a status and text.
                getCallbacks().showPromotions(message);
            }else {
                getCallbacks().showPromotionResult(toInt(message.getErrorCode()),message.getErrorMessage());
            }
        }

        // After dispatch, every NG result toasts its error message, except account commands,
        // LikeStatus and Promotions; a failed Promotions result is reported only through
        // showPromotionResult. For example, a failed PlaylistCreated both calls
        // onPlaylistCreateFailed and shows a toast.
        if (RemoteProtocol.isNgResult(message)) {
            if (!isAccountCommand(message) && !MessageNames.matchesName(message, "LikeStatus")
                    && !MessageNames.matchesName(message, "Promotions")) {
                new CustomizedToast(context, message.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


}
