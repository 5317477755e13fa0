/*
 * Drives the left category list of the tablet settings screen. onCreate builds the category
 * titles: three fixed entries (add speaker, support, information) when is_no_speaker is set,
 * otherwise the tablet_settings_category string array. After the activity is created, one row is
 * marked checked. Each click clears the back stack and replaces the content pane with the page
 * whose title matches the clicked row. The chosen position lives in currentChoice, is saved under
 * curChoice, and decides both the checked row and the bold typeface. The fragment listens to
 * SpeakerDataNotifier only while resumed and stops its WifiChangeTracker when destroyed.
 */
package com.samsung.roomspeaker.settings.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.FontManager;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.setup.WifiChangeTracker;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.settings.AlarmFragment;
import com.samsung.roomspeaker.settings.SleepTimerFragment;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SettingsTabletCategoryFragment extends ListFragment implements
        SpeakerDataListener {

    public static final String TAG = "SettingsTabletCategoryFragment";
    /**
     * When true, onActivityCreated forces position 5 to be the checked row.
     */
    protected Boolean signalPopup = false;
    protected Boolean isNoSpeaker = false;
    
    /**
     * Replaced in onCreate; clicks are routed by comparing these titles with string resources, so
     * a title matching none of them only moves the selection.
     */
    private List<String> categories = new ArrayList<String>();

    private ArrayAdapter categoryAdapter;

    private FragmentManager fragmentManager;
    /**
     * Kept so the same bundle reaches the information and support pages.
     */
    private Bundle args;
    /**
     * Index into categories; starts at 0 unless restored or forced by signalPopup.
     */
    private int currentChoice = 0;
    private WifiChangeTracker helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiRoomUtil.init(getActivity(), FeatureFlags.sDeviceType);
        // Only stopTracking is called on this tracker, from onDestroy.
        helper = new WifiChangeTracker();
        fragmentManager = getFragmentManager();

        args = getArguments();

        // Both flags are Boolean objects that default to false and are read from the arguments
        // when present.
        if(args != null) {
            signalPopup = args.getBoolean("SIGNAL_POPUP", false);
            isNoSpeaker = args.getBoolean("is_no_speaker", false);
        }

        if(isNoSpeaker) {
            categories = new LinkedList<String>();
            categories.add(getResources().getString(R.string.add_new_speaker));
            categories.add(getResources().getString(R.string.support));
            categories.add(getResources().getString(R.string.information));
        } else {
            // Arrays.asList gives a fixed-size view; copying it into a LinkedList gives the
            // adapter a resizable list.
            categories = new LinkedList<String>(Arrays.asList(getResources().getStringArray(R.array.tablet_settings_category)));
        }

        categoryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.tablet_settings_category_item,
                R.id.text1, categories);

        setListAdapter(categoryAdapter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A restored value replaces the initial 0; the 7 applies only when the saved bundle lacks
        // the key.
        if(savedInstanceState != null)
            currentChoice = savedInstanceState.getInt("curChoice", 7);

        // Checked after the restore, so it wins: a restored choice of 2 with signalPopup true ends
        // at 5.
        if(signalPopup)
            currentChoice = 5;

        categoryAdapter.notifyDataSetChanged();

        // ListView ignores setItemChecked in CHOICE_MODE_NONE, so single choice must be set before
        // checking the row.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setItemChecked(currentChoice, true);

    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume() is called.");
        super.onResume();
        // Added here and removed in onPause, so notifications arrive only while the fragment is
        // resumed.
        SpeakerDataNotifier.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause() is called.");
        SpeakerDataNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SpeakerDataNotifier.getInstance().removeListener(this);
        if (helper != null) {
            helper.stopTracking();
        }
    }

    /**
     * Only visible rows have child views, and child i shows adapter position firstVisible + i:
     * with the first visible row at 3 and position 5 chosen, child 2 gets the bold typeface and
     * the others get medium.
     */
    private void highlightSelected(int position) {

        for (int i = 0; i < getListView().getChildCount(); i++) {
            View list = getListView().getChildAt(i);
            TextView textView = (TextView) list.findViewById(R.id.text1);

            if(position == getListView().getFirstVisiblePosition() + i) {
                textView.setTypeface(FontManager.getBoldTypeface(getContext()));
            } else {
                textView.setTypeface(FontManager.getMediumTypeface(getContext()));
            }
        }

        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", currentChoice);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Pops every entry synchronously, so the page shown next starts on an empty back stack and
        // back does not return to pages of the previous category.
        if(fragmentManager.getBackStackEntryCount() > 0) {
            while(fragmentManager.getBackStackEntryCount() != 0) {

                fragmentManager.popBackStackImmediate();
            }
        }

        // None of the replace transactions below is added to the back stack, so each page swaps
        // out the previous one in place.
        String title = l.getItemAtPosition(position).toString();

        if (title.equals(getResources().getString(R.string.information))) {

            FragmentTransaction tx = fragmentManager.beginTransaction();
            Fragment f = new SettingsInformationFragment();
            f.setArguments(args);
            tx.replace(R.id.setting_content_view, f, SettingsInformationFragment.TAG);
            tx.commit();
        } else if (title.equals(getResources().getString(R.string.support))) {

            FragmentTransaction tx = fragmentManager.beginTransaction();
            Fragment f = new SupportFragment();
            f.setArguments(args);
            tx.replace(R.id.setting_content_view, f, "SupportFragment");
            tx.commit();
        } else if (title.equals(getResources().getString(R.string.device_settings))) {

            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.setting_content_view, new DeviceSettingsFragment(), "DeviceSettingsFragment");
            tx.commit();

        } else if (title.equals(getResources().getString(R.string.music_from_services))) {

            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.setting_content_view, new MusicServicesFragment(), "MusicServicesFragment");
            tx.commit();

        } else if (title.equals(getResources().getString(R.string.setting_input_source))) {

            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.setting_content_view, new SpeakerModeFragment(), "SpeakerModeFragment");
            tx.commit();
        } else if (title.equals(getResources().getString(R.string.sleep_timer))) {

            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.setting_content_view, new SleepTimerFragment(), "SleepTimerFragment");
            tx.commit();
        } else if (title.equals(getResources().getString(R.string.alarm))) {

            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.setting_content_view, new AlarmFragment(), "DeviceSettingsFragment");
            tx.commit();

        } else if (title.equals(getResources().getString(R.string.add_new_speaker))) {

            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.setting_content_view, new AddSpeakerFragment(), "AddSpeakerFragment");
            tx.commit();
        }

        // Runs even when no title matched, so the selection always follows the click.
        currentChoice = position;
        getListView().setItemChecked(position, true);
        highlightSelected(currentChoice);

    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker,
            SpeakerDataType dataType) {

        switch (dataType) {
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Only when the first row is selected is the content pane rebuilt.
        if(currentChoice != 0) return;

        // commitAllowingStateLoss avoids the exception that commit throws once the state has been
        // saved.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            FragmentTransaction tx = fragmentManager.beginTransaction();
            tx.replace(R.id.setting_content_view, new AddSpeakerFragment(), "AddSpeakerFragment");

            tx.commitAllowingStateLoss();
        }
    }
}
