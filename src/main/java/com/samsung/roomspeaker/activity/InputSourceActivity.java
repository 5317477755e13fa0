/*
 * Shows the input sources a user can pick for one speaker, found by the MAC address passed in the
 * launching intent, and sends the change when an unchecked row is tapped. onCreate resolves the
 * speaker and its group, then fills menuItems through setOtherListForTizen or setOtherList
 * depending on the speaker's artist value, and showItems inflates one row per item. A tap shows
 * the spinner, then calls switchMode for ModeType payloads or setSpeakerAcmMode for saved-speaker
 * payloads, and the latter also arms a 90-second timeout. Speaker notifications and that timeout
 * rebuild the list, hide the spinner or close the screen.
 */
package com.samsung.roomspeaker.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedRadioButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerListManager;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * Registered with SpeakerDataNotifier for its whole lifetime, so every speaker update in the app
 * reaches onSpeakerDataChanged, which filters them down to the selected speaker and any speakers
 * being regrouped.
 */
public class InputSourceActivity extends BaseFragmentActivity implements SpeakerDataListener {

    public static final String TAG = "InputSourceActivity";
    /**
     * Intent extra key whose value onCreate passes to SpeakerList.getSpeakerByMac to find the
     * speaker this screen edits.
     */
    public static final String EXTRA_SELECTED_SPEAKER_MAC = "selected_speaker_mac";

    /**
     * Positions into the per-mode flag strings read by addModeItems: 0 for a single speaker, 1 for
     * an aasync group, 2 for an avsync group.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_AASYNC = 1;
    public static final int MODE_AVSYNC = 2;
    /**
     * ENABLED_VALUE is compared with whole gate strings and ENABLED_CHAR with one character of a
     * flag string; addModeItems uses both.
     */
    public static final String ENABLED_VALUE = "1";
    public static final char ENABLED_CHAR = '1';

    /**
     * Rows for the current build; every builder clears and refills this list rather than replacing
     * it.
     */
    private ArrayList<SourceItem> menuItems;

    private TextView closeButton, loadingText;
    /**
     * Both may be null when the MAC is missing or unknown; the list builders then return without
     * adding rows.
     */
    SpeakerInfo selectedSpeaker;
    SpeakerGroup speakerGroup;

    private String selectedSpeakerMac;
    private List<SavedSpeaker> speakerSources;
    private ViewGroup settingsContainer;
    private View progressView;
    /**
     * Set by setOtherList: true for connection type 'N', or type 'M' in a one-speaker group. It
     * decides whether Bluetooth, sound share and saved-speaker rows are offered.
     */
    private boolean isSingle = true;
    private boolean isBusy = false;
    private Handler handler;

    /**
     * Static, so shared by every instance; holds the speakers of a group being regrouped by
     * setSpeakerAcmMode so their later notifications are recognised. Reset in onCreate and cleared
     * in onDestroy so one screen's regroup does not leak into the next.
     */
    private static List<SpeakerInfo> acmSpeakers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        // Android requires window features to be requested before setContentView, so this must
        // stay above the next line.
        if(FeatureFlags.isEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.activity_input_source);

        // Drops any list left by an earlier instance, since the field is static.
        acmSpeakers = null;
        handler = new Handler();
        selectedSpeakerMac = getIntent().getStringExtra(EXTRA_SELECTED_SPEAKER_MAC);
        selectedSpeaker = SpeakerList.getInstance().getSpeakerByMac(selectedSpeakerMac);
        speakerGroup = SpeakerList.getInstance().getUnitBySpeaker(selectedSpeaker);

        // Registered before the list is built so changes made from this screen are heard;
        // onDestroy removes it again.
        SpeakerDataNotifier.getInstance().addListener(this);

        progressView = findViewById(R.id.support_settings_progress);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingText.setText(getString(R.string.changing_input_source) + "\n" + getString(R.string.music_services_loading_2));
        closeButton = (TextView) findViewById(R.id.tv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });
        settingsContainer = (ViewGroup) findViewById(R.id.settings_func_container);
        menuItems = new ArrayList<InputSourceActivity.SourceItem>();

        // Saved speakers supply the rows that switch the speaker to another device as its source.
        speakerSources = SpeakerListManager.getInstance().getSpeakerList();
        // With no speaker found, no list is built and only the close button does anything.
        if (selectedSpeaker != null) {
            Logger.debug(TAG, "selectedSpeaker != null");
            // Same artist test as in onSpeakerDataChanged and acmTimeoutTask; the "tizen30" value
            // routes to the flag-string builder.
            if( selectedSpeaker.getArtist() != null && selectedSpeaker.getArtist().equals("tizen30")) {
                setOtherListForTizen();
            } else {
                setOtherList(speakerSources);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending timeout so it cannot rebuild views after destroy; nulling the handler
        // also makes setLoading skip the removal.
        if (handler != null) {
            handler.removeCallbacks(acmTimeoutTask);
            handler = null;
        }
        SpeakerDataNotifier.getInstance().removeListener(this);
        // The static list would otherwise outlive this activity and mark unrelated speakers as
        // regrouping.
        if (acmSpeakers != null) {
            acmSpeakers.clear();
            acmSpeakers = null;
        }
    }

    /**
     * Builds rows from the group's sync state: an avsync group whose speakers all pass the model
     * check offers at most AUX, an aasync group offers AUX only for M7, and anything else gets
     * saved speakers (single only), buildSourceItems and sound share (single only). It closes the
     * screen when no row results and does nothing when the group is null.
     */
    public void setOtherList(List<SavedSpeaker> speakerList) {
        Logger.debug(TAG, "setOtherList");

        if (menuItems != null) {
            menuItems.clear();
        } else {
            menuItems = new ArrayList<InputSourceActivity.SourceItem>();
        }

        // Example: type 'M' in a group of 1 gives single, type 'M' in a group of 3 gives grouped,
        // and any type other than 'N' or 'M' gives grouped.
        if(speakerGroup != null && selectedSpeaker != null &&
                (selectedSpeaker.getConnectionType() == 'N' ||
                        (selectedSpeaker.getConnectionType() == 'M'
                            && speakerGroup.getSpeakerCount() == 1) ) ) {
            isSingle = true;
        } else {
            isSingle = false;
        }

        Logger.debug(TAG, "isSingle = " + isSingle);

        if (speakerGroup != null) {
            Logger.debug(TAG, "unit != null");
            // Stays true only if every speaker's model number compares strictly above 3006.4 with
            // Double.compare; a speaker at exactly 3006.4 clears it.
            boolean isForceAavsyncForGroup = true;
            for (SpeakerInfo spk : speakerGroup.getSpeakers()) {
                if (Double.compare(spk.getModelNumber(), 3006.4) <= 0) {
                    // Not support avsync for support firmware version.
                    isForceAavsyncForGroup = false;
                    break;
                }
            }

            if (selectedSpeaker == null) {
                Logger.debug(TAG, "selectedSpeaker is null");
                return;
            }
            // Needs the avsync tag, a room speaker, more than one speaker and the flag still true;
            // an avsync speaker failing any of these skips the aasync test too and falls to the
            // last branch.
            if ("avsync".equals(selectedSpeaker.getAsyncTag())
                    && selectedSpeaker != null
                    && selectedSpeaker.getSpeakerType().isRoomSpeaker()
                    && speakerGroup != null
                    && speakerGroup.getSpeakerCount() > 1
                    && isForceAavsyncForGroup == true) {

                // Only an M7 in a group of exactly two, not in AV source mode, gets AUX; any other
                // avsync group leaves the list empty and the screen closes below.
                if (!selectedSpeaker.getModeType().isAvSourceMode()
                        && speakerGroup.getSpeakerCount() == 2
                        && selectedSpeaker.getSpeakerType().equals(SpeakerType.M7)) {
                    menuItems.add(new SourceItem(R.string.aux, ModeType.AUX));
                }
            } else if ("aasync".equals(selectedSpeaker.getAsyncTag()) && speakerGroup.getSpeakerCount() > 1 && !selectedSpeaker.getSpeakerType().equals(SpeakerType.LINK_MATE)) {

                if (selectedSpeaker.getSpeakerType().equals(SpeakerType.M7)) {
                    menuItems.clear();
                    menuItems.add(new SourceItem(R.string.aux, ModeType.AUX));
                }
            } else {
                // The LINK_MATE test is on the selected speaker, not on the loop variable, so
                // either every saved speaker is added or none is.
                if (speakerList != null && isSingle) {
                    for (SavedSpeaker speaker : speakerList) {
                        /* Allow MultiSpeaker to change SourceList
                         * when MultiSpeaker is single unit. */
                        if (selectedSpeaker.getSpeakerType().equals(SpeakerType.LINK_MATE)) {
                            // Don't display LINK_MATE speaker mode
                        } else {
                            menuItems.add(new SourceItem(speaker.getName(), speaker, speaker.getIpAddress(), speaker.getMacAddress()));
                        }
                    }
                }

                // Device sources follow the saved speakers, so the row order is saved speakers,
                // then device inputs, then sound share.
                menuItems.addAll(buildSourceItems());
                if (isSingle) {
                    menuItems.addAll(buildSoundShareItems());
                }
            }

            ((CustomizedTextView) findViewById(R.id.setting_speaker_name)).setText(SpeakerList.getDisplayName(selectedSpeaker));

            Logger.debug(TAG, "setOtherList menu list size = " + menuItems.size());

            // Closing on an empty list means, for example, a three-speaker avsync group never
            // shows this screen.
            if (menuItems.size() == 0) {
                finish();
            } else {
                showItems(menuItems);
            }
        } else {
            Logger.debug(TAG, "unit is null");
        }
    }

    /**
     * Offers only Wi-Fi and Bluetooth, and only when the group has a master; without one, no rows
     * are shown and the screen stays open.
     */
    public void setOtherListForBluetooth() {
        Logger.debug(TAG, "setOtherListForBluetooth");
        if (menuItems != null) {
            menuItems.clear();
        } else {
            menuItems = new ArrayList<InputSourceActivity.SourceItem>();
        }

        if (speakerGroup.getMaster() == null) {
            Logger.debug(TAG, "masterSpeaker == null");
        } else {
            menuItems.add(new SourceItem(R.string.wifi, ModeType.MYPHONE));
            menuItems.add(new SourceItem(R.string.bluetooth, ModeType.BLUETOOTH));

            ((CustomizedTextView) findViewById(R.id.setting_speaker_name)).setText(SpeakerList.getDisplayName(selectedSpeaker));

            Logger.debug(TAG, "setOtherListForBluetooth menu list size = " + menuItems.size());
            if (menuItems.size() == 0) {
                finish();
            } else {
                showItems(menuItems);
            }
        }
    }

    /**
     * Tizen variant: picks a flag-string position from the group state and lets addModeItems
     * decide each row; returns with nothing shown when the group or speaker is null.
     */
    public void setOtherListForTizen() {
        Logger.debug(TAG, "setOtherListForTizen");
        if (menuItems != null) {
            menuItems.clear();
        } else {
            menuItems = new ArrayList<InputSourceActivity.SourceItem>();
        }
        if (speakerGroup == null || selectedSpeaker == null) {
            Logger.debug(TAG, "unit == null || selectedSpeaker == null");
            return;
        }

        // Same single-speaker rule as setOtherList, kept locally so isSingle is left unchanged.
        boolean isSingleSpk = (speakerGroup != null && selectedSpeaker != null &&
                (selectedSpeaker.getConnectionType() == 'N' ||
                        (selectedSpeaker.getConnectionType() == 'M'
                            && speakerGroup.getSpeakerCount() == 1) ) );

        Logger.debug(TAG, "isSingleSpk = " + isSingleSpk);

        if (speakerGroup.getMaster() == null) {
            Logger.debug(TAG, "masterSpeaker == null");
        } else {
            // Single uses position 0, avsync 2 and aasync 1; a grouped speaker with any other tag
            // adds nothing and the screen closes.
            if (isSingleSpk) {
                addModeItems(MODE_SINGLE);
            } else {
                if ("avsync".equals(selectedSpeaker.getAsyncTag())) {
                    addModeItems(MODE_AVSYNC);
                } else if ("aasync".equals(selectedSpeaker.getAsyncTag())) {
                    addModeItems(MODE_AASYNC);
                }
            }

            ((CustomizedTextView) findViewById(R.id.setting_speaker_name)).setText(SpeakerList.getDisplayName(selectedSpeaker));
            Logger.debug(TAG, "setOtherListForTizen menu list size = " + menuItems.size());
            if (menuItems.size() == 0) {
                finish();
            } else {
                showItems(menuItems);
            }
        }
    }

    // Each flag string holds one character per mode index; '1' enables the source.
    public void addModeItems(int pos) {
        List<SavedSpeaker> speakerList = SpeakerListManager.getInstance().getSpeakerList();

        if( selectedSpeaker.getSoundMode() != null ) {
            if (selectedSpeaker.getModeType().isAvSourceMode()) {
                // The saved-speaker rows come first, so they head the list as in setOtherList, and
                // they are again all-or-nothing on LINK_MATE.
                if (selectedSpeaker.getAvatarUrl().charAt(pos) == ENABLED_CHAR) {
                    for (SavedSpeaker speaker : speakerList) {
                        if (selectedSpeaker.getSpeakerType().equals(SpeakerType.LINK_MATE)) {
                            // Don't display LINK_MATE speaker mode
                        } else {
                            menuItems.add(new SourceItem(speaker.getName(), speaker, speaker.getIpAddress(), speaker.getMacAddress()));
                        }
                    }
                }

                if(selectedSpeaker.getSoundMode().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.wifi, ModeType.MYPHONE));
                }

                // Some rows need a whole gate string equal to "1" as well as the flag character at
                // pos.
                if (selectedSpeaker.getServerPort().equals(ENABLED_VALUE) && selectedSpeaker.getSurroundMode().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.bluetooth, ModeType.BLUETOOTH));
                }

                if(selectedSpeaker.getUserId().equals(ENABLED_VALUE) && selectedSpeaker.getInputName().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.aux, ModeType.AUX));
                }

                // A region of "1" adds one HDMI row, "2" adds HDMI1 and HDMI2, and any other value
                // adds none.
                if(selectedSpeaker.getRegion().equals(ENABLED_VALUE) && selectedSpeaker.getUpdateChannel().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.hdmi, ModeType.HDMI));
                }

                if(selectedSpeaker.getRegion().equals("2") && selectedSpeaker.getUpdateChannel().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.hdmi1, ModeType.HDMI1));
                    menuItems.add(new SourceItem(R.string.hdmi2, ModeType.HDMI2));
                }

                if (selectedSpeaker.getAuthToken().equals(ENABLED_VALUE) && selectedSpeaker.getHardwareId().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.d_in, ModeType.OPTICAL));
                }

                if (selectedSpeaker.getDeviceToken().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.coaxial, ModeType.COAXIAL));
                }
            } else {
                // Non-AV-source branch: same row order and gates as above, read from a different
                // set of flag strings.
                if(selectedSpeaker.getEqPreset().charAt(pos) == ENABLED_CHAR) {
                    for (SavedSpeaker speaker : speakerList) {
                        if (selectedSpeaker.getSpeakerType().equals(SpeakerType.LINK_MATE)) {
                            // Don't display LINK_MATE speaker mode
                        } else {
                            menuItems.add(new SourceItem(speaker.getName(), speaker, speaker.getIpAddress(), speaker.getMacAddress()));
                        }
                    }
                }

                if(selectedSpeaker.getSubwooferLevel().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.wifi, ModeType.MYPHONE));
                }

                if (selectedSpeaker.getServerPort().equals(ENABLED_VALUE) && selectedSpeaker.getFirmwareVersion().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.bluetooth, ModeType.BLUETOOTH));
                }

                if(selectedSpeaker.getUserId().equals(ENABLED_VALUE) && selectedSpeaker.getFirmwareUrl().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.aux, ModeType.AUX));
                }

                if(selectedSpeaker.getRegion().equals(ENABLED_VALUE) && selectedSpeaker.getBuildNumber().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.hdmi, ModeType.HDMI));
                }

                if(selectedSpeaker.getRegion().equals("2") && selectedSpeaker.getBuildNumber().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.hdmi1, ModeType.HDMI1));
                    menuItems.add(new SourceItem(R.string.hdmi2, ModeType.HDMI2));
                }

                if (selectedSpeaker.getAuthToken().equals(ENABLED_VALUE) && selectedSpeaker.getSerialCode().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.d_in, ModeType.OPTICAL));
                }

                if (selectedSpeaker.getPushToken().charAt(pos) == ENABLED_CHAR) {
                    menuItems.add(new SourceItem(R.string.coaxial, ModeType.COAXIAL));
                }
            }
        }
    }

    /**
     * Wi-Fi is always first and Bluetooth follows only for a single speaker; AUX and the other
     * inputs depend on speaker type. Example: a single SOUND_BAR whose title contains "HW-K850"
     * gets Wi-Fi, Bluetooth, AUX, HDMI1, HDMI2 and d_in.
     */
    private ArrayList<SourceItem> buildSourceItems() {
        final ArrayList<SourceItem> sources = new ArrayList<InputSourceActivity.SourceItem>();
        // One AUX instance is shared, but each path adds it at most once.
        final SourceItem inputAux = new SourceItem(R.string.aux, ModeType.AUX);

        sources.add(new SourceItem(R.string.wifi, ModeType.MYPHONE));
        if (isSingle) {
            sources.add(new SourceItem(R.string.bluetooth, ModeType.BLUETOOTH));
        }
        // Check if speaker supports AUX, then add input sources in settings
        if (selectedSpeaker != null) {
            final SpeakerType speakerType = selectedSpeaker.getSpeakerType();
            // Types without AUX support get only Wi-Fi and, when single, Bluetooth.
            if (speakerType != null && speakerType.isSupportedAUX()) {
                if (speakerType == SpeakerType.SOUND_BAR
                        || speakerType == SpeakerType.LINK_MATE) {
                    if (speakerType == SpeakerType.SOUND_BAR) {
                        String modelName = selectedSpeaker.getSongTitle();
                        // A single unit, or a non-null tag other than "aasync", allows the inputs;
                        // a null tag in a multi-speaker group adds nothing beyond Wi-Fi.
                        if ((speakerGroup != null && speakerGroup.isSingleUnit())
                                || (selectedSpeaker.getAsyncTag() != null && !selectedSpeaker
                                .getAsyncTag().equals("aasync"))) {
                            sources.add(inputAux);
                            // Titles containing any of these three model strings get two HDMI
                            // rows; other titles, including null, get one.
                            if (modelName != null
                                    && (modelName.contains("HW-K950")
                                    || modelName.contains("HW-K850") || modelName
                                    .contains("MS650"))) {
                                sources.add(new SourceItem(R.string.hdmi1, ModeType.HDMI1));
                                sources.add(new SourceItem(R.string.hdmi2, ModeType.HDMI2));
                            } else {
                                sources.add(new SourceItem(R.string.hdmi, ModeType.HDMI));
                            }
                            sources.add(new SourceItem(R.string.d_in, ModeType.OPTICAL));
                        }
                    } else if (speakerType == SpeakerType.LINK_MATE) {
                        sources.add(inputAux);
                        sources.add(new SourceItem(R.string.optical, ModeType.OPTICAL));
                        sources.add(new SourceItem(R.string.coaxial, ModeType.COAXIAL));
                    }
                } else {
                    // Any other AUX-capable type adds only AUX.
                    sources.add(inputAux);
                }
            }
        }
        return sources;
    }

    /**
     * Appends to the container without clearing it, so callers that rebuild must remove the old
     * views first; hiding the spinner here also cancels any pending timeout.
     */
    protected void showItems(final List<SourceItem> items) {
        for (SourceItem mi : items) {
            addItemRow(mi.label, mi);
        }
        setLoading(false);
    }

    /**
     * A tap on a row that is already checked does nothing. Rows made with the four-argument
     * constructor carry the saved speaker's IP address in speakerSource, and a non-null value
     * routes the tap to setSpeakerAcmMode; all other rows hold a ModeType.
     */
    private void addItemRow(final String label, final SourceItem item) {
        final View v = createItemRow(label, item);
        final CustomizedRadioButton toggle = (CustomizedRadioButton) v.findViewById(R.id.listview_settings_source_toggle);
        settingsContainer.addView(v);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!toggle.isChecked()) {
                    // The spinner stays up until FINISH_MODE_CHANGE, a rebuild or the timeout
                    // hides it.
                    setLoading(true);
                    if (item.speakerSource != null) {
                        setSpeakerAcmMode((SavedSpeaker) item.payload);
                    } else {
                        switchMode((ModeType) item.payload);
                    }
                }
            }
        });
    }

    /**
     * Inflates one row, checks its toggle when the row matches the current source and builds the
     * label text.
     */
    private View createItemRow(final String label, final SourceItem item) {
        final View v = View.inflate(this, R.layout.settings_source_select_row, null);
        final CustomizedTextView sourceLabel = (CustomizedTextView) v.findViewById(R.id.listview_settings_source_row_function);
        final CustomizedRadioButton toggle = (CustomizedRadioButton) v.findViewById(R.id.listview_settings_source_toggle);

        // In AV source mode a row is checked when its label equals the play state's name and its
        // sourceType (the saved MAC) equals the play state's MAC address.
        if (selectedSpeaker.getModeType().isAvSourceMode()) {
            if (selectedSpeaker.getPlayState() != null) {
                if (item.label.equals(selectedSpeaker.getPlayState().getName())
                        && item.sourceType != null
                        && item.sourceType.equals(selectedSpeaker.getPlayState().getMacAddress())) {
                    toggle.setChecked(true);
                }
            }
        } else {
            // These five modes all count as Wi-Fi, so only the MYPHONE row is checked for any of
            // them; other modes check the row whose payload equals the mode.
            if (selectedSpeaker.getModeType().equals(ModeType.MYPHONE)
                    || selectedSpeaker.getModeType().equals(ModeType.TUNEIN)
                    || selectedSpeaker.getModeType().equals(ModeType.AMAZON)
                    || selectedSpeaker.getModeType().equals(ModeType.SERVICES)
                    || selectedSpeaker.getModeType().equals(ModeType.ALLSHARE)) {
                if (item.payload.equals(ModeType.MYPHONE)) {
                    toggle.setChecked(true);
                }
            } else {
                if (item.payload.equals(selectedSpeaker.getModeType())) {
                    toggle.setChecked(true);
                }
            }
        }

        if (item.speakerSource != null) {
            // A saved speaker whose IP value is "tv" gets the Wi-Fi string appended in
            // parentheses, as in "label (wifi)"; sound share gets the Bluetooth string the same
            // way.
            if ("tv".equals(((SavedSpeaker) item.payload).getIpAddress())) {
                sourceLabel.setText(label + " (" + getString(R.string.wifi) + ")");
            } else {
                sourceLabel.setText(label);
            }
        } else {
            if (item.payload.equals(ModeType.SOUND_SHARE)) {
                sourceLabel.setText(label + " (" + getString(R.string.bluetooth) + ")");
            } else {
                sourceLabel.setText(label);
            }
        }
        return v;
    }

    /**
     * Hiding also cancels a pending timeout, so a finished change cannot trigger a later rebuild.
     * The Throwable is logged only to record the call stack of each hide.
     */
    protected void setLoading(boolean isLoading) {
        if (isLoading) {
            Logger.debug(TAG, "show Loading");
        } else {
            Logger.debug(TAG, "hide Loading", new Throwable());
        }
        if (progressView != null) {
            if (!isLoading && handler != null) {
                handler.removeCallbacks(acmTimeoutTask);
            }
            // INVISIBLE keeps the progress view's layout space when it is hidden.
            progressView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Sends nothing when the mode is null or already current; otherwise setMode runs before
     * startBluetoothModeChange.
     */
    private void switchMode(final ModeType modeType) {
        if (modeType != null && modeType != selectedSpeaker.getModeType()) {
            SpeakerDataSetter.getInstance().setMode(selectedSpeaker, modeType, true);
            SpeakerDataSetter.getInstance().startBluetoothModeChange(selectedSpeaker, modeType, null);
        }
    }

    /**
     * Chooses how to apply a saved-speaker source. An IP value of "bdhts", a LINK_MATE speaker or
     * no unit gives aasync; "tv", "bdp" or "pvr" in a multi-speaker unit regroups the unit;
     * anything else gives avsync. Example: "bdp" with three speakers regroups, while "bdp" in a
     * single unit uses avsync.
     */
    private void setSpeakerAcmMode(final SavedSpeaker item) {
        Logger.debug(TAG, "setSpeakerAcmMode");

        if (item == null || selectedSpeaker == null) return;

        if (handler == null) {
            handler = new Handler();
        }
        // 90000 ms is 90 seconds. Each call posts another copy, but removeCallbacks cancels every
        // pending copy of the same Runnable.
        handler.postDelayed(acmTimeoutTask, 90000);
        SpeakerDataSetter.getInstance().startModeChange(selectedSpeaker, (ModeType) null, item.getMacAddress());
        SpeakerType speakerType = selectedSpeaker.getSpeakerType();
        SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(selectedSpeaker);

        final boolean aasyncSource = "bdhts".equals(item.getIpAddress());
        final boolean avsyncSourceTv = "tv".equals(item.getIpAddress());
        final boolean avsyncSourceBluray = "bdp".equals(item.getIpAddress());
        final boolean avsyncSourcePvr = "pvr".equals(item.getIpAddress());
        final boolean isLinkMate = (SpeakerType.LINK_MATE == speakerType ? true
                : false);

        if (aasyncSource || isLinkMate || unit == null) {
            SpeakerDataSetter.getInstance().setAcmMode(selectedSpeaker, "aasync", item, true);
        } else {
            if (avsyncSourceTv || avsyncSourceBluray || avsyncSourcePvr) {
                if (unit.isSingleUnit() == false) {
                    // Regroup the whole unit around this source
                    acmSpeakers = new ArrayList<SpeakerInfo>();
                    acmSpeakers.addAll(unit.getSpeakers());

                    // The group is first renamed to the selected speaker's escaped display name,
                    // then the multichannel group command is sent, then GROUPING_STARTED is
                    // announced; GROUPING_COMPLETED later closes the screen.
                    final String speakerIp = selectedSpeaker.getIpAddress();
                    final Formatter formatter = new Formatter();
                    formatter.format(
                            "UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>",
                            RemoteProtocol.escapeQuery(selectedSpeaker.getDisplayName()));

                    MultiRoomUtil.getRemoteController().sendToSpeaker(speakerIp, formatter.toString());
                    // Closed after toString so the Formatter's buffer is released once the command
                    // has been sent.
                    formatter.close();
                    SpeakerGroupManager.sendMultichGroupCommand(selectedSpeaker, unit.getSpeakers(), item);
                    SpeakerDataNotifier.getInstance().notifyDataChanged(selectedSpeaker, SpeakerDataType.GROUPING_STARTED);

                } else {
                    SpeakerDataSetter.getInstance().setAcmMode(selectedSpeaker, "avsync", item, true);
                }
            } else {
                SpeakerDataSetter.getInstance().setAcmMode(selectedSpeaker, "avsync", item, true);
            }
        }
    }

    /**
     * Ignores updates without a speaker or IP. The selected speaker is matched by identity and
     * regrouping speakers by IP. A speaker found in acmSpeakers, even the selected one, never
     * hides the spinner or triggers a rebuild here; it can only close the screen.
     */
    @Override
    public void onSpeakerDataChanged(final SpeakerInfo speaker, final SpeakerDataType dataType) {
        if (speaker != null && speaker.getIpAddress() != null) {
            Logger.debug(TAG, "onSpeakerDataChanged speaker ip = " + speaker.getIpAddress() +
                    ", selectedSpeaker ip = " + (selectedSpeaker != null ? selectedSpeaker.getIpAddress() : null));
            Logger.debug(TAG, "speaker == selectedSpeaker : " + (speaker == selectedSpeaker));
            final boolean isACMSpeaker = isAcmSpeaker(speaker);
            if (speaker == selectedSpeaker || isACMSpeaker) {
                Logger.debug(TAG, "isACMSpeaker(speaker) : " + isACMSpeaker);
                Logger.debug(TAG, "dataType = " + dataType);
                switch (dataType) {
                    case GROUPING_COMPLETED:
                        finish();
                        break;
                    case FINISH_MODE_CHANGE:
                        if (!isACMSpeaker) {
                            setLoading(false);
                        }
                        break;
                    case CHANGE_MODE:
                    case CHANGE_AV_SOURCE:
                        if (!isACMSpeaker) {
                            // Old rows must go first because showItems appends to the container.
                            settingsContainer.removeAllViews();
                            speakerSources = SpeakerListManager.getInstance().getSpeakerList();
                            if( selectedSpeaker.getArtist() != null && selectedSpeaker.getArtist().equals("tizen30")) {
                                setOtherListForTizen();
                            } else {
                                setOtherList(speakerSources);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            Logger.debug(TAG, "speaker is null");
        }

    }

    /**
     * Compares IP addresses without regard to case and returns false while no regroup list exists.
     */
    private boolean isAcmSpeaker(final SpeakerInfo speaker) {
        Logger.debug(TAG, "acmSpeakerList = " + acmSpeakers);
        if (acmSpeakers != null) {
            for (SpeakerInfo temp : acmSpeakers) {
                Logger.debug(TAG, "isACMSpeaker temp ip = " + temp.getIpAddress() +
                        ", speaker ip = " + speaker.getIpAddress());
                if (temp.getIpAddress().equalsIgnoreCase(speaker.getIpAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs 90 seconds after a saved-speaker pick unless setLoading(false) cancels it first; it
     * hides the spinner and rebuilds from a fresh saved-speaker list, so the toggles show whatever
     * state the speaker reports by then.
     */
    private Runnable acmTimeoutTask = new Runnable() {

        @Override
        public void run() {
            Logger.debug(TAG, "acmTimeout");
            setLoading(false);
            settingsContainer.removeAllViews();
            speakerSources = SpeakerListManager.getInstance().getSpeakerList();
            if( selectedSpeaker.getArtist() != null && selectedSpeaker.getArtist().equals("tizen30")) {
                setOtherListForTizen();
            } else {
                setOtherList(speakerSources);
            }
        }
    };
    /**
     * Adds sound share only when the title is known and contains none of the three model strings;
     * a null title adds nothing.
     */
    private ArrayList<SourceItem> buildSoundShareItems() {
        final ArrayList<SourceItem> sources = new ArrayList<InputSourceActivity.SourceItem>();
        if(selectedSpeaker != null && selectedSpeaker.getSongTitle() != null &&
                !(selectedSpeaker.getSongTitle().contains("HW-K950")
                || selectedSpeaker.getSongTitle().contains("HW-K850")
                || selectedSpeaker.getSongTitle().contains("MS650"))  ) {
            sources.add(new SourceItem(R.string.soundshare, ModeType.SOUND_SHARE));
        }
        return sources;
    }

    /**
     * One row: label is the display text and payload is either a ModeType or a SavedSpeaker;
     * speakerSource and sourceType are set only for saved-speaker rows.
     */
    private class SourceItem {

        private final String label;
        private Object payload;
        private String speakerSource;
        private String sourceType;

        /**
         * The one-argument form leaves payload null.
         */
        public SourceItem(final int labelId) {
            this(labelId, null);
        }

        public SourceItem(final int labelId, final Object payload) {
            this(getString(labelId), payload);
        }

        public SourceItem(final String label, final Object payload) {
            this.label = label;
            this.payload = payload;
        }

        public SourceItem(final String label, final Object payload, final String speakerSource, final String sourceType) {
            this.label = label;
            this.payload = payload;
            this.speakerSource = speakerSource;
            this.sourceType = sourceType;
        }

        /**
         * sourceType and speakerSource are compared with != on references, so equal but separate
         * strings make two items unequal; label and payload use equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            SourceItem other = (SourceItem) obj;
            if (this.sourceType != other.sourceType) {
                return false;
            }
            if (this.speakerSource != other.speakerSource) {
                return false;
            }
            if (label == null) {
                if (other.label != null) {
                    return false;
                }
            } else if (!label.equals(other.label)) {
                return false;
            }
            if (payload == null) {
                if (other.payload != null) {
                    return false;
                }
            } else if (!payload.equals(other.payload)) {
                return false;
            }
            return true;
        }

    }
}
