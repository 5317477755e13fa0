/*
 * Callback receiving a changed SpeakerInfo and the SpeakerDataType naming what changed, fired by
 * SpeakerDataNotifier.
 */
package com.samsung.roomspeaker.common.speaker.control;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public interface SpeakerDataListener {
	public void onSpeakerDataChanged(SpeakerInfo spk, SpeakerDataType typeChanged);
}
