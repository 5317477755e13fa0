/*
 * Runs a manual firmware update check for speakers of VersionType.NEW_TYPE. When the view is
 * built, it sends a start command to each such speaker and starts a 90-second timer thread that
 * posts progress ticks to the main thread. ManualSpeakerUpgrade replies add or refresh one
 * UpdateEntry per device id and reveal the list, and SpeakerUpgradeStatus replies set per-speaker
 * percentages. The adapter marks entries done when versions match or progress reaches 100. If the
 * timer ends with no entries, or with unfinished ones while nothing is updating, the no-updates
 * view appears; failures show a dialog that leaves the screen.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;

public class CheckingSpeakerUpdatesFragment extends Fragment implements SettingsActivity.BackStackListener, UicListener {
    public static final String TAG = "CheckingSpeakerUpdatesFragment";
    private View rootView;
    private FragmentManager fragmentManager;
    private SpeakerList speakerManager;
    /**
     * Entries in arrival order, one per device id, holding only NEW_TYPE speakers. The timer's
     * final check reads this list on the main thread once 90 seconds have passed.
     */
    private ArrayList<UpdateEntry> updateItems;
    /**
     * Per-speaker update state. updateUrl holds the display version from replies and serves as a
     * fallback label in getView. progress is a percent string, where "0" means no status report
     * has been applied yet. equals compares device ids.
     */
    private class UpdateEntry {
        /**
         * Set to true by the adapter while drawing, once the versions match or progress reaches
         * 100; allUpdatesDone reads it.
         */
        public boolean isDone = false;
        public String installedVersion;
        public String latestVersion;
        public final SpeakerInfo speaker;
        public String updateUrl;
        public String progress;

        UpdateEntry(SpeakerInfo speaker, String modelCode, String curVersion, String newVersion, String progress) {
            this.installedVersion = curVersion;
            this.latestVersion = newVersion;
            this.speaker = speaker;
            this.updateUrl = modelCode;
            this.progress = progress;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o)
                return true;
            if(o == null || getClass() != o.getClass())
                return false;
            UpdateEntry that = (UpdateEntry)o;
            return !(speaker != null ? !speaker.getDeviceId().equals(that.speaker.getDeviceId()) : that.speaker != null);
        }

        @Override
        public int hashCode() {
            return (speaker != null ? speaker.hashCode() : 0);
        }
    }
    private View updateLayout;
    private ListView updateList;
    private CustomizedTextView noUpdatesText;
    private View progressLayout;
    private ProgressBar progressBar;
    private CustomizedTextView progressText ;
    private CustomizedTextView updateText;
    private UpdateAdapter adapter;
    /**
     * Set to true by a status report and back to false by a ManualSpeakerUpgrade reply. While
     * true, the timer's final check does not switch to the no-updates view.
     */
    private boolean isUpdating;
    private BaseDialog updateDialog ;
    private Handler handler;
    /**
     * Set once the stop dialog is confirmed; after that, ManualSpeakerUpgrade replies are ignored.
     */
    private boolean isStopped;
    private Thread timerThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.settings_checking_speaker_updates_fragment, container, false);
        // The UIC listener is added when the view is built and removed only in onDestroy, so
        // replies are handled while paused too.
        MultiRoomUtil.getRemoteController().addUicListener(this);
        TextView tv = (TextView)rootView.findViewById(R.id.setting_title_text);
        tv.setText(R.string.update_now);
        rootView.findViewById(R.id.actionbar_speaker_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentManager.popBackStack();
            }
        });

        // get the views
        isUpdating = false;
        isStopped = false;
        progressBar = (ProgressBar)rootView.findViewById(R.id.speaker_update_progress_bar);
        progressText = (CustomizedTextView)rootView.findViewById(R.id.text_progress);
        noUpdatesText = (CustomizedTextView)rootView.findViewById(R.id.text_no_updates);
        progressLayout = rootView.findViewById(R.id.progress_layout_parent);
        updateLayout = rootView.findViewById(R.id.layout_update_parent);
        updateList = (ListView)rootView.findViewById(R.id.setting_software_update_speakers_list);
        updateList.setDivider(null);
        updateList.setDividerHeight(0);
        updateText = (CustomizedTextView)rootView.findViewById(R.id.update_text);
        handler = new Handler();
        adapter = new UpdateAdapter();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The timer runs for 90 seconds, posting one tick every 200 ms.
                long endTime = System.currentTimeMillis() + 90 * 1000;

                while (endTime > System.currentTimeMillis()) {
                    final long diffTime = endTime - System.currentTimeMillis();
                    // Progress is the elapsed share of 90 seconds as a percent. With 45 000 ms
                    // left, (90 − 45) / 90 × 100 = 50. Just before the end it is near 99; the int
                    // cast truncates, so it never reaches 100 here.
                    final int progress = (int)((90.0F - diffTime / 1000.0F) / 90.0F * 100.0F);
                    // The tick is posted to the main-thread handler so the progress views are
                    // changed on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setProgress(progress);
                        }
                    });
                    try {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e) {
                        // An interrupt ends the timer thread.
                        e.printStackTrace();
                        // An interrupt from onDestroy ends the loop without posting the final
                        // check.
                        return;
                    }
                }
                // time is up while updates are not done or none arrived, and none is running
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // allUpdatesDone is true for an empty list, so emptiness is tested
                        // separately. For example, two entries with one still pending and no
                        // status report since the last reply leads to the no-updates view.
                        if ((updateItems.isEmpty() || !allUpdatesDone()) && !isUpdating) {
                            showNoUpdates();
                        }
                    }
                });
            }
        });
        timerThread = t;
        t.start();

        // The list is created after the timer starts, but the timer only reads it in the final
        // post 90 seconds later.
        updateItems = new ArrayList<UpdateEntry>();
        speakerManager = SpeakerList.getInstance();
        if (speakerManager.getSpeakerCount() > 0) {
            // The start command goes only to speakers in the NEW_TYPE group; their replies arrive
            // through onMessage.
            for (SpeakerInfo speakerInfo : SpeakerList.getInstance().getSpeakersByGroup(VersionType.NEW_TYPE)) {
                RemoteCommands.sendCommand(speakerInfo.getIpAddress(),
                    "UIC?cmd=<name>SetManualSpeakerUpgrade</name><p type=\"str\" name=\"event\" val=\"start\"/>");
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showUpdateList() {
        // The list replaces the progress view only once at least one entry exists; the adapter is
        // set again on each call.
        if (updateItems != null && updateItems.size() > 0) {
            progressLayout.setVisibility(View.GONE);
            updateLayout.setVisibility(View.VISIBLE);
            updateList.setAdapter(adapter);
        }
    }

    private void showNoUpdates() {
        progressLayout.setVisibility(View.GONE);
        updateLayout.setVisibility(View.GONE);
        noUpdatesText.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the value and text of the overall progress bar; the null check covers calls before the
     * views are found.
     */
    private void setProgress(final int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressText.setText(String.valueOf(progress));
        }
    }

    /**
     * Checks if is all updates done or not.
     *
     * @return true - if all updates done
     * @return false - if any update is still in progress
     */
    public boolean allUpdatesDone() {
        // A null or empty list counts as done, so callers that care about emptiness must check it
        // themselves, as the timer does.
        if (updateItems != null && !updateItems.isEmpty()) {
            for (UpdateEntry entry : updateItems) {
                if (!entry.isDone) {
                    return false;
                }
            }
            return true;
        }
        else
            return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting the thread and clearing pending posts keeps later ticks and the final check
        // from touching views after destroy.
        if (timerThread != null) {
            timerThread.interrupt();
            handler.removeCallbacksAndMessages(null);
        }
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    @Override
    public void onBackStackUpdate(FragmentManager fragmentManager) {
        this.fragmentManager.popBackStack();
    }

    @Override
    public void onMessage(UicPage mUI) {
        if (MessageNames.matchesName(mUI, "ManualSpeakerUpgrade")) {
            // Once the stop is confirmed, further upgrade replies are dropped.
            if (isStopped) {
                return;
            }
            if (RemoteProtocol.isOkResult(mUI)) {
                for (SpeakerInfo info : speakerManager.getAllSpeakers()) {
                    if (info.getIpAddress().equalsIgnoreCase(mUI.getSpeakerIp())) {
                        //get from the current updateItems if exists
                        UpdateEntry entry = new UpdateEntry(info, info.getDisplayVersion(), info.getSoftwareVersion(), info.getSoftwareVersion(), "0");
                        int index = updateItems.indexOf(entry);
                        if (index != -1) {
                            entry = updateItems.get(index);
                            // Updating the stored entry in place keeps its progress and isDone
                            // values.
                            entry.installedVersion = mUI.getCurrentVersion();
                            entry.latestVersion = mUI.getDestinationVersion();
                            entry.updateUrl = mUI.getDisplayVersion();
                            updateItems.set(index, entry);
                        }
                        //update to the list
                        else {
                            entry.installedVersion = mUI.getCurrentVersion();
                            entry.latestVersion = mUI.getDestinationVersion();
                            entry.updateUrl = mUI.getDisplayVersion();
                            // A speaker whose version type is not NEW_TYPE replied but is not
                            // added to the list.
                            if (VersionType.NEW_TYPE == entry.speaker.getVersionType()) {
                                updateItems.add(entry);
                            }
                        }
                        // A reply to the start command, where the speaker's title is null and the
                        // current version equals the destination version (for example "1.0" and
                        // "1.0"), shows the failed dialog and stops here. The entry change made
                        // above stays in the list.
                        if (mUI.getUpgradeEvent() != null && mUI.getUpgradeEvent().equals(CheckingSpeakerUpdatesActivity.startCommand)
                            && info.title == null && entry.installedVersion.equals(entry.latestVersion)) {
                            showFailedDialog();
                            return;
                        }
                        // The list is revealed on the first entry and refreshed on later ones.
                        if (updateItems.size() >= 1) {
                            showUpdateList();
                        }
                        // A fresh reply clears the updating flag, so the timer may still show
                        // no-updates if entries remain unfinished.
                        isUpdating = false;
                        adapter.notifyDataSetChanged();
                        if (allUpdatesDone()) {
                            updateText.setText(R.string.update_completed);
                        }
                    }
                }
            }
            else {
                showFailedDialog();
            }
        }
        else if (MessageNames.matchesName(mUI, "SpeakerUpgradeStatus")) {
            if (RemoteProtocol.isOkResult(mUI)) {
                for (SpeakerInfo info : speakerManager.getAllSpeakers()) {
                    if (info.getIpAddress().equalsIgnoreCase(mUI.getSpeakerIp())) {
                        UpdateEntry entry = new UpdateEntry(info, info.getDisplayVersion(), info.getSoftwareVersion(), info.getSoftwareVersion(), "0");
                        // Status for a speaker that has no entry yet is dropped.
                        int index = updateItems.indexOf(entry);
                        if (index != -1) {
                            entry = updateItems.get(index);
                            entry.progress = mUI.getPercentStatus();
                            updateItems.set(index, entry);
                            // Marks an update as running, which keeps the timer's final check from
                            // showing the no-updates view.
                            isUpdating = true;
                            adapter.notifyDataSetChanged();
                            updateText.setText(R.string.bhub_updating);
                        }
                    }
                }
            }
        }
        else if (MessageNames.matchesName(mUI, "ManualSpeakerUpgradeErrorEvent")) {
            // same current and new version: nothing to update
            if ((mUI.getCurrentVersion() != null && mUI.getDestinationVersion() != null)
                    && mUI.getCurrentVersion().equals(mUI.getDestinationVersion())) {
                showNoUpdates();
            } else {
                // Missing or differing versions in the error event count as a failure.
                showFailedDialog();
            }
        }
    }

    /**
     * Shows the update-stopped dialog; on confirm sends the stop command to the speakers and leaves.
     */
    public void showStopDialog() {
        DialogFactory.newOneButtonDialog(getContext(), getResources().getString(R.string.update_now),
            getResources().getString(R.string.update_stopped), R.string.ok, new OneButtonDialog.OneButtonListener() {
                @Override public void onAction() {
                    // The flag is set before the stop commands go out, so replies still in flight
                    // are ignored. The stop command is sent to the unit speakers of the NEW_TYPE
                    // group.
                    isStopped = true;
                    for (SpeakerInfo speakerInfo : SpeakerList.getInstance().getUnitSpeakersByGroup(VersionType.NEW_TYPE)) {
                        RemoteCommands.sendCommand(speakerInfo.getIpAddress(),
                            "UIC?cmd=<name>SetManualSpeakerUpgrade</name><p type=\"str\" name=\"event\" val=\"stop\"/>");
                    }
                    fragmentManager.popBackStack();
                }
            }).show();
    }

    public void showFailedDialog() {
        // At most one failed dialog is shown at a time; further failures while it is visible are
        // absorbed.
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = DialogFactory.newOneButtonDialog(getContext(), getResources()
                .getString(R.string.update_now), getResources().getString(R.string.update_failed),
                R.string.ok,new OneButtonDialog.OneButtonListener() {
                @Override public void onAction() {
                    // Confirming the failure pops this screen off the back stack.
                    fragmentManager.popBackStack();
                }
            });
            updateDialog.show();
        }
    }

    private class UpdateRowHolder {
        protected View rowView;
        protected TextView nameText;
        protected TextView latestVersionText;
        protected ProgressBar progressBar;
        protected TextView progressPercentText;
        protected TextView statusText;
        protected View progressContainer;
    }

    private class UpdateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return updateItems.size();
        }

        @Override
        public Object getItem(int position) {
            return updateItems != null && !updateItems.isEmpty() ? updateItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated and the holder built only for new rows; recycled rows reuse their
            // tagged holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.speaker_manual_update_progress_row, null);

                UpdateRowHolder holder = new UpdateRowHolder();
                holder.nameText = (TextView)convertView.findViewById(R.id.text_speaker_name);

                holder.latestVersionText = (TextView)convertView.findViewById(R.id.text_new_version);

                holder.progressBar = (ProgressBar)convertView.findViewById(R.id.speaker_update_progress_bar);
                holder.progressPercentText = (TextView)convertView.findViewById(R.id.text_progress);
                holder.statusText = (TextView)convertView.findViewById(R.id.text_initializing);
                holder.progressContainer = convertView.findViewById(R.id.progress_bar_with_text);
                holder.rowView = convertView.findViewById(R.id.fake_view);
                convertView.setTag(holder);
            }
            UpdateRowHolder holder = (UpdateRowHolder)convertView.getTag();
            String swVersion = updateItems.get(position).latestVersion;
            String installedVersion = updateItems.get(position).installedVersion;
            String speakerName = updateItems.get(position).speaker.getDisplayName();
            // When a version is missing, the trimmed display version stored in updateUrl is used
            // in its place.
            if (updateItems.get(position).updateUrl != null) {
                // fall back to the model code when a version is missing
                if (swVersion == null) {
                    swVersion = updateItems.get(position).updateUrl.trim();
                }
                if (installedVersion == null) {
                    installedVersion = updateItems.get(position).updateUrl.trim();
                }
            }
            holder.latestVersionText.setText(getString(R.string.latest_version, swVersion));
            if (speakerName != null) {
                holder.nameText.setText(speakerName.trim());
            }
            // To allow horizontal scrolling
            holder.nameText.setSelected(true);

            String progress;
            // Already up to date
            if (swVersion != null && swVersion.equals(installedVersion)) {
                holder.statusText.setText(R.string.menu_tree_missing_129);
                holder.statusText.setTextColor(getResources().getColor(R.color.color_606060));
                holder.progressContainer.setVisibility(View.GONE);
                holder.rowView.setVisibility(View.VISIBLE);
                // isDone is set here, during drawing, and that is what allUpdatesDone later reads.
                updateItems.get(position).isDone = true;
            }
            try {
                progress = updateItems.get(position).progress;
                // "0" means no status report yet, so the bar is left unchanged. A non-numeric
                // string jumps to the catch.
                if (!"0".equals(progress)) {
                    int progressValue = Integer.parseInt(progress);
                    holder.progressBar.setProgress(progressValue);
                    holder.statusText.setText(R.string.software_updating);
                    holder.progressPercentText.setText(progress);
                    // At 100 the entry is marked done and the status reads "completed", replacing
                    // the "updating" text set just above.
                    if (progressValue == 100) {
                        updateItems.get(position).isDone = true;
                        holder.progressBar.setProgress(progressValue);
                        holder.statusText.setText(R.string.update_completed);
                        holder.progressPercentText.setText(progress);
                    }
                }
                //show update complete
                if (allUpdatesDone()) {
                    updateText.setText(R.string.update_completed);
                }
            }
            catch (NumberFormatException e) {
                // Unparseable progress leaves the row as last drawn and skips the header check.
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
