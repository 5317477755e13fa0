/*
 * Builds a UicDataImpl from the SAX events of one speaker response rooted at a uic element, and
 * getResult returns it as a DataHolder. startTag and endTag share in* flags that record which list
 * and item the parser is inside. Start tags create lists and current items and set those flags.
 * End tags copy getText() into the current item or onto uicHolder, append finished items and clear
 * the flags. Most lists reach the holder only in getResult, so it belongs after the last closing
 * tag. A uic start begins a new holder; a start tag outside uic discards it.
 */
package com.samsung.roomspeaker.common.remote.parser.cpm;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Flagged;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.IpTable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.RmServer;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.ShopMode;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.SwuServer;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.SwuTestServer;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Titled;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.TitledValue;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.AlarmItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ApItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.DmsItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ListItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.LinkItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.MediaItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.NamedItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.PairItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.SingleValueImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.SourceItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ThumbnailItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.TitledItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.UicDataImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ValuePairImpl;
import com.samsung.roomspeaker.common.speaker.model.AvSourceInfo;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Relies on XmlResponseParser for startIfMatch, isTag and getText, and for the inherited items,
 * currentItem, inElement, inValue and textBuffer members used below. All nesting state lives in
 * instance fields, so one instance can follow only one document at a time.
 */
public class UicResponseParser extends XmlResponseParser {
    /**
     * Filled with one AlarmItemImpl per alarm element that closes inside an upper-case alarm list.
     * It is null until such a list opens and is set back to null at every uic start.
     */
    private List<UicEntry> alarmList;
    /**
     * Created only by the lower-case alarm list tag. It holds PairItemImpl entries whose first
     * value is the sound index and whose second is the sound name.
     */
    private List<TitledValue> alarmSoundList;
    /**
     * The ipTable entry being filled; its description comes from the start tag's first attribute
     * and its name from the ip text at close.
     */
    private NamedItemImpl currentIpTable;
    /**
     * Preset entries gathered between the presetList start and end tags; getResult attaches this
     * list to the holder.
     */
    private List<Pair> presetList;
    private ValuePairImpl currentPreset;
    private List<IpTable> ipTableList;
    /**
     * True between the uic start and end tags; while it is false, every other branch of startTag
     * and endTag is skipped.
     */
    private boolean inUic;
    /**
     * True inside a response or asyncResponse element; all per-method content, from error codes to
     * lists, is handled only while it is set.
     */
    private boolean inResponse;
    private boolean inDmsList;
    private boolean inIpTableList;
    private boolean inApList;
    private boolean inApItem;
    private boolean inMusicList;
    private boolean inMusicItem;
    private boolean inAlarmList;
    private boolean inAlarmItem;
    private boolean inAlarmSound;
    /**
     * Holds only the avSource entries that pass the DFS check at their close; getResult publishes
     * it through setSpeakers.
     */
    private ArrayList<SavedSpeaker> avSourceList;
    /**
     * Sub-speaker entries for the avSubSpkList element; endTag hands this list to the holder when
     * the list closes, not in getResult.
     */
    private ArrayList<AvSourceInfo> subSpeakerList;

    /**
     * These assignments match the false default that every boolean field already has; the
     * remaining flags rely on that default.
     */
    public UicResponseParser() {
        this.inPresetList = false;
        this.inPreset = false;
        this.inAvSourceList = false;
        this.inAvSource = false;
        this.inSubSpeakerList = false;
        this.inSubSpeaker = false;
    }

    @Override
    public void startTag(String tag, Attributes attributes) {
        // A uic start tag begins a new response. A fresh UicDataImpl replaces the holder, and the
        // lists attached by getResult are set back to null so a reused parser does not return
        // entries from an earlier document. presetList, subSpeakerList and the SWU, RM and
        // shop-mode lists are not reset here. Nor are the nesting flags other than inUic, so they
        // keep whatever the previous parse left.
        if(XmlTagName.UIC.tagName.equals(tag)) {
            this.uicHolder = new UicDataImpl();
            this.inUic = true;
            this.items = null;
            this.dmsList = null;
            this.apList = null;
            this.musicList = null;
            this.alarmList = null;
            this.alarmSoundList = null;
            this.avSourceList = null;
            this.ipTableList = null;
            this.multiHopChildren = null;
        } else if (inUic) {
            // Header elements directly under uic need no start-side work here; their text is read
            // when they close. Because && short-circuits, the first startIfMatch call that returns
            // true ends the chain, so the branches below run only for tags not listed.
            if (!startIfMatch(XmlTagName.METHOD, tag)
                    && !startIfMatch(XmlTagName.VERSION, tag)
                    && !startIfMatch(XmlTagName.DISPLAY_VERSION, tag)
                    && !startIfMatch(XmlTagName.SUB_VERSION1, tag)
                    && !startIfMatch(XmlTagName.SUB_VERSION2, tag)
                    && !startIfMatch(XmlTagName.SUB_VERSION3, tag)
                    && !startIfMatch(XmlTagName.SUB_VERSION4, tag)
                    && !startIfMatch(XmlTagName.SUB_VERSION5, tag)
                    && !startIfMatch(XmlTagName.SPEAKER_IP, tag)
                    && !startIfMatch(XmlTagName.USER_IDENTIFIER, tag)
                    && !startIfMatch(XmlTagName.AUTOUPDATE, tag)) {
                // A response element switches on inResponse, which gates all content below. Its
                // first attribute, whatever its name, is stored as the result; with a null
                // Attributes object setResult is not called.
                if(startIfMatch(XmlTagName.RESPONSE, tag)) {
                    this.inResponse = true;
                    if (attributes != null) {
                        uicHolder.setResult(attributes.getValue(0));
                    }
                } else if(startIfMatch(XmlTagName.ASYNC_RESPONSE, tag)) {
                    // An asyncResponse counts as a response for nesting purposes. Its result is
                    // the literal ok rather than an attribute value, and is set whenever an
                    // Attributes object is present.
                    this.inResponse = true;
                    if (attributes != null) {
                        // async responses carry no status attribute
                        uicHolder.setResult("ok");
                    }
                } else if(inResponse) { // INSIDE RESPONSE TAG

                    // Inside a response, scalar tags such as error code, list counts, settings and
                    // now-playing fields need nothing at start; only tags missing from this chain
                    // reach the list and item handling nested below. A tag matched here still goes
                    // through the separate chain that follows this block, which is where music,
                    // alarm, preset and server list starts are handled.
                    if (!startIfMatch(XmlTagName.UIC_ERROR_CODE, tag)
                            && !startIfMatch(XmlTagName.SPEAKER_BT_MAC, tag)
                            && !startIfMatch(XmlTagName.ERROR_MESSAGE, tag)
                            && !startIfMatch(XmlTagName.CPNAME, tag)
                            && !startIfMatch(XmlTagName.SIGN_IN_STATUS, tag)
                            && !startIfMatch(XmlTagName.LIST_TOTAL_COUNT, tag)
                            && !startIfMatch(XmlTagName.LIST_START_INDEX, tag)
                            && !startIfMatch(XmlTagName.LIST_COUNT, tag)
                            && !startIfMatch(XmlTagName.DEVICE_UDN, tag)
                            && !startIfMatch(XmlTagName.FILTER, tag)
                            && !startIfMatch(XmlTagName.CATEGORY, tag)
                            && !startIfMatch(XmlTagName.OBJECT_ID, tag)
                            && !startIfMatch(XmlTagName.PARENT_ID, tag)
                            && !startIfMatch(XmlTagName.PARENT_ID_2, tag)
                            && !startIfMatch(XmlTagName.CONNECTION, tag)
                            && !startIfMatch(XmlTagName.SPK_NAME, tag)
                            && !startIfMatch(XmlTagName.SERVER_URL, tag)
                            && !startIfMatch(XmlTagName.SERVER_PORT, tag)
                            && !startIfMatch(XmlTagName.AUTH_TOKEN, tag)
                            && !startIfMatch(XmlTagName.SESSION_ID, tag)
                            && !startIfMatch(XmlTagName.LANGUAGE, tag)
                            && !startIfMatch(XmlTagName.COUNTRY, tag)
                            && !startIfMatch(XmlTagName.TIMEZONE, tag)
                            && !startIfMatch(XmlTagName.REGION, tag)
                            && !startIfMatch(XmlTagName.PROFILE_NAME, tag)
                            && !startIfMatch(XmlTagName.AVATAR_URL, tag)
                            && !startIfMatch(XmlTagName.EQ_PRESET, tag)
                            && !startIfMatch(XmlTagName.SOUND_MODE, tag)
                            && !startIfMatch(XmlTagName.SUBWOOFER_LEVEL, tag)
                            && !startIfMatch(XmlTagName.SURROUND_MODE, tag)
                            && !startIfMatch(XmlTagName.INPUT_NAME, tag)
                            && !startIfMatch(XmlTagName.FIRMWARE_URL, tag)
                            && !startIfMatch(XmlTagName.FIRMWARE_VERSION, tag)
                            && !startIfMatch(XmlTagName.UPDATE_CHANNEL, tag)
                            && !startIfMatch(XmlTagName.BUILD_NUMBER, tag)
                            && !startIfMatch(XmlTagName.HARDWARE_ID, tag)
                            && !startIfMatch(XmlTagName.SERIAL_CODE, tag)
                            && !startIfMatch(XmlTagName.DEVICE_TOKEN, tag)
                            && !startIfMatch(XmlTagName.PUSH_TOKEN, tag)
                            && !startIfMatch(XmlTagName.USER_ID, tag)
                            && !startIfMatch(XmlTagName.EQ_BASS, tag)
                            && !startIfMatch(XmlTagName.EQ_TREBLE, tag)
                            && !startIfMatch(XmlTagName.EQ_BALANCE, tag)
                            && !startIfMatch(XmlTagName.EQ_DRC, tag)
                            && !startIfMatch(XmlTagName.WOOFER_LEVEL, tag)
                            && !startIfMatch(XmlTagName.REAR_ACTIVATE, tag)
                            && !startIfMatch(XmlTagName.VOLUME, tag)
                            && !startIfMatch(XmlTagName.SPK_COLOR, tag)
                            && !startIfMatch(XmlTagName.PARTYMODE, tag)
                            && !startIfMatch(XmlTagName.PARTY, tag)
                            && !startIfMatch(XmlTagName.PARTYMAIN, tag)
                            && !startIfMatch(XmlTagName.TITLE, tag)
                            && !startIfMatch(XmlTagName.ARTIST, tag)
                            && !startIfMatch(XmlTagName.THUMBNAIL, tag)
                            && !startIfMatch(XmlTagName.TIME_LENGTH, tag)
                            && !startIfMatch(XmlTagName.PLAY_STATUS, tag)
                            && !startIfMatch(XmlTagName.MODE, tag)
                            && !startIfMatch(XmlTagName.FUNCTION, tag)
                            && !startIfMatch(XmlTagName.DEVICE_NAME, tag)
                            && !startIfMatch(XmlTagName.SUBMODE, tag)
                            && !startIfMatch(XmlTagName.AUDIO_UI, tag)
                            && !startIfMatch(XmlTagName.LED, tag)
                            && !startIfMatch(XmlTagName.SLEEP_TIME, tag)
                            && !startIfMatch(XmlTagName.SHUFFLE, tag)
                            && !startIfMatch(XmlTagName.REPEAT, tag)
                            && !startIfMatch(XmlTagName.SLEEP_OPTION, tag)
                            && !startIfMatch(XmlTagName.PLAY_TIME, tag)
                            && !startIfMatch(XmlTagName.MUTE, tag)
                            && !startIfMatch(XmlTagName.ALARM_TOTAL_INDEX_COUNT, tag)
                            && !startIfMatch(XmlTagName.PLAY_INDEX, tag)
                            && !startIfMatch(XmlTagName.DESCRIPTION, tag)
                            && !startIfMatch(XmlTagName.STATION_URL, tag)) {

                        // An alarm element starts an AlarmItemImpl only while inside an alarm list
                        // whose start created alarmList. When alarmList is still null, nothing is
                        // created here, and the closing tag stores the element text on the holder
                        // instead. The first attribute becomes the alarm index.
                        if (startIfMatch(XmlTagName.ALARM, tag)) {
                            if (inAlarmList && alarmList != null) {
                                currentAlarm = new AlarmItemImpl();
                                if (attributes != null) currentAlarm.setIndex(attributes.getValue(0));
                                inAlarmItem = true;
                            }
                        } else if (!startIfMatch(XmlTagName.PLAYER_TYPE, tag)
                                && !startIfMatch(XmlTagName.PLAYBACK_TYPE, tag)
                                && !startIfMatch(XmlTagName.ALBUM, tag)
                                && !startIfMatch(XmlTagName.SEEK_ENABLED, tag)
                                && !startIfMatch(XmlTagName.PAUSE_ENABLED, tag)
                                && !startIfMatch(XmlTagName.SOURCE_NAME, tag)
                                && !(!inDmsList && startIfMatch(XmlTagName.DEVICE_TYPE, tag))
                                && !startIfMatch(XmlTagName.ANDROID, tag)
                                && !startIfMatch(XmlTagName.TIMESTAMP, tag)
                                && !startIfMatch(XmlTagName.QUERY, tag)
                                && !(!inPreset && !inPresetList && startIfMatch(XmlTagName.PRESET_LIST_COUNT, tag))
                                && !(!inPreset && !inPresetList && startIfMatch(XmlTagName.PRESET_INDEX, tag))
                                && !(!inPreset && !inPresetList && startIfMatch(XmlTagName.PRESET_NAME, tag))
                                && !startIfMatch(XmlTagName.EQ_VALUE_1, tag)
                                && !startIfMatch(XmlTagName.EQ_VALUE_2, tag)
                                && !startIfMatch(XmlTagName.EQ_VALUE_3, tag)
                                && !startIfMatch(XmlTagName.EQ_VALUE_4, tag)
                                && !startIfMatch(XmlTagName.EQ_VALUE_5, tag)
                                && !startIfMatch(XmlTagName.EQ_VALUE_6, tag)
                                && !startIfMatch(XmlTagName.EQ_VALUE_7, tag)
                                && !startIfMatch(XmlTagName.BATTERY_RATE, tag)
                                && !startIfMatch(XmlTagName.BATTERY_MODE, tag)
                                && !startIfMatch(XmlTagName.SOUND_ENABLE, tag)
                                && !startIfMatch(XmlTagName.SOUND, tag)
                                && !startIfMatch(XmlTagName.DURATION, tag)
                                && !startIfMatch(XmlTagName.ALARM_SOUND_NAME, tag)) {

                            // Reached only when no tag in the chain above matched. The DEVICE_TYPE
                            // test there is made only outside a DMS list, and the three preset
                            // tests only outside a preset list, so inside those lists such tags go
                            // on to the later checks instead of being stopped there.
                            if (startIfMatch(XmlTagName.DMS_LIST, tag)) {
                                dmsList = new ArrayList<DmsItem>();
                                inDmsList = true;
                            } else if (inDmsList) {
                                // Inside a DMS list each dms element gets a new DmsItemImpl whose
                                // object id is its first attribute. inDms then routes the child
                                // tags, and endTag appends the item to dmsList when the dms
                                // element closes.
                                if (startIfMatch(XmlTagName.DMS, tag)) {
                                    this.currentDms = new DmsItemImpl();
                                    if (attributes != null) currentDms.setObjectId(attributes.getValue(0));
                                    this.inDms = true;
                                } else if (this.inDms) {
                                    // The DMS child tags need nothing at start; their text is
                                    // stored when each one closes. DEVICE_TYPE is matched here
                                    // because the earlier DEVICE_TYPE test is skipped while
                                    // inDmsList is true.
                                    if (!startIfMatch(XmlTagName.DMS_ID, tag)
                                            && !startIfMatch(XmlTagName.DMS_NAME, tag)
                                            && !startIfMatch(XmlTagName.DEVICE_TYPE, tag)
                                            && startIfMatch(XmlTagName.DMS_THUMBNAIL, tag)) {
                                    }
                                }
                            } else if (this.startIfMatch(XmlTagName.IP_TABLE_LIST, tag)) { // <ipTableList>

                                // Opening an IP table list replaces any earlier list for this
                                // response; the flag routes ipTable and ip tags until the list
                                // closes.
                                ipTableList = new ArrayList<IpTable>();

                                inIpTableList = true;

                            } else if (this.inIpTableList) { // INSIDE <ipTableList>

                                if (this.startIfMatch(XmlTagName.IP_TABLE, tag)) { // <ipTable>

                                    // Each ipTable gets its own NamedItemImpl. If an ipTable holds
                                    // several ip elements, each closing ip overwrites the name, so
                                    // the last one wins.
                                    currentIpTable = new NamedItemImpl();

                                    if (attributes != null) {
                                        currentIpTable.setDescription(attributes.getValue(0));
                                    }

                                } else if (this.startIfMatch(XmlTagName.IP, tag)) {
                                }

                            } else if (this.startIfMatch(XmlTagName.AV_SOURCE_LIST, tag)) { // <avSourceList>

                                // A new list per avSourceList element; getResult exposes it as the
                                // holder's speakers.
                                avSourceList = new ArrayList<SavedSpeaker>();

                                inAvSourceList = true;

                            } else if (this.inAvSourceList) { // INSIDE <avSourceList>

                                if (this.startIfMatch(XmlTagName.AV_SOURCE, tag)) { // <avSource>

                                    // A fresh SavedSpeaker per avSource. It is appended at its
                                    // close only if it passes the DFS check there.
                                    this.currentAvSource = new SavedSpeaker();

                                    this.inAvSource = true;

                                } else if (this.inAvSource) { // INSIDE <avSource>

                                    // The avSource children, DFS_STATUS included, need nothing at
                                    // start; their values are copied into currentAvSource when
                                    // they close.
                                    if (!startIfMatch(XmlTagName.AV_DEVICE_MAC_ADDR, tag)
                                            && !startIfMatch(XmlTagName.AV_DEVICE_IP, tag)
                                            && !startIfMatch(XmlTagName.AV_DEVICE_NAME, tag)
                                            && !startIfMatch(XmlTagName.AV_DEVICE_TYPE, tag)
                                            && !startIfMatch(XmlTagName.AV_DEVICE_MULTICH_INFO, tag)
                                            && startIfMatch(XmlTagName.DFS_STATUS, tag)) {
                                    }

                                }

                            } else if (!startIfMatch(XmlTagName.SPK_GROUP_MAIN_IP, tag)
                                    && !startIfMatch(XmlTagName.SPK_GROUP_MAIN_MAC_ADDR, tag)
                                    && !startIfMatch(XmlTagName.AV_ACM_MODE, tag)
                                    && !startIfMatch(XmlTagName.AV_CH_VOL, tag)
                                    && !startIfMatch(XmlTagName.AUDIO_SOURCE_NAME, tag)
                                    && !startIfMatch(XmlTagName.AUDIO_SOURCE_TYPE, tag)
                                    && !startIfMatch(XmlTagName.AUDIO_SOURCE_MAC_ADDR, tag)
                                    && !startIfMatch(XmlTagName.AV_MAIN_CHANNEL_TYPE, tag)
                                    && !startIfMatch(XmlTagName.AV_MAIN_CHANNEL_VOL, tag)
                                    && !startIfMatch(XmlTagName.AV_CHANNEL_TYPE, tag)
                                    && !startIfMatch(XmlTagName.AV_CHANNEL_VOL, tag)) {


                                // Unlike most lists, this one is handed to the holder by endTag as
                                // soon as the list closes; getResult does not touch it.
                                if (this.startIfMatch(XmlTagName.AV_SUB_SPK_LIST, tag)) { // <avSubSpkList>

                                    subSpeakerList = new ArrayList<AvSourceInfo>();

                                    inSubSpeakerList = true;

                                } else if (this.inSubSpeakerList) { // INSIDE <avSubSpkList>

                                    if (this.startIfMatch(XmlTagName.AV_SUB_SPK, tag)) { // <avSubSpk>

                                        // Each avSubSpk becomes an AvSourceInfo that is appended
                                        // to subSpeakerList when it closes.
                                        this.currentSubSpeaker = new AvSourceInfo();

                                        this.inSubSpeaker = true;

                                    } else if (this.inSubSpeaker) { // INSIDE <avSubSpk>

                                        if (!startIfMatch(XmlTagName.AV_SUB_SPK_IP, tag)
                                                && !startIfMatch(XmlTagName.AV_SUB_SPK_MAC_ADDR, tag)
                                                && startIfMatch(XmlTagName.AV_SUB_CHANNEL_TYPE, tag)) {
                                        }
                                    }

                                } else if (!startIfMatch(XmlTagName.AV_SPK_MAC_ADDR, tag)
                                        && !startIfMatch(XmlTagName.AV_SPK_MODEL_NAME, tag)
                                        && !startIfMatch(XmlTagName.AV_GROUP_MODE, tag)
                                        && !startIfMatch(XmlTagName.SPEAKER_NUM, tag)
                                        && !startIfMatch(XmlTagName.GROUP_SPK_NUM, tag)
                                        && !startIfMatch(XmlTagName.MULTICH_INFO, tag)
                                        && !startIfMatch(XmlTagName.HTS_MAC_ADDRESS, tag)
                                        && !startIfMatch(XmlTagName.NETWORK_STANDBY_MODE, tag)
                                        && !startIfMatch(XmlTagName.LINKMATE_OUTPUT, tag)
                                        && !startIfMatch(XmlTagName.SPK_ICON, tag)
                                        && !startIfMatch(XmlTagName.WIFI_REGION, tag)
                                        && !startIfMatch(XmlTagName.BUYE, tag)
                                        && !startIfMatch(XmlTagName.UPGRADE_STATUS, tag)
                                        && !startIfMatch(XmlTagName.LINK_ENABLE, tag)) {


                                    // Access-point list, stored as Flagged entries; inApList
                                    // routes ap elements and their children until the list closes.
                                    if (this.startIfMatch(XmlTagName.AP_LIST, tag)) { // <apList>

                                        apList = new ArrayList<Flagged>();

                                        inApList = true;

                                    } else if (this.inApList) { // INSIDE <apList>

                                        if (this.startIfMatch(XmlTagName.AP, tag)) {
                                            // Each ap becomes an ApItemImpl indexed by its first
                                            // attribute; its name and lock status are filled when
                                            // those children close.
                                            currentAp = new ApItemImpl();

                                            if (attributes != null)
                                                currentAp.setIndex(attributes.getValue(0));
                                            inApItem = true;

                                        } else if (inApItem) {

                                            if (!startIfMatch(XmlTagName.AP_NAME, tag)
                                                    && startIfMatch(XmlTagName.LOCK_STATUS, tag)) {
                                            }
                                        }
                                    }

                                }

                            }
                        }
                    }


                    // This second chain runs for every tag inside a response, whether or not the
                    // chain above matched, so list tags such as dmsList are tested again here.
                    // ALARM_INDEX is excluded first because it is a scalar whose text is read at
                    // close.
                    if (!startIfMatch(XmlTagName.ALARM_INDEX, tag)) {

                        if (this.startIfMatch(XmlTagName.MUSIC_LIST, tag)) { // <musicList>

                            // A musicList start replaces the list and switches on inMusicList;
                            // each music element inside it then creates a MediaItemImpl.
                            musicList = new ArrayList<Detailed>();

                            inMusicList = true;

                        } else if (inMusicList) {

                            if (this.startIfMatch(XmlTagName.MUSIC, tag)) {
                                // The first attribute of a music element is taken as its title; a
                                // title child that closes later sets the title again.
                                currentMusic = new MediaItemImpl();
                                if (attributes != null)
                                    currentMusic.setTitle(attributes.getValue(0));
                                inMusicItem = true;
                            } else if (inMusicItem) {

                                // Child tags of a music item need nothing at start; endTag copies
                                // their text into currentMusic.
                                if (!startIfMatch(XmlTagName.TYPE, tag)
                                        && !startIfMatch(XmlTagName.PLAY_INDEX, tag)
                                        && !startIfMatch(XmlTagName.NAME, tag)
                                        && !startIfMatch(XmlTagName.TITLE, tag)
                                        && !startIfMatch(XmlTagName.ARTIST, tag)
                                        && !startIfMatch(XmlTagName.THUMBNAIL, tag)
                                        && startIfMatch(XmlTagName.ALBUM, tag)) {
                                }

                            }

                        } else if (startIfMatch(XmlTagName.ALARM_LIST_LOWER, tag)) {

                            // The lower-case alarm list holds alarm sounds. It creates
                            // alarmSoundList, not alarmList, yet sets the same inAlarmList flag,
                            // so alarm elements inside it create no items while alarmList is null.
                            alarmSoundList = new ArrayList<TitledValue>();
                            inAlarmList = true;

                        } else if (startIfMatch(XmlTagName.ALARM_LIST, tag)) {
                            alarmList = new ArrayList<UicEntry>();
                            inAlarmList = true;
                        } else if (inAlarmList) {
                            // Inside an alarm list the checks run in a fixed order. An open alarm
                            // item takes its children first, then an open alarm sound. Only when
                            // neither is open can an alarmSound start a new PairItemImpl.
                            if (inAlarmItem) {
                                if (!startIfMatch(XmlTagName.ALARM_HOUR, tag)
                                        && !startIfMatch(XmlTagName.ALARM_MIN, tag)
                                        && !startIfMatch(XmlTagName.ALARM_WEEK, tag)
                                        && !startIfMatch(XmlTagName.ALARM_SET, tag)
                                        && !startIfMatch(XmlTagName.ALARM_RADIO_TITLE, tag)
                                        && !startIfMatch(XmlTagName.ALARM_RADIO_DESCRIPTION, tag)
                                        && !startIfMatch(XmlTagName.ALARM_RADIO_THUMBNAIL, tag)
                                        && startIfMatch(XmlTagName.ALARM_RADIO_URL, tag)) {
                                }
                            } else if (inAlarmSound) {
                                if (!startIfMatch(XmlTagName.ALARM_SOUND_INDEX, tag)
                                        && startIfMatch(XmlTagName.ALARM_SOUND_NAME, tag)) {
                                }


                            } else if (startIfMatch(XmlTagName.ALARM_SOUND, tag)) {
                                currentAlarmSound = new PairItemImpl();
                                inAlarmSound = true;
                            }
                        } else if (!startIfMatch(XmlTagName.GROUP_NAME, tag)
                                && !startIfMatch(XmlTagName.GROUP_INDEX, tag)
                                && !startIfMatch(XmlTagName.GROUP_TYPE, tag)
                                && !startIfMatch(XmlTagName.STEREO, tag)
                                && !startIfMatch(XmlTagName.CHANNEL, tag)
                                && !startIfMatch(XmlTagName.SELECT_SPEAKER, tag)
                                && !startIfMatch(XmlTagName.DFS_STATUS, tag)) {

                            // The content-provider list reuses the inherited items, inElement,
                            // inValue and currentItem members; getResult publishes items through
                            // setCpList.
                            if (startIfMatch(XmlTagName.CP_LIST, tag)) { // <cpList>
                                items = new ArrayList<>();
                                inElement = true;

                            } else if (inElement) { // INSIDE <cpList>

                                if (startIfMatch(XmlTagName.CP, tag)) { // CP
                                    // Each cp element becomes a ThumbnailItemImpl, and inValue
                                    // marks that its children are being read.
                                    currentItem = new ThumbnailItemImpl();
                                    inValue = true;
                                } else if (inValue) { // INSIDE CP

                                    if (!startIfMatch(XmlTagName.CP_ID, tag)
                                            && startIfMatch(XmlTagName.CP_NAME, tag)) {
                                    }

                                }

                            } else if (startIfMatch(XmlTagName.PRESETLIST, tag)) { // <presetList>

                                // Preset lists keep their own inPresetList and inPreset flags.
                                // These let the index and name tags of list entries be told apart
                                // from the single preset index and name reported outside a list.
                                presetList = new ArrayList<Pair>();

                                inPresetList = true;

                            } else if (this.inPresetList) { // INSIDE <presetList>

                                if (this.startIfMatch(XmlTagName.PRESET, tag)) { // <preset>

                                    this.currentPreset = new ValuePairImpl();

                                    if (attributes != null) {

                                        // The first attribute gives the preset key up front; a
                                        // presetIndex child that closes later overwrites it.
                                        currentPreset.setKey(attributes.getValue(0));

                                    }

                                    this.inPreset = true;

                                } else if (this.inPreset) { // INSIDE <preset>

                                    if (!startIfMatch(XmlTagName.PRESET_INDEX, tag)
                                            && startIfMatch(XmlTagName.PRESET_NAME, tag)) {
                                    }

                                }

                            } else if (!startIfMatch(XmlTagName.PERCENT_STATUS, tag)
                                    && !startIfMatch(XmlTagName.CURRENT_VERSION, tag)
                                    && !startIfMatch(XmlTagName.DESTINATION_VERSION, tag)
                                    && !startIfMatch(XmlTagName.UPGRADE_EVENT, tag)
                                    && !startIfMatch(XmlTagName.KPI_VALUE, tag)
                                    && !startIfMatch(XmlTagName.UART_STATUS, tag)
                                    && !startIfMatch(XmlTagName.IPERF_VALUE, tag)
                                    && !startIfMatch(XmlTagName.IPERF_RESULT, tag)
                                    && !startIfMatch(XmlTagName.VOICE_TEXT, tag)
                                    && !startIfMatch(XmlTagName.VVIP_MASTER_SPK, tag)
                                    && !startIfMatch(XmlTagName.GET_VVIP_MASTER_SPK, tag)
                                    && !startIfMatch(XmlTagName.BT_DUT_STATUS, tag)
                                    && !startIfMatch(XmlTagName.AP_SSID, tag)
                                    && !startIfMatch(XmlTagName.AP_MAC, tag)
                                    && !startIfMatch(XmlTagName.AP_RSSI, tag)
                                    && !startIfMatch(XmlTagName.AP_CHANNEL, tag)
                                    && !startIfMatch(XmlTagName.WIFIDIR_SSID, tag)
                                    && !startIfMatch(XmlTagName.WIFIDIR_RSSI, tag)
                                    && !startIfMatch(XmlTagName.WIFIDIR_CHANNEL, tag)
                                    && !startIfMatch(XmlTagName.CONNECTION_TYPE, tag)
                                    && !startIfMatch(XmlTagName.SELECTED_INDEX, tag)
                                    && !startIfMatch(XmlTagName.BUYER_INDEX, tag)
                                    && !startIfMatch(XmlTagName.BUYER_NAME, tag)) {


                                // The software-update server list and the three lists after it
                                // follow one pattern. The list tag creates the list, the matching
                                // *_FIRST_INDEX tag opens one entry, and the index and name tags
                                // are read when they close.
                                if (this.startIfMatch(XmlTagName.SWU_SERVER_LIST, tag)) { // <swuServerList>

                                    swuServerList = new ArrayList<SwuServer>();

                                    inSwuServerList = true;

                                } else if (this.inSwuServerList) { // INSIDE <swuServerList>

                                    // The *_FIRST_INDEX tag acts as the entry element of this
                                    // list. Its start creates a SourceItemImpl, and endTag appends
                                    // it when the same tag closes.
                                    if (this.startIfMatch(XmlTagName.SWU_SERVER_FIRST_INDEX, tag)) { // <swuServer>

                                        currentSwuServer = new SourceItemImpl();

                                        inSwuServer = true;

                                    } else if (this.inSwuServer) { // INSIDE <swuServer>

                                        if (!startIfMatch(XmlTagName.SWU_SERVER_INDEX, tag)
                                                && startIfMatch(XmlTagName.SWU_SERVER_NAME, tag)) {
                                        }
                                    }

                                } else if (this.startIfMatch(XmlTagName.SWU_TEST_SERVER_LIST, tag)) { // <swuTestServerList>

                                    swuTestServerList = new ArrayList<SwuTestServer>();

                                    inSwuTestServerList = true;

                                } else if (this.inSwuTestServerList) { // INSIDE <swuTestServerList>

                                    if (this.startIfMatch(XmlTagName.SWU_TEST_SERVER_FIRST_INDEX, tag)) { // <swuTestServer>

                                        // Test-server entries are ListItemImpl objects; at close,
                                        // the index text becomes the label and the name text the
                                        // icon URL.
                                        currentSwuTestServer = new ListItemImpl();

                                        inSwuTestServer = true;

                                    } else if (this.inSwuTestServer) { // INSIDE <swuTestServer>

                                        if (!startIfMatch(XmlTagName.SWU_TEST_SERVER_INDEX, tag)
                                                && startIfMatch(XmlTagName.SWU_TEST_SERVER_NAME, tag)) {
                                        }

                                    }

                                } else if (this.startIfMatch(XmlTagName.RM_SERVER_LIST, tag)) { // <rmServerList>

                                    rmServerList = new ArrayList<RmServer>();

                                    inRmServerList = true;

                                } else if (this.inRmServerList) { // INSIDE <rmServerList>

                                    if (this.startIfMatch(XmlTagName.RM_SERVER_FIRST_INDEX, tag)) { // <rmServer>

                                        // RM server entries are TitledItemImpl objects; at close,
                                        // the index text becomes the title and the name text the
                                        // subtitle.
                                        currentRmServer = new TitledItemImpl();

                                        inRmServer = true;

                                    } else if (this.inRmServer) { // INSIDE <rmServer>

                                        if (!startIfMatch(XmlTagName.RM_SERVER_INDEX, tag)
                                                && startIfMatch(XmlTagName.RM_SERVER_NAME, tag)) {
                                        }

                                    }

                                } else if (this.startIfMatch(XmlTagName.SHOP_MODE_LIST, tag)) { // <shopModeList>

                                    shopModeList = new ArrayList<ShopMode>();

                                    inShopModeList = true;

                                } else if (this.inShopModeList) { // INSIDE <shopModeList>


                                    if (this.startIfMatch(XmlTagName.SHOP_MODE_FIRST_INDEX, tag)) { // <shopMode>

                                        // Shop-mode entries are LinkItemImpl objects; at close,
                                        // the index text goes to href and the name text to text.
                                        currentShopMode = new LinkItemImpl();

                                        inShopMode = true;

                                    } else if (this.inShopMode) { // INSIDE <shopMode>

                                        if (!startIfMatch(XmlTagName.SHOP_MODE_INDEX, tag)
                                                && startIfMatch(XmlTagName.SHOP_MODE_NAME, tag)) {
                                        }

                                    }

                                } else if (!startIfMatch(XmlTagName.MULTI_HOP_COUNT, tag)
                                        && !startIfMatch(XmlTagName.START_INDEX, tag)
                                        && !startIfMatch(XmlTagName.TOTAL_COUNT, tag)
                                        && !startIfMatch(XmlTagName.COUNT, tag)
                                        && !startIfMatch(XmlTagName.SRC_INDEX, tag)) {
                                    if (startIfMatch(XmlTagName.DES_INDEX, tag)) {
                                        uicHolder.setDesIndex(getText());
                                    } else if (!startIfMatch(XmlTagName.SEQ_COUNT, tag)
                                            && !startIfMatch(XmlTagName.PROTOCOL_VER, tag)
                                            && !startIfMatch(XmlTagName.PLATFORM_INFO, tag)
                                            && !startIfMatch(XmlTagName.MULTI_HOP_ONOFF, tag)
                                            && !startIfMatch(XmlTagName.MULTI_HOP_PARENT_NAME, tag)) {


                                        // Multi-hop children reach the holder when their list
                                        // closes rather than in getResult; the list itself is
                                        // reset at every uic start.
                                        if (this.startIfMatch(XmlTagName.MULTI_HOP_CHILD_LIST, tag)) { // <multiHopChildList>

                                            multiHopChildren = new ArrayList<Titled>();

                                            inMultiHopChildList = true;

                                        } else if (this.inMultiHopChildList) { // INSIDE <multiHopChildList>

                                            if (this.startIfMatch(XmlTagName.MULTI_HOP_CHILD, tag)) { // <multiHopChild>

                                                // Each multiHopChild becomes a SingleValueImpl whose
                                                // value is the child name text read at close.
                                                currentMultiHopChild = new SingleValueImpl();

                                                inMultiHopChild = true;

                                            } else if (this.inMultiHopChild) { // INSIDE <multiHopChild>

                                                if (this.startIfMatch(XmlTagName.MULTI_HOP_CHILD_NAME, tag)) {
                                                }

                                            }
                                        } else if (!startIfMatch(XmlTagName.EASY_SETUP_PASSWORD, tag)
                                                && !startIfMatch(XmlTagName.MIRACAST, tag)
                                                && !startIfMatch(XmlTagName.BLUETOOTH, tag)
                                                && !startIfMatch(XmlTagName.AUX, tag)
                                                && !startIfMatch(XmlTagName.DIN, tag)
                                                && !startIfMatch(XmlTagName.USB, tag)
                                                && !startIfMatch(XmlTagName.ARC, tag)
                                                && !startIfMatch(XmlTagName.MS, tag)
                                                && !startIfMatch(XmlTagName.MC, tag)
                                                && !startIfMatch(XmlTagName.NUMOFHDMI, tag)
                                                && !startIfMatch(XmlTagName.NUMOFCHANNEL, tag)) {

                                            // An input-mode element gives, for each input, the
                                            // text of an av child and a notAv child. inInputMode
                                            // routes inputFunc tags, and the seven input flags
                                            // record which input the current inputFunc describes.
                                            if (this.startIfMatch(XmlTagName.INPUT_MODE, tag)) {
                                                inInputMode = true;
                                            } else if (inInputMode) { // INSIDE the input mode element
                                                // Only the first attribute is read. When it matches
                                                // none of the seven tag names, no input flag is set,
                                                // and the av and notAv children that follow are not
                                                // stored.
                                                if (this.startIfMatch(XmlTagName.INPUT_FUNC, tag)) {
                                                    inInputFunc = true;
                                                    // the first attribute names the input this element describes
                                                    if (attributes.getValue(0).equals(XmlTagName.AV_SOURCE.tagName)) {
                                                        avInput = true;
                                                    } else if (attributes.getValue(0).equals(XmlTagName.WIFI_DLNA.tagName)) {
                                                        wifiDlnaInput = true;
                                                    } else if (attributes.getValue(0).equals(XmlTagName.BLUETOOTH.tagName)) {
                                                        bluetoothInput = true;
                                                    } else if (attributes.getValue(0).equals(XmlTagName.AUX.tagName)) {
                                                        auxInput = true;
                                                    } else if (attributes.getValue(0).equals(XmlTagName.HDMI.tagName)) {
                                                        hdmiInput = true;
                                                    } else if (attributes.getValue(0).equals(XmlTagName.OPTICAL.tagName)) {
                                                        opticalInput = true;
                                                    } else if (attributes.getValue(0).equals(XmlTagName.COAXIAL.tagName)) {
                                                        coaxialInput = true;
                                                    }
                                                } else if (inInputFunc) {
                                                    // An av child marks a pending av value for the first
                                                    // input flag that is set, tested in the order AV
                                                    // source, Wi-Fi DLNA, Bluetooth, aux, HDMI, optical,
                                                    // coaxial. endTag uses the same order to pick the
                                                    // setter.
                                                    if (this.startIfMatch(XmlTagName.AV, tag)) {
                                                        if (avInput) {
                                                            avSeenForAvInput = true;
                                                        } else if (wifiDlnaInput) {
                                                            avSeenForWifiDlnaInput = true;
                                                        } else if (bluetoothInput) {
                                                            avSeenForBluetoothInput = true;
                                                        } else if (auxInput) {
                                                            avSeenForAuxInput = true;
                                                        } else if (hdmiInput) {
                                                            avSeenForHdmiInput = true;
                                                        } else if (opticalInput) {
                                                            avSeenForOpticalInput = true;
                                                        } else if (coaxialInput) {
                                                            avSeenForCoaxialInput = true;
                                                        }
                                                    } else if (this.startIfMatch(XmlTagName.NOT_AV, tag)) {
                                                        // A notAv child sets the matching notAvFor marker in
                                                        // the same order; endTag stores a notAv text only
                                                        // while that marker is set.
                                                        if (avInput) {
                                                            notAvForAvInput = true;
                                                        } else if (wifiDlnaInput) {
                                                            notAvForWifiDlnaInput = true;
                                                        } else if (bluetoothInput) {
                                                            notAvForBluetoothInput = true;
                                                        } else if (auxInput) {
                                                            notAvForAuxInput = true;
                                                        } else if (hdmiInput) {
                                                            notAvForHdmiInput = true;
                                                        } else if (opticalInput) {
                                                            notAvForOpticalInput = true;
                                                        } else if (coaxialInput) {
                                                            notAvForCoaxialInput = true;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // A start tag outside any uic element drops the holder, so getResult returns null
            // unless a later uic start creates a new one. For example, any start tag that follows
            // the closing uic tag discards the data parsed so far.
            uicHolder = null;
        }
    }

    @Override
    public void endTag(String tag) {
        // Closing uic only clears inUic; the holder and lists stay in place for getResult.
        if (XmlTagName.UIC.tagName.equals(tag)) { // </uic>
            inUic = false;
        } else if (inUic) { // INSIDE <uic>
            // Header values directly under uic are copied from the element text. These branches
            // run for any closing tag inside uic, even outside a response.
            if (this.isTag(XmlTagName.METHOD, tag)) {
                uicHolder.setMethod(getText());
            } else if (this.isTag(XmlTagName.VERSION, tag)) {
                uicHolder.setVersion(getText());
            } else if (this.isTag(XmlTagName.DISPLAY_VERSION, tag)) {
                uicHolder.setDisplayVersion(getText());
            } else if (this.isTag(XmlTagName.SUB_VERSION1, tag)) {
                uicHolder.setSubVersion1(getText());
            } else if (this.isTag(XmlTagName.SUB_VERSION2, tag)) {
                uicHolder.setSubVersion2(getText());
            } else if (this.isTag(XmlTagName.SUB_VERSION3, tag)) {
                uicHolder.setSubVersion3(getText());
            } else if (this.isTag(XmlTagName.SUB_VERSION4, tag)) {
                uicHolder.setSubVersion4(getText());
            } else if (this.isTag(XmlTagName.SUB_VERSION5, tag)) {
                uicHolder.setSubVersion5(getText());
            } else if (this.isTag(XmlTagName.SPEAKER_IP, tag)) {
                this.uicHolder.setSpeakerIp(getText());
            } else if (this.isTag(XmlTagName.USER_IDENTIFIER, tag)) {
                this.uicHolder.setUserIdentifier(getText());
            } else if (this.isTag(XmlTagName.AUTOUPDATE, tag)) {
                this.uicHolder.setAutoUpdate(getText());
            } else if (this.isTag(XmlTagName.RESPONSE, tag)) {
                // Closing either response element turns inResponse off, so any later child tags
                // before the uic end are ignored.
                inResponse = false;
            } else if (this.isTag(XmlTagName.ASYNC_RESPONSE, tag)) {
                inResponse = false;
            } else if (inResponse) { // INSIDE <response>
                // The tags in this first run of branches are stored whatever the method is.
                if (this.isTag(XmlTagName.UIC_ERROR_CODE, tag)) {
                    uicHolder.setErrorCode(getText());
                } else if (this.isTag(XmlTagName.ERROR_MESSAGE, tag)) {
                    uicHolder.setErrorMessage(getText());
                } else if (this.isTag(XmlTagName.LIST_TOTAL_COUNT, tag)) {
                    uicHolder.setListTotalCount(getText());
                } else if (this.isTag(XmlTagName.LIST_START_INDEX, tag)) {
                    uicHolder.setListStartIndex(getText());
                } else if (this.isTag(XmlTagName.LIST_COUNT, tag)) {
                    uicHolder.setListCount(getText());
                } else if (this.isTag(XmlTagName.DEVICE_UDN, tag)) {
                    uicHolder.setDeviceUdn(getText());
                } else if (this.isTag(XmlTagName.FILTER, tag)) {
                    uicHolder.setFilter(getText());
                } else if (this.isTag(XmlTagName.CATEGORY, tag)) {
                    uicHolder.setCategory(getText());
                } else if (this.isTag(XmlTagName.OBJECT_ID, tag)) {
                    uicHolder.setObjectId(getText());
                } else if (this.isTag(XmlTagName.PARENT_ID, tag)) {
                    uicHolder.setParentId(getText());
                } else if (this.isTag(XmlTagName.PARENT_ID_2, tag)) {
                    uicHolder.setParentId2(getText());
                } else if (this.isTag(XmlTagName.CONNECTION, tag)) {
                    uicHolder.setConnection(getText());
                } else if (this.isTag(XmlTagName.SPK_NAME, tag)) {
                    uicHolder.setSpeakerName(getText());
                } else if (this.isTag(XmlTagName.SERVER_URL, tag)) {
                    uicHolder.setServerUrl(getText());
                } else if (this.isTag(XmlTagName.SERVER_PORT, tag)) {
                    uicHolder.setServerPort(getText());
                } else if (this.isTag(XmlTagName.AUTH_TOKEN, tag)) {
                    uicHolder.setAuthToken(getText());
                } else if (this.isTag(XmlTagName.SESSION_ID, tag)) {
                    uicHolder.setSessionId(getText());
                } else if (this.isTag(XmlTagName.LANGUAGE, tag)) {
                    uicHolder.setLanguage(getText());
                } else if (this.isTag(XmlTagName.COUNTRY, tag)) {
                    uicHolder.setCountry(getText());
                } else if (this.isTag(XmlTagName.TIMEZONE, tag)) {
                    uicHolder.setTimezone(getText());
                } else if (this.isTag(XmlTagName.REGION, tag)) {
                    uicHolder.setRegion(getText());
                } else if (this.isTag(XmlTagName.PROFILE_NAME, tag)) {
                    uicHolder.setProfileName(getText());
                } else if (this.isTag(XmlTagName.AVATAR_URL, tag)) {
                    uicHolder.setAvatarUrl(getText());
                } else if (this.isTag(XmlTagName.EQ_PRESET, tag)) {
                    uicHolder.setEqPreset(getText());
                } else if (this.isTag(XmlTagName.SOUND_MODE, tag)) {
                    uicHolder.setSoundMode(getText());
                } else if (this.isTag(XmlTagName.SUBWOOFER_LEVEL, tag)) {
                    uicHolder.setSubwooferLevel(getText());
                } else if (this.isTag(XmlTagName.SURROUND_MODE, tag)) {
                    uicHolder.setSurroundMode(getText());
                } else if (this.isTag(XmlTagName.INPUT_NAME, tag)) {
                    uicHolder.setInputName(getText());
                } else if (this.isTag(XmlTagName.FIRMWARE_URL, tag)) {
                    uicHolder.setFirmwareUrl(getText());
                } else if (this.isTag(XmlTagName.FIRMWARE_VERSION, tag)) {
                    uicHolder.setFirmwareVersion(getText());
                } else if (this.isTag(XmlTagName.UPDATE_CHANNEL, tag)) {
                    uicHolder.setUpdateChannel(getText());
                } else if (this.isTag(XmlTagName.BUILD_NUMBER, tag)) {
                    uicHolder.setBuildNumber(getText());
                } else if (this.isTag(XmlTagName.HARDWARE_ID, tag)) {
                    uicHolder.setHardwareId(getText());
                } else if (this.isTag(XmlTagName.SERIAL_CODE, tag)) {
                    uicHolder.setSerialCode(getText());
                } else if (this.isTag(XmlTagName.DEVICE_TOKEN, tag)) {
                    uicHolder.setDeviceToken(getText());
                } else if (this.isTag(XmlTagName.PUSH_TOKEN, tag)) {
                    uicHolder.setPushToken(getText());
                } else if (this.isTag(XmlTagName.USER_ID, tag)) {
                    uicHolder.setUserId(getText());
                } else if (this.isTag(XmlTagName.EQ_BASS, tag)) {
                    uicHolder.setEqBass(getText());
                } else if (this.isTag(XmlTagName.EQ_TREBLE, tag)) {
                    uicHolder.setEqTreble(getText());
                } else if (this.isTag(XmlTagName.EQ_BALANCE, tag)) {
                    uicHolder.setEqBalance(getText());
                } else if (this.isTag(XmlTagName.EQ_DRC, tag)) {
                    uicHolder.setEqDrc(getText());
                } else if (this.isTag(XmlTagName.WOOFER_LEVEL, tag)) {
                    uicHolder.setWooferLevel(getText());
                } else if (this.isTag(XmlTagName.REAR_ACTIVATE, tag)) {
                    uicHolder.setRearActivate(getText());
                } else if (this.isTag(XmlTagName.VOLUME, tag)) {
                    // Inside an alarm item the volume text is stored on both the alarm and the
                    // holder. The alarm branch further down sets the alarm volume again with the
                    // same text.
                    if (inAlarmItem && alarmList != null) {
                        currentAlarm.setVolume(getText());
                    }
                    uicHolder.setVolume(getText());
                } else if (this.isTag(XmlTagName.SPK_COLOR, tag)) {
                    uicHolder.setSpeakerColor(getText());
                } else if (this.isTag(XmlTagName.PARTYMODE, tag)) {
                    uicHolder.setPartyMode(getText());
                } else if (this.isTag(XmlTagName.PARTY, tag)) {
                    uicHolder.setParty(getText());
                } else if (this.isTag(XmlTagName.PARTYMAIN, tag)) {
                    uicHolder.setPartyMain(getText());
                } else if (this.isTag(XmlTagName.PLAY_STATUS, tag)) {
                    uicHolder.setPlayStatus(getText());
                } else if (this.isTag(XmlTagName.MODE, tag)) {
                    uicHolder.setMode(getText());
                } else if (this.isTag(XmlTagName.FUNCTION, tag)) {
                    uicHolder.setFunction(getText());
                } else if (this.isTag(XmlTagName.DEVICE_NAME, tag)) {
                    uicHolder.setDeviceName(getText());
                } else if (this.isTag(XmlTagName.SHUFFLE, tag)) {
                    uicHolder.setShuffle(getText());
                } else if (this.isTag(XmlTagName.REPEAT, tag)) {
                    uicHolder.setRepeat(getText());
                } else if (this.isTag(XmlTagName.SUBMODE, tag)) {
                    uicHolder.setSubMode(getText());
                } else if (this.isTag(XmlTagName.AUDIO_UI, tag)) {
                    uicHolder.setAudioUi(getText());
                } else if (this.isTag(XmlTagName.LED, tag)) {
                    uicHolder.setLed(getText());
                } else if (this.isTag(XmlTagName.SLEEP_TIME, tag)) {
                    uicHolder.setSleepTime(getText());
                } else if (this.isTag(XmlTagName.SLEEP_OPTION, tag)) {
                    uicHolder.setSleepOption(getText());
                } else if (!uicHolder.getMethod().equals("MusicInfo") && !uicHolder.getMethod().equals("PlayDlnaScreen")) {
                    if (this.isTag(XmlTagName.PLAY_TIME, tag)) {
                        uicHolder.setPlayTime(getText());
                    } else if (this.isTag(XmlTagName.MUTE, tag)) {
                        uicHolder.setMute(getText());
                    } else if (this.isTag(XmlTagName.PLAY_INDEX, tag)) {
                        uicHolder.setPlayIndexFromString(getText());
                    } else if (this.isTag(XmlTagName.TIME_LENGTH, tag)) {
                        uicHolder.setTimeLength(getText());
                    } else if (this.isTag(XmlTagName.ALARM_TOTAL_INDEX_COUNT, tag)) {
                        uicHolder.setAlarmTotalIndexCount(getText());
                    } else if (this.isTag(XmlTagName.ALARM, tag)) {
                        // Closing an alarm inside an alarm list stamps it with the speaker IP the
                        // holder has at that moment and appends it, so the speakerIp element must
                        // close before the alarm list for the IP to be filled. Outside such a list
                        // the alarm text is a scalar on the holder.
                        if (inAlarmList && alarmList != null) {
                            currentAlarm.setSpeakerIp(uicHolder.getSpeakerIp());
                            alarmList.add(currentAlarm);
                            inAlarmItem = false;
                        } else {
                            uicHolder.setAlarm(getText());
                        }
                    } else if (this.isTag(XmlTagName.PLAYER_TYPE, tag)) {
                        uicHolder.setPlayerType(getText());
                    } else if (this.isTag(XmlTagName.PLAYBACK_TYPE, tag)) {
                        uicHolder.setPlaybackType(getText());
                    } else if (this.isTag(XmlTagName.ALBUM, tag)) {
                        uicHolder.setAlbum(getText());
                    } else if (this.isTag(XmlTagName.SEEK_ENABLED, tag)) {
                        uicHolder.setSeekEnabled(getText());
                    } else if (this.isTag(XmlTagName.PAUSE_ENABLED, tag)) {
                        uicHolder.setPauseEnabled(getText());
                    } else if (this.isTag(XmlTagName.SOURCE_NAME, tag)) {
                        uicHolder.setSourceName(getText());
                    } else if (this.isTag(XmlTagName.ANDROID, tag)) {
                        uicHolder.setAndroid(getText());
                    } else if (this.isTag(XmlTagName.TIMESTAMP, tag)) {
                        uicHolder.setTimestamp(getText());
                    } else if (this.isTag(XmlTagName.QUERY, tag)) {
                        uicHolder.setQuery(getText());
                    } else if (!inPreset && !inPresetList && this.isTag(XmlTagName.PRESET_INDEX, tag)) {
                        uicHolder.setPresetIndex(getText());
                    } else if (!inPreset && !inPresetList && this.isTag(XmlTagName.PRESET_NAME, tag)) {
                        uicHolder.setPresetName(getText());
                    } else if (this.isTag(XmlTagName.EQ_VALUE_1, tag)) {
                        uicHolder.setEqValue1(getText());
                    } else if (this.isTag(XmlTagName.EQ_VALUE_2, tag)) {
                        uicHolder.setEqValue2(getText());
                    } else if (this.isTag(XmlTagName.EQ_VALUE_3, tag)) {
                        uicHolder.setEqValue3(getText());
                    } else if (this.isTag(XmlTagName.EQ_VALUE_4, tag)) {
                        uicHolder.setEqValue4(getText());
                    } else if (this.isTag(XmlTagName.EQ_VALUE_5, tag)) {
                        uicHolder.setEqValue5(getText());
                    } else if (this.isTag(XmlTagName.EQ_VALUE_6, tag)) {
                        uicHolder.setEqValue6(getText());
                    } else if (this.isTag(XmlTagName.EQ_VALUE_7, tag)) {
                        uicHolder.setEqValue7(getText());
                    } else if (this.isTag(XmlTagName.BATTERY_RATE, tag)) {
                        uicHolder.setBatteryRate(getText());
                    } else if (this.isTag(XmlTagName.BATTERY_MODE, tag)) {
                        uicHolder.setBatteryMode(getText());
                    } else if (this.isTag(XmlTagName.SPEAKER_BT_MAC, tag)) {
                        uicHolder.setSpeakerBtMac(getText());
                    } else if (this.isTag(XmlTagName.DMS_LIST, tag)) { // </dmsList>

                        // Leaving the DMS list only clears the flag; dmsList stays referenced for
                        // getResult.
                        inDmsList = false;

                    } else if (inDmsList) { // INSIDE <dmsList>

                        // A closing dms appends the current item. The children map DMS id to
                        // title, DMS name to artist, device type to album-art URI and thumbnail to
                        // resource URI, so those are the DmsItemImpl fields that carry these
                        // values.
                        if (this.isTag(XmlTagName.DMS, tag)) { // dms

                            dmsList.add(currentDms);
                            this.inDms = false;

                        } else if (this.inDms) { // INSIDE DMS

                            if (this.isTag(XmlTagName.DMS_ID, tag)) { // DMS ID
                                currentDms.setTitle(getText());
                            } else if (this.isTag(XmlTagName.DMS_NAME, tag)) { // DMS Name
                                currentDms.setArtist(getText());
                            } else if (this.isTag(XmlTagName.DEVICE_TYPE, tag)) { // Type
                                currentDms.setAlbumArtUri(getText());
                            } else if (this.isTag(XmlTagName.DMS_THUMBNAIL, tag)) { // Thumbnail
                                currentDms.setResourceUri(getText());
                            }


                        }

                    } else if (this.isTag(XmlTagName.IP_TABLE_LIST, tag)) { // </ipTableList>

                        inIpTableList = false;

                    } else if (this.inIpTableList) { // INSIDE <ipTableList>

                        if (this.isTag(XmlTagName.IP_TABLE, tag)) { // </ipTable>

                            // Closing an ipTable appends it; an ipTable with no ip child is
                            // appended carrying only its description.
                            ipTableList.add(currentIpTable);

                        } else if (this.isTag(XmlTagName.IP, tag)) { // </ip>

                            currentIpTable.setName(getText());

                        }

                    } else if (this.isTag(XmlTagName.AV_SOURCE_LIST, tag)) { // </avSourceList>

                        inAvSourceList = false;

                    } else if (this.inAvSourceList) { // INSIDE <avSourceList>

                        // Example: an avSource whose dfsStatus text is dfson is dropped, while one
                        // with dfsoff or with no dfsStatus child is kept; inAvSource is cleared
                        // either way.
                        if (this.isTag(XmlTagName.AV_SOURCE, tag)) { // </avSource>
                            // only sources without an active DFS status are listed
                            if (currentAvSource.getDfsMode() == null || currentAvSource.getDfsMode().equals("dfsoff")) {
                                avSourceList.add(currentAvSource);
                            }
                            this.inAvSource = false;
                        } else if (this.inAvSource) { // INSIDE <avSource>

                            // The child texts go where mapped here: MAC address to macAddress,
                            // device IP to udn, name to name, device type to ipAddress,
                            // multichannel info to type and DFS status to dfsMode.
                            if (this.isTag(XmlTagName.AV_DEVICE_MAC_ADDR, tag)) {
                                currentAvSource.setMacAddress(getText());
                            } else if (this.isTag(XmlTagName.AV_DEVICE_IP, tag)) {
                                currentAvSource.setUdn(getText());
                            } else if (this.isTag(XmlTagName.AV_DEVICE_NAME, tag)) {
                                currentAvSource.setName(getText());
                            } else if (this.isTag(XmlTagName.AV_DEVICE_TYPE, tag)) { // Type
                                currentAvSource.setIpAddress(getText());
                            } else if (this.isTag(XmlTagName.AV_DEVICE_MULTICH_INFO, tag)) {
                                currentAvSource.setType(getText());
                            } else if (this.isTag(XmlTagName.DFS_STATUS, tag)) {
                                currentAvSource.setDfsMode(getText());
                            }


                        }

                    } else if (this.isTag(XmlTagName.SPK_GROUP_MAIN_IP, tag)) {
                        uicHolder.setGroupMainIp(getText());
                    } else if (this.isTag(XmlTagName.SPK_GROUP_MAIN_MAC_ADDR, tag)) {
                        uicHolder.setGroupMainMacAddress(getText());
                    } else if (this.isTag(XmlTagName.AV_ACM_MODE, tag)) {
                        uicHolder.setAvMode(getText());
                    } else if (this.isTag(XmlTagName.AUDIO_SOURCE_NAME, tag)) {
                        uicHolder.setAudioSourceName(getText());
                    } else if (this.isTag(XmlTagName.AUDIO_SOURCE_TYPE, tag)) {
                        uicHolder.setAudioSourceType(getText());
                    } else if (this.isTag(XmlTagName.AUDIO_SOURCE_MAC_ADDR, tag)) {
                        uicHolder.setAudioSourceMacAddress(getText());
                    } else if (this.isTag(XmlTagName.AV_CH_VOL, tag)) {
                        uicHolder.setSpeakerLabel(getText());
                    } else if (this.isTag(XmlTagName.AV_MAIN_CHANNEL_TYPE, tag)) {
                        uicHolder.setAvMainChannelType(getText());
                    } else if (this.isTag(XmlTagName.AV_MAIN_CHANNEL_VOL, tag)) {
                        uicHolder.setAvMainChannelVolume(getText());
                    } else if (this.isTag(XmlTagName.AV_CHANNEL_TYPE, tag)) {
                        uicHolder.setAvChannelType(getText());
                    } else if (this.isTag(XmlTagName.AV_CHANNEL_VOL, tag)) {
                        uicHolder.setAvChannelVolume(getText());
                    } else if (this.isTag(XmlTagName.AV_SUB_SPK_LIST, tag)) { // </avSubSpkList>

                        // The sub-speaker list reaches the holder here, at its close; if the list
                        // never closes in this response, the holder does not receive it.
                        uicHolder.setSubSpeakers(subSpeakerList);

                        inSubSpeakerList = false;

                    } else if (this.inSubSpeakerList) { // INSIDE <avSubSpkList>

                        if (this.isTag(XmlTagName.AV_SUB_SPK, tag)) { // </avSubSpk>

                            // Each closing avSubSpk appends its AvSourceInfo. The children map IP
                            // to sourceName, MAC address to sourceType and channel type to
                            // sourceUrl.
                            subSpeakerList.add(currentSubSpeaker);

                            this.inSubSpeaker = false;

                        } else if (this.inSubSpeaker) { // INSIDE <avSubSpk>

                            if (this.isTag(XmlTagName.AV_SUB_SPK_IP, tag)) {
                                currentSubSpeaker.setSourceName(getText());
                            } else if (this.isTag(XmlTagName.AV_SUB_SPK_MAC_ADDR, tag)) {
                                currentSubSpeaker.setSourceType(getText());
                            } else if (this.isTag(XmlTagName.AV_SUB_CHANNEL_TYPE, tag)) {
                                currentSubSpeaker.setSourceUrl(getText());
                            }

                        }

                    } else if (this.isTag(XmlTagName.AV_SPK_MAC_ADDR, tag)) {
                        uicHolder.setAvSpeakerMacAddress(getText());
                    } else if (this.isTag(XmlTagName.AV_SPK_MODEL_NAME, tag)) {
                        uicHolder.setAvSpeakerModelName(getText());
                    } else if (this.isTag(XmlTagName.LINK_ENABLE, tag)) {
                        uicHolder.setLinkEnabled(getText());
                    } else if (this.isTag(XmlTagName.AV_GROUP_MODE, tag)) {
                        uicHolder.setAvMode(getText());
                    } else if (this.isTag(XmlTagName.SPEAKER_NUM, tag)) {

                        // The speaker count defaults to 0. A text that Integer.parseInt rejects,
                        // such as an empty string or 2a, prints a stack trace and stores 0, while
                        // 3 is stored as 3.
                        int groupSpkNum = 0;

                        try {
                            groupSpkNum = Integer.parseInt(getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        uicHolder.setGroupSpeakerNumber(groupSpkNum);
                    } else if (this.isTag(XmlTagName.GROUP_SPK_NUM, tag)) {
                        // Same parsing and fallback as the speaker-number tag. Both tags write the
                        // same group speaker number, so whichever closes last wins.
                        int groupSpkNum = 0;

                        try {
                            groupSpkNum = Integer.parseInt(getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        uicHolder.setGroupSpeakerNumber(groupSpkNum);
                    } else if (this.isTag(XmlTagName.MULTICH_INFO, tag)) {
                        this.uicHolder.setMultiChannelInfo(getText());
                    } else if (this.isTag(XmlTagName.HTS_MAC_ADDRESS, tag)) {
                        this.uicHolder.setHtsMacAddress(getText());
                    } else if (this.isTag(XmlTagName.NETWORK_STANDBY_MODE, tag)) {
                        this.uicHolder.setNetworkStandbyMode(getText());
                    } else if (this.isTag(XmlTagName.LINKMATE_OUTPUT, tag)) {
                        this.uicHolder.setLinkmateOutput(getText());
                    } else if (this.isTag(XmlTagName.SPK_ICON, tag)) {
                        // The icon number falls back to 9. The text 4 stores 4, while a
                        // non-numeric text such as abc throws inside the try, logs an error and
                        // stores 9.
                        int spkIcon = 9;
                        try {
                            spkIcon = Integer.valueOf(getText()).intValue();
                            uicHolder.setSpeakerIcon(spkIcon);
                        } catch (Exception e) {
                            Logger.error("UICTAGHANDLER", "SetSpkIcon ERROR!!! set to Default");
                            uicHolder.setSpeakerIcon(9);
                        }

                    } else if (this.isTag(XmlTagName.BUYE, tag)) {
                        this.uicHolder.setBuyer(getText());
                    } else if (this.isTag(XmlTagName.WIFI_REGION, tag)) {
                        this.uicHolder.setWifiRegion(getText());
                    } else if (this.isTag(XmlTagName.UPGRADE_STATUS, tag)) {
                        this.uicHolder.setUpgradeStatus(getText());
                    } else if (this.isTag(XmlTagName.AP_LIST, tag)) { // </apList>

                        inApList = false;

                    } else if (inApList) { // INSIDE <apList>

                        if (this.isTag(XmlTagName.AP, tag)) {

                            // Closing an ap appends the ApItemImpl; its name and lock status were
                            // set by the children that closed before it.
                            apList.add(currentAp);

                            inApItem = false;

                        } else if (this.inApItem) {

                            if (this.isTag(XmlTagName.AP_NAME, tag)) {
                                currentAp.setName(getText());
                            } else if (this.isTag(XmlTagName.LOCK_STATUS, tag)) {
                                currentAp.setLockState(getText());
                            }
                        }

                    }

                } else if (this.isTag(XmlTagName.TITLE, tag)) { // Title
                    // This now-playing branch runs only for the MusicInfo and PlayDlnaScreen
                    // methods and stores track fields straight onto the holder. A title or artist
                    // inside a music list entry is also handled by the list block below.
                    uicHolder.setTitle(getText());

                } else if (this.isTag(XmlTagName.ARTIST, tag)) { // Artist
                    uicHolder.setArtist(getText());

                } else if (this.isTag(XmlTagName.THUMBNAIL, tag)) { // Thumbnail
                    uicHolder.setThumbnail(getText());

                } else if (this.isTag(XmlTagName.TIME_LENGTH, tag)) { // Time Length
                    uicHolder.setTimeLength(getText());

                } else if (this.isTag(XmlTagName.PLAY_INDEX, tag)) { // PLAY_INDEX
                    uicHolder.setPlayIndexFromString(getText());

                } else if (this.isTag(XmlTagName.PLAY_TIME, tag)) { // Play Time
                    uicHolder.setPlayTime(getText());

                } else if (this.isTag(XmlTagName.PLAYER_TYPE, tag)) { // Player type
                    uicHolder.setPlayerType(getText());

                } else if (this.isTag(XmlTagName.PLAYBACK_TYPE, tag)) { // Playback Type
                    uicHolder.setPlaybackType(getText());

                } else if (this.isTag(XmlTagName.ALBUM, tag)) { // Album
                    uicHolder.setAlbum(getText());

                } else if (this.isTag(XmlTagName.SEEK_ENABLED, tag)) { // Seek Enabled
                    uicHolder.setSeekEnabled(getText());

                } else if (this.isTag(XmlTagName.PAUSE_ENABLED, tag)) { // Pause Enabled
                    uicHolder.setPauseEnabled(getText());

                } else if (this.isTag(XmlTagName.SOURCE_NAME, tag)) { // Source Name
                    uicHolder.setSourceName(getText());

                } else if (this.isTag(XmlTagName.DEVICE_TYPE, tag)) { // Device Type
                    uicHolder.setDeviceType(getText());

                }
                // Description and station URL are checked for every method at every nesting level,
                // so the holder always keeps the most recent value. The music list reads them back
                // when each music item closes.
                if (this.isTag(XmlTagName.DESCRIPTION, tag)) {
                    uicHolder.setMusicDescription(getText());
                } else if (this.isTag(XmlTagName.STATION_URL, tag)) {
                    uicHolder.setMusicUrl(getText());
                }
                // A third, independent chain handles alarm index, the music and alarm lists,
                // group, CP, preset, upgrade, diagnostic, server-list, multi-hop and input-mode
                // tags for every method. It runs after the chains above, so a single closing tag
                // may be handled by more than one of them.
                if (this.isTag(XmlTagName.ALARM_INDEX, tag)) {
                    uicHolder.setAlarmIndex(getText());
                } else if (this.isTag(XmlTagName.MUSIC_LIST, tag)) { // </musicList>
                    inMusicList = false;

                } else if (inMusicList) { // INSIDE <musicList>

                    if (this.isTag(XmlTagName.MUSIC, tag)) { // </music>
                        // When a music item closes, its URL, thumbnail, description and subtitle
                        // are copied from the holder, which holds the latest values closed
                        // anywhere in the response. These calls come after the child tags, so the
                        // holder's values are the last ones set on the item. An item with no
                        // description child carries whichever description closed last, possibly an
                        // earlier item's.
                        currentMusic.setUrl(uicHolder.getMusicUrl());
                        currentMusic.setThumbnail(uicHolder.getThumbnail());
                        currentMusic.setDescription(uicHolder.getMusicDescription());
                        currentMusic.setSubtitle(uicHolder.getSubtitle());

                        musicList.add(currentMusic);

                        inMusicItem = false;

                    } else if (this.inMusicItem) {

                        // Each child tag fills the MediaItemImpl field of the same name, as the
                        // readers of the music list (the DLNA and USB browse fragments) read them.
                        if (this.isTag(XmlTagName.TYPE, tag)) {
                            currentMusic.setType(getText());
                        } else if (this.isTag(XmlTagName.PLAY_INDEX, tag)) {
                            currentMusic.setPlayIndex(getText());
                        } else if (this.isTag(XmlTagName.NAME, tag)) {
                            currentMusic.setName(getText());
                        } else if (this.isTag(XmlTagName.TITLE, tag)) {
                            currentMusic.setTitle(getText());
                        } else if (this.isTag(XmlTagName.ARTIST, tag)) {
                            currentMusic.setArtist(getText());
                        } else if (this.isTag(XmlTagName.THUMBNAIL, tag)) {
                            currentMusic.setThumbnail(getText());
                        } else if (this.isTag(XmlTagName.ALBUM, tag)) {
                            currentMusic.setAlbum(getText());
                        } else if (this.isTag(XmlTagName.OBJECT_ID, tag)) {
                            // These tags also reach the holder's own object id, parent ids and
                            // time length through the earlier chains, so after a music list the
                            // holder keeps the last item's values.
                            currentMusic.setObjectId(getText());
                        } else if (this.isTag(XmlTagName.PARENT_ID, tag)) {
                            currentMusic.setParentId(getText());
                        } else if (this.isTag(XmlTagName.PARENT_ID_2, tag)) {
                            currentMusic.setParentId2(getText());
                        } else if (this.isTag(XmlTagName.TIME_LENGTH, tag)) {
                            currentMusic.setTimeLength(getText());
                        }
                    }

                } else if (this.isTag(XmlTagName.ALARM_LIST, tag) || this.isTag(XmlTagName.ALARM_LIST_LOWER, tag)) {
                    // Either spelling of the alarm list end clears inAlarmList, which serves both
                    // the alarm list and the alarm-sound list.
                    inAlarmList = false;
                } else if (inAlarmList) { // INSIDE <alarmList>
                    // A closing alarmSound appends its pair to alarmSoundList. The sound check
                    // comes before the alarm-item check, so an ALARM_SOUND_NAME inside a sound
                    // becomes the pair's second value rather than an alarm's subtitle.
                    if (this.isTag(XmlTagName.ALARM_SOUND, tag)) {
                        alarmSoundList.add(currentAlarmSound);
                        inAlarmSound = false;
                    } else if (inAlarmSound) {
                        if (this.isTag(XmlTagName.ALARM_SOUND_INDEX, tag)) {
                            currentAlarmSound.setFirst(getText());
                        }
                        if (this.isTag(XmlTagName.ALARM_SOUND_NAME, tag)) {
                            currentAlarmSound.setSecond(getText());
                        }
                    } else if (inAlarmItem) {
                        if (this.isTag(XmlTagName.VOLUME, tag)) {
                            currentAlarm.setVolume(getText());
                        }

                        // Besides time and station fields, the alarm stores sound enable as
                        // station id, sound as station host, duration as station logo and sound
                        // name as station subtitle.
                        if (this.isTag(XmlTagName.ALARM_HOUR, tag)) {
                            currentAlarm.setHour(getText());
                        } else if (this.isTag(XmlTagName.ALARM_MIN, tag)) {
                            currentAlarm.setMinute(getText());
                        } else if (this.isTag(XmlTagName.ALARM_WEEK, tag)) {
                            currentAlarm.setWeekday(getText());
                        } else if (this.isTag(XmlTagName.ALARM_SET, tag)) {
                            currentAlarm.setMode(getText());
                        } else if (this.isTag(XmlTagName.ALARM_RADIO_TITLE, tag)) {
                            currentAlarm.setStationTitle(getText());
                        } else if (this.isTag(XmlTagName.ALARM_RADIO_DESCRIPTION, tag)) {
                            currentAlarm.setStationDescription(getText());
                        } else if (this.isTag(XmlTagName.ALARM_RADIO_THUMBNAIL, tag)) {
                            currentAlarm.setStationThumbnail(getText());
                        } else if (this.isTag(XmlTagName.ALARM_RADIO_URL, tag)) {
                            currentAlarm.setStationUrl(getText());
                        } else if (this.isTag(XmlTagName.SOUND_ENABLE, tag)) {
                            currentAlarm.setStationId(getText());
                        } else if (this.isTag(XmlTagName.SOUND, tag)) {
                            currentAlarm.setStationHost(getText());
                        } else if (this.isTag(XmlTagName.DURATION, tag)) {
                            currentAlarm.setStationLogo(getText());
                        } else if (this.isTag(XmlTagName.ALARM_SOUND_NAME, tag)) {
                            currentAlarm.setStationSubtitle(getText());
                        }

                    }
                } else if (this.isTag(XmlTagName.GROUP_NAME, tag)) {
                    uicHolder.setGroupName(getText());
                } else if (this.isTag(XmlTagName.GROUP_INDEX, tag)) {
                    uicHolder.setGroupIndex(getText());
                } else if (this.isTag(XmlTagName.GROUP_TYPE, tag)) {
                    uicHolder.setGroupType(getText());
                } else if (this.isTag(XmlTagName.STEREO, tag)) {
                    uicHolder.setStereo(getText());
                } else if (this.isTag(XmlTagName.CHANNEL, tag)) {
                    uicHolder.setChannel(getText());
                } else if (this.isTag(XmlTagName.SELECT_SPEAKER, tag)) {
                    uicHolder.setSelectSpeaker(getText());
                } else if (this.isTag(XmlTagName.DFS_STATUS, tag)) {
                    uicHolder.setDfsStatus(getText());
                } else if (this.isTag(XmlTagName.CP_LIST, tag)) { // </cpList>

                    inElement = false;

                } else if (inElement) { // INSIDE <cpList>

                    // Closing a cp appends the ThumbnailItemImpl; cpId is stored as its name and
                    // cpName as its URL.
                    if (this.isTag(XmlTagName.CP, tag)) {
                        items.add(currentItem);
                        inValue = false;
                    } else if (inValue) {

                        if (this.isTag(XmlTagName.CP_ID, tag)) {
                            currentItem.setName(getText());
                        } else if (this.isTag(XmlTagName.CP_NAME, tag)) {
                            currentItem.setUrl(getText());
                        }

                    }

                } else if (this.isTag(XmlTagName.PRESET_LIST_COUNT, tag)) { // </presetListCount>
                    // The preset count is logged at error level each time it closes, then stored
                    // on the holder.
                    Logger.error("UICTAGHANDLER", "PRESET_LIST_COUNT : " + getText());

                    uicHolder.setPresetListCount(getText());

                } else if (this.isTag(XmlTagName.PRESETLIST, tag)) { // </presetList>

                    inPresetList = false;

                } else if (this.inPresetList) { // INSIDE <presetList>

                    if (this.isTag(XmlTagName.PRESET, tag)) { // </preset>

                        // A closing preset appends the ValuePairImpl. Its key comes from the start
                        // attribute unless a presetIndex child replaced it, and its value from
                        // presetName.
                        presetList.add(currentPreset);

                        inPreset = false;

                    } else if (this.inPreset) {

                        if (this.isTag(XmlTagName.PRESET_INDEX, tag)) {
                            currentPreset.setKey(getText());
                        } else if (this.isTag(XmlTagName.PRESET_NAME, tag)) {
                            currentPreset.setValue(getText());
                        }

                    }

                } else if (this.isTag(XmlTagName.PERCENT_STATUS, tag)) {
                    uicHolder.setPercentStatus(getText());
                } else if (this.isTag(XmlTagName.CURRENT_VERSION, tag)) {
                    uicHolder.setCurrentVersion(getText());
                } else if (this.isTag(XmlTagName.DESTINATION_VERSION, tag)) {
                    uicHolder.setDestinationVersion(getText());
                } else if (this.isTag(XmlTagName.UPGRADE_EVENT, tag)) {
                    uicHolder.setUpgradeEvent(getText());
                } else if (this.isTag(XmlTagName.KPI_VALUE, tag)) {
                    uicHolder.setKpiValue(getText());
                } else if (this.isTag(XmlTagName.UART_STATUS, tag)) {
                    uicHolder.setUartStatus(getText());
                } else if (this.isTag(XmlTagName.IPERF_VALUE, tag)) {
                    uicHolder.setIperfValue(getText());
                } else if (this.isTag(XmlTagName.VOICE_TEXT, tag)) {
                    uicHolder.setVoiceText(getText());
                } else if (this.isTag(XmlTagName.IPERF_RESULT, tag)) {
                    uicHolder.setIperfResult(getText());
                } else if (this.isTag(XmlTagName.VVIP_MASTER_SPK, tag)) {
                    uicHolder.setVvipMasterSpeaker(getText());
                } else if (this.isTag(XmlTagName.GET_VVIP_MASTER_SPK, tag)) {
                    uicHolder.setGetVvipMasterSpeaker(getText());
                } else if (this.isTag(XmlTagName.BT_DUT_STATUS, tag)) {
                    uicHolder.setBtDutStatus(getText());
                } else if (this.isTag(XmlTagName.AP_SSID, tag)) {
                    uicHolder.setApSsid(getText());
                } else if (this.isTag(XmlTagName.AP_MAC, tag)) {
                    uicHolder.setApMac(getText());
                } else if (this.isTag(XmlTagName.AP_RSSI, tag)) {
                    uicHolder.setApRssi(getText());
                } else if (this.isTag(XmlTagName.AP_CHANNEL, tag)) {
                    uicHolder.setApChannel(getText());
                } else if (this.isTag(XmlTagName.WIFIDIR_SSID, tag)) {
                    uicHolder.setWifiDirectSsid(getText());
                } else if (this.isTag(XmlTagName.WIFIDIR_RSSI, tag)) {
                    uicHolder.setWifiDirectRssi(getText());
                } else if (this.isTag(XmlTagName.WIFIDIR_CHANNEL, tag)) {
                    uicHolder.setWifiDirectChannel(getText());
                } else if (this.isTag(XmlTagName.CONNECTION_TYPE, tag)) {
                    uicHolder.setConnectionType(getText());
                } else if (this.isTag(XmlTagName.SELECTED_INDEX, tag)) {
                    uicHolder.setSelectedIndex(getText());
                } else if (this.isTag(XmlTagName.BUYER_INDEX, tag)) {
                    uicHolder.setBuyerIndex(getText());
                } else if (this.isTag(XmlTagName.BUYER_NAME, tag)) {
                    uicHolder.setBuyerName(getText());
                } else if (this.isTag(XmlTagName.SWU_SERVER_LIST, tag)) { // </swuServerList>

                    inSwuServerList = false;

                } else if (this.inSwuServerList) { // INSIDE <swuServerList>

                    // A closing *_FIRST_INDEX tag ends one SWU server entry and appends it; index
                    // text becomes sourceName and name text sourceUrl.
                    if (this.isTag(XmlTagName.SWU_SERVER_FIRST_INDEX, tag)) { // </swuServer>

                        swuServerList.add(currentSwuServer);

                        inSwuServer = false;

                    } else if (this.inSwuServer) {

                        if (this.isTag(XmlTagName.SWU_SERVER_INDEX, tag)) {
                            currentSwuServer.setSourceName(getText());
                        } else if (this.isTag(XmlTagName.SWU_SERVER_NAME, tag)) {
                            currentSwuServer.setSourceUrl(getText());
                        }

                    }

                } else if (this.isTag(XmlTagName.SWU_TEST_SERVER_LIST, tag)) { // </swuTestServerList>

                    inSwuTestServerList = false;

                } else if (this.inSwuTestServerList) { // INSIDE <swuTestServerList>

                    if (this.isTag(XmlTagName.SWU_TEST_SERVER_FIRST_INDEX, tag)) { // </swuTestServer>

                        swuTestServerList.add(currentSwuTestServer);

                        inSwuTestServer = false;

                    } else if (this.inSwuTestServer) {

                        if (this.isTag(XmlTagName.SWU_TEST_SERVER_INDEX, tag)) {
                            currentSwuTestServer.setLabel(getText());
                        } else if (this.isTag(XmlTagName.SWU_TEST_SERVER_NAME, tag)) {
                            currentSwuTestServer.setIconUrl(getText());
                        }

                    }

                } else if (this.isTag(XmlTagName.RM_SERVER_LIST, tag)) { // </rmServerList>

                    inRmServerList = false;

                } else if (this.inRmServerList) { // INSIDE <rmServerList>

                    if (this.isTag(XmlTagName.RM_SERVER_FIRST_INDEX, tag)) { // </rmServer>

                        rmServerList.add(currentRmServer);

                        inRmServer = false;

                    } else if (this.inRmServer) {

                        if (this.isTag(XmlTagName.RM_SERVER_INDEX, tag)) {
                            currentRmServer.setTitle(getText());
                        } else if (this.isTag(XmlTagName.RM_SERVER_NAME, tag)) {
                            currentRmServer.setSubtitle(getText());
                        }

                    }

                } else if (this.isTag(XmlTagName.SHOP_MODE_LIST, tag)) { // </shopModeList>

                    inShopModeList = false;

                } else if (this.inShopModeList) { // INSIDE <shopModeList>

                    if (this.isTag(XmlTagName.SHOP_MODE_FIRST_INDEX, tag)) { // </shopMode>

                        shopModeList.add(currentShopMode);

                        inShopMode = false;

                    } else if (this.inShopMode) {

                        if (this.isTag(XmlTagName.SHOP_MODE_INDEX, tag)) {
                            currentShopMode.setHref(getText());
                        } else if (this.isTag(XmlTagName.SHOP_MODE_NAME, tag)) {
                            currentShopMode.setText(getText());
                        }

                    }

                } else if (this.isTag(XmlTagName.MULTI_HOP_COUNT, tag)) {
                    uicHolder.setMultiHopCount(getText());
                } else if (this.isTag(XmlTagName.START_INDEX, tag)) {
                    uicHolder.setStartIndex(getText());
                } else if (this.isTag(XmlTagName.TOTAL_COUNT, tag)) {
                    uicHolder.setTotalCount(getText());
                } else if (this.isTag(XmlTagName.COUNT, tag)) {
                    uicHolder.setCount(getText());
                } else if (this.isTag(XmlTagName.SRC_INDEX, tag)) {
                    uicHolder.setSrcIndex(getText());
                } else if (this.isTag(XmlTagName.DES_INDEX, tag)) {
                    uicHolder.setDesIndex(getText());
                } else if (this.isTag(XmlTagName.SEQ_COUNT, tag)) {
                    uicHolder.setSeqCount(getText());
                } else if (this.isTag(XmlTagName.PROTOCOL_VER, tag)) {
                    uicHolder.setProtocolVersion(getText());
                } else if (this.isTag(XmlTagName.PLATFORM_INFO, tag)) {
                    uicHolder.setPlatformInfo(getText());
                } else if (this.isTag(XmlTagName.MULTI_HOP_ONOFF, tag)) {
                    uicHolder.setMultiHopOnOff(getText());
                } else if (this.isTag(XmlTagName.MULTI_HOP_PARENT_NAME, tag)) {
                    uicHolder.setMultiHopParentName(getText());
                } else if (this.isTag(XmlTagName.MULTI_HOP_CHILD_LIST, tag)) { // </multiHopChildList>

                    // The multi-hop children are handed over here and not in getResult.
                    uicHolder.setMultiHopChildren(multiHopChildren);

                    inMultiHopChildList = false;

                } else if (this.inMultiHopChildList) { // INSIDE <multiHopChildList>

                    if (this.isTag(XmlTagName.MULTI_HOP_CHILD, tag)) { // </multiHopChild>

                        multiHopChildren.add(currentMultiHopChild);

                        inMultiHopChild = false;

                    } else if (this.inMultiHopChild) { // INSIDE <multiHopChild>

                        if (this.isTag(XmlTagName.MULTI_HOP_CHILD_NAME, tag)) {
                            currentMultiHopChild.setValue(getText());
                        }

                    }

                } else if (this.isTag(XmlTagName.EASY_SETUP_PASSWORD, tag)) {
                    uicHolder.setEasySetupPassword(getText());
                } else if (this.isTag(XmlTagName.MIRACAST, tag)) {
                    uicHolder.setMiracast(getText());
                } else if (this.isTag(XmlTagName.BLUETOOTH, tag)) {
                    uicHolder.setBluetooth(getText());
                } else if (this.isTag(XmlTagName.AUX, tag)) {
                    uicHolder.setAux(getText());
                } else if (this.isTag(XmlTagName.DIN, tag)) {
                    uicHolder.setDin(getText());
                } else if (this.isTag(XmlTagName.USB, tag)) {
                    uicHolder.setUsb(getText());
                } else if (this.isTag(XmlTagName.ARC, tag)) {
                    uicHolder.setArc(getText());
                } else if (this.isTag(XmlTagName.MS, tag)) {
                    uicHolder.setMs(getText());
                } else if (this.isTag(XmlTagName.MC, tag)) {
                    uicHolder.setMc(getText());
                } else if (this.isTag(XmlTagName.NUMOFHDMI, tag)) {
                    uicHolder.setNumOfHdmi(getText());
                } else if (this.isTag(XmlTagName.NUMOFCHANNEL, tag)) {
                    uicHolder.setNumOfChannel(getText());
                } else if (this.isTag(XmlTagName.INPUT_MODE, tag)) {
                    // Closing input mode clears inInputMode only; the per-input flags are cleared
                    // at each inputFunc close.
                    inInputMode = false;
                } else if (inInputMode) { // INSIDE the input mode element

                    // Closing an inputFunc clears the first set input flag, in the fixed order,
                    // whose av and notAv markers are both clear. Trace: an inputFunc naming
                    // bluetooth with av 1 and notAv 0 sets bluetoothInput at start. The av close
                    // stores 1 through setBluetoothAv and clears its marker, and the notAv close
                    // stores 0 through setBluetoothNotAv. Here the AV source and Wi-Fi DLNA tests
                    // fail because their input flags are false, and bluetoothInput is cleared.
                    if (this.isTag(XmlTagName.INPUT_FUNC, tag)) {
                        inInputFunc = false;
                        if (!avSeenForAvInput && !notAvForAvInput && avInput) {
                            avInput = false;
                        } else if (!avSeenForWifiDlnaInput && !notAvForWifiDlnaInput && wifiDlnaInput) {
                            wifiDlnaInput = false;
                        } else if (!avSeenForBluetoothInput && !notAvForBluetoothInput && bluetoothInput) {
                            bluetoothInput = false;
                        } else if (!avSeenForAuxInput && !notAvForAuxInput && auxInput) {
                            auxInput = false;
                        } else if (!avSeenForHdmiInput && !notAvForHdmiInput && hdmiInput) {
                            hdmiInput = false;
                        } else if (!avSeenForOpticalInput && !notAvForOpticalInput && opticalInput) {
                            opticalInput = false;
                        } else if (!avSeenForCoaxialInput && !notAvForCoaxialInput && coaxialInput) {
                            coaxialInput = false;
                        }
                    } else if (inInputFunc) {
                        // An av close stores its text for the first set input flag, in the same
                        // order as the start side, and clears that input's av marker. With no
                        // input flag set, the text is dropped.
                        if (this.isTag(XmlTagName.AV, tag)) {
                            if (avInput) {
                                avSeenForAvInput = false;
                                uicHolder.setAvSourceAv(getText());
                            } else if (wifiDlnaInput) {
                                avSeenForWifiDlnaInput = false;
                                uicHolder.setWifiDlnaAv(getText());
                            } else if (bluetoothInput) {
                                avSeenForBluetoothInput = false;
                                uicHolder.setBluetoothAv(getText());
                            } else if (auxInput) {
                                avSeenForAuxInput = false;
                                uicHolder.setAuxAv(getText());
                            } else if (hdmiInput) {
                                avSeenForHdmiInput = false;
                                uicHolder.setHdmiAv(getText());
                            } else if (opticalInput) {
                                avSeenForOpticalInput = false;
                                uicHolder.setOpticalAv(getText());
                            } else if (coaxialInput) {
                                avSeenForCoaxialInput = false;
                                uicHolder.setCoaxialAv(getText());
                            }
                        } else if (this.isTag(XmlTagName.NOT_AV, tag)) {
                            // A notAv close also requires the matching notAv marker set at start;
                            // it then stores the text and clears the marker.
                            if (avInput && notAvForAvInput) {
                                notAvForAvInput = false;
                                uicHolder.setAvSourceNotAv(getText());
                            } else if (wifiDlnaInput && notAvForWifiDlnaInput) {
                                notAvForWifiDlnaInput = false;
                                uicHolder.setWifiDlnaNotAv(getText());
                            } else if (bluetoothInput && notAvForBluetoothInput) {
                                notAvForBluetoothInput = false;
                                uicHolder.setBluetoothNotAv(getText());
                            } else if (auxInput && notAvForAuxInput) {
                                notAvForAuxInput = false;
                                uicHolder.setAuxNotAv(getText());
                            } else if (hdmiInput && notAvForHdmiInput) {
                                notAvForHdmiInput = false;
                                uicHolder.setHdmiNotAv(getText());
                            } else if (opticalInput && notAvForOpticalInput) {
                                notAvForOpticalInput = false;
                                uicHolder.setOpticalNotAv(getText());
                            } else if (coaxialInput && notAvForCoaxialInput) {
                                notAvForCoaxialInput = false;
                                uicHolder.setCoaxialNotAv(getText());
                            }
                        }
                    }
                }
            }
        }
        // The inherited text buffer is reset after every closing tag, whichever branch handled it,
        // including tags outside uic.
        textBuffer = null;
    }

    @Override
    public DataHolder getResult() {
        // The collected lists are attached to the holder on every call, so calling this before the
        // document ends attaches lists that may still be incomplete. With no holder, because no
        // uic start was seen or a later start tag outside uic discarded it, nothing is attached
        // and null is returned.
        if (uicHolder != null) {
            uicHolder.setDmsList(dmsList);
            // The AV source list is published as the holder's speakers.
            uicHolder.setSpeakers(avSourceList);
            uicHolder.setPresetList(presetList);
            uicHolder.setIpTableList(ipTableList);
            uicHolder.setApList(apList);
            uicHolder.setMusicList(musicList);
            uicHolder.setCpList(items);
            uicHolder.setAlarmList(alarmList);
            uicHolder.setAlarmSoundList(alarmSoundList);
            uicHolder.setSwuServerList(swuServerList);
            uicHolder.setSwuTestServerList(swuTestServerList);
            uicHolder.setRmServerList(rmServerList);
            uicHolder.setShopModeList(shopModeList);
        }
        return uicHolder;
    }

    /**
     * Per-parse state for DMS, AP, music and alarm entries; each current* field holds the entry
     * being filled between its start and end tags.
     */
    private List<DmsItem> dmsList;
    private DmsItemImpl currentDms;
    private boolean inDms;
    private List<Flagged> apList;
    private ApItemImpl currentAp;
    private List<Detailed> musicList;
    private MediaItemImpl currentMusic;
    private AlarmItemImpl currentAlarm;

    private PairItemImpl currentAlarmSound;
    private boolean inPresetList;
    private boolean inPreset;
    private boolean inAvSourceList;
    private boolean inAvSource;
    private SavedSpeaker currentAvSource;
    private boolean inSubSpeakerList;
    private boolean inSubSpeaker;
    private AvSourceInfo currentSubSpeaker;
    /**
     * Lists for the SWU, SWU test, RM and shop-mode sections, with their current entries and
     * flags; none of these are reset at a uic start.
     */
    private ArrayList<SwuServer> swuServerList;
    private ArrayList<SwuTestServer> swuTestServerList;
    private ArrayList<RmServer> rmServerList;
    private ArrayList<ShopMode> shopModeList;
    private SourceItemImpl currentSwuServer;
    private ListItemImpl currentSwuTestServer;
    private TitledItemImpl currentRmServer;
    private LinkItemImpl currentShopMode;
    private boolean inSwuServerList;
    private boolean inSwuServer;
    private boolean inSwuTestServerList;
    private boolean inSwuTestServer;
    private boolean inRmServerList;
    private boolean inRmServer;
    private boolean inShopModeList;
    private boolean inShopMode;
    private boolean inMultiHopChildList;
    private boolean inMultiHopChild;
    private List<Titled> multiHopChildren;
    private SingleValueImpl currentMultiHopChild;
    /**
     * Track the input-mode element and the inputFunc element currently open inside it.
     */
    private boolean inInputMode;
    private boolean inInputFunc;

    /**
     * Set when an av child opens for the chosen input and cleared when it closes. endTag clears an
     * input flag only when this marker and the matching notAv marker are both false.
     */
    private boolean avSeenForAvInput;
    private boolean avSeenForWifiDlnaInput;
    private boolean avSeenForBluetoothInput;
    private boolean avSeenForAuxInput;
    private boolean avSeenForHdmiInput;
    private boolean avSeenForOpticalInput;
    private boolean avSeenForCoaxialInput;

    /**
     * Which input the current inputFunc describes, chosen from its first attribute. If several are
     * set, every branch that reads them uses the first in this order.
     */
    private boolean avInput;
    private boolean wifiDlnaInput;
    private boolean bluetoothInput;
    private boolean auxInput;
    private boolean hdmiInput;
    private boolean opticalInput;
    private boolean coaxialInput;

    /**
     * Set when a notAv child opens for the chosen input; endTag stores a notAv text only while the
     * matching flag is set, then clears it.
     */
    private boolean notAvForAvInput;
    private boolean notAvForWifiDlnaInput;
    private boolean notAvForBluetoothInput;
    private boolean notAvForAuxInput;
    private boolean notAvForHdmiInput;
    private boolean notAvForOpticalInput;
    private boolean notAvForCoaxialInput;

    /**
     * The holder being built: created at each uic start, set to null by a start tag outside uic,
     * and returned by getResult.
     */
    private UicDataImpl uicHolder;

}
