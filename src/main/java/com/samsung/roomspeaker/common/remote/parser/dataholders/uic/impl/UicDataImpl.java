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
     * Every String and List field starts null and every int starts 0, except value108b and
     * playIndex, which start at "0". No getter substitutes a default, so anything the parser
     * never sets reads back as null.
     */
    String value173;
    String value174;
    String value1;
    String value2;
    int value90;
    /**
     * These four fields are public, and their setters assign without any check. Writing a field
     * directly and calling its setter have the same effect.
     */
    public String value3;
    public String value4;
    public String value5;
    public String value6;
    String value7;
    String value8;
    /**
     * The fields without a modifier can be written by any class in this package without going
     * through a setter. The getters then return whatever was assigned.
     */
    List<Titled> value110;
    private String value68;
    private String value67;
    private String value62;
    private String value85;
    private String value47;
    private String value71;
    private String value72;
    private String value76;
    private String value77;
    private String value78;
    private String value79;
    private String value80;
    private String value81;
    private String value82;
    private String value83;
    private String value84;
    private List<DmsItem> value52;
    private List<Pair> value111;
    private List<Detailed> value53;
    private List<SavedSpeaker> speakers;
    private String speakerLabel;
    private SavedSpeaker selectedSpeaker;
    private String value55;
    private String value56;
    private String value58;
    String value112;
    String value113;
    String value114;
    String value115;
    String value116;
    String value117;
    String value118;
    String value119;
    String value120;
    String value121;
    String value122;
    String value123;
    String value124;
    String value125;
    String value126;
    String value127;
    List<TitledValue> value35;
    String value128;
    String value129;
    String value130;
    String value131;
    String value132;
    String value133;
    String value134;
    String value135;
    String value136;
    private String value109;
    private String value137;
    private String value138;
    private String value139;
    private String value140;
    private String value141;
    private String value142;
    private String value100;
    private List<UicEntry> value66;
    private String value143;
    private String value73;
    private String value144;
    private String value145;
    private String value146;
    private String value175;
    private String value176;
    private String value74;
    private String value75;
    private String subtitle2;
    private String title2;
    private String value177;
    private String value178;
    private String value179;
    private String value180;
    private String value57;
    private String value59;
    private String value60;
    private String value61;
    private List<AvSourceInfo> value86;
    private String value87;
    private String value88;
    private String value89;
    private int sortOrder;
    private List<Flagged> value91;
    private String value41;
    private String value46;
    private String value36;
    private String value37;
    private String value38;
    private String value39;
    private String value42;
    private String value43;
    private String value181;
    private String value44;
    private String value45;
    private String value103;
    private String value104;
    private String value105;
    private String value106;
    private String value107;
    private String value182;
    private String value183;
    private String value184;
    private String value185;
    private String value186;
    private String value187;
    private String value188;
    private String value189;
    private String value190;
    private String value191;
    private String value192;
    private List<IpTable> value54;
    private String value193;
    private String value194;
    private String value195;
    private String value196;
    private String value197;
    private String value198;
    private String value199;
    private String deviceType;
    private String value200;
    private String value201;
    private String value202;
    private String value203;
    private List<SwuServer> value204;
    private List<SwuTestServer> value205;
    private List<RmServer> value206;
    private String value207;
    private List<ShopMode> value208;
    private String value209;
    private String value210;
    private String value211;
    private String value212;
    private String value213;
    private String value214;
    private String value215;
    private String value216;
    private String value217;
    private String value218;
    String value69;
    String value70;
    String value147;
    String value148;
    String linkEnabled;
    /**
     * Assigning null explicitly has the same effect as the Java default. Like value3 to value6,
     * these public fields can be assigned from outside, bypassing setListStartIndex to setPlayerType.
     */
    public String value149 = null;
    public String value150 = null;
    public String value151 = null;
    public String value152 = null;
    public String value153 = null;
    public String value154 = null;
    public String value155 = null;
    public String value156 = null;
    public String value157 = null;
    public String value158 = null;
    public String value159 = null;
    public String value160 = null;
    public String value161 = null;
    public String value162 = null;
    public String value163 = null;
    public String value164 = null;
    public String value165 = null;
    public String value166 = null;
    public String value167 = null;
    public String value168 = null;
    public String value169 = null;
    public String value170 = null;
    public String value171 = null;
    public String value172 = null;
    /**
     * This field backs getVolume and setVolume even though its name differs. Because it starts
     * at "0", getVolume returns "0" rather than null until the setter runs. The setter stores
     * any value, null included.
     */
    private String value108b = "0";
    /**
     * This field starts at "0" and is only replaced by setPlayIndexFromString, which always
     * stores the decimal text of an int. So "0" can mean either that the setter never ran or that
     * the parsed index was zero.
     */
    private String playIndex = "0";
    private String musicUrl;
    private int speakerIcon;

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    @Override
    public int getSpeakerIcon() {
        return speakerIcon;
    }

    public void setSpeakerIcon(int speakerIcon) {
        this.speakerIcon = speakerIcon;
    }

    private String processValue(String value) {
        return value == null ? null : RemoteProtocol.unescapeXml(value);
    }

    @Override
    public List<SavedSpeaker> getSpeakers() {
        return speakers;
    }

    @Override
    public void setSpeakers(List<SavedSpeaker> speakers) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // through getSpeakers. null is stored as given.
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
        // No check is made that the selected speaker is one of the entries in speakers; the two
        // are set independently.
        this.selectedSpeaker = selectedSpeaker;
    }

    @Override
    public String getAutoUpdate() {
        return value58;
    }

    @Override
    public void setAutoUpdate(String value) {
        this.value58 = value;
    }

    @Override
    public String getAudioSourceMacAddress() {
        return value55;
    }

    @Override
    public void setAudioSourceMacAddress(String value) {
        this.value55 = value;
    }

    @Override
    public String getAudioSourceType() {
        return value56;
    }

    @Override
    public void setAudioSourceType(String value) {
        this.value56 = value;
    }

    @Override
    public String getAudioUi() {
        return value57;
    }

    @Override
    public void setAudioUi(String value) {
        this.value57 = value;
    }

    @Override
    public String getAux() {
        return value59;
    }

    @Override
    public void setAux(String value) {
        this.value59 = value;
    }

    @Override
    public String getAuxAv() {
        return value60;
    }

    @Override
    public void setAuxAv(String value) {
        this.value60 = value;
    }

    @Override
    public String getAuxNotAv() {
        return value61;
    }

    @Override
    public void setAuxNotAv(String value) {
        this.value61 = value;
    }

    /**
     * This returns the same list object that setSubSpeakers stored, so callers that modify it change
     * this page's data.
     */
    public List<AvSourceInfo> getSubSpeakers() {
        return value86;
    }

    @Override
    public void setSubSpeakers(List<AvSourceInfo> value) {
        this.value86 = value;
    }

    @Override
    public String getAvMainChannelVolume() {
        return value87;
    }

    @Override
    public void setAvMainChannelVolume(String value) {
        this.value87 = value;
    }

    @Override
    public String getAvMode() {
        return value88;
    }

    @Override
    public void setAvMode(String value) {
        this.value88 = value;
    }

    @Override
    public String getAvSourceAv() {
        return value89;
    }

    @Override
    public void setAvSourceAv(String value) {
        this.value89 = value;
    }

    @Override
    public String getAvChannelVolume() {
        return value70;
    }

    @Override
    public void setAvChannelVolume(String value) {
        this.value70 = value;
    }

    @Override
    public String getAvChannelType() {
        return value69;
    }

    @Override
    public void setAvChannelType(String value) {
        this.value69 = value;
    }

    @Override
    public String getLinkmateOutput() {
        return value147;
    }

    @Override
    public void setLinkmateOutput(String value) {
        this.value147 = value;
    }

    @Override
    public String getListCount() {
        return value148;
    }

    @Override
    public void setListCount(String value) {
        this.value148 = value;
    }

    @Override
    public void setListStartIndex(String value) {
        this.value149 = value;
    }

    @Override
    public String getListStartIndex() {
        return value149;
    }

    @Override
    public void setListTotalCount(String value) {
        this.value150 = value;
    }

    @Override
    public String getListTotalCount() {
        return value150;
    }

    @Override
    public void setMc(String value) {
        this.value151 = value;
    }

    @Override
    public String getMc() {
        return value151;
    }

    @Override
    public void setMiracast(String value) {
        this.value152 = value;
    }

    @Override
    public String getMiracast() {
        return value152;
    }

    @Override
    public void setMode(String value) {
        this.value153 = value;
    }

    @Override
    public String getMode() {
        return value153;
    }

    @Override
    public void setMs(String value) {
        this.value154 = value;
    }

    @Override
    public String getMs() {
        return value154;
    }

    @Override
    public void setMultiHopCount(String value) {
        this.value155 = value;
    }

    @Override
    public String getMultiHopCount() {
        return value155;
    }

    @Override
    public void setMultiHopOnOff(String value) {
        this.value156 = value;
    }

    @Override
    public String getMultiHopOnOff() {
        return value156;
    }

    @Override
    public void setMute(String value) {
        this.value157 = value;
    }

    @Override
    public String getMute() {
        return value157;
    }

    @Override
    public void setNetworkStandbyMode(String value) {
        this.value158 = value;
    }

    @Override
    public String getNetworkStandbyMode() {
        return value158;
    }

    @Override
    public void setNumOfChannel(String value) {
        this.value159 = value;
    }

    @Override
    public String getNumOfChannel() {
        return value159;
    }

    @Override
    public void setNumOfHdmi(String value) {
        this.value160 = value;
    }

    @Override
    public String getNumOfHdmi() {
        return value160;
    }

    @Override
    public void setObjectId(String value) {
        this.value161 = value;
    }

    @Override
    public String getObjectId() {
        return value161;
    }

    @Override
    public void setOpticalAv(String value) {
        this.value162 = value;
    }

    @Override
    public String getOpticalAv() {
        return value162;
    }

    @Override
    public void setOpticalNotAv(String value) {
        this.value163 = value;
    }

    @Override
    public String getOpticalNotAv() {
        return value163;
    }

    @Override
    public void setParentId(String value) {
        this.value164 = value;
    }

    @Override
    public String getParentId() {
        return value164;
    }

    @Override
    public void setParentId2(String value) {
        this.value165 = value;
    }

    @Override
    public String getParentId2() {
        return value165;
    }

    @Override
    public void setParty(String value) {
        this.value166 = value;
    }

    @Override
    public String getParty() {
        return value166;
    }

    @Override
    public void setPartyMain(String value) {
        this.value167 = value;
    }

    @Override
    public String getPartyMain() {
        return value167;
    }

    @Override
    public void setPartyMode(String value) {
        this.value168 = value;
    }

    @Override
    public String getPartyMode() {
        return value168;
    }

    @Override
    public void setPercentStatus(String value) {
        this.value169 = value;
    }

    @Override
    public String getPercentStatus() {
        return value169;
    }

    @Override
    public void setPlayTime(String value) {
        this.value170 = value;
    }

    @Override
    public String getPlayTime() {
        return value170;
    }

    @Override
    public void setPlaybackType(String value) {
        this.value171 = value;
    }

    @Override
    public String getPlaybackType() {
        return value171;
    }

    @Override
    public void setPlayerType(String value) {
        this.value172 = value;
    }

    @Override
    public String getPlayerType() {
        return value172;
    }

    @Override
    public String getPresetIndex() {
        return value173;
    }

    @Override
    public void setPresetIndex(String value) {
        this.value173 = value;
    }

    @Override
    public String getPresetListCount() {
        return value174;
    }

    @Override
    public void setPresetListCount(String value) {
        this.value174 = value;
    }

    @Override
    public String getAlarm() {
        return value1;
    }

    @Override
    public void setAlarm(String value) {
        this.value1 = value;
    }

    @Override
    public String getAlarmIndex() {
        return value2;
    }

    @Override
    public void setAlarmIndex(String value) {
        this.value2 = value;
    }

    @Override
    public int getGroupSpeakerNumber() {
        return value90;
    }

    /**
     * The count is stored as given, with no range check, so a negative number passes through
     * unchanged.
     */
    @Override
    public void setGroupSpeakerNumber(int count) {
        value90 = count;
    }

    /**
     * If value74 was never set, this gives true. The
     * comparison is exact and case-sensitive: only "disable" gives false, while "Disable", "" or
     * any other text gives true.
     */
    @Override
    public boolean isEnabled2() {
        return !"disable".equals(value74);
    }

    /**
     * If value75 was never set, this counts as visible. Only the
     * exact, case-sensitive text "disable" makes this false; any other value counts as
     * visible.
     */
    @Override
    public boolean isVisible() {
        return !"disable".equals(value75);
    }

    public void setSeekEnabled(String value) {
        this.value74 = value;
    }

    public void setPauseEnabled(String value) {
        this.value75 = value;
    }

    @Override
    public String getPauseEnabled() {
        return value75;
    }

    @Override
    public String getSeekEnabled() {
        return value74;
    }

    @Override
    public List<UicEntry> getAlarmList() {
        return value66;
    }

    public void setAlarmList(List<UicEntry> value) {
        // The entry list is stored by reference, not copied. getAlarmList returns that same object,
        // and null is accepted.
        this.value66 = value;
    }

    public void setFilter(String value) {
        this.value67 = value;
    }

    /**
     * Unlike most getters here, this one returns processValue(value67) rather than the raw field.
     * The same applies to the getters for value36 to value39, value41 to value47, value62,
     * value68, value71, value72 and value76 to value85. For these fields, do not assume the getter
     * gives back exactly the string the setter stored. The raw field has no other accessor.
     */
    @Override
    public String getFilter() {
        return processValue(value67);
    }

    public void setCategory(String value) {
        this.value68 = value;
    }

    @Override
    public String getCategory() {
        return processValue(value68);
    }

    public void setQuery(String value) {
        this.value62 = value;
    }

    @Override
    public String getQuery() {
        return processValue(value62);
    }

    public void setMusicDescription(String value) {
        this.value85 = value;
    }

    @Override
    public String getMusicDescription() {
        return processValue(value85);
    }

    public void setThumbnail(String value) {
        this.value71 = value;
    }

    @Override
    public String getThumbnail() {
        return processValue(value71);
    }

    public void setApSsid(String value) {
        this.value72 = value;
    }

    @Override
    public String getApSsid() {
        return processValue(value72);
    }

    public void setWifiDirectSsid(String value) {
        this.value76 = value;
    }

    @Override
    public String getWifiDirectSsid() {
        return processValue(value76);
    }

    public void setDisplayVersion(String value) {
        this.value77 = value;
    }

    @Override
    public String getDisplayVersion() {
        return processValue(value77);
    }

    public void setCurrentVersion(String value) {
        this.value78 = value;
    }

    @Override
    public String getCurrentVersion() {
        return processValue(value78);
    }

    public void setDestinationVersion(String value) {
        this.value79 = value;
    }

    @Override
    public String getDestinationVersion() {
        return processValue(value79);
    }

    public void setPlatformInfo(String value) {
        this.value80 = value;
    }

    @Override
    public String getPlatformInfo() {
        return processValue(value80);
    }

    public void setBuyer(String value) {
        this.value81 = value;
    }

    @Override
    public String getBuyer() {
        return processValue(value81);
    }

    public void setMultiChannelInfo(String value) {
        this.value82 = value;
    }

    @Override
    public String getMultiChannelInfo() {
        return processValue(value82);
    }

    public void setKpiValue(String value) {
        this.value83 = value;
    }

    @Override
    public String getKpiValue() {
        return processValue(value83);
    }

    public void setIperfResult(String value) {
        this.value84 = value;
    }

    @Override
    public String getIperfResult() {
        return processValue(value84);
    }

    /**
     * As with the other list setters in this class, the caller's list is kept by reference and
     * null is stored as given.
     */
    public void setDmsList(List<DmsItem> value) {
        this.value52 = value;
    }

    @Override
    public List<DmsItem> getDmsList() {
        return value52;
    }

    public void setMusicList(List<Detailed> value) {
        this.value53 = value;
    }

    @Override
    public List<Detailed> getMusicList() {
        return value53;
    }

    public void setApList(List<Flagged> value) {
        this.value91 = value;
    }

    @Override
    public List<Flagged> getApList() {
        return value91;
    }

    public void setPresetList(List<Pair> value) {
        this.value111 = value;
    }

    @Override
    public List<Pair> getPresetList() {
        return value111;
    }

    @Override
    public String getSpeakerName() {
        return processValue(value36);
    }

    public void setSpeakerName(String value) {
        this.value36 = value;
    }

    @Override
    public String getGroupName() {
        return processValue(value37);
    }

    public void setGroupName(String value) {
        this.value37 = value;
    }

    @Override
    public String getDeviceName() {
        return processValue(value38);
    }

    public void setDeviceName(String value) {
        this.value38 = value;
    }

    @Override
    public String getSourceName() {
        return processValue(value39);
    }

    public void setSourceName(String value) {
        this.value39 = value;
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
        return processValue(value41);
    }

    public void setPresetName(String value) {
        this.value41 = value;
    }

    @Override
    public String getErrorMessage() {
        return processValue(value42);
    }

    @Override
    public void setErrorMessage(String value) {
        this.value42 = value;
    }

    @Override
    public String getMultiHopParentName() {
        return processValue(value43);
    }

    public void setMultiHopParentName(String value) {
        this.value43 = value;
    }

    @Override
    public String getAudioSourceName() {
        return processValue(value44);
    }

    @Override
    public void setAudioSourceName(String value) {
        this.value44 = value;
    }

    @Override
    public String getBuyerName() {
        return processValue(value45);
    }

    public void setBuyerName(String value) {
        this.value45 = value;
    }

    @Override
    public String getVoiceText() {
        return processValue(value46);
    }

    public void setVoiceText(String value) {
        this.value46 = value;
    }

    public void setAvSpeakerModelName(String value) {
        this.value47 = value;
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
        return processValue(value47);
    }

    public void setAvSpeakerMacAddress(String value) {
        // value103 to value107 and value109 are returned unchanged. processValue is not applied to
        // them, unlike the value36 to value47 group.
        this.value103 = value;
    }

    @Override
    public String getAvSpeakerMacAddress() {
        return value103;
    }

    public void setBatteryMode(String value) {
        this.value104 = value;
    }

    @Override
    public String getBatteryMode() {
        return value104;
    }

    public void setBatteryRate(String value) {
        this.value105 = value;
    }

    @Override
    public String getBatteryRate() {
        return value105;
    }

    public void setBluetooth(String value) {
        this.value106 = value;
    }

    @Override
    public String getBluetooth() {
        return value106;
    }

    public void setBluetoothAv(String value) {
        this.value107 = value;
    }

    @Override
    public String getBluetoothAv() {
        return value107;
    }

    public void setVolume(String value) {
        // This writes value108b; no field is named value108. setVolume(null) replaces the
        // initial "0" with null, which getVolume then returns.
        this.value108b = value;
    }

    @Override
    public String getVolume() {
        return value108b;
    }

    public void setBluetoothNotAv(String value) {
        this.value109 = value;
    }

    @Override
    public String getBluetoothNotAv() {
        return value109;
    }

    @Override
    public String getPlayIndex() {
        // The result is never null. It is either the initial "0" or the text that
        // setPlayIndexFromString produced from an int.
        return playIndex;
    }

    // Keeps the parsed integer, with -1 as the fallback
    public void setPlayIndexFromString(String index) {
        // String.valueOf(int) always yields plain decimal text, so the stored value can be parsed
        // back as an int. For example, "75" is stored as "75". Input that makes parseIntOrDefault
        // fall back is stored as "-1", which distinguishes it from the untouched "0".
        playIndex = String.valueOf(CommonUtils.parseIntOrDefault(index, -1));
    }

    @Override
    public String getAvSourceNotAv() {
        return value100;
    }

    public void setAvSourceNotAv(String value) {
        this.value100 = value;
    }

    @Override
    public String getAvMainChannelType() {
        return value73;
    }

    public void setAvMainChannelType(String value) {
        this.value73 = value;
    }

    @Override
    public String getGetVvipMasterSpeaker() {
        return value137;
    }

    public void setGetVvipMasterSpeaker(String value) {
        this.value137 = value;
    }

    @Override
    public String getGroupIndex() {
        return value138;
    }

    public void setGroupIndex(String value) {
        this.value138 = value;
    }

    @Override
    public String getGroupMainIp() {
        return value139;
    }

    public void setGroupMainIp(String value) {
        this.value139 = value;
    }

    @Override
    public String getHtsMacAddress() {
        return value144;
    }

    public void setHtsMacAddress(String value) {
        this.value144 = value;
    }

    @Override
    public String getIperfValue() {
        return value145;
    }

    public void setIperfValue(String value) {
        this.value145 = value;
    }

    @Override
    public String getHdmiNotAv() {
        return value143;
    }

    public void setHdmiNotAv(String value) {
        this.value143 = value;
    }

    @Override
    public String getLed() {
        return value146;
    }

    public void setLed(String value) {
        this.value146 = value;
    }

    @Override
    public String getProtocolVersion() {
        return value175;
    }

    public void setProtocolVersion(String value) {
        this.value175 = value;
    }

    @Override
    public String getRearActivate() {
        return value176;
    }

    public void setRearActivate(String value) {
        this.value176 = value;
    }

    @Override
    public String getAlarmTotalIndexCount() {
        return value3;
    }

    public void setAlarmTotalIndexCount(String value) {
        value3 = value;
    }

    @Override
    public String getAndroid() {
        return value4;
    }

    public void setAndroid(String value) {
        value4 = value;
    }

    @Override
    public String getShuffle() {
        return value181;
    }

    public void setShuffle(String value) {
        this.value181 = value;
    }

    @Override
    public String getGroupMainMacAddress() {
        return value140;
    }

    public void setGroupMainMacAddress(String value) {
        this.value140 = value;
    }

    @Override
    public String getGroupType() {
        return value141;
    }

    public void setGroupType(String value) {
        this.value141 = value;
    }

    @Override
    public String getHdmiAv() {
        return value142;
    }

    public void setHdmiAv(String value) {
        this.value142 = value;
    }

    @Override
    public String getApMac() {
        return value6;
    }

    public void setApMac(String value) {
        value6 = value;
    }

    @Override
    public String getApChannel() {
        return value5;
    }

    public void setApChannel(String value) {
        value5 = value;
    }

    @Override
    public SourceType getSourceType() {
        // The type is the same constant for every instance, whatever fields are set, so callers
        // that branch on SourceType always see UIC here.
        return SourceType.UIC;
    }

    @Override
    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public void setSortOrder(int order) {
        // The order is stored without a range check. Until this setter is called, getSortOrder
        // returns 0.
        this.sortOrder = order;
    }

    @Override
    public String getTitle2() {
        return title2;
    }

    @Override
    public void setTitle2(String title) {
        // title2 and subtitle2 are independent of each other and of the processValue fields; both
        // are returned exactly as set.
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
        value7 = value;
    }

    @Override
    public String getApRssi() {
        return value7;
    }

    @Override
    public void setArc(String value) {
        value8 = value;
    }

    @Override
    public String getArc() {
        return value8;
    }

    @Override
    public void setBtDutStatus(String value) {
        this.value112 = value;
    }

    @Override
    public String getBtDutStatus() {
        return value112;
    }

    @Override
    public void setBuyerIndex(String value) {
        this.value113 = value;
    }

    @Override
    public String getBuyerIndex() {
        return value113;
    }

    @Override
    public void setChannel(String value) {
        this.value114 = value;
    }

    @Override
    public String getChannel() {
        return value114;
    }

    @Override
    public String getCoaxialAv() {
        return value115;
    }

    @Override
    public void setCoaxialAv(String value) {
        this.value115 = value;
    }

    @Override
    public void setCoaxialNotAv(String value) {
        this.value116 = value;
    }

    @Override
    public String getCoaxialNotAv() {
        return value116;
    }

    @Override
    public void setConnection(String value) {
        this.value117 = value;
    }

    @Override
    public String getConnection() {
        return value117;
    }

    @Override
    public void setConnectionType(String value) {
        this.value118 = value;
    }

    @Override
    public String getConnectionType() {
        return value118;
    }

    @Override
    public void setCount(String value) {
        this.value119 = value;
    }

    @Override
    public String getCount() {
        return value119;
    }

    @Override
    public void setDesIndex(String value) {
        this.value120 = value;
    }

    @Override
    public String getDesIndex() {
        return value120;
    }

    @Override
    public void setDeviceUdn(String value) {
        this.value121 = value;
    }

    @Override
    public String getDeviceUdn() {
        return value121;
    }

    @Override
    public void setDfsStatus(String value) {
        this.value122 = value;
    }

    @Override
    public String getDfsStatus() {
        return value122;
    }

    @Override
    public void setDin(String value) {
        this.value123 = value;
    }

    @Override
    public String getDin() {
        return value123;
    }

    @Override
    public void setEasySetupPassword(String value) {
        this.value124 = value;
    }

    @Override
    public String getEasySetupPassword() {
        return value124;
    }

    @Override
    public void setEqBalance(String value) {
        this.value125 = value;
    }

    @Override
    public String getEqBalance() {
        return value125;
    }

    @Override
    public void setEqBass(String value) {
        this.value126 = value;
    }

    @Override
    public String getEqBass() {
        return value126;
    }

    @Override
    public void setEqDrc(String value) {
        this.value127 = value;
    }

    @Override
    public String getEqDrc() {
        return value127;
    }

    @Override
    public void setAlarmSoundList(List<TitledValue> value) {
        // The list is kept by reference, so edits the caller makes afterwards are visible through
        // getAlarmSoundList.
        this.value35 = value;
    }

    @Override
    public List<TitledValue> getAlarmSoundList() {
        return value35;
    }

    @Override
    public void setEqTreble(String value) {
        this.value128 = value;
    }

    @Override
    public String getEqTreble() {
        return value128;
    }

    @Override
    public void setEqValue1(String value) {
        this.value129 = value;
    }

    @Override
    public String getEqValue1() {
        return value129;
    }

    @Override
    public void setEqValue2(String value) {
        this.value130 = value;
    }

    @Override
    public String getEqValue2() {
        return value130;
    }

    @Override
    public void setEqValue3(String value) {
        this.value131 = value;
    }

    @Override
    public String getEqValue3() {
        return value131;
    }

    @Override
    public void setEqValue4(String value) {
        this.value132 = value;
    }

    @Override
    public String getEqValue4() {
        return value132;
    }

    @Override
    public void setEqValue5(String value) {
        this.value133 = value;
    }

    @Override
    public String getEqValue5() {
        return value133;
    }

    @Override
    public void setEqValue6(String value) {
        this.value134 = value;
    }

    @Override
    public String getEqValue6() {
        return value134;
    }

    @Override
    public void setEqValue7(String value) {
        this.value135 = value;
    }

    @Override
    public String getEqValue7() {
        return value135;
    }

    @Override
    public void setFunction(String value) {
        this.value136 = value;
    }

    @Override
    public String getFunction() {
        return value136;
    }

    @Override
    public void setMultiHopChildren(List<Titled> value) {
        // The list is kept by reference and not copied; null is stored as given.
        this.value110 = value;
    }

    @Override
    public List<Titled> getMultiHopChildren() {
        return value110;
    }

    @Override
    public void setRepeat(String value) {
        this.value177 = value;
    }

    @Override
    public String getRepeat() {
        return value177;
    }

    @Override
    public void setSubVersion5(String value) {
        this.value199 = value;
    }

    @Override
    public void setTimeLength(String value) {
        this.value200 = value;
    }

    @Override
    public String getSubVersion5() {
        return value199;
    }

    @Override
    public String getTimeLength() {
        return value200;
    }

    @Override
    public void setTimestamp(String value) {
        this.value201 = value;
    }

    @Override
    public String getTimestamp() {
        return value201;
    }

    @Override
    public void setTotalCount(String value) {
        this.value202 = value;
    }

    @Override
    public String getTotalCount() {
        return value202;
    }

    @Override
    public void setUartStatus(String value) {
        this.value203 = value;
    }

    @Override
    public String getUartStatus() {
        return value203;
    }

    @Override
    public void setSelectSpeaker(String value) {
        this.value178 = value;
    }

    @Override
    public String getSelectSpeaker() {
        return value178;
    }

    @Override
    public void setSelectedIndex(String value) {
        this.value179 = value;
    }

    @Override
    public String getSelectedIndex() {
        return value179;
    }

    @Override
    public void setSeqCount(String value) {
        this.value180 = value;
    }

    @Override
    public String getSeqCount() {
        return value180;
    }

    @Override
    public void setStereo(String value) {
        this.value193 = value;
    }

    @Override
    public String getStereo() {
        return value193;
    }

    @Override
    public void setSubMode(String value) {
        this.value194 = value;
    }

    @Override
    public void setSubVersion1(String value) {
        this.value195 = value;
    }

    @Override
    public void setSubVersion2(String value) {
        this.value196 = value;
    }

    @Override
    public void setSubVersion3(String value) {
        this.value197 = value;
    }

    @Override
    public void setSubVersion4(String value) {
        this.value198 = value;
    }

    @Override
    public String getSubMode() {
        return value194;
    }

    @Override
    public String getSubVersion1() {
        return value195;
    }

    @Override
    public String getSubVersion2() {
        return value196;
    }

    @Override
    public String getSubVersion3() {
        return value197;
    }

    @Override
    public String getSubVersion4() {
        return value198;
    }

    @Override
    public void setUpgradeEvent(String value) {
        this.value207 = value;
    }

    @Override
    public String getUpgradeEvent() {
        return value207;
    }

    @Override
    public void setSwuServerList(List<SwuServer> value) {
        // value204, value205, value206 and value208 are stored by reference. Their getters return
        // the same list objects, so changes made through a getter alter this page's data.
        this.value204 = value;
    }

    @Override
    public void setSwuTestServerList(List<SwuTestServer> value) {
        this.value205 = value;
    }

    @Override
    public void setRmServerList(List<RmServer> value) {
        this.value206 = value;
    }

    @Override
    public List<SwuServer> getSwuServerList() {
        return value204;
    }

    @Override
    public List<SwuTestServer> getSwuTestServerList() {
        return value205;
    }

    @Override
    public List<RmServer> getRmServerList() {
        return value206;
    }

    @Override
    public void setShopModeList(List<ShopMode> value) {
        this.value208 = value;
    }

    @Override
    public List<ShopMode> getShopModeList() {
        return value208;
    }

    @Override
    public void setUpgradeStatus(String value) {
        this.value209 = value;
    }

    @Override
    public String getUpgradeStatus() {
        return value209;
    }

    @Override
    public void setUsb(String value) {
        this.value210 = value;
    }

    @Override
    public String getUsb() {
        return value210;
    }

    @Override
    public void setVersion(String value) {
        this.value211 = value;
    }

    @Override
    public String getVersion() {
        return value211;
    }

    @Override
    public void setWooferLevel(String value) {
        this.value218 = value;
    }

    @Override
    public String getWooferLevel() {
        return value218;
    }

    @Override
    public void setVvipMasterSpeaker(String value) {
        this.value212 = value;
    }

    @Override
    public String getVvipMasterSpeaker() {
        return value212;
    }

    @Override
    public void setWifiDirectChannel(String value) {
        this.value213 = value;
    }

    @Override
    public String getWifiDirectChannel() {
        return value213;
    }

    @Override
    public void setWifiDirectRssi(String value) {
        this.value214 = value;
    }

    @Override
    public String getWifiDirectRssi() {
        return value214;
    }

    @Override
    public void setWifiDlnaAv(String value) {
        this.value215 = value;
    }

    @Override
    public String getWifiDlnaAv() {
        return value215;
    }

    @Override
    public void setWifiDlnaNotAv(String value) {
        this.value216 = value;
    }

    @Override
    public String getWifiDlnaNotAv() {
        return value216;
    }

    @Override
    public void setWifiRegion(String value) {
        this.value217 = value;
    }

    @Override
    public String getWifiRegion() {
        return value217;
    }

    @Override
    public String getSleepOption() {
        return value182;
    }

    @Override
    public void setSleepOption(String value) {
        this.value182 = value;
    }

    @Override
    public String getSleepTime() {
        return value183;
    }

    @Override
    public void setSleepTime(String value) {
        this.value183 = value;
    }

    @Override
    public List<IpTable> getIpTableList() {
        return value54;
    }

    @Override
    public void setIpTableList(List<IpTable> value) {
        // The list is kept by reference; getIpTableList returns this same object, or null if none was
        // set.
        this.value54 = value;
    }

    @Override
    public String getSpeakerBtMac() {
        return value186;
    }

    @Override
    public void setSpeakerBtMac(String value) {
        this.value186 = value;
    }

    @Override
    public String getSpeakerColor() {
        return value189;
    }

    @Override
    public void setSpeakerColor(String value) {
        this.value189 = value;
    }

    @Override
    public String getSrcIndex() {
        return value190;
    }

    @Override
    public void setSrcIndex(String value) {
        this.value190 = value;
    }

    @Override
    public String getStartIndex() {
        return value192;
    }

    @Override
    public void setStartIndex(String value) {
        this.value192 = value;
    }

    // No tag of the UIC parser fills these: MusicInfo carries no content id, format, path,
    // playing uri, referrer, explicit or favourite flag, and no reply names a speaker id.
    @Override
    public String getContentId() {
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
        return false;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }

    // The values of a Feature reply, one tag each (GetFeature).
    private String serverUrl;
    private String serverPort;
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
    private String subwooferLevel;
    private String surroundMode;
    private String inputName;
    private String firmwareUrl;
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
        return userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }
}
