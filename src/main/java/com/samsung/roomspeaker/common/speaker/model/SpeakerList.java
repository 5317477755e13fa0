package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List of all detected and/or connected speakers.
 * That speakers don't have to be grouped (use <code>SpeakerGroup</code> for that).
 * 
 * Singleton - use <code>getInstance()</code> to obtain a reference.
 */
public class SpeakerList {
	
	private static final String TAG = "SpeakerList";

	/**
	 * Speaker list instance (singleton).
	 */
	private static volatile SpeakerList instance = null;
	
	/**
	 * Speaker List comparator. Use in collections for speaker sorting.
	 */
	private static final Comparator<SpeakerGroup> SPEAKER_COMPARATOR = new Comparator() {
        /**
         * The collator used to compare the keys.
         */
        private final Collator collator = Collator.getInstance();

        /**
         * Compares two objects
         * 
         * @param obj1 the first object.
         * @param obj2 the second object.
         * 
         * @return A negative integer, zero, or a positive integer as the first
         *         argument is less than, equal to, or greater than the
         *         second.
         */
        @Override
        public int compare(Object obj1, Object obj2) {
            // The Comparator is raw, so a non-SpeakerGroup element in the sorted list fails here
            // with a ClassCastException.
            return compareUnits((SpeakerGroup) obj1, (SpeakerGroup) obj2);
        }
        
        /**
         * Compares two speaker units.
         * 
         * @param unit1 The first unit.
         * @param unit2 The second unit.
         * 
         * @return A negative integer, zero, or a positive integer as the first
         * argument is less than, equal to, or greater than the
         * second.
         */
        public int compareUnits(SpeakerGroup unit1, SpeakerGroup unit2) {
 			// The sort key is the master's device id; a unit without a master uses the MAC mapped
 			// from its first speaker's input index. A unit with neither a master nor speakers
 			// makes the result -1 at once, whichever side it is on.
 			SpeakerInfo master1 = unit1.getMaster();
 			SpeakerInfo master2 = unit2.getMaster();

 			String speaker1Name = null;
			if (master1 == null) {
				if (unit1.getSpeakerCount() > 0) {
					SpeakerInfo speaker = unit1.getSpeakers().get(0);
					speaker1Name = MultiRoomUtil.getMacByGroupIndex(speaker.getInputIndex());
				} 
				else {
					return -1; 
				}
			} 
			else {
				speaker1Name = master1.getDeviceId();
			}

			String speaker2Name = null; 
			if (master2 == null) {
				if (unit2.getSpeakerCount() > 0) {
					SpeakerInfo speaker = unit2.getSpeakers().get(0);
					speaker2Name = MultiRoomUtil.getMacByGroupIndex(speaker.getInputIndex());
				} 
				else {
					return -1;
				}
			} 
			else {
				speaker2Name = master2.getDeviceId();
			}

			// A unit whose key resolves to null is placed after the other one.
			if (speaker1Name == null) {
				return 1;
			} 
			else if (speaker2Name == null) {
				return -1;
			} 
			else {
				// The Collator uses the default locale, so ids are ordered by that locale's rules
				// rather than by raw character codes.
				return collator.compare(speaker1Name, speaker2Name);
			}
		}
    };

	/**
	 * The speaker list (all devices).
	 */
	private final List<SpeakerInfo> speakers;
	
	/**
	 * The speaker unit list (only compound speakers).
	 */
	private final List<SpeakerGroup> units;
	
	/**
	 * Connected speaker (One of speaker in <code>speakers</code> list).
	 */
	private SpeakerInfo connectedSpeaker = null;
	
	/**
	 * Speakers which can support very very important priority function
	 */
	private List<SpeakerInfo> vvipMasters = new CopyOnWriteArrayList<SpeakerInfo>();
	
	/**
	 * Data changed notifier.
	 */
	private SpeakerDataNotifier dataManager = SpeakerDataNotifier.getInstance();
	
    /**
     * Default constructor.
     */
	private SpeakerList() {
	    // Copy-on-write lists let other threads iterate over a snapshot without
	    // ConcurrentModificationException while entries change.
	    speakers = new CopyOnWriteArrayList<SpeakerInfo>();
	    units =new CopyOnWriteArrayList<SpeakerGroup>();		
	}
	
	/**
	 * Obtains a reference to the speaker list instance (singleton)
	 * 
	 * @return The speaker list
	 */
	public static SpeakerList getInstance() {
		// Double-checked locking; the volatile field keeps other threads from seeing a partly
		// built instance.
		if (instance == null) {
			synchronized (SpeakerList.class) {
				if (instance == null) {
					instance = new SpeakerList();
				}
			}
		}
		return instance;
	}
	
	public List<SpeakerGroup> getUnits() {
		// A copy, so changes to the returned list leave the internal list untouched.
		return new CopyOnWriteArrayList<SpeakerGroup>(units);
	}
	
	public List<SpeakerGroup> getSortedUnits() {
		List<SpeakerGroup> newUnits = new ArrayList<SpeakerGroup>(units);
		// Plain sort of a copy; unlike sortUnits, HTS units are not moved to the end.
		Collections.sort(newUnits, SPEAKER_COMPARATOR);
		return newUnits;
	}

	/**
	 * Adds a speaker to the list of detected speakers.
	 * 
	 * @param speaker The speaker info object
	 * @param notify Not used
	 */
	public boolean addSpeaker(SpeakerInfo speaker, boolean notify) {
		Logger.debug(TAG, "Add: " + Arrays.toString(Thread.currentThread().getStackTrace()));
		Logger.debug("SpeakerListTest::addSpeaker", "speaker name=" + speaker.getDisplayName() + ", Mac=" + speaker.getDeviceId()
				+ ", ip=" + speaker.getIpAddress());
		// If speaker already exists (MAC address matches), just update its fields.
		boolean bNewSpk = false;
		// A speaker already listed under the same device id is only updated, not re-placed in a
		// unit, and the method returns false.
		SpeakerInfo existingSpeaker = getSpeakerByMac(speaker.getDeviceId());
		if (existingSpeaker != null) {
			updateSpeakerInfo(existingSpeaker, speaker);
		} 
		else {
			// At most 32 speakers are kept. A further new speaker is logged and dropped without
			// any notification, and false is returned.
			if (speakers.size() < 32) { // 32 can be max number of speaker  
				speakers.add(speaker);
				bNewSpk = true;

				// Create a unit out of speaker
				Logger.debug("GROUP_TEST","add speaker to unit index = " + speaker.getInputIndex());
				// Unit placement runs before the list-add notification, so listeners get
				// CHANGE_SPEAKER_UNIT_ADD first and see the speaker already in a unit.
				addToSpeakerUnits(speaker,speaker.getInputIndex());
				
				// When speakerSetupInProgress is set, a newly added non-HTS speaker becomes currentUrl, so the
				// block below can connect it at once.
				if(MultiRoomUtil.speakerSetupInProgress && speaker != null && speaker.getSpeakerType() != SpeakerType.HTS){
					Logger.debug(TAG, "Assign Speaker to go address");	
					MultiRoomUtil.currentUrl = speaker.getDeviceId();
				}				

				dataManager.notifyDataChanged(speaker,SpeakerDataType.CHANGE_SPEAKER_LIST_ADD);
			} 
			else {
				Logger.debug(TAG, "Speaker Max Count Over");
			}
		}
		
		/* SpeakerToGo connected */
		if (null != MultiRoomUtil.currentUrl 
				&& MultiRoomUtil.currentUrl.equals(speaker.getDeviceId()) 
				&& 'S' != speaker.getConnectionType()
				&& ModeType.SUBDEVICE != speaker.getModeType()){
			// This block runs for new and updated speakers alike. Clearing currentUrl and
			// speakerSetupInProgress makes it fire once; 'S' speakers and SUBDEVICE mode are never connected
			// here.
			Logger.debug("TiggerTest", "sSpeakerToGo: " + speaker.getDeviceId());
			MultiRoomUtil.speakerSetupInProgress = false;
			// The stored instance is looked up by MAC, so the listed object is connected, not the
			// incoming duplicate.
			SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByMac(speaker.getDeviceId()));
			MultiRoomUtil.currentUrl = null;
		}

		return bNewSpk;
	}

	/**
	 * Deletes a speaker from the list of detected speakers and from its unit.
	 * 
	 * @param speaker The speaker info object
	 * @param notify Notify subscribers that it's now removed from the list
	 */
	public void removeSpeaker(SpeakerInfo speaker, boolean notify) {
		SpeakerInfo existingSpeaker = getSpeakerByMac(speaker.getDeviceId());
		// The unit is looked up by device id before the speaker leaves the list. If that unit is
		// emptied, CHANGE_SPEAKER_UNIT_REMOVE is sent even when notify is false.
		SpeakerGroup unit = getUnitBySpeaker(speaker);

		if (existingSpeaker != null) {
			speakers.remove(existingSpeaker);
		}	

		// If the speaker was part of a multi-speaker unit, delete from unit.
		removeSpeakerFromUnit(unit, speaker);
		
		if (speakers != null) {
			// An empty list switches autoConnect back on.
			if (speakers.size() == 0) {
				MultiRoomUtil.autoConnect = true;
			}
		}

		if (notify) {
			dataManager.notifyDataChanged(speaker, SpeakerDataType.CHANGE_SPEAKER_LIST_REMOVE);
		}
	}
	
	/**
	 * Placement rules. A speaker already in a unit moves to another unit with the same zone index
	 * if there is one, otherwise into the zone's unit, otherwise into a new unit of its own. A
	 * speaker in no unit joins the zone's unit or gets a new one. A zone index below 1 skips both
	 * zone lookups.
	 */
	public void addToSpeakerUnits(SpeakerInfo speaker, int zoneIdx) {
		Logger.debug("GROUP_TEST", "addToSpeakerUnits(), speaker name=" + speaker.getDisplayName() + ", Mac=" + speaker.getDeviceId()
				+ ", ip=" + speaker.getIpAddress() + ", zoneIdx = " + zoneIdx);

		SpeakerGroup targetUnit = getUnitBySpeaker(speaker);			
		SpeakerGroup targetDefaultUnit = getUnitByZoneIndex(zoneIdx);
		SpeakerGroup targetOtherUnit = getOtherUnitInZone(speaker,zoneIdx);
			
		if (targetUnit != null) {
			if (targetOtherUnit != null) {
				List<SpeakerInfo> list = targetOtherUnit.getSpeakers();
				if (list != null) {
					if (!list.contains(speaker)) {
						// The speaker is added to the new unit before it leaves the old one, so it
						// briefly belongs to both. If the old unit ends up empty, it is dropped.
						targetOtherUnit.addSpeaker(speaker);
						this.removeSpeakerFromUnit(targetUnit, speaker);	
						Logger.debug("GROUP_TEST", "targetOtherUnit size = " + targetOtherUnit.getSpeakerCount());
					}
				}
			} 
			else if (targetDefaultUnit != null) {
				List<SpeakerInfo> list = targetDefaultUnit.getSpeakers();
				if (list != null) {
					if (!list.contains(speaker)) {
						targetDefaultUnit.addSpeaker(speaker);
						Logger.debug("GROUP_TEST", "targetUnit size = " + targetDefaultUnit.getSpeakerCount());						
						this.removeSpeakerFromUnit(targetUnit, speaker);	
					}
				}
			} 
			else {
				Logger.debug("GROUP_TEST", "make new speaker unit");
				this.createUnit(speaker);
			}
		} 
		else if (targetDefaultUnit == null) {
			this.createUnit(speaker);
			Logger.debug("GROUP_TEST", "make new speaker unit");
		}
		else {
			targetDefaultUnit.addSpeaker(speaker);
			Logger.debug("GROUP_TEST", "targetUnit size = " + targetDefaultUnit.getSpeakerCount());
		}

		dataManager.notifyDataChanged(speaker, SpeakerDataType.CHANGE_SPEAKER_UNIT_ADD);
		
		if(connectedSpeaker != null) {
			Logger.debug("GROUP_TEST", "Current Connect Speaker , name = " + connectedSpeaker.getDisplayName() + " , mac = " + connectedSpeaker.getDeviceId());
		}
		else {
			Logger.error("GROUP_TEST", "Current Connect Speaker== null");
		}
		// If a slave ('S') is the connected speaker, the connection passes to its unit's master
		// only when that master is 'M'; otherwise it is cleared.
		if (speaker.getConnectionType() == 'S') {
			if (connectedSpeaker != null) { 
				if (connectedSpeaker.isSameDevice(speaker)) {
					SpeakerGroup connectedUnit = SpeakerList.getInstance().getUnitBySpeaker(connectedSpeaker);
					SpeakerInfo connectedSpeakerInUnit = null;
					if(connectedUnit != null) {
						connectedSpeakerInUnit = connectedUnit.getMaster();
					}
					Logger.debug("GROUP_TEST", "previous connected spk type is slave so change connected spk");
					// change some speaker in speaker unit to connected speaker
					if (connectedSpeakerInUnit != null) {
						Logger.debug("GROUP_TEST","new connected spk = " + connectedSpeakerInUnit.getDisplayName() + " ,type = " + connectedSpeakerInUnit.connectionType);
						if (connectedSpeakerInUnit.connectionType == 'M') {
							this.setConnectedSpeaker(connectedSpeakerInUnit); 
						}
						else {
							this.setConnectedSpeaker((SpeakerInfo)null);
						}
					}
					else {
						this.setConnectedSpeaker((SpeakerInfo)null);
					}
				}
			}
		}
		else if (speaker.getConnectionType() == 'M') {
			// A master becomes the connected speaker only when none is set, so an existing
			// connection is kept.
			if(connectedSpeaker == null) {
				Logger.debug("GROUP_TEST", "current conncted spk null, so change connected spk by this : " + speaker.getDisplayName());
				this.setConnectedSpeaker(speaker);
			}
		}
	}

	/**
	 * Removes a speaker from a unit, and removes the unit if no speaker is left.
	 * 
	 * @param unit The speaker unit
	 * @param speaker The speaker to remove.
	 */
	private void removeSpeakerFromUnit(SpeakerGroup unit, SpeakerInfo speaker) {
		if (unit != null) {
			unit.removeSpeaker(speaker);
			// A null unit is ignored. A unit left with no speakers is removed and
			// CHANGE_SPEAKER_UNIT_REMOVE is sent.
			if (unit.speakers.size() < 1) {
				removeUnit(unit);
				dataManager.notifyDataChanged(speaker, SpeakerDataType.CHANGE_SPEAKER_UNIT_REMOVE);
			}
		}
	}
	
	public void ungroupSpeaker(SpeakerInfo speaker, boolean isUngroupSuccess) {
		if (isUngroupSuccess) {
			this.createUnit(speaker);
			dataManager.notifyDataChanged(speaker, SpeakerDataType.UNGROUP_SPEAKER);
		} else {
			dataManager.notifyDataChanged(speaker, SpeakerDataType.UNGROUP_FAILED);
		}
		
	}
	
	/**
	 * Creates a speaker unit as a convenience wrapper around the added speaker.
	 * 
	 * @param speaker The speaker
	 */
	private void createUnit(SpeakerInfo speaker) {
		// The speaker first leaves its previous unit, so it is never in two units once this
		// returns. When called from addToSpeakerUnits, CHANGE_SPEAKER_UNIT_ADD is sent twice.
		SpeakerGroup previousUnit = getUnitBySpeaker(speaker); 
		removeSpeakerFromUnit(previousUnit, speaker);
		
		SpeakerGroup unit = new SpeakerGroup();
		unit.addSpeaker(speaker);
		units.add(unit);
		sortUnits();
		
		dataManager.notifyDataChanged(speaker, SpeakerDataType.CHANGE_SPEAKER_UNIT_ADD);
	}
	

	/**
	 * Sorts a copy, then refills the list with HTS-master units moved to the end in their sorted
	 * order, e.g. sorted A(HTS), B, C becomes B, C, A.
	 */
	public void sortUnits() {
		List<SpeakerGroup> newUnits = new ArrayList<SpeakerGroup>(units);
		Collections.sort(newUnits, SPEAKER_COMPARATOR);
		units.clear();
		
        // Seperate HTS speaker unit in order to put it at the end of the list.
        List<SpeakerGroup> hts = new ArrayList<SpeakerGroup>();
        	
		// Add back the speaker unit from the sorted list with hts speakers in the end.
		for (SpeakerGroup unit : newUnits) {
            SpeakerInfo master = unit.getMaster();
            if (master != null && master.getSpeakerType() == SpeakerType.HTS) {
                hts.add(unit);
            } else {
                units.add(unit);
            }
		}
		
		for (SpeakerGroup unit : hts) {
		    units.add(unit);
		}
		
	}
	
	/**
	 * Removes a speaker unit from the list.
	 * 
	 * @param unit The speaker unit
	 */
	private void removeUnit(SpeakerGroup unit) {
		if (unit != null) {
			units.remove(unit);
		}
	}
	
	/**
	 * Obtains a reference to the speaker unit containing the specified speaker.
	 * 
	 * @param speaker The speaker
	 * 
	 * @return The first unit found which contains the speaker, or <code>null</code if not found
	 */
	public SpeakerGroup getUnitBySpeaker(SpeakerInfo speaker) {
	    // A null speaker or an empty or null device id gives null; otherwise the first matching
	    // unit is returned.
	    if (speaker == null) {
	        return null;
	    }
	    
	    String key = speaker.getDeviceId();	
		if (key == null || key.isEmpty()) {
			return null;
		}

		for (SpeakerGroup unit : units) {		
			if (unit.getSpeakerByMacAddress(speaker) != null) {
				return unit;
			} 			
		}		
		return null;
	}
	
	public int getUnitIndex(SpeakerGroup unit) {		
		return units.indexOf(unit);
	}
	
	public SpeakerGroup getUnitByZoneIndex(int index) {	
		Logger.debug("GROUP_TEST","getSpeakrUnitByZoneIndex, index = " + index + ", unit count = " + units.size());
		// Zone indexes below 1 mean no zone, and null is returned.
		if(index >= 1) {
			for (SpeakerGroup unit : units) {		
				if (unit.getZoneIndex() == index) {
					Logger.debug("GROUP_TEST","getSpeakrUnitByZoneIndex unit =  " + unit + ", index = " + index);
					return unit;
				}			
			}
			Logger.debug("GROUP_TEST","getSpeakrUnitByZoneIndex return null");
		}
		return null;
	}
	
	/**
	 * Obtains a reference to the speaker unit matching the specified key.
	 * 
	 * @param key The key to look up
	 * 
	 * @return The first unit found which matches the key, or <code>null</code if not found
	 */
	public SpeakerGroup getUnitByMac(String key) {
		if (key == null || key.isEmpty()) {
			return null;
		}		

		for (SpeakerGroup unit : units) {			
			if (key.equals(unit.getSpeakerByKey(key))) {
				return unit;
			} 			
		}		
		return null;
	}
	
	public SpeakerGroup getOtherUnitInZone(SpeakerInfo speaker, int zoneIdx) {	
		if(zoneIdx >= 1) {
			for (SpeakerGroup unit : units) {		
				// Skips the speaker's own unit. A speaker in no unit lets any unit in the zone
				// match.
				if (unit.getZoneIndex() == zoneIdx && unit != getUnitBySpeaker(speaker)) {
					return unit;
				}			
			}
		}
		return null;
	}
	
	/**
	 * Obtains a reference to the speaker with the specified IP address.
	 * 
	 * @param ip The IP address of the speaker
	 * 
	 * @return The speaker, or <code>null</code if not found
	 */
	public SpeakerInfo getSpeakerByIp(String ip) {
		if (ip == null || ip.isEmpty()) {
			return null;
		}
		
		List<SpeakerInfo> speakers = SpeakerList.getInstance().getAllSpeakers();
		for (SpeakerInfo speaker : speakers) {
			if (speaker.getIpAddress().equals(ip)) {
				return speaker;
			}
		}
		
		return null;
	}
	
	/**
	 * 
	 * Obtains a reference to the speaker with the specified Mac address.
	 * 
	 * @param mac The Mac address of the speaker
	 * 
	 * @return The speaker, or <code>null</code if not found
	 */
	public SpeakerInfo getSpeakerByMac(String mac) {
		if (mac == null || mac.isEmpty()) {
			return null;
		}
		
		List<SpeakerInfo> speakers = SpeakerList.getInstance().getAllSpeakers();
		for (SpeakerInfo speaker : speakers) {		
			// Speakers without a device id are skipped, and the first match wins.
			if(speaker.getDeviceId() != null) {
				if (speaker.getDeviceId().equals(mac)) {
					return speaker;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Sets the connected speaker, and notifies subscribers.
	 * 
	 * @param speaker The speaker
	 */
	public void setConnectedSpeaker(SpeakerInfo speaker) {
		Logger.debug("GROUP_TEST","setConnectedSpeaker = " + speaker);
		// Clearing notifies only if a speaker was connected. A non-null speaker is compared by
		// reference, so an equal but distinct instance is set again and persisted again.
		if(speaker == null) {
			if (connectedSpeaker != null) {
				connectedSpeaker = null;
				sortUnits();
				dataManager.notifyDataChanged(speaker, SpeakerDataType.CHANGE_CONNECTED_SPEAKER);
			}
		} 
		else {
			if (null == connectedSpeaker || connectedSpeaker != speaker) {
				connectedSpeaker = speaker;
				Logger.debug("GROUP_TEST","setConnectedSpeaker mac = " + speaker.getDeviceId());
				Logger.debug("GROUP_TEST","setConnectedSpeaker ip = " + speaker.getIpAddress());
				sortUnits();
				
				/* Last Actived SPK to DMS settings */
				MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.LAST_SPEAKER_TIGGER_MAC", speaker.getMacAddress());
				MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.LAST_SPEAKER_MAC", speaker.getDeviceId());
				dataManager.notifyDataChanged(speaker, SpeakerDataType.CHANGE_CONNECTED_SPEAKER);
				
				/* Last Actived APName to DMS settings */
				MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.LAST_CONNECTED_SPK_AP_NAME", 
						MultiRoomUtil.getDmsSettings().getString("com.samsung.roomspeaker.LAST_AP_NAME", null));
			}
		}
	}
	
	/**
	 * Obtains a reference to the connected speaker.
	 */
	public SpeakerInfo getConnectedSpeaker() {		
		return connectedSpeaker;
	}
	
	public SpeakerGroup getConnectedUnit() {
		if (connectedSpeaker != null) {
			for (SpeakerGroup  unit : units) {
			 	if (unit.getSpeakerByMacAddress(connectedSpeaker) != null) {
			 		if(unit.getMaster() != null) {
				 		Logger.debug(TAG,"return speaker unit, master speaker ip = " + unit.getMaster().getIpAddress());
			 		}
				 	return unit;
				}
			}
			Logger.debug(TAG,"connected speaker unit is null");
			return null;
		} 
		else {
			Logger.debug(TAG,"connected speaker is null");	
			return null;		
		}
	}

	public List<SpeakerInfo> getStandaloneSpeakers() {
		List<SpeakerInfo> speakers = new ArrayList<SpeakerInfo>();
		
		List<SpeakerGroup> unitList = new CopyOnWriteArrayList<SpeakerGroup>(units);
		
		for (SpeakerGroup unit : unitList) {
			SpeakerInfo master = unit.getMaster();
			
			// Speaker is a stand alone speaker if the unit has only one speaker.
			if (unit.getSpeakerCount() != 1 || master == null) {
				continue;
			}
			
			// If the speaker is not HTS, add the speaker to the list.
			if (master.getSpeakerType() != SpeakerType.HTS) {
				speakers.add(master);
				continue;
			}
			
			// Up to this point, it's an HTS unit. Only show if it's saved without an AV source.
			SavedSpeaker savedSpk = SpeakerListManager.getInstance().findSpeakerByMac(master.getDeviceId());
			if (savedSpk != null) {
				if (savedSpk.getAvSource() == null || savedSpk.getAvSource().isEmpty()) {
					speakers.add(master);
				}
			}
		}
		
		return speakers;
	}
	
	/**
	 * Obtains a list of link-enabled speakers that are masters of single-speaker units
	 * 
	 * @return List of speakers
	 */
	public List<SpeakerInfo> getSourceSpeakers() {
		CopyOnWriteArrayList<SpeakerInfo> sourceSpeakers = new CopyOnWriteArrayList<SpeakerInfo>();		
		List<SpeakerGroup> unitList = new CopyOnWriteArrayList<SpeakerGroup>(units);
		
		for (SpeakerGroup unit : unitList) {
			SpeakerInfo master = unit.getMaster();
			
			// Only the master of a single-speaker unit is listed; sound bars only in HDMI or device mode.
			if (master != null && master.isLinkEnabled() && unit.getSpeakerCount() <= 1) {
				ModeType speakerMode = master.getModeType();
				SpeakerType speakerType = master.getSpeakerType();
				// A sound bar is listed only in HDMI, HDMI1, HDMI2 or DEVICE mode; other
				// link-enabled types are listed in any mode.
				if (SpeakerType.SOUND_BAR == speakerType){
					if (ModeType.HDMI == speakerMode
							|| ModeType.HDMI1 == speakerMode
							|| ModeType.HDMI2 == speakerMode
							|| ModeType.DEVICE == speakerMode
							){
						sourceSpeakers.add(master);
					}
				} 
				else {
					sourceSpeakers.add(master);
				}
			}
		}
		
		return sourceSpeakers;
	}
	
	/**
	 * Obtains count of speakers, standalone and master of speaker units
	 * 
	 * @return count of speakers
	 */
	public int getSpeakerCount() {
		// Counts units that have a master, not speakers, e.g. units of 3 and 1 speakers give 2.
		List<SpeakerInfo> speakers = new ArrayList<SpeakerInfo>();		
		for (SpeakerGroup unit : units) {
			SpeakerInfo master = unit.getMaster();
			if(master != null) {
				speakers.add(master);
			}
		}
		return speakers.size();
	}
	
	/**
	 * Obtains a list of speakers of the specified type.
	 * 
	 * @param type The type of speakers
	 * 
	 * @return The list of speakers which are part of the requested type
	 */
	public List<SpeakerInfo> getSpeakersByType(SpeakerType type) {
		List<SpeakerInfo> list = new ArrayList<SpeakerInfo>();
		
		for (SpeakerInfo speaker : getAllSpeakers()) {
			if (speaker.getSpeakerType() == type) {
				list.add(speaker);
			}
		}
		
		return list;
	}

	public List<SpeakerInfo> getUnitSpeakersByGroup(VersionType versionType) {
		List<SpeakerInfo> list = new ArrayList<SpeakerInfo>();
		
		for (SpeakerGroup unit : units) {
			SpeakerInfo master = unit.getMaster();
			if (master != null) {
				if (master.getVersionType() == versionType) {
					list.add(master);
				}
			}
		}
		return list;
	}
	
	public List<SpeakerInfo> getSpeakersByGroup(VersionType versionType) {
		List<SpeakerInfo> list = new ArrayList<SpeakerInfo>();
		
		for (SpeakerInfo speaker : speakers) {
			if (speaker != null) {
				if (speaker.getVersionType() == versionType) {
					list.add(speaker);
				}				
			}
		}
		return list;
	}

	public List<SpeakerInfo> getMultiChannelSpeakers() {
		List<SpeakerInfo> list = new ArrayList<SpeakerInfo>();
		
		for (SpeakerInfo speaker : speakers) {
			if (speaker != null) {
				if (speaker.getBassLevel() >= 2) {	
					list.add(speaker);
				}
			}
		}
		return list;
	}
	
	/**
	 * Obtains the list of all detected speakers (a copy)
	 */
	public List<SpeakerInfo> getAllSpeakers() {
		// A copy; callers may change it freely.
		List<SpeakerInfo> speakersList = new ArrayList<SpeakerInfo>(); 
		
		for (SpeakerInfo value : speakers) {
			speakersList.add(value);
		}
			
		return speakersList;
	}
	
	/**
	 * Obtains the first available speaker in the speaker list 
	 */
	public SpeakerInfo getFirstAvailableSpeaker() {

		// This lookup also connects the speaker it finds: the first one that is not 'S', not
		// SUBDEVICE and not HTS. If none is found, null is returned and the connection is left
		// unchanged.
		for (SpeakerInfo speaker : SpeakerList.getInstance().getAllSpeakers()) {
			if (('S' != speaker.getConnectionType()) 
					&&(ModeType.SUBDEVICE != speaker.getModeType())
					&&(speaker.getSpeakerType() != SpeakerType.HTS)){
				SpeakerList.getInstance().setConnectedSpeaker(speaker); 
				return speaker;
			}
		}
		
		return null;
	}

	/**
	 * Removes all the speakers and speaker units from the collections.
	 */
	public void clear() {
		// The connection is cleared first, so its notification fires while the lists are still
		// filled. Each unit is emptied too, which also empties units held by callers.
		this.setConnectedSpeaker((SpeakerInfo)null);
		speakers.clear();
		
		for (SpeakerGroup unit :units) {
			unit.clear();
		}
		
		units.clear();
		
        MultiRoomUtil.autoConnect = true;
	}
	
	/**
	 * Only the input index, connection type and group name of newSpk are passed on, and they go to
	 * the stored instance ex. Nothing happens if no speaker with newSpk's device id is listed.
	 */
	private void updateSpeakerInfo(SpeakerInfo ex, SpeakerInfo newSpk) {  
		SpeakerInfo existingSpeaker = getSpeakerByMac(newSpk.getDeviceId());
		if(existingSpeaker != null) {
			SpeakerDataSetter.getInstance().setZone(ex, newSpk.getInputIndex(),  newSpk.getConnectionType(), newSpk.getGroupName());
		}
	}
	
	
	/**
	 * Returns the name of the speaker or unit containing it.
	 * 
	 * @param speaker The speaker to get the display name
	 * 
	 * @return The display name.
	 */
	public static String getDisplayName(SpeakerInfo speaker) {
		// Rules: a speaker in no unit gets its own name; a unit without a master uses its first
		// speaker's name. A single unit, or one speaker in a non-zero zone, shows the master's
		// name. An "aasync" master shows the group name, an "avsync" master shows the group name
		// with a channel count, and any other tag returns null.
		if (speaker == null) {
			return null;
		}
		
		SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(speaker);
		if (unit == null) {
			return speaker.getDisplayName();
		}

		SpeakerInfo master = unit.getMaster();
		if (master == null) {
			List<SpeakerInfo> speakers = unit.getSpeakers();
			if (speakers != null && speakers.size() >= 1) {
				return speakers.get(0).getDisplayName();
			} 
			else {
				return null;
			}
		}
		
		if (unit.isSingleUnit()) {
			return master.getDisplayName();
		} 
		else if (unit.getSpeakerCount() == 1 && unit.getZoneIndex() != 0) {
			return master.getDisplayName();
		} 
		else if ("aasync".equals(master.getAsyncTag())) {
			return master.getGroupName();
		} 
		else if ("avsync".equals(master.getAsyncTag())) {
			int channelNumber = 5;
			if (master.getSpeakerType() == SpeakerType.SOUND_BAR && unit.getSpeakerCount() == 3) {
				// This test has to stay ahead of the next branch, which also matches "K850" and
				// would give every such title 5 channels.
				if (master.getSongTitle().contains("K850") && master.getModelNumber() >= 3108.2) {
					channelNumber = 7;
				} else if (master.getSongTitle().contains("J8500")
						|| master.getSongTitle().contains("K650")
						|| master.getSongTitle().contains("K850")
						|| master.getSongTitle().contains("K950")) {
					channelNumber = 5;
				} else if (master.getArtist() != null && master.getArtist().equals("tizen30")) {
					if (master.getProfileName() != null) {
						Logger.debug(TAG,"tizen speaker numofchannel = "
								+ master.getProfileName());
						// The count is the profile name read as an integer plus 2, e.g. "3" gives
						// 5. A non-numeric profile name throws NumberFormatException.
						channelNumber = Integer.parseInt(master
								.getProfileName()) + 2;
					} else {
						Logger.debug(TAG,
								"tizen speaker numofchannel is null");
					}
				} else {
					channelNumber = 4;
				}
			} else {
				// For anything other than a 3-speaker sound bar unit, the channel count is simply
				// the member count, e.g. 2 speakers give "Group(2...)".
				channelNumber = unit.getSpeakerCount();
			}
			final String displayname = master.getGroupName()
					+ "(" + channelNumber + MultiRoomUtil
					.getAppContext()
					.getResources()
					.getString(R.string.surround_channel_unit)
					+ ")";
			return displayname;
        } 
        else {
            return null;
        }
	}
	
	/**
	 * Checks whether a secondary speaker can be added to the primary speaker.
	 * 
	 * @param primarySpeaker
	 *            Primary speaker
	 * @param avSourceMac
	 *            Secondary speaker Mac address
	 * @return true if the speaker can be added, otherwise false
	 */

	public boolean canAddSpeaker(SpeakerInfo primarySpeaker, String avSourceMac) {
		// A LINK_MATE primary is always refused. Otherwise the first match decides: an HTS slave
		// with this MAC refuses, and a member of a multi-speaker unit whose id equals the saved AV
		// source allows only if it is the primary instance itself. With no match the result is
		// true.
		String speakerMac = avSourceMac;
		SavedSpeaker systemSpeaker = SpeakerListManager.getInstance().findSpeakerByMac(speakerMac);
		String avSource = "";
		if (systemSpeaker != null) {
			avSource = systemSpeaker.getAvSource();
		}

		if (SpeakerType.LINK_MATE != primarySpeaker.getSpeakerType()) {
			CopyOnWriteArrayList<SpeakerGroup> unitList = new CopyOnWriteArrayList<>(SpeakerList.getInstance().getUnits());

			for (SpeakerGroup unit : unitList) {
				if (null != unit) {
					for (SpeakerInfo info : unit) {
						if (null != info) {
							if (info.getSpeakerType() == SpeakerType.HTS &&
									info.getDeviceId().equals(speakerMac) &&
									'S' == info.getConnectionType())
							{
								return false;
							} else if (unit.getSpeakerCount() > 1) {
								String savedSpeakerId = info.getDeviceId();
								if (savedSpeakerId != null && savedSpeakerId.equals(avSource)) {
									if (info == primarySpeaker) {
										return true;
									} else {
										return false;
									}
								}
							}
						}
					}
				}
			}
		}
		else {
			return false;
		}

		return true;
	}
	
	public boolean isConnectedAasyncGroup() {
		// Starts at true, so the result is true when no speaker is connected. Otherwise it is true
		// only for a unit of more than one speaker whose master is tagged "aasync".
		boolean isGroupAasync = true; 
		SpeakerInfo connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();

		if (connectedSpeaker != null) {
			SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(connectedSpeaker);

			if (unit != null && unit.getMaster() != null) {
				if (unit.getSpeakerCount() > 1) {
					if (!"aasync".equals(unit.getMaster().getAsyncTag())) {
						isGroupAasync = false;
					}
				} else {
					isGroupAasync = false;
				}
			} else
				isGroupAasync = false;
		}

		return isGroupAasync;
	}
	
	public boolean hasSpeakerWithId(String id) {
        List<SpeakerInfo> allSpeakers = getAllSpeakers();
        for (SpeakerInfo speakerInfo : allSpeakers) {
            // Compares id with the MAC mapped from each speaker's input index, not with the
            // speaker's own device id.
            String savedAvSource = MultiRoomUtil.getMacByGroupIndex(speakerInfo.getInputIndex());
            if (savedAvSource != null) {
                if (savedAvSource.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }
	
	public void setVvipMasterByIp(String ip) {
		if (ip == null || ip.equals("")) {
			return;
		}
		
		for (SpeakerInfo speaker : getAllSpeakers()) {
			if (speaker.getIpAddress().equals(ip)) {
				Logger.debug("SonTest", "setVVIPMasterSPk() is called.");
				// Every speaker with this IP is added; duplicates are skipped by addVvipMaster.
				addVvipMaster(speaker);
			}
		}
	}
	
	public void addVvipMaster(SpeakerInfo speaker) {
		if (!vvipMasters.contains(speaker)) {
			vvipMasters.add(speaker);
		}
	}
	
	public void removeVvipMaster(SpeakerInfo speaker) {
		if (vvipMasters.contains(speaker)) {
			vvipMasters.remove(speaker);
		}
	}
	
	public List<SpeakerInfo> getVvipMasters() {
		// Returns the live list itself, so caller changes affect this list.
		return vvipMasters;
	}
	
	public SpeakerInfo findVvipMasterInList(List<SpeakerInfo> speakerlist) {
		/* Find VVIP Speaker in Speaker List */
		SpeakerInfo masterInlist = null;

		if (null != vvipMasters 
				&& 0 != vvipMasters.size()) {
			// Matches by IP, not identity, and returns the element from speakerlist, taking the
			// first in that list's order. Returns null when there are no VVIP masters or no match.
			for (SpeakerInfo spk : speakerlist) {
				for (SpeakerInfo vvipMaster : vvipMasters) {
					if (spk.getIpAddress().equals(vvipMaster.getIpAddress())) {
						masterInlist = spk;
						Logger.debug("SonTest",
								"getVVIPMasterSpeakerinList = "
										+ spk.getIpAddress());
						return masterInlist;
					}
				}
			}
		}

		return masterInlist;
	}
}
