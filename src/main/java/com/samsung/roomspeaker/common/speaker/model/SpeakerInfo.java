/*
 * Holds the state of a single speaker: identity and address taken from a Device, playback and
 * display fields, and many plain string settings. Most members are direct getters and setters, and
 * the package-private and public fields can also be written by other code in the package. Firmware
 * classification flows from displayVersion through getModelNumber into getVersionType and
 * isSupportedVersion, which compare the parsed number against the per-type limit constants. The
 * Device constructor also builds the two settings objects around this instance, while the
 * zone-name constructor leaves them, nowPlaying and the identity fields null. Reading
 * getAvailableCpList can replace the stored location map as a side effect.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.content.Context;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.region.LocationServiceMap;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Titled;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionState;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.StereoSide;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;

import java.util.List;

public class SpeakerInfo {
	public static final int DEFAULT_INDEX = 0;
	/**
	 * Both thresholds are compared against getModelNumber(). The A values apply to the M, R and
	 * AMB speaker types in getVersionType and the B values to LINK_MATE, so editing one pair
	 * leaves the other group's cut-offs unchanged even though they now hold equal numbers.
	 */
	public static final double OLD_VERSION_LIMIT_A = 2002.4;
	public static final double OLD_VERSION_LIMIT_B = 2002.4;
	/**
	 * Serves as the BETA/NEW boundary for SOUND_BAR in getVersionType and as the minimum accepted
	 * by isSupportedVersion, so changing it moves both decisions at once.
	 */
	public static final double SOUND_BAR_BETA_LIMIT = 2004;
	public static final double BETA_LIMIT_A = 3003;
	public static final double BETA_LIMIT_B = 3003;
	public static final double RELEASE_2_1 = 2.1;
	public static final double RELEASE_2_2 = 2.2;
	public static final double RELEASE_2_3 = 2.3;
	public static final double SOUND_BAR_OLD_LIMIT = 1103.2;

	public static final int TYPE_1 = 1; 
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int MAX_TYPE = TYPE_9;

	/**
	 * MODE_NORMAL_CODE is the default for connectionType, which the Device constructor replaces
	 * with whatever char info.getMode() returns.
	 */
	public static final char MODE_NORMAL_CODE = 'N';
	public static final char MODE_MUTE_CODE = 'M';
	public static final char MODE_SOURCE_CODE = 'S';
	
    /**
     * Copied from info.isSelected() by the Device constructor; it stays false for instances built
     * from a zone name.
     */
    private boolean fromMsf = false;
    /**
     * The value -1 means no sequence number has been assigned yet. The same convention is used
     * below for playbackIndex and lastErrorCode.
     */
    private int sequenceNumber = -1;
    
    int priority;
    
	/**
	 * Package-private, so classes in the same package can assign it directly; getMaxVolume returns
	 * it unchanged.
	 */
	int maxVolume = 9;
    int maxVolumeLimit = 30;
    
    public int sortOrder;
    public boolean active = false;

	private boolean connected = false;
	private boolean sharedControl, prevRestricted;
	private boolean paired = false;
    /**
     * Starts at LOCATION_CASE_0. It is replaced by setAvailableCpList, and also by
     * getAvailableCpList when the service name is "ZF".
     */
    private LocationServiceMap availableCpList = LocationServiceMap.LOCATION_CASE_0;

	private boolean pairing = false;
	private boolean syncing = false;


	private String deviceId;
	private String macAddress;
	private String deviceModel;

	/**
	 * Only the zone-name constructor sets this, so for Device-built instances it stays null and
	 * the MusicSource_Test log lines print null as the name.
	 */
	String displayName;
	private float volume;

	/**
	 * Enum NULL constants are used as the starting values instead of Java null, so callers can
	 * compare against them without a null check.
	 */
	MuteStatus muteStatus = MuteStatus.NULL;
	private ModeType modeType = ModeType.NULL;  
	boolean powerOn = true;
	boolean variableOutput = true;
	String displayVersion;
	boolean enabled = true;
	String modelName;
	String serviceName;

	private String nowPlayingTitle;
	private int position;
	private NowPlaying nowPlaying;

	SavedSpeaker playState;

	String subtitle;
	ConnectionStatus groupType;
	/**
	 * May be null. getSpeakerType lazily swaps null for SpeakerType.NULL, but getVersionType,
	 * isSupportedVersion and isLinkEnabled read the field directly, so they can still see null.
	 */
	private SpeakerType speakerType;
	String songTitle;
	String asyncTag = "aasync";

	private String groupName;
	int inputIndex;
	/**
	 * Holds one of the MODE_*_CODE chars for zone-name instances, or whatever the Device reported
	 * for Device-built ones.
	 */
	char connectionType = MODE_NORMAL_CODE;
	String sourceName;
	/**
	 * A SoundSettings instance; it and the SevenBandEqSettings below are created only by the
	 * Device constructor, so both are null for zone-name instances.
	 */
	SoundSettings versionInfo;
	SevenBandEqSettings settings;
	StereoSide capability;


	public String softwareVersion;
	public String subheadline;
	public String footer;
	public String caption;

	private boolean refreshRequested;
	private boolean visible = true;

	private List<MenuEntry> musicSources;
	private String groupId;
	private String zoneId;
	private boolean muted;

	private List<DmsItem> uicItems;
	private boolean linkEnabled;

	private String multiHopOnOff = null;
	private String streamUrl = null;
	private int bassLevel = 0;

	/**
	 * These public fields also have matching getters and setters; both paths read and write the
	 * same storage, so direct writes are visible through the accessors.
	 */
	public String title = null;
	public String artist = null;
	public String serverUrl = null;
	public String serverPort = null;
	public String userId = null;
	public String authToken = null;
	public String sessionId = null;
	public String language = null;
	public String country = null;
	public String timezone = null;
	public String region = null;
	public String profileName = null;
	public String avatarUrl = null;
	public String eqPreset = null;
	public String soundMode = null;
	public String subwooferLevel = null;
	public String surroundMode = null;
	public String inputName = null;
	public String firmwareUrl = null;
	public String firmwareVersion = null;
	public String updateChannel = null;
	public String buildNumber = null;
	public String hardwareId = null;
	public String serialCode = null;
	public String deviceToken = null;
	public String pushToken = null;

	private String albumArt;
	private List<? extends Parcelable> parcelables;

	/**
	 * When artist equals this string and the model number is non-zero, getVersionType returns
	 * NEW_TYPE for any non-null speaker type, skipping the per-type limits.
	 */
	public static final String TIZEN_VERSION = "tizen30";

	VersionType versionType;
	/**
	 * -1 marks that no playback index has been set yet.
	 */
	private int playbackIndex = -1;

	private List<Titled> speakerGroups;

	/**
	 * -1 until setLastErrorCode is called. maxRetries starts at 99 and changes only through its
	 * setter.
	 */
	private int lastErrorCode = -1;

	private int maxRetries = 99;

	ConnectionState playbackState = ConnectionState.NONE;

	public static final int LIMIT_30 = 30;
	public static final int LIMIT_50 = 50;
	public static final int LIMIT_100 = 100;
	
	private String dfsMode = "dfsoff";

	/**
	 * Sets only displayName. nowPlaying, versionInfo, settings, ipAddress and macAddress remain
	 * null, so their getters return null for this kind of instance.
	 */
	public SpeakerInfo(String zoneName) {
		displayName = zoneName;
	}

	/**
	 * A null info, or a null getMac(), throws NullPointerException. For a MAC with no '-',
	 * lastIndexOf gives -1, so substring(0) keeps the whole string; for "aa-bb-cc" it keeps "cc".
	 */
	public SpeakerInfo(Device info) {
		ipAddress = info.getIp();
		connectionType = info.getMode();
		groupName = info.getLabel();

		// keep only the part after the last '-'
		macAddress = info.getMac().substring(info.getMac().lastIndexOf("-") + 1);
		fromMsf = info.isSelected();
		// Ensures getNowPlaying never starts out null for Device-built instances.
		nowPlaying = new NowPlaying();

		Logger.debug("Speaker information", " ipAddress = " + ipAddress);
		Logger.debug("Speaker information", " MAC adress = " + macAddress);
		Logger.debug("Speaker information", " from  MSF = " + fromMsf);
		Logger.debug("Speaker information", " zone name = " + groupName);
            
		// Both settings objects are created last, after the identity fields are assigned, because
		// each receives this instance. The remote controller is fetched from MultiRoomUtil once,
		// at construction time.
		versionInfo = new SoundSettings(this, MultiRoomUtil.getRemoteController());
		settings = new SevenBandEqSettings(this, MultiRoomUtil.getRemoteController());
	}

	public void setPlaybackIndex(int index) {
		playbackIndex = index;
	}

	public int getPlaybackIndex() {
		return playbackIndex;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtist() {
		return artist;
	}

	/**
	 * Although declared here, this field is assigned in the Device constructor. Field position
	 * does not affect that, since all field initializers run before the constructor body.
	 */
	private String ipAddress;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setPaired(boolean paired) {
		this.paired = paired;
	}

	public boolean isPaired() {
		return paired;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public boolean isFromMsf() {
		return fromMsf;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public int getMaxVolume() {
		return maxVolume;
	}

	public String getDisplayName() {
		return displayName;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public int getMaxVolumeLimit() {
		return maxVolumeLimit;
	}

	public void setMaxVolumeLimit(int maxVolumeLimit) {
		this.maxVolumeLimit = maxVolumeLimit;
	}

	public MuteStatus getMuteStatus() {
		return muteStatus;
	}

	public ModeType getModeType() {
		return modeType;
	}

	public void setModeType(ModeType type) {
		// A fresh Throwable captures the call stack at this point, so the debug entry shows which
		// caller changed the mode.
		Logger.debug("SpeakerMode", "ModeType = " + type, new Throwable());
		modeType = type;
	}

	public boolean isPowerOn() {
		return powerOn;
	}

	public boolean isVariableOutput() {
		return variableOutput;
	}

	public String getDisplayVersion() {
		return displayVersion;
	}

	public void setDisplayVersion(String displayVersion) {
		this.displayVersion = displayVersion;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getModelName() {
		return modelName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public SavedSpeaker getPlayState() {
		return playState;
	}

	public ConnectionState getPlaybackState() {
		return playbackState;
	}

	public NowPlaying getNowPlaying() {
		return nowPlaying;
	}

    public void setNowPlaying(NowPlaying nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

	public String getNowPlayingTitle() {
		return nowPlayingTitle;
	}

	public void setNowPlayingTitle(String nowPlayingTitle) {
		this.nowPlayingTitle = nowPlayingTitle;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * HTS and LINK_MATE always report false whatever setLinkEnabled stored. A null speakerType
	 * falls through to the stored flag.
	 */
	public boolean isLinkEnabled() {
		if (SpeakerType.HTS == speakerType
				|| SpeakerType.LINK_MATE == speakerType)
			return false;
		return linkEnabled;
	}

	public void setLinkEnabled(boolean linkEnabled) {
		this.linkEnabled = linkEnabled;
	}

	public boolean isSharedControl() {
		return sharedControl;
	}

	public boolean isPrevRestricted() {
		return prevRestricted;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public ConnectionStatus getGroupType() {
		return groupType;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Writes SpeakerType.NULL back into the field, so after the first call the field is never
	 * null. getVersionType then reaches its default branch, which still yields NO_TYPE.
	 */
	public SpeakerType getSpeakerType() {
		if (speakerType == null) {
			speakerType = SpeakerType.NULL;
		}
		return speakerType;
	}

	public void setSpeakerType(SpeakerType speakerType) {
		this.speakerType = speakerType;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public void setSongTitle(String songTitle) {
		this.songTitle = songTitle;
	}

	public String getAsyncTag() {
		return asyncTag;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * The value is stored even when null. A null value only adds a second log entry carrying the
	 * caller's stack trace.
	 */
	public void setGroupName(String groupName) {
		Logger.debug("GroupNameTest", "setGroupName : " + groupName);
		if (groupName == null) {
			Logger.debug("GroupNameTest", "setGroupName : " + groupName,
					new Throwable());
		}
		this.groupName = groupName;
	}

	public int getInputIndex() {
		return inputIndex;
	}

	public char getConnectionType() {
		return connectionType;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public SoundSettings getVersionInfo() {
		return versionInfo;
	}

	public SevenBandEqSettings getSettings() {
		return settings;
	}

	public StereoSide getCapability() {
		return capability;
	}
	
	public int getPriority() {
		return priority;
	}

	/**
	 * Only ever sets the flag to true. The private field has no reset in this class, so a refresh
	 * request stays pending for the object's lifetime.
	 */
	public void requestRefresh() {
		refreshRequested = true;
	}

	public boolean isRefreshRequested() {
		return refreshRequested;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * One-way, like requestRefresh: visible starts true and no method here sets it back.
	 */
	public void hide() {
		visible = false;
	}

	public List<MenuEntry> getMusicSources() {
		return musicSources;
	}

	public void setMusicSources(List<MenuEntry> musicSources) {
		this.musicSources = musicSources;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getSubheadline() {
		return subheadline;
	}

	public void setSubheadline(String subheadline) {
		this.subheadline = subheadline;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

    public void setLastErrorCode(int lastErrorCode) {
        this.lastErrorCode = lastErrorCode;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public int getMaxRetries() {
		return maxRetries;
	}


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

	public String getGroupId() {
		return groupId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneId() {
		return zoneId;
	}

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setUicItems(List<DmsItem> uicItems) {
        this.uicItems = uicItems;
    }

    public List<DmsItem> getUicItems() {
        return uicItems;
    }

	public void setPairing(boolean pairing) {
		this.pairing = pairing;
	}

	public boolean isPairing() {
		return pairing;
	}

	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}

	public boolean isSyncing() {
		return syncing;
	}

	public void setAlbumArt(String url) {
		albumArt = url;
	}

	public String getAlbumArt() {
		return albumArt;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String url) {
		streamUrl = url;
	}

	public String getMultiHopOnOff() {
		return multiHopOnOff;
	}

	public void setBassLevel(int level) {
		bassLevel = level;
	}
	
	public int getBassLevel(){
		return bassLevel;
	}

	public void setMultiHopOnOff(String value) {
		multiHopOnOff = value;
	}
	
	String channelRole = "";
	String linkedMacAddress;
	int linkedSpeakerCount;

	public String getChannelRole() {
		return channelRole;
	}

	public String getLinkedMacAddress() {
		return linkedMacAddress;
	}

	public int getLinkedSpeakerCount() {
		return linkedSpeakerCount;
	}

	public List<Titled> getSpeakerGroups() {
		return speakerGroups;
	}

	public void setSpeakerGroups(List<Titled> speakerGroups) {
		this.speakerGroups = speakerGroups;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegion() {
		return region;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setEqPreset(String eqPreset) {
		this.eqPreset = eqPreset;
	}

	public String getEqPreset() {
		return eqPreset;
	}

	public void setSoundMode(String soundMode) {
		this.soundMode = soundMode;
	}

	public String getSoundMode() {
		return soundMode;
	}

	public void setSubwooferLevel(String subwooferLevel) {
		this.subwooferLevel = subwooferLevel;
	}

	public String getSubwooferLevel() {
		return subwooferLevel;
	}

	public void setSurroundMode(String surroundMode) {
		this.surroundMode = surroundMode;
	}

	public String getSurroundMode() {
		return surroundMode;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}

	public String getInputName() {
		return inputName;
	}

	public void setFirmwareUrl(String firmwareUrl) {
		this.firmwareUrl = firmwareUrl;
	}

	public String getFirmwareUrl() {
		return firmwareUrl;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setUpdateChannel(String updateChannel) {
		this.updateChannel = updateChannel;
	}

	public String getUpdateChannel() {
		return updateChannel;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setHardwareId(String hardwareId) {
		this.hardwareId = hardwareId;
	}

	public String getHardwareId() {
		return hardwareId;
	}

	public void setSerialCode(String serialCode) {
		this.serialCode = serialCode;
	}

	public String getSerialCode() {
		return serialCode;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public String getPushToken() {
		return pushToken;
	}
    public void setDfsMode(String mode) {
        this.dfsMode = mode;
    }

    public String getDfsMode() {
        return dfsMode;
    }
	public boolean checkAvailable(Context context, String locale) {
		return true;
	}

	/**
	 * Because of operator precedence this reads as (info != null && deviceId != null) ? equals :
	 * false. It returns false for a null argument or a null own id, so two speakers that both lack
	 * an id never match.
	 */
	public boolean isSameDevice(SpeakerInfo info) {
		return info != null && deviceId != null ? deviceId.equals(info.getDeviceId()) : false;
	}

	/**
	 * The checks run in a fixed order: a model number of 0, then a null speakerType, then the
	 * artist match against TIZEN_VERSION, and only then the per-type limits.
	 */
	public VersionType getVersionType() {
		VersionType type;
		double modelNumber = getModelNumber();
		// A display version that is missing, shorter than six characters or unparsable yields 0
		// here, so the speaker is NO_TYPE even if its artist matches TIZEN_VERSION.
		if(modelNumber == 0){
			type = VersionType.NO_TYPE;
		}else if(speakerType == null){
			type = VersionType.NO_TYPE;
		}else if(getArtist() != null && getArtist().equals(TIZEN_VERSION)){
			type = VersionType.NEW_TYPE;
		}
		else {
			switch(speakerType){
			case M3 : case M5 : case M7 : case M9 :
			case R1 : case R3 : case R5 :
			case AMB_MOVABLE : 
			case AMB_SOLO : 
				// Each limit is exclusive from below. For an M5, 2002.3 gives OLD_TYPE, 2500.0
				// gives BETA_TYPE, and exactly 3003.0 gives NEW_TYPE because compare returns 0,
				// not a negative number.
				if(Double.compare(modelNumber, OLD_VERSION_LIMIT_A) < 0)
					type = VersionType.OLD_TYPE;
				else if(Double.compare(modelNumber, BETA_LIMIT_A) < 0)
					type = VersionType.BETA_TYPE;
				else
					type = VersionType.NEW_TYPE;
				break;
			// SOUND_BAR uses its own pair of limits. For example, 1103.1 gives OLD_TYPE, 1500.0
			// gives BETA_TYPE and 2004.0 gives NEW_TYPE.
			case SOUND_BAR : 
				if(Double.compare(modelNumber, SOUND_BAR_OLD_LIMIT) < 0)
					type = VersionType.OLD_TYPE;
				else if(Double.compare(modelNumber, SOUND_BAR_BETA_LIMIT) < 0)
					type = VersionType.BETA_TYPE;
				else
					type = VersionType.NEW_TYPE;
				break;
			// Example: a LINK_MATE whose version ends in "2003.0" is at least 2002.4 but below
			// 3003, so it is classed BETA_TYPE.
			case LINK_MATE :				
				if(Double.compare(modelNumber, OLD_VERSION_LIMIT_B) < 0)
					type = VersionType.OLD_TYPE;
				else if(Double.compare(modelNumber, BETA_LIMIT_B) < 0)
					type = VersionType.BETA_TYPE;
				else
					type = VersionType.NEW_TYPE;
				break;
			// HTS is listed explicitly but yields the same NO_TYPE as the default branch. Firmware
			// version therefore never changes its classification.
			case HTS :
				type = VersionType.NO_TYPE;
				break;
			default :
				type = VersionType.NO_TYPE;
				break;
			}
		}
		return type;
	}
	
	// Reads the last six characters of the display version as a number
	public double getModelNumber(){
		// Recomputed on every call with no caching, so each getVersionType or isSupportedVersion
		// call parses displayVersion again.
		double modelNumber = 0;
		
		if(displayVersion != null){
			// For a display version such as "ABC2003.1" the last six characters are "2003.1", which
			// parses to 2003.1; a shorter one gives 0, as an unparsable one does.
			try{
			// The catch covers both the StringIndexOutOfBoundsException from a negative start
			// index and the NumberFormatException from non-numeric text. parseDouble also
			// tolerates surrounding whitespace in the six characters.
			String codeString = displayVersion.substring(displayVersion.length()-6);
			modelNumber = Double.parseDouble(codeString);
			}catch(Exception e){
				// Because nothing is cached, a bad version string prints a stack trace again on
				// every call.
				e.printStackTrace();
				modelNumber = 0;
			}			
		}
		return modelNumber;
	}
	
	/**
	 * Any speaker type not tested below, including null, R1 to R5, AMB and HTS, counts as
	 * supported regardless of its version.
	 */
	public boolean isSupportedVersion(){
		boolean value = true;
		// Example: a SOUND_BAR at 2003.9 is rejected and one at 2004.0 passes. An unparsable
		// version gives 0, which fails every checked type.
		if(speakerType == SpeakerType.SOUND_BAR){
			if(Double.compare(getModelNumber(), SOUND_BAR_BETA_LIMIT) <0){
				value = false;
			}
		}
		else if(speakerType == SpeakerType.LINK_MATE){

			if(Double.compare(getModelNumber(), BETA_LIMIT_B) <0){
				value = false;
			}
		}
		else if(speakerType == SpeakerType.M3
				|| speakerType == SpeakerType.M5
				|| speakerType == SpeakerType.M7
				|| speakerType == SpeakerType.M9){
			if(Double.compare(getModelNumber(), BETA_LIMIT_A) <0){
				value = false;
			}
		}

		return value;
	}

	/**
	 * Compares each entry's title to id and returns that entry's subtitle, or null when nothing
	 * matches.
	 */
	public String findMusicSourceName(String id) {
		String myName = null;
		// There is no break, so when several titles match, the last match wins. A null
		// musicSources list, or a null title before the match, throws NullPointerException.
		for (MenuEntry entry : musicSources) {
			if (entry.getTitle().equals(id)) {
				myName = entry.getSubtitle();
			}
		}
		return myName;
	}

    public List<? extends Parcelable> getParcelables() {
        return parcelables;
    }

    public void setParcelables(List<? extends Parcelable> parcelables) {
        this.parcelables = parcelables;
    }
    
	/**
	 * Stores the map as given. For a "ZF" service the next getAvailableCpList call overwrites it
	 * anyway.
	 */
	public void setAvailableCpList(LocationServiceMap location) {
		Logger.debug("MusicSource_Test", "setAvailableCPList = " + location +", name = "+getDisplayName());
		availableCpList = location;
	}

	/**
	 * Logs the state and returns the stored map. For a "ZF" service it first re-reads the location
	 * case from the DMS settings, so the result can change between calls without any setter being
	 * used.
	 */
	public LocationServiceMap getAvailableCpList() {
		Logger.debug("MusicSource_Test", "getAvailableCPList = "
                + getServiceName() + ", name = " + getDisplayName() + ", locaton = " + availableCpList);
            // The comparison is case-sensitive, and a null service name skips the refresh and
            // returns the stored map.
            if (getServiceName() != null && getServiceName().equals("ZF")) {
                int locatonIndex = MultiRoomUtil.getDmsSettings().getLocationCase();
                // The index is used as an ordinal into LocationServiceMap.values(). If it equals
                // or exceeds the number of constants, an error is logged and the previously stored
                // map is returned instead.
                if (LocationServiceMap.values().length > locatonIndex) {
                    availableCpList = LocationServiceMap.values()[locatonIndex];
                } else {
                    Logger.error(
                            "LocationDevice",
                            "getAvailableCPList() : ArrayIndexOutOfBoundsException occured."
                            );
                }
            }
            return availableCpList;
	}
}
