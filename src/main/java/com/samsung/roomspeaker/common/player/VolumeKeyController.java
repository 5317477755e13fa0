package com.samsung.roomspeaker.common.player;

import android.view.KeyEvent;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.volume.VolumeAdjuster;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * Turns hardware volume keys into volume changes on the currently connected speaker.
 */
public class VolumeKeyController {

    /**
     * This starts at 0, so the first key press always passes the time check.
     */
    long lastAdjustTime;

    public static final int NONE = 0;

    /**
     * Returns true whenever a speaker is connected, even if the key is not a volume key or the
     * change was throttled. Returns false only when no speaker is connected.
     */
    public boolean onKeyEvent(int action, int keyCode) {
        boolean result = false;
        SpeakerInfo speakerOut = SpeakerList.getInstance().getConnectedSpeaker();
        if (speakerOut != null) {
            int maxVolume = speakerOut.getMaxVolumeLimit();
            int currentVolume = (int)speakerOut.getVolume();
            int newVolume = currentVolume;
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // NONE equals KeyEvent.ACTION_DOWN (0), so only the key-down action changes
                    // the value. Up raises it by one, capped at maxVolume. For example, 29 becomes
                    // 30 with maxVolume 30, and 30 stays 30.
                    if (action == NONE && currentVolume < maxVolume) {
                        newVolume = (currentVolume + 1 > maxVolume) ? maxVolume : (currentVolume + 1);
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // Down lowers the value by one and never goes below 0.
                    if (action == NONE && currentVolume > NONE) {
                        newVolume = currentVolume - 1;
                    }
                    break;
                default:
                    break;
            }
            long timeGap = System.currentTimeMillis() - this.lastAdjustTime;
            Logger.debug("", "Time Gap : " + timeGap);
            // Apply at most one volume change per 200 ms
            if (timeGap > 200) {
                // The time is updated only when a change is applied, so a press dropped inside the
                // window is not queued for later.
                this.lastAdjustTime = System.currentTimeMillis();
                adjustVolume(speakerOut, newVolume);
            }
            return true;
        }
        return result;
    }


    private void adjustVolume(SpeakerInfo speakerOut, int newVolumeValue) {
        SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(speakerOut);
        // A single unit is set directly, and only while the speaker is both powered on and has
        // variable output.
        if (unit.isSingleUnit()) {
            if (speakerOut.isPowerOn() && speakerOut.isVariableOutput()) {
                SpeakerDataSetter.getInstance().setVolume(speakerOut, newVolumeValue, true);
            }
        } else {
            // A group is adjusted through VolumeAdjuster, and only when its master exists and is
            // powered on.
            SpeakerInfo master = unit.getMaster();
            if (master != null && master.isPowerOn()) {
                VolumeAdjuster.setVolume(unit, newVolumeValue, true);
            }
        }
    }


}
