/*
 * Shows a screen for choosing which speakers join a group led by the main speaker whose MAC
 * arrives in the intent, then asks the speaker layer to regroup or ungroup. initViews builds
 * candidateSpeakers in a fixed order: the unit's other members first, then standalone non-HTS
 * speakers, then HTS speakers. checkedStates is parallel to candidateSpeakers, and its leading
 * unitSpeakers.size() entries start checked. Done is enabled only while hasSelectionChanged
 * reports a difference from the current unit. A one-speaker unit first collects a name through a
 * rename dialog and a broadcast before applyGrouping runs; applyGrouping then shows a blocking
 * loading dialog, and grouping events from SpeakerDataNotifier close the screen.
 */
package com.samsung.roomspeaker.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.roomspeaker.activity.BaseFragmentActivity;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.OneButtonDialog;
import com.samsung.roomspeaker.speaker.widget.dialog.SpeakerRenameDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectActivity extends BaseFragmentActivity implements SpeakerDataListener {
    private static final String LOG_TAG = "GroupSelectActivity";

    /**
     * When true, the title and done button switch to edit-group wording.
     */
    public static final String IS_EDIT_MODE = "IsEditMode";
    public static final String GROUP_MAIN_SPK_MAC = "groupMainSpkMac";
    /**
     * Action received by groupNameReceiver; the chosen name travels in the GROUP_NAME extra.
     */
    public static final String ACTION_SET_GROUP_NAME = "setGroupName";
    public static final String GROUP_NAME = "groupName";

    private LinearLayout songInfoLayout;
    private TextView songInfoText;

    SpeakerGroup speakerUnit;
    /**
     * Index i holds the checked state of candidateSpeakers.get(i), so it is reallocated whenever
     * that list is rebuilt.
     */
    boolean[] checkedStates;
    SpeakerListAdapter speakerAdapter;
    /**
     * Unit members other than the main speaker; they occupy the first indices of
     * candidateSpeakers, so their count is how many leading rows start checked.
     */
    List<SpeakerInfo> unitSpeakers;
    List<SpeakerInfo> candidateSpeakers;
    SpeakerInfo mainSpeaker;
    ListView speakerListView;
    Button doneButton;
    Button cancelButton;
    String mainSpkMac;
    /**
     * Filled from preferences only when the unit holds a single speaker; otherwise it stays an
     * empty list.
     */
    List<GroupHistoryEntry> groupHistory;
    boolean editMode;
    private Dialog loadingDialog;


    private LinearLayout groupLayout;

    /**
     * Registered only after the rename dialog opens for a one-speaker unit. It unregisters itself
     * after grouping so a repeated broadcast cannot regroup, and the later unregister in onDestroy
     * then throws, which is caught there.
     */
    private BroadcastReceiver groupNameReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SET_GROUP_NAME.equals(intent.getAction())) {
                String groupName = intent.getStringExtra(GROUP_NAME);
                Logger.debug(LOG_TAG, "receive set group name");
                GroupSelectActivity.this.applyGrouping(groupName);
                GroupSelectActivity.this.unregisterReceiver(groupNameReceiver);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FeatureFlags.isEnabled()) {
            // A window feature must be requested before setContentView, so this runs first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_group_setting);
        mainSpkMac = getIntent().getStringExtra(GROUP_MAIN_SPK_MAC);
        editMode = getIntent().getBooleanExtra(IS_EDIT_MODE,false);
        initViews();
    }

    private void initViews(){
        if(editMode){
            ((TextView)findViewById(R.id.title)).setText(R.string.edit_group);
            ((TextView)findViewById(R.id.done_button)).setText(R.string.done);
        }
        // If no unit is found, the screen closes before any view is wired; onDestroy tolerates the
        // resulting null fields.
        SpeakerInfo curSpeaker = SpeakerList.getInstance().getSpeakerByMac(mainSpkMac);
        speakerUnit = SpeakerList.getInstance().getUnitBySpeaker(curSpeaker);
        if (speakerUnit == null) {
            finish();
            return;
        }
        speakerListView = (ListView) findViewById(R.id.speaker_list);
        songInfoLayout = (LinearLayout) findViewById(R.id.layout_song_info);
        songInfoText = (TextView) findViewById(R.id.text_song_info);
        mainSpeaker = speakerUnit.getMaster();
        NowPlaying nowPlaying = mainSpeaker.getNowPlaying();
        if (nowPlaying != null) nowPlaying.getPlayStatus();
        // The song row is hidden when there is no now-playing data or the song name is null or
        // empty; otherwise it shows "song - album".
        if(nowPlaying == null || nowPlaying.getSongName() == null || nowPlaying.getSongName().isEmpty()){
            songInfoLayout.setVisibility(View.GONE);
        }else{
            songInfoLayout.setVisibility(View.VISIBLE);
            songInfoText.setText(nowPlaying.getSongName() + " - " + nowPlaying.getAlbumName());
        }
        updateMainSpeakerIcon();
        candidateSpeakers = new ArrayList<>();
        unitSpeakers = new ArrayList<>();
        groupHistory = new ArrayList<>();
        for (SpeakerInfo spk : speakerUnit.getSpeakers()) {
            // The empty branch skips the main speaker, so it never appears as a selectable row.
            if (spk.isSameDevice(mainSpeaker)) {
            } else {
                candidateSpeakers.add(spk);
                unitSpeakers.add(spk);
            }
        }
        List<SpeakerInfo> standaloneSpeakers = SpeakerList.getInstance().getStandaloneSpeakers();
        List<SpeakerInfo> htsSpeakers = new ArrayList<SpeakerInfo>();
        // HTS speakers are held back and appended after all other standalone speakers, so they
        // always sort to the end of the list.
        for (SpeakerInfo speakerInfo : standaloneSpeakers) {
            if(speakerInfo.isSameDevice(mainSpeaker)){continue;}
            if (speakerInfo.getSpeakerType() == SpeakerType.HTS){
                htsSpeakers.add(speakerInfo);
            }else{
                candidateSpeakers.add(speakerInfo);
            }
        }
        for (SpeakerInfo speakerInfo : htsSpeakers) {
            candidateSpeakers.add(speakerInfo);
        }
        // Example: a unit of main plus A and B, with standalone C, D and HTS E, gives candidates
        // [A,B,C,D,E] and states [true,true,false,false,false].
        checkedStates = new boolean[candidateSpeakers.size()];
        for (int i = 0; i < unitSpeakers.size(); i++) {
            checkedStates[i] = true;
        }
        doneButton = (Button) findViewById(R.id.done_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        // Stays disabled until a toggle makes the selection differ from the unit's membership.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainSpeaker == null||!hasSelectionChanged()) {
                    finish();
                } else {
                    // In this mode, a notice must be acknowledged before the same grouping branch
                    // runs.
                    if(mainSpeaker.getModeType().isShowPopupGrouping()){
                        DialogFactory.newOneButtonDialog(GroupSelectActivity.this, getResources().getString(R.string.notice),
                                getResources().getString(R.string.device_mode_group_popup_text), R.string.ok, new OneButtonDialog.OneButtonListener() {
                                    @Override
                                    public void onAction() {
                                        // A unit containing only the main speaker means a new
                                        // group is being formed, so a name is collected first and
                                        // grouping waits for the broadcast.
                                        if (speakerUnit.getSpeakerCount() == 1) {
                                            new SpeakerRenameDialog(GroupSelectActivity.this, mainSpeaker,true).show();
                                            registerReceiver(groupNameReceiver, new IntentFilter(ACTION_SET_GROUP_NAME));
                                        } else {
                                            applyGrouping(null);
                                        }
                                    }
                                }).show();
                    }else{
                        // Same branch as in the popup callback, without the notice.
                        if (speakerUnit.getSpeakerCount() == 1) {
                            new SpeakerRenameDialog(GroupSelectActivity.this, mainSpeaker,true).show();
                            registerReceiver(groupNameReceiver, new IntentFilter(ACTION_SET_GROUP_NAME));
                        } else {
                            applyGrouping(null);
                        }
                    }

                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter shares the candidateSpeakers list object, which refreshSpeakerList refills
        // in place. getView inflates its own row layout, so rows do not come from the resource
        // argument.
        speakerAdapter = new SpeakerListAdapter(GroupSelectActivity.this,
                R.id.speaker_name,
                candidateSpeakers);
        if (speakerListView != null) {
            speakerListView.setAdapter(speakerAdapter);
        }
        CheckBox selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_check_box);
        // Initial state: checked only when every candidate is checked. With zero candidates the
        // loop never clears the flag, so the box starts checked.
        updateSelectAllCheckBox(false);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the box's new state to every row and redraws. Rebinding rows fires their
                // change listeners, which write the same values back.
                for (int i = 0; i < checkedStates.length; i++) {
                    checkedStates[i] = ((CheckBox) v).isChecked();
                }
                speakerAdapter.notifyDataSetChanged();
                if (mainSpeaker != null&&hasSelectionChanged()) {
                    doneButton.setEnabled(true);
                }else{
                    doneButton.setEnabled(false);
                }
            }
        });
        // Earlier history is read only for a single-speaker unit.
        if (speakerUnit.getSpeakerCount() == 1) {
            groupHistory = loadGroupHistory(this, "GroupHistory");
        }
        // Sets the height now; onConfigurationChanged repeats this on rotation.
        int orientation = getResources().getConfiguration().orientation;
        updateLayoutHeight(orientation);
    }

    /**
     * Returns true when no VVIP masters are known. Otherwise it returns true only if
     * findVvipMasterInList finds one among the main speaker plus the checked candidates, and false
     * in every other case.
     */
    boolean canGroup() {
        if (SpeakerList.getInstance().getVvipMasters() == null||SpeakerList.getInstance().getVvipMasters().size()==0) {
            return true;
        } else {
            List<SpeakerInfo> checkedSpeakers = new ArrayList<SpeakerInfo>();
            checkedSpeakers.add(mainSpeaker);
            for (int i = 0; i < candidateSpeakers.size(); i++) {
                if (checkedStates[i]) {
                    checkedSpeakers.add(candidateSpeakers.get(i));
                }
            }
            SpeakerInfo masterVvip = SpeakerList.getInstance().findVvipMasterInList(checkedSpeakers);
            if (masterVvip != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the main speaker plus the checked candidates with the unit's speakers. A size
     * difference means changed; at equal size, any checked speaker not in the unit means changed.
     * Example: unit {M,A,B} with only A checked gives 2 versus 3, so true; with A and B checked it
     * gives 3 versus 3 with all members contained, so false.
     */
    private boolean hasSelectionChanged() {
        List<SpeakerInfo> checkedSpeakers = new ArrayList<SpeakerInfo>();
        checkedSpeakers.add(mainSpeaker);
        for (int i = 0; i < candidateSpeakers.size(); i++) {
            if (checkedStates[i]) {
                checkedSpeakers.add(candidateSpeakers.get(i));
            }
        }
        List<SpeakerInfo> speakers = speakerUnit.getSpeakers();
        if (checkedSpeakers.size() == speakers.size()) {
            for (SpeakerInfo checkedInfo : checkedSpeakers) {
                if (!speakers.contains(checkedInfo)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Builds the selection and a parallel history list of device ID and display name, with the
     * main speaker first. More than the main speaker selected means regroup with the optional
     * name, overwrite the saved history and block with the loading dialog. Only the main speaker
     * left means ungroup the whole unit.
     */
    private void applyGrouping(String groupName) {
        if (candidateSpeakers != null) {
            List<SpeakerInfo> checkedSpeakers = new ArrayList<SpeakerInfo>();
            checkedSpeakers.add(mainSpeaker);
            List<GroupHistoryEntry> checkedGroupHistory = new ArrayList<GroupHistoryEntry>();
            GroupHistoryEntry entry = new GroupHistoryEntry();
            entry.setMac(mainSpeaker.getDeviceId());
            entry.setName(mainSpeaker.getDisplayName());
            checkedGroupHistory.add(entry);
            for (int i = 0; i < candidateSpeakers.size(); i++) {
                if (checkedStates[i]) {
                    checkedSpeakers.add(candidateSpeakers.get(i));
                    entry = new GroupHistoryEntry();
                    entry.setMac(candidateSpeakers.get(i).getDeviceId());
                    entry.setName(candidateSpeakers.get(i).getDisplayName());
                    checkedGroupHistory.add(entry);
                }
            }
            if (checkedSpeakers.size() > 1) {
                Logger.debug(LOG_TAG, "current unit size = " + speakerUnit.getSpeakerCount()
                        + ", " + "checked speaker size = " + checkedSpeakers.size());
                SpeakerGroupManager.groupSpeakers(checkedSpeakers, speakerUnit,groupName);
                saveGroupHistory(this, "GroupHistory", checkedGroupHistory);
                showLoadingDialog();
                Logger.debug(LOG_TAG, "show dialog");
            } else {
                // The loading dialog appears here only when the unit reports at least one speaker.
                if(speakerUnit.getSpeakerCount()>0)
                {Logger.debug(LOG_TAG, "show dialog");
                showLoadingDialog();
                }
                Logger.debug(LOG_TAG, "ungroupUnit()");
                SpeakerGroupManager.ungroupAll(speakerUnit);
            }
        }
    }

    /**
     * The select-all box is checked only when no entry is false. The argument is only stored as
     * the box's tag. setChecked here fires no click listener, so it does not re-apply the state to
     * every row.
     */
    private void updateSelectAllCheckBox(boolean immediateReset) {
        CheckBox selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_check_box);
        boolean flag = true;
        for (boolean state : checkedStates) {
            if (!state) {
                flag = false;
                break;
            }
        }
        selectAllCheckBox.setTag(Boolean.valueOf(immediateReset));
        selectAllCheckBox.setChecked(flag);
    }

    /**
     * Rows read candidateSpeakers and checkedStates directly rather than the adapter's items.
     */
    class SpeakerListAdapter extends ArrayAdapter<SpeakerInfo> {
        public SpeakerListAdapter(Context context, int resource, List<SpeakerInfo> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View rowLayout;
            final CheckBox checkBox;
            if (convertView == null) {
                rowLayout = View.inflate(getContext(), R.layout.dialog_list_item_layout, null);
            } else {
                rowLayout = convertView;
            }
            final SpeakerInfo speaker = candidateSpeakers.get(position);
            checkBox = (CheckBox) rowLayout.findViewById(R.id.speaker_select_checkbox);
            // A new listener is set on every bind so the captured position matches the row, even
            // when the view is recycled. The length check skips writes when the array has been
            // rebuilt shorter than the stale position.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (position < checkedStates.length) {
                        checkedStates[position] = isChecked;
                        updateSelectAllCheckBox(false);
                        if (mainSpeaker != null&&hasSelectionChanged()) {
                            doneButton.setEnabled(true);
                        } else {
                            doneButton.setEnabled(false);
                        }
                    }
                }
            });
            // Runs after the listener is attached, so a recycled box whose state differs fires the
            // listener with the stored value. That write is harmless, and it refreshes select-all
            // and Done.
            checkBox.setChecked(checkedStates[position]);
            TextView speakerName = (TextView) rowLayout.findViewById(R.id.speaker_name);
            speakerName.setText(speaker.getDisplayName());
            speakerName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name toggles the box, which goes through the same change
                    // listener.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            return rowLayout;
        }
    }

    // Make Loading Dialog
    private void showLoadingDialog() {
        Logger.debug(LOG_TAG, "makeLoadingDialog");
        loadingDialog = new Dialog(this);
        // The dialog is non-cancelable, so it stays up until onDestroy dismisses it after a
        // grouping event finishes the screen.
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
        loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadingDialog.setContentView(R.layout.loading_dialog_layout);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Picks one icon per group of speaker types; any type not listed leaves the image as it was.
     */
    private void updateMainSpeakerIcon() {
        if (mainSpeaker != null){
            TextView speakerName = (TextView) findViewById(R.id.main_speaker_name);
            speakerName.setText(mainSpeaker.getDisplayName());
            View imageView = findViewById(R.id.speaker_img);
            if (SpeakerType.R1.equals(mainSpeaker.getSpeakerType())
                || SpeakerType.R3.equals(mainSpeaker.getSpeakerType())
                || SpeakerType.R5.equals(mainSpeaker.getSpeakerType())) {
            imageView.setBackgroundResource(R.drawable.speaker_list_ic_r3);
        } else if (SpeakerType.AMB_MOVABLE.equals(mainSpeaker.getSpeakerType())
                || SpeakerType.AMB_SOLO.equals(mainSpeaker.getSpeakerType())) {
            imageView.setBackgroundResource(R.drawable.speaker_list_ic_r7);
        } else if (SpeakerType.M3.equals(mainSpeaker.getSpeakerType())
                || SpeakerType.M5.equals(mainSpeaker.getSpeakerType())
                || SpeakerType.M7.equals(mainSpeaker.getSpeakerType())) {
            imageView.setBackgroundResource(R.drawable.speaker_list_ic_m7);
        } else if (SpeakerType.LINK_MATE.equals(mainSpeaker.getSpeakerType())) {
            imageView.setBackgroundResource(R.drawable.speaker_list_ic_linkmate);
            } else if (SpeakerType.SOUND_BAR.equals(mainSpeaker.getSpeakerType())) {
                imageView.setBackgroundResource(R.drawable.speaker_list_ic_soundbar);
            }
        }
    }

    /**
     * Uses the same visibility rule as initViews, re-run when the main speaker's playback data
     * changes.
     */
    private void updateSongInfo() {
        NowPlaying nowPlaying = mainSpeaker.getNowPlaying();
        if(nowPlaying == null || nowPlaying.getSongName() == null || nowPlaying.getSongName().isEmpty()){
            songInfoLayout.setVisibility(View.GONE);
        }else{
            songInfoLayout.setVisibility(View.VISIBLE);
            songInfoText.setText(nowPlaying.getSongName() + " - " + nowPlaying.getAlbumName());
        }
    }

    /**
     * Rebuilds candidateSpeakers in place in the same order as initViews. checkedStates is reset
     * so only current unit members are checked, which drops any unsaved toggles. Here the local
     * checkedSpeakers collects HTS speakers to append last.
     */
    private void refreshSpeakerList() {
        candidateSpeakers.clear();
        List<SpeakerInfo> checkedSpeakers = new ArrayList<SpeakerInfo>();
        unitSpeakers = new ArrayList<SpeakerInfo>();
        for (SpeakerInfo spk : speakerUnit.getSpeakers()) {
            if (spk.isSameDevice(mainSpeaker)) {
            } else {
                candidateSpeakers.add(spk);
                unitSpeakers.add(spk);
            }
        }
        List<SpeakerInfo> standaloneSpeakers = SpeakerList.getInstance().getStandaloneSpeakers();
        for (SpeakerInfo spk : standaloneSpeakers) {
            if(spk.isSameDevice(mainSpeaker)){continue;}
            if (spk.getSpeakerType() == SpeakerType.HTS){
                checkedSpeakers.add(spk);
            }else{
                candidateSpeakers.add(spk);
            }
        }
        for (SpeakerInfo spk : checkedSpeakers) {
            candidateSpeakers.add(spk);
        }
        // With nothing left to select, the screen closes.
        if(candidateSpeakers==null||candidateSpeakers.size()==0){
            finish();
            return;
        }
        checkedStates = new boolean[candidateSpeakers.size()];
        for (int i = 0; i < unitSpeakers.size(); i++) {
            checkedStates[i] = true;
        }
    }

    /**
     * Gson serializes this class by its mac and name fields for the saved history.
     */
    public class GroupHistoryEntry {
        String mac;
        String name;

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The Throwable makes the log record the call stack that closed the screen.
        Logger.debug(LOG_TAG, "finish()", new Throwable());
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo changedSpeaker, SpeakerDataType type) {
        // Events without a speaker are ignored.
        if (changedSpeaker == null) {
            return;
        }
        switch (type) {
            case CHANGE_SPEAKER_LIST_ADD:
                refreshSpeakerList();
                speakerAdapter.notifyDataSetChanged();
                break;
            case CHANGE_SPEAKER_LIST_REMOVE:
                // Removal of the main speaker closes the screen, but the list is still rebuilt
                // afterwards in this call.
                if (changedSpeaker.getDeviceId() != null && changedSpeaker.getDeviceId().equals(mainSpkMac)) {
                    finish();
                }
                refreshSpeakerList();
                speakerAdapter.notifyDataSetChanged();
                break;
            case CHANGE_MUSIC_STATUS:
            case CHANGE_MUSIC_INFO:
            case CHANGE_PLAY_STATUS:
                if(changedSpeaker.isSameDevice(mainSpeaker)){
                    updateMainSpeakerIcon();
                    updateSongInfo();
                }
                break;
            case CHANGE_NAME:
                if(changedSpeaker.isSameDevice(mainSpeaker)){
                    updateMainSpeakerIcon();
                }
                break;
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                refreshSpeakerList();
                speakerAdapter.notifyDataSetChanged();
                break;
            case CHANGE_MODE:
                if(changedSpeaker.isSameDevice(mainSpeaker)){
                    // A main speaker entering single mode cannot lead a group, so the screen
                    // closes.
                    if(changedSpeaker.getModeType().isSingleMode()) {
                        finish();
                    }else{
                        updateMainSpeakerIcon();
                    }
                }else{
                    refreshSpeakerList();
                    speakerAdapter.notifyDataSetChanged();
                }
                break;
            case SURROUND_STARTED:
            // Any of these grouping or surround events ends the screen; this is how it closes
            // after applyGrouping.
            case GROUPING_COMPLETED:
            case GROUPING_FAIL_COMPLETED:
            case GROUPING_STARTED:
            case GROUPING_SUBSPK_NG:
                finish();
                break;
            case UNGROUP_SPEAKER:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on each resume and removed only in onDestroy.
        SpeakerDataNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpeakerDataNotifier.getInstance().removeListener(this);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        try {
            // Throws IllegalArgumentException when the receiver was never registered or has
            // already unregistered itself.
            unregisterReceiver(groupNameReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered.
        }
        if(mainSpeaker!=null){
            mainSpeaker = null;
        }
        if(speakerUnit!=null){
            speakerUnit = null;
        }
        if(checkedStates!=null){
            checkedStates = null;
        }
        if(candidateSpeakers!=null){
            candidateSpeakers.clear();
            candidateSpeakers = null;
        }
        if(unitSpeakers!=null){
            unitSpeakers.clear();
            unitSpeakers = null;
        }
        if(speakerAdapter!=null){
            speakerAdapter = null;
        }
        if(speakerListView!=null){
            speakerListView = null;
        }
    }

    /**
     * Stores the list as one JSON string under prefKey in a private preferences file. commit
     * writes synchronously and replaces any earlier value.
     */
    public static void saveGroupHistory(Context context, String prefKey, List<GroupHistoryEntry> list) {
        SharedPreferences prefs = context.getSharedPreferences("com.samsung.RoomSpeakerApplicationSharePrefConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String jsonFavorites = new Gson().toJson(list);
        editor.putString(prefKey, jsonFavorites);
        editor.commit();
    }

    /**
     * Returns an empty list when the key is absent; otherwise it parses the JSON. The TypeToken
     * supplies the generic element type that Gson needs.
     */
    public static List<GroupHistoryEntry> loadGroupHistory(Context context, String prefKey) {
        SharedPreferences prefs = context.getSharedPreferences("com.samsung.RoomSpeakerApplicationSharePrefConfig", Context.MODE_PRIVATE);
        List<GroupHistoryEntry> list = new ArrayList<GroupHistoryEntry>();
        Gson gson = new Gson();
        String jsonFavorites = prefs.getString(prefKey, null);
        if (jsonFavorites != null) {
            list = gson.fromJson(jsonFavorites, new TypeToken<List<GroupHistoryEntry>>(){}.getType());
        }
        return list;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        updateLayoutHeight(orientation);
    }

    /**
     * Acts only under the feature flag, and requires layout_group's layout params to be
     * FrameLayout params. Landscape uses the display height minus a dimension; portrait uses a
     * fixed dimension. Example: a 1600 px tall display with 64 px for the subtracted dimension
     * gives 1536, since getDimension returns pixels and the cast truncates.
     */
    private void updateLayoutHeight(int orientation){
        if(FeatureFlags.isEnabled()){
            groupLayout = (LinearLayout)findViewById(R.id.layout_group);
            FrameLayout.LayoutParams groupHeight = (FrameLayout.LayoutParams)groupLayout.getLayoutParams();

            Display display = getWindowManager().getDefaultDisplay();
            Point currentSize = new Point();
            display.getSize(currentSize);

            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                groupHeight.height = (int)(currentSize.y - getResources().getDimension(R.dimen.tablet_dimen_32dp));
                Logger.debug(LOG_TAG, "LANDSCAPE height = " + groupHeight.height);
            }
            else{
                groupHeight.height = (int)getResources().getDimension(R.dimen.tablet_dimen_768dp);
                Logger.debug(LOG_TAG, "PORTRAIT height = " + groupHeight.height);
            }
            groupLayout.setLayoutParams(groupHeight);
        }
    }
}
