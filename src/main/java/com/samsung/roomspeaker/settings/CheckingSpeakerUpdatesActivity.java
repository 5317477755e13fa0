/*
 * Runs a manual software update check for speakers. onCreate registers for UIC replies and sends a
 * SetManualSpeakerUpgrade start command to each speaker returned for the NEW_TYPE group, while a
 * background thread fills a 90-second progress bar through the Handler. onMessage matches each
 * reply to a speaker by IP, adds or updates a SpeakerUpdateItem in speakerUpdates, and refreshes
 * the adapter. getView reads those items, decides whether each row is current or updating, and
 * sets its finished flag. The updating flag is shared by onMessage, getView and the timer; it
 * decides whether the no-updates view appears when the 90 seconds end.
 */
package com.samsung.roomspeaker.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class CheckingSpeakerUpdatesActivity extends Activity implements UicListener {
    public static final String TAG = "CheckingSpeakerUpdatesActivity";
    /**
     * Compared with the upgrade event of a ManualSpeakerUpgrade reply in onMessage; the request
     * string in onCreate writes the same value literally.
     */
    public static String startCommand = "start";

    /**
     * One row per speaker that answered. Lookups use SpeakerUpdateItem.equals, which compares
     * device ids, and onMessage adds a row only when indexOf finds none.
     */
    private ArrayList<SpeakerUpdateItem> speakerUpdates;
    private SpeakerList speakerManager;

    private ListView speakerListView;
    private CustomizedTextView progressText;
    private CustomizedTextView noUpdatesText;
    private CustomizedTextView updateText;
    private View progressLayout;
    private View updateLayout;
    private UpdateListAdapter adapter;
    private Handler handler;
    private CustomizedButton bottomButton;

    private ProgressBar progressBar;
    private BaseDialog dialog;

    /**
     * Set to true by a SpeakerUpgradeStatus reply for an existing row and cleared once every row
     * is finished. While it is true at the end of the 90-second wait, the no-updates view is not
     * shown.
     */
    private boolean updating;
    /**
     * When true, ManualSpeakerUpgrade replies are dropped before any row is touched.
     */
    private boolean manualUpgradeStopped;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MultiRoomUtil.init(this, FeatureFlags.sDeviceType);
        // Added here and removed in onDestroy, so onMessage receives replies only for the life of
        // this activity.
        MultiRoomUtil.getRemoteController().addUicListener(this);
        setContentView(R.layout.settings_checking_speaker_updates_activity);
        final RelativeLayout actionBarLayout = (RelativeLayout) findViewById(R.id.actionbar_speaker_layout);
        // Tapping the action bar behaves like the back button.
        actionBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
       
        updating = false;
        manualUpgradeStopped = false;
        
        progressBar = (ProgressBar) findViewById(R.id.speaker_update_progress_bar);
        progressText = (CustomizedTextView) findViewById(R.id.text_progress);
        noUpdatesText = (CustomizedTextView) findViewById(R.id.text_no_updates);
        progressLayout = findViewById(R.id.progress_layout_parent);
        updateLayout = findViewById(R.id.layout_update_parent);
        speakerListView = (ListView) findViewById(R.id.setting_software_update_speakers_list);
        speakerListView.setDivider(null);
        speakerListView.setDividerHeight(0);
        updateText = (CustomizedTextView) findViewById(R.id.update_text);
        bottomButton = (CustomizedButton) findViewById(R.id.bottom_button_layout);
        // This button closes the screen; getView makes it visible once every row reaches 100
        // percent.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created on the UI thread, so runnables posted from the timer thread run where the views
        // and speakerUpdates are used.
        handler = new Handler();
        adapter = new UpdateListAdapter();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // wait completely 90sec
                long oldTime = System.currentTimeMillis() + 90000;

                while (oldTime > System.currentTimeMillis()) {
                    // Percent of the 90 seconds elapsed. With 30 s left: (90 - 30) / 90 * 100 =
                    // 66.67, cast to 66. At the start this is about 0, and it nears 100 as the
                    // deadline approaches.
                    final int progress = (int) ((90.0f - ((oldTime - System.currentTimeMillis()) / 1000.0f)) / 90.0f * 100.0f);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(progress);
                        }
                    });
                    try {
                        // Posts about five updates per second, roughly 450 over the whole wait.
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // allUpdatesFinished() returns true for an empty list. So "no updates" appears
                // here when no rows exist or one is unfinished, and no status message has set
                // updating. The check runs on the UI thread, where rows are added.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((speakerUpdates.isEmpty() || !allUpdatesFinished()) && !updating) {
                            showNoUpdates();
                        }
                    }
                });
            }
        }).start();

        speakerUpdates = new ArrayList<SpeakerUpdateItem>();
        speakerManager = SpeakerList.getInstance();

        // The start request goes only to NEW_TYPE speakers; each reply comes back through
        // onMessage as ManualSpeakerUpgrade.
        if (speakerManager.getSpeakerCount() > 0) {
            for (SpeakerInfo speaker : SpeakerList.getInstance().getSpeakersByGroup(VersionType.NEW_TYPE)) {
                RemoteCommands.sendCommand(speaker.getIpAddress(),
                        "UIC?cmd=<name>SetManualSpeakerUpgrade</name><p type=\"str\" name=\"event\" val=\"start\"/>");
            }
        }
        // The list stays hidden inside updateLayout until showUpdateList finds at least one row.
        speakerListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showUpdateList() {
        // With no rows, the progress layout stays on screen.
        if (speakerUpdates != null && speakerUpdates.size() > 0) {
            progressLayout.setVisibility(View.GONE);
            updateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNoUpdates() {
        // Used both when the 90-second wait ends and when an error event reports equal versions.
        progressLayout.setVisibility(View.GONE);
        updateLayout.setVisibility(View.GONE);
        noUpdatesText.setVisibility(View.VISIBLE);
    }

    private void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(String.valueOf(progress));
        }
    }

    /**
     * Returns true for a null or empty list, and false as soon as any row is unfinished. The
     * finished flags are set only in getView, so the result reflects the rows drawn so far.
     */
    public boolean allUpdatesFinished() {
        if (speakerUpdates != null && !speakerUpdates.isEmpty()) {
            for (SpeakerUpdateItem speakerUpdateItem : speakerUpdates) {
                if (!speakerUpdateItem.finished) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Finishes on the key-down event. Both down and up events are still passed to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void onMessage(UicPage uicPage) {
        if (MessageNames.matchesName(uicPage, "ManualSpeakerUpgrade")) {
            // This check comes before the result check, so a stopped upgrade also suppresses the
            // failed dialog.
            if (manualUpgradeStopped) return;
            
            if (RemoteProtocol.isOkResult(uicPage)) {
                int speakerIndex = -1;

                for (SpeakerInfo speaker : speakerManager.getAllSpeakers()) {
                    // IP match is case-insensitive. The loop does not stop at the first match, so
                    // every speaker with this IP is processed.
                    if (speaker.getIpAddress().equalsIgnoreCase(uicPage.getSpeakerIp())) {

                        // Built to search the list, since equals compares only device ids. If no
                        // row matches, this item becomes the new row after its versions are
                        // replaced from the reply.
                        final SpeakerUpdateItem speakerUpdateItem = new SpeakerUpdateItem(speaker,
                                speaker.getDisplayVersion(), speaker.getSoftwareVersion(), speaker.getSoftwareVersion(), "0");
                        speakerIndex = speakerUpdates.indexOf(speakerUpdateItem);

                        Logger.debug(TAG, "MANUAL_SPEAKER_UPGRADE, speaker.getName() = " + speaker.getDisplayName()
                                + "speakerIndex = " + speakerIndex);

                        if (speakerIndex != -1) {
                            // The row is updated in place; the set call stores the same object
                            // back.
                            SpeakerUpdateItem holder = speakerUpdates.get(speakerIndex);
                            holder.currentVersion = uicPage.getCurrentVersion();
                            holder.latestVersion = uicPage.getDestinationVersion();
                            // The reply's version goes into fallbackVersion, which getView uses
                            // when the current or destination version is null.
                            holder.fallbackVersion = uicPage.getVersion();
                            speakerUpdates.set(speakerIndex, holder);
                        } else {
                            speakerUpdateItem.currentVersion = uicPage.getCurrentVersion();
                            speakerUpdateItem.latestVersion = uicPage.getDestinationVersion();
                            speakerUpdateItem.fallbackVersion = uicPage.getVersion();

                            // Only NEW_TYPE speakers get a row. Other matched speakers still go
                            // through the checks below, with no row added.
                            if (VersionType.NEW_TYPE == speakerUpdateItem.speaker.getVersionType()) {
                                speakerUpdates.add(speakerUpdateItem);
                            }
                        }

                        // This check reads the versions in the reply. On the start event, a speaker
                        // with a null title that is already current opens the failed dialog and
                        // returns before the list refreshes.
                        if (uicPage.getUpgradeEvent() != null && uicPage.getUpgradeEvent().equals(startCommand) 
                                && speaker.title == null 
                                && uicPage.getCurrentVersion() != null
                                && uicPage.getCurrentVersion().equals(uicPage.getDestinationVersion())) {
                            showUpdateFailedDialog();
                            return;
                        }

                        // Switches from the progress view to the list once there is any row.
                        if (speakerUpdates.size() >= 1) {
                            showUpdateList();
                        }
                        adapter.notifyDataSetChanged();

                        // If every drawn row is already finished, the header shows completion and
                        // updating clears.
                        if (allUpdatesFinished()) {
                            updating = false;
                            updateText.setText(R.string.update_completed);
                        }
                    }
                }
            } else {
                // A non-OK ManualSpeakerUpgrade result opens the failed dialog.
                showUpdateFailedDialog();
            }

        } else if (MessageNames.matchesName(uicPage, "SpeakerUpgradeStatus")) {
            // Status replies only update rows that already exist. A speaker without a row is
            // ignored, and updating stays unchanged.
            if (RemoteProtocol.isOkResult(uicPage)) {
                int speakerIndex = -1;

                for (SpeakerInfo speaker : speakerManager.getAllSpeakers()) {
                    if (speaker.getIpAddress().equalsIgnoreCase(uicPage.getSpeakerIp())) {
                        final SpeakerUpdateItem speakerUpdateItem = new SpeakerUpdateItem(speaker,
                                speaker.getDisplayVersion(), speaker.getSoftwareVersion(), speaker.getSoftwareVersion(), "0");
                        speakerIndex = speakerUpdates.indexOf(speakerUpdateItem);

                        Logger.debug(TAG, "SPEAKER_UPGRADE_STATUS, speakerIndex = " + speakerIndex);

                        if (speakerIndex != -1) {
                            SpeakerUpdateItem holder = speakerUpdates.get(speakerIndex);
                            // Stored as the percent string from the reply; getView parses it with
                            // Integer.parseInt.
                            holder.progress = uicPage.getPercentStatus();
                            speakerUpdates.set(speakerIndex, holder);
                            
                            // Marks an update as under way, which keeps the timer thread from
                            // showing the no-updates view.
                            updating = true;
                            adapter.notifyDataSetChanged();
                            updateText.setText(R.string.bhub_updating);
                        }
                    }
                }
            }

        } else if (MessageNames.matchesName(uicPage, "ManualSpeakerUpgradeErrorEvent")) {
            // Equal current and destination versions count as nothing to update. Unequal or
            // missing versions open the failed dialog.
            if (uicPage.getCurrentVersion() != null && uicPage.getDestinationVersion() != null
                    && uicPage.getCurrentVersion().equals(uicPage.getDestinationVersion())) {
                showNoUpdates();
            } else {
                showUpdateFailedDialog();
            }
        }
    }
    
    public void showUpdateFailedDialog() {
        // Only one failed dialog is shown at a time. Its OK button closes the activity.
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogFactory.newOneButtonDialog(CheckingSpeakerUpdatesActivity.this,
                    getResources().getString(R.string.update_now), 
                    getResources().getString(R.string.update_failed), 
                    R.string.ok, new OneButtonDialog.OneButtonListener() {
                        @Override
                        public void onAction() {
                            finish();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Per-speaker row state shared by onMessage, which writes versions and progress, and getView,
     * which reads them and sets finished.
     */
    private class SpeakerUpdateItem {
        public final SpeakerInfo speaker;
        public String fallbackVersion;
        public String currentVersion;
        public String latestVersion;
        /**
         * Percent as a string, starting at "0" for new rows.
         */
        public String progress;
        /**
         * Set by getView when the versions match or progress reaches 100. Once true, neither
         * branch in getView runs for that row again.
         */
        public boolean finished = false;

        SpeakerUpdateItem(SpeakerInfo speaker, String fallbackVersion, String currentVersion, String latestVersion,
                String progress) {
            this.speaker = speaker;
            this.fallbackVersion = fallbackVersion;
            this.currentVersion = currentVersion;
            this.latestVersion = latestVersion;
            this.progress = progress;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SpeakerUpdateItem that = (SpeakerUpdateItem) o;

            // Two items are equal when their speakers' device ids are equal, or when both speakers
            // are null.
            if (speaker != null ? !speaker.getDeviceId().equals(that.speaker.getDeviceId()) : that.speaker != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            return speaker != null ? speaker.hashCode() : 0;
        }
    }

    /**
     * Caches a row's child views on the row through setTag, so recycled rows skip the lookups.
     */
    private class ViewHolder {
        protected TextView speakerNameText;
        protected TextView newVersionText;
        protected ProgressBar progressBar;
        protected TextView progressText;
        protected TextView initializingText;
        protected View progressContainer;
        protected View fakeView;
    }

    /**
     * Reads speakerUpdates directly, so onMessage must call notifyDataSetChanged after changing
     * it.
     */
    private class UpdateListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return speakerUpdates.size();
        }

        @Override
        public Object getItem(int position) {
            if (speakerUpdates != null) {
                if (speakerUpdates.isEmpty()) return null;
                return speakerUpdates.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(CheckingSpeakerUpdatesActivity.this)
                        .inflate(R.layout.speaker_manual_update_progress_row, null);
                holder = new ViewHolder();
                holder.speakerNameText = (TextView) convertView.findViewById(R.id.text_speaker_name);
                holder.newVersionText = (TextView) convertView.findViewById(R.id.text_new_version);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.speaker_update_progress_bar);
                holder.progressText = (TextView) convertView.findViewById(R.id.text_progress);
                holder.initializingText = (TextView) convertView.findViewById(R.id.text_initializing);
                holder.progressContainer = convertView.findViewById(R.id.progress_bar_with_text);
                holder.fakeView = convertView.findViewById(R.id.fake_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String destinationVersion = speakerUpdates.get(position).latestVersion;
            String currentVersion = speakerUpdates.get(position).currentVersion;

            // Missing versions fall back to the trimmed fallbackVersion. Example: latestVersion
            // null and fallbackVersion " 1.2 " gives destinationVersion "1.2".
            if (speakerUpdates.get(position).fallbackVersion != null) {
                if (destinationVersion == null) {
                    destinationVersion = speakerUpdates.get(position).fallbackVersion.trim();
                }
                if (currentVersion == null) {
                    currentVersion = speakerUpdates.get(position).fallbackVersion.trim();
                }
            }
            holder.newVersionText.setText(getString(R.string.latest_version, destinationVersion));
            holder.speakerNameText.setText(speakerUpdates.get(position).speaker.getDisplayName().trim());
            holder.speakerNameText.setSelected(true);

            // speaker is already on the latest version
            if (destinationVersion != null && destinationVersion.equals(currentVersion) && !speakerUpdates.get(position).finished) {
                Logger.debug(TAG, "speaker.getName() = " + speakerUpdates.get(position).speaker.getDisplayName()
                        + "destinationVersion = " + destinationVersion + " currentVersion = " + currentVersion);
                holder.initializingText.setText(R.string.menu_tree_missing_129);
                holder.initializingText.setTextColor(getResources().getColor(R.color.color_606060));
                holder.progressContainer.setVisibility(View.GONE);
                holder.fakeView.setVisibility(View.VISIBLE);
                speakerUpdates.get(position).finished = true;

                // update in progress
            } else if (destinationVersion != null && !destinationVersion.equals(currentVersion)
                    && speakerUpdates.get(position).progress != null && !speakerUpdates.get(position).finished) {
                Logger.debug(TAG, "speaker.getName() = " + speakerUpdates.get(position).speaker.getDisplayName()
                        + "destinationVersion = " + destinationVersion + " currentVersion = " + currentVersion);
                String strProgress = speakerUpdates.get(position).progress;
                int progress = Integer.parseInt(strProgress);

                holder.initializingText.setText(R.string.software_updating);
                holder.progressContainer.setVisibility(View.VISIBLE);

                holder.progressBar.setProgress(progress);
                holder.progressText.setText(strProgress);
                
                // At exactly 100 the row is finished. If that makes every row finished, the header
                // shows completion and the close button appears.
                if (progress == 100) {
                    speakerUpdates.get(position).finished = true;
                    holder.progressBar.setProgress(progress);
                    holder.initializingText.setText(R.string.update_completed);
                    holder.progressText.setText(strProgress);
                    
                    if (allUpdatesFinished()) {
                        updating = false;
                        updateText.setText(R.string.update_completed);
                        bottomButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            return convertView;
        }
    }
}
