/*
 * Shows an alarm's music source menu with two choices, a list of built-in sounds and TuneIn
 * stations, and passes the chosen picker's result on to this fragment's own target fragment. A
 * click adds the picker fragment on top and passes it the speaker IP, plus the previously chosen
 * sound name for sounds. It makes this fragment the picker's target, with request code 2 for
 * sounds or 1 for TuneIn, and puts the transaction on the back stack. When the picker reports back
 * through onActivityResult, the result is repacked into a new Intent, handed to this fragment's
 * target under its target request code, and the back stack is popped. speakerIp is read from the
 * arguments in onCreateView, and the click handlers read it only when clicked.
 */
package com.samsung.roomspeaker.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.settings.model.SoundData;
import com.samsung.roomspeaker.settings.model.StationData;
import com.samsung.roomspeaker3.R;

public class AlarmMusicSourceSelectFragment extends Fragment implements SettingsActivity.BackStackListener {

    public static final String ALARM_MUSIC_SOURCE_FRAGMENT_TAG = "AlarmMusicSourceSelectFragment";
    private View rootView;
    private TextView soundView;
    /**
     * Filled from the "speakerIp" argument at the end of onCreateView and passed unchanged to both
     * pickers. It stays null when no arguments were given.
     */
    private String speakerIp;
    private TextView tuneInView;
    /**
     * Captured in onCreate and used for every pop, so each pop goes to the manager this fragment
     * was added to.
     */
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_setting_music_source_select, container, false);

        TextView titleText = (TextView) rootView.findViewById(R.id.setting_title_text);
        titleText.setText(R.string.music);

        View actionBarLayout = rootView.findViewById(R.id.actionbar_speaker_layout);
        actionBarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves the menu without sending anything to the target fragment.
                fragmentManager.popBackStack();
            }
        });

        soundView = (CustomizedTextView) rootView.findViewById(R.id.source_select_sound);
        tuneInView = (CustomizedTextView) rootView.findViewById(R.id.source_select_tunein);

        soundView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Fragment sourceFragment = new AlarmSoundStationSelectFragment();
                Bundle args = new Bundle();
                // The pickers read the IP under the literal key "speakerIp". The value is taken at
                // click time, so it is null only when this fragment had no arguments.
                args.putString("speakerIp", speakerIp);

                // Carries the earlier sound name through so the sound list can mark it. Without
                // arguments the key is left out and the picker reads null for it.
                Bundle oldArgs = getArguments();
                if (oldArgs != null) {
                    args.putString(AlarmSoundStationSelectFragment.EXTRA_SELECTED_SOUND_NAME,
                            oldArgs.getString(AlarmSoundStationSelectFragment.EXTRA_SELECTED_SOUND_NAME));
                }

                sourceFragment.setArguments(args);
                // The flag picks the container. It is setting_content_view when sDeviceType is 1, and
                // settings_layout otherwise.
                if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
                    transaction.add(R.id.setting_content_view, sourceFragment,
                            AlarmSoundStationSelectFragment.ALARM_SOUND_STATION_FRAGMENT_TAG);
                } else {
                    transaction.add(R.id.settings_layout, sourceFragment,
                            AlarmSoundStationSelectFragment.ALARM_SOUND_STATION_FRAGMENT_TAG);
                }

                // Request code 2 is what onActivityResult matches in order to read a SoundData
                // from the picker's result.
                sourceFragment.setTargetFragment(AlarmMusicSourceSelectFragment.this, 2);
                // Putting the picker on the back stack is what lets it remove itself later with
                // popBackStack.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        tuneInView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Fragment sourceFragment = new AlarmTuneInSourceSelectFragment();
                Bundle args = new Bundle();
                args.putString("speakerIp", speakerIp);
                sourceFragment.setArguments(args);

                if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
                    transaction.add(R.id.setting_content_view, sourceFragment,
                            AlarmSoundStationSelectFragment.ALARM_SOUND_STATION_FRAGMENT_TAG);
                } else {
                    transaction.add(R.id.settings_layout, sourceFragment,
                            AlarmSoundStationSelectFragment.ALARM_SOUND_STATION_FRAGMENT_TAG);
                }
                // Request code 1 marks a TuneIn result, which onActivityResult reads back as
                // StationData.
                sourceFragment.setTargetFragment(AlarmMusicSourceSelectFragment.this, 1);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // The click listeners above read speakerIp only when clicked, so filling it in after they
        // are set is enough.
        Bundle args = getArguments();
        if (args != null) {
            speakerIp = args.getString("speakerIp");
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        // A result other than RESULT_OK, or a request code other than 1 or 2, is dropped with no
        // forwarding and no pop.
        if (resultCode == Activity.RESULT_OK) {
            Intent i = new Intent();
            switch (requestCode) {
                case 1:
                    StationData station = data.getParcelableExtra(AlarmTuneInSourceSelectFragment.EXTRA_SELECTED_SOURCE);
                    i.putExtra(AlarmTuneInSourceSelectFragment.EXTRA_SELECTED_SOURCE, station);
                    // Forwards under this fragment's own target request code, so the outer
                    // fragment sees the same code whichever picker was used.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                    // After it calls here, the picker makes its own pop. Together the two calls
                    // remove both the picker's and this menu's back stack entries.
                    fragmentManager.popBackStack();
                    break;
                case 2:
                    SoundData stationData = data.getParcelableExtra(AlarmSoundStationSelectFragment.EXTRA_SELECTED_SOUND);
                    i.putExtra(AlarmSoundStationSelectFragment.EXTRA_SELECTED_SOUND, stationData);
                    // A null SoundData, which the sound picker sends when it holds no selection,
                    // is forwarded unchanged.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                    fragmentManager.popBackStack();
                    break;

                default:
                    break;
            }

        }
    }


    @Override
    public void onBackStackUpdate(FragmentManager fm) {
        // Back handling from the activity only pops and sends no result, unlike the pickers, which
        // report first.
        fragmentManager.popBackStack();
    }
}
