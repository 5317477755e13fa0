package com.samsung.roomspeaker.speaker.widget.eqtone;

import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.speaker.model.SoundSettings;

/**
 * DRC toggle of the equalizer screen: each change is sent to the speaker.
 */
public class PowerToggleListener implements CustomizedToggleButton.OnStateChangeListener {

    private final SoundSettings settings;

    public PowerToggleListener(SoundSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onStateChanged(boolean isOn) {
        settings.setDrc(isOn, true);
    }
}
