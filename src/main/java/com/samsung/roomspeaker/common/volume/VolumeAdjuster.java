/*
 * Spreads a change in a group's master volume over each speaker in proportion. Raising moves each
 * speaker the same fraction of its own remaining headroom, while lowering moves each the same
 * fraction of its current level toward MIN_VOLUME. A group volume of -1, or a new volume equal to
 * it, changes nothing.
 */
package com.samsung.roomspeaker.common.volume;

import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class VolumeAdjuster {

	public final static int DEFAULT_MAX_VOLUME = 30;
	public final static int MAX_VOLUME_50 = 50;

	public static final int MIN_VOLUME = 0;

	public static void setVolume(SpeakerGroup group, int newVolume, boolean isMute) {

		int groupMasterVolume = (int) group.getGroupVolume();

		if (groupMasterVolume == -1) {
			return;
		}

		if (newVolume > groupMasterVolume) {
			raiseVolume(group, newVolume, groupMasterVolume, isMute);
		} else if (newVolume < groupMasterVolume) {
			lowerVolume(group, newVolume, groupMasterVolume, isMute);

		}

	}

	private static void raiseVolume(SpeakerGroup group, int newVolume, int groupMasterVolume, boolean isMute) {

		SpeakerInfo master = group.getMaster();
		if (master == null) {
			return;
		}

		// The master's speaker type alone picks the 50 or 30 ceiling used for the group fraction.
		// Each speaker then scales against its own getMaxVolumeLimit.
		float maxVolume = (master.getSpeakerType().isMaxVolume50()) ? MAX_VOLUME_50 : DEFAULT_MAX_VOLUME;
		// Because maxVolume is a float, the division is not integer division. For example, master
		// 10 raised to 20 with ceiling 30 gives diff 100*(10/20) = 50. A speaker at 6 with limit
		// 20 then moves to 6 + 14*0.5 = 13.
		float diff = 100 * ((newVolume - groupMasterVolume) / (maxVolume - groupMasterVolume));
		for (SpeakerInfo speaker : group) {

			float max = speaker.getMaxVolumeLimit();
			float cur = speaker.getVolume();

			float percent = (max - cur) * diff / (float) 100;
			float newSpeakerVolume = cur + percent;

			SpeakerDataSetter.getInstance().setVolume(speaker, newSpeakerVolume, isMute);

		}

	}

	private static void lowerVolume(SpeakerGroup group, int newVolume, int groupMasterVolume, boolean isMute) {

		// For example, master 20 lowered to 10 gives diff (10/20)*100 = 50, and a speaker at 8
		// drops to 8 - 8*0.5 = 4. The float cast makes the division fractional.
		float diff = (float) (groupMasterVolume - newVolume) / (groupMasterVolume - MIN_VOLUME) * 100.0F;
		for (SpeakerInfo speaker : group) {
			float cur = speaker.getVolume();

			float newSpeakerVolume = cur - (cur - MIN_VOLUME) * diff / 100;

			SpeakerDataSetter.getInstance().setVolume(speaker, newSpeakerVolume, isMute);

		}

	}

}
