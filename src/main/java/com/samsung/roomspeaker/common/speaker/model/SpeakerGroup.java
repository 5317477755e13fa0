/*
 * Holds the speakers of one group or zone and derives group-level facts from them: which speaker
 * is the master, the zone index, and an average volume scaled to the master's volume range.
 * addSpeaker and removeSpeaker keep three lists in step: the full speaker list and two volume
 * lists, linked and unlinked, with each speaker added through addSpeaker starting out as unlinked.
 * Moving a speaker into the linked list takes it out of the unlinked one, and unlinking returns it
 * to the unlinked list only while it is still in the group. Lookups identify speakers by device
 * id, while the volume lists compare them with equals.
 */
package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker.common.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SpeakerGroup implements Iterable<SpeakerInfo> {

	/**
	 * Kept in insertion order; addSpeaker does not check for an existing device id, only
	 * addSpeakerIfAbsent does.
	 */
	List<SpeakerInfo> speakers;
	/**
	 * Set by addSpeaker and cleared by removeSpeaker or clear; null while no speaker qualifies.
	 */
	SpeakerInfo master;
	SpeakerDataSetter registry;
	/**
	 * Taken from the input index of the most recently added speaker, which need not be the master.
	 */
	private int zoneIndex = 0;
	/**
	 * Stays 0 until set; addSpeaker fills it from a master's sortOrder only while it is still 0.
	 */
	private int volume;
	/**
	 * Speakers whose volume is controlled together; the add and remove methods below keep it
	 * disjoint from unlinkVolumeSpeakers.
	 */
	List<SpeakerInfo> linkVolumeSpeakers = new ArrayList<SpeakerInfo>();
	List<SpeakerInfo> unlinkVolumeSpeakers = new ArrayList<SpeakerInfo>();

	public SpeakerGroup() {
		speakers = new ArrayList<SpeakerInfo>();
		initRegistry();
	}
	
	private void initRegistry(){
		registry = SpeakerDataSetter.getInstance();
	}
	
	
	public List<SpeakerInfo> getSpeakers() {
		return speakers;
	}

	public SpeakerInfo getMaster() {
		return master;
	}
	
	public int getVolume() {
		return volume;
	}


	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * Ignores null speakers and speakers with a null or empty device id. The single-unit check
	 * runs after the add, so a lone 'N' speaker becomes master; otherwise a speaker marked 'M'
	 * does, and a later 'M' speaker replaces an earlier master.
	 */
	public void addSpeaker(SpeakerInfo speaker) {
		if ((speaker != null) && (speaker.getDeviceId() != null)
				&& !speaker.getDeviceId().isEmpty()) {
			Logger.debug("GROUP_TEST", "addspeaker to unit ip = "+speaker.getIpAddress());
			speakers.add(speaker);
			setZoneIndex(speaker.getInputIndex());
			addUnlinkVolumeSpeaker(speaker);
			if (isSingleUnit()) {
				master = speaker;
			} else if ('M' == speaker.getConnectionType()) {
				// 'M' marks the zone master
				master = speaker;
				if (speaker.getAsyncTag().equals("avsync") && volume == 0) {
					volume = speaker.sortOrder;
				}
			}
		}
	}


	public void removeSpeaker(SpeakerInfo speaker) {
		SpeakerInfo speakerInGroup = getSpeakerByMacAddress(speaker);
		if (speakerInGroup != null) {
			// Removed from speakers first, so removeLinkVolumeSpeaker does not move it back into
			// the unlinked list.
			speakers.remove(speakerInGroup);
			removeLinkVolumeSpeaker(speakerInGroup);
			removeUnlinkVolumeSpeaker(speakerInGroup);
		}
		// Only a speaker that was actually found can clear the master, whether it was marked 'M'
		// or was the master object itself.
		if (speakerInGroup != null && ('M' == speakerInGroup.getConnectionType() || speakerInGroup == master)) {
			master = null;
		}
	}

	public void clear() {
		speakers.clear();
		master = null;
	}

	public int getSpeakerCount() {
		return speakers.size();
	}

	public void setZoneIndex(int zoneIndex) {
		Logger.debug("GROUP_TEST", "setZoneIndex = " + zoneIndex);
		this.zoneIndex = zoneIndex;
	}

	public int getZoneIndex() {
		Logger.debug("GROUP_TEST", "getZoneIndex = " + zoneIndex);
		return zoneIndex;
	}

	public String getMasterId() {
		return master == null ? null : master.getDeviceId();
	}

	public int getMasterIndex() {
		return master == null ? 0 : master.getInputIndex();
	}

	public String getMasterMode() {
		return master == null ? null : master.getAsyncTag();
	}

	/**
	 * True only for exactly one speaker whose connection type is 'N'; an empty group or a lone 'M'
	 * speaker gives false.
	 */
	public boolean isSingleUnit() {
		Logger.debug("GROUP_TEST", "isSingleUnit size = " + speakers.size());
		if (speakers.size() > 0) {
			Logger.debug("GROUP_TEST",	"ip = " + speakers.get(0).getIpAddress() + 
										", zone type = "+ speakers.get(0).getConnectionType());
		}
		// 'N' marks a speaker that is not part of a zone
		return ((speakers.size() == 1) && (speakers.get(0).getConnectionType() == 'N'));
	}

	/**
	 * Returns the master volume for a single unit, otherwise the average
	 * volume of the group.
	 */
	public float getGroupVolume() {
		float groupVolume;
		if (isSingleUnit()) {
			groupVolume = master.getVolume();
		} else {
			groupVolume = computeAverageVolume();
		}
		return groupVolume;
	}

	// compute average speaker volume in zone group
	private int computeAverageVolume() {
		int averageVolume;
		if (master == null) {
			averageVolume = -1;
		} else {
			float totalVolume = 0;
			int effectiveUnitNum = 0;
			float masterMaxVolume = master.getSpeakerType().isMaxVolume50() ? SpeakerInfo.LIMIT_50 : SpeakerInfo.LIMIT_30;

			for (SpeakerInfo unit : speakers) {
				// Only speakers with both variableOutput and powerOn set are averaged.
				if (unit.variableOutput && unit.powerOn) {
					float slaveMaxVolume = unit.getSpeakerType().isMaxVolume50() ? SpeakerInfo.LIMIT_50 : SpeakerInfo.LIMIT_30;
					float relativeVolume = unit.getVolume() * masterMaxVolume / slaveMaxVolume;
					totalVolume += relativeVolume;
					effectiveUnitNum++;
				}
			}
			averageVolume = (int) (totalVolume / effectiveUnitNum);
		}
		return averageVolume;
	}

	/**
	 * Despite the name, matches on the argument's getDeviceId and returns the first member with an
	 * equal id, or null when the id is null, empty or not found.
	 */
	public SpeakerInfo getSpeakerByMacAddress(SpeakerInfo speaker) {
		String macAddr = speaker.getDeviceId();
		if ((macAddr != null) && !macAddr.isEmpty()) {
			for (SpeakerInfo unitInfo : speakers) {
				if ((macAddr.equals(unitInfo.getDeviceId())) ) {				
					Logger.debug(	"SpeakerList", "getSpeakerByMacAddress return speaker mac = "
									+ unitInfo.getDeviceId());
					return unitInfo;
				}
			}
		} else {
			Logger.debug("SpeakerList",	"macAddr == null || macAddr.isEmpty()");
			return null;
		}

		Logger.debug("SpeakerList", "getSpeakerByMacAddress return null");
		return null;
	}

	/**
	 * Matches the key against each member's source name; a null or empty key gives null.
	 */
	public SpeakerInfo getSpeakerByKey(String key) {
		if ((key != null) && !key.isEmpty()) {
			for (SpeakerInfo unitInfo : speakers) {
				if (key.equals(unitInfo.getSourceName())) {
					return unitInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Only appends to speakers; unlike addSpeaker it leaves the master, zone index and unlinked
	 * list unchanged.
	 */
	public void addSpeakerIfAbsent(SpeakerInfo speaker) {
		if (getSpeakerByMacAddress(speaker) == null) {
			speakers.add(speaker);
		}
	}

	/**
	 * Iterates the live list, so adding or removing speakers during iteration makes the ArrayList
	 * iterator throw ConcurrentModificationException.
	 */
	@Override
	public Iterator<SpeakerInfo> iterator() {
		return speakers.iterator();
	}

	/*
	 * These methods are used to maintain a list of speakers whose volume can be controlled together.
	 */
	public List<SpeakerInfo> getLinkVolumeSpeakers() {
		// Returns the live list, so changes made through it bypass the bookkeeping in the add and
		// remove methods.
		return linkVolumeSpeakers;
	}

	public int getLinkVolumeCount() {
		return linkVolumeSpeakers.size();
	}

	public void addLinkVolumeSpeaker(SpeakerInfo speaker) {
		if (speaker != null && speaker.getDeviceId() != null && !speaker.getDeviceId().isEmpty()) {
			boolean isContained = linkVolumeSpeakers.contains(speaker);
			if (!isContained) {
				linkVolumeSpeakers.add(speaker);
				Logger.debug("SpeakerUnit", "addLinkVolumeSpeaker = " + speaker.getDisplayName() + ", size = " + getLinkVolumeCount());
				if (unlinkVolumeSpeakers.contains(speaker)) {
					unlinkVolumeSpeakers.remove(speaker);

				}
			}
		}
	}

	/**
	 * Same as addLinkVolumeSpeaker but at a position; index must lie between 0 and the link count,
	 * or ArrayList.add throws IndexOutOfBoundsException.
	 */
	public void insertLinkVolumeSpeaker(SpeakerInfo speaker, int index) {
		if (speaker != null && speaker.getDeviceId() != null && !speaker.getDeviceId().isEmpty()) {
			boolean isContained = linkVolumeSpeakers.contains(speaker);
			if (!isContained) {
				linkVolumeSpeakers.add(index, speaker);
				Logger.debug("SpeakerUnit", "addLinkVolumeSpeaker = " + speaker.getDisplayName() + ", size = " + getLinkVolumeCount());
				if (unlinkVolumeSpeakers.contains(speaker)) {
					unlinkVolumeSpeakers.remove(speaker);
				}
			}
		}
	}

	/**
	 * A speaker that is no longer in the group is dropped from the linked list without being put
	 * back in the unlinked list.
	 */
	public void removeLinkVolumeSpeaker(SpeakerInfo speaker) {
		if (speaker != null && linkVolumeSpeakers.contains(speaker)) {
			linkVolumeSpeakers.remove(speaker);
			Logger.debug("SpeakerUnit", "removeLinkVolumeSpeaker = " + speaker.getDisplayName() + ", size = " + getLinkVolumeCount());
			if (speakers.contains(speaker)) {
				addUnlinkVolumeSpeaker(speaker);
			}
		}
	}

	public List<SpeakerInfo> getUnlinkVolumeSpeakers() {
		return unlinkVolumeSpeakers;
	}

	public int getUnlinkVolumeCount() {
		return unlinkVolumeSpeakers.size();
	}

	/**
	 * Skips speakers that are null, have no id or are already present.
	 */
	public void addUnlinkVolumeSpeaker(SpeakerInfo speaker) {
		if (speaker != null && speaker.getDeviceId() != null && !speaker.getDeviceId().isEmpty()) {
			boolean isContained = unlinkVolumeSpeakers.contains(speaker);
			if (!isContained) {
				unlinkVolumeSpeakers.add(speaker);
				Logger.debug("SpeakerUnit", "addUnlinkVolumeSpeaker = " + speaker.getDisplayName() + ", size = " + getUnlinkVolumeCount());
			}
		}
	}

	public void removeUnlinkVolumeSpeaker(SpeakerInfo speaker) {
		if (speaker != null && unlinkVolumeSpeakers.contains(speaker)) {
			unlinkVolumeSpeakers.remove(speaker);
			Logger.debug("SpeakerUnit", "removeUnlinkVolumeSpeaker = " + speaker.getDisplayName() + ", size = " + getUnlinkVolumeCount());
		}
	}
}
