/*
 * Keeps each speaker's in-app state in step with user actions and device reports. Each setter
 * writes fields on a SpeakerInfo and may send a UIC command string to the speaker's IP address. It
 * then calls dispatchChange, which queues a SpeakerMessage on DataHandler, so SpeakerDataNotifier
 * hears of the change only when the handler's looper runs it, not inside the setter. The one
 * shared instance also holds a single pending mode change. A start call records it, and
 * finishModeChange or clearModeChange must follow to emit FINISH_MODE_CHANGE and reset it. Group
 * volume methods spread one value over every SpeakerInfo in a SpeakerGroup.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.region.LocationServiceMap;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Titled;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.control.VolumeController;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionState;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.StereoSide;

import java.util.List;

public class SpeakerDataSetter {

	/**
	 * Created on the first getInstance call and reused afterwards, so the pending mode fields
	 * below are shared by every caller.
	 */
	private static SpeakerDataSetter instance;
	
	private SpeakerDataNotifier speakerManager;
	private DataHandler dataHandler;
	
	/**
	 * These three fields describe at most one outstanding mode change; a new start call overwrites
	 * them, and only a matching finish or a clear for the same device resets them to null.
	 */
	private ModeType pendingMode;
	private String pendingModeArg;
	private String pendingTarget;
	
	private SpeakerDataSetter() {
		this.speakerManager = SpeakerDataNotifier.getInstance();
		// A Handler built with no arguments binds to the looper of the constructing thread, so the
		// first getInstance call must come from a thread that has a looper, or construction
		// throws.
		this.dataHandler = new DataHandler();
	}
	
	public static SpeakerDataSetter getInstance() {
		if (instance == null) {
			synchronized (SpeakerDataSetter.class) {
				if (instance == null) {
					instance = new SpeakerDataSetter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Pass sendToDevice false when the name came from the device itself, so the new name is
	 * recorded and announced without echoing a SetSpkName command back.
	 */
	public void setSpeakerName(SpeakerInfo speaker, String name, boolean sendToDevice) {
		speaker.displayName = name;
		dispatchChange(speaker, SpeakerDataType.CHANGE_NAME);
		
		if (sendToDevice) {
			RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<name>SetSpkName</name><p type=\"cdata\" name=\"spkname\" val=\"empty\"><![CDATA[%s]]></p>", RemoteProtocol.escapeQuery(name));
		}
		List<SpeakerInfo> list = SpeakerList.getInstance().getAllSpeakers();
		// The bass level, stream URL and speaker groups read here are the values stored together
		// by setMultihopInfo; level 2 looks up speakers whose display name equals this speaker's
		// stream URL, which must then be non-null.
		if(speaker.getBassLevel() == 2) {
			for(SpeakerInfo spk : list) {
				Logger.debug("multihop","speaker.getMultihopParent() = "+speaker.getStreamUrl()+", spk.getName()"+spk.getDisplayName());
				if(speaker.getStreamUrl().equals(spk.getDisplayName())) {
					if(spk.getBassLevel() == 1) {
						Logger.debug("multihop","send getmultihop info");
						// Every matching level 1 speaker gets its own GetMultiHopInfo request with
						// spknamechanged set to 1.
						RemoteCommands.sendCommand(spk.getIpAddress(), String.format("UIC?cmd=<name>GetMultiHopInfo</name><p type=\"dec\" name=\"spknamechanged\" val=\"%s\"/>", 1));
					}
				}
			}
				
		}else if(speaker.getBassLevel() == 1 && speaker.getSpeakerGroups().size() > 0) {
			// For a level 1 speaker with groups, each group entry whose value equals another
			// speaker's display name triggers the same request, but only if that speaker is at
			// level 2.
			for(SpeakerInfo spk : list) {
				for (Titled item : speaker.getSpeakerGroups()) {
					Logger.debug("multihop","item.getValue() = "+item.getValue()+", spk.getName()"+spk.getDisplayName());
					if(item.getValue().equals(spk.getDisplayName())) {
						if(spk.getBassLevel() == 2) {
							Logger.debug("multihop","send getmultihop info");
							RemoteCommands.sendCommand(spk.getIpAddress(), String.format("UIC?cmd=<name>GetMultiHopInfo</name><p type=\"dec\" name=\"spknamechanged\" val=\"%s\"/>", 1));
						}
					}

				}
			}
		}
	}
	
	public void setIconId(SpeakerInfo speaker, int iconId, boolean sendToDevice) {
		// The icon id is kept in the speaker's priority field.
		speaker.priority = iconId;
		dispatchChange(speaker, SpeakerDataType.CHANGE_ICON_ID);
		
		if (sendToDevice) {
			RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<name>SetIcon</name><p type=\"dec\" name=\"icon\" val=\"%s\"/>", iconId);
		}
	}
	
	/**
	 * Announces a change only; the caller must already have updated the speaker before calling.
	 */
	public void setTermsConditionsStatus(SpeakerInfo speaker) {
		dispatchChange(speaker, SpeakerDataType.CHANGE_TERMS_CONDITIONS_STATUS);
	}
	
  	public void setLastApMacAddr(SpeakerInfo speaker) {
      	dispatchChange(speaker, SpeakerDataType.CHANGE_LAST_AP_MAC_ADDR);
    }
	
	/**
	 * Sends two separate commands and queues two notices, name first and icon second.
	 */
	public void setNameAndIcon(SpeakerInfo speaker, String name, int iconId, boolean sendToDevice) {
		setSpeakerName(speaker, name, sendToDevice);
		setIconId(speaker, iconId, sendToDevice);
	}
	
	public void setGroupName(SpeakerInfo speaker, String name, boolean sendToDevice) {
		speaker.setGroupName(name);
		dispatchChange(speaker, SpeakerDataType.CHANGE_GROUP_NAME);
		
		if (sendToDevice) {
			RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>", RemoteProtocol.escapeQuery(name));
		}
	}
	
	/**
	 * Clamps into the range 0 to the speaker's max volume limit before storing; with a limit of
	 * 30, a request of 45 becomes 30 and a request of -3 becomes 0.
	 */
	public void setVolume(SpeakerInfo speaker, float volume, boolean sendToDevice) {
		float oldVolume = speaker.getVolume();
		
		if (volume < 0.00f)
			volume = 0.00f;
		else if (volume > speaker.getMaxVolumeLimit())
			volume = speaker.getMaxVolumeLimit();
		
		speaker.setVolume(volume);
		dispatchChange(speaker, SpeakerDataType.CHANGE_VOLUME);
		Logger.debug("SpeakerDataSetter","ip = "+speaker.getIpAddress()+", setSpeakerVolume : oldVolume=" + oldVolume + ", volume=" + volume);
		// Raising the volume above 0 on a muted speaker clears the mute locally and queues
		// CHANGE_MUTE; no SetMute command is sent here, and an unchanged volume leaves the mute
		// alone.
		if (volume > 0.00f && speaker.getMuteStatus() == MuteStatus.ON) {
			if (oldVolume != volume) {
				Logger.debug("SpeakerDataSetter","setSpeakerVolume : change Mute status : OFF");
				speaker.muteStatus = MuteStatus.OFF;
				dispatchChange(speaker, SpeakerDataType.CHANGE_MUTE);
			}
		}
		
		if (sendToDevice) {
			// A speaker of type HTS is addressed through its unit's master, with its device id as
			// htsmacaddr; a single unit or a unit without a master gets no command at all.
			if (speaker.getSpeakerType() == SpeakerType.HTS) {
				SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(speaker);
				if (unit != null && !unit.isSingleUnit() && unit.getMaster() != null) {
					RemoteCommands.sendFormattedCommand(unit.getMaster().getIpAddress(), "UIC?cmd=<name>SetHtsVolume</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/><p type=\"dec\" name=\"volume\" val=\"%d\"/>", speaker.getDeviceId(), (int)volume);
				}
			}
			else {
				// The cast truncates, so a volume of 12.7 is sent as 12.
				RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>SetVolume</name><p type=\"dec\" name=\"Volume\" val=\"%d\"/>", (int)volume);
			}
		}
	}

	/**
	 * Follows setVolume, except that a gain other than 1 can also clear the mute.
	 */
	public void setVolumeWithMute(SpeakerInfo speaker, float volume, float gain, boolean sendToDevice) {

		float oldVolume = speaker.getVolume();
		
		if (volume < 0.00f)
			volume = 0.00f;
		else if (volume > speaker.getMaxVolumeLimit())
			volume = speaker.getMaxVolumeLimit();
		
		speaker.setVolume(volume);
		dispatchChange(speaker, SpeakerDataType.CHANGE_VOLUME);
		Logger.debug("SpeakerDataSetter","setSpeakerVolume : oldVolume=" + oldVolume + ", volume=" + volume);
		// The inner check repeats the outer one, so this block fires only for a changed volume
		// above 0.
		if (oldVolume!=volume&&volume > 0.00f && speaker.getMuteStatus() == MuteStatus.ON) {
			if (oldVolume != volume) {
				Logger.debug("SpeakerDataSetter","setSpeakerVolume : change Mute status : OFF");
				speaker.muteStatus = MuteStatus.OFF;
				dispatchChange(speaker, SpeakerDataType.CHANGE_MUTE);
			}
		}
		// any gain other than 1 also unmutes when the volume changed
		if (gain!=1f) {
			// This path can unmute even at volume 0: with old volume 10, new volume 0, mute on and
			// gain 0.5, the block above is skipped but this one clears the mute.
			if ( speaker.getMuteStatus() == MuteStatus.ON) {
				if (oldVolume != volume) {
					Logger.debug("SpeakerDataSetter","setSpeakerVolume : change Mute status : OFF");
					speaker.muteStatus = MuteStatus.OFF;
					dispatchChange(speaker, SpeakerDataType.CHANGE_MUTE);
				}
			}
		}
		
		if (sendToDevice) {
			if (speaker.getSpeakerType() == SpeakerType.HTS) {
				SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(speaker);
				if (unit != null && !unit.isSingleUnit() && unit.getMaster() != null) {
					RemoteCommands.sendFormattedCommand(unit.getMaster().getIpAddress(), "UIC?cmd=<name>SetHtsVolume</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/><p type=\"dec\" name=\"volume\" val=\"%d\"/>", speaker.getDeviceId(), (int)volume);
				}
			}
			else {
				RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>SetVolume</name><p type=\"dec\" name=\"Volume\" val=\"%d\"/>", (int)volume);
			}
		}
	}
	
	public void setChannelVolume(SpeakerInfo speaker, int channelVolume, boolean sendToDevice) {
		// The channel volume is kept in the position field; a command goes out only when the value
		// differs from the stored one, and the value is stored either way without any notice.
		boolean doSend = speaker.getPosition() != channelVolume && sendToDevice;
		if (doSend) {
			if (sendToDevice) {
				RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>SetChVolMultich</name><p type=\"dec\" name=\"chvol\" val=\"%s\"/>", channelVolume);
			}
		}
		speaker.setPosition(channelVolume);
	}
	
	public void setMute(SpeakerInfo speaker, MuteStatus muteStatus, boolean sendToDevice) {
		// A null speaker is ignored, so no notice and no command.
		if (speaker != null) {
			speaker.muteStatus = muteStatus;
			dispatchChange(speaker, SpeakerDataType.CHANGE_MUTE);
			
			if (sendToDevice) {
				if (speaker.getSpeakerType() == SpeakerType.HTS) {
					SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(speaker);
					if (unit != null && !unit.isSingleUnit() && unit.getMaster() != null) {
						// For HTS the mute is routed through the unit's master, as with volume,
						// and nothing is sent when the unit is single or has no master.
						RemoteCommands.sendFormattedCommand(unit.getMaster().getIpAddress(), "UIC?cmd=<name>SetHtsMute</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/><p type=\"str\" name=\"mute\" val=\"%s\"/>", speaker.getDeviceId(), muteStatus.getCode());
					}
				}
				else {
					RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>SetMute</name><p type=\"str\" name=\"mute\" val=\"%s\"/>", muteStatus.getCode());				
				}
			}
		}
	}

	public void setSpotifyState(SpeakerInfo speaker, ConnectionStatus isSpotifySelected) {
		// The state is kept in the speaker's groupType field.
		speaker.groupType = isSpotifySelected;
		dispatchChange(speaker, SpeakerDataType.CAHNGE_SPOTIFY_STATE);
	}
	
	/**
	 * Returns true only when the stored mode was actually replaced; a call with sendToDevice true
	 * only sends the mode's set command and returns false, so local state changes only when the
	 * mode is later reported through a call with sendToDevice false.
	 */
	public boolean setMode(final SpeakerInfo speaker, ModeType mode, boolean sendToDevice) {
		boolean changed = false;
		if (speaker != null) {
				final ModeType oldMode = speaker.getModeType();
				if (sendToDevice) {
					RemoteCommands.sendCommand(speaker.getIpAddress(), mode.getSetCommand());
				}
				else if (isModeChange(oldMode, mode)) {
					changed = true;
					speaker.setModeType(mode);
					// Smart view display modes, AV modes and single modes start with an empty now
					// playing, so stale track data is not shown.
					if (mode.isSmartViewDisplay() && speaker.getNowPlaying() != null) {
						//explicitly reset now playing
						speaker.getNowPlaying().clear();
					}
					if (mode == ModeType.MYPHONE) {
						// After switching to MYPHONE the device is asked for its music info so now
						// playing can be refilled.
						RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>GetMusicInfo</name>");
					}
					if (speaker.getModeType().isAvMode() || speaker.getModeType().isSingleMode()) {
						if (speaker.getNowPlaying() != null) {
							speaker.getNowPlaying().clear();
						}
					}
					// Queued last, so listeners see the new mode and the cleared now playing
					// together.
					dispatchChange(speaker, SpeakerDataType.CHANGE_MODE);
				}
		}
		return changed;
	}
	
	// ALLSHARE and MYPHONE count as the same mode
	private boolean isModeChange(ModeType currentMode, ModeType newMode) {
		// For example, ALLSHARE to MYPHONE gives false, HDMI to HDMI gives false and HDMI to
		// OPTICAL gives true.
		if (currentMode == ModeType.ALLSHARE || currentMode == ModeType.MYPHONE) {
			return !(newMode == ModeType.ALLSHARE || newMode == ModeType.MYPHONE);
		}
		return currentMode != newMode;
	}
	
	public void setConnectionStatus(SpeakerInfo speaker, ConnectionState state, String subtitle) {
		ConnectionState stateOld = speaker.playbackState;
		String oldSubtitle = speaker.subtitle;
		
		// A null subtitle counts as a change only if the state also changed, and in that case it
		// overwrites the stored subtitle with null.
		if (stateOld !=  state || (subtitle != null && !subtitle.equals(oldSubtitle))) {
			speaker.playbackState = state;
			speaker.subtitle = subtitle;
			dispatchChange(speaker, SpeakerDataType.CHANGE_CONNECTION_STATUS);
		}
	}
	
	public void setNowPlaying(SpeakerInfo speaker, NowPlaying nowPlaying) {
		speaker.setNowPlaying(nowPlaying);
		
		dispatchChange(speaker, SpeakerDataType.CHANGE_MUSIC_STATUS);
	}
	
	public void setAvSource(SpeakerInfo speaker, SavedSpeaker avSource) {
		// The previous AV source is detached before the new one is stored in playState.
		SpeakerListManager.getInstance().detachAvSource(speaker);
		speaker.playState = avSource;
		// A null source clears playState but keeps the old subtitle.
		if (avSource != null) {
			speaker.subtitle = avSource.getName();
		}
		dispatchChange(speaker, SpeakerDataType.CHANGE_AV_SOURCE);
	}
	
	/**
	 * Only a sound bar in an HDMI or optical mode may report power off.
	 * @param speaker
	 * @param on
	 */
	public void setSpeakerStatus(SpeakerInfo speaker, boolean on) {
		if ((speaker.getSpeakerType() == SpeakerType.SOUND_BAR) && (speaker.getModeType() == ModeType.HDMI ||
				speaker.getModeType() == ModeType.HDMI1 || speaker.getModeType() == ModeType.HDMI2 ||
				speaker.getModeType() == ModeType.OPTICAL)) {
			speaker.powerOn = on;
		}
		else {
			// For every other type or mode, the on argument is ignored and the speaker is treated
			// as powered.
			speaker.powerOn = true;
		}
		
		dispatchChange(speaker, SpeakerDataType.CHANGE_SPEAKER_STATUS);
	}
	
	public void setLinkmateOutput(SpeakerInfo speaker, boolean variableOutput, int volume) {
		speaker.variableOutput = variableOutput;
		// The volume is stored as given, with no clamping and no mute handling, unlike setVolume.
		speaker.setVolume(volume);
		// Two notices are queued, output first and then volume.
		dispatchChange(speaker, SpeakerDataType.CHANGE_LINKMATE_OUTPUT);
		dispatchChange(speaker, SpeakerDataType.CHANGE_VOLUME);
	}

	public void setWifiRegion(SpeakerInfo speaker, String wifiRegion) {
		// The region is kept in the speaker's caption field.
		speaker.caption = wifiRegion;
		dispatchChange(speaker, SpeakerDataType.CHANGE_WIFI_REGION);
	}
	
	public void setSpeakerGroup(SpeakerInfo speaker, String groupName) {
		// Stores the name as the service name only; no notice is queued.
		speaker.setServiceName(groupName);
	}
	
	public void setCpList(SpeakerInfo speaker, LocationServiceMap cpList) {
			speaker.setAvailableCpList(cpList);
			dispatchChange(speaker, SpeakerDataType.CHANGE_AVAILABLE_CPLIST);
	}
	
	public void setDmsList(SpeakerInfo speaker, List<DmsItem> dmsList) {
			speaker.setUicItems(dmsList);
			dispatchChange(speaker, SpeakerDataType.CHANGE_AVAILABLE_DMSLIST);
	}
	
	/**
	 * The speaker takes the given side and the other takes the opposite one; turning stereo off
	 * sets both to OFF.
	 */
	public void setStereo(SpeakerInfo speaker, SpeakerInfo other, boolean powerOn, StereoSide side, boolean sendToDevice) {
		if (powerOn) {
			speaker.capability = side;
			if (other != null) {
				other.capability = side == StereoSide.LEFT ? StereoSide.RIGHT : StereoSide.LEFT;
			}
		}
		else {
			speaker.capability = StereoSide.OFF;
			if (other != null) {
				other.capability = StereoSide.OFF;
			}
		}
		
		dispatchChange(speaker, SpeakerDataType.CAHNGE_STEREO_STATUS);
		if (other != null) {
			dispatchChange(other, SpeakerDataType.CAHNGE_STEREO_STATUS);
		}
		
		if (sendToDevice) {
			String stereo = powerOn ? "on" : "off";
			// Channel codes: with stereo on and side LEFT the speaker gets "l" and the other gets
			// "r"; with stereo off both get "b".
			String channel = powerOn ? side == StereoSide.LEFT ? "l" : "r" : "b";
			RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<name>SetStereo</name><p type=\"str\" name=\"stereo\" val=\"%s\"/><p type=\"str\" name=\"channel\" val=\"%s\"/><p type=\"str\" name=\"selectspeaker\" val=\"%s\"/>", stereo, channel, "yes");
			
			if (other != null)
			{
				channel = powerOn ? side == StereoSide.LEFT ? "r" : "l" : "b";
				// The second command goes to the same speaker's address, with selectspeaker set to
				// no and the other speaker's channel.
				RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<name>SetStereo</name><p type=\"str\" name=\"stereo\" val=\"%s\"/><p type=\"str\" name=\"channel\" val=\"%s\"/><p type=\"str\" name=\"selectspeaker\" val=\"%s\"/>", stereo, channel, "no");
			}
		}
	}

	public void setAcmMode(SpeakerInfo speaker, String asyncTag, SavedSpeaker group, boolean sendToDevice) {
		// The tag is stored even when no command is sent; a command needs both sendToDevice and a
		// non-null group, and its audiosourcetype parameter carries the group's IP address.
		speaker.asyncTag = asyncTag;
		if (sendToDevice) {
			if (group != null) {
				RemoteCommands.sendFormattedCommand(speaker.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>SetAcmMode</name><p type=\"str\" name=\"acmmode\" val=\"%s\"/><p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/><p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>", asyncTag, group.getMacAddress(), RemoteProtocol.escapeQuery(group.getName()), group.getIpAddress());
			}
		}
	}
	
	public void setZone(SpeakerInfo speaker, int zoneId, char isConnectedToZone, String zoneType) {
		Logger.debug("GROUP_TEST", "speaker ip = "+speaker.getIpAddress()+", zoneIndex = "+zoneId+", zoneType = "+isConnectedToZone);
		// The zone id goes into inputIndex, the connection flag into connectionType and the zone
		// type into the group name; no notice is queued.
		speaker.inputIndex = zoneId;
		speaker.connectionType = isConnectedToZone;
		speaker.setGroupName(zoneType);
	}
	
	public void setZoneVolumes(SpeakerInfo speaker, int bass, int treble, int balance, String drc) {
		// Each setter gets false as its second argument, and these levels are updated without a
		// notice.
		speaker.getVersionInfo().setBassLevel(bass, false);
		speaker.getVersionInfo().setTrebleLevel(treble, false);
		speaker.getVersionInfo().setBalanceLevel(balance, false);
		// An empty or null drc keeps the current setting; any text other than "on" turns it off.
		if (!TextUtils.isEmpty(drc)) {
			speaker.getVersionInfo().setDrc("on".equals(drc) ? true : false, false);
		}
	}
	
	public void setMultiroomOn(SpeakerInfo speaker) {
		speaker.getSettings().setSettled(true);
	}
	
	public void setMultiroomZone(SpeakerInfo speaker, int pindex, String pname, int[] peq, String drc) {
		speaker.getSettings().setSelectedPreset(pindex);
		speaker.getSettings().setPresetName(pname);
		// A null peq keeps the current EQ values while the preset index and name are still
		// replaced.
		if (peq != null) {
			speaker.getSettings().setEqValues(peq);
		}
		if (!TextUtils.isEmpty(drc)) {
			speaker.getVersionInfo().setDrc("on".equals(drc) ? true : false, false);
		}
	}
	
	public void setMultiroomVolumes(SpeakerInfo speaker, List<Pair> volList, int balance) {
		speaker.getSettings().setPresetList(volList, balance);
	}
	
	public void setBatteryStatus(SpeakerInfo speaker, int batteryLevel, String batteryStatus) {
		// The battery level is stored through setLastErrorCode and the status text through
		// setZoneId.
		speaker.setLastErrorCode(batteryLevel);
		speaker.setZoneId(batteryStatus);
		dispatchChange(speaker, SpeakerDataType.CHANGE_BATTER_STATUS);
	}
	
	public void setWifiStatus(SpeakerInfo speaker, int wifiLevel, String wifiStatus) {
		// The Wi-Fi level is stored through setMaxRetries and the status text through setGroupId.
		speaker.setMaxRetries(wifiLevel);
		speaker.setGroupId(wifiStatus);
		dispatchChange(speaker, SpeakerDataType.CHANGE_WIFI_STATUS);
	}
	
	public void startModeChange(SpeakerInfo speaker, ModeType mode, String arg) {
		// Nothing is recorded unless there is a speaker and at least one of mode or arg to match
		// later.
		if (speaker == null || (mode == null && arg == null)) {
			return;
		}
		
		// The Throwable makes the logger record the call stack of whoever started the change.
		Logger.debug("multihop", "changeMode = "+mode, new Throwable());
		pendingTarget = speaker.getDeviceId();
		// A null mode or any wifi mode is stored as MYPHONE, the same mapping finishModeChange
		// applies, so the two can compare equal.
		pendingMode = mode == null || mode.isWifiMode() ? ModeType.MYPHONE : mode;
		Logger.debug("multihop", "readyForChangeMode = "+pendingMode);
		pendingModeArg = arg;
		dispatchChange(speaker, SpeakerDataType.CHANGE_TV_SURROUND_MODE_START);
	}
	
	/**
	 * Same as startModeChange, but listeners get START_MODE_CHANGE instead.
	 */
	public void startBluetoothModeChange(SpeakerInfo speaker, ModeType mode, String arg) {
		if (speaker == null || (mode == null && arg == null)) {
			return;
		}
		
		Logger.debug("multihop", "changeMode = "+mode, new Throwable());
		pendingTarget = speaker.getDeviceId();
		pendingMode = mode == null || mode.isWifiMode() ? ModeType.MYPHONE : mode;
		Logger.debug("multihop", "readyForChangeMode = "+pendingMode);
		pendingModeArg = arg;
		dispatchChange(speaker, SpeakerDataType.START_MODE_CHANGE);
	}
	
	public void finishModeChange(SpeakerInfo speaker, ModeType mode, String arg) {
		// Any wifi mode is mapped to MYPHONE, matching how the start methods store it.
		if (mode != null && mode.isWifiMode()) {
			mode = ModeType.MYPHONE;
		}
		
		// Returns quietly when there is nothing pending or nothing to compare, so a finish without
		// a start does nothing.
		if (speaker == null || speaker.getDeviceId() == null || pendingTarget == null || (mode == null && arg == null) || (pendingMode == null && pendingModeArg == null)) {
			return;
		}

		if (speaker.getDeviceId().equals(pendingTarget)) {
			// Either one match finishes: a change started with mode null and arg "x" is stored as
			// MYPHONE with arg "x", so a finish with a wifi mode or with arg "x" both match.
			if ((pendingMode != null && pendingMode == mode) || (pendingModeArg != null && pendingModeArg.equals(arg))) {
				dispatchChange(speaker, SpeakerDataType.FINISH_MODE_CHANGE);
				
				pendingTarget = null;
				pendingMode = null;
				pendingModeArg = null;
			}
		}
	}
	
	public void clearModeChange(SpeakerInfo speaker) {
		if (speaker == null || speaker.getDeviceId() == null) {
			return;
		}
		
		// Ends the pending change for this device whether or not its mode or argument matched.
		if (speaker.getDeviceId().equals(pendingTarget)) {
			dispatchChange(speaker, SpeakerDataType.FINISH_MODE_CHANGE);
			
			pendingTarget = null;
			pendingMode = null;
			pendingModeArg = null;
		}
	}
	
	/**
	 * Scales every member by the same fraction of its own maximum; the upper end is not clamped
	 * here.
	 */
	public void setGroupVolume(SpeakerGroup unit, float volume) {
		if (unit == null) {
			return;
		}
		
		if (volume < 0.0f) {
			volume = 0.0f;
		}
		
		SpeakerInfo master = unit.getMaster();
		if (master == null) {
			return;
		}
		
		float oldVolume = master.getVolume();
				
		// each speaker gets the same share of its own maximum as the master
		float maxVolume = (volume / master.maxVolume); 
		
		// Each member is unmuted through setMute with sendToDevice false, which queues one
		// CHANGE_MUTE per member but sends no mute command.
		if (oldVolume != volume && volume > 0.00f && master.getMuteStatus() == MuteStatus.ON) {
			for (SpeakerInfo info : unit) {
				setMute(info, MuteStatus.OFF, false);
			}
		}
		
		for (SpeakerInfo info : unit) {
			info.setVolume(info.maxVolume * maxVolume);
			// Every member gets its own SetVolume command with its scaled volume, truncated to an
			// int.
			RemoteCommands.sendFormattedCommand(info.getIpAddress(), "UIC?cmd=<pwron>on</pwron><name>SetVolume</name><p type=\"dec\" name=\"Volume\" val=\"%d\"/>", (int)(info.getVolume()));	
		}
		// A single CHANGE_VOLUME notice is queued, for the master only, after all members are set.
		dispatchChange(master, SpeakerDataType.CHANGE_VOLUME);
	}
	
	public void setGroupVolumeLevel(SpeakerGroup group, int percent) {
		if (group != null) {
			// negative not allowed
			if (percent < 0)
				percent = 0;

			// How the percentage is spread over the members is left to VolumeController.
			VolumeController volCont = new VolumeController(group);
			volCont.setVolume(percent);
			dispatchChange(group.getMaster(), SpeakerDataType.CHANGE_VOLUME);
		}
	}
	
	public void stepGroupVolume(SpeakerGroup group, boolean increase) {
		if (group != null) {
			VolumeController volCont = new VolumeController(group);
			volCont.stepVolume(increase);
			dispatchChange(group.getMaster(), SpeakerDataType.CHANGE_VOLUME);
		}
	}
	
	public void setVersion(SpeakerInfo speaker) {
		if (speaker != null) {
			dispatchChange(speaker, SpeakerDataType.CHANGE_VERSION);
		}
	}
	
	/**
	 * Emits FINISH_MODE_CHANGE without checking or resetting the pending fields, so a recorded
	 * pending change stays in place.
	 */
	public void finishModeChangeSilently(SpeakerInfo speaker) {
      	dispatchChange(speaker, SpeakerDataType.FINISH_MODE_CHANGE);
	}
	
	public void startBluetoothMode(SpeakerInfo speaker) {
		if (speaker != null) {
			dispatchChange(speaker, SpeakerDataType.CHANGE_BLUETOOTH_MODE_START);
		}
	}
	
	public void setAlbumArt(SpeakerInfo speaker, String data) {
		if (speaker != null) {
			// Stores the art without queuing any notice.
			speaker.setAlbumArt(data);
		}
	}
	
	public void setMultiHopOnOff(SpeakerInfo speaker, String data) {
		if (speaker != null) {
			speaker.setMultiHopOnOff(data);
		}
	}
	
	
	public void setMultihopInfo(SpeakerInfo speaker, String childName, List<Titled> list, int bassLevel) {
		if (speaker != null) {
			// The three values stored here are the ones setSpeakerName reads to decide which
			// speakers to ask for multihop info.
			speaker.setStreamUrl(childName);
			speaker.setSpeakerGroups(list);
			speaker.setBassLevel(bassLevel);
			dispatchChange(speaker, SpeakerDataType.CHANGE_MULTIHOP_INFO);
		}
	}
	
	private void dispatchChange(SpeakerInfo speaker, SpeakerDataType type) {
		// Only the speaker reference is queued, so the listener reads the speaker's fields as they
		// are when the message is handled, which may include later changes.
		SpeakerMessage message = new SpeakerMessage(speaker, type);
		Message msg = new Message();
		msg.obj = message;
		dataHandler.sendMessage(msg);
	}
	
	@SuppressLint("HandlerLeak")
	class DataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SpeakerMessage message = (SpeakerMessage)msg.obj;
			speakerManager.notifyDataChanged(message.speaker, message.type);
		}
	}
	
	/**
	 * Pairs the changed speaker with the kind of change so both travel together in Message.obj.
	 */
	class SpeakerMessage {
		public SpeakerInfo speaker;
		public SpeakerDataType type;
		public SpeakerMessage(SpeakerInfo speaker, SpeakerDataType type) {
			this.speaker = speaker;
			this.type = type;
		}
	}
}
