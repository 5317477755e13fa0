/*
 * Shows the alarm sounds a speaker offers as a single-choice list and reports the chosen one back
 * to its target fragment. onCreateView reads the speaker IP and the earlier sound name from the
 * arguments, sends a GetAlarmSoundList UIC command and attaches an empty adapter. The reply is
 * handled in onMessage, which is only reached while the fragment is resumed, because the UIC
 * listener is added in onResume and removed in onPause. onMessage filters the list, matches the
 * selection again by name and fills the adapter. selectedSound is shared by the reply handler, the
 * row clicks and onBackStackUpdate, which sends it with RESULT_OK and then pops the back stack.
 */
package com.samsung.roomspeaker.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.TitledValue;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.settings.model.SoundData;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmSoundStationSelectFragment extends Fragment implements SettingsActivity.BackStackListener, UicListener {

    public static final String EXTRA_SELECTED_SOUND = "SELECTED_SOUND";
    public static final String EXTRA_SELECTED_SOUND_NAME = "SELECTED_SOUND_NAME";
    public static final String ALARM_SOUND_STATION_FRAGMENT_TAG = "AlarmSoundStationSelectFragment";

    private AlarmSoundListAdapter soundAdapter;
    private ListView listView;
    private View rootView;
    /**
     * Matched against rows by name. While it is null, row 0 is drawn checked, and null is also
     * what onBackStackUpdate sends.
     */
    private SoundData selectedSound;

    private String speakerIp;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_setting_sound_select, container, false);

        TextView titleText = (TextView) rootView.findViewById(R.id.setting_title_text);
        titleText.setText(R.string.sound);

        View actionBarLayout = rootView.findViewById(R.id.actionbar_speaker_layout);
        actionBarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlarmSoundStationSelectFragment.this.onBackStackUpdate(fragmentManager);
            }
        });

        Bundle args = getArguments();
        if (args != null) {
            speakerIp = args.getString("speakerIp");
            // Only the name is known here, so the index starts as "-1" until onMessage finds a row
            // with the same name and copies that row's index.
            selectedSound = new SoundData("-1", args.getString(EXTRA_SELECTED_SOUND_NAME));
        }

        // The reply fills the adapter in onMessage, so the list stays empty until it arrives.
        RemoteCommands.sendCommand(speakerIp, "UIC?cmd=<name>GetAlarmSoundList</name>");
        listView = (ListView) rootView.findViewById(R.id.alarm_sound_listview);
        soundAdapter = new AlarmSoundListAdapter(getActivity(), R.layout.countrycoderadio, new ArrayList<TitledValue>());
        listView.setAdapter(soundAdapter);
        return rootView;
    }

    private class AlarmSoundListAdapter extends ArrayAdapter<TitledValue> {

        public AlarmSoundListAdapter(Context context, int textViewResourceId, List<TitledValue> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            AlarmSoundViewHolder holder;
            // A new row stores its holder as the view tag. A recycled row already carries one,
            // which is read back below.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.alarm_sound_item, null);
                holder = new AlarmSoundViewHolder();
                holder.rootView = view.findViewById(R.id.listview_alarm_sound_select);
                holder.checkBox = (RadioButton) view.findViewById(R.id.alarm_sound_checkbox);
                view.setTag(holder);
            }

            final TitledValue item = getItem(position);
            holder = (AlarmSoundViewHolder) view.getTag();

            holder.checkBox.setText(item.getSecond());
            // Cleared first since a recycled row may still be checked from an earlier position.
            holder.checkBox.setChecked(false);

            // Example: with selectedSound named "A", each row titled "A" is checked. With no
            // selection, only row 0 is checked.
            if (selectedSound != null && selectedSound.getName().equals(item.getSecond())) {
                holder.checkBox.setChecked(true);
            } else if (selectedSound == null && position == 0) {
                holder.checkBox.setChecked(true);
            }

            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectedSound != null) {
                        selectedSound = null;
                    }

                    // Builds a new SoundData from the row's index and title, then redraws the
                    // whole list so the check mark moves.
                    selectedSound = new SoundData(item.getFirst(), item.getSecond());
                    AlarmSoundListAdapter adapter = (AlarmSoundListAdapter) listView.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            });

            return view;
        }
    }

    private class AlarmSoundViewHolder {
        protected RadioButton checkBox;
        protected View rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a reply that arrives while the fragment is paused is
        // not seen.
        MultiRoomUtil.getRemoteController().addUicListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    @Override
    public void onBackStackUpdate(FragmentManager fm) {
        Intent i = new Intent();
        // This may be null, when no arguments were given and no reply has come, or when the reply
        // held no entries.
        i.putExtra(EXTRA_SELECTED_SOUND, selectedSound);
        // Needs a target fragment. The music source menu sets one with request code 2.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
        fragmentManager.popBackStack();
    }

    @Override
    public void onMessage(UicPage uicPage) {
        // Only OK replies named AlarmSoundList change the list. Other UIC messages are ignored.
        if (RemoteProtocol.isOkResult(uicPage)) {
            if (MessageNames.matchesName(uicPage, "AlarmSoundList")) {
                final AlarmSoundListAdapter adapter = (AlarmSoundListAdapter) listView.getAdapter();
                // Clearing first means each reply replaces the whole list rather than appending to
                // it.
                adapter.clear();

                List<TitledValue> sounds = uicPage.getAlarmSoundList();
                // leave out entries titled "03"
                List<TitledValue> deviceList = new ArrayList<TitledValue>();
                for (int i = 0; i < sounds.size(); i++) {
                    if (!sounds.get(i).getSecond().equals("03")) {
                        deviceList.add(sounds.get(i));
                    }
                }

                // verifying if item is still available
                if (selectedSound != null) {
                    boolean found = false;
                    for (TitledValue sound : deviceList) {
                        if (sound.getSecond().equals(selectedSound.getName())) {
                            // Copies the speaker's index onto the name-only selection built from
                            // the arguments.
                            selectedSound.setIndex(sound.getFirst());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // A name that is no longer offered drops the selection, so the fallback
                        // below picks the first entry.
                        selectedSound = null;
                    }
                }
                // if not set, set as first element
                if (selectedSound == null && deviceList != null && deviceList.size() > 0) {
                    // Example: entries ("1","A"), ("2","03") and ("3","B") with no name match
                    // leave A and B after filtering, so A with index "1" becomes the selection.
                    TitledValue sound = deviceList.get(0);
                    selectedSound = new SoundData(sound.getFirst(), sound.getSecond());
                }
                // addAll notifies the list, so the rows redraw with the selection just resolved.
                adapter.addAll(deviceList);
            }
        }
    }
}
