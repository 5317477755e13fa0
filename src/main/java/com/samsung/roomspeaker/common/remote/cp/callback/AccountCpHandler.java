/*
 * Dispatches account replies for one CP name to an AccountListener. BaseCpHandler first handles
 * the shared menu and list messages. This class then maps SignInStatus, SignOutStatus, LikeStatus
 * and SelectCpService to a success or failure callback, depending on whether RemoteProtocol
 * reports an OK result. Failure callbacks get the error code turned into an int through toInt,
 * plus the error message.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

/**
 * Handles account-related responses.
 */
public class AccountCpHandler extends BaseCpHandler {

    /**
     * Overriding getListener makes the base class's dispatch go through the AccountListener cast
     * too, so the listener passed to the constructor must implement AccountListener, or the first
     * handled response throws ClassCastException.
     */
    @Override
    protected CpListener getListener() {
        return getAccountListener();
    }

    public AccountCpHandler(String cpName, CpListener listener) {
        super(cpName, listener);
    }

    protected AccountListener getAccountListener() {
        return (AccountListener) super.getListener();
    }

    @Override
    protected void handleResponse(CpmData data) {
        // Base handling runs first for SubMenu, DeviceInfo, RadioList and QueryList; the four
        // names checked below are different from those.
        super.handleResponse(data);
        if (MessageNames.matchesName(data, "SignInStatus")) {
            if (RemoteProtocol.isOkResult(data)) {
                getAccountListener().onSignInResponse(data);
            } else {
                getAccountListener().onSignInError(toInt(data.getErrorCode()), data.getErrorMessage());
            }
        } else if (MessageNames.matchesName(data, "SignOutStatus")) {
            if (RemoteProtocol.isOkResult(data)) {
                getAccountListener().onSignedOut();
            } else {
                getAccountListener().onSignOutError(toInt(data.getErrorCode()), data.getErrorMessage());
            }
        } else if (MessageNames.matchesName(data, "LikeStatus")) {
            // An OK LikeStatus maps to onLikeStatus; a failure maps to onLikeStatusFailed(statusCode,
            // statusMessage).
            if (RemoteProtocol.isOkResult(data)) {
                getAccountListener().onLikeStatus();
            } else {
                getAccountListener().onLikeStatusFailed(toInt(data.getErrorCode()), data.getErrorMessage());
            }
        } else if (MessageNames.matchesName(data, "SelectCpService")) {
            if (RemoteProtocol.isOkResult(data)) {
                getAccountListener().onCpServiceSelected(data.isLoggedIn(), data.getLabel());
            } else {
                getAccountListener().onCpServiceSelectFailed(toInt(data.getErrorCode()), data.getErrorMessage());
            }
        }
    }

    /**
     * Checks whether the given response is an account command.
     * @param response response to check
     * @return whether the event is an account command or not
     */
    public boolean isAccountCommand(CpmData response) {
        // Unlike onResponse, this checks only the message name, not the cookie; RadioList and
        // QueryList count here although the base class dispatches them.
        return MessageNames.matchesName(response, "SignInStatus")
                || MessageNames.matchesName(response, "SignOutStatus")
                || MessageNames.matchesName(response, "RadioList")
                || MessageNames.matchesName(response, "QueryList")
                || MessageNames.matchesName(response, "LikeStatus")
                || MessageNames.matchesName(response, "SelectCpService")
                || MessageNames.matchesName(response, "SkipInfo");
    }

}
