/*
 * Handles CPM responses for list-based services. onCpmResponse keeps only data matching this
 * service's key while connected, drives the login flow from SelectCpService, SignOutStatus and
 * SignInStatus replies, cancels timeouts, and passes other messages to onOtherResponse. Signed-in
 * state is stored as busy, and a signed-in reply hides the login and calls sendInitCommands.
 * Subclasses can hook onSignInExtra, onSignInFailed and clearBeforeLogin, and must set listView
 * before setListVisibility is used.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.fragment2.ServiceListManager;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker3.R;

public abstract class ListServiceController extends BaseServiceController {
    protected ListView listView;
    protected Activity activity;

    public enum ListVisibility {
        RADIO(View.VISIBLE, View.GONE),
        MORE(View.GONE, View.VISIBLE),
        HIDE(View.GONE, View.GONE);
         
        /**
         * The value that setListVisibility applies to listView.
         */
        protected final int visibility;

        private ListVisibility(int visibility, int moreVisibility) {
            this.visibility = visibility;
        }
    }
    
    /**
     * This form leaves activity null.
     */
    public ListServiceController(View rootView, ServicesController.ProgressListener progressListener) {
        super((ViewGroup) rootView, progressListener);
    }
    
    
    public ListServiceController(View rootView, ServicesController.ProgressListener progressListener, Activity activity) {
        super((ViewGroup) rootView, progressListener);
        this.activity = activity;
    }

    @Override
    public void onCpmResponse(CpmData cpmData) {
    	CpmData data = findCpmData(cpmData);
        // Null means either not connected or no holder for this service key. The only case acted
        // on is a CPM error 67, which reconnects (resending SetCpService) and asks the user to log
        // in again; commandSent is left unchanged on this path.
        if (data == null) {
        	if(cpmData.getSourceType() == SourceType.CPM && ErrorCode.ERROR_67.getCode().equals(cpmData.getErrorCode())) {
        		setConnected(true);
            	new CustomizedToast(getContext(), getContext().getResources().getString(R.string.try_to_login_again), Toast.LENGTH_SHORT).show();
        	}
            return; 
        } else if (MessageNames.matchesName(data, "SelectCpService")
                || MessageNames.matchesName(data, "SignOutStatus")) {
        	cancelTimeout();
        	// An OK reply carries the logged-in state: signed in hides the login and loads
        	// content; otherwise the login is shown again, and after a sign-out the first 30 CP
        	// list entries are requested.
        	if(RemoteProtocol.isOkResult(data)) {
	            setBusy(data.isLoggedIn());
	            if (isBusy()) {
	            	hideLogin();
	                sendInitCommands();
	            } else {
	                clearBeforeLogin();
	                showLogin();
	                if(MessageNames.matchesName(data, "SignOutStatus")) {
	                    ServiceListManager.markSignedOut(data.getCookie());
	                    RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
	                }
	            }
        	} else {
        		// Errors 2020 and 51 bring the login back; every failed reply shows its display
        		// text as a toast.
        		if(ErrorCode.ERROR_2020.getCode().equals(data.getErrorCode()) || ErrorCode.ERROR_51.getCode().equals(data.getErrorCode())) {
        			clearBeforeLogin();
        			showLogin();
        		}
        		new CustomizedToast(getContext(), CommonUtils.getCpmDisplayText(getContext(), data), Toast.LENGTH_SHORT).show();
        	}
        } else if (MessageNames.matchesName(data, "SignInStatus")) {
        	cancelTimeout();
            if (RemoteProtocol.isOkResult(data)) {
                setBusy(data.isLoggedIn());
                // The CP list is requested from index 0 with 30 entries, whether or not the reply
                // left the service logged in.
                ServiceListManager.markSignedIn(data.getCookie());
                RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");

                if (isBusy()) {
                	onSignInExtra(data);
                    sendInitCommands();
                    hideLogin();
                } else {
                    getLoginView().resetValues();
                    showLoginError(data);
                }
            } else {
                // A failed sign-in is reported only if a command was sent since the last handled
                // response, so failures that arrive unrequested stay silent.
                if (isCommandSent()) {
                    onSignInFailed(data);
                }
            }
        } else if (MessageNames.matchesName(data, "RadioInfo")) {
            cancelTimeout();
        } else {
        	onOtherResponse(data);
        }
        // Cleared after each handled or forwarded response, so the next failure is reported only
        // after a new send.
        setCommandSent(false);
    }

    abstract protected void onOtherResponse(CpmData cpmData);

    protected void onSignInExtra(CpmData cpmData) {
    }

    protected void onSignInFailed(CpmData cpmData) {
        showLoginError(cpmData);
    }
    
    protected void clearBeforeLogin() {
    	
    }
    
    @Override
    public void onReset() {
    	
    }
    
    protected void showLoginError(CpmData cpmData) {
        DialogFactory.newOptionDialog(getContext(), R.string.notice,
                R.string.check_username_and_password, null).show();
    }
    
    private CpmData findCpmData(DataHolder dataHolder) {
        // When not connected this yields null, which onCpmResponse treats as not meant for this
        // service.
        return isConnected() ? CommonUtils.findCpmDataHolder(dataHolder, getCpServiceKey())
                : null;
    }

    protected void setListVisibility(ListVisibility visibility) {
        // Changes visibility only when it differs from the current value.
        if (listView.getVisibility() != visibility.visibility) {
            listView.setVisibility(visibility.visibility);
        }
    }
}
