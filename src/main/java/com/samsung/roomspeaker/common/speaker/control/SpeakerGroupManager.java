/*
 * Builds and sends the UIC text commands that form, change and break speaker groups. In
 * groupSpeakers, speakers dropped from the old group are ungrouped first. sendMainGroupCommands
 * then sends SetMultispkGroup (type main or sub) to each regular member and SetHtsMultispkGroup
 * for each HTS member, and finally selects the current speaker. The SetMultichGroup methods
 * instead assign channel positions: each sub gets its own command naming the main, and the main
 * gets one command listing the subs. Every method is static and keeps no state; speakers are
 * looked up through SpeakerList and MultiRoomUtil.
 */
package com.samsung.roomspeaker.common.speaker.control;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerChannel;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.Formatter;
import java.util.List;

public class SpeakerGroupManager {
	
	/**
	 * The first entry of newGroup becomes the master, fetched again from SpeakerList by its device
	 * id. A null or empty list, or a master no longer in SpeakerList, makes the whole call a
	 * no-op.
	 */
	public static void groupSpeakers(List<SpeakerInfo> newGroup, SpeakerGroup oldGroup, String newGroupName) {
		if (newGroup == null || newGroup.size() == 0) {
			return;
		}
		
		SpeakerInfo newMaster = SpeakerList.getInstance().getSpeakerByMac(newGroup.get(0).getDeviceId());
		if (newMaster == null) {
			return;
		}
		Logger.debug("GroupTest", "setMaster Spk = "+newMaster.getIpAddress());
		
		// A solo speaker may be grouped with no name.
		if (newGroupName == null && oldGroup.getSpeakerCount() != 1) {
			// Use the old group name as the new name
			newGroupName = newMaster.getGroupName();
		}
		
		// The name is escaped once here and inserted as-is into every command built from it, HTS
		// commands included.
		newGroupName = RemoteProtocol.escapeQuery(newGroupName);
		// The group index is derived from the master's device id, so every member receives the
		// same index.
		int groupIndex = MultiRoomUtil.getGroupIndex(newMaster.getDeviceId());
		

		
		// Ungroup any speakers that need to be ungrouped.
		for(SpeakerInfo speaker: oldGroup) {
			// Membership is tested with List.contains, that is SpeakerInfo.equals; oldGroup must
			// be non-null. Removed speakers are ungrouped through newMaster, which only affects
			// HTS members.
			if (!newGroup.contains(speaker)) {
				ungroupSpeaker(newMaster , speaker);
			}
		}
		
		// Group commands go out only after the ungroup commands for removed members have been
		// sent.
		sendMainGroupCommands(groupIndex, newGroupName, newMaster, newGroup);
	}
	
	/**
	 * Sends an ungroup for every member, routing HTS ungroups through the group's master; a null
	 * master is replaced inside ungroupSpeaker.
	 */
	public static void ungroupAll(SpeakerGroup oldGroup) {
		SpeakerInfo master = oldGroup.getMaster();
		for(SpeakerInfo speaker: oldGroup) {
			ungroupSpeaker(master, speaker);
		}
	}
		
	
	/**
	 * An HTS speaker is detached by asking another speaker to send SetHtsUngroup with the HTS MAC.
	 * That speaker is ungroupFrom, else the connected speaker, else the first speaker in
	 * SpeakerList. Any other speaker is sent SetUngroup directly at its own IP.
	 */
	public static void ungroupSpeaker(SpeakerInfo ungroupFrom, SpeakerInfo toUngroup) {
		if(toUngroup.getSpeakerType() == SpeakerType.HTS) {
			if(ungroupFrom == null) {
				ungroupFrom = SpeakerList.getInstance().getConnectedSpeaker();
			}
			if(ungroupFrom != null) {
				String cmd = "UIC?cmd=<name>SetHtsUngroup</name>" +
							 "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>";
				RemoteCommands.sendFormattedCommand(ungroupFrom.getIpAddress(), cmd, toUngroup.getDeviceId());
			} else {
				// No speaker to ungroup from: send through the first known speaker.
				String cmd = "UIC?cmd=<name>SetHtsUngroup</name>" +
					 "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>";
				// Requires SpeakerList to hold at least one speaker, since get(0) is read.
				RemoteCommands.sendFormattedCommand(SpeakerList.getInstance().getAllSpeakers().get(0).getIpAddress(), cmd, toUngroup.getDeviceId());
			}
		} else {
			// Passing a new Throwable records the calling stack in the debug log.
			Logger.debug("SurroundTest", "ungroupSpeaker()", new Throwable());
			RemoteCommands.sendCommand(toUngroup.getIpAddress(), "UIC?cmd=<name>SetUngroup</name>");
		}
	}
	
	/**
	 * Walks newGroup in order. An HTS member gets SetHtsMultispkGroup sent to the master's IP. Any
	 * other member gets SetMultispkGroup, with type main if its device id matches newMaster and
	 * sub otherwise. SelectSpk is then sent only when a master exists.
	 */
	private static void sendMainGroupCommands(int index, String groupName, SpeakerInfo newMaster, List<SpeakerInfo> newGroup) {
		if(newGroup == null) {
			return;
		}
		
		for(SpeakerInfo speaker: newGroup) {
			if(speaker.getSpeakerType() == SpeakerType.HTS) {
				// Without a master an HTS member is skipped entirely, while other members still
				// get a sub command.
				if(newMaster != null) {
					sendHtsMultispkGroupCommand(speaker, newMaster, index, groupName, newGroup.size());
				}
			} else {
				boolean sendingToMaster = false;
				if(newMaster != null) {
					sendingToMaster = (speaker.getDeviceId().equals(newMaster.getDeviceId()));
				}
				sendMultispkGroupCommand(speaker, index, groupName, newGroup, sendingToMaster);
			}
		}
		if(newMaster != null) {
			MultiRoomUtil.getRemoteController().sendToCurrentSpeaker("UIC?cmd=<name>SelectSpk</name>");
		}
	}
	
	/**
	 * Builds one SetMultispkGroup for toSend. The main variant carries the audio source and a
	 * subspkip/subspkmacaddr pair per other member; the sub variant carries the main's IP and MAC.
	 * The main used here is allSpeakers.get(0), not newMaster; groupSpeakers derives newMaster
	 * from newGroup.get(0), so both name the same device there.
	 */
	private static void sendMultispkGroupCommand(SpeakerInfo toSend, int index, String name, List<SpeakerInfo> allSpeakers, boolean sendingToMaster) {
		Formatter f = new Formatter();
		SpeakerInfo master = allSpeakers.get(0);
		Logger.debug("GroupTest", "setMaster Spk = "+master.getIpAddress());
		String cmd;
		if(sendingToMaster) {
			SavedSpeaker oldPlayState = toSend.getPlayState();
			
			// With no saved play state the speaker names itself as the source, with type speaker.
			// Otherwise name, MAC and type come from the saved entry, the type from its
			// getIpAddress value.
			String audiosourcename = (oldPlayState == null) ? "speaker" : oldPlayState.getName();
			String audiosourcemacaddr = (oldPlayState == null) ? toSend.getDeviceId() : oldPlayState.getMacAddress();
			String audiosourcetype = (oldPlayState == null) ? "speaker" : oldPlayState.getIpAddress();
			
			// Outside DEVICE mode the saved state is ignored and the master itself is announced as
			// the source.
			if(toSend.getModeType() != ModeType.DEVICE) {
				audiosourcename =  toSend.getDisplayName();
				audiosourcemacaddr = toSend.getDeviceId();
				audiosourcetype = "speaker";
			}
			
			// spknum counts every member including the main, e.g. 3 for a master with two subs.
			f.format("UIC?cmd=<pwron>on</pwron>" +
	    			"<name>SetMultispkGroup</name>" +
	    			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"type\" val=\"%s\"/>" +
					"<p type=\"dec\" name=\"spknum\" val=\"%d\"/>" + 
					"<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>" +
					"<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>", 
					name,  String.valueOf(index), "main", allSpeakers.size(), audiosourcemacaddr, RemoteProtocol.escapeQuery(audiosourcename), audiosourcetype);
			cmd = f.toString();
			// HTS members are always listed as subs; any other member is listed unless its device
			// id equals the master's, e.g. members [A, B, hts] with master A append B and hts.
			for(SpeakerInfo subSpk: allSpeakers) {
				if(subSpk.getSpeakerType() == SpeakerType.HTS) {
					cmd += String.format("<p type=\"str\" name=\"subspkip\" val=\"%s\"/>" +
							"<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>", subSpk.getIpAddress(), subSpk.getDeviceId());
				} else if(!subSpk.getDeviceId().equals(master.getDeviceId())){
					cmd += String.format("<p type=\"str\" name=\"subspkip\" val=\"%s\"/>" +
							"<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>", subSpk.getIpAddress(), subSpk.getDeviceId());
				}
			}
		} else {
			f.format("UIC?cmd=<pwron>on</pwron>" +
	    			"<name>SetMultispkGroup</name>" +
	    			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"type\" val=\"%s\"/>" +
					"<p type=\"dec\" name=\"spknum\" val=\"%d\"/>", 
					name,  String.valueOf(index), "sub", allSpeakers.size());
			cmd = f.toString();
			// A sub only learns the main's IP and MAC; it receives no audio source fields.
			cmd += String.format("<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>", master.getIpAddress(), master.getDeviceId());
		}
		RemoteCommands.sendCommand(toSend.getIpAddress(), cmd);
		f.close();
	}
	
	/**
	 * The command is sent to the master's IP, not to the HTS itself, and names the HTS by its MAC.
	 */
	private static void sendHtsMultispkGroupCommand(SpeakerInfo htsSpk, SpeakerInfo newMaster, int index, String groupName, int size) {
    	//mainspkip, mainspkmacaddr = master IP address, MAC
    	sendHtsMultispkGroup(newMaster.getIpAddress(), htsSpk.getDeviceId(), groupName, index, size, newMaster.getIpAddress(), newMaster.getDeviceId());
	}
	
	/**
	 * hts is the IP the command is sent to. The values must be, in order: HTS MAC, group name,
	 * index and speaker count as integers for the two %d slots, then main IP and main MAC. A
	 * non-integer in a %d slot throws IllegalFormatConversionException.
	 */
	public static void sendHtsMultispkGroup(String hts, Object... htsMultiSpkValues) {
		RemoteCommands.sendCommand(hts, String.format("UIC?cmd=<name>SetHtsMultispkGroup</name>" +
    			"<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>" +
    			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>\n"	+
    			"<p type=\"dec\" name=\"index\" val=\"%d\"/>" +
    			"<p type=\"str\" name=\"type\" val=\"sub\"/>" +
    			"<p type=\"dec\" name=\"spknum\" val=\"%d\"/>" +
    			"<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>"+
    			"<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>", htsMultiSpkValues));
	}
	
	/**
	 * Multichannel grouping driven by layout views: each view's SpeakerPosition code and channel
	 * volume become channeltype and channelvolume. Each sub whose IP differs from the main's gets
	 * its own sub command first. The main's command, with every such sub appended, is sent last,
	 * then SelectSpk.
	 */
	public static void sendMultichGroupFromViews(SpeakerView main, List<SpeakerView> subs, SavedSpeaker sm){
			// Handle main command
	    	SpeakerInfo mainSpk = main.getSpeakerInfo();
	    	String mainSpkIP = mainSpk.getIpAddress();
	    	String mainSpkMac = mainSpk.getDeviceId();
	    	int index = MultiRoomUtil.getGroupIndex(mainSpkMac);
	    	String spkName = mainSpk.getDisplayName();

	    	// A null display name becomes empty rather than the text null.
	    	String mainSpkName = spkName == null ? "" : spkName;
	    	// spknum counts the main plus the sub views, e.g. 3 for two subs, even if a sub shares
	    	// the main's IP and is skipped below.
	    	String mainSpkNum = String.valueOf(subs.size()+1);
	    	String cmd = String.format("UIC?cmd=<pwron>on</pwron>" +
	    			"<name>SetMultichGroup</name>" +
	    			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"type\" val=\"main\"/>" +
					"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>",
					RemoteProtocol.escapeQuery(mainSpkName), index, mainSpkNum);
	    	// The main view must have a position set, since getCode is called on it.
	    	String channeltype = main.getSpeakerPosition().getCode();
	    	String channelvolume = String.valueOf(main.getChvol());
	    	String audiosourcemacaddr = sm.getMacAddress();
	        
	    	String audiosourcename = sm.getName();
	    	String audiosourcetype = sm.getIpAddress();
	    	// sm is read before this check, so it must be non-null in every mode; outside DEVICE
	    	// mode the main speaker replaces it as the announced source.
	    	if(mainSpk.getModeType() != ModeType.DEVICE) {
	    		audiosourcemacaddr = mainSpk.getDeviceId();
	    		audiosourcename =  mainSpk.getDisplayName();
	    		audiosourcetype = "speaker";
	    	}
	    	cmd += String.format("<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>" +
	    			"<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>"
					+"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>"
					+"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>",
	    			audiosourcemacaddr, RemoteProtocol.escapeQuery(audiosourcename), audiosourcetype, channeltype, channelvolume);
	    	
	    	// Every Subs
	    	String subString = "";
	    	for (SpeakerView sub : subs) {
	    		SpeakerInfo subSpk = sub.getSpeakerInfo();
	    		String subIP = subSpk.getIpAddress();
	    		// Subs are matched by IP; one sharing the main's IP is neither sent a command nor
	    		// listed in the main's command.
	    		if (!mainSpkIP.equals(subIP)) {
	    			
	    		    String subCMD =  String.format("UIC?cmd=<pwron>on</pwron>" +
	    	    			"<name>SetMultichGroup</name>" +
	    	    			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
	    					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +
	    					"<p type=\"str\" name=\"type\" val=\"sub\"/>" +
	    					"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>",
	    					RemoteProtocol.escapeQuery(mainSpkName), index, mainSpkNum);
	    			String subchanneltype = sub.getSpeakerPosition().getCode();
		        	String subchannelvolume = String.valueOf(sub.getChvol());
		        	// Each sub learns the main's IP and MAC, its own channel and volume, and the
		        	// same audiosourcetype chosen for the main.
		        	subCMD +=  String.format("<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>" +
		    			"<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>" +
		    			"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>"+
		    			"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>"+
		    			"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>",
		    			mainSpkIP, mainSpk.getDeviceId(), subchanneltype, subchannelvolume, audiosourcetype );
		        	RemoteCommands.sendCommand(subIP, subCMD);
		        	// Additional Main cmd 
				    String subIPTemplate = "<p type=\"str\" name=\"subspkip\" val=\"%s\"/>" +
				            "<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>";
				    	// The main's entry for each sub carries IP, MAC and channel, but not the
				    	// sub's channel volume.
				    	subString += String.format(subIPTemplate + "<p type=\"str\" name=\"subchanneltype\" val=\"%s\"/>"
				            ,subIP, subSpk.getDeviceId(), sub.getSpeakerPosition().getCode());
	    		} 
	    	}

	    	RemoteCommands.sendCommand(mainSpkIP, cmd+subString);	
	        RemoteCommands.sendToCurrentSpeaker("UIC?cmd=<name>SelectSpk</name>");
		}
		
		/**
		 * Same message flow as sendMultichGroupFromViews, but built from SpeakerInfo objects. Here
		 * all includes the main, so spknum is all.size(), and channeltype and channelvolume come
		 * from getNowPlayingTitle and getPosition. sm is always used as the audio source, with no
		 * mode check.
		 */
		public static void sendMultichGroupCommand(SpeakerInfo main, List<SpeakerInfo> all, SavedSpeaker sm){
			// Handle main command
	    	SpeakerInfo mainSpk = main;
	    	String mainSpkIP = main.getIpAddress();
	    	String mainSpkMac = main.getDeviceId();
	    	int index = MultiRoomUtil.getGroupIndex(mainSpkMac);
	    	String spkName = mainSpk.getDisplayName();
	    	String mainSpkName = spkName == null ? "" : spkName;
	    	String mainSpkNum = String.valueOf(all.size());
	    	String cmd = String.format("UIC?cmd=<pwron>on</pwron>" +
	    			"<name>SetMultichGroup</name>" +
	    			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"type\" val=\"main\"/>" +
					"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>",
					RemoteProtocol.escapeQuery(mainSpkName), index, mainSpkNum);
	    	String channeltype = mainSpk.getNowPlayingTitle();
	    	String channelvolume = String.valueOf(mainSpk.getPosition());
	    	String audiosourcemacaddr = sm.getMacAddress();
	    	String audiosourcename = sm.getName();
	    	String audiosourcetype = sm.getIpAddress();
	    		    	
	    	cmd += String.format("<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>" +
	    			"<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>"
					+"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>"
					+"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>",
	    			audiosourcemacaddr, RemoteProtocol.escapeQuery(audiosourcename), audiosourcetype, channeltype, channelvolume);
	    	
	    	// Every Subs
	    	String subString = "";
	    	for (SpeakerInfo sub : all) {
	    		String subIP = sub.getIpAddress();
	    		// As above, entries are compared by IP, so the main is skipped when it appears in
	    		// all.
	    		if (!mainSpkIP.equals(subIP)) {
	    			
	    		    String subCMD =  String.format("UIC?cmd=<pwron>on</pwron>" +
	    	    			"<name>SetMultichGroup</name>" +
	    	    			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
	    					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +
	    					"<p type=\"str\" name=\"type\" val=\"sub\"/>" +
	    					"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>",
	    					RemoteProtocol.escapeQuery(mainSpkName), index, mainSpkNum);
	    			String subchanneltype = sub.getNowPlayingTitle();
		        	String subchannelvolume = String.valueOf(sub.getPosition());
		        	subCMD +=  String.format("<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>" +
		    			"<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>" +
		    			"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>"+
		    			"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>"+
		    			"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>",
		    			mainSpkIP, mainSpk.getDeviceId(), subchanneltype, subchannelvolume, audiosourcetype );
		        	RemoteCommands.sendCommand(subIP, subCMD);
		        	// Additional Main cmd 
				    String subIPTemplate = "<p type=\"str\" name=\"subspkip\" val=\"%s\"/>" +
				            "<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>";
				    	subString += String.format(subIPTemplate + "<p type=\"str\" name=\"subchanneltype\" val=\"%s\"/>"
				            ,subIP, sub.getDeviceId(), sub.getNowPlayingTitle());
	    		} 
	    	}
	    	

	    	RemoteCommands.sendCommand(mainSpkIP, cmd+subString);	
	        RemoteCommands.sendToCurrentSpeaker("UIC?cmd=<name>SelectSpk</name>");
		}
		
		/**
		 * Builds a two-speaker multichannel group: main takes channel FL and sub takes FR, both
		 * with spknum 2. The sub's command is sent first, then the main's command listing the sub,
		 * then SelectSpk.
		 */
		public static void autoCreateMultichGroup(SpeakerInfo main, SpeakerInfo sub, SavedSpeaker sm){
			// Handle main command
	    	String mainSpkIP = main.getIpAddress();
	    	
	    	// A null sm aborts before anything is sent, even when main is outside DEVICE mode and
	    	// would not use it.
	    	if(sm == null){
	    		Logger.error("ZoneCreate", "setAutoCreateGroupMultich() item == null just return");
	    		return;	
	    	}
	    	int index = MultiRoomUtil.getGroupIndex(main.getDeviceId());
	    	String spkName = main.getDisplayName();
	    	String mainSpkName = spkName == null ? "" : spkName;
	    	String cmd = String.format("UIC?cmd=<pwron>on</pwron>" +
	    			"<name>SetMultichGroup</name>" +
	    			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"type\" val=\"main\"/>" +
					"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>",
					RemoteProtocol.escapeQuery(mainSpkName), index, 2);

	    	String audiosourcemacaddr;
	    	String audiosourcename;
	    	String audiosourcetype;
	    	
	    	// Outside DEVICE mode main announces itself as the source with type speaker; in DEVICE
	    	// mode sm supplies MAC, name and type.
	    	if(main.getModeType() != ModeType.DEVICE) {
	    	    audiosourcemacaddr = main.getDeviceId();
	    	    audiosourcename = main.getDisplayName();
	    		audiosourcetype = "speaker";
	    	}
	    	else{
	    	    audiosourcemacaddr = sm.getMacAddress();
	    	    audiosourcename = sm.getName();
	    	    audiosourcetype = sm.getIpAddress();
	    	}
	    	
	    	String channeltype = SpeakerChannel.FL.getCode();
	    	// channelvolume is main.getPosition() turned into text; the sub does the same with its
	    	// own value.
	    	String channelvolume = main.getPosition()+"";
	    		    	
	    	cmd += String.format("<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>" +
	    			"<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>"
					+"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>"
					+"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>",
	    			audiosourcemacaddr, RemoteProtocol.escapeQuery(audiosourcename), audiosourcetype, channeltype, channelvolume);
	    	

		    		
	    	// Sub speaker
	    	String subIP = sub.getIpAddress();
		    String  subCMD =  String.format("UIC?cmd=<pwron>on</pwron>" +
	    	    			"<name>SetMultichGroup</name>" +
	    	    			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
	    					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +
	    					"<p type=\"str\" name=\"type\" val=\"sub\"/>" +
	    					"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>",
	    					RemoteProtocol.escapeQuery(mainSpkName), index, 2);
		    String subchanneltype = SpeakerChannel.FR.getCode(); 
		    String subchannelvolume = sub.getPosition()+"";
        	subCMD +=  String.format("<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>" +
	    			"<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>" +
	    			"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>"+
	    			"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>"+ 
	    			"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>",
	    			mainSpkIP, main.getDeviceId(), subchanneltype , subchannelvolume,  audiosourcetype   );
        	RemoteCommands.sendCommand(subIP, subCMD);
	        	
    		subCMD  = 	    "<p type=\"str\" name=\"subspkip\" val=\"%s\"/>" +
	            "<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>"  +
	            "<p type=\"str\" name=\"subchanneltype\" val=\"%s\"/>";

    			// subCMD is reused as the template for the main's entry listing the sub on channel
    			// FR.
    			subCMD = String.format(subCMD, subIP, sub.getDeviceId(),  SpeakerChannel.FR.getCode());


	    		
	
	        	RemoteCommands.sendCommand(mainSpkIP, cmd+subCMD);	
	        	RemoteCommands.sendToCurrentSpeaker("UIC?cmd=<name>SelectSpk</name>");
		}
		

}
