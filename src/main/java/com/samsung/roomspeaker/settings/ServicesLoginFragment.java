/*
 * Settings screen that signs the connected speaker into or out of one streaming service, chosen
 * from the fragment arguments. setupLoginView builds either a LoginView form or a Logout panel
 * inside the background layout, and the login, join and logout presses send CPM command strings to
 * the current speaker through RemoteCommands. Replies come back asynchronously in onCpmResponse,
 * but only while the fragment is resumed, because the observer is added in onResume and removed in
 * onPause; the replies hide the progress layout, update the sign-in flags, refresh the service
 * list and usually pop the fragment off the back stack. For services that register the device, a
 * register overlay is placed over the login form, and every back path closes that overlay before
 * leaving the screen.
 */
package com.samsung.roomspeaker.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.fragment2.ServiceListManager;
import com.samsung.roomspeaker.login.LoginInfo;
import com.samsung.roomspeaker.login.LoginView;
import com.samsung.roomspeaker.login.Logout;
import com.samsung.roomspeaker.modes.controllers.services.common.webview.LoginWebController;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.SimpleNoticeDialog;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker3.R;

import java.io.Serializable;

public class ServicesLoginFragment extends Fragment implements SettingsActivity.BackStackListener, CpmResponseObserver,
        LoginView.LoginListener, Logout.LogoutListener {
    public static final String LOG_TAG = "ServicesLoginFragment";
    private static final String IHEART_ACTIVATE_URL = "www.iheart.com/activate";
    /**
     * Recomputed from the "service_id" argument on every setupLoginView call and stays DEFAULT
     * until then; onCreateView reads it for the title only after setupLoginView has set it.
     */
    private MusicService mServiceType = MusicService.DEFAULT;
    private RelativeLayout mRegisterLayout;
    /**
     * Registration page taken from LoginInfo.regSite(); if it is still null when join is pressed,
     * onJoinPress fills it from its own per-service table.
     */
    private String mServiceToRegister;
    /**
     * True while the register overlay sits in the background layout; the action bar and
     * onBackStackUpdate check it so that back closes the overlay instead of leaving the screen.
     */
    private boolean mIsRegisterViewShown;
    private TextView mRegisterUrlView;
    private TextView mActivationCodeView;
    private FragmentManager mFragmentManager;
    private View mProgressLayout;
    private TextView mProgressText;
    /**
     * Starts as the "registrationurl" argument and is replaced by the label of an OK DeviceInfo
     * reply for the non-activation service; the register link opens it when clicked.
     */
    private String mRegistrationUrl;
    /**
     * Seeded from the "is_service_logged" argument, it picks the logout panel over the login form
     * in setupLoginView and is updated by sign-in, sign-out and registration replies.
     */
    private boolean mIsServiceLogged;
    private LoginView mLoginView;
    /**
     * Shown in the logout panel; taken from the arguments at setup or from the email typed at
     * login, and getLoggedEmailText shows a fallback text when it is empty or null.
     */
    private String mLoggedEmail = "";
    /**
     * Used behind null checks everywhere except resetLoginView, which calls it directly and then
     * clears it, so resetLoginView requires it to be set.
     */
    private LoginWebController mWebControllerView;
    private ViewGroup mBackgroundLayout;
    /**
     * Set after a sign-out on services that have a web controller; the next back press then resets
     * the login view instead of leaving the screen.
     */
    private boolean mIsAwaitingLogin;
    private View mRootView;
    /**
     * Service name as it appears in CPM messages, used to pick this service's entry out of replies
     * and compared with message cookies; empty until setupLoginView runs.
     */
    private String mServiceName = "";
    /**
     * String resource that formats the logged email; setupLoginView resets it on every call.
     */
    private int mLoginEmailFormatStringResId;
    private View mLogoutLayout;
    /**
     * Rebuilt around the same logout layout on every setupLoginView call, with this fragment as
     * its listener.
     */
    private Logout mLogout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here because every popBackStack call in the reply and back handlers uses this
        // manager.
        mFragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.settings_service_login, container, false);
        Bundle arguments = getArguments();
        // Reset before the arguments are read, so a missing key means the service is shown as
        // signed out.
        mIsServiceLogged = false;

        if (arguments != null) {
            if (arguments.containsKey("is_service_logged")) {
                mIsServiceLogged = arguments.getBoolean("is_service_logged");
            }
        }

        // The action-bar tap acts as back: an open register overlay is closed first, and only
        // otherwise is the fragment popped.
        mRootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsRegisterViewShown && mRegisterLayout != null) {
                    removeRegisterView();
                } else {
                    mFragmentManager.popBackStack();
                }
            }
        });

        mProgressLayout = mRootView.findViewById(R.id.services_login_progress_layout);
        mProgressText = (TextView) mRootView.findViewById(R.id.wait_progress_text);
        mLogoutLayout = mRootView.findViewById(R.id.logout_layout);
        mBackgroundLayout = (ViewGroup) mRootView.findViewById(R.id.background_rl);
        // Must run before the title is chosen, since it sets mServiceType and mServiceName from
        // the arguments.
        setupLoginView();
        TextView title = (TextView) mRootView.findViewById(R.id.setting_title_text);

        // Five services get a fixed title string; every other service shows mServiceName, which is
        // the LoginInfo name or the UNKNOWN name.
        if (mServiceType == MusicService.TUNE_IN) {
            title.setText(R.string.setting_tunein_radio);
        } else if (mServiceType == MusicService.MILK_MUSIC) {
            title.setText(R.string.samsung_milk_music);
        } else if (mServiceType == MusicService.MILK_MUSIC_RADIO) {
            title.setText(R.string.milk_music_radio);
        } else if (mServiceType == MusicService.TIDAL) {
            title.setText(R.string.tidal);
        } else if (mServiceType == MusicService.SIRIUSXM) {
            title.setText(R.string.sirius);
        } else {
            title.setText(mServiceName);
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observing only while resumed keeps replies from touching views while the screen is
        // hidden; with no remote controller nothing is registered and no replies arrive.
        RemoteController remoteController = MultiRoomUtil.getRemoteController();
        if (remoteController != null) {
            remoteController.addCpmBroadcastObserver(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RemoteController remoteController = MultiRoomUtil.getRemoteController();
        if (remoteController != null) {
            remoteController.removeCpmObserver(this);
        }
    }

    /**
     * Three cases in order: awaiting a login, an open register overlay, or neither. For the
     * non-web services the awaiting case clears the flag and recurses, so the same back press then
     * closes the overlay or pops the fragment; resetLoginView has already cleared the flag, so the
     * recursion ends after one step.
     */
    @Override
    public void onBackStackUpdate(FragmentManager fragmentManager) {
        if (mIsAwaitingLogin) {
            resetLoginView();
            if (mServiceType == MusicService.MILK_MUSIC
                    || mServiceType == MusicService.MILK_MUSIC_RADIO) {
                setupLoginView();
            } else {
                mIsAwaitingLogin = false;
                onBackStackUpdate(fragmentManager);
            }
        } else if (mIsRegisterViewShown && mRegisterLayout != null) {
            removeRegisterView();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the login form for the new configuration; setupLoginView removes the old
        // LoginView before adding the new one, so the form is never duplicated.
        setupLoginView();
    }

    /*
     * Shows or hides the progress layout and its wait text
     */
    protected void showProgress(boolean isVisible, boolean isLoggingInPleaseWait) {
        // Before onCreateView the layout is null and the call does nothing. INVISIBLE keeps the
        // space in the layout; the second flag only toggles the wait text, so (true, false) shows
        // the progress layout without the text, as the register paths do.
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            mProgressText.setVisibility(isLoggingInPleaseWait ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    @Override
    public void onCpmResponse(CpmData cpmData) {
        RemoteController remoteController = MultiRoomUtil.getRemoteController();
        // The controller's uuid is compared with the message's user identifier to tell whether a
        // reply answers this app's own request.
        String ip = remoteController.getUuid();
        // True for replies addressed to this controller or sent to "public"; other users' messages
        // only get the short handling at the end.
        boolean isSignChangeAction = cpmData.getUserIdentifier().equals(ip) || cpmData.getUserIdentifier().equals("public");
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        // Full handling runs for this app's or public messages, or any message from a speaker
        // other than the connected one; a connected speaker must exist, since its address is read
        // without a null check.
        if (isSignChangeAction || !speaker.getIpAddress().equalsIgnoreCase(cpmData.getSpeakerIp())) {
            // Picks the entry belonging to mServiceName out of the message; a null result means
            // the message is not about this service and it is ignored.
            CpmData innerCpmData = CommonUtils.findCpmDataHolder(cpmData, mServiceName);
            if (innerCpmData == null) {
                return;
            }
            if (RemoteProtocol.isOkResult(innerCpmData)) {
                if (MessageNames.matchesName(innerCpmData, "SignInStatus")) {
                    showProgress(false, false);
                    // A default SignInStatus means sign-in succeeded: the service is marked signed
                    // in, the list is refreshed and the screen closes, and the return skips the
                    // DeviceInfo and RegisterStatus dispatch below.
                    if (innerCpmData.isDefault()) {
                        ServiceListManager.markSignedIn(mServiceName);
                        // Requests the service list from index 0 with a count of 30 so the list
                        // screen shows the new sign-in mark.
                        RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                        mIsServiceLogged = true;
                        // When the cookie matches one service's display name and the source text
                        // is non-empty, that text is shown as a toast.
                        if (innerCpmData.getCookie().equalsIgnoreCase(MusicService.DEEZER.getDisplayName())
                                && !innerCpmData.getSource().isEmpty()) {
                            new CustomizedToast(getContext(), innerCpmData.getSource(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        if (mWebControllerView != null) {
                            mWebControllerView.hideScreenLocker();
                        }
                        mFragmentManager.popBackStack();
                        return;
                    } else {
                        // A non-default SignInStatus means not signed in, so the login form is
                        // shown again.
                        showLoginView();
                    }
                } else if (MessageNames.matchesName(innerCpmData, "SignOutStatus")) {
                    showProgress(false, false);
                    // Here the outer message's default flag decides success, not the inner
                    // entry's; a false value means the sign-out went through.
                    if (!cpmData.isDefault()) {
                        ServiceListManager.markSignedOut(mServiceName);
                        RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                        // The two web-based services reset their web controller and rebuild the
                        // login form; the others show the form, hide the web view and arm
                        // mIsAwaitingLogin so the next back press resets it.
                        if (mServiceType == MusicService.MILK_MUSIC
                                || mServiceType == MusicService.MILK_MUSIC_RADIO) {
                            mIsServiceLogged = false;
                            if (mWebControllerView != null) {
                                resetLoginView();
                            }
                            killPlayerForService(cpmData.getCookie());
                            setupLoginView();
                        } else {
                            mIsServiceLogged = false;
                            showLoginView();
                            // Playback is stopped only when the player is playing the signed-out
                            // service, and one service is left out of this stop by the
                            // display-name check.
                            if (!MusicService.TUNE_IN.getDisplayName().equals(cpmData.getCookie())) {
                                killPlayerForService(cpmData.getCookie());
                            }
                            if (mWebControllerView != null) {
                                mWebControllerView.hideWebView();
                                mIsAwaitingLogin = true;
                            }
                        }

                    }
                } else if ((MessageNames.matchesName(innerCpmData, "SelectCpService")
                        || MessageNames.matchesName(innerCpmData,
                                "RadioSelected") || MessageNames
                            .matchesName(innerCpmData, "AmazonCpSelected"))
                        && !mServiceName.equals(cpmData.getCookie())) {
                    // Another service was selected on the speaker, so this screen is no longer
                    // relevant and closes.
                    mFragmentManager.popBackStack();
                }
            } else {
                // Error replies: a failed sign-in gets an explanatory dialog, a failed sign-out a
                // toast, and a failed DeviceInfo for one service only hides the progress.
                if (MessageNames.matchesName(innerCpmData, "SignInStatus")) {
                    showProgress(false, false);
                    handleLoginError(innerCpmData);
                } else if (MessageNames.matchesName(innerCpmData, "SignOutStatus")) {
                    showProgress(false, false);
                    new CustomizedToast(getContext(),
                                    getResources().getString(R.string.cant_logout),
                                    Toast.LENGTH_SHORT).show();
                } else if (innerCpmData.getCookie().equalsIgnoreCase(MusicService.SEVEN_DIGITAL.getDisplayName()) &&
                        MessageNames.matchesName(innerCpmData, "DeviceInfo")) {
                    showProgress(false, false);
                }
                innerCpmData.getErrorCode();
            }

            // Runs for OK and error replies alike, because both handlers check the result
            // themselves and show their own error text.
            if (MessageNames.matchesName(innerCpmData, "DeviceInfo")) {
                handleDeviceInfo(innerCpmData);
            } else if (MessageNames.matchesName(innerCpmData, "RegisterStatus")) {
                handleRegisterStatus(innerCpmData);
            }
        } else if (RemoteProtocol.isOkResult(cpmData)) {
            if (MessageNames.matchesName(cpmData, "SelectCpService")
                    || MessageNames.matchesName(cpmData, "RadioSelected")
                    || MessageNames.matchesName(cpmData, "AmazonCpSelected")) {
                if (!mServiceName.equals(cpmData.getCookie())) {
                    mFragmentManager.popBackStack();
                }
            } else if (MessageNames.matchesName(cpmData, "SignInStatus")
                    && mServiceName.equals(cpmData.getCookie())) {
                mFragmentManager.popBackStack();
            }
        }
    }

    /**
     * Shows the device-registration details. For the activation service the overlay is added here
     * so the views exist; for the other service the label becomes the registration address,
     * formatted into the link text. The description is the activation code. An error with
     * ERROR_1000 shows the maintenance text, any other code the server's message.
     */
    private void handleDeviceInfo(CpmData innerCpmData) {
        showProgress(false, false);
        if (RemoteProtocol.isOkResult(innerCpmData)) {
            if (MusicService.I_HEART.getDisplayName().equalsIgnoreCase(mServiceName)) {
                showRegisterView();
            }

            if (mRegisterUrlView != null) {
                if (!MusicService.I_HEART.getDisplayName().equalsIgnoreCase(mServiceName)) {
                    mRegistrationUrl = innerCpmData.getLabel();
                    String longString = String.format(getString(R.string.menu_tree_missing_242), mRegistrationUrl);
                    this.setClickableLink(mRegisterUrlView, longString, mRegistrationUrl);
                }
            }

            if (mActivationCodeView != null) {
                mActivationCodeView.setText(innerCpmData.getDescription());
            }
        } else {
            String errorCode = innerCpmData.getErrorCode();
            String errorMessage = null;
            if (ErrorCode.ERROR_1000.getCode().equals(errorCode)) {
                errorMessage = getResources().getString(R.string.server_maintenance_works_are_carried_out);
            } else {
                errorMessage = innerCpmData.getErrorMessage();
            }

            new CustomizedToast(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Answers the continue button's CheckRegistrationComplete. An OK reply whose last flag is set
     * means registration is complete, so the service is marked signed in, the list refreshed and
     * the screen closed; an OK reply without it only shows the not-registered toast. Error
     * ERROR_7008 maps to the not-activated text, other codes show the server's message.
     */
    private void handleRegisterStatus(CpmData innerCpmData) {
        showProgress(false, false);
        if (RemoteProtocol.isOkResult(innerCpmData)) {
            if (innerCpmData.isLast()) {
                ServiceListManager.markSignedIn(mServiceName);
                RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                mIsServiceLogged = true;
                mFragmentManager.popBackStack();
            } else {
                new CustomizedToast(getContext(), getResources().getString(R.string.you_are_not_registered),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            String errorCode = innerCpmData.getErrorCode();
            String errorMessage = null;
            if (ErrorCode.ERROR_7008.getCode().equals(errorCode)) {
                errorMessage = getContext().getResources().getString(R.string.iHeart_not_activated);
                new CustomizedToast(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                errorMessage = innerCpmData.getErrorMessage();
                new CustomizedToast(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

	/**
	 * Empty service name or no player means nothing to stop; otherwise playback stops only when
	 * the player's source belongs to the named service.
	 */
	private void killPlayerForService(String serviceName) {
		if (!TextUtils.isEmpty(serviceName) && PlayerManager.getInstance().getPlayer() != null
				&& isPlayingService(serviceName, PlayerManager.getInstance().getPlayer().getSourceType())) {
			killPlayer();
		}

	}

	/**
	 * Matches the display name case-insensitively against a source type; one display name matches
	 * two source types, two display names share one source type, and any name not listed yields
	 * false.
	 */
	private boolean isPlayingService(String service, MusicSourceType sourceType) {
		return (service.equalsIgnoreCase(MusicService.PANDORA.getDisplayName()) && sourceType == MusicSourceType.PANDORA)
				|| (service.equalsIgnoreCase(MusicService.RHAPSODY.getDisplayName()) && sourceType == MusicSourceType.RHAPSODY)
				|| (service.equalsIgnoreCase(MusicService.DEEZER.getDisplayName()) && sourceType == MusicSourceType.DEEZER)
				|| (service.equalsIgnoreCase(MusicService.DEEZER.getDisplayName()) && sourceType == MusicSourceType.DEEZER_RADIO)
				|| (service.equalsIgnoreCase(MusicService.NAPSTER.getDisplayName()) && sourceType == MusicSourceType.NAPSTER)
				|| (service.equalsIgnoreCase(MusicService.I_HEART.getDisplayName()) && sourceType == MusicSourceType.I_HEART)
				|| (service.equalsIgnoreCase(MusicService.BUGS.getDisplayName()) && sourceType == MusicSourceType.BUGS)
				|| (service.equalsIgnoreCase(MusicService.JUKE.getDisplayName()) && sourceType == MusicSourceType.JUKE)
				|| (service.equalsIgnoreCase(MusicService.SEVEN_DIGITAL.getDisplayName()) && sourceType == MusicSourceType.SEVEN_DIGITAL)
				|| (service.equalsIgnoreCase(MusicService.MILK_MUSIC.getDisplayName()) && sourceType == MusicSourceType.MILK_MUSIC)
				|| (service.equalsIgnoreCase(MusicService.MILK_MUSIC_RADIO.getDisplayName()) && sourceType == MusicSourceType.MILK_MUSIC)
				|| (service.equalsIgnoreCase(MusicService.MURFIE.getDisplayName()) && sourceType == MusicSourceType.MURFIE)
				|| (service.equalsIgnoreCase(MusicService.QOBUZ.getDisplayName()) && sourceType == MusicSourceType.QOBUZ)
				|| (service.equalsIgnoreCase(MusicService.EIGHT_TRACKS.getDisplayName()) && sourceType == MusicSourceType.EIGHT_TRACKS)
				|| (service.equalsIgnoreCase(MusicService.MELON.getDisplayName()) && sourceType == MusicSourceType.MELON)
				|| (service.equalsIgnoreCase(MusicService.TIDAL.getDisplayName()) && sourceType == MusicSourceType.TIDAL)
				|| (service.equalsIgnoreCase(MusicService.SIRIUSXM.getDisplayName()) && sourceType == MusicSourceType.SIRIUSXM)
                || (service.equalsIgnoreCase(MusicService.ANGHAMI.getDisplayName()) && sourceType == MusicSourceType.ANGHAMI);
	}

	/**
	 * Clears the connected speaker's now-playing data when present, then notifies listeners with
	 * KILL_PLAYER for that speaker.
	 */
	private void killPlayer() {
		if(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null){
			SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().clear();
		}
		
		SpeakerDataNotifier.getInstance().notifyDataChanged(SpeakerList.getInstance().getConnectedSpeaker(),
                        SpeakerDataType.KILL_PLAYER);
    }

    /**
     * The form and the logout panel are shown one at a time; both must already exist, which
     * setupLoginView ensures for non-default services.
     */
    private void showLoginView() {
        mLoginView.show();
        mLogout.setVisible(false);
    }

    private void hideLoginView() {
        // Clearing the typed values before hiding means the form comes back empty when the overlay
        // is closed.
        mLoginView.hideKeyboard();
        mLoginView.resetValues();
        mLoginView.hide();
    }

    /**
     * Swaps to the logout panel and fills it with the formatted email text.
     */
    private void showLogoutView() {
        mLoginView.hide();
        mLogout.setVisible(true);
        mLogout.setLoggedEmail(getLoggedEmailText());
    }

    private String getLoggedEmailText() {
        return TextUtils.isEmpty(mLoggedEmail) ? getString(R.string.cant_obtain_email) : getString(
                mLoginEmailFormatStringResId, mLoggedEmail);
    }

    /**
     * Only acts with non-null arguments and a non-default service; otherwise the existing views
     * are left as they are. Each call removes the previous LoginView, recreates the form and
     * Logout wrapper, and shows the logout panel when signed in or the form otherwise.
     */
    private void setupLoginView() {
        // login basic
        Bundle arguments = getArguments();
        // -1 means the Logout keeps its own button text; only one service in the switch sets the
        // sign_out text.
        int logOutBtnTitleId = -1;

        if (arguments != null) {
            // Reset on every call, so a missing or non-MusicService "service_id" falls back to
            // DEFAULT.
            mServiceType = MusicService.DEFAULT;
            if (arguments.containsKey("service_id")) {
                Serializable serviceTypeObject = arguments.getSerializable("service_id");
                Logger.debug(LOG_TAG, "serviceId = " + serviceTypeObject);
                if (serviceTypeObject instanceof MusicService) {
                    mServiceType = CommonUtils.firstNonNull((MusicService) serviceTypeObject, MusicService.DEFAULT);
                    Logger.debug(LOG_TAG, "mServicesInfo = " + mServiceType);
                }

            }

            LoginInfo loginInfo = null;
            mLoginEmailFormatStringResId = R.string.menu_tree_missing_86;
            mRegistrationUrl = arguments.getString("registrationurl");

            if (mServiceType != MusicService.DEFAULT) {
                if (mLoginView != null) {
                    // Removing the old form first keeps repeated calls, from configuration changes
                    // or back handling, from stacking forms.
                    mBackgroundLayout.removeView(mLoginView);
                }
                if (mServiceType == MusicService.SEVEN_DIGITAL) {
                    loginInfo = LoginInfo.SEVEN_DIGITAL;
                    mLoginView = new LoginView(getContext(), loginInfo, true);
                    mBackgroundLayout.addView(mLoginView);
                } else {
                    // Services without a case leave loginInfo null, so the form is built with null
                    // info and mServiceName becomes the UNKNOWN name below.
                    switch (mServiceType) {
                        case PANDORA:
                            loginInfo = LoginInfo.PANDORA;
                            break;
                        case RHAPSODY:
                            loginInfo = LoginInfo.RHAPSODY;
                            break;
                        case DEEZER:
                        case DEEZER_RADIO:
                            loginInfo = LoginInfo.DEEZER;
                            break;
                        case NAPSTER:
                            loginInfo = LoginInfo.NAPSTER;
                            break;
                        case I_HEART:
                            loginInfo = LoginInfo.I_HEART;
                            break;
                        case EIGHT_TRACKS:
                            loginInfo = LoginInfo.EIGHT_TRACKS;
                            break;
                        case JUKE:
                            loginInfo = LoginInfo.JUKE;
                            break;
                        case BUGS:
                            loginInfo = LoginInfo.BUGS;
                            break;
                        case MURFIE:
                            loginInfo = LoginInfo.MURFIE;
                            break;
                        case QOBUZ:
                            loginInfo = LoginInfo.QOBUZ;
                            break;
                        case SEVEN_DIGITAL:
                            loginInfo = LoginInfo.SEVEN_DIGITAL;
                            break;
                        case TUNE_IN:
                            loginInfo = LoginInfo.TUNE_IN;
                            logOutBtnTitleId = R.string.sign_out;
                            break;
                        case MELON:
                            loginInfo = LoginInfo.MELON;
                            break;
                        case TIDAL:
                            loginInfo = LoginInfo.TIDAL;
                            break;
                        case SIRIUSXM:
                            loginInfo = LoginInfo.SIRIUSXM;
                            break;
                        case ANGHAMI:
                            loginInfo = LoginInfo.ANGHAMI;
                            break;
                    }
                    mLoginView = new LoginView(getContext(), loginInfo, true);
                    mBackgroundLayout.addView(mLoginView);
                }

                Logger.debug(LOG_TAG, "loginInfo = " + loginInfo);
                if (loginInfo != null) {
                    // mServiceName must match the name used in CPM replies, since
                    // findCpmDataHolder filters replies by it.
                    this.mServiceName = loginInfo.serviceName();
                    this.mServiceToRegister = loginInfo.regSite();
                    Logger.debug(LOG_TAG, "mServiceToRegister = " + loginInfo.regSite());
                } else {
                    mServiceName = LoginInfo.UNKNOWN.serviceName();
                }

                mLoginView.setLoginListener(this);

                mLogout = new Logout(mRootView.findViewById(R.id.logout_layout));
                mLogout.setLogoutListener(this);
                if (logOutBtnTitleId != -1) {
                    mLogout.setLogoutBtnText(logOutBtnTitleId);
                }
                // The email is read from the arguments only when the service is shown as signed
                // in.
                if (mIsServiceLogged) {
                    mLoggedEmail = arguments.getString("service_logged_email");
                    showLogoutView();
                } else {
                    showLoginView();
                }
            }
        }
    }

    public boolean isWifiConnected() {
        // Only the Wi-Fi network type is checked, so a device on mobile data alone counts as not
        // connected.
        ConnectivityManager connMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return networkInfo != null && networkInfo.isConnected();
    }

    private void showNoticeDialog(int title, int errorMessageResId) {
        // The OK button hides the login form's keyboard; mLoginView must exist when it is pressed.
        DialogFactory.newOptionDialog(getContext(), title,
                errorMessageResId,
                new SimpleNoticeDialog.OnOkClickListener() {

            @Override
            public void onOk() {
                mLoginView.hideKeyboard();
            }
        }).show();
    }

    /**
     * Two-button dialog: the first button only dismisses, the second dismisses and opens the
     * forgot-password page in the browser as a new task.
     */
    private void showForgotPasswordDialog(int notice, int errorMessageResId) {
        MessageDialog messageDialog = new MessageDialog(getContext());
        final Dialog dialog = messageDialog.create();
        messageDialog.setHeaderText(notice);
        messageDialog.setBodyText(errorMessageResId);
        messageDialog.setButtonTexts(R.string.ok, R.string.forgot_password);
        messageDialog.setButtonListeners(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           if (dialog != null) {
                                               dialog.dismiss();
                                           }
                                       }
                                   },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://8tracks.com/forgot_password"));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                });
        dialog.show();
    }

    private void handleLoginError(CpmData cpmData) {

        // Without Wi-Fi the turn-on-Wi-Fi notice replaces any server error, since the failure
        // cause is assumed to be the network.
        if (!isWifiConnected()) {
            showNoticeDialog(R.string.notice,
                    R.string.turn_on_wifi);
        } else {
            // Defaults to the check-credentials text; ERROR_2017 swaps in its own string id, and
            // equalsNullSafe tolerates a null error code or cookie.
            int errorMessageResId = R.string.check_username_and_password;

            if (CommonUtils.equalsNullSafe(ErrorCode.ERROR_2017.getCode(), cpmData.getErrorCode())) {
                errorMessageResId = ErrorCode.ERROR_2017.getErrorId();
            }
            // One service, identified by the cookie, gets the dialog with the forgot-password
            // button; the rest get the plain notice.
            if (CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.EIGHT_TRACKS.getDisplayName())) {
                showForgotPasswordDialog(R.string.notice, errorMessageResId);
            } else {
                showNoticeDialog(R.string.notice, errorMessageResId);
            }
        }
    }

    @Override
    public void onLoginPress(String email, String password) {
        // Empty fields trigger device registration for the two registration services, the second
        // with fixed parameter values; for any other service a notice naming the service is shown
        // instead.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            if (MusicService.MILK_MUSIC.getDisplayName().equalsIgnoreCase(mServiceName)) {
                RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>RegisterDevice</name>");
            } else if (MusicService.MILK_MUSIC_RADIO.getDisplayName().equalsIgnoreCase(mServiceName)) {
                RemoteCommands.sendFormattedSpeakerCommand("CPM?cmd=<name>RegisterDevice</name><p type=\"str\" name=\"MCC\" val=\"%s\"/><p type=\"str\" name=\"MNC\" val=\"%s\"/><p type=\"str\" name=\"CC\" val=\"%s\"/><p type=\"str\" name=\"LC\" val=\"%s\"/>",
                        new Object[]{"505", "03", "AUS", "en"});
            } else {

                String message = String.format(getString(R.string.menu_tree_missing_85), mServiceName);
                DialogFactory.newOptionDialogWithText(getContext(), R.string.notice,
                        message, new SimpleNoticeDialog.OnOkClickListener() {

                            @Override
                            public void onOk() {
                                mLoginView.hideKeyboard();
                            }
                        }).show();
            }
        } else {
            // Shows progress with the wait text; the SignInStatus reply in onCpmResponse hides it
            // again.
            showProgress(true, true);
            Activity context = getActivity();
            // The keyboard is hidden through the focused view's window token; with no focused view
            // or token this step is skipped and hideKeyboard below still runs.
            View currentFocus = context.getCurrentFocus();

            if (currentFocus != null) {
                IBinder windowToken = currentFocus.getWindowToken();

                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(getContext().
                        INPUT_METHOD_SERVICE);

                if (inputManager != null && windowToken != null) {
                    inputManager.hideSoftInputFromWindow(windowToken,
                            0);
                }
            }

            // Remembered so the logout panel can show it once the sign-in reply confirms success.
            mLoggedEmail = email;
            RemoteCommands.sendFormattedSpeakerCommand(
                    "CPM?cmd=<name>SetSignIn</name><p type=\"str\" name=\"username\" val=\"%s\"/><p type=\"str\" name=\"password\" val=\"%s\"/>",
                    new Object[]{email, password});

            mLoginView.hideKeyboard();
        }
    }

    @Override
    public void onCancelPress() {
    }

    @Override
    public void onJoinPress() {
        // The form may not exist yet for the default service, hence the check.
        if (mLoginView != null) {
            mLoginView.hideKeyboard();
        }
        // These two services register the device on the speaker instead of opening a sign-up page;
        // one shows the overlay now with a waiting placeholder, and the other gets it when the
        // DeviceInfo reply arrives.
        if (MusicService.PANDORA.getDisplayName().equalsIgnoreCase(mServiceName)
                || MusicService.I_HEART.getDisplayName().equalsIgnoreCase(mServiceName)) {

            if (MusicService.PANDORA.getDisplayName().equalsIgnoreCase(mServiceName)) {
                showRegisterView();
            }
            showProgress(true, false);
            RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>RegisterDevice</name>");
        } else {
            // The table is used only when LoginInfo supplied no registration page; a service with
            // no case leaves the field null.
            if (mServiceToRegister == null && mServiceType != null) {
                switch (mServiceType) {
                    case PANDORA:
                        mServiceToRegister = "http://www.pandora.com";
                        break;
                    case RHAPSODY:
                        mServiceToRegister = "http://www.rhapsody.com/samsungaudio";
                        break;
                    case DEEZER:
                    case DEEZER_RADIO:
                        mServiceToRegister = "http://www.deezer.com/premium/samsung-audio";
                        break;
                    case NAPSTER:
                        mServiceToRegister = "http://www.rhapsody.com/samsungaudio";
                        break;
                    case I_HEART:
                        mServiceToRegister = "http://www.iheart.com/";
                        break;
                    case EIGHT_TRACKS:
                        mServiceToRegister = "https://8tracks.com/signup/";
                        break;
                    case JUKE:
                        mServiceToRegister = "https://www.myjuke.com";
                        break;
                    case BUGS:
                        mServiceToRegister = "https://secure.bugs.co.kr/member/mobile/join";
                        break;
                    case MURFIE:
                        mServiceToRegister = "https://www.murfie.com/users/sign_up";
                        break;
                    case QOBUZ:
                        mServiceToRegister = "http://www.qobuz.com/signup";
                        break;
                    case SEVEN_DIGITAL:
                        mServiceToRegister = "https://m.7digital.com/sign-in";
                        break;
                    case TUNE_IN:
                        mServiceToRegister = "https://tunein.com/";
                        break;
                    case MELON:
                        mServiceToRegister = "https://m.melon.com:4554/muid/join/android2/stipulationagreement_inform.htm";
                        break;
                    case TIDAL:
                        mServiceToRegister = "http://tidal.com/try-now";
                        break;
                    case SIRIUSXM:
                        mServiceToRegister = "https://www.anghami.com/signup/?i&pic=3";
                        break;
                    case ANGHAMI:
                        mServiceToRegister = "https://www.anghami.com/signup/?i&pic=3";
                        break;
                }
            }

            // Opens the registration page in a browser as a new task.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(mServiceToRegister));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @SuppressLint("InflateParams")
    private void showRegisterView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (MusicService.PANDORA.getDisplayName().equalsIgnoreCase(mServiceName)) {
            mRegisterLayout = (RelativeLayout) inflater.inflate(R.layout.register_pandora, null);

        } else {
            mRegisterLayout = (RelativeLayout) inflater.inflate(R.layout.iheart_signup_layout_settings, null);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mRegisterLayout.setLayoutParams(layoutParams);

        RelativeLayout backgroundLayout = (RelativeLayout) mRootView
        .findViewById(R.id.background_rl);
        backgroundLayout.addView(mRegisterLayout);
        mIsRegisterViewShown = true;

        // For one service the link text holds the waiting placeholder, which handleDeviceInfo
        // replaces once the real address arrives; the other service's text must contain the
        // activation constant, since setClickableLink styles that substring.
        mRegisterUrlView = (TextView) mRegisterLayout.findViewById(R.id.register_url);

        if (MusicService.PANDORA.getDisplayName().equalsIgnoreCase(mServiceName)) {
            String waiting_for_response = getString(R.string.waiting_for_response);
            String longString = String.format(getString(R.string.menu_tree_missing_242), waiting_for_response);
            this.setClickableLink(mRegisterUrlView, longString, waiting_for_response);

        } else {
            String clickable_part = getResources().getText(R.string.activate_site).toString();
            this.setClickableLink(mRegisterUrlView, clickable_part, IHEART_ACTIVATE_URL);
        }

        // One listener serves all four overlay views and dispatches on the clicked view's id.
        View.OnClickListener registerListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.register_continue_btn) {
                    showProgress(true, false);
                    // The RegisterStatus reply is handled by handleRegisterStatus, which hides
                    // this progress.
                    RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>CheckRegistrationComplete</name>");

                } else if (id == R.id.register_url) {
                    // One service builds an activation address from its registration site plus the
                    // shown code; the other uses mRegistrationUrl; an unknown service keeps the
                    // empty string.
                    String activationUrl = "";
                    if (MusicService.I_HEART.getDisplayName().equalsIgnoreCase(mServiceName)) {
                        activationUrl = LoginInfo.I_HEART.regSite() + "/activate/?code=" + mActivationCodeView.getText();

                    } else if (MusicService.PANDORA.getDisplayName().equalsIgnoreCase(mServiceName)) {
                        activationUrl = mRegistrationUrl;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(activationUrl));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } else if (id == R.id.register_activation_code) {
                    // Copying the code is offered to one service only; for the other the click
                    // does nothing.
                    if (MusicService.PANDORA.getDisplayName().equalsIgnoreCase(mServiceName)) {
                        copyToClipboard(mActivationCodeView.getText().toString());
                        new CustomizedToast(getContext(),
                                        getResources().getString(R.string.registration_code_copied_to_clipboard),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (id == R.id.register_cancel_btn) {
                    removeRegisterView();
                }
            }
        };
        mRegisterUrlView.setOnClickListener(registerListener);

        // Assigned after the listener is built; the listener reads the field only at click time,
        // by which point it is set.
        mActivationCodeView = (TextView) mRegisterLayout.findViewById(R.id.register_activation_code);
        mActivationCodeView.setOnClickListener(registerListener);

        mRegisterLayout.findViewById(R.id.register_continue_btn).setOnClickListener(registerListener);
        mRegisterLayout.findViewById(R.id.register_cancel_btn).setOnClickListener(registerListener);

        // The login form stays hidden until removeRegisterView shows it again.
        hideLoginView();
    }

    /**
     * Styles the first occurrence of the clickable part as black, bold, on a grey background and
     * clickable; the part must occur in the long string, because a -1 index gives an invalid span
     * range. For "Go to X now" with part "X" the span runs from 6 to 7.
     */
    public void setClickableLink(TextView textView, final String longString, final String clickableStringPart) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString commonPart = new SpannableString(longString);
        int startPos = longString.indexOf(clickableStringPart);
        commonPart.setSpan(new ForegroundColorSpan(Color.BLACK), startPos, startPos + clickableStringPart.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commonPart.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startPos,
                startPos + clickableStringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commonPart.setSpan(new BackgroundColorSpan(getContext().getResources().getColor(R.color.color_606060_opacity_22)), startPos,
                startPos + clickableStringPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        commonPart.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(clickableStringPart));
                if (MusicService.I_HEART.getDisplayName().equalsIgnoreCase(mServiceName)) {
                    i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://" + IHEART_ACTIVATE_URL));
                }
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(i);
            }

            // Left empty so the span does not apply the default link color and underline, keeping
            // the styles set above.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, startPos,
                startPos + clickableStringPart.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(commonPart);
        textView.setText(ssb);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link text
        // does nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void removeRegisterView() {
        // Removes the overlay, clears its flag and brings back the login form.
        RelativeLayout backgroundLayout = (RelativeLayout) mRootView.findViewById
                (R.id.background_rl);
        backgroundLayout.removeView(mRegisterLayout);
        mIsRegisterViewShown = false;
        showLoginView();
    }

    @SuppressLint("NewApi")
    private void copyToClipboard(String activationCode) {
        // From API 11 the ClipData clipboard is used, with "Copied" as the clip label.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied", activationCode);
            clipboard.setPrimaryClip(clip);
        } else {
            // clipboard is deprecated, but is used to support pre-Honeycomb
            // versions
            @SuppressWarnings("deprecation")
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext()
            .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(activationCode);
        }
    }

    @Override
    public void onLogoutPressed() {
        // Sign-out always goes through a confirmation dialog first.
        confirmLogout();
    }

    private void confirmLogout() {
        // Two services have localized names for the question; the rest use mServiceName as is.
        String serviceName = this.mServiceName;

        if (MusicService.TIDAL.getDisplayName().equalsIgnoreCase(this.mServiceName)) {
            serviceName = getString(R.string.tidal);
        } else if (MusicService.SIRIUSXM.getDisplayName().equalsIgnoreCase(this.mServiceName)) {
            serviceName = getString(R.string.sirius);
        }

        String message = String.format(getString(R.string.menu_tree_missing_87), serviceName);

        // Buttons are no then yes; only the second action sends SetSignOut, while the first simply
        // closes the dialog.
        DialogFactory.newTwoButtonDialog(getContext(), getString(R.string.sign_out), message,
                R.string.no, R.string.yes, new TwoButtonDialog2.TwoButtonListener() {

                    @Override
                    public void onSecondAction() {
                        // The outcome comes back as a SignOutStatus message in onCpmResponse,
                        // which hides the progress again.
                        showProgress(true, false);
                        RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSignOut</name>");
                    }

                    @Override
                    public void onFirstAction() {
                    }
                }).show();
    }

    /**
     * Requires mWebControllerView to be set. Callers reach it only when awaiting login, which is
     * armed only with a controller, or behind a null check; it also clears mIsAwaitingLogin, which
     * onBackStackUpdate relies on.
     */
    private void resetLoginView() {
        mWebControllerView.reset();
        mBackgroundLayout.removeView(mLoginView);

        mIsAwaitingLogin = false;
        mWebControllerView = null;
    }
}
