/*
 * Base for service screens that talk to a speaker's CPM interface. On construction it registers
 * for CPM responses and speaker data, and it sends text commands through sendToCurrentSpeaker. It
 * shows either a login view or a failure view inside the root view. Every wait for a reply goes
 * through one Handler: startLoading, startLoadingLong and startLoadingFor show progress and post
 * timeoutTask, and cancelTimeout hides progress and removes it, so at most one timeout is pending.
 * The connected, busy, ready and commandSent flags are shared with subclasses and decide what
 * onResume, handleBack and setConnected do, and release unregisters and drops the views and
 * context.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.state.PlayerView;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.fragment2.ActionBarController;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.login.LoginView;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.common.view.LoadingFailView;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker3.R;

public abstract class BaseServiceController implements SpeakerDataListener, ServiceController {
    private MusicService serviceType;
    /**
     * Stays empty until setCpServiceId is called; while it is empty, setConnected and onConnected
     * only store the flag and send nothing.
     */
    private String cpServiceId = "";
    private String serviceName = "";
    private View rootView;
    private Context context;
    private LoginView loginView;
    /**
     * Failure view added by timeoutTask; while it is shown, handleBack closes the activity.
     */
    private LoadingFailView submenuView;
    private ServicesController.ProgressListener progressListener;
    private Handler handler;
    private RemoteController commandSender;

    /**
     * busy is set by subclasses (ListServiceController sets it from the logged-in state) and stops
     * onResume from showing the login; commandSent is set by every send and read by handleBack and
     * by the sign-in failure path; ready changes only through setReady.
     */
    private boolean connected;
    private boolean commandSent;
    private boolean busy;
    private boolean ready;

    protected BaseServiceController(View rootView, ServicesController.ProgressListener progressListener) {
        this.rootView = rootView;
        this.progressListener = progressListener;
        this.context = rootView.getContext();
        this.handler = new Handler();
        this.commandSender = MultiRoomUtil.getRemoteController();
        this.commandSender.addCpmObserver(this);
        SpeakerDataNotifier.getInstance().addListener(this);
        PlayerView playerView = PlayerManager.getInstance().getPlayer();
        // Takes player callbacks here only if the shared player already shows this controller's
        // model; otherwise getPlayerController attaches it later.
        if(playerView != null && playerView.getCurrentItem() == getPlayerModel()) {
        	playerView.setCallback(this);
        }
    }
    
    /**
     * Sends a command to the current speaker.
     * @param objects if supplied, the command is formatted with them before sending
     */
    @Override
    public final void sendToCurrentSpeaker(String format, Object... objects) {
        // Marks that a reply is expected; ListServiceController clears it after handling each
        // response.
        commandSent = true;
        String command = format; 
        // With no arguments the text is sent as is, so a literal '%' is not treated as a format
        // sign, e.g. sendToCurrentSpeaker("CPM?cmd=<name>GetCpSubmenu</name>").
        if(objects != null && objects.length > 0) {
            command = String.format(format, objects);
        }
        commandSender.sendToCurrentSpeaker(command);
    }
    
    @Override
    public boolean handleBack(Activity activity) {
        // Checked in order: neither busy nor ready closes the activity, and a shown failure view
        // closes it too. Otherwise, when busy or ready, back is consumed if a command still awaits
        // its reply, and handleActivityClose decides only when none does; e.g. busy with
        // commandSent true returns true without calling handleActivityClose.
        if (!isBusy() && !isReady()) {
            activity.finish();
            return true;
        } else if (submenuView != null && submenuView.isShown()) {
            activity.finish();
            return true;
        } else if ((isBusy() || isReady()) && (commandSent || handleActivityClose(activity))) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public void onJoinPress() {
        
    }
    
    @Override
    public void onLoginPress(String loginName, String password) {
        // Either field empty shows a notice and returns before any progress or timeout starts.
        if(TextUtils.isEmpty(loginName) || TextUtils.isEmpty(password)) {
            DialogFactory.newOptionDialog(getContext(), R.string.notice,
                    R.string.login_fail, null).show();
            return;
        }
        getLoginView().hideKeyboard();
        // Starts the 30 s timeout, which the SignInStatus reply handled in ListServiceController
        // cancels.
        startLoading(true);
        // sendToCurrentSpeaker() fills the two %s placeholders with loginName and then password.
        StringBuilder command = new StringBuilder("CPM?cmd=<name>SetSignIn</name>");
        command.append("<p type=\"str\" name=\"username\" val=\"%s\"/>");
        command.append("<p type=\"str\" name=\"password\" val=\"%s\"/>");
        // Both values are XML-escaped before formatting, so quotes or angle brackets in them
        // cannot break the p elements.
        sendToCurrentSpeaker(command.toString(), RemoteProtocol.escapeXml(loginName), RemoteProtocol.escapeXml(password));
    }

    @Override
    public void onCancelPress() {
        
    }

    @Override
    public void release() {
    	PlayerView playerView = PlayerManager.getInstance().getPlayer();
    	// Detaches the callback only when the player still shows this model, mirroring the
    	// constructor.
    	if(playerView != null && playerView.getCurrentItem() == getPlayerModel()) {
   			playerView.removeCallback(this);
    	}
        commandSender.removeCpmObserver(this);
        SpeakerDataNotifier.getInstance().removeListener(this);
        progressListener = null;
        busy = false;
        // The views are removed while rootView is still set, because hideLogin and hideSubmenu go
        // through getRootView.
        hideLogin();
        hideSubmenu();
        context = null;
        rootView = null;
        if(handler != null) { 
            // Dropping all callbacks removes a pending timeoutTask, which would otherwise work on
            // the cleared root view.
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    
    
    protected void showLogin() {
        // createLoginView removes any earlier login view first, so repeated calls leave a single
        // login view in the root.
        loginView = createLoginView();
        if(getLoginView() != null) {
            getLoginView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getRootView().addView(getLoginView());
            getLoginView().setLoginListener(this);
            getLoginView().show();
        }
    }

    protected void hideLogin() {
        if(getLoginView() != null) {
        	getLoginView().hideKeyboard();
        	getLoginView().resetValues();
            getLoginView().setLoginListener(null);
            getRootView().removeView(getLoginView());
            getLoginView().hide();
            loginView = null;
        }
    }

    protected abstract void sendInitCommands();
    
    protected abstract boolean handleActivityClose(Activity activity);

    @Override
    public void onResume() {
        // A signed-in (busy) controller keeps its content; otherwise the login form is rebuilt.
        if (!isBusy()) {
        	showLogin();
        }
    }
    
    @Override
    public void showKeyboard() {
        if (getLoginView() != null && getLoginView().isVisible()) {
            getLoginView().showKeyboard();
        }
    }
    
    @Override
    public void hideKeyboard() {
        if (getLoginView() != null && getLoginView().isVisible()) {
            getLoginView().hideKeyboard();
        }
    }
    
    @Override
    public MusicService getServiceType() {
        return serviceType;
    }
    
    @Override
    public void setServiceType(MusicService serviceType) {
        this.serviceType = serviceType;
    }
    
    @Override
    public String getServiceName() {
        return serviceName;
    }
    
    @Override
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    
    @Override
    public ViewGroup getRootView() {
        return (ViewGroup) rootView;
    }
    
    @Override
    public void setCpServiceId(String cpServiceId) {
        this.cpServiceId = cpServiceId;
    }
    
    @Override
    public void checkSettingsReturn() {
        
        // The flag stays set here and is cleared by onSettingsResumed; only the connected flag
        // changes, and no command is sent.
        if(MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false)) {
            setConnected(false);
        }
    }
    
    @Override
    public void onSettingsResumed() {
        // Acts once per settings visit: it clears the flag, hides the list, and calls
        // setConnected(true), which resends SetCpService when an id is set.
        if(MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false)) {
            MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED", false);
            hideList();
            setConnected(true);
        }
    }
    
    protected abstract void hideList();
    
    protected void cancelTimeout() {
        // Hides progress and removes every queued callback, including timeoutTask.
        if(progressListener != null) {
            progressListener.onHideProgress();
        }
        if(handler != null) { 
            handler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * Starts loading for standard time
     */
    protected void startLoading(boolean isBuffering) {
        if(progressListener != null) {
            progressListener.onShowProgress(isBuffering);
        }
        // Any earlier timeout is dropped, so only the newest wait can bring up the failure view.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(timeoutTask, 30000);
    }
    
    /**
     * Starts loading for long time
     */
    protected void startLoadingLong(boolean isBuffering) {
        if(progressListener != null) {
            progressListener.onShowProgress(isBuffering);
        }
        handler.removeCallbacksAndMessages(null);
        // Waits 60000 ms, double the standard 30000 ms.
        handler.postDelayed(timeoutTask, 60000);
    }
    
    /**
     * Starts loading and wait for time provided
     */
    protected void startLoadingFor(boolean isBuffering, int miliseconds) {
        if(progressListener != null) {
            progressListener.onShowProgress(isBuffering);
        }
        handler.removeCallbacksAndMessages(null);
        // The caller's delay, in milliseconds, replaces the fixed values.
        handler.postDelayed(timeoutTask, miliseconds);
    }
    
    protected Context getContext() {
        return context;
    }
    
    protected LoginView getLoginView() {
        return loginView;
    }
    
    protected LoadingFailView getSubmenuView() {
        return submenuView;
    }
    
    protected PlayerView getPlayerController() {
        PlayerView playerController = PlayerManager.getInstance().getPlayer();
        // Reuses the shared player only when it shows this controller's model; otherwise a player
        // is opened, which also registers this as its callback.
        if(playerController == null || playerController.getCurrentItem() != getPlayerModel()) {
            playerController = findPlayerController();
        }
        return playerController;
    }

    protected boolean isConnected() {
        return connected;
    }

    @Override
    public void setConnected(boolean connected) {
        this.connected = connected;
        // With an id set, it clears busy, starts the 30 s timeout and asks the speaker to select
        // the service; e.g. id "12" is sent as val="12". An empty id only stores the flag.
        if (connected && !cpServiceId.isEmpty()) {
            busy = false;
            startLoading(true);
            String command = "CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>";
            sendToCurrentSpeaker(command, cpServiceId);
            saveServiceSetting();
        }
    }

    @Override
    public void onConnected(boolean connected, CpmData cpmData) {
        this.connected = connected;
        // Works like setConnected(true) but sends no SetCpService, because the reply is already
        // here; it is handed straight to onCpmResponse after busy is cleared.
        if (connected && !cpServiceId.isEmpty()) {
            busy = false;
            startLoading(true);
            saveServiceSetting();
            onCpmResponse(cpmData);
        }
    }

    protected boolean isBusy() {
        return busy;
    }
    
    protected void setBusy(boolean busy) {
    	this.busy = busy;
    }

    protected boolean isCommandSent() {
        return commandSent;
    }

    protected void setCommandSent(boolean commandSent) {
        this.commandSent = commandSent;
    }

    protected boolean isReady() {
        return ready;
    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    private LoginView createLoginView() {
        // The previous login view is detached before a new one is built from getLoginInfo.
        hideLogin();
        LoginInfo login = getLoginInfo();
        return new LoginView(getContext(), login, false);
    }

    protected void showSubmenu() {
    	submenuView = createSubmenuView();
        if(getSubmenuView() != null) {
            getSubmenuView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getRootView().addView(getSubmenuView());
            getSubmenuView().show();
        }
    }
    
    protected void hideSubmenu() {
        if(getSubmenuView() != null) {
            getRootView().removeView(getSubmenuView());
            getSubmenuView().hide();
            submenuView = null;
        }
    }

    private LoadingFailView createSubmenuView() {
        // The previous failure view is removed before a new one is built for the current service
        // type.
        hideSubmenu();
        return new LoadingFailView(getContext(), getServiceType(), false);
    }

    protected void sendToPlayer(String text) {
        PlayerView playerController = getPlayerController();
        if (playerController != null) {
            playerController.playCommand(text);
        }
    }

    protected void sendToPlayerWithFlag(String title, boolean flag) {
        PlayerView playerController = getPlayerController();
        if (playerController != null) {
            playerController.setText(title, flag);
        }
    }
    
    @Override
    public void onRadioListChanged(boolean loadingMode) {
    	
    }
    
    @Override
    public void onAction(ActionBarController.ActionType type, View view) {
    	
    }
    
    private PlayerView findPlayerController() {
        // The context must be the MainActivity; its player fragment opens a player for this model.
        PlayerView playerController = ((MainActivity) context).getPlayerFragment().openPlayer(getPlayerModel());
        if (playerController != null) {
            playerController.setCallback(this);
        }
        return playerController;
    }

    // On timeout: stop the progress, clear the root view and show the failure view
    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
        	// Stops the progress first, then empties the root so that only the failure view
        	// remains.
        	cancelTimeout();
            if(getRootView() != null) {
                getRootView().removeAllViews();
            }
            showSubmenu();
        }
    };

    private void saveServiceSetting() {
        // Stores the key as the connected service unless it equals Spotify's display name.
        if (!getCpServiceKey().equals(MusicService.SPOTIFY.getDisplayName())) {
            MultiRoomUtil.getDmsSettings().setConnectedCpService(getCpServiceKey());
        }
    }
    
    protected void showToastRes(int messageId) {
    	// Uses the stored context, which release clears, so toasts work only before release.
    	new CustomizedToast(context, context.getResources().getString(messageId), Toast.LENGTH_SHORT).show();
    }
    
    protected void showToast(String message) {
    	new CustomizedToast(context, message, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void setSubmenuNames(String[] subList) {
    	
    }
    
    @Override
    public void onPlayerPaused() {
    }
    
    @Override
    public void onPlayerResumed() {
    }
    
    @Override
    public void onPlayerStopped() {
    }

}
