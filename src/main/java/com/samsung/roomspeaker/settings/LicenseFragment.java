/*
 * Shows the open-source notice screen, which both its action bar and onBackStackUpdate close by
 * popping the back stack. Touches on the test page area are recorded, and five quick touches start
 * the hidden speaker list activity when the debug flag allows it.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.DebugFlags;
import com.samsung.roomspeaker.settings.hiddenmode.HiddenSpeakerListActivity;
import com.samsung.roomspeaker3.R;

public class LicenseFragment extends Fragment
    implements SettingsActivity.BackStackListener {
    public static final String TAG = "LicenseFragment";

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_license, container, false);

        ((TextView)rootView.findViewById(R.id.setting_title_text)).setText(R.string.open_source);

        View.OnClickListener closeAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        };
        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(closeAction);

        LinearLayout openSourceLayout = (LinearLayout) rootView.findViewById(R.id.open_source_layout);
        // Every ACTION_DOWN counts as one touch; returning true consumes the whole gesture, so the
        // following move and up events also reach this listener.
        openSourceLayout.findViewById(R.id.test_page).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        checkHiddenModeTrigger();
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onBackStackUpdate(FragmentManager fragmentManager) {
        this.fragmentManager.popBackStack();
	}

    /**
     * Holds the last five touch times in uptime milliseconds, oldest first; entries stay zero
     * until five touches have been recorded.
     */
    long touchTimestamps[] = new long[5];

    // Five touches within three seconds open the hidden speaker list.
    protected void checkHiddenModeTrigger() {

        // The trigger is active only when DebugFlags.HIDDEN_MODE is set.
        if(DebugFlags.HIDDEN_MODE) {
            // Drops the oldest entry by shifting the rest one slot toward index 0, which frees the
            // last slot for the new touch.
            System.arraycopy(touchTimestamps, 1, touchTimestamps, 0, touchTimestamps.length - 1);
            touchTimestamps[touchTimestamps.length - 1] = SystemClock.uptimeMillis();
            // The oldest of the last five touches must fall within 3000 ms of now. For example,
            // touches at 10000, 10400, 10800, 11200 and 11600 pass, since 10000 >= 11600 - 3000 =
            // 8600.
            if(touchTimestamps[0] >= SystemClock.uptimeMillis() - 3000) {
                startActivity(new Intent(getActivity(),
                        HiddenSpeakerListActivity.class));

            }
        }
    }

}
