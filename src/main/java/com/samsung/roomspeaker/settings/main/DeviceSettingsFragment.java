/*
 * Shows the device-settings menu, whose three rows each add a sub-screen (advanced settings,
 * software update, device ID) on top of it in R.id.setting_content_view. Each sub-screen is pushed
 * with a back-stack name equal to its fragment tag, so getTopFragment can map the newest
 * back-stack entry to its fragment. Back-stack updates from the settings activity are forwarded to
 * that top fragment rather than handled here.
 */
package com.samsung.roomspeaker.settings.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.settings.DeviceIdFragment;
import com.samsung.roomspeaker.settings.SoftwareUpdateFragment;
import com.samsung.roomspeaker3.R;

public class DeviceSettingsFragment extends Fragment implements SettingsActivity.BackStackListener
{
    public static final String FRAGMENT_TAG = "DeviceSettingsFragment";

    /**
     * Set once in onCreate: false when no arguments were given, since the null Bundle makes the
     * call throw, or when the key is absent.
     */
    protected Boolean signalPopup;

    private FragmentManager fragmentManager;
    private View            contentView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();
        
        Bundle b = getArguments();
        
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

        contentView = inflater.inflate(R.layout.settings_device, container, false);

        {
            View view = contentView.findViewById(R.id.advanced_settings);
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    // add rather than replace keeps this menu's view in place beneath the new
                    // screen; the back-stack name equals FRAGMENT_TAG so getTopFragment can find
                    // this fragment again.
                    transaction.add(R.id.setting_content_view, new AdvancedSettingsFragment(), AdvancedSettingsFragment.FRAGMENT_TAG);
                    transaction.addToBackStack(AdvancedSettingsFragment.FRAGMENT_TAG);
                    transaction.commit();
                }
            });
        }
        
        {
            View view = contentView.findViewById(R.id.settings_software_update);
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // "SoftwareUpdateFragment" is both tag and back-stack name, the same pairing
                    // getTopFragment depends on.
                    transaction.add(R.id.setting_content_view, new  SoftwareUpdateFragment(), "SoftwareUpdateFragment");
                    transaction.addToBackStack("SoftwareUpdateFragment");
                    transaction.commit();
                }
            });
        }
        
        {
            View view = contentView.findViewById(R.id.settings_device_id);
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.setting_content_view, new DeviceIdFragment(), "DeviceIdFragment");
                    transaction.addToBackStack("DeviceIdFragment");
                    transaction.commit();
                }
            });
        }

        return contentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackStackUpdate(FragmentManager fm)
    {
        // The cast requires the found fragment to implement BackStackListener, as
        // AdvancedSettingsFragment does; a null result, such as when the top entry has no name,
        // skips forwarding.
        SettingsActivity.BackStackListener listener = (SettingsActivity.BackStackListener) getTopFragment();
        if (listener != null) {
            listener.onBackStackUpdate(fm);
        }
    }

    public Fragment getTopFragment()
    {

        String tag = null;
        Fragment topFragment = null;
        // The newest entry sits at index count - 1, so the back stack must hold at least one entry
        // when this runs. Example: after opening advanced settings and then device ID, count is 2,
        // entry 1 is named "DeviceIdFragment", and that tag resolves to the DeviceIdFragment
        // instance.
        int count = fragmentManager.getBackStackEntryCount();
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
        if (entry != null) {
            tag = entry.getName();
            // Entries pushed with a null name, like the sub-screens AdvancedSettingsFragment opens
            // through the same manager with addToBackStack(null), give no tag, so null is
            // returned.
            if (tag != null) {
                topFragment = fragmentManager.findFragmentByTag(tag);
            }
        }

        return topFragment;
    }
}
