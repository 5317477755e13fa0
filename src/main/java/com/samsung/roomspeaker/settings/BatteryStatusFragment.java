/*
 * Shows the battery state of movable speakers in a list. On resume it registers for UIC messages
 * and sends a GetBatteryStatus query to every speaker. Each successful BatteryStatus reply is
 * matched to a movable speaker by IP, written into the shared speaker model, and stored in the
 * items list, replacing any earlier entry for that IP. The adapter then redraws the rows. Speaker
 * add and remove events from SpeakerDataNotifier clear the list and send the query again, and
 * battery-status events may raise a single low-battery dialog.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker3.R;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Shows the battery status of the movable speakers.
 */
public class BatteryStatusFragment extends Fragment implements SettingsActivity.BackStackListener, UicListener, SpeakerDataListener {

    public static final String TAG = "BatteryStatusFragment";
    private FragmentManager fragmentManager;
    private View rootView;
    /**
     * Rows read by the adapter. BatteryEntry.equals compares IP addresses, so the list holds at
     * most one entry per speaker IP. It is created in onCreateView and emptied whenever the
     * speaker list changes.
     */
    private AbstractList<BatteryEntry> items;
    private final int maxItems = 10;
    private ListView speakerList;
    private BatteryAdapter adapter;
    private SpeakerList speakerManager;
    /**
     * The one low-battery dialog. It is null when no dialog exists, and its OK button sets it back
     * to null.
     */
    private BaseDialog lowBatteryDialog;
    private View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();
        // This listener is added here and removed in onDestroy, so speaker data events arrive for
        // the whole fragment lifetime, even while paused. The UIC listener, by contrast, is only
        // active between onResume and onPause.
        SpeakerDataNotifier.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_battery_status_activity, container, false);

        TextView tv = (TextView) rootView.findViewById(R.id.setting_title_text);
        tv.setText(R.string.battery_status);

        // Tapping the action bar speaker area pops this screen off the back stack.
        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        });

        progressView = rootView.findViewById(R.id.settings_sound_feedback_progress);
        // The spinner stays visible until onMessage receives a BatteryStatus reply.
        setProgressVisible(true);
        // speakers list
        speakerList = (ListView) rootView.findViewById(R.id.setting_battery_status_speakers_list);
        // A fresh, empty list is created each time the view is built; replies fill it in
        // onMessage.
        items = new ArrayList<BatteryEntry>();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // UIC replies are handled only while resumed; any that arrive while paused are not
        // received here.
        MultiRoomUtil.getRemoteController().addUicListener(this);

        speakerManager = SpeakerList.getInstance();
        if (speakerManager.getSpeakerCount() > 0) {
            // The query goes to every speaker, and each speaker's reply comes back separately
            // through onMessage.
            RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetBatteryStatus</name>");
        }

        // A new adapter is attached on every resume. It reads the fragment's items list, so rows
        // collected before a pause are shown again.
        adapter = new BatteryAdapter();
        speakerList.setAdapter(adapter);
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
    public void onBackStackUpdate(FragmentManager fragmentManager) {
        // Any back stack update from the activity simply pops this fragment.
        this.fragmentManager.popBackStack();
    }

    /**
     * The null check lets this be called safely before onCreateView has found the progress view.
     */
    protected void setProgressVisible(boolean show){
        if (progressView != null){
            progressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onMessage(UicPage page) {
        // refresh the list when a device is grouped or ungrouped
        if (MessageNames.matchesName(page, "MultispkGroup")
                || MessageNames.matchesName(page, "Ungroup")) {
            // A group change only redraws the existing rows; no new battery query is sent.
            adapter.notifyDataSetChanged();
        } else if (MessageNames.matchesName(page, "BatteryStatus")) {
            // The spinner is hidden on any BatteryStatus reply, including a failed one.
            setProgressVisible(false);
            if (RemoteProtocol.isOkResult(page)) {
                for (SpeakerInfo info : speakerManager.getAllSpeakers()) {
                    // To show the battery level for return values
                    if (info.getSpeakerType() == SpeakerType.AMB_MOVABLE && info.getIpAddress().equalsIgnoreCase(page.getSpeakerIp())) {
                        BatteryEntry entry = new BatteryEntry(info, page.getBatteryMode(), page.getBatteryRate(), page.getSpeakerId());
                        // The battery rate must be a decimal integer string. parseInt throws
                        // NumberFormatException otherwise, and the entry built above is then never
                        // stored.
                        int batteryLevel = Integer.parseInt(page.getBatteryRate());
                        String batteryStatus = page.getBatteryMode();
                        SpeakerDataSetter.getInstance().setBatteryStatus(info,batteryLevel,batteryStatus);
                        // Clears the muted flag that onSpeakerDataChanged uses to show the
                        // low-battery dialog only once per speaker.
                        info.setMuted(false);
                        // indexOf relies on BatteryEntry.equals, so a second reply from the same
                        // IP replaces its row instead of adding a duplicate.
                        int index = items.indexOf(entry);
                        if (index != -1) {
                            items.set(index, entry);
                        } else {
                            items.add(entry);
                        }
                        adapter.notifyDataSetChanged();
                        // Stops at the first matching speaker, so each reply updates at most one
                        // row.
                        return;
                    }
                }
            } else {
                // A non-OK BatteryStatus result produces only a short toast; the rows are left
                // unchanged.
                String warningStr = getResources().getString(R.string.command_failed);
                new CustomizedToast(getContext(), warningStr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType type) {
        switch (type) {
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                // Any speaker or unit add or remove drops every row. The rows are rebuilt from the
                // replies to the query sent just below.
                items.clear();
                // The adapter is still null if this event arrives before the first onResume.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // send command again in order to show information when it's been
                // changed.
                if (speakerManager.getSpeakerCount() > 0) {
                    RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetBatteryStatus</name>");
                }
                break;
            case CHANGE_BATTER_STATUS:
                // The dialog is skipped when the error code is 0 or above 10, or when the zone id
                // is not "battery". For example, code 5 in zone "battery" goes on to the dialog,
                // while 0 or 11 do not. The muted flag is reset here so a later low state can
                // alert again.
                if (speaker.getLastErrorCode() == 0 || speaker.getLastErrorCode() > 10
                        || !speaker.getZoneId().equals("battery")) {
                    speaker.setMuted(false);
                    break;
                }
                // The muted flag marks a speaker that has already been alerted, so repeated events
                // show the dialog once until the flag is cleared.
                if (!speaker.isMuted()) {
                    speaker.setMuted(true);
                    showLowBatteryDialog(speaker.getDisplayName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Low battery dialog.
     */
    private void showLowBatteryDialog(String speakername) {
        // The dialog is built only when none exists. Its body formats the two joined strings with
        // the speaker name, so a later speaker's alert reuses the text that already names the
        // first speaker until OK is pressed.
        if (lowBatteryDialog == null) {
            lowBatteryDialog = new MessageDialog(getActivity())
                    .setHeaderText(R.string.notice)
                    .setBodyText(
                            (CharSequence) String.format(getContext().getString(R.string.battery_low_msg) + " "
                                    + getContext().getString(R.string.battery_low_msg2), speakername))
                    .setSecondButtonText(R.string.ok)
                    .setSecondButtonListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Pressing OK dismisses the dialog and drops it, so the next alert
                            // builds a new dialog with the new speaker name.
                            if (lowBatteryDialog != null) {
                                lowBatteryDialog.dismiss();
                                lowBatteryDialog = null;
                            }
                        }
                    })
                    .create();
            lowBatteryDialog.show();
        }
        // This shows an existing dialog again if it was hidden without OK being pressed; a dialog
        // just created above is already showing.
        if (!lowBatteryDialog.isShowing())
            lowBatteryDialog.show();
    }

    /**
     * start blink layout
     *
     * @param view
     *          - view which need to be blink
     */
    private void startBlinkAnimation(View view) {
        // Loads the blink animation from resources and attaches it to the given view.
        view.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_battery_charing_error));
    }

    /**
     * Row data for one speaker: battery mode text, the level as received text, and the speaker id.
     * equals compares only the speakers' IP addresses, while hashCode uses the SpeakerInfo hash.
     */
    private class BatteryEntry {
        public SpeakerInfo speaker = null;
        public String state = null;
        public String batteryLevel = null;
        public String speakerId  = null;

        private BatteryEntry(SpeakerInfo speaker, String state, String batt, String speakerId) {
            this.speaker = speaker;
            this.state = state;
            this.batteryLevel = batt;
            this.speakerId = speakerId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null)
                return false;
            BatteryEntry that = (BatteryEntry) o;
            if (speaker != null ? !speaker.getIpAddress()
                    .equals(that.speaker.getIpAddress()) : that.speaker != null)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            return (speaker != null ? speaker.hashCode() : 0);
        }
    }

    /**
     * Caches a row's child views in the row's tag so they are looked up only once per inflated
     * row.
     */
    private class BatteryRowHolder {
        protected View rowView;
        protected TextView nameText;
        protected ImageView chargingCompleteIcon;
        protected ImageView chargingErrorIcon;
        protected RelativeLayout lowBatteryLayout;
        protected RelativeLayout chargingLayout;
        protected ImageView centerIcon;
        protected ImageView centerIcon2;
        protected ImageView topIcon;
    }

    private class BatteryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items != null && !items.isEmpty() ? items.get(position)
                    : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated and its holder built only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.settings_battery_status_row, null);
                BatteryRowHolder tempButtonHolder = new BatteryRowHolder();
                tempButtonHolder.rowView = convertView
                        .findViewById(R.id.listview_settings_battery_status);
                tempButtonHolder.nameText = (TextView) convertView
                        .findViewById(R.id.battery_status_speakername_text);
                tempButtonHolder.chargingCompleteIcon = (ImageView) convertView
                        .findViewById(R.id.battery_status_charging_complete);
                tempButtonHolder.chargingErrorIcon = (ImageView) convertView
                        .findViewById(R.id.battery_status_charging_error);
                tempButtonHolder.lowBatteryLayout = (RelativeLayout) convertView
                        .findViewById(R.id.battery_status_charging_low_layout);
                tempButtonHolder.chargingLayout = (RelativeLayout) convertView
                        .findViewById(R.id.battery_status_charging_layout);
                tempButtonHolder.centerIcon = (ImageView) convertView
                        .findViewById(R.id.battery_status_icon_center);
                tempButtonHolder.centerIcon2 = (ImageView) convertView
                        .findViewById(R.id.battery_status_icon_center2);
                tempButtonHolder.topIcon = (ImageView) convertView
                        .findViewById(R.id.battery_status_icon_top);
                convertView.setTag(tempButtonHolder);
            }
            BatteryEntry current = items.get(position);
            BatteryRowHolder holder = (BatteryRowHolder) convertView.getTag();
            holder.nameText.setText(current.speaker.getDisplayName());
            // The level text is parsed on every draw; a non-numeric value throws
            // NumberFormatException.
            int iBattery = Integer.valueOf(current.batteryLevel);
            // State "charging" below 100 shows the charging icon. Charging at 100 or more falls
            // through to the gauge below, which shows all three bars.
            if (current.state.equals("charging") && iBattery < 100) {
                holder.chargingCompleteIcon.setVisibility(View.VISIBLE);
                holder.chargingErrorIcon.setVisibility(View.GONE);
                holder.lowBatteryLayout.setVisibility(View.GONE);
                holder.chargingLayout.setVisibility(View.GONE);
            } else if (current.state.equals("chargingerror")) {
                holder.chargingCompleteIcon.setVisibility(View.GONE);
                holder.chargingErrorIcon.setVisibility(View.VISIBLE);
                holder.lowBatteryLayout.setVisibility(View.GONE);
                holder.chargingLayout.setVisibility(View.GONE);
                startBlinkAnimation(holder.chargingErrorIcon);
            } else {
                holder.chargingCompleteIcon.setVisibility(View.GONE);
                holder.chargingErrorIcon.setVisibility(View.GONE);
                holder.lowBatteryLayout.setVisibility(View.GONE);
                holder.chargingLayout.setVisibility(View.VISIBLE);
                if (iBattery < 11) {
                    holder.lowBatteryLayout.setVisibility(View.VISIBLE);
                    holder.chargingLayout.setVisibility(View.GONE);
                    startBlinkAnimation(holder.lowBatteryLayout);
                } else if (iBattery < 41) {
                    // Every branch sets all three icons because a recycled row keeps whatever
                    // visibility its previous speaker left.
                    holder.centerIcon.setVisibility(View.GONE);
                    holder.centerIcon2.setVisibility(View.GONE);
                    holder.topIcon.setVisibility(View.GONE);
                } else if (iBattery < 71) {
                    holder.centerIcon.setVisibility(View.VISIBLE);
                    holder.centerIcon2.setVisibility(View.GONE);
                    holder.topIcon.setVisibility(View.GONE);
                } else if (iBattery < 100) {
                    holder.centerIcon.setVisibility(View.VISIBLE);
                    holder.centerIcon2.setVisibility(View.VISIBLE);
                    holder.topIcon.setVisibility(View.GONE);
                } else {
                    holder.centerIcon.setVisibility(View.VISIBLE);
                    holder.centerIcon2.setVisibility(View.VISIBLE);
                    holder.topIcon.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

}
