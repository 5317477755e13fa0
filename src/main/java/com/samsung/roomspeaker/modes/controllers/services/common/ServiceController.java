package com.samsung.roomspeaker.modes.controllers.services.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.common.Logger2;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.state.PlayerCallback;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.fragment2.ActionBarController;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.login.LoginView;

/**
 * Contract for one service screen. It also sends commands through sendToCurrentSpeaker (Logger2) and receives
 * player callbacks, CPM responses and login input.
 */
public interface ServiceController extends Logger2, PlayerCallback, CpmResponseObserver, LoginView.LoginListener {

    /**
     * Return true if back has been consumed 
     */
    boolean handleBack(Activity activity);
    
    /**
     * Release all resources (unregister listeners & clear references)
     */
    void release();
    
    /**
     * Show keyboard in login view if it is visible
     */
    void showKeyboard();
    /**
     * Hides the keyboard in the login view if it is visible.
     */
    void hideKeyboard();
    
    /**
     * Return service type
     */
    MusicService getServiceType();
    
    void setServiceType(MusicService serviceType);
    
    /**
     * Return service name
     */
    String getServiceName();
    
    void setServiceName(String serviceName);
    
    /**
     * Player callbacks are registered only when the current player item equals this model.
     */
    MusicSourceType getPlayerModel();
    
    /**
     * Return CPService key in settings manager
     */
    String getCpServiceKey();

    /**
     * Used to build each new login view.
     */
    LoginInfo getLoginInfo();
    
    /**
     * Set the CP service id sent with the SetCpService command
     */
    void setCpServiceId(String cpServiceId);
    
    /**
     * Returns the root view
     */
    public ViewGroup getRootView();

    /**
     * Disconnects if the settings activity was started
     */
    void checkSettingsReturn();
    
    /**
     * Clears the settings flag and reconnects, but only if the flag was set.
     */
    void onSettingsResumed();
    
    void onPlayerStopped();

    void onPlayerPaused();

    void onPlayerResumed();
    
    void onRadioListChanged(boolean selectionOn);
    
    /**
     * Fired when an action item is clicked
     */
    void onAction(ActionBarController.ActionType type, View view);

    /**
     * Fired when connection to cp is established
     */
    void onConnected(boolean connected, CpmData cpmData);

	/**
	 * true with a non-empty cp service id sends SetCpService and starts the timeout.
	 */
	void setConnected(boolean connected);
    
    void setSubmenuNames(String[] subList);

    void onResume();

	void onReset();
}
