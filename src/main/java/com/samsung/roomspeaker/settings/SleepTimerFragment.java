/*
 * Lists each answering speaker with its sleep timer and opens a timer dialog for a tapped speaker.
 * onResume registers for UIC replies and sends GetSleepTimer through sendToAllSpeakers. onMessage
 * merges each SleepTime reply into entries by IP address, and SleepTimeEvent messages update rows
 * that already exist. A row tap sends GetSleepTimer to that one speaker and records
 * selectedPosition, so its reply opens the dialog instead of refreshing the row. The progress view
 * stays up until a reply arrives or, after a tap, until a one-second timeout hides it.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.speaker.widget.dialog.SleepTimerDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class SleepTimerFragment extends Fragment implements SettingsActivity.BackStackListener, UicListener {
    public static final String TAG = "SleepTimerFragment";
    private FragmentManager fragmentManager;
    /**
     * One row per speaker that has answered, matched by IP address through SleepTimerEntry.equals;
     * it is emptied in onResume and onStop and refilled only from replies.
     */
    private ArrayList<SleepTimerEntry> entries;
    private View rootView;
    private ListView speakerList;
    private SleepTimerAdapter adapter;
    private View progressView;
    private SpeakerList speakerManager;
    // Row waiting for its sleep timer reply, -1 when none
    private int selectedPosition = -1;
    /**
     * How long the progress view stays up after a row tap when no reply cancels
     * hideProgressRunnable first.
     */
    private final static int SLEEP_TIMER_DELAY_MS = 1000;
    /**
     * A new handler is made on each row tap; onMessage uses it to cancel the pending hide.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_sleep_timer_activity, container, false);

        // On tablets the action bar row is hidden; otherwise it shows the title, and tapping it
        // pops this fragment from the back stack.
        if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET){
            rootView.findViewById(R.id.actionbar_speaker_layout).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.setting_title_text)).setText(R.string.sleep_timer);
            rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragmentManager.popBackStack();
                }
            });
        }

        progressView = rootView.findViewById(R.id.settings_sleep_timer_progress);
        // Progress stays visible from creation until the first SleepTime reply, because no row
        // exists before a reply arrives.
        setProgressVisible(true);
        speakerList = (ListView) rootView.findViewById(R.id.setting_sleep_timer_speakers_list);
        speakerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Queries only the tapped speaker; onMessage tells its reply apart from broadcast
                // replies by selectedPosition, set below, and by comparing the reply's speaker IP.
                RemoteCommands.sendCommand(entries.get(position).speaker.getIpAddress(), "UIC?cmd=<name>GetSleepTimer</name>");
                setProgressVisible(true);
                handler = new Handler();
                handler.postDelayed(hideProgressRunnable, SLEEP_TIMER_DELAY_MS);
                selectedPosition = position;
            }
        });
        // Created empty here and filled only in onMessage, which can run only after onResume
        // registers the listener.
        entries = new ArrayList<>();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added before the query is sent, so replies to it are received.
        MultiRoomUtil.getRemoteController().addUicListener(this);
        // Each visit starts from an empty list and a new adapter; rows reappear as replies come
        // in.
        entries.clear();
        selectedPosition = -1;
        speakerManager = SpeakerList.getInstance();
        if (speakerManager.getSpeakerCount() > 0) {
            RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetSleepTimer</name>");
        } else {
            String text = getResources().getString(R.string.cant_find_any_speaker);
            // With no speakers nothing is sent, so the list stays empty.
            new CustomizedToast(getContext(), text, 0).show();
        }
        adapter = new SleepTimerAdapter();
        speakerList.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops rows while stopped; onResume rebuilds them from fresh replies.
        entries.clear();
    }

    @Override
    public void onBackStackUpdate(FragmentManager fm) {
        // Pops this screen whenever the activity reports a back-stack update.
        fragmentManager.popBackStack();
    }

    protected void setProgressVisible(boolean visible) {
        if (null != progressView) {
            int visibility = visible ? View.VISIBLE : View.INVISIBLE;
            progressView.setVisibility(visibility);
        }
    }

    @Override
    public void onMessage(UicPage message) {
        if (MessageNames.matchesName(message, "SleepTime")) {
            setProgressVisible(false);
            if (RemoteProtocol.isOkResult(message)) {
                // A pending tap comes first: the timeout is cancelled, and if the reply is from
                // the tapped row's speaker the dialog opens with the reply's time and option and
                // the row itself is not updated. A reply from another speaker falls through to the
                // row update below and leaves selectedPosition set.
                if (selectedPosition != -1) {
                    if (handler != null) {
                        handler.removeCallbacks(hideProgressRunnable);
                    }
                    if (entries.get(selectedPosition).speaker.getIpAddress().equalsIgnoreCase(message.getSpeakerIp())) {
                        showTimerDialog(selectedPosition, message.getSleepTime(), message.getSleepOption());
                        selectedPosition = -1;
                        return;
                    }
                }
                // Only replies from speakers known to SpeakerList make rows. indexOf matches by
                // IP, so a later reply from the same speaker replaces its row instead of adding a
                // second one.
                for (SpeakerInfo speakerInfo : speakerManager.getAllSpeakers()) {
                    if (speakerInfo.getIpAddress().equalsIgnoreCase(message.getSpeakerIp())) {
                        final SleepTimerEntry entry = new SleepTimerEntry(speakerInfo, message.getSleepTime(), message.getSleepOption());
                        int index = entries.indexOf(entry);
                        if (index != -1) {
                            entries.set(index, entry);
                        } else {
                            entries.add(entry);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (MessageNames.matchesName(message, "SleepTimeEvent")) {
            // Events only change existing rows; a speaker without a row is ignored until its
            // SleepTime reply arrives.
            if (entries == null || entries.isEmpty()) {
                return;
            }
            for (SleepTimerEntry entry : entries) {
                if (entry.speaker.getIpAddress().equalsIgnoreCase(message.getSpeakerIp())) {
                    entry.timerValue = message.getSleepTime();
                    // The label is forced to "off" only when the value is "0". For any other value
                    // an "off" label is cleared and any other previous label is kept.
                    if (entry.timerValue.equalsIgnoreCase("0")) {
                        entry.timerLabel = "off";
                    } else if (entry.timerLabel.equalsIgnoreCase("off")) {
                        entry.timerLabel = "";
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Speakers whose connection type is 'S' get a not-supported toast instead of the dialog; the
     * adapter draws the same type greyed out.
     */
    private void showTimerDialog(int position, String timerValue, String timerLabel) {
        final SleepTimerEntry entry = entries.get(position);
        if (entry != null && entry.speaker != null) {
            if (entry.speaker.getConnectionType() == 'S') {
                new CustomizedToast(getContext(), getContext().getResources().getString(R.string.settings_sleep_timer_not_supported_msg), 0).show();
            } else {
                new SleepTimerDialog(this.getContext(), null, entry.speaker, timerValue, timerLabel).show();
            }
        }
    }

    /**
     * Hides the progress view when a tapped speaker does not answer within SLEEP_TIMER_DELAY_MS.
     */
    protected Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            setProgressVisible(false);
        }
    };

    /**
     * Row model holding the speaker plus the raw timer value and option label from its last reply
     * or event.
     */
    private class SleepTimerEntry {
        public final SpeakerInfo speaker;
        public String timerValue;
        public String timerLabel;

        private SleepTimerEntry(SpeakerInfo speaker, String timerValue, String timerLabel) {
            this.speaker = speaker;
            this.timerValue = timerValue;
            this.timerLabel = timerLabel;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            SleepTimerEntry entry = (SleepTimerEntry) o;
            return !(speaker != null ? !speaker.getIpAddress().equals(entry.speaker.getIpAddress()) : entry.speaker != null);
        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }
    }

    /**
     * Reads the outer entries list directly, so a notifyDataSetChanged after each change to
     * entries is what redraws the rows.
     */
    private class SleepTimerAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        public final String unitSuffix;

        public SleepTimerAdapter() {
            // Built once as a space followed by the localized minutes string, and appended to
            // every minute value.
            unitSuffix = " " + getString(R.string.min);
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return entries != null ? entries.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return entries != null && !entries.isEmpty() ? entries.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // A recycled row is reused as is; a row is inflated only when none is passed in.
            if (row == null) {
                row = inflater.inflate(R.layout.settings_sleep_timer_row, null);
            }

            final SpeakerInfo speaker = entries.get(position).speaker;
            TextView name = (TextView) row.findViewById(R.id.listview_settings_sleeptimer_row_speakername);
            name.setText(speaker.getDisplayName());

            TextView timerValue = (TextView) row.findViewById(R.id.listview_settings_sleeptimer_row_timervalue);
            timerValue.setText(formatTimerText(entries.get(position).timerLabel, position));

            // Type 'S' speakers are greyed, matching the not-supported toast in showTimerDialog.
            if (speaker.getConnectionType() == 'S') {
                name.setTextColor(getContext().getResources().getColor(R.color.color_c4c4c4));
                timerValue.setTextColor(getContext().getResources().getColor(R.color.color_c4c4c4));
            } else {
                name.setTextColor(getContext().getResources().getColor(R.color.color_606060));
                timerValue.setTextColor(getContext().getResources().getColor(R.color.color_a1a1a1));
            }

            return row;
        }

        /**
         * A label of "off" in any letter case shows the localized OFF in capitals. Otherwise the
         * value in seconds is shown as rounded-up minutes, and an empty value shows 0 with the
         * unit.
         */
        private String formatTimerText(String timerLabel, int position) {
            String timerValue;
            if (timerLabel.equalsIgnoreCase("off")) {
                timerValue = getString(R.string.off).toUpperCase();
            } else {
                String timerStr = entries.get(position).timerValue;

                if (!TextUtils.isEmpty(timerStr)) {
                    timerValue = parseMinutes(timerStr) + unitSuffix;
                } else {
                    timerValue = "0" + unitSuffix;
                }
            }
            return timerValue;
        }

        // Converts a value in seconds to whole minutes, rounding up
        private int parseMinutes(String timerStr) {
            int minutes = 0;
            if (!TextUtils.isEmpty(timerStr)) {
                double time = Double.parseDouble(timerStr);
                // The whole-minute part comes from integer division, and any leftover seconds add
                // one minute: 90 gives 1 plus 1 = 2, 30 gives 0 plus 1 = 1, 120 gives 2 with no
                // remainder. Both branches below add one for a nonzero remainder.
                minutes = Integer.parseInt(timerStr) / 60;

                if (minutes == 0 && time % 60 > 0) {
                    minutes += 1;
                } else if (time % 60 != 0) {
                    minutes += 1;
                }
            }
            return minutes;
        }
    }
}
