/*
 * Opens the network status screen. On tablets it fills three containers with the main, category
 * and device-settings panes, each given SIGNAL_POPUP set to true. Other devices get a single
 * NetworkStatusFragment without arguments. Leaving on a non-tablet reopens SettingsActivity before
 * closing.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.settings.main.DeviceSettingsFragment;
import com.samsung.roomspeaker.settings.main.SettingsTabletCategoryFragment;
import com.samsung.roomspeaker.settings.main.SettingsTabletMainFragment;
import com.samsung.roomspeaker3.R;

/**
 * Shows network status either as three settings panes or as a single NetworkStatusFragment, chosen
 * by FeatureFlags.sDeviceType.
 */
public class NetworkStatusActivity extends FragmentActivity {

    /**
     * Boolean argument key; every fragment here receives it as true.
     */
    public static final String SIGNAL_POPUP = "SIGNAL_POPUP";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_network_status_activity);
        android.support.v4.app.Fragment mainFragment = new SettingsTabletMainFragment();
        android.support.v4.app.Fragment contentFragment = new DeviceSettingsFragment();
        android.support.v4.app.Fragment categoryFragment = new SettingsTabletCategoryFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // One Bundle instance is shared by all three fragments, and it is built even on the path
        // that uses none of them.
        Bundle bundle = new Bundle();
        bundle.putBoolean(SIGNAL_POPUP, true);
        mainFragment.setArguments(bundle);
        contentFragment.setArguments(bundle);
        categoryFragment.setArguments(bundle);

        if(FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
            // All three replacements take effect together in a single commit.
            transaction.replace(R.id.main_view, mainFragment, "SettingsTabletMainFragment");
            transaction.replace(R.id.setting_main_view, categoryFragment, "SettingsTabletCategoryFragment");
            transaction.replace(R.id.setting_content_view, contentFragment, "DeviceSettingsFragment");
            transaction.commit();
        }
        else {

            transaction.replace(R.id.main_view, new NetworkStatusFragment(),
                    "NetworkStatusFragment").commit();
        }
    }
	
	@Override
   public void finish() {
       // On non-tablets, closing returns to the settings screen by starting SettingsActivity; on
       // tablets it simply closes.
       if(FeatureFlags.sDeviceType != FeatureFlags.Option.TABLET)
       {
           Intent intent = new Intent(this, SettingsActivity.class);
           startActivity(intent);
       }
       super.finish();
   }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
