/*
 * Hosts the settings screen: onCreate empties the back stack, forwards the is_no_speaker extra to
 * a new main fragment in main_view, registers exitReceiver and marks settings as entered in
 * AppSettings, and onDestroy undoes the last two. Back presses go entirely to that fragment.
 */
package com.samsung.roomspeaker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.ui.util.AppSettings;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.settings.main.SettingsMainFragment;
import com.samsung.roomspeaker.settings.main.SettingsTabletMainFragment;
import com.samsung.roomspeaker3.R;

/**
 * Settings host. Uses the tablet or phone main fragment depending on FeatureFlags.sDeviceType, and
 * closes on an ACTION_EXIT broadcast.
 */
public class SettingsActivity extends BaseActivity {

	public static final String ACTION_EXIT = "ACTION_EXIT";
	
	protected boolean isActive;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so an ACTION_EXIT broadcast closes the
	 * screen at any point in its life, not only while visible.
	 */
	BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_EXIT.equals(action)) {
				SettingsActivity.this.finish();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActive = true;
		
        setContentView(R.layout.universal_search_activity_main);
        
        // popBackStackImmediate pops one entry at once per call, so the loop ends when entries
        // kept by the fragment manager, for example after recreation, are gone and before the new
        // main fragment is added.
        while(getSupportFragmentManager().getBackStackEntryCount() > 0) {
    		Logger.debug("SettingsActivity", "remove fragment history");
    		getSupportFragmentManager().popBackStackImmediate();
    	}
		
        Intent intent = getIntent();
        // Defaults to false when absent; the flag reaches the main fragment only through its
        // arguments bundle.
        boolean noSpeaker = intent.getBooleanExtra("is_no_speaker", false);
        
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_no_speaker", noSpeaker);
        
        if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
        	SettingsTabletMainFragment fragment = new SettingsTabletMainFragment();
        	fragment.setArguments(bundle);
        	
        	getSupportFragmentManager().beginTransaction().
        		replace(R.id.main_view, fragment, "SettingsTabletMainFragment").commit();
        }
        else {
        	SettingsMainFragment fragment = new SettingsMainFragment();
        	fragment.setArguments(bundle);
        	
        	getSupportFragmentManager().beginTransaction().
        		replace(R.id.main_view, fragment, "SettingsMainFragment").commit();
        }
        registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
        // Paired with setEnterSettings(false) in onDestroy, so the flag stays true for this
        // activity's lifetime.
        AppSettings.setEnterSettings(true);
	}
	
	@Override
	protected void onResume() {
		setExitPending();
		super.onResume();

		MultiRoomUtil.settingsRequested = false;
	}

	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
		AppSettings.setEnterSettings(false);
	}
	
	/**
	 * Does not call super, so the fragment in main_view decides what back does. The cast follows
	 * the same FeatureFlags.sDeviceType test as onCreate, so it matches the fragment added there.
	 */
	@Override
	public void onBackPressed() {
		
		if(FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
			SettingsTabletMainFragment fragment = (SettingsTabletMainFragment) getSupportFragmentManager().findFragmentById(R.id.main_view);
			fragment.handleBackPressed();
		} else {
			SettingsMainFragment fragment = (SettingsMainFragment) getSupportFragmentManager().findFragmentById(R.id.main_view);
			fragment.handleBackPressed();
		}
	}
	
	public interface BackStackListener {
		void onBackStackUpdate(FragmentManager manager);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig); 
    }
	
}
