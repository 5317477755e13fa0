/*
 * Drives the main settings screen for the connected speaker: a list of input-source rows, a list
 * of music-service buttons, and links that swap sub-settings fragments into R.id.settings_layout.
 * Speaker-state changes arrive through onSpeakerDataChanged and rebuild the input rows, and a
 * click on a row starts a mode change or a saved-speaker source change. Service buttons are built
 * from CP list and CP info replies, which pass through changeSpeakerSource into
 * handleCpListResponse or handleCpSelectionResponse. Clicking a service stores cpServiceId and
 * currentService and sends a select command, and the handlers read those fields when the reply
 * arrives to decide whether to open a login fragment. Registration with the notifier and the
 * remote controller happens in onResume and is undone in onPause, so replies are handled only
 * while the fragment is resumed.
 */
package com.samsung.roomspeaker.settings.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedRadioButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.DebugFlags;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.region.LocationServiceMap;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.ErrorCode;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Quad;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.common.setup.WifiChangeTracker;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerListManager;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.TwoButtonDialog2;
import com.samsung.roomspeaker.settings.AlarmFragment;
import com.samsung.roomspeaker.settings.LicenseFragment;
import com.samsung.roomspeaker.settings.RemoteManagementFragment;
import com.samsung.roomspeaker.settings.SamsungMultiroomFragment;
import com.samsung.roomspeaker.settings.ServicesLoginFragment;
import com.samsung.roomspeaker.settings.SleepTimerFragment;
import com.samsung.roomspeaker.settings.SoftwareUpdateFragment;
import com.samsung.roomspeaker.settings.SpotifySettingsFragment;
import com.samsung.roomspeaker.settings.TermsConditionsFragment;
import com.samsung.roomspeaker.settings.DeviceIdFragment;
import com.samsung.roomspeaker.settings.amazon.AmazonPrimeSettingsFragment;
import com.samsung.roomspeaker.settings.amazon.AmazonSettingsFragment;
import com.samsung.roomspeaker.util.SourceResources;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Acts as CPM observer, UIC listener and speaker-data listener at once, so CPM replies, UIC pages
 * and speaker model changes all reach the same view-building code.
 */
public class SettingsMainFragment extends Fragment implements CpmResponseObserver,
        UicListener, SpeakerDataListener {
    public static final String TAG = "SettingsMainFragment";
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ALTERNATE = 1;
    public static final int TYPE_EXTRA = 2;
    
    /**
     * Compared with Quad.getPath() of a service item, which carries the 0/1 sign-in count from
     * toUicItem; "1" shows the user name and the sign-out text.
     */
    public static final String LOGGED_IN_VALUE = "1";
    /**
     * Character that marks a source as enabled at a given index of the per-source flag strings
     * read in loadSourcesForIndex.
     */
    public static final char ENABLED_CHAR = '1';
    
    private View rootView;

    private TextView progressText;
    private FragmentManager fragmentManager;
    private ViewGroup servicesContainer, inputSourceContainer;
    /**
     * Id of the service last chosen; passed as "service_cp_id" to the login and settings
     * fragments. It holds the display name for TUNE_IN and AMAZON and the Quad name of the item
     * for the other services.
     */
    private String cpServiceId = "";
    private View progressView;
    /**
     * Service items in the same order as the buttons in servicesContainer; null until the first
     * build. Entries are replaced in place by index so a button keeps its position when its
     * sign-in info changes.
     */
    private List<Quad> cpServiceItems;
    /**
     * Created lazily in applySavedSpeakerSource and used only to post and cancel
     * hideProgressRunnable.
     */
    private Handler handler;
    /**
     * Set by updateSourceList when the group setup allows no per-speaker sources; when true the
     * group hint is shown and no source rows are added.
     */
    private boolean showGroupText = false;
    /**
     * Recomputed at the start of updateSourceList and read by buildInputSources, so
     * buildInputSources gives a current answer only after updateSourceList has run.
     */
    private boolean bluetoothSupported = true;
    /**
     * Non-null only while a selection started from this screen is waiting for its reply; a
     * not-signed-in SelectCpService or RadioSelected reply then opens the login fragment, while a
     * null value makes the handler just refresh the buttons.
     */
    private MusicService currentService;
    /**
     * Name of the service whose sign-out the user confirmed; when the select reply reports the
     * service as default, SetSignOut is sent and this is cleared so a later select does not sign
     * out again.
     */
    private String pendingSignOutService;
    /**
     * Taken from the "is_no_speaker" argument; when true every speaker-specific section is hidden
     * and a newly added speaker unit closes the activity.
     */
    private boolean noSpeaker = false;
    /**
     * Helper used to open the speaker-select and database-copy activities.
     */
    private IntentSender speakerController;

    /**
     * Fallback that clears the progress overlay if no matching source row appears; posted by
     * applySavedSpeakerSource and removed by hideProgress and onDestroy.
     */
    private Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            hideProgress();
        }
    };
    /**
     * Only stopped in onDestroy; nothing else in this class starts or reads it.
     */
    private WifiChangeTracker loadingTimer = new WifiChangeTracker();
    private static final String VENDOR_URL = "http://www.vendor.example";
    private static final String FUNCTION_URL = "www.vendor.example/function";
    /** Used for displaying the input sources: myphone, bluetooth, aux, hdmi, d.in and coaxial */
    private ArrayList<SourceItem> sourceItems;
    /**
     * Saved speakers from SpeakerListManager that are listed as extra input sources; reloaded each
     * time the source rows are rebuilt.
     */
    private List<SavedSpeaker> speakerList;

    /**
     * Initialises MultiRoomUtil first because later lifecycle steps call
     * MultiRoomUtil.getRemoteController and getDmsSettings.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiRoomUtil.init(getActivity(), FeatureFlags.sDeviceType);
        speakerController = IntentSender.getInstance(getActivity());
    }

    /**
     * Inflates the layout, shows the version numbers and then wires every view; initViews must run
     * after rootView is assigned because all of its lookups go through rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_layout, container, false);
        TextView settingsTitleText = (TextView) rootView.findViewById(R.id.setting_title_text);
        // The title string is upper-cased in code, using the default locale of
        // String.toUpperCase().
        settingsTitleText.setText(getResources().getString(R.string.settings).toUpperCase());

        showAppVersion();

        // The wearable app version row is revealed only when an update is pending and
        // WearableUtils.gearAppVersion is non-empty; otherwise its layout keeps the visibility set
        // in XML.
        if(MultiRoomUtil.pendingUpdate && !WearableUtils.gearAppVersion.equals("")) {
            showGearAppVersion(WearableUtils.gearAppVersion);
        }
        
        initViews();

        return rootView;
    }

    /**
     * Registers for updates, asks the speaker for AMAZON and TUNE_IN info, and redraws the service
     * buttons from cached speaker data, so the screen is current each time it returns to the
     * front.
     */
    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume() is called.");
        super.onResume();

        SpeakerDataNotifier.getInstance().addListener(this);
        // Cached here for handleBackPressed, which would fail if called before the first onResume.
        fragmentManager = getFragmentManager();

        RemoteController controller = MultiRoomUtil.getRemoteController();

        // The CPM observer is added only when a controller exists; without it no CP replies reach
        // changeSpeakerSource.
        if (controller != null) {
            controller.addCpmBroadcastObserver((CpmResponseObserver) this);
        }

        // The CpInfo branches of the two response handlers consume these replies and persist the
        // sign-in status and user name for AMAZON and TUNE_IN.
        RemoteCommands.sendFormattedSpeakerCommand(
                "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>",
                new Object[]{MusicService.AMAZON.getDisplayName()});

        RemoteCommands.sendFormattedSpeakerCommand(
                "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>",
                new Object[]{MusicService.TUNE_IN.getDisplayName()});
        // Draws buttons straight from the speaker's cached music sources so the list is visible
        // before any reply arrives.
        refreshCpServicesIfAllowed();
    }

    /**
     * Undoes both registrations from onResume so no speaker or CPM callback touches the views
     * while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause() is called.");
        SpeakerDataNotifier.getInstance().removeListener(this);
        MultiRoomUtil.getRemoteController().removeCpmObserver((CpmResponseObserver) this);
    }

    /**
     * Removing the listener again is harmless if onPause already did it, and it covers any path
     * where onPause did not run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        SpeakerDataNotifier.getInstance().removeListener(this);

        if (loadingTimer != null)
            loadingTimer.stopTracking();

        // Cancels a pending timeout so hideProgress is not run after the fragment is destroyed.
        if (handler != null)
            handler.removeCallbacks(hideProgressRunnable);
    }

    /**
     * Called by the hosting activity. With an empty back stack the activity finishes; otherwise
     * the fragment shown in settings_layout must implement SettingsActivity.BackStackListener and
     * is asked to handle the pop, as the cast here requires.
     */
    public void handleBackPressed() {
        Logger.debug(TAG, "onBackPressed()");
        if (fragmentManager.getBackStackEntryCount() <= 0) {
            getActivity().finish();
        } else {
            SettingsActivity.BackStackListener listener = (SettingsActivity.BackStackListener) fragmentManager.findFragmentById(R.id.settings_layout);
            if (listener != null) {
                listener.onBackStackUpdate(fragmentManager);
            }
        }
    }

    /**
     * Reads the arguments, wires the action bar, navigation rows and links, builds the first
     * input-source list, and finally hides or fills the sections according to noSpeaker.
     */
    private void initViews() {
        // Missing arguments leave noSpeaker at false, so the full speaker layout is shown.
        Bundle bundle = getArguments();
        if (bundle != null) {
            noSpeaker = bundle.getBoolean("is_no_speaker", false);
        }

        // configure ActionBar
        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        rootView.findViewById(R.id.settings_add_speaker).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerController.startSpeakerSelectActivity();
            }
        });

        View alarmView = rootView.findViewById(R.id.settings_alarm);
        // Each navigation row replaces this fragment in settings_layout and adds the transaction
        // to the back stack, so Back returns here through handleBackPressed.
        alarmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any pending service selection so a late select reply does not open a
                // login fragment over the alarm screen.
                currentService = null;
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Fragment fragment = new AlarmFragment();
                transaction.replace(R.id.settings_layout, fragment, "AlarmFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        View sleepTimerView = rootView.findViewById(R.id.settings_sleep_timer);
        sleepTimerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.settings_layout, new SleepTimerFragment(), "SleepTimerFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // A fresh list per inflation; updateSourceList and setupTizen30Sources clear or reuse it
        // later.
        inputSourceContainer = (ViewGroup) rootView.findViewById(R.id.input_source_container);
        sourceItems = new ArrayList<SourceItem>();

        //We enter in settings page once a speaker is chosen
        speakerList = SpeakerListManager.getInstance().getSpeakerList();
        // Input sources are built only when both a connected speaker and its unit exist and the
        // screen is not in no-speaker mode.
        SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
        SpeakerGroup unit = SpeakerList.getInstance().getConnectedUnit();

        if (unit != null && info != null) {
            if (noSpeaker == false) {
                String artist = info.getArtist();
                // A connected speaker whose artist equals the literal below uses the flag-string
                // source list in setupTizen30Sources; any other speaker uses updateSourceList.
                if ((artist != null) && artist.equals("tizen30")) {
                    setupTizen30Sources();
                } else {
                    updateSourceList(speakerList);
                }
            }
        }

        servicesContainer = (ViewGroup) rootView.findViewById(R.id.services_container);

        View advancedSettingsView = rootView.findViewById(R.id.advanced_settings);
        advancedSettingsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Fragment fragment = new AdvancedSettingsFragment();
                transaction.replace(R.id.settings_layout, fragment, "AdvancedSettingsFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        View softwareUpdateView = rootView.findViewById(R.id.settings_software_update);
        softwareUpdateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.settings_layout, new SoftwareUpdateFragment(), "SoftwareUpdateFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        rootView.findViewById(R.id.settings_faq).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFaq();
            }
        });

	View termsConditionsView = rootView.findViewById(R.id.settings_terms_conditions);
        termsConditionsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.settings_layout, new TermsConditionsFragment(), "TermsConditionsFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        View deviceIdView = rootView.findViewById(R.id.settings_device_id);
        deviceIdView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.settings_layout, new DeviceIdFragment(), "DeviceIdFragment");
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        rootView.findViewById(R.id.settings_contact_samsung).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentSender.getInstance(getActivity()).startPDFViewActivity();
            }
        });
        
        rootView.findViewById(R.id.settings_open_source_licenses).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.settings_layout, new LicenseFragment(), "LicenseFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        
        View remoteManagementView = rootView.findViewById(R.id.settings_remote_management);
        // The code comes from the speaker's getServiceName when a speaker is connected and from
        // the device locale's country otherwise.
        String countryCode;
        if(info!= null) {
            countryCode = info.getServiceName();
        } else {
            countryCode = this.getResources().getConfiguration().locale.getCountry();
        }
        // Remote management is offered only for the two codes listed; for any other or a null code
        // the row is hidden and gets no listener.
        if (countryCode != null && (countryCode.equals("ZA") || countryCode.equals("XY"))) {
            remoteManagementView.setVisibility(View.VISIBLE);
            remoteManagementView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.settings_layout, new RemoteManagementFragment(), "RemoteManagementFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        } else {
            remoteManagementView.setVisibility(View.GONE);
        }

        View multiroomView = rootView.findViewById(R.id.settings_samsung_multiroon);
        multiroomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.settings_layout, new SamsungMultiroomFragment(), "SamsungMultiroomFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Opens the support page in whatever activity handles ACTION_VIEW; if none exists the
        // ActivityNotFoundException is caught and a generic error toast is shown instead.
        rootView.findViewById(R.id.settings_send_feedback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.vendor.example/support"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CustomizedToast.makeText(getContext(),
                            getContext().getResources().getString(R.string.uic_error_unknown),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Database menu
        View debugButton = rootView.findViewById(R.id.settings_DebugMode);
        debugButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                speakerController.startDbFileCopyActivity();
            }
        });

        // The database-copy entry is visible only in debug builds, as decided by
        // DebugFlags.DEBUG_MODE.
        if (DebugFlags.DEBUG_MODE) {
            debugButton.setVisibility(View.VISIBLE);
        } else {
            debugButton.setVisibility(View.GONE);
        }

        if (unit != null && info != null && info.getConnectionType() != 'N'
                && info.getConnectionType() == 'M' && unit.getSpeakerCount() == 1) {
        }

        // No-speaker mode hides every section that needs a speaker; progressView stays null in
        // this branch, so showProgress and hideProgress do nothing afterwards.
        if (noSpeaker == true) {
            alarmView.setVisibility(View.GONE);
            sleepTimerView.setVisibility(View.GONE);
            inputSourceContainer.setVisibility(View.GONE);
            servicesContainer.setVisibility(View.GONE);
            advancedSettingsView.setVisibility(View.GONE);
            softwareUpdateView.setVisibility(View.GONE);
            deviceIdView.setVisibility(View.GONE);
	    termsConditionsView.setVisibility(View.GONE);
            multiroomView.setVisibility(View.GONE);

            rootView.findViewById(R.id.settings_input_source_section).setVisibility(View.GONE);
            rootView.findViewById(R.id.settings_service_section).setVisibility(View.GONE);
            rootView.findViewById(R.id.settings_device_setting_section).setVisibility(View.GONE);
            rootView.findViewById(R.id.settings_input_source_group_text).setVisibility(View.GONE);
        }
        else {
            // Both name fields show the same display name of the connected speaker.
            CustomizedTextView settingsSpeakerNameText = (CustomizedTextView) rootView.findViewById(R.id.setting_speaker_name);
            CustomizedTextView settingsMSSpeakerNameText = (CustomizedTextView) rootView.findViewById(R.id.setting_music_service_speaker_name);

            settingsSpeakerNameText.setText(SpeakerList.getDisplayName(info));
            settingsMSSpeakerNameText.setText(SpeakerList.getDisplayName(info));

            // The progress views are looked up only here, which is why showProgress and
            // hideProgress guard on progressView.
            progressView = rootView.findViewById(R.id.main_settings_progress);
            progressText = (TextView) rootView.findViewById(R.id.wait_progress_text);
        }
    }

    /**
     * Rebuilds only for unit additions, CP list changes and mode or AV source changes; every other
     * SpeakerDataType is ignored.
     */
    @Override
    public void onSpeakerDataChanged(SpeakerInfo info, SpeakerDataType type) {
        SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();
        SpeakerGroup unit = SpeakerList.getInstance().getConnectedUnit();

        switch (type) {
            case CHANGE_SPEAKER_UNIT_ADD:
                // Rows are removed first because both rebuild paths append to inputSourceContainer
                // without clearing it.
                inputSourceContainer.removeAllViews();
                speakerList = SpeakerListManager.getInstance().getSpeakerList();
                if (spkInfo != null) {
                    String artist = spkInfo.getArtist();
                    if (artist != null && artist.equals("tizen30")) {
                        setupTizen30Sources();
                    } else {
                        updateSourceList(speakerList);
                    }
                }

                // A unit appearing while the screen was opened without a speaker closes the
                // activity.
                if (noSpeaker)
                    getActivity().finish();
                break;
            case CHANGE_AVAILABLE_CPLIST:
                // Only a CP list change for the speaker that is connected redraws the service
                // buttons.
                if (SpeakerList.getInstance().getConnectedSpeaker() != null &&
                        SpeakerList.getInstance().getConnectedSpeaker().isSameDevice(info))
                    refreshCpServicesIfAllowed();
                break;
            case CHANGE_AV_SOURCE:
            case CHANGE_MODE:
                Logger.debug(TAG, "Income change mode or av source");
                // Re-inflating the rows recomputes which radio button is checked, and the row that
                // matches the new state clears the progress overlay started by a source change.
                inputSourceContainer.removeAllViews();
                speakerList = SpeakerListManager.getInstance().getSpeakerList();
                if (spkInfo != null) {
                    String artist = spkInfo.getArtist();
                    if (artist != null && artist.equals("tizen30")) {
                        setupTizen30Sources();
                    } else {
                        updateSourceList(speakerList);
                    }
                }
                break;
        }
    }

    /**
     * Both CPM replies and UIC pages go through the same routing in changeSpeakerSource.
     */
    @Override
    public void onCpmResponse(CpmData data) {
        changeSpeakerSource(data);
    }

    @Override
    public void onMessage(UicPage page) {
        changeSpeakerSource(page);
    }

    /**
     * Does nothing in no-speaker mode; a null message leaves the current progress text and its
     * visibility unchanged, so only the overlay is toggled.
     */
    protected void showProgress(boolean show, String msg) {
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if (msg != null) {
                progressText.setVisibility((msg == null) ? View.INVISIBLE : View.VISIBLE);
                progressText.setText(msg);
            }
        }
    }

    /**
     * Also cancels the pending timeout, so the runnable never hides a progress overlay that was
     * started later.
     */
    protected void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
            progressText.setVisibility(View.INVISIBLE);
            if (handler != null)
                handler.removeCallbacks(hideProgressRunnable);
        }
    }

    /**
     * The Quad name is sent as the cpservice_id and the Quad URL is mapped back to a MusicService,
     * so the later SelectCpService reply can open the right login screen.
     */
    private void selectCpService(Quad cpItem) {
        cpServiceId = cpItem.getName();
        currentService = MusicService.fromDisplayName(cpItem.getUrl());
        String command = "CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>";
        RemoteCommands.sendFormattedSpeakerCommand(command, new Object[]{cpServiceId});
    }

    /**
     * Routes every CPM or UIC message. Messages addressed to this client go to
     * handleCpListResponse or handleCpSelectionResponse; messages for other clients only trigger
     * re-queries or an in-place update of one service button.
     */
    public void changeSpeakerSource(DataHolder data) {
        String speakerIP = MultiRoomUtil.getRemoteController().getUuid();
        // A message belongs to this client when its user identifier equals the controller's UUID
        // or is "public".
        boolean isForCurrentSpeaker = data.getUserIdentifier().equals(speakerIP) || data.getUserIdentifier().equals("public");

        // With a speaker connected, messages whose speaker IP differs from that speaker's IP are
        // dropped before any handling.
        if (SpeakerList.getInstance().getConnectedSpeaker() != null
                && !data.getSpeakerIp().equals(SpeakerList.getInstance().getConnectedSpeaker().getIpAddress()))
            return;

        if (isForCurrentSpeaker) {
            // An OK result, or the ERROR_2020 code, takes the normal reply path; any other error
            // goes to the selection handler, which shows messages and refreshes.
            if (RemoteProtocol.isOkResult(data)
                    || CommonUtils.equalsNullSafe((Object) ErrorCode.ERROR_2020.getCode(), (Object) data.getErrorCode())) {
                handleCpListResponse(data);
            } else {
                handleCpSelectionResponse(data);
            }
        } else {
            // Of messages meant for other clients only SignOutStatus updates the list;
            // SignInStatus and DeviceInfo just trigger fresh queries and everything else is
            // ignored.
            if (!MessageNames.matchesName(data, "SignOutStatus")) {
                if (MessageNames.matchesName(data, "SignInStatus")) {
                    RemoteCommands.sendFormattedSpeakerCommand(
                            "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>",
                            new Object[]{MusicService.TUNE_IN.getDisplayName()});
                    // Requests up to 30 entries starting at index 0.
                    RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");
                } else if (MessageNames.matchesName(data, "DeviceInfo")) {
                    // DeviceInfo from another client triggers a fresh AMAZON info query.
                    RemoteCommands.sendFormattedSpeakerCommand(
                            "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>",
                            new Object[]{MusicService.AMAZON.getDisplayName()});
                }
                return;
            }

            // The cast requires that a SignOutStatus message is a CpmData.
            CpmData cpData = (CpmData) data;
            // The cookie names the service, isDefault becomes the 0/1 sign-in count and getSortKey
            // becomes the user name shown on the button.
            MenuEntry item = new MenuEntry(cpData.getCookie(), "0", cpData.isDefault() ? 1 : 0, cpData.getSortKey());
            // The index keeps the replaced entry at the position of the old one, so the buttons do
            // not reorder.
            int i = 0;
            if (cpServiceItems != null) {
                // If no item's URL equals the cookie, nothing changes.
                for (Quad currentItem : cpServiceItems) {
                    if (currentItem.getUrl().equals(cpData.getCookie())) {
                        cpServiceItems.remove(currentItem);
                        cpServiceItems.add(i, toUicItem(item));
                        if (servicesContainer.getChildCount() > 0) {
                            servicesContainer.removeAllViews();
                        }
                        addCpServiceViews(cpServiceItems);
                        // Returning right after changing the list keeps the for-each loop from
                        // iterating a modified list.
                        return;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Handles messages for this client that carry neither an OK result nor ERROR_2020. Each name
     * either opens a settings screen, shows the speaker's error text, or re-queries or redraws the
     * service buttons.
     */
    private void handleCpSelectionResponse(DataHolder data) {
        CpmData cpData = (CpmData) data;
        if (MessageNames.matchesName(data, "AmazonCpSelected")) {
            hideProgress();
            launchAmazonSettings((CpmData) data);
            refreshCpServicesIfAllowed();
        } else if (MessageNames.matchesName(data, "SelectCpService")) {
            hideProgress();
            // Shows the speaker's error message for a failed selection and then redraws the
            // buttons from cached data.
            Toast.makeText(getContext(), data.getErrorMessage(), Toast.LENGTH_SHORT).show();
            refreshCpServicesIfAllowed();
        } else if (MessageNames.matchesName(data, "DeviceInfo")) {
            // DeviceInfo triggers a fresh AMAZON info query here as well.
            RemoteCommands.sendFormattedSpeakerCommand(
                    "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>",
                    new Object[]{MusicService.AMAZON.getDisplayName()});
        } else if (MessageNames.matchesName(data, "SignOutStatus")) {
            hideProgress();
            refreshCpServicesIfAllowed();
        } else if (MessageNames.matchesName(data, "CpList")) {
            // A CpList reply on this path redraws from the speaker's cached sources instead of
            // from the message.
            refreshCpServicesIfAllowed();
        } else if (MessageNames.matchesName(cpData, "CpInfo") &&
                MusicService.AMAZON.getDisplayName().equals(cpData.getCookie())) {
            // The persisted values are what addSignedInCpItem reads when the list is next built,
            // so the AMAZON button keeps its state after a full rebuild.
            MultiRoomUtil.getDmsSettings().setInt("com.samsung.roomspeaker.settings.AMAZON_SIGNIN_STATUS", cpData.isDefault() ? 1 : 0);
            MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.settings.AMAZON_USER_NAME", cpData.getSortKey());
            // The replacement entry keeps the index of the old AMAZON item so the button order
            // does not change.
            MenuEntry item = new MenuEntry(cpData.getCookie(), "0", cpData.isDefault() ? 1 : 0, cpData.getSortKey());
            int i = 0;
            if (cpServiceItems != null) {
                for (Quad currentItem : cpServiceItems) {
                    if (currentItem.getUrl().equals(MusicService.AMAZON.getDisplayName())) {
                        cpServiceItems.remove(currentItem);
                        cpServiceItems.add(i, toUicItem(item));
                        if (servicesContainer.getChildCount() > 0)
                            servicesContainer.removeAllViews();
                        addCpServiceViews(cpServiceItems);
                        return;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Handles OK results (and ERROR_2020) for this client. Select replies either finish a pending
     * sign-out or open a login screen; SignOutStatus re-requests the list, CpList rebuilds all
     * buttons and CpInfo updates one button.
     */
    private void handleCpListResponse(DataHolder data) {
        CpmData cpData = (CpmData) data;

        if (MessageNames.matchesName(data, "SelectCpService")) {
            // A default (signed-in) select reply completes a confirmed sign-out: the service is
            // selected first and SetSignOut follows only after the speaker confirms the selection.
            if (cpData.isDefault()) {
                if (pendingSignOutService != null) {
                    RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSignOut</name>");
                    pendingSignOutService = null;
                }
            } else {
                // SPOTIFY select replies are ignored here; its button opens
                // SpotifySettingsFragment directly.
                if (MusicService.SPOTIFY.getDisplayName().equals(cpData.getCookie()))
                    return;

                hideProgress();
                // A null currentService means the selection was not started by a tap on this
                // screen, so the buttons are only refreshed.
                if (currentService != null) {
                    // AMAZON_PRIME gets its own settings fragment; every other service uses the
                    // generic login fragment.
                    if(((CpmData) data).getCookie().equalsIgnoreCase(MusicService.AMAZON_PRIME.getDisplayName())){
                        launchAmazonPrimeSettings((CpmData) data);
                    }
                    else{
                        launchServicesLogin((CpmData) data, currentService);
                    }
                } else {
                    refreshCpServicesIfAllowed();
                }
            }
        } else if (MessageNames.matchesName(data, "RadioSelected")) {
            // Same handling as SelectCpService, for the TUNE_IN selection made with
            // SetSelectRadio.
            if (cpData.isDefault()) {
                if (pendingSignOutService != null) {
                    RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSignOut</name>");
                    pendingSignOutService = null;
                }
            } else {
                hideProgress();
                if (currentService != null) {
                    launchServicesLogin((CpmData) data, currentService);
                } else {
                    refreshCpServicesIfAllowed();
                }
            }
        } else if (MessageNames.matchesName(data, "AmazonCpSelected")) {
            // Opens the AMAZON settings screen in reply to SetSelectAmazonCp.
            hideProgress();
            launchAmazonSettings((CpmData) data);
        } else if (MessageNames.matchesName(data, "DeviceInfo")) {
            RemoteCommands.sendFormattedSpeakerCommand(
                    "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>",
                    new Object[]{MusicService.AMAZON.getDisplayName()});
        } else if (MessageNames.matchesName(data, "SignOutStatus")) {
            hideProgress();
            // After a sign-out the full CP list is requested again so the buttons show the new
            // state.
            RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"30\"/>");

            // If the player is still playing the service that was signed out, it is stopped;
            // TUNE_IN is excluded.
            if (!MusicService.TUNE_IN.getDisplayName().equals(cpData.getCookie()))
                stopMatchingPlayer(cpData.getCookie());
        } else if (MessageNames.matchesName(data, "CpList")) {
            // A fresh list also triggers AMAZON and TUNE_IN info queries, whose CpInfo replies
            // then update those two buttons.
            RemoteCommands.sendFormattedSpeakerCommand(
                    "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>",
                    new Object[]{MusicService.AMAZON.getDisplayName()});
            RemoteCommands.sendFormattedSpeakerCommand(
                    "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>",
                    new Object[]{MusicService.TUNE_IN.getDisplayName()});
            // A null or empty list leaves the current buttons and cpServiceItems untouched.
            final List<Quad> list = cpData.getCpList();
            List<MenuEntry> items = new ArrayList<>();
            if (list != null)
                for (Quad item : list)
                    items.add(new MenuEntry(item));

            if (list != null && list.size() > 0) {
                // Old buttons and items are cleared only when buttons exist; cpServiceItems is
                // then replaced by the new build.
                if (servicesContainer != null && servicesContainer.getChildCount() > 0) {
                    servicesContainer.removeAllViews();
                    cpServiceItems.clear();
                }

                // buildCpServiceList returns null when no speaker or available CP list is known,
                // and then no buttons are added.
                cpServiceItems = buildCpServiceList(items);
                if (cpServiceItems != null)
                    addCpServiceViews(cpServiceItems);
            }
        } else if (MessageNames.matchesName(cpData, "CpInfo")) {
            if (MusicService.AMAZON.getDisplayName().equals(cpData.getCookie())) {
                // Persists the AMAZON status so later rebuilds through addSignedInCpItem show it,
                // then replaces the AMAZON button in place.
                MultiRoomUtil.getDmsSettings().setInt("com.samsung.roomspeaker.settings.AMAZON_SIGNIN_STATUS", cpData.isDefault() ? 1 : 0);
                MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.settings.AMAZON_USER_NAME", cpData.getSortKey());
                MenuEntry item = new MenuEntry(cpData.getCookie(), "0", cpData.isDefault() ? 1 : 0, cpData.getSortKey());
                int i = 0;
                if (cpServiceItems != null) {
                    for (Quad currentItem : cpServiceItems) {
                        if (currentItem.getUrl().equals(MusicService.AMAZON.getDisplayName())) {
                            cpServiceItems.remove(currentItem);
                            cpServiceItems.add(i, toUicItem(item));
                            if (servicesContainer.getChildCount() > 0)
                                servicesContainer.removeAllViews();
                            addCpServiceViews(cpServiceItems);
                            return;
                        }
                        i++;
                    }
                }
            } else if (MusicService.TUNE_IN.getDisplayName().equals(cpData.getCookie())) {
                // The TUNE_IN branch repeats the AMAZON logic with its own settings keys and looks
                // for the TUNE_IN item.
                MultiRoomUtil.getDmsSettings().setInt("com.samsung.roomspeaker.settings.TUNEIN_SIGNIN_STATUS", cpData.isDefault() ? 1 : 0);
                MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.settings.TUNEIN_USER_NAME", cpData.getSortKey());
                MenuEntry item = new MenuEntry(cpData.getCookie(), "0", cpData.isDefault() ? 1 : 0, cpData.getSortKey());
                int i = 0;
                if (cpServiceItems != null) {
                    for (Quad currentItem : cpServiceItems) {
                        if (currentItem.getUrl().equals(MusicService.TUNE_IN.getDisplayName())) {
                            cpServiceItems.remove(currentItem);
                            cpServiceItems.add(i, toUicItem(item));
                            if (servicesContainer.getChildCount() > 0)
                                servicesContainer.removeAllViews();
                            addCpServiceViews(cpServiceItems);
                            return;
                        }
                        i++;
                    }
                }
            }
        }
    }

    /**
     * Stops the player only when one exists and its source type belongs to the named service; an
     * empty name does nothing.
     */
    private void stopMatchingPlayer(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return;
        }
        if (PlayerManager.getInstance().getPlayer() == null) {
            return;
        }
        final MusicSourceType sourceType =
                PlayerManager.getInstance().getPlayer().getSourceType();
        if (isPlayerServiceMatch(serviceName, sourceType)) {
            stopPlayer();
        }
    }

    /**
     * Compares case-insensitively against the display names. DEEZER matches both DEEZER and
     * DEEZER_RADIO source types, MILK_MUSIC_RADIO maps to the MILK_MUSIC type, and any service not
     * listed returns false.
     */
    private boolean isPlayerServiceMatch(String serviceName, MusicSourceType sourceType) {

        return (serviceName.equalsIgnoreCase(MusicService.PANDORA.getDisplayName()) && sourceType == MusicSourceType.PANDORA) ||
                (serviceName.equalsIgnoreCase(MusicService.RHAPSODY.getDisplayName()) && sourceType == MusicSourceType.RHAPSODY) ||
                (serviceName.equalsIgnoreCase(MusicService.DEEZER.getDisplayName()) && sourceType == MusicSourceType.DEEZER) ||
                (serviceName.equalsIgnoreCase(MusicService.DEEZER.getDisplayName()) && sourceType == MusicSourceType.DEEZER_RADIO) ||
                (serviceName.equalsIgnoreCase(MusicService.NAPSTER.getDisplayName()) && sourceType == MusicSourceType.NAPSTER) ||
                (serviceName.equalsIgnoreCase(MusicService.I_HEART.getDisplayName()) && sourceType == MusicSourceType.I_HEART) ||
                (serviceName.equalsIgnoreCase(MusicService.BUGS.getDisplayName()) && sourceType == MusicSourceType.BUGS) ||
                (serviceName.equalsIgnoreCase(MusicService.JUKE.getDisplayName()) && sourceType == MusicSourceType.JUKE) ||
                (serviceName.equalsIgnoreCase(MusicService.SEVEN_DIGITAL.getDisplayName()) && sourceType == MusicSourceType.SEVEN_DIGITAL) ||
                (serviceName.equalsIgnoreCase(MusicService.MILK_MUSIC.getDisplayName()) && sourceType == MusicSourceType.MILK_MUSIC) ||
                (serviceName.equalsIgnoreCase(MusicService.MILK_MUSIC_RADIO.getDisplayName()) && sourceType == MusicSourceType.MILK_MUSIC) ||
                (serviceName.equalsIgnoreCase(MusicService.MURFIE.getDisplayName()) && sourceType == MusicSourceType.MURFIE) ||
                (serviceName.equalsIgnoreCase(MusicService.QOBUZ.getDisplayName()) && sourceType == MusicSourceType.QOBUZ) ||
                (serviceName.equalsIgnoreCase(MusicService.EIGHT_TRACKS.getDisplayName()) && sourceType == MusicSourceType.EIGHT_TRACKS) ||
                (serviceName.equalsIgnoreCase(MusicService.MELON.getDisplayName()) && sourceType == MusicSourceType.MELON) ||
                (serviceName.equalsIgnoreCase(MusicService.TIDAL.getDisplayName()) && sourceType == MusicSourceType.TIDAL) ||
                (serviceName.equalsIgnoreCase(MusicService.SIRIUSXM.getDisplayName()) && sourceType == MusicSourceType.SIRIUSXM) ||
                (serviceName.equalsIgnoreCase(MusicService.ANGHAMI.getDisplayName()) && sourceType == MusicSourceType.ANGHAMI) || 
                (serviceName.equalsIgnoreCase(MusicService.AMAZON_PRIME.getDisplayName()) && sourceType == MusicSourceType.AMAZON_PRIME);

    }

    /**
     * Clears the now-playing data of the connected speaker and then broadcasts KILL_PLAYER, so
     * listeners see the cleared state when they react.
     */
    private void stopPlayer() {
        if (SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null)
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().clear();
        SpeakerDataNotifier.getInstance().notifyDataChanged(SpeakerList.getInstance().getConnectedSpeaker(), SpeakerDataType.KILL_PLAYER);
    }

    /**
     * Opens ServicesLoginFragment for the chosen service with its sign-in state; a signed-in reply
     * passes the user name from getSortKey, a not-signed-in one passes the registration URL from
     * getLabel.
     */
    private void launchServicesLogin(CpmData data, MusicService service) {
        Bundle b = new Bundle();
        b.putBoolean("is_service_logged", data.isDefault());
        b.putSerializable("service_id", service);
        b.putString("service_cp_id", cpServiceId);

        if (data.isDefault()) {
            b.putString("service_logged_email", data.getSortKey());
        } else {
            b.putString("registrationurl", data.getLabel());
        }

        Logger.debug(TAG, "serviceId = " + service);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ServicesLoginFragment fragment = new ServicesLoginFragment();
        fragment.setArguments(b);
        // Added rather than replaced, so this fragment stays beneath the login screen and keeps
        // receiving replies.
        transaction.add(R.id.settings_layout, fragment, "ServicesLoginFragment");
        transaction.addToBackStack(null);
        transaction.commit();
        // Cleared so a later select reply for the same service does not open a second login
        // fragment.
        currentService = null;
    }

    /**
     * Passes the select id, sign-in state and the device id taken from getAlbumName to
     * AmazonSettingsFragment, stacked on top of this fragment.
     */
    private void launchAmazonSettings(CpmData data) {
        hideProgress();
        Bundle b = new Bundle();
        b.putString("service_cp_id", cpServiceId);
        b.putBoolean("is_service_logged", data.isDefault());
        b.putString("deviceId", data.getAlbumName());

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        AmazonSettingsFragment fragment = new AmazonSettingsFragment();
        fragment.setArguments(b);
        transaction.add(R.id.settings_layout, fragment, "AmazonSettingsFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The AMAZON_PRIME screen only receives the flag saying it was opened from settings; the reply
     * data is not passed on.
     */
    private void launchAmazonPrimeSettings(CpmData data) {
        hideProgress();
        Bundle b = new Bundle();
        b.putBoolean("is_called_from_settings", true);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        AmazonPrimeSettingsFragment fragment = new AmazonPrimeSettingsFragment();
        fragment.setArguments(b);
        transaction.add(R.id.settings_layout, fragment, "AmazonPrimeSettingsFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * TUNE_IN and AMAZON buttons come from the persisted sign-in status and user name, defaulting
     * to 0 and "", and are inserted at the head of the list; other services add nothing here.
     */
    private void addSignedInCpItem(List<Quad> items, MusicService service, List<MenuEntry> list) {
        switch (service) {
            case TUNE_IN:
                int signedInStatus = MultiRoomUtil.getDmsSettings().getInt("com.samsung.roomspeaker.settings.TUNEIN_SIGNIN_STATUS", 0);
                String userName = MultiRoomUtil.getDmsSettings().getString("com.samsung.roomspeaker.settings.TUNEIN_USER_NAME", "");
                items.add(0, toUicItem(new MenuEntry(service.getDisplayName(), "0", signedInStatus, userName)));
                break;
            case AMAZON:
                signedInStatus = MultiRoomUtil.getDmsSettings().getInt("com.samsung.roomspeaker.settings.AMAZON_SIGNIN_STATUS", 0);
                userName = MultiRoomUtil.getDmsSettings().getString("com.samsung.roomspeaker.settings.AMAZON_USER_NAME", "");
                items.add(0, toUicItem(new MenuEntry(service.getDisplayName(), "0", signedInStatus, userName)));
                break;
            default:
                break;
        }
    }

    /**
     * Buttons are appended in list order, so the order of items decides the on-screen order.
     */
    protected void addCpServiceViews(List<Quad> items) {
        for (Quad item : items)
            addCpServiceButton(item.getUrl(), item);
    }

    /**
     * Filters the entries down to the services the connected speaker allows, in the order the
     * speaker lists them. Returns null when there is no connected speaker or no available CP list.
     */
    protected List<Quad> buildCpServiceList(List<MenuEntry> tempList) {
        List<Quad> list = null;
        if (SpeakerList.getInstance().getConnectedSpeaker() != null &&
                SpeakerList.getInstance().getConnectedSpeaker().getAvailableCpList() != null) {
            MusicService[] services = SpeakerList.getInstance().getConnectedSpeaker().getAvailableCpList().getServices();
            list = new ArrayList<>();

            // Trace with services TUNE_IN, AMAZON, PANDORA and one PANDORA entry: TUNE_IN is
            // inserted giving [TUNE_IN], AMAZON is inserted at the head giving [AMAZON, TUNE_IN],
            // and PANDORA is appended giving [AMAZON, TUNE_IN, PANDORA].
            for (MusicService i : services) {
                addSignedInCpItem(list, i, tempList);
                for (MenuEntry item : tempList) {
                    if (item.getTitle().equals(i.getDisplayName())) {
                        // An AMAZON_PRIME entry also goes to the head; all other matches are
                        // appended.
                        if (MusicService.AMAZON_PRIME.getDisplayName().equals(i.getDisplayName()))
                            list.add(0, toUicItem(item));
                        else
                            list.add(toUicItem(item));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Rebuilds the buttons from the connected speaker's cached music sources, not from a network
     * reply; it expects a connected speaker, which refreshCpServicesIfAllowed checks.
     */
    private boolean refreshCpServices() {
        List<MenuEntry> tempList = SpeakerList.getInstance().getConnectedSpeaker().getMusicSources();
        if (servicesContainer != null && servicesContainer.getChildCount() > 0) {
            servicesContainer.removeAllViews();
            cpServiceItems.clear();
        }
        // With no cached sources the old buttons are still removed and none are drawn.
        if (tempList != null && tempList.size() > 0) {
            cpServiceItems = buildCpServiceList(tempList);
            addCpServiceViews(cpServiceItems);
        }
        // Always returns true.
        return true;
    }

    /**
     * Only AMAZON and TUNE_IN map to their own enum values; any other name gives
     * MusicService.DEFAULT.
     */
    private MusicService findCpService(String serviceName) {
        if (serviceName.equals(MusicService.AMAZON.getDisplayName())) {
            return MusicService.AMAZON;
        } else if (serviceName.equals(MusicService.TUNE_IN.getDisplayName())) {
            return MusicService.TUNE_IN;
        } else {
            return MusicService.DEFAULT;
        }
    }

    /**
     * Redraws only when a speaker is connected and its available CP list is known and is not
     * LocationServiceMap.LOCATION_CASE_0.
     */
    private void refreshCpServicesIfAllowed() {
        SpeakerInfo info = SpeakerList.getInstance().getConnectedSpeaker();
        if (info != null && info.getAvailableCpList() != null
                && !info.getAvailableCpList().equals(LocationServiceMap.LOCATION_CASE_0))
            refreshCpServices();
    }

    /**
     * Adapts a MenuEntry to Quad: path holds the count, mime the detail, URL the title and name
     * the subtitle. Each getter reads the entry on every call, so the Quad follows any later
     * change to the entry.
     */
    private Quad toUicItem(final MenuEntry entry) {
        return new Quad() {
            @Override
            public String getPath() {
                return String.valueOf(entry.getCount());
            }

            @Override
            public String getMime() {
                return entry.getDetail();
            }

            @Override
            public String getUrl() {
                return entry.getTitle();
            }

            @Override
            public String getName() {
                return entry.getSubtitle();
            }
        };
    }

    /**
     * Builds one service button, tags it with its item, and appends it to servicesContainer.
     */
    private void addCpServiceButton(String serviceName, Quad rawItem) {
        View button = inflateCpButton(getContext(), serviceName, rawItem);
        // The tag carries the item to the click listener, which reads it back instead of capturing
        // rawItem.
        button.setTag(rawItem != null ? rawItem : serviceName);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null && (tag instanceof String || tag instanceof Quad)) {
                    Quad cpItem = (Quad) tag;
                    // Path "0" means not signed in, so a tap starts the selection for that
                    // service; signed-in buttons react only for SPOTIFY, and sign-out goes through
                    // the separate sign-out text.
                    if (cpItem != null && cpItem.getPath().equalsIgnoreCase("0")) {
                        // SPOTIFY opens its own settings fragment instead of sending a select
                        // command.
                        if (MusicService.SPOTIFY.getDisplayName().equals(cpItem.getUrl())) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.add(R.id.settings_layout, new SpotifySettingsFragment(), "SpotifySettingsFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if (cpItem.getUrl().equals(MusicService.TUNE_IN.getDisplayName())) {
                            // TUNE_IN is selected through SetSelectRadio; its RadioSelected reply
                            // then opens the login screen because currentService is set.
                            cpServiceId = MusicService.TUNE_IN.getDisplayName();
                            currentService = findCpService(cpServiceId);
                            RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSelectRadio</name>");
                            showProgress(true, null);
                        } else if (MusicService.EIGHT_TRACKS.getDisplayName().equals(cpItem.getUrl())) {
                            // EIGHT_TRACKS uses its item name as the cpservice_id, as
                            // selectCpService does.
                            cpServiceId = cpItem.getName();
                            currentService = MusicService.fromDisplayName(MusicService.EIGHT_TRACKS.getDisplayName());
                            RemoteCommands.sendFormattedSpeakerCommand(
                                    "CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>",
                                    new Object[]{cpServiceId});
                            showProgress(true, null);
                        }else if (cpItem.getUrl().equals(MusicService.AMAZON.getDisplayName())) {
                            // AMAZON uses SetSelectAmazonCp, whose AmazonCpSelected reply opens
                            // AmazonSettingsFragment.
                            cpServiceId = MusicService.AMAZON.getDisplayName();
                            currentService = findCpService(cpServiceId);
                            RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSelectAmazonCp</name>");
                            showProgress(true, null);
                        } else {
                            // Every other service goes through selectCpService; the progress
                            // overlay stays until the reply handler hides it.
                            selectCpService(cpItem);
                            showProgress(true, null);
                        }
                    } else {
                        // A signed-in SPOTIFY button still opens its settings; other signed-in
                        // buttons ignore the tap.
                        if (MusicService.SPOTIFY.getDisplayName().equals(cpItem.getUrl())) {
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.add(R.id.settings_layout, new SpotifySettingsFragment(), "SpotifySettingsFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                }
            }
        });
        servicesContainer.addView(button);
    }

    /**
     * Inflates a service button, picks its label and icon, and shows the user name and sign-out
     * text only for signed-in items.
     */
    private View inflateCpButton(Context context, final String serviceName, final Quad rawItem) {
        final View button = View.inflate(context, R.layout.settings_cp_service_button, null);
        button.setTag(rawItem == null ? serviceName : rawItem);
        CustomizedTextView cpServiceText =
                (CustomizedTextView) button.findViewById(R.id.settings_cp_text);
        CustomizedTextView cpServiceUserName =
                (CustomizedTextView) button.findViewById(R.id.settings_cp_username);
        CustomizedTextView cpSignOutText =
                (CustomizedTextView) button.findViewById(R.id.cp_sign_out_text);

        // The sign-out handler reads rawItem directly, so it expects a non-null item.
        cpSignOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AMAZON sign-out goes through the same selection as tapping the AMAZON button,
                // which leads to AmazonSettingsFragment instead of the confirmation dialog.
                if (rawItem.getUrl().equals(MusicService.AMAZON.getDisplayName())) {

                    cpServiceId = MusicService.AMAZON.getDisplayName();
                    currentService = findCpService(cpServiceId);
                    RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSelectAmazonCp</name>");
                    showProgress(true, null);
                } else {
                    confirmSignOut(button, rawItem);
                }
            }
        });

        // Some services get a localised label from resources; any other service shows its service
        // name as is.
        if (serviceName.equals(MusicService.AMAZON.getDisplayName())) {
            cpServiceText.setText(R.string.amazon);
        } else if (serviceName.equals(MusicService.AMAZON_PRIME.getDisplayName())) {
            cpServiceText.setText(R.string.amazon_prime);
        } else if (serviceName.equals(MusicService.TUNE_IN.getDisplayName())) {
            cpServiceText.setText(R.string.setting_tunein_radio);
        } else if (serviceName.equals(MusicService.MILK_MUSIC_RADIO.getDisplayName())) {
            cpServiceText.setText(R.string.milk_music_radio);
        } else if (serviceName.equals(MusicService.MILK_MUSIC.getDisplayName())) {
            cpServiceText.setText(R.string.samsung_milk_music);
        } else if (serviceName.equals(MusicService.TIDAL.getDisplayName())) {
            cpServiceText.setText(R.string.tidal);
        } else if (serviceName.equals(MusicService.SIRIUSXM.getDisplayName())) {
            cpServiceText.setText(R.string.sirius);
        } else {
            cpServiceText.setText(serviceName);
        }

        // Signed in means the item's path equals LOGGED_IN_VALUE; then the sign-out text is shown,
        // with the user name for all but AMAZON.
        if (rawItem != null && rawItem.getPath().equalsIgnoreCase(LOGGED_IN_VALUE)) {
            if (serviceName.equals(MusicService.AMAZON.getDisplayName())) {
                cpServiceUserName.setVisibility(View.GONE);
            } else {
                cpServiceUserName.setVisibility(View.VISIBLE);
                cpServiceUserName.setText(rawItem.getMime());
            }
            cpSignOutText.setVisibility(View.VISIBLE);
            // SPOTIFY hides both extras even when signed in.
            if (serviceName.equals(MusicService.SPOTIFY.getDisplayName())) {
                cpServiceUserName.setVisibility(View.GONE);
                cpSignOutText.setVisibility(View.GONE);
            }
        } else {
            cpServiceUserName.setVisibility(View.GONE);
            cpSignOutText.setVisibility(View.GONE);
        }
        // The icon is looked up by service name, independent of sign-in state.
        button.findViewById(R.id.settings_cp_icon).setBackgroundResource(SourceResources.getSourceListIcon(serviceName));
        return button;
    }

    /**
     * Asks the user to confirm a sign-out. On Yes the service is selected again with
     * currentService cleared, and the select reply handler then sends SetSignOut because
     * pendingSignOutService is set.
     */
    private void confirmSignOut(final View serviceBtn, final Quad cpItem) {
        pendingSignOutService = cpItem.getUrl();
        // For TIDAL, SIRIUSXM and AMAZON_PRIME the stored name is replaced by the localised label
        // used in the dialog; other services keep their URL, which is what lets the TUNE_IN check
        // in the Yes branch match.
        if (MusicService.TIDAL.getDisplayName().equalsIgnoreCase(pendingSignOutService)) {
            pendingSignOutService = getString(R.string.tidal);
        } else if (MusicService.SIRIUSXM.getDisplayName().equalsIgnoreCase(pendingSignOutService)) {
            pendingSignOutService = getString(R.string.sirius);
        }else if(MusicService.AMAZON_PRIME.getDisplayName().equalsIgnoreCase(pendingSignOutService)){
            pendingSignOutService = getString(R.string.amazon_prime);
        }
        // The service name is inserted into the dialog's format string.
        final String formatedString =
                String.format(getString(R.string.menu_tree_missing_87), pendingSignOutService);

        // The first button is No and the second is Yes, matching the two callbacks below.
        DialogFactory.newTwoButtonDialog(getContext(),
                getString(R.string.sign_out), formatedString, R.string.no,
                R.string.yes, new TwoButtonDialog2.TwoButtonListener() {
                    @Override
                    public void onFirstAction() {
                        //Intent button: No
                        pendingSignOutService = null;
                    }

                    @Override
                    public void onSecondAction() {
                        //Intent button: Yes
                        currentService = null;
                        // TUNE_IN is re-selected through SetSelectRadio; every other service
                        // through SetCpService with the item name.
                        if (pendingSignOutService.equals(MusicService.TUNE_IN.getDisplayName())) {
                            cpServiceId = MusicService.TUNE_IN.getDisplayName();
                            RemoteCommands.sendToCurrentSpeaker("CPM?cmd=<name>SetSelectRadio</name>");
                        } else {
                            cpServiceId = cpItem.getName();
                            RemoteCommands.sendFormattedSpeakerCommand(
                                    "CPM?cmd=<name>SetCpService</name><p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>",
                                    new Object[]{cpItem.getName()});
                        }

                        // findViewWithTag checks the view itself first, so this finds the button
                        // whose sign-out text is relabelled below.
                        View view = serviceBtn.findViewWithTag(serviceBtn.getTag());
                        showProgress(true, getContext().getResources().getString(R.string.signing_out));
                        TextView signOutText = (TextView) view.findViewById(R.id.cp_sign_out_text);
                        // The sign-out text shows the signing-out label in a faded colour until
                        // the rebuilt buttons replace it.
                        signOutText.setText(R.string.signing_out);
                        signOutText.setTextColor(getContext().getResources().getColor(R.color.color_686868_opavity_50));
                    }
                }).show();
    }

    /**
     * Picks the FAQ URL whose entry in the values array equals the device locale's country, or the
     * first URL if none match, and opens it with ACTION_VIEW.
     */
    private void openFaq() {
        String countryCode = Locale.getDefault().getCountry(), url = "";
        String[] values = getResources().getStringArray(R.array.setting_faq_url_arr_value);
        String[] details = getResources().getStringArray(R.array.setting_faq_url_arr);
        url = details[0];
        // The values array drives the index into details, so details must have at least as many
        // entries; if several values match, the last one wins.
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && details[i] != null) {
                if (countryCode.equals(values[i])) {
                    url = details[i];
                }
            }
        }

        // A missing browser gives the same error toast as the feedback link.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri source = Uri.parse(url);
            intent.setData(source);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CustomizedToast.makeText(getContext(),
                    getContext().getResources().getString(R.string.uic_error_unknown),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the installed package's versionName; the literal default is shown only if the package
     * lookup throws NameNotFoundException.
     */
    protected void showAppVersion() {
        String versionName = "0.09";
        try {
            Context context = getContext();
            PackageInfo infos = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = infos.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) rootView.findViewById(R.id.settings_app_version_number)).setText(versionName);
    }

    /**
     * Reveals the wearable version layout and fills in the given version text.
     */
    protected void showGearAppVersion(String version) {
        TextView appVersion = (TextView) rootView.findViewById(R.id.settings_gear_app_version_number_button);
        FrameLayout gearAppVerionLayout = (FrameLayout) rootView.findViewById(R.id.gearapp_version_layout);
        gearAppVerionLayout.setVisibility(View.VISIBLE);
        appVersion.setText(version);
    }

    /**
     * Builds the fixed inputs for the connected speaker: Wi-Fi always, Bluetooth when
     * bluetoothSupported, then AUX and other inputs depending on the speaker type.
     */
    private ArrayList<SourceItem> buildInputSources() {
        ArrayList<SourceItem> list = new ArrayList<>();
        SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();
        // Wifi and Bluetooth first, then Aux and the other inputs the speaker type supports
        SourceItem auxItem = new SourceItem(R.string.aux, ModeType.AUX);

        list.add(new SourceItem(R.string.wifi, ModeType.MYPHONE));
        // Reads the flag set by updateSourceList, so this list reflects the last source rebuild.
        if(bluetoothSupported)
            list.add(new SourceItem(R.string.bluetooth, ModeType.BLUETOOTH));

        // Without a connected speaker, or for a type that does not support AUX, only Wi-Fi and
        // maybe Bluetooth are returned.
        if (spkInfo != null) {
            SpeakerType spkType = spkInfo.getSpeakerType();
            if (spkType != null && spkType.isSupportedAUX()) {
                if (spkType == SpeakerType.SOUND_BAR || spkType == SpeakerType.LINK_MATE) {
                    if (spkType == SpeakerType.SOUND_BAR) {
                        String songTitle = spkInfo.getSongTitle();
                        SpeakerGroup unit = SpeakerList.getInstance().getConnectedUnit();
                        // A SOUND_BAR adds its inputs only when its unit is single or its async
                        // tag is set and is not "aasync"; otherwise it gets no wired inputs.
                        if ((unit != null && unit.isSingleUnit()) || (spkInfo.getAsyncTag() != null && !spkInfo.getAsyncTag().equals("aasync"))) {
                            list.add(auxItem);

                            // When getSongTitle contains one of the three listed model strings two
                            // HDMI entries are added; otherwise a single HDMI entry. Example: a
                            // single-unit SOUND_BAR matching a listed string gives Wi-Fi,
                            // Bluetooth, AUX, HDMI1, HDMI2, D.IN.
                            if (songTitle != null && (songTitle.contains("HW-K950") || songTitle.contains("HW-K850") || songTitle.contains("MS650"))) {
                                list.add(new SourceItem(R.string.hdmi1, ModeType.HDMI1));
                                list.add(new SourceItem(R.string.hdmi2, ModeType.HDMI2));
                            } else
                                list.add(new SourceItem(R.string.hdmi, ModeType.HDMI));
                            list.add(new SourceItem(R.string.d_in, ModeType.OPTICAL));
                        }
                    } else if (spkType == SpeakerType.LINK_MATE) {
                        // A LINK_MATE gets AUX, optical and coaxial.
                        list.add(auxItem);
                        list.add(new SourceItem(R.string.optical, ModeType.OPTICAL));
                        list.add(new SourceItem(R.string.coaxial, ModeType.COAXIAL));
                    }
                } else
                    list.add(auxItem);
            }
        }
        return list;
    }

    /**
     * Rebuilds sourceItems for the connected unit and appends their rows; the caller must clear
     * inputSourceContainer first. With no connected unit or speaker it returns after emptying the
     * list, leaving the container as it was.
     */
    public void updateSourceList(List<SavedSpeaker> acmSources) {
        if (sourceItems != null)
            sourceItems.clear();
        else
            sourceItems= new ArrayList<SourceItem>();

        // Reset so that only the branches below that find no allowed sources show the group hint.
        showGroupText = false;
        View groupText = rootView.findViewById(R.id.settings_input_source_group_text);
        SpeakerGroup connectedUnit = SpeakerList.getInstance().getConnectedUnit();
        SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();

        if (connectedUnit == null || spkInfo == null) {
            return;
        }

        // Bluetooth is offered when the connection type is 'N', or 'M' with a single speaker in
        // the unit; any other type clears the flag.
        if(connectedUnit != null && spkInfo != null)
            if(spkInfo.getConnectionType() == 'N' ||
                    ( spkInfo.getConnectionType() == 'M' && connectedUnit.getSpeakerCount() == 1)) 
                bluetoothSupported = true;
            else
                bluetoothSupported = false;

        if (connectedUnit != null) {
            // Stays true only when every speaker in the unit has a model number comparing above
            // 3006.4 with Double.compare.
            boolean includesOnlySpeakers = true;
            for (SpeakerInfo info : connectedUnit.getSpeakers()) {
                if (Double.compare(info.getModelNumber(), 3006.4) <= 0) {
                    includesOnlySpeakers = false;
                    break;
                }
            }
           // With no master nothing is added and the group hint keeps its current visibility.
           SpeakerInfo master = connectedUnit.getMaster();
           if (master != null) {
                // An "avsync" speaker in a group of more than one, where all speakers passed the
                // model check, takes the grouped path.
                if (("avsync".equals(spkInfo.getAsyncTag()) && spkInfo != null && connectedUnit != null &&
                        connectedUnit.getSpeakerCount() > 1 && includesOnlySpeakers == true)) {
                        // In an AV source mode the grouped path shows only the hint; a two-speaker
                        // group whose master is M7 gets AUX alone, and larger groups get the full
                        // input list.
                        if (spkInfo.getModeType().isAvSourceMode()) {
                            showGroupText = true;
                        } else if (connectedUnit.getSpeakerCount() == 2) {
                            if (master.getSpeakerType().equals(SpeakerType.M7)) {
                                sourceItems.add(new SourceItem(R.string.aux, ModeType.AUX));
                            } else {
                                showGroupText = true;
                            }
                        } else {
                            sourceItems.addAll(buildInputSources());
                        }
                } else if ("aasync".equals(master.getAsyncTag()) && connectedUnit.getSpeakerCount() > 1 &&
                        !master.getSpeakerType().equals(SpeakerType.LINK_MATE)) {
                    if (master.getSpeakerType().equals(SpeakerType.M7)) {
                        sourceItems.clear();
                        sourceItems.add(new SourceItem(R.string.aux, ModeType.AUX));
                    } else {
                        showGroupText = true;
                    }
                } else {
                    //Multichanel and single speaker
                    if (acmSources != null && bluetoothSupported) {
                        for (SavedSpeaker saved : acmSources) {
                            if (spkInfo.getSpeakerType().equals(SpeakerType.LINK_MATE))
                                break;
                            sourceItems.add(new SourceItem(saved.getName(), saved, saved.getIpAddress(), saved.getMacAddress()));
                        }
                    }
                    // Example: a single speaker on connection 'N' that supports AUX but is neither
                    // SOUND_BAR nor LINK_MATE, with saved speakers A and B, gives A, B, Wi-Fi,
                    // Bluetooth, AUX and then SoundShare if buildSoundShareSources allows it.
                    sourceItems.addAll(buildInputSources());
                    // SoundShare is offered only on a Bluetooth-capable connection.
                    if (bluetoothSupported)
                        sourceItems.addAll(buildSoundShareSources());
                }
                // The hint and the rows exclude each other: rows are added only when the hint is
                // hidden.
                if (showGroupText) {
                    groupText.setVisibility(View.VISIBLE);
                } else  {
                    groupText.setVisibility(View.GONE);
                    addSourceViews(sourceItems);
                }
            }
        }
    }

    /**
     * Flag-string variant of updateSourceList: picks a column index from the connection and async
     * tag, lets loadSourcesForIndex fill sourceItems, then appends the rows.
     */
    public void setupTizen30Sources() {
        if (sourceItems != null)
            sourceItems.clear();
        else
            sourceItems= new ArrayList<SourceItem>();

        SpeakerGroup connectedUnit = SpeakerList.getInstance().getConnectedUnit();
        SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedUnit == null || spkInfo == null) {
            return;
        }

        // Same Bluetooth rule as updateSourceList, but kept in a local so bluetoothSupported is
        // not changed.
        boolean isBluetooth = false;
        if(connectedUnit != null && spkInfo != null)
            if(spkInfo.getConnectionType() == 'N' ||
                    ( spkInfo.getConnectionType() == 'M' && connectedUnit.getSpeakerCount() == 1)) 
                isBluetooth = true;

        if (connectedUnit.getMaster() != null) {
            // Column 0 is used for a Bluetooth-capable connection, 2 for "avsync" and 1 for
            // "aasync"; with none of these, no column is loaded and no rows appear.
            if(isBluetooth)
                loadSourcesForIndex(0);
            else if ("avsync".equals(spkInfo.getAsyncTag()))
                loadSourcesForIndex(2);
            else if ("aasync".equals(spkInfo.getAsyncTag()))
                loadSourcesForIndex(1);

            CustomizedTextView settingsSpeakerNameText = (CustomizedTextView) rootView.findViewById(R.id.setting_speaker_name);
            settingsSpeakerNameText.setText(SpeakerList.getDisplayName(spkInfo));

            // Rows are appended without clearing, so callers clear inputSourceContainer first.
            addSourceViews(sourceItems);
        }
    }

    
    //multiroom source List default
    public void setupMyPhoneSources() {
        // Fills the list with just Wi-Fi and Bluetooth, hides the group hint and appends the rows,
        // provided the unit has a master; it expects a connected unit.
        if (sourceItems != null)
            sourceItems.clear();
        else
            sourceItems= new ArrayList<SourceItem>();

        SpeakerGroup connectedUnit = SpeakerList.getInstance().getConnectedUnit();
        SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectedUnit.getMaster() != null) {
            sourceItems.add(new SourceItem(R.string.wifi, ModeType.MYPHONE));
            sourceItems.add(new SourceItem(R.string.bluetooth, ModeType.BLUETOOTH));  

            CustomizedTextView settingsSpeakerNameText = (CustomizedTextView) rootView.findViewById(R.id.setting_speaker_name);
            settingsSpeakerNameText.setText(SpeakerList.getDisplayName(spkInfo));

            View groupText = rootView.findViewById(R.id.settings_input_source_group_text);
            groupText.setVisibility(View.GONE);

            addSourceViews(sourceItems);
        }
    }

    /**
     * Appends sources whose flag string has ENABLED_CHAR at the given index. AV source modes read
     * one set of getters and other modes another, and some sources also need a gate getter equal
     * to "1". Each flag string read must be longer than index.
     */
    public void loadSourcesForIndex(int index){
        SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();
        View groupText = rootView.findViewById(R.id.settings_input_source_group_text);
        List<SavedSpeaker> acmSources = SpeakerListManager.getInstance().getSpeakerList();
        SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        groupText.setVisibility(View.GONE);
        // Nothing is added, and the hint stays hidden, when getSoundMode is null.
        if (spkInfo.getSoundMode() != null) {
            if (spkInfo.getModeType().isAvSourceMode()){
                // Saved speakers are added only if their flag is enabled and the connected speaker
                // is not LINK_MATE.
                if(spkInfo.getAvatarUrl().charAt(index) == ENABLED_CHAR) {
                    for (SavedSpeaker saved : acmSources) {
                        if (connectedSpeaker.getSpeakerType().equals(SpeakerType.LINK_MATE))
                            break;
                        sourceItems.add(new SourceItem(saved.getName(), saved, saved.getIpAddress(), saved.getMacAddress()));
                    }
                }

                if(spkInfo.getSoundMode().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.wifi, ModeType.MYPHONE));
                }

                // Example: with getServerPort "1" and getSurroundMode "101", index 0 adds
                // Bluetooth because charAt(0) is '1', while index 1 adds nothing.
                if(spkInfo.getServerPort().equals("1") && spkInfo.getSurroundMode().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.bluetooth, ModeType.BLUETOOTH));
                }

                if(spkInfo.getUserId().equals("1") && spkInfo.getFirmwareUrl().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.aux, ModeType.AUX));
                }

                if(spkInfo.getRegion().equals("1") && spkInfo.getUpdateChannel().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.hdmi, ModeType.HDMI));
                }
                // getRegion "1" gives one HDMI entry and "2" gives HDMI1 and HDMI2, both under the
                // same flag.
                if(spkInfo.getRegion().equals("2") && spkInfo.getUpdateChannel().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.hdmi1, ModeType.HDMI1));
                    sourceItems.add(new SourceItem(R.string.hdmi2, ModeType.HDMI2));
                }

                if(spkInfo.getAuthToken().equals("1") && spkInfo.getHardwareId().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.d_in, ModeType.OPTICAL));
                }
                
                if(spkInfo.getDeviceToken().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.coaxial, ModeType.COAXIAL));
                }

            } else {
                // Outside AV source modes the same sources are tested against a second set of
                // getters in the same order.
                if(spkInfo.getEqPreset().charAt(index) == ENABLED_CHAR) {
                    for (SavedSpeaker saved : acmSources) {
                        if (connectedSpeaker.getSpeakerType().equals(SpeakerType.LINK_MATE))
                            break;
                        sourceItems.add(new SourceItem(saved.getName(), saved, saved.getIpAddress(), saved.getMacAddress()));
                    }
                }

                if(spkInfo.getSubwooferLevel().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.wifi, ModeType.MYPHONE));
                }

                if(spkInfo.getServerPort().equals("1") && spkInfo.getInputName().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.bluetooth, ModeType.BLUETOOTH));
                }

                if(spkInfo.getUserId().equals("1") && spkInfo.getFirmwareVersion().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.aux, ModeType.AUX));
                }

                if(spkInfo.getRegion().equals("1") && spkInfo.getBuildNumber().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.hdmi, ModeType.HDMI));
                }
                
                if(spkInfo.getRegion().equals("2") && spkInfo.getBuildNumber().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.hdmi1, ModeType.HDMI1));
                    sourceItems.add(new SourceItem(R.string.hdmi2, ModeType.HDMI2));
                }

                if(spkInfo.getAuthToken().equals("1") && spkInfo.getSerialCode().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.d_in, ModeType.OPTICAL));
                }
                
                if(spkInfo.getPushToken().charAt(index) == ENABLED_CHAR) {
                    sourceItems.add(new SourceItem(R.string.coaxial, ModeType.COAXIAL));
                }

            }
            // An empty result shows the group hint in place of rows.
            if(sourceItems.isEmpty()) {
                groupText.setVisibility(View.VISIBLE);
            }
            else
                groupText.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one row per item in list order, using each item's sourceId as its label.
     */
    protected void addSourceViews(List<SourceItem> tmp_inputSourceItems) {
        for (SourceItem srcItem : tmp_inputSourceItems)
            addSourceRow(srcItem.sourceId, srcItem);
    }

    /**
     * Inflates a row, appends it and makes a tap start the matching source change.
     */
    private void addSourceRow(String sourceName, SourceItem srcitem) {

        final View row = inflateSourceRow(getContext(), sourceName, srcitem);

        inputSourceContainer.addView(row);

        // Captured once per row; the rows are rebuilt on every mode or AV source change, so the
        // captured speaker follows the current state.
        final SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
        final SourceItem item = srcitem;
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // In an AV source mode a saved-speaker item applies only when it differs from the
                // current play state IP; with no play state it always applies.
                if (speakerInfo.getModeType().isAvSourceMode()) {
                    // For AV input sources a saved speaker item such as "tv" has the ip "tv"
                    if (item.inputType != null) {
                        if (speakerInfo.getPlayState() != null) {
                            if (!item.sourceId.equals(speakerInfo.getPlayState().getIpAddress())) {
                                showProgress(true, getContext().getResources().getString(
                                        R.string.changing_input_source) + "\n" +
                                        getString(R.string.music_services_loading_2));
                                applySavedSpeakerSource((SavedSpeaker) item.source);
                            }
                        } else {
                            showProgress(true, getContext().getResources().getString(
                                    R.string.changing_input_source) + "\n" +
                                    getString(R.string.music_services_loading_2));
                            applySavedSpeakerSource((SavedSpeaker) item.source);
                        }

                    } else {
                        // A mode item equal to the current mode does nothing, so no progress
                        // overlay appears for a no-op.
                        if (item.source.equals(speakerInfo.getModeType()))
                            return;

                        showProgress(true, getContext().getResources().getString(
                                R.string.changing_input_source) + "\n" +
                                getString(R.string.music_services_loading_2));
                        changeMode((ModeType) item.source);
                    }

                } else {
                    // Outside AV source modes a saved-speaker item is always applied, even if it
                    // is already active.
                    if (item.inputType != null) {
                        showProgress(true, getContext().getResources().getString(
                                R.string.changing_input_source) + "\n" +
                                getString(R.string.music_services_loading_2));
                        applySavedSpeakerSource((SavedSpeaker) item.source);
                    } else {
                        if (item.source.equals(speakerInfo.getModeType()))
                            return;

                        showProgress(true, getContext().getResources().getString(
                                R.string.changing_input_source) + "\n" +
                                getString(R.string.music_services_loading_2));
                        changeMode((ModeType) item.source);
                    }
                }

            }
        });

    }

    /**
     * Inflates a source row, sets its radio state from the speaker's current mode or play state,
     * wires the toggle and chooses the label.
     */
    private View inflateSourceRow(Context context, String sourceName, final SourceItem srcitem) {
        View row = View.inflate(context, R.layout.settings_source_select_row, null);

        CustomizedTextView sourceRowFunction =
                (CustomizedTextView) row.findViewById(R.id.listview_settings_source_row_function);

        final CustomizedRadioButton sourceRowToggle =
                (CustomizedRadioButton) row.findViewById(R.id.listview_settings_source_toggle);

        final SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();

        boolean match = false;

        // In an AV source mode the row is checked only when both its sourceId matches the play
        // state IP and its inputDetail matches the play state MAC.
        if (speakerInfo.getModeType().isAvSourceMode()) {
            if (speakerInfo.getPlayState() != null) {
                match = srcitem.sourceId.equals(speakerInfo.getPlayState().getIpAddress()) && srcitem.inputDetail.equals(speakerInfo.getPlayState().getMacAddress());

                sourceRowToggle.setChecked(match);

                // Drawing the row of the source that is now active clears the progress overlay
                // started by a source change; this is the normal way that overlay ends.
                if (srcitem.sourceId.equals(speakerInfo.getPlayState().getIpAddress())) {
                    showProgress(false, null);
                    Logger.debug(TAG, "Change mode progress false");
                }
            }

        } else {
            // Network-type modes (MYPHONE, TUNEIN, AMAZON, SERVICES, ALLSHARE) all check the Wi-Fi
            // row, since they share that one entry.
            if (speakerInfo.getModeType().equals(ModeType.MYPHONE)
                    || speakerInfo.getModeType().equals(ModeType.TUNEIN)
                    || speakerInfo.getModeType().equals(ModeType.AMAZON)
                    || speakerInfo.getModeType().equals(ModeType.SERVICES)
                    || speakerInfo.getModeType().equals(ModeType.ALLSHARE)){ 
                match = srcitem.source.equals(ModeType.MYPHONE);
                sourceRowToggle.setChecked(match);

                if(srcitem.source.equals(ModeType.MYPHONE)) {
                    showProgress(false, null);

                }
                Logger.debug(TAG, "Change mode progress false");
            } 
            else {
                // Any other mode checks the row whose source equals the current mode.
                match = srcitem.source.equals(speakerInfo.getModeType());
                sourceRowToggle.setChecked(match);

                if (srcitem.source.equals(speakerInfo.getModeType())) {
                    showProgress(false, null);
                    Logger.debug(TAG, "Change mode progress false");
                }
            }
        }

        // The toggle repeats the row's click logic, except that in an AV source mode a mode item
        // is sent to changeMode without the same-mode check; changeMode itself still skips an
        // unchanged mode.
        sourceRowToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speakerInfo.getModeType().isAvSourceMode()) {
                    // For AV input sources a saved speaker item such as "tv" has the ip "tv"
                    if (srcitem.inputType != null) {
                        if (speakerInfo.getPlayState() != null) {
                            if (!srcitem.sourceId.equals(speakerInfo.getPlayState().getIpAddress())) {
                                showProgress(true, getContext().getResources().getString(
                                        R.string.changing_input_source) + "\n" +
                                        getString(R.string.music_services_loading_2));
                                applySavedSpeakerSource((SavedSpeaker) srcitem.source);
                            }
                        } else {
                            showProgress(true, getContext().getResources().getString(
                                    R.string.changing_input_source) + "\n" +
                                    getString(R.string.music_services_loading_2));
                            applySavedSpeakerSource((SavedSpeaker) srcitem.source);
                        }

                    } else {
                        showProgress(true, getContext().getResources().getString(
                                R.string.changing_input_source) + "\n" +
                                getString(R.string.music_services_loading_2));
                        changeMode((ModeType) srcitem.source);
                    }

                } else {
                    if (srcitem.inputType != null) {
                        showProgress(true, getContext().getResources().getString(
                                R.string.changing_input_source) + "\n" +
                                getString(R.string.music_services_loading_2));
                        applySavedSpeakerSource((SavedSpeaker) srcitem.source);
                    } else {
						 if (srcitem.source.equals(speakerInfo.getModeType()))
                            return;
                        showProgress(true, getContext().getResources().getString(
                                R.string.changing_input_source) + "\n" +
                                getString(R.string.music_services_loading_2));
                        changeMode((ModeType) srcitem.source);
                    }
                }
            }
        });


        // A saved speaker whose IP is "tv" gets the Wi-Fi label appended; a SoundShare item gets
        // the Bluetooth label appended.
        if (srcitem.inputType != null) {
            if ("tv".equals(((SavedSpeaker) srcitem.source).getIpAddress()))
                sourceRowFunction.setText(sourceName + " (" + getString(R.string.wifi) + ")");
            else
                sourceRowFunction.setText(sourceName);
        } else if (srcitem.source.equals(ModeType.SOUND_SHARE)) {
            sourceRowFunction.setText(sourceName + " (" + getString(R.string.bluetooth) + ")");
        } else {
            sourceRowFunction.setText(sourceName);
        }

        return row;
    }

    /**
     * Returns the SoundShare entry only when the speaker's getSongTitle is known and contains none
     * of the three listed model strings; otherwise the list is empty.
     */
    private ArrayList<SourceItem> buildSoundShareSources() {
        ArrayList<SourceItem> list = new ArrayList<>();
        SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();
        if (spkInfo != null && spkInfo.getSongTitle() != null && !spkInfo.getSongTitle().contains("HW-K950") &&
                !spkInfo.getSongTitle().contains("HW-K850") && !spkInfo.getSongTitle().contains("MS650")) {
            list.add(new SourceItem(R.string.soundshare, ModeType.SOUND_SHARE));
        }
        return list;
    }


    /**
     * One input-source row: either a ModeType, or a SavedSpeaker whose IP and MAC are kept
     * alongside it.
     */
    private class SourceItem {

        /**
         * The label shown on the row, also compared with the play state IP for saved speakers.
         */
        private final String sourceId;
        /**
         * A ModeType for fixed inputs or a SavedSpeaker for saved sources; click handlers cast it
         * based on inputType.
         */
        private Object source;
        /**
         * The saved speaker's IP; non-null only for saved-speaker items, which is how the handlers
         * tell the two kinds apart.
         */
        private String inputType;
        /**
         * The saved speaker's MAC, compared with the play state MAC to check the row.
         */
        private String inputDetail;

        public SourceItem(int resId) {
            this(resId, null);
        }

        /**
         * Resolves the label through the fragment's context, so items must be built while the
         * fragment is attached.
         */
        public SourceItem(int resId, Object source) {
            this(getContext().getString(resId), source);
        }

        public SourceItem(String sourceId, Object source) {
            this.sourceId = sourceId;
            this.source = source;
        }

        /**
         * Used only for saved speakers, with the name as label, the SavedSpeaker as source, then
         * its IP and MAC.
         */
        public SourceItem(String sourceId, Object source, String inputType, String inputDetail) {
            this.sourceId = sourceId;
            this.source = source;
            this.inputType = inputType;
            this.inputDetail = inputDetail;
        }

        /**
         * Two items are equal when they are the same class and their inputDetail, inputType,
         * sourceId and source all match.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SourceItem other = (SourceItem) obj;
            if (inputDetail != other.inputDetail)
                return false;
            if (inputType != other.inputType)
                return false;
            if (sourceId == null) {
                if (other.sourceId != null)
                    return false;
            } else if (!sourceId.equals(other.sourceId))
                return false;
            if (source == null) {
                if (other.source != null)
                    return false;
            } else if (!source.equals(other.source))
                return false;
            return true;
        }
    }

    /**
     * Does nothing without a connected speaker, with an unknown current mode, or for a null
     * target.
     */
    private void changeMode(ModeType modeType) {
        SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();
        if (spkInfo != null && spkInfo.getModeType() != null && modeType != null) {
            if (modeType != spkInfo.getModeType()) {
                // The new mode is set on the speaker model first, then the mode change is started
                // with no MAC.
                SpeakerDataSetter.getInstance().setMode(spkInfo, modeType, true);
                SpeakerDataSetter.getInstance().startBluetoothModeChange(spkInfo, modeType, null);
            }
        }
    }

    /**
     * Starts a source change to a saved speaker, arms a 90-second timeout for the progress
     * overlay, then sends the ACM or group command that matches the device kind and the unit.
     */
    private void applySavedSpeakerSource(SavedSpeaker saved) {
        if (saved != null) {
            SpeakerInfo spkInfo = SpeakerList.getInstance().getConnectedSpeaker();
            if (spkInfo != null) {
                // The mode change is started with a null ModeType and the saved speaker's MAC.
                SpeakerDataSetter.getInstance().startModeChange(spkInfo, (ModeType) null, saved.getMacAddress());

                SpeakerType type = spkInfo.getSpeakerType();
                SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(spkInfo);

                if (handler == null)
                    handler = new Handler();

                // 90000 ms, so the overlay is cleared after 90 seconds if no matching row redraws
                // before then.
                handler.postDelayed(hideProgressRunnable, 90000);

                // The saved speaker's IP field holds a device kind string for these inputs and is
                // compared with four literals.
                boolean isBdhts = "bdhts".equals(saved.getIpAddress());
                boolean isTv = "tv".equals(saved.getIpAddress());
                boolean isBdp = "bdp".equals(saved.getIpAddress());
                boolean isPvr = "pvr".equals(saved.getIpAddress());

                // "bdhts", a LINK_MATE speaker or a speaker without a unit uses "aasync" ACM mode.
                if (isBdhts || type == SpeakerType.LINK_MATE || unit == null) {
                    SpeakerDataSetter.getInstance().setAcmMode(spkInfo, "aasync", saved, true);
                } else {
                    // "tv", "bdp" or "pvr" in a unit with more than one speaker regroups the unit
                    // around the master instead of setting ACM mode.
                    if ((isTv || isBdp || isPvr) && !unit.isSingleUnit()) {
                        SpeakerInfo master = unit.getMaster();
                        List<SpeakerInfo> list = unit.getSpeakers();
                        String ipMaster = master.getIpAddress();
                        Formatter formatter = new Formatter();
                        // The master's display name is escaped before it is placed into the CDATA
                        // value of the command.
                        formatter.format("UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>",
                                RemoteProtocol.escapeQuery(master.getDisplayName()));

                         // Sent to the master's IP, not through the current-speaker helpers used
                         // elsewhere.
                         MultiRoomUtil.getRemoteController().sendToSpeaker(ipMaster, formatter.toString());

                        // Closing the Formatter after use releases it; its text was already read
                        // by toString.
                        formatter.close();

                        // The multichannel group command is sent for the master and all unit
                        // speakers, then listeners are told grouping has started.
                        SpeakerGroupManager.sendMultichGroupCommand(master, list, saved);
                        SpeakerDataNotifier.getInstance().notifyDataChanged(master,
                                SpeakerDataType.GROUPING_STARTED);
                    } else {
                        // Every other case, such as "tv" on a single unit, uses "avsync" ACM mode.
                        SpeakerDataSetter.getInstance().setAcmMode(spkInfo, "avsync", saved, true);
                    }
                }
            }
        }
    }
}
