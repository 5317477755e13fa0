/*
 * Handles responses on the service's command channel by passing each one to the account-aware base
 * handler, then showing a short toast for failed results. Both listener getters return the base
 * class's account listener cast to BugsCallbacks, so that listener must implement the interface.
 */
package com.samsung.roomspeaker.modes.controllers.services.bugs;

import android.content.Context;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

public class BugsPlaybackController extends AccountCpHandler {
    private Context context;

    public BugsPlaybackController(Context context, String serviceName, CpListener listener) {
        super(serviceName, listener);
        this.context = context;
    }

    @Override
    protected CpListener getListener() {
        return getCallbacks();
    }

    protected BugsCallbacks getCallbacks() {
        return (BugsCallbacks) super.getAccountListener();
    }

    @Override
    protected void handleResponse(CpmData data) {
        super.handleResponse(data);
        // The base handling runs first. NG results from account commands and from LikeStatus
        // messages show no toast here; any other NG result toasts its error message.
        if(RemoteProtocol.isNgResult(data) && !isAccountCommand(data) && !MessageNames.matchesName(data, "LikeStatus")) {
            new CustomizedToast(context, data.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected AccountListener getAccountListener() {
        return getCallbacks();
    }
}
