package com.samsung.roomspeaker.common.speaker.control;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

/**
 * Handles group volume control by setting the volume of every speaker in a group.
 *
 */
public class VolumeController {
	private final SpeakerGroup speakers;
	
	// The max volume for speakers that don't go up to 50.
	public static final int DEFAULT_MAX_VOLUME = 30;
	
	// MIN_VOLUME / MAX_VOLUME_50 - Constants for sliders such as sound bars that go up to 50
	public static final int MAX_VOLUME_50 = 50;
	public static final int MIN_VOLUME = 0;
	
	/**
	 * Constructs the VolumeController with the group of speakers it will handle volume
	 * for.
	 * 
	 * @param speakers The speaker group
	 */
	public VolumeController(SpeakerGroup speakers) {
		this.speakers = speakers;
	}
	
	
	/**
	 * This method will set the volumes for every speaker in the speakers list and handles ramping up or ramping down.
	 * 
	 * 
	 * @param newVolume The new group volume, compared against the current group volume.
	 */
	public void setVolume(int newVolume) {
		if (speakers.getMaster() == null) {
			return;
		}
		
		int oldVolume =  (int)speakers.getGroupVolume();
		if (oldVolume == -1) {
			return;
		}
		
		if(newVolume > oldVolume) { // Ramping Up
			rampUp(newVolume, oldVolume);
		} else if(newVolume < oldVolume) { // Ramping Down
			rampDown(newVolume, oldVolume);
		}
	}
	
	public void stepVolume(boolean increase) {
		if (speakers.getMaster() == null) {
			return;
		}
		
		if (increase) {	
			increaseVolumeByOne();
		} else {
			decreaseVolumeByOne();
		}
	}
	
	private void increaseVolumeByOne() {
		if (speakers.getMaster() == null) {
			return;
		}
		
		SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
		for(SpeakerInfo speaker : speakers.getSpeakers()) {
			float maxVolume = speaker.getSpeakerType().isMaxVolume50() ? MAX_VOLUME_50 : DEFAULT_MAX_VOLUME; 
			float currentVolume = speaker.getVolume();
			if (currentVolume + 1 > maxVolume) {
				currentVolume = maxVolume;
			} else {
				currentVolume += 1;
			}
			
			setter.setVolume(speaker, currentVolume, true);
		}
	}
	
	private void decreaseVolumeByOne() {
		if (speakers.getMaster() == null) {
			return;
		}
		
		SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
		for(SpeakerInfo speaker : speakers.getSpeakers()) {
			float currentVolume = speaker.getVolume();
			currentVolume = (currentVolume - 1 < MIN_VOLUME) ? MIN_VOLUME : currentVolume-1;
			setter.setVolume(speaker, currentVolume, true);
		}
	}
	
	/*
	 * Raises every speaker by the same share of the distance to its own max volume.
	 */
	private void rampUp(int newVolume, int oldVolume) {
		SpeakerInfo master = speakers.getMaster();
		
		if (master == null) {
			return;
		}
		
		SpeakerType masterType = master.getSpeakerType();
		float maxVolumeSpeakerGroup = DEFAULT_MAX_VOLUME;
		if(masterType == SpeakerType.SOUND_BAR || masterType == SpeakerType.HTS || masterType == SpeakerType.AMB_SOLO || masterType == SpeakerType.R5) {
			maxVolumeSpeakerGroup = MAX_VOLUME_50;
		}
			
		float volumeUpPercent = ((float)(newVolume - oldVolume) / 
								 (maxVolumeSpeakerGroup - (float)oldVolume) * 100f);

		SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
		
		for(SpeakerInfo speaker : speakers) {
			float maxVolumeSpeaker = DEFAULT_MAX_VOLUME;
			if(speaker.getSpeakerType().isMaxVolume50()){
				maxVolumeSpeaker = MAX_VOLUME_50;
			}
			
			float currentVolume = speaker.getVolume();
			float rampVolume = (((maxVolumeSpeaker - currentVolume) * volumeUpPercent)/100f);
			float newSpeakerVolume = currentVolume + rampVolume;
			
			setter.setVolume(speaker, newSpeakerVolume, true);
		}
	}
	
	/*
	 * Lowers every speaker by the same share of the distance to the minimum volume.
	 */
	private void rampDown(int newVolume, int oldVolume) {
		float volumeDiffPercent = ((float)(oldVolume - newVolume) / 
								   (float)(oldVolume - MIN_VOLUME) * 100f);

		SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
		
		for(SpeakerInfo speaker : speakers) {
			float currentVolume = speaker.getVolume();
			float newSpeakerVolume = currentVolume
				- (((currentVolume  - MIN_VOLUME) * volumeDiffPercent) / 100f);
			
			setter.setVolume(speaker, newSpeakerVolume, true);
		}
	}
}
