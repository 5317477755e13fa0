/*
 * Shows one woofer-level slider for a speaker, chosen from the shared speaker list by the IP
 * address in the launching intent, and passes slider gestures to an offset tone controller that
 * writes into that speaker's sound settings. After confirming that the speaker and its version
 * info exist, it sends a GetWooferLevel query and counts it in pendingRequests. Each CHANGE_EQ
 * event for the same speaker decrements the count and reloads the slider, and the loading view is
 * hidden once the count reaches zero. Removal events close the screen, and hardware volume keys
 * become volume commands for the connected speaker under the same grouping and clamping rules as
 * the tone screen.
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
import com.samsung.roomspeaker.speaker.widget.eqtone.OffsetToneSeekBar;
import com.samsung.roomspeaker.speaker.widget.eqtone.ToneSeekBarListener;
import com.samsung.roomspeaker3.R;

public class EqWooferActivity extends Activity implements SpeakerDataListener {

    public static final int MAX_LEVEL = 12;
    private final String tag = "EqWooferActivity";
    /**
     * Slider position that the reset button applies; here it is 7, not MAX_LEVEL / 2.
     */
    private final int centerLevel = 7;

    /**
     * Speaker whose woofer level is edited; it stays null when no listed speaker has the passed
     * IP, and onCreate then finishes.
     */
    private SpeakerInfo speaker;

    private SeekBar wooferBar;

    private View wooferRefreshText;

    private ToneSeekBarListener wooferController;

    private View loadingLayout;
    /**
     * Queries sent and not yet answered by a CHANGE_EQ event; the loading view hides once this is
     * at or below zero.
     */
    private int pendingRequests = 0;
    /**
     * Settings object from speaker.getVersionInfo(); the slider, its controller and the reset
     * button all go through it.
     */
    private SoundSettings wooferEqualizer = null;
    /**
     * Time in ms of the last accepted volume key; starting at 0 lets the first press through.
     */
    private long lastKeyTime;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any early finish; onDestroy still runs after finish and removes it.
        SpeakerDataNotifier.getInstance().addListener(this);
        if (FeatureFlags.isEnabled()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        final Bundle data = getIntent().getExtras();
        if (data != null) {
            final String connectedSpeakerIp = data.getString("conntected_speaker_ip");
            for (final SpeakerInfo si : SpeakerList.getInstance().getAllSpeakers()) {
                if (si.getIpAddress().equals(connectedSpeakerIp)) {
                    speaker = si;
                    break;
                }
            }
        }
        // Checked before the query, so a speaker that cannot be bound never receives
        // GetWooferLevel.
        if (speaker == null || speaker.getVersionInfo() == null) {
            finish();
            return;
        }
        // Counted before bindSpeaker builds the views; the answer arrives through
        // onSpeakerDataChanged.
        requestWooferLevel();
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
        // Stays true for volume keys, so they are consumed even when no command is sent; other
        // keys use the default dispatch.
        boolean retVal = true;
        float afterVolume = 0;
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Targets the connected speaker from the shared list, not the speaker this screen
                // edits.
                final SpeakerInfo deviceInfo = SpeakerList.getInstance().getConnectedSpeaker();
                if (deviceInfo == null) {
                    break;
                }
                // Early exit: the key is consumed, but no volume command or notification is sent.
                if (deviceInfo.getSpeakerType() == SpeakerType.LINK_MATE && !deviceInfo.isVariableOutput()
                        || deviceInfo.getSpeakerType() == SpeakerType.SOUND_BAR && !deviceInfo.isPowerOn()) {
                    break;
                }

                // Key-up events and presses within 200 ms of the last accepted one stop here.
                if (shouldHandleVolumeKey(keyCode, event.getAction())) {

                    final int maxVolumeLevel = deviceInfo.getMaxVolumeLimit();
                    final SpeakerGroup speakerUnit = SpeakerList.getInstance().getUnitBySpeaker(deviceInfo);
                    SpeakerInfo master = null;

                    // Starts from the device volume and switches to the group volume for
                    // multi-member "aasync" units or collapsed unit cells.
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
                            // An "avsync" master in a unit of two or more speakers takes the group
                            // path: clamped level when collapsed, truncated unclamped value when
                            // expanded.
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
                                    // Multi-speaker "aasync" units are stepped rather than set.
                                    SpeakerDataSetter.getInstance().stepGroupVolume(speakerUnit, true);
                                } else {
                                    // Clamps to the limit. Example: volume 40 with limit 40 gives
                                    // 41, so 40 is sent, followed by mute OFF.
                                    SpeakerDataSetter.getInstance().setVolume(deviceInfo,
                                            afterVolume > maxVolumeLevel ? maxVolumeLevel : afterVolume, true);
                                    if (afterVolume > maxVolumeLevel) {
                                        SpeakerDataSetter.getInstance().setMute(deviceInfo, MuteStatus.OFF, true);
                                    }
                                }
                            }
                        } else {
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
                                    SpeakerDataSetter.getInstance().setVolume(deviceInfo,
                                            afterVolume < 0 ? 0 : afterVolume, true);
                                    // Pressing down at 0 gives -1, so 0 and mute OFF are sent.
                                    if (afterVolume <= -1) {
                                        SpeakerDataSetter.getInstance().setMute(deviceInfo, MuteStatus.OFF, true);
                                    }
                                }
                            }

                        }
                        // Listeners are told a hardware volume press happened after each accepted
                        // press.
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
     * Queries the woofer level from the speaker at its IP and counts one pending answer; does
     * nothing without a speaker.
     */
    public void requestWooferLevel() {
        if (speaker != null) {
            MultiRoomUtil.getRemoteController().sendToSpeaker(
                    speaker.getIpAddress(), "UIC?cmd=<name>GetWooferLevel</name>");
            ++pendingRequests;
        }
    }

    private void bindSpeaker(final Context context, final SpeakerInfo speaker) {
        // Must come first so the findViewById calls below find their views.
        setContentView(R.layout.eq_woofer_layout);

        this.speaker = speaker;
        if (this.speaker.getVersionInfo() != null) {
            wooferEqualizer = this.speaker.getVersionInfo();
        }

        loadingLayout = findViewById(R.id.eq_loading_progress_layout);
        final View closeBtn = findViewById(R.id.eq_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        final TextView deviceName = (TextView) findViewById(R.id.woofer_speaker_name);
        deviceName.setText(speaker.getDisplayName());

        wooferRefreshText = findViewById(R.id.woofer_refresh_text);
        wooferRefreshText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Reset moves the thumb to centerLevel and sends level 0, passing the current
                // woofer state as the second argument.
                wooferBar.setProgress(centerLevel);
                wooferEqualizer.setWooferState(0, wooferEqualizer.getWooferState(), true);
            }
        });

        wooferBar = (SeekBar) findViewById(R.id.woofer_bar);
        // Set before the listener is attached, so the initial value is not forwarded to the
        // controller.
        wooferBar.setProgress(wooferEqualizer.getWooferLevel());
        wooferController = new OffsetToneSeekBar(wooferEqualizer, wooferBar);

        wooferBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                if (wooferController != null) {
                    wooferController.onStopTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                if (wooferController != null) {
                    wooferController.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                if (wooferController != null) {
                    wooferController.onProgressChanged(seekBar, progress, fromUser);
                }
            }
        });
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSpeakerDataChanged(final SpeakerInfo changedSpeaker, final SpeakerDataType changeData) {
        if (changedSpeaker != null) {
            // Unlike the tone screen, this does not require non-null settings before handling the
            // event.
            if (changedSpeaker.isSameDevice(speaker)) {
                switch (changeData) {
                    case CHANGE_SPEAKER_LIST_REMOVE:
                    case CHANGE_SPEAKER_UNIT_REMOVE:
                        if (changedSpeaker != null && changedSpeaker.getDeviceId().equals(changedSpeaker.getDeviceId())) {
                            finish();
                        }
                        break;
                    // Each answer uses up one pending request and reloads the thumb from the
                    // shared settings; the setProgress call reaches the controller with fromUser
                    // false.
                    case CHANGE_EQ:
                        --pendingRequests;
                        wooferBar.setProgress(wooferEqualizer.getWooferLevel());
                        break;
                    default:
                        break;
                }
                // Runs for every event about this speaker. Example: one query gives 1, its
                // CHANGE_EQ brings it to 0 and hides loading, and extra answers are clamped back
                // to 0.
                if (pendingRequests <= 0) {
                    hideLoading();
                    pendingRequests = 0;
                }
            }
        }
    }
}
