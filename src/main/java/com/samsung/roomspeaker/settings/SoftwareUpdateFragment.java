/*
 * Shows each speaker's software version and auto-update switch, and opens the update-check screen.
 * onResume sends three queries through sendToAllSpeakers: auto update, software version and sub
 * software version. onMessage folds the three kinds of reply into one SoftwareUpdateEntry per
 * speaker and keeps the list sorted by IP address. Flipping a row's switch sends SetAutoUpdate to
 * that speaker. Speaker add and remove notifications, heard from onCreate to onDestroy, clear the
 * rows and send the queries again, while UIC replies are heard only between onResume and onPause.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.util.ScreenUtils;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SoftwareUpdateFragment extends Fragment implements AbsListView.OnScrollListener, SettingsActivity.BackStackListener, UicListener, SpeakerDataListener {
    public final static String TAG = "SoftwareUpdateFragment";
    /**
     * One entry per speaker, matched by device ID and re-sorted by IP address after each reply.
     */
    private ArrayList<SoftwareUpdateEntry> entries;
    private ListView speakerList;
    private SoftwareUpdateAdapter adapter;
    private View rootView;
    /**
     * Stays disabled at half opacity until a speaker with VersionType.NEW_TYPE replies.
     */
    private View updateNowButton;
    private FragmentManager fragmentManager;
    private View progressView;
    /**
     * Null until the first onResume, so requestUpdateInfo sends nothing before then.
     */
    private SpeakerList speakerManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onResume, so speaker list changes are heard for the whole
        // life of the fragment; it is removed in onDestroy.
        SpeakerDataNotifier.getInstance().addListener(this);
        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_softwareupdate_activity, container, false);
        ((TextView) rootView.findViewById(R.id.setting_title_text)).setText(R.string.speaker_software_update_2);
        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        });

        // Shown from creation until the first version or auto-update reply.
        progressView = rootView.findViewById(R.id.settings_sound_feedback_progress);
        updateNowButton = rootView.findViewById(R.id.software_update_now);
        updateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checking screen is put on the back stack, so going back returns here. Its
                // container depends on FeatureFlags.sDeviceType; in this screen's own container it
                // replaces this one, so coming back runs onResume, which asks the versions again.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack(null);
                CheckingSpeakerUpdatesFragment checkingUpdatesFragment = new CheckingSpeakerUpdatesFragment();

                if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
                    ft.add(R.id.setting_content_view, checkingUpdatesFragment, "CheckingSpeakerUpdatesFragment");
                } else {
                    ft.replace(R.id.settings_layout, checkingUpdatesFragment, "CheckingSpeakerUpdatesFragment");
                }
                ft.commit();
            }
        });
        updateNowButton.setEnabled(false);

        speakerList = (ListView) rootView.findViewById(R.id.setting_software_update_speakers_list);
        entries = new ArrayList<>();

        ScreenUtils.setViewAlpha(updateNowButton, 0.5f);
        setProgressVisible(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MultiRoomUtil.getRemoteController().addUicListener(this);

        speakerManager = SpeakerList.getInstance();
        // Queries go out before the adapter is set; rows are added only as replies reach
        // onMessage.
        requestUpdateInfo();

        // A new adapter over the same entries list, which is not cleared here, so rows from an
        // earlier visit stay and are updated in place.
        adapter = new SoftwareUpdateAdapter();
        speakerList.setOnScrollListener(this);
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
    public void onBackStackUpdate(FragmentManager fm) {
        // Pops synchronously, so the back stack has already changed when this returns.
        fragmentManager.popBackStackImmediate();
    }

    protected void setProgressVisible(boolean visible) {
        if (progressView != null) {
            int visibility = visible ? View.VISIBLE : View.INVISIBLE;
            progressView.setVisibility(visibility);
        }
    }

    @Override
    public void onMessage(UicPage message) {
        if (MessageNames.matchesName(message, "SoftwareVersion")
                || MessageNames.matchesName(message, "AutoUpdate")
                || MessageNames.matchesName(message, "SubSoftwareVersion")) {
            // Any of the three reply kinds hides the progress, even one whose result is not OK.
            setProgressVisible(false);
            if (RemoteProtocol.isOkResult(message)) {
                for (SpeakerInfo speakerInfo : speakerManager.getAllSpeakers()) {
                    if (speakerInfo.getIpAddress().equalsIgnoreCase(message.getSpeakerIp())) {
                        // A fresh entry seeded from the SpeakerInfo getters is used for the lookup
                        // and, when no row matches, as the new row; its autoUpdateEnabled starts
                        // as true until an AutoUpdate reply arrives.
                        SoftwareUpdateEntry entry = new SoftwareUpdateEntry(true, speakerInfo, speakerInfo.getDisplayVersion(),
                                speakerInfo.getSoftwareVersion(), speakerInfo.getSubheadline(), speakerInfo.getFooter(), speakerInfo.getCaption());
                        int index = entries.indexOf(entry);
                        if (index != -1) {
                            // An existing row is reused, so fields set by earlier replies are kept
                            // and only the fields of this message kind are overwritten.
                            entry = entries.get(index);
                        }
                        if (MessageNames.matchesName(message, "SoftwareVersion")) {
                            entry.softwareVersion = message.getVersion();
                            entry.softwareVersionDetail = message.getDisplayVersion();
                        } else if (MessageNames.matchesName(message, "AutoUpdate")) {
                            entry.autoUpdateEnabled = "on".equalsIgnoreCase(message.getAutoUpdate());
                        } else if (MessageNames.matchesName(message, "SubSoftwareVersion")) {
                            entry.subVersion = message.getSubVersion1();

                            Logger.debug(TAG, "onUicResponse() : SUBSOFTWARE_VERSION subVersion1 = " + entry.subVersion);
                            entry.subVersionDetail = message.getSubVersion2();
                            entry.subVersionExtra = message.getSubVersion3();
                        }
                        // Once enabled, the button is not disabled again while this view exists.
                        if (VersionType.NEW_TYPE == entry.speaker.getVersionType()) {
                            updateNowButton.setEnabled(true);
                            ScreenUtils.setViewAlpha(updateNowButton, 1.0f);
                        }
                        if (index != -1) {
                            entries.set(index, entry);
                        } else {
                            entries.add(entry);
                        }

                        // Compares address text character by character, not by numeric value.
                        Collections.sort(entries, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                SoftwareUpdateEntry v1 = (SoftwareUpdateEntry) o1;
                                SoftwareUpdateEntry v2 = (SoftwareUpdateEntry) o2;
                                return v1.speaker.getIpAddress().compareTo(v2.speaker.getIpAddress());
                            }
                        });
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private class SoftwareUpdateEntry {
        public final SpeakerInfo speaker;
        public String softwareVersion;
        public String softwareVersionDetail;
        public String subVersion;
        public String subVersionDetail;
        public String subVersionExtra;
        public boolean autoUpdateEnabled;

        private SoftwareUpdateEntry(boolean autoUpdateEnabled, SpeakerInfo speaker, String softwareVersion,
                                    String softwareVersionDetail, String subVersion, String subVersionDetail, String subVersionExtra) {
            this.autoUpdateEnabled = autoUpdateEnabled;
            this.speaker = speaker;
            this.softwareVersion = softwareVersion;
            this.softwareVersionDetail = softwareVersionDetail;
            this.subVersion = subVersion;
            this.subVersionDetail = subVersionDetail;
            this.subVersionExtra = subVersionExtra;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SoftwareUpdateEntry entry = (SoftwareUpdateEntry) o;

            return !(speaker != null ? speaker.getDeviceId() != null && !speaker.getDeviceId().equals(entry.speaker.getDeviceId()) : entry.speaker != null);

        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }
    }

    private class SoftwareUpdateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entries.size();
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View row;
            // The holder caches the row's views once per inflated row; the toggle's touch area is
            // extended within the row, with 20 dp converted to pixels for both extents.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(R.layout.listview_settings_software_update_row, null);
                ViewHolder holder = new ViewHolder();
                holder.nameView = (TextView) row.findViewById(R.id.listview_settings_software_row_speakername);
                holder.toggle = (CustomizedToggleButton) row.findViewById(R.id.listview_settings_software_row_toogle);
                holder.versionView = (TextView) row.findViewById(R.id.listview_settings_software_row_version);
                holder.toggle.extendTouchArea(row, (int) CommonUtils.dpToPx(getContext(), 20), (int) CommonUtils.dpToPx(getContext(), 20));
                row.setTag(holder);
            } else {
                row = convertView;
            }

            if (entries.size() != 0) {
                SoftwareUpdateEntry entry = entries.get(position);
                ViewHolder holder = (ViewHolder) row.getTag();
                // NEW_TYPE speakers always show softwareVersionDetail; other speakers fall back to
                // softwareVersion when the detail is null. A sub version, when present, is
                // appended after " / ", so "A" and "B" give "A / B".
                if (entry.speaker.getVersionType() == VersionType.NEW_TYPE) {
                    holder.versionView.setText(entry.softwareVersionDetail);
                } else if (entry.softwareVersionDetail != null) {
                    holder.versionView.setText(entry.softwareVersionDetail);
                } else {
                    holder.versionView.setText(entry.softwareVersion);
                }

                if (entry.subVersion != null) {
                    holder.versionView.setText(holder.versionView.getText() + " / " + entry.subVersion);
                }

                if (entry.speaker.getDisplayName() != null) {
                    holder.nameView.setText(entry.speaker.getDisplayName().trim());
                }
                holder.nameView.setSelected(true);
                holder.toggle.setChecked(entry.autoUpdateEnabled);
                // The listener is replaced on every bind, so a recycled row reports the position
                // it now shows, not the one it was first made for.
                holder.toggle.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
                    @Override
                    public void onStateChanged(boolean isOn) {
                        setAutoUpdate(position, isOn);
                    }
                });
            }
            return row;
        }
    }

    private class ViewHolder {
        protected TextView nameView;
        protected TextView versionView;
        protected CustomizedToggleButton toggle;
    }

    /**
     * Fills commandFormat with String.format before sending; setAutoUpdate passes "on" or "off"
     * for its %s.
     */
    protected void sendCommand(String address, String commandFormat, Object... params) {
        RemoteCommands.sendCommand(address, String.format(commandFormat, params));
    }

    private void setAutoUpdate(int position, boolean isChecked) {
        // The size check skips the send when a toggle reports a position past the end of entries,
        // for example after a speaker list change has cleared it.
        if (entries.size() > position) {
            sendCommand(entries.get(position).speaker.getIpAddress(), "UIC?cmd=<name>SetAutoUpdate</name><p type=\"str\" name=\"autoupdate\" val=\"%s\"/>", isChecked ? "on" : "off");
        }
    }

    private void requestUpdateInfo() {
        // Nothing is sent before onResume sets speakerManager or when no speaker is known.
        if (speakerManager != null && speakerManager.getSpeakerCount() > 0) {
            RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetAutoUpdate</name>");
            RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetSoftwareVersion</name>");
            RemoteCommands.sendToAllSpeakers("UIC?cmd=<name>GetSubSoftwareVersion</name>");
        }
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo info, SpeakerDataType speakerDataType) {
        // Only list and unit add or remove events reset the rows, which are cleared and queried
        // again; adapter is null if this arrives before the first onResume.
        switch (speakerDataType) {
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                entries.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                requestUpdateInfo();
                break;
        }
    }
}
