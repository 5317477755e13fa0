/*
 * Lets the user browse TuneIn stations for an alarm and reports the last station picked to the
 * target fragment. onCreateView builds a TuneInStationWheel inside the tunein_browse_block
 * container for the speaker IP from the arguments, and listens to it. Station selections are kept
 * in selectedStation, and position changes are passed to the action bar's visibility. Leaving
 * through the action bar or the back stack sends the station with RESULT_OK only if one was
 * picked, and always pops the back stack.
 */
package com.samsung.roomspeaker.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.settings.alarm.TuneInStationWheel;
import com.samsung.roomspeaker.settings.model.StationData;
import com.samsung.roomspeaker.speaker.widget.StationListener;
import com.samsung.roomspeaker3.R;

public class AlarmTuneInSourceSelectFragment extends Fragment implements SettingsActivity.BackStackListener {

    public static final String EXTRA_SELECTED_SOURCE = "SELECTED_SOURCE";
    public static final String ALARM_TUNEIN_SOURCE_FRAGMENT_TAG = "AlarmSoundStationSelectFragment";
    private View rootView;

    private TuneInStationWheel tuneInBrowser;
    /**
     * Holds the last non-null station from the browser and stays null until one is selected.
     */
    private StationData selectedStation;
    private View actionBarLayout;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_alarm_source_select, container, false);

        TextView titleText = (TextView) rootView.findViewById(R.id.setting_title_text);
        titleText.setText(R.string.tune_in);

        actionBarLayout = rootView.findViewById(R.id.actionbar_speaker_layout);
        actionBarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlarmTuneInSourceSelectFragment.this.onBackStackUpdate(fragmentManager);
            }
        });

        ViewGroup browseBlock = (ViewGroup) rootView.findViewById(R.id.tunein_browse_block);

        Bundle arguments = getArguments();
        // Without arguments no browser is created, so no station can be selected and leaving only
        // pops.
        if (arguments != null) {
            String speaker = arguments.getString("speakerIp");
            tuneInBrowser = new TuneInStationWheel(getActivity(), browseBlock, speaker);
            tuneInBrowser.setListener(new StationListener() {
                @Override
                public void onVolumeToggled(boolean open) {
                }

                @Override
                public void onStationSelected(StationData station) {
                    // A null selection leaves the earlier choice in place.
                    if (station != null) {
                        selectedStation = station;
                    }
                }

                @Override
                public void onPositionChanged(int position) {
                    // The browser's value goes straight to setVisibility, so it must be one of
                    // View's visibility constants.
                    actionBarLayout.setVisibility(position);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackStackUpdate(FragmentManager fm) {
        // With nothing picked, the target gets no result. The music source menu pops only when it
        // gets a result, so it stays open and only this pop happens.
        if (selectedStation != null) {
            Intent i = new Intent();
            i.putExtra(EXTRA_SELECTED_SOURCE, selectedStation);
            // The music source menu sets itself as target with request code 1, which it reads back
            // as StationData.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        }
        fragmentManager.popBackStack();
    }
}
