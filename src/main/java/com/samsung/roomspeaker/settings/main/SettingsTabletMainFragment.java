/*
 * Hosts the tablet settings screen by inflating a layout with a title bar and two panes. Unless
 * the arguments carry SIGNAL_POPUP as true, one transaction fills the main pane with
 * SettingsTabletCategoryFragment, which gets the same arguments, and the content pane with
 * AddSpeakerFragment. Tapping the speaker area of the action bar finishes the activity.
 * handleBackPressed hands back handling to the content pane's fragment while the back stack has
 * entries, and finishes the activity once it is empty.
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

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

public class SettingsTabletMainFragment extends Fragment {

    public static final String TAG = "SettingsTabletMainFragment";

    /**
     * Boolean objects that stay null until onCreateView finds arguments.
     */
    protected Boolean signalPopup;
    protected Boolean isNoSpeaker;
    
    private FragmentManager fragmentManager;

    public SettingsTabletMainFragment() {
        MultiRoomUtil.init(getActivity(), FeatureFlags.sDeviceType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiRoomUtil.init(getActivity(), FeatureFlags.sDeviceType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.tablet_settings_activity_main, container, false);

        Bundle args = getArguments();

        if(args != null) {
            signalPopup = args.getBoolean("SIGNAL_POPUP", false);
            isNoSpeaker = args.getBoolean("is_no_speaker", false);
        }

        fragmentManager = getFragmentManager();

        // Without arguments signalPopup counts as false. When it is true, neither pane is
        // filled by this method.
        if(!Boolean.TRUE.equals(signalPopup)) {

            FragmentTransaction tx = fragmentManager.beginTransaction();

            Fragment f = new SettingsTabletCategoryFragment();
            f.setArguments(args);

            // Both panes are replaced in one transaction that is not added to the back stack, so
            // back cannot undo this initial layout.
            tx.replace(R.id.setting_main_view, f, SettingsTabletCategoryFragment.TAG);
            tx.replace(R.id.setting_content_view, new AddSpeakerFragment(), "AddSpeakerFragment");
            tx.commit();
        }

        TextView title = (TextView)rootView.findViewById(R.id.setting_title_text);
        // toUpperCase() without arguments uses the device's default locale.
        title.setText(getResources().getString(R.string.settings).toUpperCase());

        View multiSpeaker = rootView.findViewById(R.id.actionbar_speaker_layout);
        multiSpeaker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume() is called.");
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause() is called.");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void handleBackPressed() {

        Logger.debug(TAG, "onBackPressed()");

        // Back does not pop here: the manager is handed to the content pane's fragment, which must
        // implement BackStackListener or the cast throws ClassCastException.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            SettingsActivity.BackStackListener fragment = (SettingsActivity.BackStackListener)fragmentManager.findFragmentById(R.id.setting_content_view);

            if (fragment != null) {
                fragment.onBackStackUpdate(fragmentManager);
            }
        } else {
            getActivity().finish();
        }
    }

}
