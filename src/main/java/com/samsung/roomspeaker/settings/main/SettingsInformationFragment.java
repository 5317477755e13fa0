/*
 * Shows the settings information page by inflating its layout, filling in this app's version name
 * and, when MultiRoomUtil.pendingUpdate is set and WearableUtils.gearAppVersion is not empty,
 * revealing a second version row with that value. One row opens SamsungMultiroomFragment over the
 * content pane and is hidden when the arguments carry is_no_speaker. Another row asks IntentSender
 * to start the database copy activity and is shown only when DebugFlags.DEBUG_MODE is set. As a
 * SettingsActivity.BackStackListener, it passes back stack updates on to the fragment found
 * through the topmost back stack entry.
 */
package com.samsung.roomspeaker.settings.main;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.DebugFlags;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.settings.SamsungMultiroomFragment;
import com.samsung.roomspeaker3.R;

public class SettingsInformationFragment extends Fragment implements SettingsActivity.BackStackListener {

    public static final String TAG = "InformationFragment";
    

    /**
     * Set in onCreate, so the click handler and getCurrentFragment depend on onCreate having run
     * first.
     */
    private FragmentManager fragmentManager;
    private IntentSender controller;
    /**
     * Set in onCreateView; both show methods look up their views in it, so they may only run after
     * inflation, which is why they are called after the inflate.
     */
    private View rootView = null;
    private boolean isNoSpeaker = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_information, container, false);
        showAppVersion();

        // Both conditions must hold; otherwise this method leaves the gear version row as the
        // layout declares it.
        if(MultiRoomUtil.pendingUpdate && !WearableUtils.gearAppVersion.equals("")) {
            showGearAppVersion(WearableUtils.gearAppVersion);
        }

        // Missing arguments leave isNoSpeaker false, so the multiroom row stays shown.
        Bundle args = getArguments();
        if(args != null) {
            isNoSpeaker = args.getBoolean("is_no_speaker", false);
        }

        View samsungMultiroom = rootView.findViewById(R.id.settings_samsung_multiroon);
        samsungMultiroom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // add (not replace) keeps this page underneath, and addToBackStack(null) lets back
                // undo the add; the entry gets no name.
                FragmentTransaction tx = fragmentManager.beginTransaction();
                tx.add(R.id.setting_content_view, new SamsungMultiroomFragment(), "SamsungMultiroomFragment");
                tx.addToBackStack(null);
                tx.commit();
            }
        });
        if(isNoSpeaker) {
            samsungMultiroom.setVisibility(View.GONE);
        }

        // The singleton is fetched on each view creation and used later by the debug row's click
        // handler.
        controller = IntentSender.getInstance((Context) getActivity());
        View dbFileCopy = rootView.findViewById(R.id.settings_DebugMode);
        dbFileCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                controller.startDbFileCopyActivity();
            }
        });


        // Visibility is set in both branches, so the debug row depends only on the flag, whatever
        // the layout declares.
        if (DebugFlags.DEBUG_MODE) {
            dbFileCopy.setVisibility(View.VISIBLE);
        } else {
            dbFileCopy.setVisibility(View.GONE);
        }
        return rootView;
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
        // The fragment found must implement BackStackListener or the cast throws
        // ClassCastException; a null result skips forwarding.
        SettingsActivity.BackStackListener fragment = (SettingsActivity.BackStackListener) getCurrentFragment();
        if (fragment != null) {
            fragment.onBackStackUpdate(fragmentManager);
        }
    }

    // Returns the fragment tagged with the name of the topmost back stack entry.
    public Fragment getCurrentFragment() {
        Fragment currentFragment = null;
        int count = fragmentManager.getBackStackEntryCount();
        // The topmost entry is at count - 1, and its name is the one given to addToBackStack, so
        // an entry added with a null name yields no fragment.
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
        if (entry != null) {
            String tag = entry.getName();
            if (tag != null) {
                currentFragment = fragmentManager.findFragmentByTag(tag);
            }
        }
        return currentFragment;
    }
    
	protected void showAppVersion() {
		TextView appVersionNumberButton = ((TextView)rootView.findViewById(R.id.settings_app_version_number));
		// This literal stays on screen only if the package lookup throws; the exception is printed
		// and not rethrown.
		String versionName = "0.09";

		try {
			versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appVersionNumberButton.setText(versionName);
	}

	protected void showGearAppVersion(String gearAppVersion) {
		TextView gearAppVersionNumberButton = ((TextView)rootView.findViewById(R.id.settings_gear_app_version_number_button));
		FrameLayout gearappVersionLayout = ((FrameLayout)rootView.findViewById(R.id.gearapp_version_layout));
		// The container is made visible before its text is set; this method does not check the
		// value, so the caller filters out empty strings.
		gearappVersionLayout.setVisibility(View.VISIBLE);
		gearAppVersionNumberButton.setText(gearAppVersion);
	}
}
