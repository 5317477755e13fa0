/*
 * Lists every speaker with a toggle for its front LED. The fragment listens for speaker-data
 * changes from onCreate to onDestroy, and for UIC messages from onResume to onPause. GetLed is
 * sent to all speakers on resume and whenever a speaker or unit is added or removed. Each
 * LedStatus reply fills ledEntries, keyed by speaker IP, and group or ungroup messages only redraw
 * the list. Turning a toggle sends SetLed to that row's speaker; sound bars and R3/R5 speakers get
 * a greyed row with an explanatory toast instead of a toggle.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class FrontLedFragment extends Fragment implements SettingsActivity.BackStackListener, UicListener, SpeakerDataListener {
    public static final String TAG = "FrontLedFragment";
    private ListView listView;
    private SpeakerList speakerModel;
    /**
     * Holds one entry per speaker IP; it is created in onCreateView and cleared only when speaker
     * data changes, not on resume.
     */
    private AbstractList<LedEntry> ledEntries;
    private LedAdapter adapter;
    private View contentView;
    private View progressView;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        SpeakerDataNotifier.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contentView = inflater.inflate(R.layout.settings_frontled_activity, container, false);
        TextView titleText = (TextView) contentView.findViewById(R.id.setting_title_text);
        titleText.setText(R.string.settings_led_onoff);
        contentView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentManager.popBackStack();
            }
        });
        progressView = contentView.findViewById(R.id.settings_sound_feedback_progress);
        // The spinner stays visible until the first LedStatus reply arrives, whether that reply
        // succeeds or fails.
        setProgressVisible(true);
        listView = (ListView) contentView.findViewById(R.id.setting_frontled_speakers_list);
        ledEntries = new ArrayList<LedEntry>();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MultiRoomUtil.getRemoteController().addUicListener(this);
        speakerModel = SpeakerList.getInstance();
        if (speakerModel.getSpeakerCount() > 0) {
            RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetLed</name>");
        }
        // A new adapter is attached on each resume over the existing entries, so rows from before
        // the pause show again at once.
        adapter = new LedAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    @Override
    public void onDestroy() {
        SpeakerDataNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackStackUpdate(FragmentManager mFragmentManager) {
        fragmentManager.popBackStack();
    }

    protected void setProgressVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onMessage(UicPage message) {
        // Group changes do not alter LED state, so the existing entries are only redrawn.
        if (MessageNames.matchesName(message, "MultispkGroup") || MessageNames.matchesName(message, "Ungroup")) {
            adapter.notifyDataSetChanged();
        } else if (MessageNames.matchesName(message, "LedStatus")) {
            // Any LedStatus reply ends the wait, even a failed one.
            setProgressVisible(false);
            if (RemoteProtocol.isOkResult(message)) {
                final List<SpeakerInfo> allSpeakers = speakerModel.getAllSpeakers();
                final String speakerIp = message.getSpeakerIp();
                for (SpeakerInfo speaker : allSpeakers) {
                    if (speaker.getIpAddress().equalsIgnoreCase(speakerIp)) {
                        // Only "on", in any case, counts as enabled; any other value is shown as
                        // off.
                        final boolean ledState = message.getLed().equalsIgnoreCase("on");
                        final LedEntry ledEntry = new LedEntry(speaker, ledState);
                        // indexOf compares by IP through LedEntry.equals, so a new status replaces
                        // the speaker's earlier row.
                        int index = ledEntries.indexOf(ledEntry);
                        if (index != -1) {
                            ledEntries.set(index, ledEntry);
                        } else {
                            ledEntries.add(ledEntry);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                final String errorMessage = getResources().getString(R.string.command_failed);
                CustomizedToast toast = new CustomizedToast(getActivity(), errorMessage, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        switch (type) {
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_UNIT_REMOVE:
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
                // The null checks are needed because this listener is registered in onCreate,
                // before onCreateView and onResume create the list and the adapter.
                if (ledEntries != null) {
                    ledEntries.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // After the list is cleared, every speaker is queried again so the rows are
                // rebuilt from fresh replies.
                if (SpeakerList.getInstance().getSpeakerCount() > 0) {
                    RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetLed</name>");
                }
                break;
        }
    }

    protected void sendCommand(String ip, String command, Object... objects) {
        // setLedState passes text that is already formatted and adds no arguments; it contains no
        // format specifiers, so it goes through unchanged.
        String fulldCommand = String.format(command, objects);
        RemoteCommands.sendCommand(ip, fulldCommand);
    }

    private void setLedState(int position, boolean state) {
        // Example: a row switched on sends val="on" to that row's speaker IP; the pwron element is
        // sent as well.
        sendCommand(ledEntries.get(position).speaker.getIpAddress(),
                String.format("UIC?cmd=<pwron>on</pwron><name>SetLed</name><p type=\"str\" name=\"option\" val=\"%s\"/>",
                        state ? "on" : "off"));
    }

    private static class ViewHolder {
        protected TextView nameView;
        protected CustomizedToggleButton toggle;
        protected View rowView;
    }

    private class LedEntry {

        public final SpeakerInfo speaker;
        public boolean enabled;

        private LedEntry(SpeakerInfo speaker, boolean enabled) {
            this.speaker = speaker;
            this.enabled = enabled;
        }

        @Override
        public boolean equals(Object o) {
            // Two entries are equal when they are the same class and their speakers' IPs match, or
            // when both speakers are null; the enabled flag is ignored.
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LedEntry ledEntry = (LedEntry) o;
            return !(speaker != null ? !speaker.getIpAddress().equals(ledEntry.speaker.getIpAddress())
                    : ledEntry.speaker != null);
        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }
    }

    private class LedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ledEntries.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when the list is missing or empty.
            return ledEntries == null || ledEntries.isEmpty() ? null : ledEntries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.settings_frontled_row, null);
                ViewHolder holder = new ViewHolder();
                holder.rowView = rowView.findViewById(R.id.listview_settings_frontled);
                holder.nameView = (TextView) rowView.findViewById(R.id.listview_settings_frontled_row_speakername);
                holder.toggle = (CustomizedToggleButton) rowView
                        .findViewById(R.id.listview_settings_frontled_row_toogle);
                // Widens the toggle's touch area by 100dp around the row.
                holder.toggle.extendTouchArea(
                        rowView,
                        (int) CommonUtils.dpToPx(getContext(), 100.0F),
                        (int) CommonUtils.dpToPx(getContext(),
                                100.0F));
                rowView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.nameView.setText(ledEntries.get(position).speaker.getDisplayName());
            holder.nameView.setSelected(true);
            // Sound bars and R3/R5 speakers have no switchable front LED
            boolean ledSupout = ledEntries.get(position).speaker.getSpeakerType() == SpeakerType.SOUND_BAR
                    || ledEntries.get(position).speaker.getSpeakerType() == SpeakerType.R3
                    || ledEntries.get(position).speaker.getSpeakerType() == SpeakerType.R5 ? false : true;
            if (ledSupout) {
                // The listener captures this bind's position and is set again on every bind, so a
                // recycled row always sends to its current speaker.
                holder.toggle.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(boolean enabled) {
                        setLedState(position, enabled);
                    }
                });

                    if (holder.nameView != null)
                        holder.nameView.setTextColor(getResources().getColor(R.color.color_606060));
                    holder.toggle.setVisibility(View.VISIBLE);
                holder.toggle.setChecked(ledEntries.get(position).enabled);
                holder.toggle.setEnabled(true);
                // Removes any toast listener left on a recycled row that was last used for an
                // unsupported speaker.
                holder.rowView.setOnClickListener(null);

            } else {
                if (holder.nameView != null)
                    holder.nameView.setTextColor(getResources().getColor(R.color.color_a0a0a0));
                holder.toggle.setVisibility(View.GONE);

                // Sound bars get a "front LED disabled" toast, while R3 and R5 get a "not
                // supported" toast.
                if (ledEntries.get(position).speaker.getSpeakerType() == SpeakerType.SOUND_BAR) {
                    holder.rowView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CustomizedToast toast = new CustomizedToast(getActivity(), getContext().getResources().getString(
                                    R.string.front_led_disabled), Toast.LENGTH_SHORT);
                            toast.show();

                        }
                    });
                } else {
                    holder.rowView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CustomizedToast toast = new CustomizedToast(getActivity(), getContext().getResources().getString(
                                    R.string.front_led_not_support), Toast.LENGTH_SHORT);
                            toast.show();

                        }
                    });

                }

            }

            return rowView;
        }
    }

}
