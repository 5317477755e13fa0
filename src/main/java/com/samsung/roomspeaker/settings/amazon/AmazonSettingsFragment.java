/*
 * Shows Amazon device-registration settings as a three-page pager: get started, a registration
 * message with a login button, and unregister. The pages are driven by speaker CPM responses.
 * Button taps send RegisterDevice, or UnregisterDevice after a confirmation dialog, to the current
 * speaker. Responses observed between onResume and onPause go to an AmazonSelectionHandler, whose
 * device-info callbacks land in ServiceListener, which unlocks the screen and picks the page. An
 * OK SelectCpService or RadioSelected reply from the connected speaker pops the fragment.
 */
package com.samsung.roomspeaker.settings.amazon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.service.provider.amazon.AmazonCallback;
import com.samsung.roomspeaker.common.service.provider.amazon.AmazonSelectionHandler;
import com.samsung.roomspeaker.common.remote.cp.callback.BaseCpHandler;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.modes.controllers.amazon.ui.AmazonErrorDialog;
import com.samsung.roomspeaker.modes.controllers.amazon.ui.pages.GetStartedPage;
import com.samsung.roomspeaker.modes.controllers.amazon.ui.pages.RegisterPage;
import com.samsung.roomspeaker.modes.controllers.amazon.ui.pages.UnregisterPage;
import com.samsung.roomspeaker._genwidget.MultiRoomViewPager;
import com.samsung.roomspeaker.modes.controllers.services.common.view.ServicePagerAdapter;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class AmazonSettingsFragment extends Fragment
        implements View.OnClickListener, SettingsActivity.BackStackListener, CpmResponseObserver {

    public static final String TAG = "AmazonSettingsFragment";
    private BaseCpHandler controller;
    private BaseDialog unlinkDialog;
    private View screenLockView;
    /**
     * Taken from the "is_service_logged" argument to pick the initial page, then overwritten by
     * the device-info callbacks.
     */
    private boolean serviceLogged;
    private boolean registrationPending;
    
    private GetStartedPage registerPanel;
    private RegisterPage linkedPanel;
    private UnregisterPage unlinkPanel;
    /**
     * Page indexes follow the adapter order: 0 get started, 1 message page, 2 unregister.
     */
    private ViewPager pager;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.amazon_settings_screen, container, false);

        Bundle bundle = getArguments();
        // With no arguments, getBoolean on the null bundle throws and the catch defaults to false.
        try {
            serviceLogged = bundle.getBoolean("is_service_logged");
        } catch (Exception e) {
            serviceLogged = false;
        }

        TextView title = (TextView) view.findViewById(R.id.setting_title_text);
        title.setText(R.string.amazon);

        View actionBarLayout;
        actionBarLayout = view.findViewById(R.id.actionbar_speaker_layout);
        actionBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // From index 1 the title bar returns to index 0, from index 3 it goes to index 2,
                // and otherwise it pops the fragment.
                if (pager.getCurrentItem() == 1) {
                    showFirstPage();
                } else if(pager.getCurrentItem() == 3){
                    showThirdPage();
                }
                else {
                    fragmentManager.popBackStack();
                }

            }
        });

        screenLockView = view.findViewById(R.id.screen_lock);

        pager = (MultiRoomViewPager) view.findViewById(R.id.viewPager);
        registerPanel = new GetStartedPage(getActivity(), true);
        linkedPanel = new RegisterPage(getActivity(), true);
        unlinkPanel = new UnregisterPage(getActivity());
        registerPanel.setClickListener(this);
        linkedPanel.setClickListener(this);
        unlinkPanel.setClickListener(this);
        // The insertion order fixes the indexes used by showFirstPage (0), showPanelWithText (1)
        // and showThirdPage (2).
        List elements = new ArrayList<>(4);
        elements.add(registerPanel);
        elements.add(linkedPanel);
        elements.add(unlinkPanel);
        ServicePagerAdapter pagerAdapter = new ServicePagerAdapter(elements);
        pager.setAdapter(pagerAdapter);

        // Created here, before onResume registers the observer, so onCpmResponse always has a
        // handler to forward to.
        controller = new AmazonSelectionHandler(new ServiceListener());

        // A logged-in service opens on the unregister page; otherwise the get-started page is
        // shown.
        if (serviceLogged) {
            showThirdPage();
        } else {
            showFirstPage();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        RemoteController r = MultiRoomUtil.getRemoteController();
        // Paired with removal in onPause, so responses arrive only while the fragment is resumed.
        r.addCpmObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        RemoteController r = MultiRoomUtil.getRemoteController();
        r.removeCpmObserver(this);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackStackUpdate(FragmentManager parent) {
        // While the lock overlay is visible, back presses do nothing, so a pending registration
        // keeps the screen in place.
        if (screenLockView.getVisibility() != View.VISIBLE) {
            if (pager.getCurrentItem() == 1) {
                showFirstPage();
            }
            else if (pager.getCurrentItem() == 3){
                showThirdPage();
            }
            else {
                fragmentManager.popBackStack();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The get-started button and the login button both start registration.
        if (v == registerPanel.getGetStartedButton() || v == linkedPanel.getLoginButton()) {
            registerDevice();
        }
        else if (v == unlinkPanel.getUnregisterButton()) {
            showUnlinkDialog();
        }
    }

    @Override
    public void onCpmResponse(CpmData response) {
        // Each response goes to the handler first, which may call ServiceListener and change
        // pages, before it is checked here as a reason to close.
        controller.onResponse(response);
        boolean isCp = SpeakerList.getInstance().getConnectedSpeaker()
                .getIpAddress().equalsIgnoreCase(response.getSpeakerIp());
        // Only OK replies from the connected speaker (IP compared case-insensitively) close the
        // screen.
        if (isCp && RemoteProtocol.isOkResult(response)) {
            if (MessageNames.matchesName(response, "SelectCpService")
                    || MessageNames.matchesName(response, "RadioSelected")) {
                fragmentManager.popBackStack();
            }
        }
    }


    private void showScreenLock() {
        screenLockView.setVisibility(View.VISIBLE);
    }

    private void hideScreenLock() {
        screenLockView.setVisibility(View.GONE);
    }

    private void registerDevice() {
        // The lock stays until ServiceListener's onDeviceInfo or onDeviceInfoFailed hides it.
        RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>RegisterDevice</name>");
        registrationPending = true;
        showScreenLock();
    }

    private void showUnlinkDialog() {
        // The first listener only dismisses the dialog; the second dismisses it and sends
        // UnregisterDevice. Clearing the field makes the next call build a fresh dialog.
        unlinkDialog = new MessageDialog(getContext())
                .setHeaderText(R.string.amazon_de_authorize_device)
                .setBodyText(R.string.amazon_unlink_device)
                .setButtonTexts(R.string.cancel, R.string.ok)
                .setButtonListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (unlinkDialog != null) {
                            unlinkDialog.dismiss();
                            unlinkDialog = null;
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (unlinkDialog != null) {
                            unlinkDialog.dismiss();
                            unlinkDialog = null;
                        }
                        RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>UnregisterDevice</name>");
                    }
                })
                .create();
        unlinkDialog.show();
    }

    /**
     * Switches to index 1 and puts the speaker's message on that page.
     */
    private void showPanelWithText(String text) {
        pager.setCurrentItem(1);
        linkedPanel.setText(text);
    }

    private void showFirstPage() {
        pager.setCurrentItem(0);
    }
    
    private void showThirdPage() {
        pager.setCurrentItem(2);
    }

    /**
     * Receives parsed results from AmazonSelectionHandler; only the two device-info callbacks
     * change the screen, and the list, menu and like callbacks do nothing.
     */
    private class ServiceListener implements AmazonCallback {

        @Override
        public void onError(int errorCode, String message) {
        }

        @Override
        public void onComplete() {

        }
        @Override
        public void onDeviceInfoFailed(int errorId, String message,
                boolean isDeviceRelinkRequired) {
            hideScreenLock();
            // An errorId of 4002 or a required relink sets serviceLogged to true even though the
            // call failed; the page still resets to get started and the error dialog is shown.
            serviceLogged = 4002 == errorId || isDeviceRelinkRequired;
            showFirstPage();
            showErrorDialog(errorId, message);
        }

        private void showErrorDialog(int errorId, String message) {
            AmazonErrorDialog dialog = new AmazonErrorDialog(getContext(), errorId, message);
            dialog.show();
        }

        @Override
        public void onDeviceInfo(boolean loggedIn, String message, String errorDescription,
                boolean isRegistrationRequired,
                boolean isDeviceRelinkRequired) {
            hideScreenLock();
            serviceLogged = loggedIn;
            // Checked in order: logged in goes to the unregister page, required registration to
            // get started, and a non-empty message to the message page. Anything else is handled
            // as onDeviceInfoFailed(0, "", false), which gives serviceLogged = (4002 == 0) ||
            // false = false, shows the first page and an error dialog.
            if (serviceLogged) {
                showThirdPage();
            } else if (isRegistrationRequired) {
                showFirstPage();
            } else if (!TextUtils.isEmpty(message)) {
                showPanelWithText(message);
            } else {
                onDeviceInfoFailed(0, "", false);
            }
        }

        @Override
        public void onQueryListFailed(String caption, String like, int type, String id) {
        }

        @Override
        public void onQueryList(CpmData response) {
        }

        @Override
        public void onRadioListFailed(String caption, String like, int type, String id) {
        }

        @Override
        public void onRadioList(CpmData response) {
        }

        @Override
        public void onSubMenuFailed(String caption, String id, final int position, final String imageUrl) {

        }

        @Override
        public void onSubMenu(List<ListEntry> els, String next, String prev, int total) {

        }

        @Override
        public void onLikeStatus() {

        }

        @Override
        public void onLikeStatusFailed(int variableId, String name) {

        }
    }

}
