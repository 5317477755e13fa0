/*
 * Shows the seven-band equalizer presets of the speaker whose IP arrives in the intent extras,
 * lets the user pick one or delete a custom one, and sends each choice to the speaker as a UIC
 * command string. Every command sent raises pendingRequests, and each matching reply delivered to
 * onSpeakerDataChanged lowers it; once the count reaches zero the loading view is hidden.
 * showLoading also posts finishRunnable with a 30-second delay, so the screen closes itself if
 * replies never bring the count down. Updates for other devices are ignored, and the visible list
 * is rebuilt from the speaker's SevenBandEqSettings on every SEVEN_BAND_EQ_LIST update.
 */
package com.samsung.roomspeaker.speaker.equalizer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SevenBandEqSettings;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.intent.FormattedString;
import com.samsung.roomspeaker.speaker.widget.dialog.DeleteEqualizerDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class EqPresetListActivity extends Activity implements SpeakerDataListener {

    /**
     * Found by matching IP in onCreate; stays null when there are no extras or no speaker matches,
     * and then requestPresetList sends nothing.
     */
    private SpeakerInfo speaker;
    private ListView presetListView;
    private PresetListAdapter adapter;
    private View loadingView;
    private Handler handler;
    /**
     * Compared with each Pair value; a matching preset is left out of the list when the speaker
     * type is AMB_MOVABLE.
     */
    private String restrictedPresetName = "Bathroom";
    /**
     * Preset index the user confirmed for deletion, or -1 when no delete is waiting; read and
     * reset by the DELETE_EQ reply.
     */
    private int pendingDeleteIndex = -1;
    /**
     * Holds a preset index (a Pair key), not a row position in the list.
     */
    private int selectedPreset;
    /**
     * Number of commands sent whose replies have not yet been seen; may dip below zero and is
     * reset to 0 when it does.
     */
    private int pendingRequests = 0;

    /**
     * Timeout action posted by showLoading; hideLoading and onDestroy remove it, so it only fires
     * if loading lasts 30 seconds.
     */
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FeatureFlags.isEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Registered before requestPresetList sends anything, so the listener is already in place
        // when the reply comes back.
        SpeakerDataNotifier.getInstance().addListener(this);

        setContentView(R.layout.eq_preset_list_activity);
        // Must exist before setupViews, because setupViews calls showLoading, which posts to this
        // handler.
        handler = new Handler();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String connectedSpeakerIp = extras.getString("conntected_speaker_ip");

            for (SpeakerInfo info : SpeakerList.getInstance().getAllSpeakers()) {
                if (info.getIpAddress().equals(connectedSpeakerIp)) {

                    speaker = info;
                    break;
                }
            }

        }

        // With a null speaker no command goes out and pendingRequests stays 0.
        requestPresetList();
        setupViews(this, speaker);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout from calling finish on an activity that is already destroyed.
        handler.removeCallbacks(finishRunnable);
        SpeakerDataNotifier.getInstance().removeListener(this);
    }

    /**
     * Asks the speaker for its preset list; the answer comes back as a SEVEN_BAND_EQ_LIST update
     * in onSpeakerDataChanged.
     */
    public void requestPresetList() {
        if (speaker != null) {
            MultiRoomUtil.getRemoteController().sendToSpeaker(speaker.getIpAddress(), "UIC?cmd=<name>Get7BandEQList</name>");
            pendingRequests++;
        }
    }

    private void setupViews(Context ctx, SpeakerInfo speaker) {

        CustomizedTextView header = (CustomizedTextView)findViewById(R.id.setting_title_text);
        header.setText(R.string.select_preset);

        View actionBar = findViewById(R.id.actionbar_speaker_layout);
        if (actionBar != null) {
            actionBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        loadingView = findViewById(R.id.eq_loading_progress_layout);

        presetListView = (ListView)findViewById(R.id.eq_preset_list_view);

        // Marks the row locally, then sends Set7bandEQMode with the preset index stored as the
        // delete button's tag, which getView sets to the Pair key, so the index sent is the key
        // and not the row position.
        presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPreset(position);
                View deleteButton = view.findViewById(R.id.eq_preset_x_btn);

                try {
                    // A null tag becomes the text "null" here rather than throwing.
                    String index = String.valueOf(deleteButton.getTag());

                    FormattedString string = new FormattedString(
                            "UIC?cmd=<name>Set7bandEQMode</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/>")
                                    .setArgs(index);

                    MultiRoomUtil.getRemoteController().sendToSpeaker(
                            EqPresetListActivity.this.speaker.getIpAddress(), string.build());
                    pendingRequests++;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Starts the loading view and its 30-second timeout for the list request sent in onCreate.
        showLoading();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // 30 * 1000 gives 30000 ms before finishRunnable closes the screen.
        handler.postDelayed(finishRunnable, 30 * 1000);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        handler.removeCallbacks(finishRunnable);
    }

    private void selectPreset(int position) {
        // Returns early while no list has loaded yet or when the position is past the last row.
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        // Single choice mode makes setItemChecked clear any earlier check, and
        // notifyDataSetChanged reruns getView so each checkbox shows isItemChecked.
        presetListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        presetListView.setItemChecked(position, true);
        adapter.notifyDataSetChanged();

        // Stores the checked row's key back as the active preset; Integer.valueOf throws
        // NumberFormatException if the key is not numeric.
        selectedPreset = Integer.valueOf(adapter.getItem(
                presetListView.getCheckedItemPosition()).getKey());
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speakerInfo, SpeakerDataType resource) {
        if (speakerInfo == null || !speakerInfo.isSameDevice(speaker)) {
            return;
        }

        SevenBandEqSettings equalizerSettings = speakerInfo.getSettings();
        if (equalizerSettings == null) {
            return;
        }

        // Used if the active preset is not found, which checks the first row.
        int selectedPresetPosition = 0;
        switch (resource) {
            case SEVEN_BAND_EQ_LIST:
                pendingRequests--;
                selectedPreset = equalizerSettings.getSelectedPreset();
                SparseArray<Pair> presetMap = equalizerSettings.getPresetMap();
                List<Pair> presetList = new ArrayList<Pair>();

                // Walks the SparseArray in ascending key order, using keyAt(i) and then get(key)
                // for each entry.
                for (int i = 0; i < presetMap.size(); i++) {
                    int key = presetMap.keyAt(i);
                    Pair pair = presetMap.get(key);
                    if (pair != null) {
                        // The restricted preset is not offered on movable speakers
                        if (pair.getValue().equals(restrictedPresetName) &&
                                speaker.getSpeakerType() == SpeakerType.AMB_MOVABLE) {
                            continue;
                        }
                        presetList.add(pair);
                        if (String.valueOf(selectedPreset).equals(pair.getKey())) {
                            // Here i counts entries in presetMap, skipped ones included, so the
                            // loop below finds the row in the filtered list again; for example, if
                            // one entry before key 5 was skipped, map index 5 is list row 4.
                            selectedPresetPosition = i;
                        }
                    }
                }

                // The default preset count becomes the adapter's first custom index; rows whose
                // key is at or above it get a delete button.
                adapter = new PresetListAdapter(this, R.layout.eq_preset_list_row,
                        presetList, equalizerSettings.getDefaultPresetCount());
                presetListView.setAdapter(adapter);

                if (adapter != null) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        Pair pair = adapter.getItem(i);
                        if (Integer.toString(selectedPreset).equals(pair.getKey())) {
                            selectedPresetPosition = i;
                        }
                    }
                }

                // Checks the row and writes its key back into selectedPreset.
                selectPreset(selectedPresetPosition);
                break;
            case ADD_EQ:
                // Reply to an added preset: fetches the list again and switches the speaker to the
                // preset now reported as selected, which sends two commands against one reply
                // consumed.
                pendingRequests--;
                selectedPreset = equalizerSettings.getSelectedPreset();

                MultiRoomUtil.getRemoteController().sendToSpeaker(speakerInfo.getIpAddress(), "UIC?cmd=<name>Get7BandEQList</name>");
                pendingRequests++;

                FormattedString string = new FormattedString(
                        "UIC?cmd=<name>Set7bandEQMode</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/>")
                        .setArgs(selectedPreset);
                MultiRoomUtil.getRemoteController().sendToSpeaker(speaker.getIpAddress(), string.build());
                pendingRequests++;
                break;
            case CHANGE_EQ_MODE:
                pendingRequests--;
                selectedPreset = equalizerSettings.getSelectedPreset();
                break;
            case DELETE_EQ:
                pendingRequests--;
                MultiRoomUtil.getRemoteController().sendToSpeaker(speakerInfo.getIpAddress(), "UIC?cmd=<name>Get7BandEQList</name>");
                pendingRequests++;

                // The speaker is moved to preset index 0 only when the deleted index equals the
                // active preset.
                if (pendingDeleteIndex != -1 && pendingDeleteIndex == selectedPreset) {
                    FormattedString equalizerOff = new FormattedString(
                            "UIC?cmd=<name>Set7bandEQMode</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/>")
                            .setArgs("0");
                    MultiRoomUtil.getRemoteController().sendToSpeaker(speaker.getIpAddress(), equalizerOff.build());
                    pendingRequests++;
                }
                pendingDeleteIndex = -1;
                break;
            default:
                break;

        }

        // Resetting to 0 keeps an extra reply from carrying a negative count forward; for example,
        // at 0 an update that no command asked for gives -1, which becomes 0.
        if (pendingRequests <= 0) {
            hideLoading();
            pendingRequests = 0;
        }
    }

    /**
     * Draws each Pair as a checkbox row labelled with its value, plus a delete button for custom
     * presets.
     */
    private class PresetListAdapter extends ArrayAdapter<Pair> {

        /**
         * Preset keys at or above this value count as custom and can be deleted.
         */
        private int firstCustomIndex;

        public PresetListAdapter(Context context, int resource, List<Pair> pair, int defaultPresetCount) {
            super(context, resource, pair);
            firstCustomIndex = defaultPresetCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.eq_preset_list_row, null);
            }

            Pair item = getItem(position);

            CheckBox checkbox = (CheckBox)convertView.findViewById(R.id.eq_preset_row_checkbox);
            // The checked state comes from the ListView's choice state, not from the Pair.
            checkbox.setChecked(presetListView.isItemChecked(position));
            checkbox.setText(item.getValue());

            String tag = item.getKey();

            View deleteButton = convertView.findViewById(R.id.eq_preset_x_btn);
            deleteButton.setTag(tag);
            // With a default preset count of 5, keys 0 to 4 hide the button and keys 5 and up show
            // it.
            if (Integer.valueOf(tag) >= firstCustomIndex) {
                deleteButton.setVisibility(View.VISIBLE);
                // The click reads the tag from the view at click time, so a recycled row deletes
                // the preset it currently shows.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null) {
                            final String tag = String.valueOf(v.getTag());
                            // The checkbox is looked up in the button's parent view, so both must
                            // share one parent in the row layout.
                            ViewGroup row = (ViewGroup)v.getParent();
                            final CheckBox checkbox = (CheckBox)row.findViewById(R.id.eq_preset_row_checkbox);
                            confirmDeletePreset(tag, checkbox.getText().toString());
                        }
                    }
                });
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Nothing is sent until the user confirms in the dialog; the name is only shown in the dialog,
     * and the index goes into the command.
     */
    private void confirmDeletePreset(final String presetIndex, String presetName) {
        DeleteEqualizerDialog dlg = new DeleteEqualizerDialog(this, presetName,
                presetIndex, new DeleteEqualizerDialog.DeleteListener() {
                    @Override
                    public void onDelete(String presetIndex) {
                        showLoading();
                        // Recorded before sending so the DELETE_EQ reply can tell whether the
                        // active preset was the one deleted.
                        pendingDeleteIndex = Integer.valueOf(presetIndex);
                        FormattedString string = new FormattedString(
                                "UIC?cmd=<name>DelCustomEQMode</name><p type=\"dec\" name=\"presetindex\" val=\"%s\"/>")
                                .setArgs(presetIndex);
                        MultiRoomUtil.getRemoteController().sendToSpeaker(speaker.getIpAddress(), string.build());
                        pendingRequests++;
                    }
                });
        dlg.show();
    }

}
