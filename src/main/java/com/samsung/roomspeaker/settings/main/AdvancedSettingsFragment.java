/*
 * Builds the advanced-settings list and routes each row tap to a sub-screen pushed onto the back
 * stack. Which rows show is decided from SpeakerList when the view is created: the connected
 * speaker's service name, and whether link-mate, soundbar or movable ambient speakers exist. The
 * speaker-data listener lives from onCreate to onDestroy. The hub watcher is registered only
 * between onResume and onPause and is released in onDestroy, so onResume recomputes the wireless
 * band row to cover hub changes missed while paused.
 */
package com.samsung.roomspeaker.settings.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.region.LocationHelper;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.settings.BatteryStatusFragment;
import com.samsung.roomspeaker.settings.CountryCodeFragment;
import com.samsung.roomspeaker.settings.FrontLedFragment;
import com.samsung.roomspeaker.settings.HubListFragment;
import com.samsung.roomspeaker.settings.LinkmateOutputFragment;
import com.samsung.roomspeaker.settings.NetworkStandbyFragment;
import com.samsung.roomspeaker.settings.NetworkStatusFragment;
import com.samsung.roomspeaker.settings.SoundFeedbackFragment;
import com.samsung.roomspeaker.settings.hub.HubWatcher;
import com.samsung.roomspeaker3.R;

import java.util.List;

/**
 * Advanced settings menu. When FeatureFlags.sDeviceType is 1, sub-screens replace
 * R.id.setting_content_view; otherwise they replace R.id.settings_layout. Apart from that
 * container and the section comments, both branches build the same rows, so a new row has to be
 * added to both. The soundbar row follows speaker-list changes, and the wireless band row follows
 * hub callbacks.
 */
public class AdvancedSettingsFragment extends Fragment implements SettingsActivity.BackStackListener, SpeakerDataListener, HubWatcher.HubCallback
{
    public static final String
            FRAGMENT_TAG = "AdvancedSettingsFragment";

    /**
     * Boxed flag read from the "SIGNAL_POPUP" argument; when true, onCreateView opens the network
     * status screen at once. It is always assigned in onCreate, so the unboxing in onCreateView
     * never meets null.
     */
    protected Boolean signalPopup;

    /**
     * Reports hubs through onHubFound and onHubLost; its register, unregister and release calls
     * are paired with onResume, onPause and onDestroy.
     */
    private HubWatcher presenter;
    private FragmentManager fragmentManager;
    /**
     * wirelessBandView and networkStandbyView are kept as fields because callbacks change their
     * visibility after onCreateView has returned.
     */
    private View
            contentView,
            wirelessBandView,
            networkStandbyView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        presenter = new HubWatcher(this);
        fragmentManager = getFragmentManager();
        // Added here and removed in onDestroy, so speaker-list changes reach this fragment for its
        // whole lifetime.
        SpeakerDataNotifier.getInstance().addListener(this);
        Bundle b = getArguments();

        // With no arguments getArguments returns null, the call throws and the catch sets false;
        // with arguments that lack the key, Bundle.getBoolean itself returns false. So the popup
        // opens only when the caller passed true.
        try {
            signalPopup = b.getBoolean("SIGNAL_POPUP");
        } catch (Exception e) {
            signalPopup = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        contentView = inflater.inflate(R.layout.settings_advanced, container, false);

        if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET)
        {
            {
                TextView title = (TextView) contentView.findViewById(R.id.setting_title_text);
                title.setText(R.string.advanced_settings);
            }
            
            {
                // The action bar's speaker area works as a back control, popping the top
                // back-stack entry.
                View view = contentView.findViewById(R.id.actionbar_speaker_layout);
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        fragmentManager.popBackStack();
                    }
                });
            }
            
            // The network status screen opens without a tap, and the flag is then cleared so that
            // a later onCreateView on this same instance, such as when Back returns to it, does
            // not open it again.
            if(signalPopup)
            {
                // Like every row below, this uses replace with an unnamed back-stack entry, so
                // Back brings the advanced list back; the null name also means that looking up the
                // top fragment by back-stack name finds nothing for these screens.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.setting_content_view, new NetworkStatusFragment(), "NetworkStatusFragment");
                transaction.addToBackStack(null);
                transaction.commit();
                signalPopup = false;
            }
            
            // Read once per view creation; the country code row is not updated if the connected
            // speaker changes afterwards.
            SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
            
            {
                View view = contentView.findViewById(R.id.settings_country_code);
                // The row shows only when a connected speaker exists and its service name equals
                // "ZF" exactly, case included; a null speaker or a null name falls to the else
                // branch.
                if (speakerInfo != null && speakerInfo.getServiceName() != null
                        && speakerInfo.getServiceName().equals("ZF")) {
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            FragmentTransaction transaction = fragmentManager
                                    .beginTransaction();
                            transaction.replace(R.id.setting_content_view,
                                    new CountryCodeFragment(), "CountryCodeFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                    CustomizedTextView customizedTextView = (CustomizedTextView) contentView.findViewById(R.id.settings_country_code_name);
                    // The toggle defaults to true when unset, so by default the label is emptied
                    // and hidden; only an explicit false shows the stored "country" preference
                    // beside the row.
                    if(!MultiRoomUtil.getDmsSettings().getBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY,true)){
                        String cCode = LocationHelper.getPref(getContext().getApplicationContext(), "country");
                        customizedTextView.setText(cCode);
                        customizedTextView.setVisibility(View.VISIBLE);
                    }
                    else{
                        customizedTextView.setText("");
                        customizedTextView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Hiding the row also clears LocationHelper's pending-save flag, and this runs
                    // each time the view is built without a qualifying speaker.
                    LocationHelper.setPendingSave(false);
                    view.setVisibility(View.GONE);
                }
            }
            
            {
                // The front LED and sound feedback rows are wired unconditionally, and their
                // visibility is left as the layout sets it.
                View view = contentView.findViewById(R.id.settings_front_led);
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = fragmentManager
                                .beginTransaction();
                        transaction.replace(R.id.setting_content_view,
                                new FrontLedFragment(), "FrontLedFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            }
            
            {
                View view = contentView.findViewById(R.id.settings_sound_feedback);
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = fragmentManager
                                .beginTransaction();
                        transaction.replace(R.id.setting_content_view,
                                new SoundFeedbackFragment(), "SoundFeedbackFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            }
            
            {
                // Link Mate
                List<SpeakerInfo> linkMates = SpeakerList.getInstance().getSpeakersByType(SpeakerType.LINK_MATE);
                View view = contentView.findViewById(R.id.settings_link_mate);
                // Shown only for a non-null list with at least one LINK_MATE speaker; the click
                // handler is attached only in that case, and otherwise the row is hidden.
                if (linkMates!=null && linkMates.size()> 0 ) {
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {                    
                        @Override
                        public void onClick(View v) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.setting_content_view, new LinkmateOutputFragment(), "LinkmateOutputFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            
            {
                // Soundbar - network standby
                List<SpeakerInfo> soundbars = SpeakerList.getInstance().getSpeakersByType(SpeakerType.SOUND_BAR);
                networkStandbyView = contentView.findViewById(R.id.settings_network_standby);
                // The handler is attached before the visibility check, even when the row starts
                // hidden, because onSpeakerDataChanged can show the row later without attaching
                // one.
                networkStandbyView.setOnClickListener(new View.OnClickListener() {                    
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.setting_content_view, new NetworkStandbyFragment(), "NetworkStandbyFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                if (soundbars!=null && soundbars.size()> 0 ) {
                    networkStandbyView.setVisibility(View.VISIBLE);
                } else {
                    networkStandbyView.setVisibility(View.GONE);
                }
            }

            {
                wirelessBandView = contentView.findViewById(R.id.settings_wireless_band);
                // Visibility is not set here; onResume and the hub callbacks decide it. The click
                // asks hasHubs again at tap time, so a tap after the last hub went away shows a
                // short toast instead of opening the hub list.
                wirelessBandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MultiRoomUtil.getUpdateListener().hasHubs()) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.setting_content_view, new HubListFragment(), "HubListFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else {
                            Toast.makeText(getContext(), R.string.hub_unavailable, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            {
                // Always wired; it opens the same screen as the signal popup above, through a
                // fresh fragment each time.
                View view = contentView.findViewById(R.id.settings_network_status);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.setting_content_view, new NetworkStatusFragment(), "NetworkStatusFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            }

            {
                List<SpeakerInfo> speakers = SpeakerList.getInstance().getSpeakersByType(SpeakerType.AMB_MOVABLE);
                // Only when at least one AMB_MOVABLE speaker exists is the row shown and wired;
                // with none, the row keeps the visibility set in the layout and has no handler.
                if (speakers.size()> 0 ) {
                    View view = contentView.findViewById(R.id.settings_battery_status);
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {                    
                        @Override
                        public void onClick(View v) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.setting_content_view, new BatteryStatusFragment(), "BatteryStatusFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                }
            }
        }
        else
        {
            {
                TextView title = (TextView) contentView.findViewById(R.id.setting_title_text);
                title.setText(R.string.advanced_settings);
            }
            
            {
                // As in the tablet branch, this area pops the top back-stack entry rather than
                // adding anything.
                View view = contentView.findViewById(R.id.actionbar_speaker_layout);
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        fragmentManager.popBackStack();
                    }
                });
            }
            
            // Both branches read and clear the same field, so the popup is a one-shot per instance
            // whichever container is used.
            if(signalPopup)
            {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.settings_layout, new NetworkStatusFragment(), "NetworkStatusFragment");
                transaction.addToBackStack(null);
                transaction.commit();
                signalPopup = false;
            }
            
            // A single read, as above; later changes to the connected speaker do not reach the
            // country code row.
            SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
            
            {
                View view = contentView.findViewById(R.id.settings_country_code);
                if (speakerInfo != null && speakerInfo.getServiceName() != null
                        && speakerInfo.getServiceName().equals("ZF")) {
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            FragmentTransaction transaction = fragmentManager
                                    .beginTransaction();
                            transaction.replace(R.id.settings_layout,
                                    new CountryCodeFragment(), "CountryCodeFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                    CustomizedTextView customizedTextView = (CustomizedTextView) contentView.findViewById(R.id.settings_country_code_name);
                    // Same default of true as the tablet branch: with the key unset, the label
                    // stays empty and gone.
                    if(!MultiRoomUtil.getDmsSettings().getBoolean(LocationHelper.COUNTRY_CODE_TOGGLE_KEY,true)){
                        String cCode = LocationHelper.getPref(getContext().getApplicationContext(), "country");
                        customizedTextView.setText(cCode);
                        customizedTextView.setVisibility(View.VISIBLE);
                    }
                    else{
                        customizedTextView.setText("");
                        customizedTextView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // The pending-save flag is cleared here too, so both layouts leave
                    // LocationHelper in the same state when the row is hidden.
                    LocationHelper.setPendingSave(false);
                    view.setVisibility(View.GONE);
                }
            }
            
            {
                View view = contentView.findViewById(R.id.settings_front_led);
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = fragmentManager
                                .beginTransaction();
                        transaction.replace(R.id.settings_layout,
                                new FrontLedFragment(), "FrontLedFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            }
            
            {
                View view = contentView.findViewById(R.id.settings_sound_feedback);
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = fragmentManager
                                .beginTransaction();
                        transaction.replace(R.id.settings_layout,
                                new SoundFeedbackFragment(), "SoundFeedbackFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            }
            
            {
                // Link Mate
                List<SpeakerInfo> linkMates = SpeakerList.getInstance().getSpeakersByType(SpeakerType.LINK_MATE);
                View view = contentView.findViewById(R.id.settings_link_mate);
                // The null check and size check together decide both visibility and whether a
                // handler exists, as in the tablet branch.
                if (linkMates!=null && linkMates.size()> 0 ) {
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {                    
                        @Override
                        public void onClick(View v) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_layout, new LinkmateOutputFragment(), "LinkmateOutputFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                } else {
                    view.setVisibility(View.GONE);
                }
            }
            
            {
                // Soundbar - network standby
                List<SpeakerInfo> soundbars = SpeakerList.getInstance().getSpeakersByType(SpeakerType.SOUND_BAR);
                networkStandbyView = contentView.findViewById(R.id.settings_network_standby);
                // Handler first and visibility second, so when a later speaker-list event shows
                // the row it is already clickable.
                networkStandbyView.setOnClickListener(new View.OnClickListener() {                    
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.settings_layout, new NetworkStandbyFragment(), "NetworkStandbyFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
                if (soundbars!=null && soundbars.size()> 0 ) {
                    networkStandbyView.setVisibility(View.VISIBLE);
                } else {
                    networkStandbyView.setVisibility(View.GONE);
                }
            }

            // Hub settings
            {
                wirelessBandView = contentView.findViewById(R.id.settings_wireless_band);
                wirelessBandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hub check runs on each tap, independent of whether the row is
                        // currently shown.
                        if (MultiRoomUtil.getUpdateListener().hasHubs()) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_layout, new HubListFragment(), "HubListFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else {
                            Toast.makeText(getContext(), R.string.hub_unavailable, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            {
                View view = contentView.findViewById(R.id.settings_network_status);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.settings_layout, new NetworkStatusFragment(), "NetworkStatusFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            }

            // AMB movable - battery status
            {
                List<SpeakerInfo> speakers = SpeakerList.getInstance().getSpeakersByType(SpeakerType.AMB_MOVABLE);
                // With zero movable ambient speakers nothing here runs, so the row is neither
                // shown nor given a handler.
                if (speakers.size()> 0 ) {
                    View view = contentView.findViewById(R.id.settings_battery_status);
                    view.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {                    
                        @Override
                        public void onClick(View v) {
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.settings_layout, new BatteryStatusFragment(), "BatteryStatusFragment");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    });
                }
            }
        }

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hub changes while paused were not delivered, so the row is set from the current hub
        // state before registering for further callbacks.
        updateWirelessBandVisibility();
        presenter.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        // After this, hub found and lost events stop reaching the fragment until the next
        // onResume.
        presenter.unregister();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the listener added in onCreate; the watcher, already unregistered in onPause, is
        // then released.
        SpeakerDataNotifier.getInstance().removeListener(this);
        presenter.release();
    }
    
    @Override
    public void onBackStackUpdate(FragmentManager fm) {
        // Pops the top entry regardless of the manager passed in, using the one captured in
        // onCreate.
        fragmentManager.popBackStack();
    }

    /*
     * (non-Javadoc)
     * @see com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener#onSpeakerDataChanged(com.samsung.roomspeaker.common.speaker.model.SpeakerInfo, com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType)
     */
    @Override
    public void onSpeakerDataChanged(SpeakerInfo info, SpeakerDataType speakerDataType) {
        // Only the four list and unit add/remove types matter; any other data type is ignored. The
        // view is looked up again from contentView and stored back into the field, then shown if
        // at least one SOUND_BAR speaker remains and hidden otherwise.
        if (SpeakerDataType.CHANGE_SPEAKER_LIST_ADD == speakerDataType
                || SpeakerDataType.CHANGE_SPEAKER_UNIT_ADD == speakerDataType
                || SpeakerDataType.CHANGE_SPEAKER_LIST_REMOVE == speakerDataType
                || SpeakerDataType.CHANGE_SPEAKER_UNIT_REMOVE == speakerDataType) {
            // Soundbar - network standby
            List<SpeakerInfo> soundbars = SpeakerList.getInstance().getSpeakersByType(SpeakerType.SOUND_BAR);
            networkStandbyView = contentView.findViewById(R.id.settings_network_standby);
            if (soundbars != null && soundbars.size() > 0) {
                networkStandbyView.setVisibility(View.VISIBLE);
            } else {
                networkStandbyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHubFound() {
        // A found hub shows the row directly, without asking hasHubs.
        setWirelessBandVisibility(View.VISIBLE);
    }

    @Override
    public void onHubLost() {
        // A lost hub does not hide the row outright: hasHubs is asked again, so with two hubs and
        // one lost the row stays visible.
        updateWirelessBandVisibility();
    }

    private void updateWirelessBandVisibility() {
        // Example: hasHubs true gives VISIBLE; false gives GONE, which also frees the row's space
        // in the layout.
        int visibility = MultiRoomUtil.getUpdateListener().hasHubs() ? View.VISIBLE : View.GONE;
        setWirelessBandVisibility(visibility);
    }

    private void setWirelessBandVisibility(int visibility) {
        // Calls made while the field is still null are ignored instead of throwing.
        if (wirelessBandView != null) {
            wirelessBandView.setVisibility(visibility);
        }
    }
}
