/*
 * Routes parsed CP responses to a CpListener. onResponse drops any response whose cookie differs
 * from the handler's CP name. handleResponse turns SubMenu, DeviceInfo, RadioList and QueryList
 * messages into success or failure callbacks according to RemoteProtocol.isOkResult. Subclasses
 * extend handleResponse for more message names and may override getListener to narrow the listener
 * type.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

public abstract class BaseCpHandler {

    private final CpListener listener;
    private final String cpName;

    /**
     * An empty or null cpName throws IllegalArgumentException, since TextUtils.isEmpty is true for
     * both, and a null listener throws NullPointerException, so both fields stay non-null for the
     * handler's life.
     */
    public BaseCpHandler(String cpName, CpListener listener) {
        if(TextUtils.isEmpty(cpName)) {
            throw new IllegalArgumentException("CpName must not be empty!");
        }
        if(listener == null) {
            throw new NullPointerException("Response listener must not be null!");
        }
        this.cpName = cpName;
        this.listener = listener;
    }

    protected CpListener getListener() {
        return listener;
    }

    /**
     * Declared final, so subclasses change only handleResponse, which runs just for responses
     * addressed to this CP name.
     */
    public final void onResponse(CpmData data) {
        if(CommonUtils.equalsNullSafe(data.getCookie(), cpName)) {
            handleResponse(data);
        }
    }

    protected String getCpName() {
        return cpName;
    }

    protected void handleResponse(CpmData data) {
        if(MessageNames.matchesName(data, "SubMenu")) {
            if(RemoteProtocol.isOkResult(data)) {
                getListener().onSubMenu(data.getLinks(), data.getTag(), data.getMessage(), data.getMinLength());
            } else {
                getListener().onSubMenuFailed(data.getTag(), data.getMessage(), toInt(data.getErrorCode()),
                        data.getErrorMessage());
            }
        } else if(MessageNames.matchesName(data, "DeviceInfo")) {
            if(RemoteProtocol.isOkResult(data)) {
                getListener().onDeviceInfo(data.isDefault(), data.getDescription(), data.getRedirectUrl(), data.isPremium(), data.isLast());
            } else {
                getListener().onDeviceInfoFailed(toInt(data.getErrorCode()), data.getErrorMessage(), data.isDefault());
            }
        } else if(MessageNames.matchesName(data, "RadioList")) {
            if (RemoteProtocol.isOkResult(data)) {
                getListener().onRadioList(data);
            } else {
                getListener().onRadioListFailed(data.getTag(), data.getMessage(), toInt(data.getErrorCode()),
                        data.getErrorMessage());
            }
        } else if(MessageNames.matchesName(data, "QueryList")) {
            if (RemoteProtocol.isOkResult(data)) {
                getListener().onQueryList(data);
            } else {
                getListener().onQueryListFailed(data.getTag(), data.getMessage(), toInt(data.getErrorCode()),
                        data.getErrorMessage());
            }
        }
    }

    /**
     * Callbacks receive error codes as int; 0 is the default passed to
     * CommonUtils.parseIntOrDefault.
     */
    protected int toInt(String value) {
        return CommonUtils.parseIntOrDefault(value, 0);
    }

}
