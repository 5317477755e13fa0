/*
 * Lets the user pick which speaker an alarm plays on, from a single-choice list built from the
 * shared SpeakerList. onCreateView filters the speakers and preselects a row from the speaker IP
 * given to the constructor. It then attaches an adapter whose rows are radio buttons checked
 * according to selectedIndex. Tapping a row updates selectedSpeaker and selectedIndex and redraws
 * the list. Leaving through the action bar or the back stack hands selectedSpeaker to the listener
 * and pops the back stack.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmSelectSpeakerFragment extends Fragment implements SettingsActivity.BackStackListener {

    public static final String ALARM_SELECT_SPEAKER_FRAGMENT_TAG = "AlarmSelectSpeakerFragment";

    private View rootView;
    private CustomizedButton negativeButton;
    private CustomizedButton positiveButton;

    /**
     * Set only when a row is tapped. The preselection in onCreateView changes only selectedIndex,
     * so leaving without a tap reports null.
     */
    private SpeakerInfo selectedSpeaker;
    private OnSpeakerSelectedListener listener;
    private ListView speakerListView;
    /**
     * The filtered speakers shown in the list, rebuilt on each onCreateView. The adapter reads
     * this list directly, so it must be filled before setAdapter.
     */
    private List<SpeakerInfo> speakers;
    private SpeakerListAdapter adapter;
    private String speakerIp;
    /**
     * Position in speakers of the checked row. A value of -1 means none, and then row 0 is drawn
     * checked.
     */
    private int selectedIndex = -1;
    private FragmentManager fragmentManager;

    public interface OnSpeakerSelectedListener {
        public void onSpeakerSelected(SpeakerInfo speaker);
    }

    /**
     * This constructor leaves the listener null, so the choice is not reported. Instances that
     * must report it should come from the three-argument constructor.
     */
    public AlarmSelectSpeakerFragment() {
        this.adapter = new SpeakerListAdapter();
    }

    /**
     * Stores the speaker IP used to preselect a row and the listener that onBackStackUpdate
     * notifies.
     */
    public AlarmSelectSpeakerFragment(FragmentManager fragmentManager, String speakerIp,
            OnSpeakerSelectedListener listener) {
        this.adapter = new SpeakerListAdapter();
        this.speakerIp = speakerIp;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_alarm_select_speaker, container, false);

        TextView titleText = (TextView) rootView.findViewById(R.id.setting_title_text);
        titleText.setText(R.string.choose_speaker);

        View actionBarLayout = rootView.findViewById(R.id.actionbar_speaker_layout);
        actionBarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlarmSelectSpeakerFragment.this.onBackStackUpdate(fragmentManager);
            }
        });

        speakerListView = (ListView) rootView.findViewById(R.id.share_speaker_list_view);
        List<SpeakerInfo> allSpeakers = SpeakerList.getInstance().getAllSpeakers();
        speakers = new ArrayList<SpeakerInfo>();
        // Keeps only speakers whose connection type is not 'S' and whose type is not AMB_MOVABLE.
        for (SpeakerInfo speakerInfo : allSpeakers) {
            if (speakerInfo.getConnectionType() != 'S' &&
                    speakerInfo.getSpeakerType() != SpeakerType.AMB_MOVABLE) {
                speakers.add(speakerInfo);
            }
        }

        speakerListView.setAdapter(adapter);

        speakerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads through the adapter, so position i maps straight into the filtered
                // speakers list.
                selectedSpeaker = (SpeakerInfo) speakerListView.getAdapter().getItem(i);
                selectedIndex = i;
                adapter.notifyDataSetChanged();
            }
        });

        // With no speaker IP, selectedIndex stays -1 and the adapter falls back to checking row 0.
        if (speakerIp != null) {
            SpeakerInfo speakerByIp = SpeakerList.getInstance().getSpeakerByIp(speakerIp);
            // A speaker that is unknown or of type AMB_MOVABLE is not in the filtered list, so the
            // first row is preselected instead.
            if (speakerByIp == null || speakerByIp.getSpeakerType() == SpeakerType.AMB_MOVABLE) {
                selectedIndex = 0;
            } else {
                // Example: with speakers [A, B, C] and an IP matching B, this gives index 1. A
                // speaker left out by the 'S' filter gives -1, which again draws row 0 checked.
                selectedIndex = speakers.indexOf(SpeakerList.getInstance().getSpeakerByIp(speakerIp));
            }
        }

        // Redraws the rows so the preselected index shows.
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onBackStackUpdate(FragmentManager fm) {
        if (listener != null) {
            // Called even when selectedSpeaker is null, so the listener has to accept null.
            listener.onSpeakerSelected(selectedSpeaker);
        }
        fragmentManager.popBackStack();
    }

    private class SpeakerListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return speakers.size();
        }

        @Override
        public Object getItem(int i) {
            return speakers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                // The cast below relies on the row layout's root being the RadioButton itself. A
                // recycled view is reused as is.
                view = View.inflate(getContext(), R.layout.dialog_alarm_select_speaker_listview_row, null);
            }
            final RadioButton radioButton = (RadioButton) view;
            radioButton.setText(speakers.get(position).getDisplayName());
            // Cleared first because a recycled row may still show an earlier check.
            radioButton.setChecked(false);

            // Sets the same state as the list's item click listener, then redraws every row so
            // only one stays checked.
            radioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedSpeaker = (SpeakerInfo) speakerListView.getAdapter().getItem(position);
                    selectedIndex = position;
                    adapter.notifyDataSetChanged();
                }
            });

            // Example: a selectedIndex of -1 checks only row 0, and a selectedIndex of 2 checks
            // only row 2.
            if (position == selectedIndex) {
                radioButton.setChecked(true);
            } else if (selectedIndex == -1 && position == 0) {
                radioButton.setChecked(true);
            }

            return view;
        }
    }
}
