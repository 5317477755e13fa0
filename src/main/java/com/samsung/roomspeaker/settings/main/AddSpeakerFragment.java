/*
 * Shows the add-speaker screen, where each of four tappable areas picks a speaker model. A tap
 * starts the plug-in setup activity for that model and then saves the same model number for the
 * setup flow; both calls take the SpeakerType enum ordinal. Back-stack updates from the hosting
 * settings activity simply pop this fragment's manager.
 */
package com.samsung.roomspeaker.settings.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.init_settings.InitialSetupUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker3.R;

public class AddSpeakerFragment extends Fragment implements SettingsActivity.BackStackListener
{
    public static final String FRAGMENT_TAG = "AddSpeakerFragment";

    private View          contentView;
    /**
     * Captured in onCreate and used later by onBackStackUpdate, which ignores the manager passed
     * to it.
     */
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        contentView = inflater.inflate(R.layout.settings_add_speaker, container, false);

        {
            // Every handler passes SpeakerType ordinals, so the numbers depend on the enum's
            // declaration order; reordering SpeakerType changes what is sent and saved for each
            // view. This first view maps to R1.
            View cylinderLayout = contentView.findViewById(R.id.cylinder_view);
            cylinderLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentSender.getInstance(getActivity()).startPlugInActivity(SpeakerType.R1.ordinal());
                    InitialSetupUtil.saveSpeakerType(SpeakerType.R1.ordinal());
                }
            });
        }

        {
            // The local name cylinderLayout is reused in each block; here it holds the ambient
            // view, which maps to AMB_SOLO.
            View cylinderLayout = contentView.findViewById(R.id.ambient_view);
            cylinderLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentSender.getInstance(getActivity()).startPlugInActivity(SpeakerType.AMB_SOLO.ordinal());
                    InitialSetupUtil.saveSpeakerType(SpeakerType.AMB_SOLO.ordinal());
                }
            });
        }

        {
            // The M-series view maps to M3, through the same start-then-save pair of calls.
            View cylinderLayout = contentView.findViewById(R.id.mseries_view);
            cylinderLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentSender.getInstance(getActivity()).startPlugInActivity(SpeakerType.M3.ordinal());
                    InitialSetupUtil.saveSpeakerType(SpeakerType.M3.ordinal());
                }
            });
        }

        {
            // The soundbar view maps to SOUND_BAR.
            View cylinderLayout = contentView.findViewById(R.id.soundbar_view);
            cylinderLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    IntentSender.getInstance(getActivity()).startPlugInActivity(SpeakerType.SOUND_BAR.ordinal());
                    InitialSetupUtil.saveSpeakerType(SpeakerType.SOUND_BAR.ordinal());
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
        // Pops whatever entry is on top of the back stack, with no check of which fragment it
        // belongs to.
        fragmentManager.popBackStack();
    }
}
