/*
 * Handles list responses for the screen's controller. A response with a non-empty artist id gets
 * the header "Search" before the base handler runs. Afterwards, an OK RadioList response makes the
 * controller refresh, which may show the search history. Responses carrying any of the four listed
 * error codes skip that refresh.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.ResponseData;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountCpHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.AccountListener;
import com.samsung.roomspeaker.common.remote.cp.callback.CpListener;

class QobuzSearchPresenter  extends AccountCpHandler {

    QobuzSearchPresenter(String serviceName, CpListener controller) {
        super(serviceName, controller);
    }

    @Override
    protected AccountListener getAccountListener() {
        return getController();
    }
    
    @Override
    protected CpListener getListener() {
        return getController();
    }
    
    /**
     * Both listener getters return the base class's account listener cast to QobuzCallbacks, so
     * that listener must implement it, as QobuzController does.
     */
    protected QobuzCallbacks getController(){
    	return (QobuzCallbacks) super.getAccountListener();
    }

    @Override
    protected void handleResponse(CpmData data) {
       
        if (!data.getArtistId().isEmpty()) {
            ((ResponseData) data).setHeader("Search");
        }
        super.handleResponse(data);
  
        String code = data.getErrorCode();
        if (ErrorCode.ERROR_14208.getCode().equals(code) || ErrorCode.ERROR_14209.getCode().equals(code)
                || ErrorCode.ERROR_14211.getCode().equals(code)
                || ErrorCode.ERROR_14212.getCode().equals(code)) {
            // These result codes are ignored.
        } else if (MessageNames.matchesName(data, "RadioList") && RemoteProtocol.isOkResult(data)) {
           getController().refresh();
        }

    }
}
