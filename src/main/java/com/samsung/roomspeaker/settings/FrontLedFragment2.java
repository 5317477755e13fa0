/*
 * Shows one row per speaker with a toggle for its multi-hop setting, and keeps those rows in step
 * with replies from the speakers. On resume it registers for UIC messages and asks every speaker
 * for its setting. Each MultiHopOnOff reply adds or replaces that speaker's entry in the shared
 * speakers list, matched by IP address, and refreshes SpeakerAdapter. Flipping a toggle sends
 * SetMultiHopSetting to that row's speaker, and speaker list changes empty the rows and query
 * again. Speaker data events are heard from onCreate to onDestroy, UIC messages only between
 * onResume and onPause.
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

import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker._genwidget.CustomizedToast;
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
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class FrontLedFragment2 extends Fragment implements SettingsActivity.BackStackListener, UicListener, SpeakerDataListener {
    public static final String TAG = "FrontLedFragment";
    private FragmentManager fragmentManager;
    private ListView listView;
    /**
     * The rows the adapter shows, filled only from MultiHopOnOff replies. It is created empty in
     * onCreateView, so it exists before onResume builds the adapter that reads it.
     */
    private AbstractList<SpeakerEntry> speakers;
    private View progressView;
    private View rootView;
    private SpeakerAdapter adapter;

    /**
     * Set in onResume before the UIC listener is added, so onMessage can always read it.
     */
    private SpeakerList speakerModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        // Registered here and removed in onDestroy, so speaker list changes are heard even while
        // the fragment is paused.
        SpeakerDataNotifier.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_frontled_activity, container, false);

        TextView title = (TextView) rootView.findViewById(R.id.setting_title_text);
        title.setText(R.string.repeater_mode);

        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // for returning to setting fragment;
                fragmentManager.popBackStack();
            }
        });

        progressView = rootView.findViewById(R.id.settings_sound_feedback_progress);
        // The spinner stays up until the first MultiHopOnOff reply arrives, whether that reply
        // succeeds or fails.
        setProgressVisible(true);

        listView = (ListView) rootView.findViewById(R.id.setting_frontled_speakers_list);
        speakers = new ArrayList<SpeakerEntry>();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MultiRoomUtil.getRemoteController().addUicListener(this);
        speakerModel = SpeakerList.getInstance();
        if (speakerModel.getSpeakerCount() > 0) {
            // The query is sent only when speakers are known. The replies arrive later through
            // onMessage and build the rows one speaker at a time.
            RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetMultiHopSetting</name>");
        }
        // A fresh adapter is set on every resume. It reads the same speakers list, so rows already
        // gathered stay visible.
        adapter = new SpeakerAdapter();

        listView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops UIC replies while paused, but the speaker data listener registered in onCreate
        // stays active.
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    @Override
    public void onDestroy() {
        SpeakerDataNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType dataType) {
        switch (dataType) {
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                // Every list or unit add or remove empties the rows and re-queries all speakers,
                // so the list is rebuilt from fresh replies. Other data types are ignored.
                if (speakers != null) {
                    speakers.clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (SpeakerList.getInstance().getSpeakerCount() > 0) {
                    RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetMultiHopSetting</name>");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(UicPage message) {
        if (MessageNames.matchesName(message, "MultiHopOnOff")) {

            setProgressVisible(false);

            if (RemoteProtocol.isOkResult(message)) {

                int speakerIndex = -1;
                // Finds the model speaker whose IP matches the reply, ignoring case, and stops at
                // the first match. A reply from an IP not in the model changes nothing.
                List<SpeakerInfo> list = speakerModel.getAllSpeakers();

                for (SpeakerInfo s : list) {
                    if (s.getIpAddress().equalsIgnoreCase(message.getSpeakerIp())) {
                        // The reply counts as enabled only for "on", in any letter case. Any other
                        // value, such as "off", gives false.
                        SpeakerEntry spEntry = new SpeakerEntry(s, message.getMultiHopOnOff().equalsIgnoreCase("on"));
                        // indexOf uses SpeakerEntry.equals, which compares IP addresses. A second
                        // reply from the same speaker therefore replaces its row instead of adding
                        // a duplicate.
                        if ((speakerIndex = speakers.indexOf(spEntry)) != -1) {
                            speakers.set(speakerIndex, spEntry);
                        } else {
                            speakers.add(spEntry);
                        }

                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                // A non-OK result leaves the rows as they were and only shows a short toast.
                String errorMessage = getResources().getString(R.string.command_failed);
                new CustomizedToast(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }

        } else if (MessageNames.matchesName(message, "MultispkGroup") ||
                MessageNames.matchesName(message, "Ungroup")) { // for updating data
            // Group and ungroup messages only redraw the rows; the entries themselves are not
            // changed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackStackUpdate(FragmentManager manager) {
        // for returning to setting fragment;
        fragmentManager.popBackStack();
    }

    protected void setProgressVisible(boolean visible) {
        if (progressView != null) {
            // INVISIBLE rather than GONE keeps the spinner's space in the layout.
            progressView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void sendFormattedCommand(String address, String commandFormat, Object... data) {
        // Example: the format ending val="%s"/> with data "on" yields val="on"/>, which is then
        // sent to the given address.
        String command = String.format(commandFormat, data);
        RemoteCommands.sendCommand(address, command);
    }

    private void setSpeakerMultiHop(int index, boolean enabled) {
        // index is the adapter position captured when the row was bound, so it must still be valid
        // in speakers when the toggle fires.
        String ipAddress = speakers.get(index).speaker.getIpAddress();
        String command = "UIC?cmd=<name>SetMultiHopSetting</name><p type=\"str\" name=\"option\" val=\"%s\"/>";
        sendFormattedCommand(ipAddress, command, enabled ? "on" : "off");
    }

    private class SpeakerEntry {
        public final SpeakerInfo speaker;
        /**
         * Holds the reply state when the entry was made. A newer reply builds a new entry rather
         * than changing this field.
         */
        public boolean enabled;

        private SpeakerEntry(SpeakerInfo speaker, boolean enabled) {
            this.speaker = speaker;
            this.enabled = enabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SpeakerEntry that = (SpeakerEntry) o;

            // Two entries are equal when their speakers share an IP address, compared
            // case-sensitively here, whatever their enabled flags are.
            if (speaker != null ? !speaker.getIpAddress().equals(that.speaker.getIpAddress())
                    : that.speaker != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }
    }

    private class SpeakerAdapter extends BaseAdapter {

        public int getCount() {
            return speakers.size();
        }

        public Object getItem(int i) {
            // Returns null for an empty or missing list instead of indexing into it.
            return speakers == null || speakers.isEmpty() ? null : speakers.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Row views are recycled, so the holder is built once per inflated view and reused on
            // later binds.
            if (view == null) {
                view = LayoutInflater.from(getContext())
                        .inflate(R.layout.settings_frontled_row, null);

                ViewHolder viewHolder = new ViewHolder();

                viewHolder.rowView = view.findViewById(R.id.listview_settings_frontled);
                viewHolder.nameText = (TextView)view
                        .findViewById(R.id.listview_settings_frontled_row_speakername);
                viewHolder.toggle = (CustomizedToggleButton)view
                        .findViewById(R.id.listview_settings_frontled_row_toogle);

                // Extends the toggle's touch area relative to the row, using 100 dp converted to
                // pixels for both arguments.
                viewHolder.toggle.extendTouchArea(view, (int) CommonUtils.dpToPx(getContext(), 100f),
                        (int) CommonUtils.dpToPx(getContext(), 100f));
                view.setTag(viewHolder);
            }

            ViewHolder holder = (ViewHolder)view.getTag();

            holder.nameText.setText(speakers.get(position).speaker.getDisplayName());
            holder.nameText.setSelected(true);

            // The listener is replaced on every bind, so a recycled row toggles the speaker at its
            // current position.
            holder.toggle.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
                @Override
                public void onStateChanged(boolean checked) {
                    setSpeakerMultiHop(position, checked);
                }
            });

            if(holder.nameText != null)
                holder.nameText.setTextColor(getResources().getColor(R.color.color_606060));
            holder.toggle.setVisibility(View.VISIBLE);

            // Shows the state from the latest reply received for this speaker.
            holder.toggle.setChecked(speakers.get(position).enabled);
            holder.toggle.setEnabled(true);

            return view;
        }
    }

    private class ViewHolder {
        protected View rowView;
        protected TextView nameText;
        protected CustomizedToggleButton toggle;
    }
}
