package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

/**
 * Settings page that shows remote control text chosen by a country code.
 */
public class RemoteManagementFragment extends Fragment implements SettingsActivity.BackStackListener {
    
    /** Fragment name */
    public static final String TAG = "RemoteManagementFragment";
    
    /** Reference to the fragment manager */
    private FragmentManager fragmentManager; 
    
    /**
     * Extra remote message. Only the "ZA" and "XY" branches below change its visibility; for any
     * other code it keeps the layout's setting.
     */
    private TextView remoteMessageView;
    
    /*-------------------------------------------------------------------------*/
    /*---------------------------Fragment Callbacks----------------------------*/
    /**
     * Called to do initial creation of a fragment.
     * 
     * @param savedInstanceState
     *            If the fragment is being re-created from a previous saved
     *            state, this is the state.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Called to have the fragment instantiate its user interface view.
     * 
     * @param inflater
     *            The LayoutInflater object that can be used to inflate any
     *            views in the fragment,
     * @param container
     *            If non-null, this is the parent view that the fragment's UI
     *            should be attached to.
     * @param savedInstanceState
     *            If non-null, this fragment is being re-constructed from a
     *            previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.remote_management, container, false);

        ((TextView) rootView.findViewById(R.id.setting_title_text)).setText(R.string.remote_management);
        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View v) {

                // Tapping the action bar speaker area pops one back stack entry.
                fragmentManager.popBackStack();
            }
        });
        
        // The connected speaker, when there is one, takes precedence over the phone's locale for
        // choosing the text.
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        
        TextView remoteText = (TextView) rootView.findViewById(R.id.text_remote);
        remoteMessageView = (TextView) rootView.findViewById(R.id.remote_rm_msg_2);
        String countryCode;
        
        if (speaker != null) {
            // The speaker's service name is used as the country code. A null value matches no code
            // below, so the layout defaults stay.
            countryCode = speaker.getServiceName();  
        } else {
            // Locale.getCountry returns an empty string when the locale has no country, and that
            // matches no code below.
            countryCode = getResources().getConfiguration().locale.getCountry();
        }
        
        // Only "ZA" and "XY" change the text. Any other code, or null, leaves both views as the
        // layout defines them.
        if (countryCode != null && (countryCode.equals("ZA") || countryCode.equals("XY"))) {
            if (countryCode.equals("ZA")) {
                remoteText.setText(getString(R.string.remote_text_usa));
                remoteMessageView.setVisibility(View.GONE);
            } else if (countryCode.equals("XY")) {
                remoteText.setText(getString(R.string.remote_text_au));
                remoteMessageView.setVisibility(View.GONE);    
            } else if(countryCode.equals("ZF")) { 
                remoteText.setText(getString(R.string.remote_text_usa));
                remoteMessageView.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    /*-------------------------------------------------------------------------*/
    /**
     * Called when a fragment's back stack changes.
     * 
     * @param fm
     *            Fragment manager reference ,
     */
    @Override
    public void onBackStackUpdate(final FragmentManager fm) {
        
        // Any back stack change pops this page.
        fragmentManager.popBackStack();
    }
}
