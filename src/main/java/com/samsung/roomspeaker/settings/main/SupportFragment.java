/*
 * Builds the support menu of the settings screen. FAQ and feedback open a browser, terms, licenses
 * and remote management each add a fragment over setting_content_view with a back-stack entry, and
 * contact support goes through IntentSender. Remote management is shown only for two country
 * codes, taken from the connected speaker's service name or, with no speaker, from the device
 * locale. Back-stack updates from SettingsActivity are passed on to the fragment found at the top
 * of the back stack.
 */
package com.samsung.roomspeaker.settings.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.settings.LicenseFragment;
import com.samsung.roomspeaker.settings.RemoteManagementFragment;
import com.samsung.roomspeaker.settings.TermsConditionsFragment;
import com.samsung.roomspeaker3.R;

import java.util.Locale;

public class SupportFragment extends Fragment implements SettingsActivity.BackStackListener {

    public static final String FRAGMENT_TAG = "SupportFragment";
    /**
     * Captured in onCreate and used by getTopFragment, while the click handlers call
     * getFragmentManager() each time.
     */
    private FragmentManager fragmentManager;
    private IntentSender contactManager;
    /**
     * Set from the "is_no_speaker" argument in onCreateView; when true, the terms item is hidden.
     */
    private boolean isNoSpeaker = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.settings_support, container, false);

        // Show no speaker screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isNoSpeaker = bundle.getBoolean("is_no_speaker", false);
        }

        // Menu : FAQ
        view.findViewById(R.id.settings_faq).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Open browser to open FAQ Page
                showFaqPage();
            }
        });

        // Menu : Terms & Condition
        View termsConditionView = view.findViewById(R.id.settings_terms_conditions);
        // add keeps the support view underneath, and addToBackStack(null) lets Back remove the new
        // fragment. Entries pushed with a null name are not found by name in getTopFragment.
        termsConditionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Create terms conditions fragment.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.setting_content_view, new TermsConditionsFragment(),
                        "TermsConditionsFragment");
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        if (isNoSpeaker) {
            termsConditionView.setVisibility(View.GONE);
        }

        // Menu : Contact support
        contactManager = IntentSender.getInstance(getActivity());
        // Each click gets the IntentSender for the current activity and asks it to start its PDF
        // viewer.
        view.findViewById(R.id.settings_contact_samsung).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                IntentSender contactManager = IntentSender.getInstance(getActivity());
                contactManager.startPDFViewActivity();
            }
        });

        // Menu : Open Source Licenses
        view.findViewById(R.id.settings_open_source_licenses).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Create license fragment.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.setting_content_view, new LicenseFragment(), "LicenseFragment");
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        // Menu : Send Feedback
        view.findViewById(R.id.settings_send_feedback).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Open browser to open feedback Page
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.vendor.example/support"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CustomizedToast.makeText(getContext(), getContext().getResources().getString(R.string.uic_error_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Remote Management.
        SpeakerList speakerList = SpeakerList.getInstance();
        SpeakerInfo speakerInfo = speakerList.getConnectedSpeaker();
        // The speaker's service name is the same field HiddenBuyerActivity sets to the chosen
        // buyer code. Without a connected speaker, the locale country is used, which can be empty.
        String countryCode = "";
        if (speakerInfo != null) {
            countryCode = speakerInfo.getServiceName();
        } else {
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            countryCode = config.locale.getCountry();
        }

        View remoteView = view.findViewById(R.id.settings_remote_management);

        // The service name can be null; a null value hides the menu like any other unmatched code.
        if (countryCode != null) {
            // Only these two exact values show the menu and attach its click handler; any other
            // value, including an empty string, hides it.
            if (countryCode.equals("ZA") || countryCode.equals("XY")) {

                // Make menu visible.
                remoteView.setVisibility(View.VISIBLE);
                remoteView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Create Remote management fragment.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.add(R.id.setting_content_view, new RemoteManagementFragment(),
                                "RemoteManagementFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }
                });
            } else {
                // Make menu invisible.
                remoteView.setVisibility(View.GONE);
            }
        } else {
            // Make menu invisible.
            remoteView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackStackUpdate(FragmentManager fragmentManager) {
        // The top fragment must implement BackStackListener or the cast throws; a null result
        // passes the cast and nothing is forwarded.
        SettingsActivity.BackStackListener fragment = (SettingsActivity.BackStackListener) getTopFragment();
        if (fragment != null) {
            fragment.onBackStackUpdate(fragmentManager);
        }
    }

    /**
     * Get top fragment of it's back stack.
     * 
     * @return Top back stack fragment.
     */
    public Fragment getTopFragment() {

        // Extract out fragment
        Fragment fragment = null;
        int count = fragmentManager.getBackStackEntryCount();
        // The newest back-stack entry is at count - 1. Its name is then used as a fragment tag.
        FragmentManager.BackStackEntry topfragment = fragmentManager.getBackStackEntryAt(count - 1);

        if (topfragment != null) {
            String name = topfragment.getName();
            if (name != null) {
                fragment = fragmentManager.findFragmentByTag(name);
            }
        }

        return fragment;
    }

    /**
     * Open FAQ page of the default locale's country.
     */
    private void showFaqPage() {
        // Get current country code & FAQ url list.
        String countryCode = Locale.getDefault().getCountry();
        String[] valueArr = getResources().getStringArray(R.array.setting_faq_url_arr_value);
        String[] urlArr = getResources().getStringArray(R.array.setting_faq_url_arr);

        // Find FAQ Url of current country code.
        String url = urlArr[0];
        for (int i = 0; i < valueArr.length; i++) {
            if (valueArr[i] != null && urlArr[i] != null && countryCode.equals(valueArr[i])) {
                url = urlArr[i];
            }
        }

        // Open FAQ page using web browser.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            
        } catch (ActivityNotFoundException e) {
            CustomizedToast.makeText(getContext(), getContext().getResources().getString(R.string.uic_error_unknown), Toast.LENGTH_SHORT).show();
        }
    }
}
