/*
 * Gives FragmentActivity screens the same hardware volume-key handling as BaseActivity. Both
 * volume keys are consumed and throttled to one accepted key-down per 200 ms. Each accepted press
 * becomes a volume command for the connected speaker or its group through SpeakerDataSetter, and
 * is then announced through SpeakerDataNotifier. There is no permission, Wi-Fi or exit handling
 * here, and the throttle time is kept per instance.
 */
package com.samsung.roomspeaker.activity;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.speaker.widget.SpeakerCellView;

public class BaseFragmentActivity extends FragmentActivity {

    private static final String TAG = "BaseFragmentActivity";
    /**
     * Time of the last accepted volume key-down; at zero the first press always passes the 200 ms
     * check.
     */
    long lastVolumeKeyTime;

    /**
     * Returns true only for a key-down of either volume key at least 200 ms after the last
     * accepted one, and records that time. For example, presses at 1000, 1100 and 1300 accept the
     * first and third. Key-up always returns false.
     */
    private boolean isVolumeKeyPress(int keyCode, int action) {
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - lastVolumeKeyTime > 200) {
                    lastVolumeKeyTime = System.currentTimeMillis();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        Logger.debug(TAG, "dispatchKeyEvent event == " + event);
        Logger.debug(TAG, "event.isLongPress() == " + event.isLongPress());
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // No connected speaker means the key is swallowed without sending anything.
                SpeakerInfo selSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                if (selSpeaker == null){
                    return true;
                }

                SpeakerType SType = selSpeaker.getSpeakerType();
                // Keys are dropped for a LINK_MATE speaker whose output is not variable and for a
                // SOUND_BAR that is powered off.
                if (SType == SpeakerType.LINK_MATE) {
                    if (!selSpeaker.isVariableOutput()) {
                        return true;
                    }
                } else if (SType == SpeakerType.SOUND_BAR) {
                    if (!selSpeaker.isPowerOn()) {
                        return true;
                    }
                }

                if (isVolumeKeyPress(keyCode, event.getAction())) {
                    // Upper clamp for volume up, taken from getMaxVolumeLimit.
                    int maxVolume = selSpeaker.getMaxVolumeLimit();
                    SpeakerGroup connectedUnit = SpeakerList.getInstance().getUnitBySpeaker(selSpeaker);
                    // The step base is the speaker's volume, replaced by the group volume for an
                    // aasync group or for a unit shown collapsed.
                    float connectedSpeakerVolumeLevel = selSpeaker.getVolume();
                    SpeakerInfo master = null;
                    if (connectedUnit != null) {
                        master = connectedUnit.getMaster();
                    }
                    if (connectedUnit != null && !connectedUnit.isSingleUnit() && "aasync".equals(selSpeaker.getAsyncTag())) {
                        connectedSpeakerVolumeLevel = connectedUnit.getGroupVolume();
                    }
                    if (connectedUnit != null && SpeakerCellView.isUnitCollapsed(connectedUnit)) {
                        connectedSpeakerVolumeLevel = connectedUnit.getGroupVolume();
                    }

                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            // An avsync master with more than one speaker sends a group level,
                            // clamped to maxVolume only when the unit is collapsed. An aasync
                            // group steps up by one. Otherwise the speaker itself is set, and
                            // going past the maximum also sends mute OFF, e.g. 30 with a maximum
                            // of 30 sends 30 plus mute OFF.
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

                                    float destVolume = connectedSpeakerVolumeLevel + 1;
                                    if ((connectedUnit != null && master != null) && ("avsync".equals(master.getAsyncTag())) && (connectedUnit.getSpeakerCount() > 1)) {
                                        if (SpeakerCellView.isUnitCollapsed(connectedUnit)) {
                                            SpeakerDataSetter.getInstance().setGroupVolumeLevel(connectedUnit, (int) (destVolume > maxVolume ? maxVolume : destVolume));
                                        } else {
                                            SpeakerDataSetter.getInstance().setGroupVolume(connectedUnit, (int) destVolume);
                                        }
                                    } else if (connectedUnit != null && !connectedUnit.isSingleUnit() && "aasync".equals(selSpeaker.getAsyncTag())) {
                                        SpeakerDataSetter.getInstance().stepGroupVolume(connectedUnit, true);
                                    } else {
                                        SpeakerDataSetter.getInstance().setVolume(selSpeaker, destVolume > maxVolume ? maxVolume : destVolume, true);
                                        if (destVolume > maxVolume) {
                                            SpeakerDataSetter.getInstance().setMute(selSpeaker, MuteStatus.OFF, true);
                                        }
                                    }
                            } else {
                                    // Same choices as volume up with 0 as the floor; e.g. volume 0
                                    // becomes -1, so 0 is sent and mute OFF follows.
                                    float destVolume = connectedSpeakerVolumeLevel - 1;
                                    if ((connectedUnit != null && master != null) && ("avsync".equals(master.getAsyncTag())) && (connectedUnit.getSpeakerCount() > 1)) {
                                        if (SpeakerCellView.isUnitCollapsed(connectedUnit)) {
                                            SpeakerDataSetter.getInstance().setGroupVolumeLevel(connectedUnit, (int) (destVolume < 0 ? 0 : destVolume));
                                        } else {
                                            SpeakerDataSetter.getInstance().setGroupVolume(connectedUnit, (int) destVolume);
                                        }
                                    } else if (connectedUnit != null && !connectedUnit.isSingleUnit() && "aasync".equals(selSpeaker.getAsyncTag())) {
                                        SpeakerDataSetter.getInstance().stepGroupVolume(connectedUnit, false);
                                    } else {
                                        SpeakerDataSetter.getInstance().setVolume(selSpeaker, destVolume < 0 ? 0 : destVolume, true);
                                        if (destVolume <= -1) {
                                            SpeakerDataSetter.getInstance().setMute(selSpeaker, MuteStatus.OFF, true);
                                        }
                                    }
                            }
                            // Sent after every accepted press in either direction, so listeners
                            // see the press even when the clamped value did not change.
                            SpeakerDataNotifier.getInstance().notifyDataChanged(selSpeaker, SpeakerDataType.HARDWARE_VOLUME_PRESSED);
                            break;

                        case KeyEvent.ACTION_UP:
                            break;
                    }
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
