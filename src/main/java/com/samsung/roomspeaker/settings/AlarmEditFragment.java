/*
 * Builds the screen for creating or editing a speaker alarm from arguments that carry the speaker
 * IP, a per-speaker alarm index map and, when editing, the alarm itself. onCreateView resolves the
 * target speaker, replacing an AMB_MOVABLE speaker with another one, and shows source buttons by
 * speaker version. It then hands the form to AlarmEditView, which reports progress and closing
 * back through AlarmEditListener. Source, station and duration pickers return their results
 * through onActivityResult into the editor, and for NEW_TYPE speakers an AlarmSoundList reply
 * supplies a default sound. Save writes the alarm at mSelectedIndex and, when an edited alarm
 * moved to another speaker or slot, sends DelAlarm for the old one. The editor and the UIC
 * listener are registered only between onResume and onPause.
 */
package com.samsung.roomspeaker.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.commands.LocaleCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.TitledValue;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dialog.MessageDialog;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.settings.alarm.AlarmEditView;
import com.samsung.roomspeaker.settings.model.SoundData;
import com.samsung.roomspeaker.settings.model.StationData;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Create / edit Alarm fragment
 * 
 * mSpeakerIndexes - alarm index for each speaker ip,
 * passed in Bundle indexes
 */
public class AlarmEditFragment extends Fragment implements SettingsActivity.BackStackListener, UicListener {
    /**
     * Callbacks the editor uses to show or hide this fragment's progress layout and to close the
     * screen by popping the back stack.
     */
    public interface AlarmEditListener {
        void onShowProgress();
        void onClose();
        void onHideProgress();
    }

    public static final String ALARM_EDIT_TAG = "AlarmEditFragment";

    /**
     * Request codes dispatched in onActivityResult; REQUEST_SOURCE_SELECT carries station or sound
     * results and REQUEST_DURATION carries the duration activity's result.
     */
    public static final int REQUEST_SOURCE_SELECT = 0;
    public static final int REQUEST_STATION_SELECT = 1;
    public static final int REQUEST_MUSIC_SELECT = 2;
    public static final int REQUEST_DURATION = 3;
    public static final int REQUEST_SPEAKER_SELECT = 4;

    // dialog to be shown when error occurs
    private BaseDialog mErrorDialog;
    private View mRootView;
    // speaker index which we're editing
    private int mSelectedIndex = -1;
    // speaker ip which we're editing
    private String mSpeakerIp;
    // progress layout of Fragment with UIC progress bar & message
    private View mProgressLayout;
    // save button
    private Button mSaveButton;
    // current alarm object to be edited if is not null
    private UicEntry mAlarm = null;
    /**
     * Cached in onCreate and used by the back handlers, the editor's onClose and onBackStackUpdate
     * to pop this screen.
     */
    private FragmentManager mFragmentManager;
    // alarm edit helper methods
    AlarmEditView mEditor;
    // alarm index for each speaker ip, -1 if an alarm can't be added
    private HashMap<String, Integer> mSpeakerIndexes;
    // in case when we're editing existing alarm we need to store index & ip of
    // that alarm
    private int mEditIndex = -1;
    /**
     * Empty means a new alarm; save only considers deleting an old entry when this is non-empty,
     * so it is set together with mEditIndex.
     */
    private String mEditSpeakerIp ="";

    /**
     * Caches the FragmentManager before onCreateView, whose click handlers and early exits rely on
     * it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mRootView = inflater.inflate(R.layout.settings_create_alarm, container, false);

        // Title starts as the add text and is switched to the edit text further down when an edit
        // index is passed.
        TextView title = ((TextView) mRootView.findViewById(R.id.setting_title_text));
        title.setText(R.string.add_alarm);
        View back = mRootView.findViewById(R.id.actionbar_speaker_layout);
        // go back on click
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mFragmentManager.popBackStack();
            }
        });
        // grap progress layout
        mProgressLayout = mRootView.findViewById(R.id.settings_create_alarm_progress_layout);
        // Runs before anything that enables mSaveButton, including the editor check below and
        // onMessage.
        setupSaveButton();
        // speaker select button
        TextView view = (TextView) mRootView.findViewById(R.id.alarm_select_speaker_btn);
        // speaker select listener
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The picker receives the manager and the current target IP; its callback changes
                // the target only for speakers holding a usable slot.
                AlarmSelectSpeakerFragment speakerSelFragment = new
                        AlarmSelectSpeakerFragment(mFragmentManager, mSpeakerIp,
                            new AlarmSelectSpeakerFragment.OnSpeakerSelectedListener() {

                    @Override
                    public void onSpeakerSelected(SpeakerInfo selectedSpeaker) {
                        // Ignores a cancelled pick or a screen created without the index map.
                        if(selectedSpeaker == null || mSpeakerIndexes == null) {
                            return;
                        }
                        // A speaker is accepted only if the map holds an index other than -1 for
                        // its IP; e.g. with {"a": 2, "b": -1}, picking "a" makes it the target at
                        // slot 2, while "b" or an unmapped IP shows the cannot-add dialog and
                        // keeps the previous target.
                        if(mSpeakerIndexes.containsKey(selectedSpeaker.getIpAddress())
                                && mSpeakerIndexes.get(selectedSpeaker.getIpAddress()) != -1) {
                            mSpeakerIp = selectedSpeaker.getIpAddress();
                            mSelectedIndex = mSpeakerIndexes.get(mSpeakerIp);
                            mEditor.setSpeaker(selectedSpeaker);
                            // A NEW_TYPE speaker is asked for its sound list; the reply arrives in
                            // onMessage, which replaces the current sound with the list's first
                            // kept entry.
                            if(selectedSpeaker.getVersionType() == VersionType.NEW_TYPE) {
                                RemoteCommands.sendCommand(mSpeakerIp, "UIC?cmd=<name>GetAlarmSoundList</name>");
                            }
                            ((TextView) mRootView.findViewById(R.id.alarm_item_speakername))
                            .setText(selectedSpeaker.getDisplayName());
                            // Swaps the station/music buttons and duration visibility to match the
                            // new speaker's version.
                            setupSourceButtons(selectedSpeaker);
                            mEditor.updateSpeaker(selectedSpeaker);
                        } else {
                            mErrorDialog =
                                    new MessageDialog(getActivity())
                                            .setHeaderText(R.string.notice)
                                            .setBodyText(R.string.cannot_add_alarm_message)
                                            .setSecondButtonText(R.string.ok).setSecondButtonListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The guard makes a repeated click harmless once the
                                                    // dialog has been dismissed and cleared.
                                                    if (mErrorDialog == null)
                                                        return;
                                                    mErrorDialog.dismiss();
                                                    mErrorDialog = null;
                                                }
                                            }).create();
                            mErrorDialog.show();
                        }

                    }
                });
                // The container depends on FeatureFlags.sDeviceType. Every fragment pushed from this
                // screen makes the same choice.
                if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
                    transaction.add(R.id.setting_content_view, speakerSelFragment,
                            "AlarmSelectSpeakerFragment");
                } else {
                    transaction.add(R.id.settings_layout, speakerSelFragment,
                            "AlarmSelectSpeakerFragment");
                }
                // Adding to the back stack lets a back press or popBackStack return to this form
                // with its state kept.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        // Expected arguments are the "indexes" map, the "speakerIp" the screen was opened from,
        // "editSpeakerIndex" (-1 for a new alarm) and, when editing, "alarm".
        Bundle args = getArguments();
        // get index of alarm to be edited
        int speakerSelIndex = 0;
        SpeakerInfo info = null;
        String speakerIp = "";
        if (args != null) {
            // speaker indexes & IPs
            mSpeakerIndexes = (HashMap<String, Integer>) args.getSerializable("indexes");
            // ip from which dialog was opened
            speakerIp = args.getString("speakerIp");
            // alarm to edit
            speakerSelIndex = args.getInt("editSpeakerIndex");
        }
        // Speaker setup runs only with a non-empty IP and the index map; otherwise info stays null
        // and the editor is built without a speaker.
        if (speakerIp != null && mSpeakerIndexes != null && !"".equalsIgnoreCase(speakerIp)){
            // get proper speaker info from speakerlist
            info = SpeakerList.getInstance().getSpeakerByIp(speakerIp);
            mSpeakerIp = speakerIp;
            // For a new alarm the target slot comes from the map and stays -1 for an unmapped IP;
            // for an edit the passed index is both the target and the original slot, and the
            // original IP is remembered so save can detect a move.
            if (speakerSelIndex == -1) {
                if (mSpeakerIndexes.containsKey(mSpeakerIp))
                    mSelectedIndex = mSpeakerIndexes.get(mSpeakerIp);
                mEditIndex = -1;
                mEditSpeakerIp = "";
            } else {
                mSelectedIndex = speakerSelIndex;
                mEditIndex = speakerSelIndex;
                mEditSpeakerIp = mSpeakerIp;
            }
            // if we have such speaker, update speaker name in dialog
            if (info != null) {
                TextView alarmName = (TextView) mRootView.findViewById(R.id.alarm_item_speakername);
                // if speaker is AMB movable
                if(info.getSpeakerType() == SpeakerType.AMB_MOVABLE) {
                    // try to find other speakers
                    List<SpeakerInfo> speakers = SpeakerList.getInstance().getAllSpeakers();
                    List<SpeakerInfo> tempSpeakers = new ArrayList<SpeakerInfo>();
                    for (SpeakerInfo speaker : speakers) {
                        if (speaker.getConnectionType() != 'S'
                                && speaker.getSpeakerType() != SpeakerType.AMB_MOVABLE) {
                            tempSpeakers.add(speaker);
                        }
                    }
                    // select the first suitable speaker
                    if (tempSpeakers.size() > 0) {
                        info = tempSpeakers.get(0);
                        alarmName.setText(info.getDisplayName());
                        mSpeakerIp = info.getIpAddress();
                        // The slot comes from the substitute's IP, while mEditIndex and
                        // mEditSpeakerIp keep the values set above.
                        if (mSpeakerIndexes.containsKey(mSpeakerIp))
                            mSelectedIndex = mSpeakerIndexes.get(mSpeakerIp);
                        // if there is no speakers, just close fragment
                    } else {
                    	// With no substitute the screen is cancelled and popped, but the rest of
                    	// onCreateView still runs with the original info.
                    	new CustomizedToast(getActivity(),
                            		getContext().getResources().getString(R.string.alarm_is_not_currently_available),
                            		0).show();
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        mFragmentManager.popBackStack();
                    }
                } else {
                    alarmName.setText(info.getDisplayName());
                }
                // if we couldn't find speakerinfo, we should close fragment
            } else {
            	new CustomizedToast(getActivity(),
                		getContext().getResources().getString(R.string.init_setup_lost_connected_speaker),
                		0).show();
                getActivity().setResult(Activity.RESULT_CANCELED);
                mFragmentManager.popBackStack();
            }
            // Uses whichever info was chosen, including a substitute; a null info leaves the
            // source buttons as inflated.
            setupSourceButtons(info);
        }
        // if we're editing, change dialog for edit
        if (speakerSelIndex != -1) {
            title.setText(R.string.edit_alarm_dialog);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragmentManager.popBackStack();
                }
            });
            mAlarm = (UicEntry) args.getSerializable("alarm");
        }
        // create EditView helper class
        mEditor = new AlarmEditView(getActivity(),
                (ScrollView) mRootView.findViewById(R.id.alarm_edit_scrollview),
                mRootView.findViewById(R.id.alarm_setting_layout), info, mAlarm,
                new AlarmEditListener() {

            @Override
            public void onShowProgress() {
                if (mProgressLayout != null) {
                    mProgressLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClose() {
                mFragmentManager.popBackStack();
            }

            @Override
            public void onHideProgress() {
                if (mProgressLayout != null) {
                    mProgressLayout.setVisibility(View.GONE);
                }
            }
        });
        // Station or sound data the editor already holds, such as that of an alarm being edited,
        // enables save at once; otherwise it waits for a picker result or the sound list.
        if (mEditor.getStationData() != null || mEditor.getSoundData() != null)
            mSaveButton.setEnabled(true);
        // Only new alarms on NEW_TYPE speakers fetch the sound list here, showing progress until
        // onMessage hides it.
        if (mAlarm == null && info != null && info.getVersionType() == VersionType.NEW_TYPE){
            RemoteCommands.sendCommand(mSpeakerIp, "UIC?cmd=<name>GetAlarmSoundList</name>");
            mProgressLayout.setVisibility(View.VISIBLE);
        }
        return mRootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Sends the device locale to the current target speaker on every resume.
        if (mSpeakerIp != null && mSpeakerIp.length()>0){
            LocaleCommands.sendLocaleWithName(Locale.getDefault(), mSpeakerIp);
        }
        // Paired with the removals in onPause, so editor events and UIC messages are handled only
        // while the fragment is resumed.
        if (mEditor != null)
            mEditor.register();
        MultiRoomUtil.getRemoteController().addUicListener(this);
    }

    public void onPause(){
        super.onPause();
        if (mEditor != null)
            mEditor.unregister();
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    @Override
    public void onMessage(UicPage page) {
        // Replies that are not OK are ignored, so the progress layout stays visible if the sound
        // list request fails.
        if (!RemoteProtocol.isOkResult(page)) {
            return;
        }
        if (MessageNames.matchesName(page, "AlarmSoundList")) {
            if (mProgressLayout != null) {
                mProgressLayout.setVisibility(View.GONE);
            }
            // get list of alarm sounds
            List<TitledValue> params = page.getAlarmSoundList();
            // copy to new list, skipping entries with value "03"
            List<TitledValue> newParams = new ArrayList<TitledValue>();
            // Entries are kept in order, so the default below is the first entry whose first value
            // is not "03".
            for (int i = 0; i < params.size(); i++) {
                if (!params.get(i).getFirst().equals("03")) {
                    newParams.add(params.get(i));
                }
            }
            // if list is not empty, save first value as default
            if (newParams != null && newParams.size() > 0) {
                // E.g. entries with first values "03", "01", "02" make "01" the default, built
                // from its first and second values; this runs on every sound list reply, including
                // those requested after picking a speaker.
                TitledValue paramFirstResult = newParams.get(0);
                mEditor.setSound(new SoundData(paramFirstResult.getFirst(),
                        paramFirstResult.getSecond()));
                mSaveButton.setEnabled(true);
            }
        }
    }

    /**
     * Save checks that a target slot and IP exist, asks the editor to save there, and on success
     * removes the original alarm when the edit moved it.
     */
    private void setupSaveButton() {
        mSaveButton = (Button) (mRootView.findViewById(R.id.settings_alarm_edit_save));
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            public void onClick(View v) {
                // A -1 slot covers a map entry of -1, an unmapped IP for a new alarm, and the case
                // where no speaker was resolved.
                if (mSelectedIndex == -1 || mSpeakerIp == null) {
                    mErrorDialog =
                            new MessageDialog(getActivity()).setHeaderText(R.string.notice)
                                    .setBodyText(R.string.cannot_add_alarm_message)
                                    .setSecondButtonText(R.string.ok).setSecondButtonListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mErrorDialog == null)
                                                return;
                                            mErrorDialog.dismiss();
                                            mErrorDialog = null;
                                        }
                                    }).create();
                    mErrorDialog.show();
                    return;
                }
                // saveAlarm's boolean gates the delete, so no DelAlarm is sent when saving fails.
                if (mEditor.saveAlarm(mSelectedIndex)) {
                    // Deletes only during edits: when the target IP differs from the original
                    // (ignoring case), or the IP matches but the slot changed while an alarm was
                    // passed in; e.g. editing slot 1 on speaker A and saving to speaker B deletes
                    // slot 1 on A.
                    if(!mEditSpeakerIp.isEmpty())
                        if(!mSpeakerIp.equalsIgnoreCase(mEditSpeakerIp) ||
                            (mSpeakerIp.equalsIgnoreCase(mEditSpeakerIp) &&
                                    mEditIndex!= mSelectedIndex && mAlarm != null))
                    {
                        // The command carries totaldelnum 1, the original index and two further
                        // index entries of -1, and goes to the original speaker IP rather than the
                        // current target.
                        String cmd = String
                                .format("UIC?cmd=<name>DelAlarm</name><p type=\"dec\" name=\"totaldelnum\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/><p type=\"dec\" name=\"index\" val=\"%d\"/>",
                                        1 ,mEditIndex, -1, -1);
                        RemoteCommands.sendCommand(mEditSpeakerIp, cmd);
                    }
                }
            }
        });
    }

    /**
     * NEW_TYPE speakers get the music source and duration controls; every other version gets only
     * the station button with duration hidden.
     */
    private void setupSourceButtons(SpeakerInfo info) {
        if(info != null) {
            View durationDivider = mRootView.findViewById(R.id.alarm_duration_divider);
            View durationSelect = mRootView.findViewById(R.id.duration_select_button);
            View stationSelect = mRootView.findViewById(R.id.station_select_button);
            View musicSelect = mRootView.findViewById(R.id.music_select_button);
            // for new type add select sources button
            if (info.getVersionType() == VersionType.NEW_TYPE) {
                stationSelect.setVisibility(View.GONE);
                musicSelect.setVisibility(View.VISIBLE);
                musicSelect.setOnClickListener((new OnClickListener() {
                    public void onClick(View v) {
                        // if our speaker correct
                        if (mSpeakerIp == null || mSpeakerIp.isEmpty())
                            return;
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        AlarmMusicSourceSelectFragment
                            selectSourceFragment = new AlarmMusicSourceSelectFragment();
                        Bundle args = new Bundle();
                        // Pickers receive the target IP and the current sound title; the IP guard
                        // above keeps them from opening before a target is set.
                        args.putString("speakerIp", mSpeakerIp);
                        // get current selected source of selected speaker
                        args.putString("SELECTED_SOUND_NAME", mEditor.getSoundTitle());
                        selectSourceFragment.setArguments(args);
                        // Request code 0 equals REQUEST_SOURCE_SELECT, so music results land in
                        // the same case as station results, which checks SELECTED_SOURCE before
                        // SELECTED_SOUND.
                        selectSourceFragment.setTargetFragment(AlarmEditFragment.this, 0);
                        if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
                            transaction.add(R.id.setting_content_view, selectSourceFragment,
                                    "AlarmMusicSourceSelectFragment");
                        } else {
                            transaction.add(R.id.settings_layout, selectSourceFragment,
                                    "AlarmMusicSourceSelectFragment");
                        }
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }));
                durationDivider.setVisibility(View.VISIBLE);
                durationSelect.setVisibility(View.VISIBLE);
                durationSelect.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // Duration uses a separate activity started from this fragment, so its
                        // result reaches onActivityResult with REQUEST_DURATION; the current
                        // duration and sound state go along as extras.
                        Intent intent = new Intent(getActivity(),
                                AlarmDurationActivity.class);
                        intent.putExtra("settingsAlarmDuration",
                                mEditor.getDuration());
                        intent.putExtra("settingsDurationEnable",
                                mEditor.getSoundState());
                        startActivityForResult(intent, REQUEST_DURATION);
                    }
                });
                // for old version - select stations only
            } else {
                musicSelect.setVisibility(View.GONE);
                stationSelect.setVisibility(View.VISIBLE);
                stationSelect.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        // if our speaker correct
                        if (mSpeakerIp == null || mSpeakerIp.isEmpty())
                            return;
                        FragmentTransaction transaction = getFragmentManager()
                                .beginTransaction();
                        AlarmTuneInSourceSelectFragment
                            selectSoundFragment = new AlarmTuneInSourceSelectFragment();
                        Bundle args = new Bundle();
                        args.putString("speakerIp", mSpeakerIp);
                        // get current selected source of selected speaker
                        args.putString("SELECTED_SOUND_NAME", mEditor.getSoundTitle());
                        selectSoundFragment.setArguments(args);
                        selectSoundFragment.setTargetFragment(
                                AlarmEditFragment.this,
                                REQUEST_SOURCE_SELECT);
                        if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
                            transaction.add(R.id.setting_content_view,
                                    selectSoundFragment,
                                    "AlarmSoundStationSelectFragment");
                        } else {
                            transaction.add(R.id.settings_layout,
                                    selectSoundFragment,
                                    "AlarmSoundStationSelectFragment");
                        }
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }

                });
                // in old version we should hide duration & divider
                durationDivider.setVisibility(View.GONE);
                durationSelect.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave the editor and the save button unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SOURCE_SELECT: {
                // old version source select
                Parcelable parcelExtra = data.getParcelableExtra("SELECTED_SOURCE");
                if(parcelExtra != null){
                    StationData station = (StationData) parcelExtra;
                    mEditor.setStation(station);
                    mSaveButton.setEnabled(true);
                } else {
                    // new type music select
                    parcelExtra = data.getParcelableExtra("SELECTED_SOUND");
                    if(parcelExtra != null){
                        SoundData sound = (SoundData) parcelExtra;
                        mEditor.setSound(sound);
                        mSaveButton.setEnabled(true);
                    }
                }
                break;
            }
            case REQUEST_STATION_SELECT:
                break;
            case REQUEST_MUSIC_SELECT:
                break;
            case REQUEST_DURATION: {
                // A missing extra passes a duration of 0 to the editor.
                int duration = data.getIntExtra("SELECTED_DURATION", 0);
                mEditor.setDuration(duration);
                break;
            }
            case REQUEST_SPEAKER_SELECT:
                break;
        }

    }

    @Override
    public void onBackStackUpdate(FragmentManager fm) {
        // The activity's back handling pops the top entry of this fragment's cached manager.
        mFragmentManager.popBackStack();
    }
}
