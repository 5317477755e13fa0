/*
 * Edits the rear-speaker level and on/off state of the speaker whose IP arrives in the intent
 * extras, and handles the hardware volume keys while this screen is open. onCreate finishes at
 * once if no speaker matches or it has no version info; otherwise it sends GetRearLevel and builds
 * views tied to the SoundSettings returned by getVersionInfo. Seek bar events go to a
 * TrebleLevelSeekBar and toggle changes go to rearState.setRearStates, and a CHANGE_EQ update
 * redraws both controls from rearState. Volume keys go to group or single-speaker volume setters,
 * chosen by the connected speaker's unit, its master and their sync tags.
 */
package com.samsung.roomspeaker.speaker.equalizer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SoundSettings;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.speaker.widget.SpeakerCellView;
import com.samsung.roomspeaker.speaker.widget.eqtone.TrebleLevelSeekBar;
import com.samsung.roomspeaker.speaker.widget.eqtone.ToneSeekBarListener;
import com.samsung.roomspeaker3.R;

public class EqRearSpeakerActivity extends Activity implements SpeakerDataListener {

    /**
     * Also sets the reset level used by the refresh text: 12 / 2 = 6.
     */
    public static final int MAX_REAR_LEVEL = 12;

    private final String logTag = "EqRearSpeakerActivity";

    private SeekBar rearSeekBar;
    private CustomizedToggleButton rearToggle;

    private SpeakerInfo speaker;

    /**
     * Receives every seek bar event forwarded by the listener set up in setupViews.
     */
    private ToneSeekBarListener levelController;

    private View loadingView;
    /**
     * Raised per command sent and lowered per CHANGE_EQ reply; the loading view is hidden once it
     * reaches zero.
     */
    private int pendingRequests = 0;
    private View containerView;
    /**
     * Set in setupViews from getVersionInfo, which onCreate has already checked is not null; the
     * reply handler, refresh text and toggle all read it.
     */
    private SoundSettings rearState = null;

    private final int defaultRearLevel = (MAX_REAR_LEVEL / 2);

    /**
     * Time of the last volume key press that was handled, used for the 200 ms gap in
     * shouldHandleVolumeKey.
     */
    private long lastVolumeKeyTime;

    private View refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpeakerDataNotifier.getInstance().addListener(this);
        if (FeatureFlags.isEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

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
        // Both the speaker and its version info are needed before any view is built, because
        // setupViews reads rearState from the version info.
        if (speaker == null || speaker.getVersionInfo() == null) {
            finish();
            return;
        }
        requestRearLevel();
        setupViews(this, speaker);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpeakerDataNotifier.getInstance().removeListener(this);
    }

    /**
     * Accepts only a volume key ACTION_DOWN that comes more than 200 ms after the last accepted
     * one, and updates the time only when it accepts; presses at 0, 150 and 250 ms handle the
     * first and third.
     */
    private boolean shouldHandleVolumeKey(int keyCode, int action) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) &&
                (action == KeyEvent.ACTION_DOWN) &&
                (System.currentTimeMillis() - lastVolumeKeyTime > 200)) {
            lastVolumeKeyTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug(logTag, "dispatchKeyEvent event == " + event);
        Logger.debug("EqRearSpeakerActivity", "event.isLongPress() == " + event.isLongPress());
        int code = event.getKeyCode();

        if (code != KeyEvent.KEYCODE_VOLUME_UP && code != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        // Volume follows the speaker currently connected in SpeakerList, which need not be the
        // speaker whose rear level this screen shows.
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker == null) {
            return true;
        }

        SpeakerType type = speaker.getSpeakerType();
        // Keys are swallowed without action for a LINK_MATE speaker without variable output and a SOUND_BAR
        // that is powered off.
        if (type == SpeakerType.LINK_MATE && !speaker.isVariableOutput()) {
            return true;
        } else if (type == SpeakerType.SOUND_BAR && !speaker.isPowerOn()) {
            return true;
        }

        if (shouldHandleVolumeKey(code, event.getAction())) {

            // The upper clamp for the new volume is the value from getMaxVolumeLimit().
            int maxVolume = speaker.getMaxVolumeLimit();
            // The starting volume is the speaker's own volume, replaced by the group volume for a
            // multi-speaker unit tagged "aasync" or for a collapsed unit.
            SpeakerGroup currentUnit = SpeakerList.getInstance().getUnitBySpeaker(speaker);
            float volume = speaker.getVolume();

            SpeakerInfo master = null;
            if (null != currentUnit) {
                master = currentUnit.getMaster();
            }
            if (null != currentUnit && !(currentUnit.isSingleUnit())
                    && "aasync".equals(speaker.getAsyncTag())) {
                volume = currentUnit.getGroupVolume();
            }
            if (null != currentUnit && SpeakerCellView.isUnitCollapsed(currentUnit)) {
                volume = currentUnit.getGroupVolume();
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (code == KeyEvent.KEYCODE_VOLUME_UP) {
                    volume++;
                    // With a master tagged "avsync" and more than one speaker, a collapsed unit
                    // gets a group level capped at maxVolume, while an expanded unit passes the
                    // raised value to setGroupVolume as is.
                    if (null != currentUnit && null != master
                            && "avsync".equals(master.getAsyncTag())
                            && currentUnit.getSpeakerCount() > 1) {
                        if (SpeakerCellView.isUnitCollapsed(currentUnit)) {
                            if (volume > maxVolume) {
                                volume = maxVolume;
                            }
                            SpeakerDataSetter.getInstance().setGroupVolumeLevel(currentUnit,
                                    (int)volume);
                        } else {

                            SpeakerDataSetter.getInstance().setGroupVolume(currentUnit,
                                    (int)volume);
                        }
                    } else if (null != currentUnit
                            && !(currentUnit.isSingleUnit())
                            && "aasync".equals(speaker.getAsyncTag())) {

                        // In this branch, volume up calls stepGroupVolume(true) and volume down calls
                        // stepGroupVolume(false); no volume is sent.
                        SpeakerDataSetter.getInstance().stepGroupVolume(currentUnit, true);
                    } else {
                        // A single speaker is capped at maxVolume; with a maximum of 30 and volume
                        // 30, the raised 31 is sent as 30 and mute is turned off.
                        SpeakerDataSetter.getInstance().setVolume(speaker,
                                volume > maxVolume ? maxVolume : volume, true);
                        if (volume > maxVolume) {
                            // Unmute when the volume is pushed past the maximum
                            SpeakerDataSetter.getInstance().setMute(speaker, MuteStatus.OFF, true);
                        }
                    }
                } else if (code == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    --volume;
                    if (null != currentUnit && null != master
                            && "avsync".equals(master.getAsyncTag())
                            && currentUnit.getSpeakerCount() > 1) {
                        if (SpeakerCellView.isUnitCollapsed(currentUnit)) {
                            // A collapsed unit's group level is not allowed below 0.
                            if (volume < 0) {
                                volume = 0;
                            }
                            SpeakerDataSetter.getInstance().setGroupVolumeLevel(currentUnit,
                                    (int)volume);
                        } else {

                            SpeakerDataSetter.getInstance().setGroupVolume(currentUnit,
                                    (int)volume);
                        }
                    } else if (null != currentUnit
                            && !(currentUnit.isSingleUnit())
                            && "aasync".equals(speaker.getAsyncTag())) {

                        SpeakerDataSetter.getInstance().stepGroupVolume(currentUnit, false);
                    } else {
                        // Capped at 0; from volume 0 the lowered -1 is sent as 0 and mute is
                        // turned off.
                        SpeakerDataSetter.getInstance().setVolume(speaker,
                                volume < 0 ? 0 : volume, true);
                        if (volume <= -1) {
                            // Unmute when the volume is pushed below zero
                            SpeakerDataSetter.getInstance().setMute(speaker, MuteStatus.OFF, true);
                        }
                    }
                }

                // Sent after each handled press, whichever branch set the volume.
                SpeakerDataNotifier.getInstance().notifyDataChanged(speaker,
                        SpeakerDataType.HARDWARE_VOLUME_PRESSED);
            }
        }

        return true;
    }

    @Override
    public void onSpeakerDataChanged(SpeakerInfo speaker, SpeakerDataType resource) {
        if (speaker == null) {
            return;
        }
        if (!speaker.isSameDevice(this.speaker)) {
            return;
        }

        switch (resource) {
            case CHANGE_EQ:
                pendingRequests--;
                // The new values are read from rearState, the SoundSettings object taken from
                // getVersionInfo in setupViews, not from the speaker argument.
                rearSeekBar.setProgress(rearState.getRearLevel());
                rearToggle.setChecked("on".equalsIgnoreCase(rearState.getRearActivate()) ? true
                        : false);
                break;
            // Removal of the speaker, or of its unit, closes the screen.
            case CHANGE_SPEAKER_LIST_REMOVE:
            case CHANGE_SPEAKER_UNIT_REMOVE:
                if (speaker != null &&
                        speaker.getDeviceId().equals(speaker.getDeviceId())) {
                    finish();
                }
                break;
            default:
                break;
        }

        // A count below zero is reset to 0 so it does not carry into the next request.
        if (pendingRequests <= 0) {
            hideLoading();
            pendingRequests = 0;
        }
    }

    /**
     * The GetRearLevel reply arrives as a CHANGE_EQ update and lowers pendingRequests.
     */
    public void requestRearLevel() {
        if (speaker != null) {
            MultiRoomUtil.getRemoteController().sendToSpeaker(speaker.getIpAddress(),
                    "UIC?cmd=<name>GetRearLevel</name>");
            pendingRequests++;
        }
    }

    private void setupViews(Context ctx, SpeakerInfo speaker) {

        // The layout is set here, so each findViewById below must come after it.
        setContentView(com.samsung.roomspeaker3.R.layout.eq_rear_layout);

        this.speaker = speaker;
        if (this.speaker.getVersionInfo() != null) {
            rearState = speaker.getVersionInfo();
        }
        loadingView = findViewById(R.id.eq_loading_progress_layout);

        View closeButton = findViewById(com.samsung.roomspeaker3.R.id.eq_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView)findViewById(R.id.rear_speaker_name)).setText(speaker.getDisplayName());

        refreshView = findViewById(R.id.rear_refresh_text);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the bar to 6 and passes level 0 to setRearLevelAndStates, keeping the
                // current rear state and activate values.
                rearSeekBar.setProgress(defaultRearLevel);
                rearState.setRearLevelAndStates(0, rearState.getRearState(),
                        rearState.getRearActivate(), true);
            }
        });

        rearSeekBar = (SeekBar)findViewById(com.samsung.roomspeaker3.R.id.rear_bar);

        // The first progress is set before the listener is attached, so this value is not passed
        // on to levelController.
        rearSeekBar.setProgress(rearState.getRearLevel());
        // TrebleLevelSeekBar gets both rearState and the bar; the listener below forwards all
        // three seek bar callbacks to it.
        levelController = new TrebleLevelSeekBar(rearState, rearSeekBar);
        rearSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (levelController != null) {
                    levelController.onStopTrackingTouch(seekBar);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (levelController != null) {
                    levelController.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (levelController != null) {
                    levelController.onProgressChanged(seekBar, progress, fromUser);
                }
            }
        });

        rearToggle = (CustomizedToggleButton)findViewById(
                R.id.listview_settings_software_row_toogle);
        rearToggle.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean value) {
                setRearActivate(value);
            }
        });
        // Shows on only when the activate value equals "on" in any case; any other value, null
        // included, shows off.
        rearToggle.setChecked("on".equalsIgnoreCase(rearState.getRearActivate()) ? true : false);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Maps true to "on" and false to "off" and keeps the current rear state.
     */
    private void setRearActivate(boolean b) {
        Logger.debug(logTag, "updateRearActivate == " + rearState.getRearLevel());
        String activate = b ? "on" : "off";
        rearState.setRearStates(rearState.getRearState(), activate, true);
    }
}
