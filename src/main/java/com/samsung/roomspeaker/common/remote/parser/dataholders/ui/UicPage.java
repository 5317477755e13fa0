/*
 * Declares one large mutable page holder. It spans paging and list data, playback and track
 * details, speaker grouping, audio source and EQ settings, upgrade state, network readings, and
 * account or device identifiers. Setters fill it and getters read it back. Most values, including
 * counts, indexes, volumes and flags, travel as strings, while a few methods use int or boolean.
 * Many getters have no matching setter here, so their values rest entirely on the implementing
 * class.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.speaker.model.AvSourceInfo;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;

import java.util.List;

/**
 * Extending DataHolder lets a filled page be passed wherever that type is accepted.
 */
public interface UicPage extends DataHolder {


    void setTitle(String title);

    void setSubtitle(String subtitle);

    /**
     * Sort order is taken as an int, while setCount, setTotalCount and the list paging setters
     * take strings, so a count of 25 is passed as "25".
     */
    void setSortOrder(int order);

    void setAlbum(String album);

    /**
     * No setter for the DMS list is declared here, so its contents come from the implementing
     * class.
     */
    List<DmsItem> getDmsList();

    void setMode(String mode);

    void setGenre(String genre);

    void setParentId(String parentId);

    void setSessionId(String sessionId);

    void setQuery(String query);

    void setImageUrl(String imageUrl);

    void setArtist(String childCount);

    void setVersion(String version);

    void setBuildNumber(String buildNumber);

    void setLanguage(String language);

    void setTotalCount(String value);

    void setCount(String value);

    /**
     * Alarm sounds are mutable TitledValue pairs, unlike the read-only Titled values given to
     * setMultiHopChildren.
     */
    void setAlarmSoundList(List<TitledValue> value);

    void setVolume(String currentVolumeLevel);

    void setRegion(String region);

    void setRating(String rating);

    void setMethod(String method);

    void setGroupName(String groupName);

    void setChannel(String channel);

    void setMultiHopChildren(List<Titled> value);

    /**
     * The parameter is named playindex, yet getKey and getPlayIndex are separate getters, so
     * nothing in this interface ties a value set here to getPlayIndex.
     */
    void setKey(String playindex);

    /**
     * Each pair type has its own list. An RmServer list is a different value from a ShopMode list even
     * though their element methods match.
     */
    void setSwuServerList(List<SwuServer> value);

    void setSwuTestServerList(List<SwuTestServer> value);

    void setRmServerList(List<RmServer> value);

    void setShopModeList(List<ShopMode> value);

    String getTitle();

    String getSubtitle();

    int getSortOrder();

    String getAlbum();

    String getMode();

    String getGenre();

    String getParentId();

    String getSessionId();

    String getQuery();

    String getImageUrl();

    String getArtist();

    String getVersion();

    String getBuildNumber();

    String getLanguage();

    String getVolume();

    String getRegion();

    String getRating();

    String getMethod();

    String getGroupName();

    String getChannel();

    String getKey();

    /**
     * getReferrer through getDuration have no setter next to them; only the error message,
     * timestamp, list count and start index gain setters further down.
     */
    String getReferrer();

    String getResponseType();

    String getErrorCode();

    String getErrorMessage();

    String getResult();

    String getStartIndex();

    String getListCount();

    String getUserId();

    String getTimestamp();

    String getDuration();

    /**
     * getCount and getTotalCount are separate from getListCount and getListTotalCount, and each of
     * the four has its own setter.
     */
    String getCount();

    String getTotalCount();

    /**
     * Key-values come back as IpTable, while setSwuServerList takes the look-alike SwuServer; the two lists
     * are distinct.
     */
    List<IpTable> getIpTableList();

    /**
     * The AP, music and preset lists are read-only in this interface, with no setters declared.
     */
    List<Flagged> getApList();

    List<Detailed> getMusicList();

    List<SwuServer> getSwuServerList();

    List<SwuTestServer> getSwuTestServerList();

    List<RmServer> getRmServerList();

    List<ShopMode> getShopModeList();

    List<Pair> getPresetList();

    List<TitledValue> getAlarmSoundList();

    List<Titled> getMultiHopChildren();

    /**
     * Entries are UicEntry, which is Serializable; Detailed, returned by getMusicList, is not.
     */
    List<UicEntry> getAlarmList();

    /**
     * Holds a speaker list and, separately, one selected SavedSpeaker; nothing here requires the
     * selected one to appear in the list.
     */
    List<SavedSpeaker> getSpeakers();

    void setSpeakers(List<SavedSpeaker> speakers);

    String getSpeakerLabel();

    void setSpeakerLabel(String speakerLabel);

    SavedSpeaker getSelectedSpeaker();

    void setSelectedSpeaker(SavedSpeaker selectedSpeaker);

    String getAutoUpdate();

    void setAutoUpdate(String value);

    String getAudioSourceMacAddress();

    void setAudioSourceMacAddress(String value);

    String getAudioSourceType();

    void setAudioSourceType(String value);

    String getAudioUi();

    void setAudioUi(String value);

    String getAux();

    void setAux(String value);

    /**
     * Sources come as Av and NotAv variants. Aux, optical, coaxial and wifiDlna variants have
     * setters, while the bluetooth and hdmi variants are get-only.
     */
    String getAuxAv();

    void setAuxAv(String value);

    String getAuxNotAv();

    void setAuxNotAv(String value);

    /**
     * Sub-speakers are set as AvSourceInfo values, and no getter for them is declared here.
     */
    void setSubSpeakers(List<AvSourceInfo> value);

    String getAvMainChannelVolume();

    void setAvMainChannelVolume(String value);

    String getAvMode();

    void setAvMode(String value);

    String getAvSourceAv();

    void setAvSourceAv(String value);

    String getAvChannelVolume();

    void setAvChannelVolume(String value);

    String getAvChannelType();

    void setAvChannelType(String value);

    String getLinkmateOutput();

    void setLinkmateOutput(String value);

    /**
     * Paging is described twice: setListStartIndex with getListStartIndex and setStartIndex with
     * getStartIndex are separate properties.
     */
    void setListCount(String value);

    void setListStartIndex(String value);

    String getListStartIndex();

    void setListTotalCount(String value);

    String getListTotalCount();

    void setMc(String value);

    String getMc();

    void setMiracast(String value);

    String getMiracast();

    void setMs(String value);

    String getMs();

    void setMultiHopCount(String value);

    String getMultiHopCount();

    void setMultiHopOnOff(String value);

    String getMultiHopOnOff();

    void setMute(String value);

    String getMute();

    void setNetworkStandbyMode(String value);

    String getNetworkStandbyMode();

    void setNumOfChannel(String value);

    String getNumOfChannel();

    void setNumOfHdmi(String value);

    String getNumOfHdmi();

    void setObjectId(String value);

    String getObjectId();

    void setOpticalAv(String value);

    String getOpticalAv();

    void setOpticalNotAv(String value);

    String getOpticalNotAv();

    void setParentId2(String value);

    String getParentId2();

    void setParty(String value);

    String getParty();

    void setPartyMain(String value);

    String getPartyMain();

    void setPartyMode(String value);

    String getPartyMode();

    void setPercentStatus(String value);

    String getPercentStatus();

    void setPlayTime(String value);

    String getPlayTime();

    void setPlaybackType(String value);

    String getPlaybackType();

    void setPlayerType(String value);

    String getPlayerType();

    /**
     * Preset index and preset list count have setters, while getPresetName and getPresetList are
     * get-only.
     */
    String getPresetIndex();

    void setPresetIndex(String value);

    String getPresetListCount();

    void setPresetListCount(String value);

    /**
     * Alarm and alarm index have setters, while the alarm list and getAlarmTotalIndexCount are
     * get-only.
     */
    String getAlarm();

    void setAlarm(String value);

    String getAlarmIndex();

    void setAlarmIndex(String value);

    /**
     * Group speaker number is an int, unlike group index and group main IP, which are get-only
     * strings.
     */
    int getGroupSpeakerNumber();

    void setGroupSpeakerNumber(int count);

    /**
     * Seek and pause are exposed twice, as booleans and as raw strings; this interface does not
     * define how the two forms relate.
     */
    boolean isSeekEnabled();

    boolean isPauseEnabled();

    String getPauseEnabled();

    String getSeekEnabled();

    String getFilter();

    String getCategory();

    String getMusicDescription();

    String getThumbnail();

    String getApSsid();

    String getWifiDirectSsid();

    String getDisplayVersion();

    String getCurrentVersion();

    String getDestinationVersion();

    String getPlatformInfo();

    String getBuyer();

    String getMultiChannelInfo();

    String getKpiValue();

    String getIperfResult();

    String getSpeakerName();

    String getDeviceName();

    String getSourceName();

    String getPresetName();

    void setErrorMessage(String value);

    String getMultiHopParentName();

    String getAudioSourceName();

    void setAudioSourceName(String value);

    String getBuyerName();

    String getVoiceText();

    String getAvSpeakerModelName();

    String getAvSpeakerMacAddress();

    String getBatteryMode();

    String getBatteryRate();

    String getBluetooth();

    String getBluetoothAv();

    String getBluetoothNotAv();

    String getPlayIndex();

    String getAvSourceNotAv();

    String getAvMainChannelType();

    /**
     * Both getGetVvipMasterSpeaker and getVvipMasterSpeaker are declared, and only the latter has
     * a setter, so an implementation must supply each one separately.
     */
    String getGetVvipMasterSpeaker();

    String getGroupIndex();

    String getGroupMainIp();

    String getHtsMacAddress();

    String getIperfValue();

    String getHdmiNotAv();

    String getLed();

    String getProtocolVersion();

    String getRearActivate();

    String getAlarmTotalIndexCount();

    String getAndroid();

    String getShuffle();

    String getGroupMainMacAddress();

    String getGroupType();

    String getHdmiAv();

    String getApMac();

    String getApChannel();

    /**
     * Title2 and Subtitle2 are separate from getTitle and getSubtitle, and each has its own
     * setter.
     */
    String getTitle2();

    void setTitle2(String title);

    String getSubtitle2();

    void setSubtitle2(String subtitle);

    /**
     * AP RSSI has a setter, while getApMac and getApChannel are get-only.
     */
    void setApRssi(String value);

    String getApRssi();

    void setArc(String value);

    String getArc();

    void setBtDutStatus(String value);

    String getBtDutStatus();

    void setBuyerIndex(String value);

    String getBuyerIndex();

    String getCoaxialAv();

    void setCoaxialAv(String value);

    void setCoaxialNotAv(String value);

    String getCoaxialNotAv();

    void setConnection(String value);

    String getConnection();

    void setConnectionType(String value);

    String getConnectionType();

    void setDesIndex(String value);

    String getDesIndex();

    void setDeviceUdn(String value);

    String getDeviceUdn();

    void setDfsStatus(String value);

    String getDfsStatus();

    void setDin(String value);

    String getDin();

    void setEasySetupPassword(String value);

    String getEasySetupPassword();

    void setEqBalance(String value);

    String getEqBalance();

    void setEqBass(String value);

    String getEqBass();

    void setEqDrc(String value);

    String getEqDrc();

    void setEqTreble(String value);

    String getEqTreble();

    /**
     * Seven numbered EQ slots, setEqValue1 to setEqValue7, each a string, sit beside the named
     * bass, treble, balance and DRC values.
     */
    void setEqValue1(String value);

    String getEqValue1();

    void setEqValue2(String value);

    String getEqValue2();

    void setEqValue3(String value);

    String getEqValue3();

    void setEqValue4(String value);

    String getEqValue4();

    void setEqValue5(String value);

    String getEqValue5();

    void setEqValue6(String value);

    String getEqValue6();

    void setEqValue7(String value);

    String getEqValue7();

    void setFunction(String value);

    String getFunction();

    void setRepeat(String value);

    String getRepeat();

    /**
     * Five sub-version slots are declared, setSubVersion1 to setSubVersion5, each with its own
     * getter.
     */
    void setSubVersion5(String value);

    void setTimeLength(String value);

    String getSubVersion5();

    String getTimeLength();

    void setTimestamp(String value);

    void setUartStatus(String value);

    String getUartStatus();

    void setSelectSpeaker(String value);

    String getSelectSpeaker();

    void setSelectedIndex(String value);

    String getSelectedIndex();

    void setSeqCount(String value);

    String getSeqCount();

    void setStereo(String value);

    String getStereo();

    void setSubMode(String value);

    void setSubVersion1(String value);

    void setSubVersion2(String value);

    void setSubVersion3(String value);

    void setSubVersion4(String value);

    String getSubMode();

    String getSubVersion1();

    String getSubVersion2();

    String getSubVersion3();

    String getSubVersion4();

    void setUpgradeEvent(String value);

    String getUpgradeEvent();

    void setUpgradeStatus(String value);

    String getUpgradeStatus();

    void setUsb(String value);

    String getUsb();

    void setWooferLevel(String value);

    String getWooferLevel();

    void setVvipMasterSpeaker(String value);

    String getVvipMasterSpeaker();

    /**
     * Wi-Fi Direct channel and RSSI have setters, while getWifiDirectSsid is get-only.
     */
    void setWifiDirectChannel(String value);

    String getWifiDirectChannel();

    void setWifiDirectRssi(String value);

    String getWifiDirectRssi();

    void setWifiDlnaAv(String value);

    String getWifiDlnaAv();

    void setWifiDlnaNotAv(String value);

    String getWifiDlnaNotAv();

    void setWifiRegion(String value);

    String getWifiRegion();

    String getSleepOption();

    void setSleepOption(String value);

    String getSleepTime();

    void setSleepTime(String value);

    /**
     * This is the only setter for the list that getIpTableList returns.
     */
    void setIpTableList(List<IpTable> value);

    String getSpeakerBtMac();

    void setSpeakerBtMac(String value);

    String getSpeakerColor();

    void setSpeakerColor(String value);

    String getSrcIndex();

    void setSrcIndex(String value);

    void setStartIndex(String value);

    /**
     * From here on every method is a getter with no setter; getSpeakerIcon returns an int,
     * isExplicit and isFavorite return booleans, and the rest return strings.
     */
    int getSpeakerIcon();

    String getLinkEnabled();

    String getFormat();

    String getPath();

    String getPlayingUri();

    String getSpeakerId();

    boolean isExplicit();

    boolean isFavorite();

    String getServerUrl();

    String getServerPort();

    String getCountry();

    String getTimezone();

    String getProfileName();

    String getAvatarUrl();

    String getSoundMode();

    /**
     * getSubwooferLevel is declared apart from getWooferLevel, and only getWooferLevel has a
     * setter.
     */
    String getSubwooferLevel();

    String getSurroundMode();

    String getInputName();

    String getFirmwareUrl();

    String getUpdateChannel();

    String getSerialCode();

    String getPushToken();

    String getDeviceType();

    String getAuthToken();

    String getDeviceToken();

    String getEqPreset();

    String getFirmwareVersion();

    String getHardwareId();
}
