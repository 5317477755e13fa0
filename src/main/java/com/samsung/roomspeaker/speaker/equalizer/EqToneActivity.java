/*
 * Shows bass and treble sliders for one speaker, picked from the shared speaker list by the IP
 * address in the launching intent, and passes slider gestures to tone controllers that write into
 * that speaker's sound settings. On creation it registers as a speaker data listener, sends a
 * GetEQMode query and counts it in pendingRequests. Each CHANGE_EQ event for the same speaker
 * decrements that count, reloads both bars from the settings and checks again whether the woofer
 * state locks bass. Removal events close the screen. While it is open, hardware volume keys become
 * volume or group-volume commands for the currently connected speaker, which need not be the
 * speaker shown here.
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
import com.samsung.roomspeaker.speaker.widget.eqtone.BalanceLevelSeekBar;
import com.samsung.roomspeaker.speaker.widget.eqtone.MidLevelSeekBar;
import com.samsung.roomspeaker.speaker.widget.eqtone.ToneSeekBarListener;
import com.samsung.roomspeaker3.R;

public class EqToneActivity extends Activity implements SpeakerDataListener {

    public static final int MAX_LEVEL = 12;
    private final String tag = "EqToneActivity";
    /**
     * Slider position that the bass and treble reset buttons apply; it equals MAX_LEVEL / 2.
     */
    private final int centerLevel = 6;

    /**
     * Speaker whose tone is edited, matched by IP in onCreate; it stays null when there are no
     * extras or no match, and onCreate then finishes.
     */
    private SpeakerInfo speaker;

    private SeekBar bassBar;
    private SeekBar trebleBar;

    private View bassRefreshText;
    private View trebleRefreshText;

    private View bassDimArea;

    private ToneSeekBarListener bassController;
    private ToneSeekBarListener trebleController;

    private View loadingLayout;
    /**
     * Queries sent and not yet answered by a CHANGE_EQ event; the loading view is hidden once this
     * is at or below zero.
     */
    private int pendingRequests = 0;
    /**
     * Settings object taken from speaker.getVersionInfo() in bindSpeaker; both sliders and both
     * reset buttons read and write through it.
     */
    private SoundSettings equalizer = null;
    /**
     * Time in ms of the last accepted volume key; because it starts at 0, the first press is
     * always accepted.
     */
    private long lastKeyTime;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early finish below; onDestroy still runs after finish, so the
        // removal there pairs with this even when the screen closes at once.
        SpeakerDataNotifier.getInstance().addListener(this);
        // Must come before setContentView, which happens later in bindSpeaker.
        if (FeatureFlags.isEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        final Bundle data = getIntent().getExtras();
        if (data != null) {
            // The key string is used exactly as the sender writes it; a missing key yields null,
            // and String.equals(null) is false, so speaker stays null.
            final String connectedSpeakerIp = data.getString("conntected_speaker_ip");
            for (final SpeakerInfo si : SpeakerList.getInstance().getAllSpeakers()) {
                if (si.getIpAddress().equals(connectedSpeakerIp)) {
                    speaker = si;
                    break;
                }
            }
        }
        // Runs before the check below, so a speaker found without version info still gets the
        // GetEQMode query before the screen finishes; with no speaker it sends nothing.
        requestEqMode();
        // Version info is the SoundSettings that the sliders depend on, so without it there is
        // nothing to bind.
        if (speaker == null || speaker.getVersionInfo() == null) {
            finish();
            return;
        }
        bindSpeaker(this, speaker);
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

    // Accepts at most one volume key press every 200 ms.
    private boolean shouldHandleVolumeKey(final int keyCode, final int action) {
        boolean handle = false;
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && action == KeyEvent.ACTION_DOWN
                && (System.currentTimeMillis() - lastKeyTime) > 200) {
            lastKeyTime = System.currentTimeMillis();
            handle = true;
        }
        return handle;
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        Logger.debug(tag, "dispatchKeyEvent event == " + event);
        Logger.debug(tag, "event.isLongPress() == " + event.isLongPress());
        // Volume keys always return true, so they are consumed even when ignored, throttled or
        // released; other keys go to the default dispatch.
        boolean retVal = true;
        float afterVolume = 0;
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume goes to the connected speaker from the shared list, not to the speaker
                // shown on this screen.
                final SpeakerInfo deviceInfo = SpeakerList.getInstance().getConnectedSpeaker();
                if (deviceInfo == null) {
                    break;
                }
                // A LINK_MATE whose output is not variable, or a SOUND_BAR that is off, swallows the key
                // with no change.
                if (deviceInfo.getSpeakerType() == SpeakerType.LINK_MATE && !deviceInfo.isVariableOutput()
                        || deviceInfo.getSpeakerType() == SpeakerType.SOUND_BAR && !deviceInfo.isPowerOn()) {
                    break;
                }

                // Only key-down events outside the 200 ms window go on; key-up events and quick
                // repeats are consumed with no command.
                if (shouldHandleVolumeKey(keyCode, event.getAction())) {

                    final int maxVolumeLevel = deviceInfo.getMaxVolumeLimit();
                    final SpeakerGroup speakerUnit = SpeakerList.getInstance().getUnitBySpeaker(deviceInfo);
                    SpeakerInfo master = null;

                    // Starting value is the device volume. It is replaced by the group volume when
                    // the unit has several members and the device tag is "aasync", or when the
                    // unit's cell is collapsed. Example: device at 10 in a collapsed unit at 14
                    // starts at 14.
                    afterVolume = deviceInfo.getVolume();

                    if (speakerUnit != null) {
                        master = speakerUnit.getMaster();
                    }
                    if ((speakerUnit != null && !speakerUnit.isSingleUnit() && "aasync".equals(deviceInfo.getAsyncTag()))) {
                        afterVolume = speakerUnit.getGroupVolume();
                    }
                    if (speakerUnit != null && SpeakerCellView.isUnitCollapsed(speakerUnit)) {
                        afterVolume = speakerUnit.getGroupVolume();
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            afterVolume = afterVolume + 1;
                            // Group path for a master tagged "avsync" in a unit of two or more
                            // speakers. A collapsed unit gets a level clamped to maxVolumeLevel;
                            // an expanded one gets the unclamped value truncated to an int.
                            if ((speakerUnit != null) && (master != null)
                                    && "avsync".equals(master.getAsyncTag()) && speakerUnit.getSpeakerCount() > 1) {
                                if (SpeakerCellView.isUnitCollapsed(speakerUnit)) {
                                    SpeakerDataSetter.getInstance().setGroupVolumeLevel(speakerUnit,
                                            (int) (afterVolume > maxVolumeLevel ? maxVolumeLevel : afterVolume));
                                } else {
                                    SpeakerDataSetter.getInstance().setGroupVolume(speakerUnit, (float) (int) afterVolume);
                                }
                            } else {
                                if ((speakerUnit != null) && !speakerUnit.isSingleUnit()
                                        && "aasync".equals(deviceInfo.getAsyncTag())) {
                                    // Multi-speaker "aasync" units are stepped up by one rather
                                    // than sent a computed value.
                                    SpeakerDataSetter.getInstance().stepGroupVolume(speakerUnit, true);
                                } else {
                                    // The single-speaker path clamps to the limit. Example: volume
                                    // 30 with limit 30 gives 31, so 30 is sent, and mute OFF is
                                    // sent as well because 31 exceeds the limit.
                                    SpeakerDataSetter.getInstance().setVolume(deviceInfo,
                                            afterVolume > maxVolumeLevel ? maxVolumeLevel : afterVolume, true);
                                    if (afterVolume > maxVolumeLevel) {
                                        SpeakerDataSetter.getInstance().setMute(deviceInfo, MuteStatus.OFF, true);
                                    }
                                }
                            }
                        } else {
                            // Down mirrors up, with a floor of 0 in place of the max limit.
                            afterVolume = afterVolume - 1;
                            if ((speakerUnit != null) && (master != null)
                                    && "avsync".equals(master.getAsyncTag()) && speakerUnit.getSpeakerCount() > 1) {
                                if (SpeakerCellView.isUnitCollapsed(speakerUnit)) {
                                    SpeakerDataSetter.getInstance().setGroupVolumeLevel(speakerUnit,
                                            (int) (afterVolume < 0 ? 0 : afterVolume));
                                } else {
                                    SpeakerDataSetter.getInstance().setGroupVolume(speakerUnit, (float) (int) afterVolume);
                                }
                            } else {
                                if ((speakerUnit != null) && !speakerUnit.isSingleUnit()
                                        && "aasync".equals(deviceInfo.getAsyncTag())) {
                                    SpeakerDataSetter.getInstance().stepGroupVolume(speakerUnit, false);
                                } else {
                                    // At volume 0 the press gives -1, so 0 is sent together with
                                    // mute OFF.
                                    SpeakerDataSetter.getInstance().setVolume(deviceInfo,
                                            afterVolume < 0 ? 0 : afterVolume, true);
                                    if (afterVolume <= -1) {
                                        SpeakerDataSetter.getInstance().setMute(deviceInfo, MuteStatus.OFF, true);
                                    }
                                }
                            }

                        }
                        // Sent after every accepted press, whichever branch issued the command.
                        SpeakerDataNotifier.getInstance().notifyDataChanged(deviceInfo,
                                SpeakerDataType.HARDWARE_VOLUME_PRESSED);
                    }
                }
                break;
            default:
                retVal = super.dispatchKeyEvent(event);
                break;
        }
        return retVal;
    }

    /**
     * Queries the EQ mode from the speaker at its IP and counts one pending answer; does nothing
     * while speaker is null.
     */
    public void requestEqMode() {
        if (speaker != null) {
            MultiRoomUtil.getRemoteController().sendToSpeaker(
                    speaker.getIpAddress(), "UIC?cmd=<name>GetEQMode</name>");
            ++pendingRequests;
        }
    }

    private void bindSpeaker(final Context context, final SpeakerInfo speaker) {
        // The layout is set first because every findViewById below depends on it.
        setContentView(R.layout.eq_tone_layout);

        this.speaker = speaker;
        if (this.speaker.getVersionInfo() != null) {
            equalizer = this.speaker.getVersionInfo();
        }
        loadingLayout = findViewById(R.id.eq_loading_progress_layout);
        final View closeBtn = findViewById(R.id.eq_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        final TextView deviceName = (TextView) findViewById(R.id.tone_speaker_name);
        deviceName.setText(speaker.getDisplayName());

        bassRefreshText = findViewById(R.id.bass_refresh_text);
        bassRefreshText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Reset moves the thumb to centerLevel and sends bass level 0 with true; the thumb
                // move reaches bassController through the listener as a non-user change.
                bassBar.setProgress(centerLevel);
                equalizer.setBassLevel(0, true);
            }
        });

        bassBar = (SeekBar) findViewById(R.id.bass_bar);
        // Set before the change listener is attached, so the initial value is not forwarded to the
        // controller.
        bassBar.setProgress(equalizer.getBassLevel());
        bassController = new MidLevelSeekBar(equalizer, bassBar);

        bassBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (bassController != null) {
                    bassController.onStopTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                if (bassController != null) {
                    bassController.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                if (bassController != null) {
                    bassController.onProgressChanged(seekBar, progress, fromUser);
                }
            }
        });

        trebleRefreshText = findViewById(R.id.treble_refresh_text);
        trebleRefreshText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                trebleBar.setProgress(centerLevel);
                equalizer.setTrebleLevel(0, true);
            }
        });

        trebleBar = (SeekBar) findViewById(R.id.treble_bar);
        trebleBar.setProgress(equalizer.getTrebleLevel());
        // Treble uses BalanceLevelSeekBar where bass uses MidLevelSeekBar; both get the same
        // settings object and their own bar.
        trebleController = new BalanceLevelSeekBar(equalizer, trebleBar);

        trebleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (trebleController != null) {
                    trebleController.onStopTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                if (trebleController != null) {
                    trebleController.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                if (trebleController != null) {
                    trebleController.onProgressChanged(seekBar, progress, fromUser);
                }
            }
        });

        // Runs after both bars exist because it enables or disables bassBar and bassRefreshText.
        updateBassState();
    }

    /**
     * When the woofer state is "on" (case ignored), the bass area is dimmed and both the bass bar
     * and its reset are disabled; any other value, null included, enables them again.
     */
    private void updateBassState() {
        bassDimArea = findViewById(R.id.bass_dim_area);
        if ("on".equalsIgnoreCase(equalizer.getWooferState())) {
            bassDimArea.setVisibility(View.VISIBLE);
            bassRefreshText.setClickable(false);
            bassRefreshText.setEnabled(false);
            bassBar.setEnabled(false);
            bassBar.setClickable(false);
        } else {
            bassDimArea.setVisibility(View.GONE);
            bassRefreshText.setClickable(true);
            bassRefreshText.setEnabled(true);
            bassBar.setEnabled(true);
            bassBar.setClickable(true);
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSpeakerDataChanged(final SpeakerInfo changedSpeaker, final SpeakerDataType changeData) {
        // Only events for the shown speaker with non-null settings are handled; all others are
        // ignored, including by the loading counter.
        if (changedSpeaker != null) {
            if (changedSpeaker.isSameDevice(speaker) && changedSpeaker.getSettings() != null) {
                switch (changeData) {
                    case CHANGE_SPEAKER_LIST_REMOVE:
                    case CHANGE_SPEAKER_UNIT_REMOVE:
                        if (changedSpeaker != null && changedSpeaker.getDeviceId().equals(changedSpeaker.getDeviceId())) {
                            finish();
                        }
                        break;
                    // Each EQ answer uses up one pending request and reloads both thumbs and the
                    // bass lock from the shared settings object; these setProgress calls reach the
                    // controllers with fromUser false.
                    case CHANGE_EQ:
                        --pendingRequests;
                        bassBar.setProgress(equalizer.getBassLevel());
                        trebleBar.setProgress(equalizer.getTrebleLevel());
                        updateBassState();
                        break;
                    default:
                        break;
                }
                // Checked for every handled event type, not only CHANGE_EQ; resetting to 0 stops
                // extra answers from driving the count negative. Example: one GetEQMode sent gives
                // 1, its CHANGE_EQ brings it to 0 and hides the loading view.
                if (pendingRequests <= 0) {
                    hideLoading();
                    pendingRequests = 0;
                }
            }
        }
    }
}
