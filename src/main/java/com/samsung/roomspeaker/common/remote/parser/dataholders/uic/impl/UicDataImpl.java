/*
 * Holds one parsed UIC reply as a flat set of text, integer and list fields, each filled by a
 * setter and read back by a getter. Every setter except setPlayIndexFromString assigns its
 * argument unchanged, with no validation or copying, so the latest call wins and null is accepted.
 * Getters return the stored field, with these exceptions: the name, version, SSID and other text
 * getters pass it through processValue; isSeekEnabled and isPauseEnabled turn text into a boolean;
 * getSourceType is fixed to SourceType.UIC; and a few methods return constant null or false. No
 * getter combines fields, so setters may be called in any order.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.AbstractDataNode;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Flagged;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.IpTable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.RmServer;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.ShopMode;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.SwuServer;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.SwuTestServer;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Titled;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.TitledValue;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.AvSourceInfo;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;

import java.util.List;

/**
 * Holds the values of a UIC page.
 */
public class UicDataImpl extends AbstractDataNode implements UicPage {

    /**
     * Every String and List field starts null and every int starts 0, except volume and
     * playIndex, which start at "0". No getter substitutes a default, so anything the parser
     * never sets reads back as null.
     */
    String presetIndex;
    /**
     * The fields from presetIndex through groupSpeakerNumber have no access modifier. Any class in
     * this package can read or assign them directly, and doing so has the same effect as the
     * setters, which only assign.
     */
    String presetListCount;
    String alarm;
    String alarmIndex;
    /**
     * Because this is a primitive int, a page whose parser never set it reads back as 0. Callers
     * of getGroupSpeakerNumber therefore cannot tell an absent value from zero speakers.
     */
    int groupSpeakerNumber;
    /**
     * setAlarmTotalIndexCount assigns this without "this.", but no parameter or local shares its
     * name, so the assignment reaches this field.
     */
    public String alarmTotalIndexCount;
    public String android;
    public String apChannel;
    public String apMac;
    /**
     * apRssi and arc are package-private, and their setters assign without "this.". The parameter
     * is named value, so nothing shadows the field.
     */
    String apRssi;
    String arc;
    /**
     * This holds whatever list reference setMultiHopChildren received. No method derives
     * multiHopCount from its size, so the two can disagree.
     */
    List<Titled> multiHopChildren;
    /**
     * category, filter, query, musicDescription and thumbnail are private, and their getters apply
     * processValue on every read. The stored text itself is never rewritten.
     */
    private String category;
    private String filter;
    private String query;
    private String musicDescription;
    /**
     * avSpeakerModelName is read through processValue, while avSpeakerMacAddress, declared later,
     * is returned raw.
     */
    private String avSpeakerModelName;
    private String thumbnail;
    private String apSsid;
    private String wifiDirectSsid;
    private String displayVersion;
    private String currentVersion;
    private String destinationVersion;
    private String platformInfo;
    private String buyer;
    private String multiChannelInfo;
    private String kpiValue;
    private String iperfResult;
    /**
     * These four lists have no getter-side processing. Each getter returns exactly the reference
     * its setter stored, or null.
     */
    private List<DmsItem> dmsList;
    private List<Pair> presetList;
    private List<Detailed> musicList;
    /**
     * speakers, speakerLabel and selectedSpeaker are independent. Setting selectedSpeaker does not
     * check that it belongs to speakers, and replacing speakers does not clear selectedSpeaker.
     */
    private List<SavedSpeaker> speakers;
    private String speakerLabel;
    private SavedSpeaker selectedSpeaker;
    private String audioSourceMacAddress;
    private String audioSourceType;
    /**
     * getAutoUpdate and setAutoUpdate use this field even though their names differ from it.
     */
    private String autoUpdateOnOff;
    String btDutStatus;
    String buyerIndex;
    String channel;
    String coaxialAv;
    String coaxialNotAv;
    String connection;
    String connectionType;
    String count;
    String desIndex;
    String deviceUdn;
    String dfsStatus;
    String din;
    String easySetupPassword;
    String eqBalance;
    String eqBass;
    String eqDrc;
    List<TitledValue> alarmSoundList;
    String eqTreble;
    String eqValue1;
    String eqValue2;
    String eqValue3;
    String eqValue4;
    String eqValue5;
    String eqValue6;
    String eqValue7;
    String function;
    private String bluetoothNotAv;
    /**
     * value137 is the storage for getGetVvipMasterSpeaker and setGetVvipMasterSpeaker. It is
     * separate from vvipMasterSpeaker, so setVvipMasterSpeaker leaves getGetVvipMasterSpeaker
     * unchanged, and the reverse also holds.
     */
    private String value137;
    private String groupIndex;
    private String groupMainIp;
    private String groupMainMacAddress;
    private String groupType;
    private String hdmiAv;
    private String avSourceNotAv;
    /**
     * getAlarmList hands back this exact reference, so the alarm entries a caller sees are the
     * ones the parser built, not a copy.
     */
    private List<UicEntry> alarmList;
    private String hdmiNotAv;
    private String avMainChannelType;
    private String htsMacAddress;
    /**
     * iperfValue is returned raw, while iperfResult goes through processValue. These are two
     * separate values.
     */
    private String iperfValue;
    private String led;
    private String protocolVersion;
    private String rearActivate;
    /**
     * seekEnabled and pauseEnabled each feed two readers: a raw getter, and an is-method that maps
     * the text to a boolean. A null field reads as null from the first and as true from the
     * second.
     */
    private String seekEnabled;
    private String pauseEnabled;
    /**
     * subtitle2 and title2 are set through setSubtitle2 and setTitle2, whose parameters are named
     * subtitle and title. Both are returned raw.
     */
    private String subtitle2;
    private String title2;
    private String repeat;
    private String selectSpeaker;
    private String selectedIndex;
    private String seqCount;
    private String audioUi;
    private String aux;
    private String auxAv;
    private String auxNotAv;
    /**
     * subSpeakers is stored by reference, so whatever list setSubSpeakers received is what
     * getSubSpeakers returns.
     */
    private List<AvSourceInfo> subSpeakers;
    private String avMainChannelVolume;
    private String avMode;
    private String avSourceAv;
    /**
     * As a primitive int, sortOrder is 0 until setSortOrder runs, and any int, including a
     * negative one, is accepted.
     */
    private int sortOrder;
    private List<Flagged> apList;
    private String presetName;
    private String voiceText;
    private String speakerName;
    private String groupName;
    private String deviceName;
    private String sourceName;
    private String errorMessage;
    private String multiHopParentName;
    private String shuffle;
    private String audioSourceName;
    private String buyerName;
    private String avSpeakerMacAddress;
    private String batteryMode;
    private String batteryRate;
    private String bluetooth;
    private String bluetoothAv;
    private String sleepOption;
    private String sleepTime;
    private String value184;
    private String value185;
    /**
     * speakerBtMac, speakerColor, srcIndex and startIndex are returned exactly as stored, with no
     * processValue step.
     */
    private String speakerBtMac;
    private String value187;
    private String value188;
    private String speakerColor;
    private String srcIndex;
    private String value191;
    private String startIndex;
    /**
     * setIpTableList stores this reference unchanged, and getIpTableList returns it.
     */
    private List<IpTable> ipTableList;
    private String stereo;
    private String subMode;
    private String subVersion1;
    private String subVersion2;
    private String subVersion3;
    private String subVersion4;
    private String subVersion5;
    /**
     * deviceType is one of the fields read through processValue, unlike deviceUdn, which is
     * returned raw.
     */
    private String deviceType;
    private String timeLength;
    private String timestamp;
    private String totalCount;
    private String uartStatus;
    /**
     * The four server and shop-mode lists are plain references. No method fills them with an empty
     * list, so they stay null until set.
     */
    private List<SwuServer> swuServerList;
    private List<SwuTestServer> swuTestServerList;
    private List<RmServer> rmServerList;
    private String upgradeEvent;
    private List<ShopMode> shopModeList;
    private String upgradeStatus;
    private String usb;
    private String version;
    /**
     * This is distinct from value137, which backs the similarly named getGetVvipMasterSpeaker
     * pair.
     */
    private String vvipMasterSpeaker;
    private String wifiDirectChannel;
    private String wifiDirectRssi;
    private String wifiDlnaAv;
    private String wifiDlnaNotAv;
    private String wifiRegion;
    private String wooferLevel;
    /**
     * avChannelType and avChannelVolume are package-private and separate from the private
     * avMainChannelType and avMainChannelVolume. Setting one pair does not affect the other.
     */
    String avChannelType;
    String avChannelVolume;
    String linkmateOutput;
    String listCount;
    /**
     * linkEnabled is package-private, but getLinkEnabled applies processValue. A direct field read
     * from this package therefore sees the stored text, while the getter returns the result of
     * processValue.
     */
    String linkEnabled;
    /**
     * Assigning null explicitly has the same effect as the Java default. Like alarmTotalIndexCount, android,
     * apChannel and apMac, these public fields can be assigned from outside, bypassing setListStartIndex to setPlayerType.
     */
    public String listStartIndex = null;
    public String listTotalCount = null;
    public String mc = null;
    public String miracast = null;
    public String mode = null;
    public String ms = null;
    public String multiHopCount = null;
    public String multiHopOnOff = null;
    public String mute = null;
    public String networkStandbyMode = null;
    public String numOfChannel = null;
    public String numOfHdmi = null;
    public String objectId = null;
    public String opticalAv = null;
    public String opticalNotAv = null;
    public String parentId = null;
    public String parentId2 = null;
    public String party = null;
    public String partyMain = null;
    public String partyMode = null;
    public String percentStatus = null;
    /**
     * playTime is kept as text. Unlike playIndex, nothing here parses it into a number.
     */
    public String playTime = null;
    public String playbackType = null;
    public String playerType = null;
    /**
     * This field backs getVolume and setVolume even though its name differs. Because it starts
     * at "0", getVolume returns "0" rather than null until the setter runs. The setter stores
     * any value, null included.
     */
    private String volume = "0";
    /**
     * This field starts at "0" and is only replaced by setPlayIndexFromString, which always
     * stores the decimal text of an int. So "0" can mean either that the setter never ran or that
     * the parsed index was zero.
     */
    private String playIndex = "0";
    /**
     * musicUrl is returned without processValue, whereas thumbnail is unescaped on read.
     */
    private String musicUrl;
    /**
     * speakerIcon is a primitive int, so it reads as 0 until setSpeakerIcon runs.
     */
    private int speakerIcon;

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    /**
     * This returns 0 for a page whose icon was never set, because the field is an int with no
     * initializer.
     */
    @Override
    public int getSpeakerIcon() {
        return speakerIcon;
    }

    public void setSpeakerIcon(int speakerIcon) {
        this.speakerIcon = speakerIcon;
    }

    /**
     * Null short-circuits to null without calling RemoteProtocol.unescapeXml. Any other value is
     * passed through, and the result is returned without being stored, so each getter call
     * recomputes it from the raw field.
     */
    private String processValue(String value) {
        return value == null ? null : RemoteProtocol.unescapeXml(value);
    }

    @Override
    public List<SavedSpeaker> getSpeakers() {
        return speakers;
    }

    @Override
    public void setSpeakers(List<SavedSpeaker> speakers) {
        this.speakers = speakers;
    }

    @Override
    public String getSpeakerLabel() {
        return speakerLabel;
    }

    @Override
    public void setSpeakerLabel(String speakerLabel) {
        this.speakerLabel = speakerLabel;
    }

    @Override
    public SavedSpeaker getSelectedSpeaker() {
        return selectedSpeaker;
    }

    @Override
    public void setSelectedSpeaker(SavedSpeaker selectedSpeaker) {
        this.selectedSpeaker = selectedSpeaker;
    }

    @Override
    public String getAutoUpdate() {
        return autoUpdateOnOff;
    }

    @Override
    public void setAutoUpdate(String value) {
        this.autoUpdateOnOff = value;
    }

    @Override
    public String getAudioSourceMacAddress() {
        return audioSourceMacAddress;
    }

    @Override
    public void setAudioSourceMacAddress(String value) {
        this.audioSourceMacAddress = value;
    }

    @Override
    public String getAudioSourceType() {
        return audioSourceType;
    }

    @Override
    public void setAudioSourceType(String value) {
        this.audioSourceType = value;
    }

    @Override
    public String getAudioUi() {
        return audioUi;
    }

    @Override
    public void setAudioUi(String value) {
        this.audioUi = value;
    }

    @Override
    public String getAux() {
        return aux;
    }

    @Override
    public void setAux(String value) {
        this.aux = value;
    }

    @Override
    public String getAuxAv() {
        return auxAv;
    }

    @Override
    public void setAuxAv(String value) {
        this.auxAv = value;
    }

    @Override
    public String getAuxNotAv() {
        return auxNotAv;
    }

    @Override
    public void setAuxNotAv(String value) {
        this.auxNotAv = value;
    }

    /**
     * This returns the same list object that setSubSpeakers stored, so callers that modify it change
     * this page's data.
     */
    public List<AvSourceInfo> getSubSpeakers() {
        return subSpeakers;
    }

    @Override
    public void setSubSpeakers(List<AvSourceInfo> value) {
        this.subSpeakers = value;
    }

    @Override
    public String getAvMainChannelVolume() {
        return avMainChannelVolume;
    }

    @Override
    public void setAvMainChannelVolume(String value) {
        this.avMainChannelVolume = value;
    }

    @Override
    public String getAvMode() {
        return avMode;
    }

    @Override
    public void setAvMode(String value) {
        this.avMode = value;
    }

    @Override
    public String getAvSourceAv() {
        return avSourceAv;
    }

    @Override
    public void setAvSourceAv(String value) {
        this.avSourceAv = value;
    }

    @Override
    public String getAvChannelVolume() {
        return avChannelVolume;
    }

    @Override
    public void setAvChannelVolume(String value) {
        this.avChannelVolume = value;
    }

    @Override
    public String getAvChannelType() {
        return avChannelType;
    }

    @Override
    public void setAvChannelType(String value) {
        this.avChannelType = value;
    }

    @Override
    public String getLinkmateOutput() {
        return linkmateOutput;
    }

    @Override
    public void setLinkmateOutput(String value) {
        this.linkmateOutput = value;
    }

    @Override
    public String getListCount() {
        return listCount;
    }

    @Override
    public void setListCount(String value) {
        this.listCount = value;
    }

    @Override
    public void setListStartIndex(String value) {
        this.listStartIndex = value;
    }

    @Override
    public String getListStartIndex() {
        return listStartIndex;
    }

    @Override
    public void setListTotalCount(String value) {
        this.listTotalCount = value;
    }

    @Override
    public String getListTotalCount() {
        return listTotalCount;
    }

    @Override
    public void setMc(String value) {
        this.mc = value;
    }

    @Override
    public String getMc() {
        return mc;
    }

    @Override
    public void setMiracast(String value) {
        this.miracast = value;
    }

    @Override
    public String getMiracast() {
        return miracast;
    }

    @Override
    public void setMode(String value) {
        this.mode = value;
    }

    @Override
    public String getMode() {
        return mode;
    }

    @Override
    public void setMs(String value) {
        this.ms = value;
    }

    @Override
    public String getMs() {
        return ms;
    }

    @Override
    public void setMultiHopCount(String value) {
        this.multiHopCount = value;
    }

    @Override
    public String getMultiHopCount() {
        return multiHopCount;
    }

    @Override
    public void setMultiHopOnOff(String value) {
        this.multiHopOnOff = value;
    }

    @Override
    public String getMultiHopOnOff() {
        return multiHopOnOff;
    }

    @Override
    public void setMute(String value) {
        this.mute = value;
    }

    @Override
    public String getMute() {
        return mute;
    }

    @Override
    public void setNetworkStandbyMode(String value) {
        this.networkStandbyMode = value;
    }

    @Override
    public String getNetworkStandbyMode() {
        return networkStandbyMode;
    }

    @Override
    public void setNumOfChannel(String value) {
        this.numOfChannel = value;
    }

    @Override
    public String getNumOfChannel() {
        return numOfChannel;
    }

    @Override
    public void setNumOfHdmi(String value) {
        this.numOfHdmi = value;
    }

    @Override
    public String getNumOfHdmi() {
        return numOfHdmi;
    }

    @Override
    public void setObjectId(String value) {
        this.objectId = value;
    }

    @Override
    public String getObjectId() {
        return objectId;
    }

    @Override
    public void setOpticalAv(String value) {
        this.opticalAv = value;
    }

    @Override
    public String getOpticalAv() {
        return opticalAv;
    }

    @Override
    public void setOpticalNotAv(String value) {
        this.opticalNotAv = value;
    }

    @Override
    public String getOpticalNotAv() {
        return opticalNotAv;
    }

    @Override
    public void setParentId(String value) {
        this.parentId = value;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public void setParentId2(String value) {
        this.parentId2 = value;
    }

    @Override
    public String getParentId2() {
        return parentId2;
    }

    @Override
    public void setParty(String value) {
        this.party = value;
    }

    @Override
    public String getParty() {
        return party;
    }

    @Override
    public void setPartyMain(String value) {
        this.partyMain = value;
    }

    @Override
    public String getPartyMain() {
        return partyMain;
    }

    @Override
    public void setPartyMode(String value) {
        this.partyMode = value;
    }

    @Override
    public String getPartyMode() {
        return partyMode;
    }

    @Override
    public void setPercentStatus(String value) {
        this.percentStatus = value;
    }

    @Override
    public String getPercentStatus() {
        return percentStatus;
    }

    @Override
    public void setPlayTime(String value) {
        this.playTime = value;
    }

    @Override
    public String getPlayTime() {
        return playTime;
    }

    @Override
    public void setPlaybackType(String value) {
        this.playbackType = value;
    }

    @Override
    public String getPlaybackType() {
        return playbackType;
    }

    @Override
    public void setPlayerType(String value) {
        this.playerType = value;
    }

    @Override
    public String getPlayerType() {
        return playerType;
    }

    @Override
    public String getPresetIndex() {
        return presetIndex;
    }

    @Override
    public void setPresetIndex(String value) {
        this.presetIndex = value;
    }

    @Override
    public String getPresetListCount() {
        return presetListCount;
    }

    @Override
    public void setPresetListCount(String value) {
        this.presetListCount = value;
    }

    @Override
    public String getAlarm() {
        return alarm;
    }

    @Override
    public void setAlarm(String value) {
        this.alarm = value;
    }

    @Override
    public String getAlarmIndex() {
        return alarmIndex;
    }

    @Override
    public void setAlarmIndex(String value) {
        this.alarmIndex = value;
    }

    @Override
    public int getGroupSpeakerNumber() {
        return groupSpeakerNumber;
    }

    @Override
    public void setGroupSpeakerNumber(int count) {
        groupSpeakerNumber = count;
    }

    /**
     * If seekEnabled was never set, this gives true. The
     * comparison is exact and case-sensitive: only "disable" gives false, while "Disable", "" or
     * any other text gives true.
     */
    @Override
    public boolean isSeekEnabled() {
        // Example: after setSeekEnabled("disable"), equals gives true and the negation yields
        // false. After setSeekEnabled("enable"), equals gives false and the result is true.
        return !"disable".equals(seekEnabled);
    }

    /**
     * If pauseEnabled was never set, this gives true. Only the
     * exact, case-sensitive text "disable" makes this false; any other value gives
     * true.
     */
    @Override
    public boolean isPauseEnabled() {
        return !"disable".equals(pauseEnabled);
    }

    public void setSeekEnabled(String value) {
        // Passing null here makes isSeekEnabled return true again, while getSeekEnabled returns
        // null.
        this.seekEnabled = value;
    }

    public void setPauseEnabled(String value) {
        // pauseEnabled is independent of seekEnabled, so disabling pause leaves seeking enabled
        // unless seekEnabled is also "disable".
        this.pauseEnabled = value;
    }

    @Override
    public String getPauseEnabled() {
        return pauseEnabled;
    }

    @Override
    public String getSeekEnabled() {
        return seekEnabled;
    }

    @Override
    public List<UicEntry> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<UicEntry> value) {
        // The entry list is stored by reference, not copied. getAlarmList returns that same object,
        // and null is accepted.
        this.alarmList = value;
    }

    public void setFilter(String value) {
        // The raw text is kept, and getFilter applies processValue on each read.
        this.filter = value;
    }

    /**
     * Unlike most getters here, this one returns processValue(filter) rather than the raw field.
     * The same applies to every other getter here that calls processValue. For these fields, do not assume the getter
     * gives back exactly the string the setter stored. The raw field has no other accessor.
     */
    @Override
    public String getFilter() {
        return processValue(filter);
    }

    public void setCategory(String value) {
        this.category = value;
    }

    @Override
    public String getCategory() {
        // As with getFilter, the result comes from processValue applied to the raw category field.
        return processValue(category);
    }

    public void setQuery(String value) {
        this.query = value;
    }

    @Override
    public String getQuery() {
        // query is stored raw by setQuery and unescaped only here, at read time.
        return processValue(query);
    }

    public void setMusicDescription(String value) {
        this.musicDescription = value;
    }

    @Override
    public String getMusicDescription() {
        return processValue(musicDescription);
    }

    public void setThumbnail(String value) {
        this.thumbnail = value;
    }

    @Override
    public String getThumbnail() {
        // Thumbnail text goes through processValue, while musicUrl is returned unchanged.
        return processValue(thumbnail);
    }

    public void setApSsid(String value) {
        this.apSsid = value;
    }

    @Override
    public String getApSsid() {
        // The SSID passes through processValue, but apMac, apChannel and apRssi are returned raw.
        return processValue(apSsid);
    }

    public void setWifiDirectSsid(String value) {
        this.wifiDirectSsid = value;
    }

    @Override
    public String getWifiDirectSsid() {
        return processValue(wifiDirectSsid);
    }

    public void setDisplayVersion(String value) {
        this.displayVersion = value;
    }

    @Override
    public String getDisplayVersion() {
        // displayVersion, currentVersion and destinationVersion are processed. version,
        // protocolVersion and subVersion1 to subVersion5 are returned raw.
        return processValue(displayVersion);
    }

    public void setCurrentVersion(String value) {
        this.currentVersion = value;
    }

    @Override
    public String getCurrentVersion() {
        return processValue(currentVersion);
    }

    public void setDestinationVersion(String value) {
        this.destinationVersion = value;
    }

    @Override
    public String getDestinationVersion() {
        return processValue(destinationVersion);
    }

    public void setPlatformInfo(String value) {
        this.platformInfo = value;
    }

    @Override
    public String getPlatformInfo() {
        return processValue(platformInfo);
    }

    public void setBuyer(String value) {
        this.buyer = value;
    }

    @Override
    public String getBuyer() {
        // buyer and buyerName are both processed, while buyerIndex is returned raw. The three are
        // independent fields.
        return processValue(buyer);
    }

    public void setMultiChannelInfo(String value) {
        this.multiChannelInfo = value;
    }

    @Override
    public String getMultiChannelInfo() {
        return processValue(multiChannelInfo);
    }

    public void setKpiValue(String value) {
        this.kpiValue = value;
    }

    @Override
    public String getKpiValue() {
        // kpiValue is read through processValue, so a null field gives null.
        return processValue(kpiValue);
    }

    public void setIperfResult(String value) {
        this.iperfResult = value;
    }

    @Override
    public String getIperfResult() {
        // Only iperfResult is processed; getIperfValue reads a different field without
        // processValue.
        return processValue(iperfResult);
    }

    public void setDmsList(List<DmsItem> value) {
        // The DMS list is stored by reference, and getDmsList returns the same object.
        this.dmsList = value;
    }

    @Override
    public List<DmsItem> getDmsList() {
        return dmsList;
    }

    public void setMusicList(List<Detailed> value) {
        // The music list reference is stored unchanged. No element is processed on read, unlike
        // the plain text fields.
        this.musicList = value;
    }

    @Override
    public List<Detailed> getMusicList() {
        return musicList;
    }

    public void setApList(List<Flagged> value) {
        // apList is stored by reference and returned as is by getApList.
        this.apList = value;
    }

    @Override
    public List<Flagged> getApList() {
        return apList;
    }

    public void setPresetList(List<Pair> value) {
        // presetList is stored unchanged, and presetName, a separate field, is read through
        // processValue.
        this.presetList = value;
    }

    @Override
    public List<Pair> getPresetList() {
        return presetList;
    }

    @Override
    public String getSpeakerName() {
        // The name is unescaped on read, so callers get the result of processValue and not the raw
        // text from setSpeakerName.
        return processValue(speakerName);
    }

    public void setSpeakerName(String value) {
        this.speakerName = value;
    }

    @Override
    public String getGroupName() {
        // groupName goes through processValue, while groupIndex, groupType and the group address
        // fields are returned raw.
        return processValue(groupName);
    }

    public void setGroupName(String value) {
        this.groupName = value;
    }

    @Override
    public String getDeviceName() {
        return processValue(deviceName);
    }

    public void setDeviceName(String value) {
        this.deviceName = value;
    }

    @Override
    public String getSourceName() {
        // sourceName is processed text; getSourceType, by contrast, returns a constant and ignores
        // every field.
        return processValue(sourceName);
    }

    public void setSourceName(String value) {
        this.sourceName = value;
    }

    @Override
    public String getDeviceType() {
        return processValue(deviceType);
    }

    public void setDeviceType(String value) {
        this.deviceType = value;
    }

    @Override
    public String getPresetName() {
        // presetName is processed on read, and null stays null.
        return processValue(presetName);
    }

    public void setPresetName(String value) {
        this.presetName = value;
    }

    @Override
    public String getErrorMessage() {
        // errorMessage is read through processValue, so null, meaning no error was set, is
        // returned as null.
        return processValue(errorMessage);
    }

    @Override
    public void setErrorMessage(String value) {
        this.errorMessage = value;
    }

    @Override
    public String getMultiHopParentName() {
        // This goes through processValue, whereas multiHopCount and multiHopOnOff are returned
        // raw.
        return processValue(multiHopParentName);
    }

    public void setMultiHopParentName(String value) {
        this.multiHopParentName = value;
    }

    @Override
    public String getAudioSourceName() {
        // Of the three audio source fields, only the name is processed.
        return processValue(audioSourceName);
    }

    @Override
    public void setAudioSourceName(String value) {
        this.audioSourceName = value;
    }

    @Override
    public String getBuyerName() {
        return processValue(buyerName);
    }

    public void setBuyerName(String value) {
        this.buyerName = value;
    }

    @Override
    public String getVoiceText() {
        // voiceText is processed on every call, and the stored raw text is kept.
        return processValue(voiceText);
    }

    public void setVoiceText(String value) {
        this.voiceText = value;
    }

    public void setAvSpeakerModelName(String value) {
        this.avSpeakerModelName = value;
    }

    public void setLinkEnabled(String value) {
        this.linkEnabled = value;
    }

    @Override
    public String getLinkEnabled() {
        return processValue(linkEnabled);
    }

    @Override
    public String getAvSpeakerModelName() {
        // The model name is processed, but the speaker MAC address below is not.
        return processValue(avSpeakerModelName);
    }

    public void setAvSpeakerMacAddress(String value) {
        // avSpeakerMacAddress and the battery and bluetooth fields are returned unchanged. processValue is not applied to
        // them, unlike speakerName and the other names and texts.
        this.avSpeakerMacAddress = value;
    }

    @Override
    public String getAvSpeakerMacAddress() {
        return avSpeakerMacAddress;
    }

    public void setBatteryMode(String value) {
        this.batteryMode = value;
    }

    @Override
    public String getBatteryMode() {
        // batteryMode and batteryRate are kept as given text; the rate is not parsed into a
        // number.
        return batteryMode;
    }

    public void setBatteryRate(String value) {
        this.batteryRate = value;
    }

    @Override
    public String getBatteryRate() {
        return batteryRate;
    }

    public void setBluetooth(String value) {
        this.bluetooth = value;
    }

    @Override
    public String getBluetooth() {
        // bluetooth, bluetoothAv and bluetoothNotAv are three independent fields with their own
        // setters.
        return bluetooth;
    }

    public void setBluetoothAv(String value) {
        this.bluetoothAv = value;
    }

    @Override
    public String getBluetoothAv() {
        return bluetoothAv;
    }

    public void setVolume(String value) {
        // setVolume(null) replaces the
        // initial "0" with null, which getVolume then returns.
        this.volume = value;
    }

    @Override
    public String getVolume() {
        // This returns the field as stored, so it gives "0" for a new page and whatever setVolume
        // last stored afterwards.
        return volume;
    }

    public void setBluetoothNotAv(String value) {
        this.bluetoothNotAv = value;
    }

    @Override
    public String getBluetoothNotAv() {
        return bluetoothNotAv;
    }

    @Override
    public String getPlayIndex() {
        // The result is never null. It is either the initial "0" or the text that
        // setPlayIndexFromString produced from an int.
        return playIndex;
    }

    // Keeps the parsed integer, with -1 as the fallback
    public void setPlayIndexFromString(String index) {
        // Example: "7" becomes the int 7, which is stored as "7". When parseIntOrDefault returns
        // its default, as it does for null, the field becomes "-1". String.valueOf of an int is
        // never null.
        playIndex = String.valueOf(CommonUtils.parseIntOrDefault(index, -1));
    }

    @Override
    public String getAvSourceNotAv() {
        // avSourceNotAv is separate from avSourceAv, and each is returned raw.
        return avSourceNotAv;
    }

    public void setAvSourceNotAv(String value) {
        this.avSourceNotAv = value;
    }

    @Override
    public String getAvMainChannelType() {
        // This reads avMainChannelType, which is distinct from the package-private avChannelType.
        return avMainChannelType;
    }

    public void setAvMainChannelType(String value) {
        this.avMainChannelType = value;
    }

    @Override
    public String getGetVvipMasterSpeaker() {
        // This returns value137, which only setGetVvipMasterSpeaker writes.
        return value137;
    }

    public void setGetVvipMasterSpeaker(String value) {
        this.value137 = value;
    }

    @Override
    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String value) {
        this.groupIndex = value;
    }

    @Override
    public String getGroupMainIp() {
        // groupMainIp is returned as text, with no format check on the address.
        return groupMainIp;
    }

    public void setGroupMainIp(String value) {
        this.groupMainIp = value;
    }

    @Override
    public String getHtsMacAddress() {
        // htsMacAddress is stored and returned unchanged.
        return htsMacAddress;
    }

    public void setHtsMacAddress(String value) {
        this.htsMacAddress = value;
    }

    @Override
    public String getIperfValue() {
        return iperfValue;
    }

    public void setIperfValue(String value) {
        this.iperfValue = value;
    }

    @Override
    public String getHdmiNotAv() {
        return hdmiNotAv;
    }

    public void setHdmiNotAv(String value) {
        this.hdmiNotAv = value;
    }

    @Override
    public String getLed() {
        // led is returned raw, with no on/off interpretation.
        return led;
    }

    public void setLed(String value) {
        this.led = value;
    }

    @Override
    public String getProtocolVersion() {
        // protocolVersion is not processed, unlike displayVersion.
        return protocolVersion;
    }

    public void setProtocolVersion(String value) {
        this.protocolVersion = value;
    }

    @Override
    public String getRearActivate() {
        return rearActivate;
    }

    public void setRearActivate(String value) {
        this.rearActivate = value;
    }

    @Override
    public String getAlarmTotalIndexCount() {
        return alarmTotalIndexCount;
    }

    public void setAlarmTotalIndexCount(String value) {
        alarmTotalIndexCount = value;
    }

    @Override
    public String getAndroid() {
        // android is a public field, so its value may have been set directly rather than through
        // setAndroid.
        return android;
    }

    public void setAndroid(String value) {
        android = value;
    }

    @Override
    public String getShuffle() {
        // shuffle and repeat are separate text fields, and neither is converted to a boolean.
        return shuffle;
    }

    public void setShuffle(String value) {
        this.shuffle = value;
    }

    @Override
    public String getGroupMainMacAddress() {
        return groupMainMacAddress;
    }

    public void setGroupMainMacAddress(String value) {
        this.groupMainMacAddress = value;
    }

    @Override
    public String getGroupType() {
        // groupType is returned raw and is not checked against groupSpeakerNumber.
        return groupType;
    }

    public void setGroupType(String value) {
        this.groupType = value;
    }

    @Override
    public String getHdmiAv() {
        return hdmiAv;
    }

    public void setHdmiAv(String value) {
        this.hdmiAv = value;
    }

    @Override
    public String getApMac() {
        // apMac is public and read without processValue.
        return apMac;
    }

    public void setApMac(String value) {
        apMac = value;
    }

    @Override
    public String getApChannel() {
        return apChannel;
    }

    public void setApChannel(String value) {
        apChannel = value;
    }

    @Override
    public SourceType getSourceType() {
        // The result is constant, whatever data the page holds.
        return SourceType.UIC;
    }

    @Override
    public int getSortOrder() {
        // This returns the int stored by setSortOrder, or 0.
        return sortOrder;
    }

    @Override
    public void setSortOrder(int order) {
        this.sortOrder = order;
    }

    @Override
    public String getTitle2() {
        // title2 is returned without processValue, unlike the name fields.
        return title2;
    }

    @Override
    public void setTitle2(String title) {
        this.title2 = title;
    }

    @Override
    public String getSubtitle2() {
        return subtitle2;
    }

    @Override
    public void setSubtitle2(String subtitle) {
        this.subtitle2 = subtitle;
    }

    @Override
    public void setApRssi(String value) {
        // apRssi is stored as text, so a signal level arrives here unparsed.
        apRssi = value;
    }

    @Override
    public String getApRssi() {
        return apRssi;
    }

    @Override
    public void setArc(String value) {
        arc = value;
    }

    @Override
    public String getArc() {
        return arc;
    }

    @Override
    public void setBtDutStatus(String value) {
        this.btDutStatus = value;
    }

    @Override
    public String getBtDutStatus() {
        return btDutStatus;
    }

    @Override
    public void setBuyerIndex(String value) {
        // buyerIndex is kept separate from buyer and buyerName, and nothing keeps them consistent.
        this.buyerIndex = value;
    }

    @Override
    public String getBuyerIndex() {
        return buyerIndex;
    }

    @Override
    public void setChannel(String value) {
        // channel, apChannel and wifiDirectChannel are three separate fields.
        this.channel = value;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public String getCoaxialAv() {
        return coaxialAv;
    }

    @Override
    public void setCoaxialAv(String value) {
        this.coaxialAv = value;
    }

    @Override
    public void setCoaxialNotAv(String value) {
        this.coaxialNotAv = value;
    }

    @Override
    public String getCoaxialNotAv() {
        return coaxialNotAv;
    }

    @Override
    public void setConnection(String value) {
        this.connection = value;
    }

    @Override
    public String getConnection() {
        return connection;
    }

    @Override
    public void setConnectionType(String value) {
        this.connectionType = value;
    }

    @Override
    public String getConnectionType() {
        return connectionType;
    }

    @Override
    public void setCount(String value) {
        // count is independent of listCount, totalCount and seqCount.
        this.count = value;
    }

    @Override
    public String getCount() {
        return count;
    }

    @Override
    public void setDesIndex(String value) {
        this.desIndex = value;
    }

    @Override
    public String getDesIndex() {
        // desIndex and srcIndex are independent text fields, and neither is range-checked.
        return desIndex;
    }

    @Override
    public void setDeviceUdn(String value) {
        this.deviceUdn = value;
    }

    @Override
    public String getDeviceUdn() {
        return deviceUdn;
    }

    @Override
    public void setDfsStatus(String value) {
        this.dfsStatus = value;
    }

    @Override
    public String getDfsStatus() {
        return dfsStatus;
    }

    @Override
    public void setDin(String value) {
        // din is package-private and returned exactly as stored.
        this.din = value;
    }

    @Override
    public String getDin() {
        return din;
    }

    @Override
    public void setEasySetupPassword(String value) {
        // This field is stored and returned as plain text, without processValue.
        this.easySetupPassword = value;
    }

    @Override
    public String getEasySetupPassword() {
        return easySetupPassword;
    }

    @Override
    public void setEqBalance(String value) {
        this.eqBalance = value;
    }

    @Override
    public String getEqBalance() {
        return eqBalance;
    }

    @Override
    public void setEqBass(String value) {
        // The eq fields are independent strings, and no bound or format is enforced on bass,
        // treble, balance or drc.
        this.eqBass = value;
    }

    @Override
    public String getEqBass() {
        return eqBass;
    }

    @Override
    public void setEqDrc(String value) {
        this.eqDrc = value;
    }

    @Override
    public String getEqDrc() {
        return eqDrc;
    }

    @Override
    public void setAlarmSoundList(List<TitledValue> value) {
        // The list is kept by reference, so edits the caller makes afterwards are visible through
        // getAlarmSoundList.
        this.alarmSoundList = value;
    }

    @Override
    public List<TitledValue> getAlarmSoundList() {
        return alarmSoundList;
    }

    @Override
    public void setEqTreble(String value) {
        this.eqTreble = value;
    }

    @Override
    public String getEqTreble() {
        return eqTreble;
    }

    @Override
    public void setEqValue1(String value) {
        // eqValue1 to eqValue7 are seven separate fields rather than an array, so each needs its
        // own setter call.
        this.eqValue1 = value;
    }

    @Override
    public String getEqValue1() {
        return eqValue1;
    }

    @Override
    public void setEqValue2(String value) {
        this.eqValue2 = value;
    }

    @Override
    public String getEqValue2() {
        return eqValue2;
    }

    @Override
    public void setEqValue3(String value) {
        this.eqValue3 = value;
    }

    @Override
    public String getEqValue3() {
        return eqValue3;
    }

    @Override
    public void setEqValue4(String value) {
        this.eqValue4 = value;
    }

    @Override
    public String getEqValue4() {
        return eqValue4;
    }

    @Override
    public void setEqValue5(String value) {
        this.eqValue5 = value;
    }

    @Override
    public String getEqValue5() {
        return eqValue5;
    }

    @Override
    public void setEqValue6(String value) {
        this.eqValue6 = value;
    }

    @Override
    public String getEqValue6() {
        return eqValue6;
    }

    @Override
    public void setEqValue7(String value) {
        this.eqValue7 = value;
    }

    @Override
    public String getEqValue7() {
        return eqValue7;
    }

    @Override
    public void setFunction(String value) {
        // function is package-private and returned raw.
        this.function = value;
    }

    @Override
    public String getFunction() {
        return function;
    }

    @Override
    public void setMultiHopChildren(List<Titled> value) {
        // The list reference is stored as given, and multiHopCount is not updated from its size.
        this.multiHopChildren = value;
    }

    @Override
    public List<Titled> getMultiHopChildren() {
        return multiHopChildren;
    }

    @Override
    public void setRepeat(String value) {
        // repeat is stored as text, with no set of allowed values checked.
        this.repeat = value;
    }

    @Override
    public String getRepeat() {
        return repeat;
    }

    @Override
    public void setSubVersion5(String value) {
        // subVersion5 is set and read like subVersion1 to subVersion4, each in its own field.
        this.subVersion5 = value;
    }

    @Override
    public void setTimeLength(String value) {
        // timeLength is text, with no parsing into a duration.
        this.timeLength = value;
    }

    @Override
    public String getSubVersion5() {
        return subVersion5;
    }

    @Override
    public String getTimeLength() {
        return timeLength;
    }

    @Override
    public void setTimestamp(String value) {
        // timestamp is kept as the given string, with no parsing.
        this.timestamp = value;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTotalCount(String value) {
        // totalCount is separate from listTotalCount, and each reads only its own field.
        this.totalCount = value;
    }

    @Override
    public String getTotalCount() {
        return totalCount;
    }

    @Override
    public void setUartStatus(String value) {
        this.uartStatus = value;
    }

    @Override
    public String getUartStatus() {
        return uartStatus;
    }

    @Override
    public void setSelectSpeaker(String value) {
        // selectSpeaker, selectedIndex and selectedSpeaker are three unrelated fields, and setting
        // one does not change the others.
        this.selectSpeaker = value;
    }

    @Override
    public String getSelectSpeaker() {
        return selectSpeaker;
    }

    @Override
    public void setSelectedIndex(String value) {
        this.selectedIndex = value;
    }

    @Override
    public String getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSeqCount(String value) {
        // seqCount is returned raw and is not related to any list length.
        this.seqCount = value;
    }

    @Override
    public String getSeqCount() {
        return seqCount;
    }

    @Override
    public void setStereo(String value) {
        // stereo is a text value and is not turned into a boolean.
        this.stereo = value;
    }

    @Override
    public String getStereo() {
        return stereo;
    }

    @Override
    public void setSubMode(String value) {
        this.subMode = value;
    }

    @Override
    public void setSubVersion1(String value) {
        this.subVersion1 = value;
    }

    @Override
    public void setSubVersion2(String value) {
        this.subVersion2 = value;
    }

    @Override
    public void setSubVersion3(String value) {
        this.subVersion3 = value;
    }

    @Override
    public void setSubVersion4(String value) {
        this.subVersion4 = value;
    }

    @Override
    public String getSubMode() {
        return subMode;
    }

    @Override
    public String getSubVersion1() {
        return subVersion1;
    }

    @Override
    public String getSubVersion2() {
        return subVersion2;
    }

    @Override
    public String getSubVersion3() {
        return subVersion3;
    }

    @Override
    public String getSubVersion4() {
        return subVersion4;
    }

    @Override
    public void setUpgradeEvent(String value) {
        // upgradeEvent and upgradeStatus are separate and returned as stored.
        this.upgradeEvent = value;
    }

    @Override
    public String getUpgradeEvent() {
        return upgradeEvent;
    }

    @Override
    public void setSwuServerList(List<SwuServer> value) {
        // swuServerList, swuTestServerList, rmServerList and shopModeList are stored by reference. Their getters return
        // the same list objects, so changes made through a getter alter this page's data.
        this.swuServerList = value;
    }

    @Override
    public void setSwuTestServerList(List<SwuTestServer> value) {
        // This list is stored by reference, like swuServerList.
        this.swuTestServerList = value;
    }

    @Override
    public void setRmServerList(List<RmServer> value) {
        // rmServerList is kept as given, so null stays null.
        this.rmServerList = value;
    }

    @Override
    public List<SwuServer> getSwuServerList() {
        return swuServerList;
    }

    @Override
    public List<SwuTestServer> getSwuTestServerList() {
        return swuTestServerList;
    }

    @Override
    public List<RmServer> getRmServerList() {
        return rmServerList;
    }

    @Override
    public void setShopModeList(List<ShopMode> value) {
        // shopModeList follows the same rule as the server lists: stored and returned by
        // reference.
        this.shopModeList = value;
    }

    @Override
    public List<ShopMode> getShopModeList() {
        return shopModeList;
    }

    @Override
    public void setUpgradeStatus(String value) {
        this.upgradeStatus = value;
    }

    @Override
    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    @Override
    public void setUsb(String value) {
        // usb is returned raw.
        this.usb = value;
    }

    @Override
    public String getUsb() {
        return usb;
    }

    @Override
    public void setVersion(String value) {
        // version is separate from currentVersion, displayVersion and firmwareVersion, and it is
        // the only one of them not read through processValue.
        this.version = value;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setWooferLevel(String value) {
        // wooferLevel is distinct from subwooferLevel, which is set by setSubwooferLevel.
        this.wooferLevel = value;
    }

    @Override
    public String getWooferLevel() {
        return wooferLevel;
    }

    @Override
    public void setVvipMasterSpeaker(String value) {
        // This writes vvipMasterSpeaker, not value137, so getGetVvipMasterSpeaker is unaffected.
        this.vvipMasterSpeaker = value;
    }

    @Override
    public String getVvipMasterSpeaker() {
        return vvipMasterSpeaker;
    }

    @Override
    public void setWifiDirectChannel(String value) {
        // wifiDirectChannel is independent of channel and apChannel.
        this.wifiDirectChannel = value;
    }

    @Override
    public String getWifiDirectChannel() {
        return wifiDirectChannel;
    }

    @Override
    public void setWifiDirectRssi(String value) {
        this.wifiDirectRssi = value;
    }

    @Override
    public String getWifiDirectRssi() {
        return wifiDirectRssi;
    }

    @Override
    public void setWifiDlnaAv(String value) {
        this.wifiDlnaAv = value;
    }

    @Override
    public String getWifiDlnaAv() {
        return wifiDlnaAv;
    }

    @Override
    public void setWifiDlnaNotAv(String value) {
        this.wifiDlnaNotAv = value;
    }

    @Override
    public String getWifiDlnaNotAv() {
        return wifiDlnaNotAv;
    }

    @Override
    public void setWifiRegion(String value) {
        // wifiRegion is a separate field from region, set by setRegion.
        this.wifiRegion = value;
    }

    @Override
    public String getWifiRegion() {
        return wifiRegion;
    }

    @Override
    public String getSleepOption() {
        // sleepOption and sleepTime are independent strings, and sleepTime is not parsed.
        return sleepOption;
    }

    @Override
    public void setSleepOption(String value) {
        this.sleepOption = value;
    }

    @Override
    public String getSleepTime() {
        return sleepTime;
    }

    @Override
    public void setSleepTime(String value) {
        this.sleepTime = value;
    }

    @Override
    public List<IpTable> getIpTableList() {
        return ipTableList;
    }

    @Override
    public void setIpTableList(List<IpTable> value) {
        // The list is kept by reference; getIpTableList returns this same object, or null if none was
        // set.
        this.ipTableList = value;
    }

    @Override
    public String getSpeakerBtMac() {
        // The Bluetooth MAC is returned as stored, without processValue.
        return speakerBtMac;
    }

    @Override
    public void setSpeakerBtMac(String value) {
        this.speakerBtMac = value;
    }

    @Override
    public String getSpeakerColor() {
        // speakerColor is text and is not related to speakerIcon, which is an int.
        return speakerColor;
    }

    @Override
    public void setSpeakerColor(String value) {
        this.speakerColor = value;
    }

    @Override
    public String getSrcIndex() {
        // srcIndex is returned raw and is not checked against any list.
        return srcIndex;
    }

    @Override
    public void setSrcIndex(String value) {
        this.srcIndex = value;
    }

    @Override
    public String getStartIndex() {
        // startIndex is separate from the public listStartIndex.
        return startIndex;
    }

    @Override
    public void setStartIndex(String value) {
        this.startIndex = value;
    }

    // No tag of the UIC parser fills these: MusicInfo carries no content id, format, path,
    // playing uri, referrer, explicit or favourite flag, and no reply names a speaker id.
    @Override
    public String getContentId() {
        // No field backs this, so no setter can change the null result.
        return null;
    }

    @Override
    public String getFormat() {
        return null;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getPlayingUri() {
        return null;
    }

    @Override
    public String getReferrer() {
        return null;
    }

    @Override
    public String getSpeakerId() {
        return null;
    }

    @Override
    public boolean isExplicit() {
        // Both flags are constant false, whatever the page contains.
        return false;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    // The values of a Feature reply, one tag each (GetFeature).
    private String serverUrl;
    /**
     * The port is kept as text, with no numeric parsing or range check.
     */
    private String serverPort;
    /**
     * authToken, sessionId, deviceToken and pushToken are plain strings, stored and returned as
     * given.
     */
    private String authToken;
    private String sessionId;
    private String language;
    private String country;
    private String timezone;
    private String region;
    private String profileName;
    private String avatarUrl;
    private String eqPreset;
    private String soundMode;
    /**
     * subwooferLevel is a separate field from wooferLevel.
     */
    private String subwooferLevel;
    private String surroundMode;
    private String inputName;
    private String firmwareUrl;
    /**
     * firmwareVersion is independent of version and currentVersion, and it is returned raw.
     */
    private String firmwareVersion;
    private String updateChannel;
    private String buildNumber;
    private String hardwareId;
    private String serialCode;
    private String deviceToken;
    private String pushToken;
    private String userId;

    @Override
    public String getServerUrl() {
        // Unlike thumbnail and the name fields, the Feature getters return fields raw, without
        // processValue.
        return serverUrl;
    }

    public void setServerUrl(String value) {
        this.serverUrl = value;
    }

    @Override
    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String value) {
        this.serverPort = value;
    }

    @Override
    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String value) {
        this.authToken = value;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String value) {
        this.sessionId = value;
    }

    @Override
    public String getLanguage() {
        // language, country, timezone and region are independent, and none is validated.
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    @Override
    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    @Override
    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String value) {
        this.timezone = value;
    }

    @Override
    public String getRegion() {
        // region is read from its own field and is unaffected by setWifiRegion.
        return region;
    }

    public void setRegion(String value) {
        this.region = value;
    }

    @Override
    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String value) {
        this.profileName = value;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String value) {
        this.avatarUrl = value;
    }

    @Override
    public String getEqPreset() {
        return eqPreset;
    }

    public void setEqPreset(String value) {
        this.eqPreset = value;
    }

    @Override
    public String getSoundMode() {
        return soundMode;
    }

    public void setSoundMode(String value) {
        this.soundMode = value;
    }

    @Override
    public String getSubwooferLevel() {
        // This returns subwooferLevel, not wooferLevel.
        return subwooferLevel;
    }

    public void setSubwooferLevel(String value) {
        this.subwooferLevel = value;
    }

    @Override
    public String getSurroundMode() {
        return surroundMode;
    }

    public void setSurroundMode(String value) {
        this.surroundMode = value;
    }

    @Override
    public String getInputName() {
        return inputName;
    }

    public void setInputName(String value) {
        this.inputName = value;
    }

    @Override
    public String getFirmwareUrl() {
        return firmwareUrl;
    }

    public void setFirmwareUrl(String value) {
        this.firmwareUrl = value;
    }

    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String value) {
        this.firmwareVersion = value;
    }

    @Override
    public String getUpdateChannel() {
        return updateChannel;
    }

    public void setUpdateChannel(String value) {
        this.updateChannel = value;
    }

    @Override
    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String value) {
        this.buildNumber = value;
    }

    @Override
    public String getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(String value) {
        this.hardwareId = value;
    }

    @Override
    public String getSerialCode() {
        // serialCode and hardwareId are stored and returned exactly as given.
        return serialCode;
    }

    public void setSerialCode(String value) {
        this.serialCode = value;
    }

    @Override
    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String value) {
        this.deviceToken = value;
    }

    @Override
    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String value) {
        this.pushToken = value;
    }

    @Override
    public String getUserId() {
        // userId is returned raw, and null means setUserId was never called or was given null.
        return userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }
}
