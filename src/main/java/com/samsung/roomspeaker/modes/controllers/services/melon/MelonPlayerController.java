/*
 * Handles Melon command responses on top of the account-aware base handler and reports failed
 * results to the user. Both listener accessors return the same MelonCallbacks object, taken from
 * the base account listener.
 */
package com.samsung.roomspeaker.modes.controllers.services.melon;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

public class MelonPlayerController extends AccountCpHandler {

    /**
     * Kept only for showing error toasts.
     */
    private Context context;

    @Override
    protected AccountListener getAccountListener() {
        return getMelonHandler();
    }

    @Override
    protected CpListener getListener() {
        return getMelonHandler();
    }

    public MelonPlayerController(Context context, String serviceId, CpListener listener) {
        super(serviceId, listener);
        this.context = context;
    }

    protected MelonCallbacks getMelonHandler() {
        // Calls the base accessor directly, since the getAccountListener override above delegates
        // here and would otherwise recurse.
        return (MelonCallbacks) super.getAccountListener();
    }

    @Override
    protected void handleResponse(CpmData data) {
        super.handleResponse(data);

        // After base processing, a failed result shows its error message as a short toast, except
        // for account commands and LikeStatus messages.
        if (RemoteProtocol.isNgResult(data)) {
            if (!isAccountCommand(data)
                    && !MessageNames.matchesName(data, "LikeStatus")) {
                new CustomizedToast(context, data.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
