package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.AbstractDataNode;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Flagged;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Labeled5;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair2;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair3;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair4;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair5;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Pair6;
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
     * volumeLimit, which start at "0". No getter substitutes a default, so anything the parser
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
    private List<Labeled5> value52;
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
    private List<Pair2> value54;
    private String value193;
    private String value194;
    private String value195;
    private String value196;
    private String value197;
    private String value198;
    private String value199;
    private String value200;
    private String value201;
    private String value202;
    private String value203;
    private List<Pair5> value204;
    private List<Pair6> value205;
    private List<Pair3> value206;
    private String value207;
    private List<Pair4> value208;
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
    /**
     * Assigning null explicitly has the same effect as the Java default. Like value3 to value6,
     * these public fields can be assigned from outside, bypassing setValue149 to setValue172.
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
     * This field backs getValue108 and setValue108 even though its name differs. Because it starts
     * at "0", getValue108 returns "0" rather than null until the setter runs. The setter stores
     * any value, null included.
     */
    private String value108b = "0";
    /**
     * This field starts at "0" and is only replaced by setVolumeLimitFromString, which always
     * stores the decimal text of an int. So "0" can mean either that the setter never ran or that
     * the parsed limit was zero.
     */
    private String volumeLimit = "0";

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
    public String getValue58() {
        return value58;
    }

    @Override
    public void setValue58(String value) {
        this.value58 = value;
    }

    @Override
    public String getValue55() {
        return value55;
    }

    @Override
    public void setValue55(String value) {
        this.value55 = value;
    }

    @Override
    public String getValue56() {
        return value56;
    }

    @Override
    public void setValue56(String value) {
        this.value56 = value;
    }

    @Override
    public String getValue57() {
        return value57;
    }

    @Override
    public void setValue57(String value) {
        this.value57 = value;
    }

    @Override
    public String getValue59() {
        return value59;
    }

    @Override
    public void setValue59(String value) {
        this.value59 = value;
    }

    @Override
    public String getValue60() {
        return value60;
    }

    @Override
    public void setValue60(String value) {
        this.value60 = value;
    }

    @Override
    public String getValue61() {
        return value61;
    }

    @Override
    public void setValue61(String value) {
        this.value61 = value;
    }

    /**
     * This returns the same list object that setValue86 stored, so callers that modify it change
     * this page's data.
     */
    public List<AvSourceInfo> getValue86() {
        return value86;
    }

    @Override
    public void setValue86(List<AvSourceInfo> value) {
        this.value86 = value;
    }

    @Override
    public String getValue87() {
        return value87;
    }

    @Override
    public void setValue87(String value) {
        this.value87 = value;
    }

    @Override
    public String getValue88() {
        return value88;
    }

    @Override
    public void setValue88(String value) {
        this.value88 = value;
    }

    @Override
    public String getValue89() {
        return value89;
    }

    @Override
    public void setValue89(String value) {
        this.value89 = value;
    }

    @Override
    public String getValue70() {
        return value70;
    }

    @Override
    public void setValue70(String value) {
        this.value70 = value;
    }

    @Override
    public String getValue69() {
        return value69;
    }

    @Override
    public void setValue69(String value) {
        this.value69 = value;
    }

    @Override
    public String getValue147() {
        return value147;
    }

    @Override
    public void setValue147(String value) {
        this.value147 = value;
    }

    @Override
    public String getValue148() {
        return value148;
    }

    @Override
    public void setValue148(String value) {
        this.value148 = value;
    }

    @Override
    public void setValue149(String value) {
        this.value149 = value;
    }

    @Override
    public String getValue149() {
        return value149;
    }

    @Override
    public void setValue150(String value) {
        this.value150 = value;
    }

    @Override
    public String getValue150() {
        return value150;
    }

    @Override
    public void setValue151(String value) {
        this.value151 = value;
    }

    @Override
    public String getValue151() {
        return value151;
    }

    @Override
    public void setValue152(String value) {
        this.value152 = value;
    }

    @Override
    public String getValue152() {
        return value152;
    }

    @Override
    public void setValue153(String value) {
        this.value153 = value;
    }

    @Override
    public String getValue153() {
        return value153;
    }

    @Override
    public void setValue154(String value) {
        this.value154 = value;
    }

    @Override
    public String getValue154() {
        return value154;
    }

    @Override
    public void setValue155(String value) {
        this.value155 = value;
    }

    @Override
    public String getValue155() {
        return value155;
    }

    @Override
    public void setValue156(String value) {
        this.value156 = value;
    }

    @Override
    public String getValue156() {
        return value156;
    }

    @Override
    public void setValue157(String value) {
        this.value157 = value;
    }

    @Override
    public String getValue157() {
        return value157;
    }

    @Override
    public void setValue158(String value) {
        this.value158 = value;
    }

    @Override
    public String getValue158() {
        return value158;
    }

    @Override
    public void setValue159(String value) {
        this.value159 = value;
    }

    @Override
    public String getValue159() {
        return value159;
    }

    @Override
    public void setValue160(String value) {
        this.value160 = value;
    }

    @Override
    public String getValue160() {
        return value160;
    }

    @Override
    public void setValue161(String value) {
        this.value161 = value;
    }

    @Override
    public String getValue161() {
        return value161;
    }

    @Override
    public void setValue162(String value) {
        this.value162 = value;
    }

    @Override
    public String getValue162() {
        return value162;
    }

    @Override
    public void setValue163(String value) {
        this.value163 = value;
    }

    @Override
    public String getValue163() {
        return value163;
    }

    @Override
    public void setValue164(String value) {
        this.value164 = value;
    }

    @Override
    public String getValue164() {
        return value164;
    }

    @Override
    public void setValue165(String value) {
        this.value165 = value;
    }

    @Override
    public String getValue165() {
        return value165;
    }

    @Override
    public void setValue166(String value) {
        this.value166 = value;
    }

    @Override
    public String getValue166() {
        return value166;
    }

    @Override
    public void setValue167(String value) {
        this.value167 = value;
    }

    @Override
    public String getValue167() {
        return value167;
    }

    @Override
    public void setValue168(String value) {
        this.value168 = value;
    }

    @Override
    public String getValue168() {
        return value168;
    }

    @Override
    public void setValue169(String value) {
        this.value169 = value;
    }

    @Override
    public String getValue169() {
        return value169;
    }

    @Override
    public void setValue170(String value) {
        this.value170 = value;
    }

    @Override
    public String getValue170() {
        return value170;
    }

    @Override
    public void setValue171(String value) {
        this.value171 = value;
    }

    @Override
    public String getValue171() {
        return value171;
    }

    @Override
    public void setValue172(String value) {
        this.value172 = value;
    }

    @Override
    public String getValue172() {
        return value172;
    }

    @Override
    public String getValue173() {
        return value173;
    }

    @Override
    public void setValue173(String value) {
        this.value173 = value;
    }

    @Override
    public String getValue174() {
        return value174;
    }

    @Override
    public void setValue174(String value) {
        this.value174 = value;
    }

    @Override
    public String getValue1() {
        return value1;
    }

    @Override
    public void setValue1(String value) {
        this.value1 = value;
    }

    @Override
    public String getValue2() {
        return value2;
    }

    @Override
    public void setValue2(String value) {
        this.value2 = value;
    }

    @Override
    public int getValue90() {
        return value90;
    }

    /**
     * The count is stored as given, with no range check, so a negative number passes through
     * unchanged.
     */
    @Override
    public void setValue90(int count) {
        value90 = count;
    }

    /**
     * value74 must have been set before this is called, because equals is invoked on it. The
     * comparison is exact and case-sensitive: only "disable" gives false, while "Disable", "" or
     * any other text gives true.
     */
    @Override
    public boolean isEnabled2() {
        return !value74.equals("disable");
    }

    /**
     * value75 must have been set before this is called, because equals is invoked on it. Only the
     * exact, case-sensitive text "disable" makes this false; any other non-null value counts as
     * visible.
     */
    @Override
    public boolean isVisible() {
        return !value75.equals("disable");
    }

    public void setValue74(String value) {
        this.value74 = value;
    }

    public void setValue75(String value) {
        this.value75 = value;
    }

    @Override
    public String getValue75() {
        return value75;
    }

    @Override
    public String getValue74() {
        return value74;
    }

    @Override
    public List<UicEntry> getValue66() {
        return value66;
    }

    public void setValue66(List<UicEntry> value) {
        // The entry list is stored by reference, not copied. getValue66 returns that same object,
        // and null is accepted.
        this.value66 = value;
    }

    public void setValue67(String value) {
        this.value67 = value;
    }

    /**
     * Unlike most getters here, this one returns processValue(value67) rather than the raw field.
     * The same applies to the getters for value36 to value39, value41 to value47, value62,
     * value68, value71, value72 and value76 to value85. For these fields, do not assume the getter
     * gives back exactly the string the setter stored. The raw field has no other accessor.
     */
    @Override
    public String getValue67() {
        return processValue(value67);
    }

    public void setValue68(String value) {
        this.value68 = value;
    }

    @Override
    public String getValue68() {
        return processValue(value68);
    }

    public void setValue62(String value) {
        this.value62 = value;
    }

    @Override
    public String getValue62() {
        return processValue(value62);
    }

    public void setValue85(String value) {
        this.value85 = value;
    }

    @Override
    public String getValue85() {
        return processValue(value85);
    }

    public void setValue71(String value) {
        this.value71 = value;
    }

    @Override
    public String getValue71() {
        return processValue(value71);
    }

    public void setValue72(String value) {
        this.value72 = value;
    }

    @Override
    public String getValue72() {
        return processValue(value72);
    }

    public void setValue76(String value) {
        this.value76 = value;
    }

    @Override
    public String getValue76() {
        return processValue(value76);
    }

    public void setValue77(String value) {
        this.value77 = value;
    }

    @Override
    public String getValue77() {
        return processValue(value77);
    }

    public void setValue78(String value) {
        this.value78 = value;
    }

    @Override
    public String getValue78() {
        return processValue(value78);
    }

    public void setValue79(String value) {
        this.value79 = value;
    }

    @Override
    public String getValue79() {
        return processValue(value79);
    }

    public void setValue80(String value) {
        this.value80 = value;
    }

    @Override
    public String getValue80() {
        return processValue(value80);
    }

    public void setValue81(String value) {
        this.value81 = value;
    }

    @Override
    public String getValue81() {
        return processValue(value81);
    }

    public void setValue82(String value) {
        this.value82 = value;
    }

    @Override
    public String getValue82() {
        return processValue(value82);
    }

    public void setValue83(String value) {
        this.value83 = value;
    }

    @Override
    public String getValue83() {
        return processValue(value83);
    }

    public void setValue84(String value) {
        this.value84 = value;
    }

    @Override
    public String getValue84() {
        return processValue(value84);
    }

    /**
     * As with the other list setters in this class, the caller's list is kept by reference and
     * null is stored as given.
     */
    public void setValue52(List<Labeled5> value) {
        this.value52 = value;
    }

    @Override
    public List<Labeled5> getValue52() {
        return value52;
    }

    public void setValue53(List<Detailed> value) {
        this.value53 = value;
    }

    @Override
    public List<Detailed> getValue53() {
        return value53;
    }

    public void setValue91(List<Flagged> value) {
        this.value91 = value;
    }

    @Override
    public List<Flagged> getValue91() {
        return value91;
    }

    public void setValue111(List<Pair> value) {
        this.value111 = value;
    }

    @Override
    public List<Pair> getValue111() {
        return value111;
    }

    @Override
    public String getValue36() {
        return processValue(value36);
    }

    public void setValue36(String value) {
        this.value36 = value;
    }

    @Override
    public String getValue37() {
        return processValue(value37);
    }

    public void setValue37(String value) {
        this.value37 = value;
    }

    @Override
    public String getValue38() {
        return processValue(value38);
    }

    public void setValue38(String value) {
        this.value38 = value;
    }

    @Override
    public String getValue39() {
        return processValue(value39);
    }

    public void setValue39(String value) {
        this.value39 = value;
    }

    @Override
    public String getValue41() {
        return processValue(value41);
    }

    public void setValue41(String value) {
        this.value41 = value;
    }

    @Override
    public String getValue42() {
        return processValue(value42);
    }

    @Override
    public void setValue42(String value) {
        this.value42 = value;
    }

    @Override
    public String getValue43() {
        return processValue(value43);
    }

    public void setValue43(String value) {
        this.value43 = value;
    }

    @Override
    public String getValue44() {
        return processValue(value44);
    }

    @Override
    public void setValue44(String value) {
        this.value44 = value;
    }

    @Override
    public String getValue45() {
        return processValue(value45);
    }

    public void setValue45(String value) {
        this.value45 = value;
    }

    @Override
    public String getValue46() {
        return processValue(value46);
    }

    public void setValue46(String value) {
        this.value46 = value;
    }

    public void setValue47(String value) {
        this.value47 = value;
    }

    @Override
    public String getValue47() {
        return processValue(value47);
    }

    public void setValue103(String value) {
        // value103 to value107 and value109 are returned unchanged. processValue is not applied to
        // them, unlike the value36 to value47 group.
        this.value103 = value;
    }

    @Override
    public String getValue103() {
        return value103;
    }

    public void setValue104(String value) {
        this.value104 = value;
    }

    @Override
    public String getValue104() {
        return value104;
    }

    public void setValue105(String value) {
        this.value105 = value;
    }

    @Override
    public String getValue105() {
        return value105;
    }

    public void setValue106(String value) {
        this.value106 = value;
    }

    @Override
    public String getValue106() {
        return value106;
    }

    public void setValue107(String value) {
        this.value107 = value;
    }

    @Override
    public String getValue107() {
        return value107;
    }

    public void setValue108(String value) {
        // This writes value108b; no field is named value108. setValue108(null) replaces the
        // initial "0" with null, which getValue108 then returns.
        this.value108b = value;
    }

    @Override
    public String getValue108() {
        return value108b;
    }

    public void setValue109(String value) {
        this.value109 = value;
    }

    @Override
    public String getValue109() {
        return value109;
    }

    @Override
    public String getVolumeLimit() {
        // The result is never null. It is either the initial "0" or the text that
        // setVolumeLimitFromString produced from an int.
        return volumeLimit;
    }

    // Keeps the parsed integer, with -1 as the fallback
    public void setVolumeLimitFromString(String limit) {
        // String.valueOf(int) always yields plain decimal text, so the stored value can be parsed
        // back as an int. For example, "75" is stored as "75". Input that makes parseIntOrDefault
        // fall back is stored as "-1", which distinguishes it from the untouched "0".
        volumeLimit = String.valueOf(CommonUtils.parseIntOrDefault(limit, -1));
    }

    @Override
    public String getValue100() {
        return value100;
    }

    public void setValue100(String value) {
        this.value100 = value;
    }

    @Override
    public String getValue73() {
        return value73;
    }

    public void setValue73(String value) {
        this.value73 = value;
    }

    @Override
    public String getValue137() {
        return value137;
    }

    public void setValue137(String value) {
        this.value137 = value;
    }

    @Override
    public String getValue138() {
        return value138;
    }

    public void setValue138(String value) {
        this.value138 = value;
    }

    @Override
    public String getValue139() {
        return value139;
    }

    public void setValue139(String value) {
        this.value139 = value;
    }

    @Override
    public String getValue144() {
        return value144;
    }

    public void setValue144(String value) {
        this.value144 = value;
    }

    @Override
    public String getValue145() {
        return value145;
    }

    public void setValue145(String value) {
        this.value145 = value;
    }

    @Override
    public String getValue143() {
        return value143;
    }

    public void setValue143(String value) {
        this.value143 = value;
    }

    @Override
    public String getValue146() {
        return value146;
    }

    public void setValue146(String value) {
        this.value146 = value;
    }

    @Override
    public String getValue175() {
        return value175;
    }

    public void setValue175(String value) {
        this.value175 = value;
    }

    @Override
    public String getValue176() {
        return value176;
    }

    public void setValue176(String value) {
        this.value176 = value;
    }

    @Override
    public String getValue3() {
        return value3;
    }

    public void setValue3(String value) {
        value3 = value;
    }

    @Override
    public String getValue4() {
        return value4;
    }

    public void setValue4(String value) {
        value4 = value;
    }

    @Override
    public String getValue181() {
        return value181;
    }

    public void setValue181(String value) {
        this.value181 = value;
    }

    @Override
    public String getValue140() {
        return value140;
    }

    public void setValue140(String value) {
        this.value140 = value;
    }

    @Override
    public String getValue141() {
        return value141;
    }

    public void setValue141(String value) {
        this.value141 = value;
    }

    @Override
    public String getValue142() {
        return value142;
    }

    public void setValue142(String value) {
        this.value142 = value;
    }

    @Override
    public String getValue6() {
        return value6;
    }

    public void setValue6(String value) {
        value6 = value;
    }

    @Override
    public String getValue5() {
        return value5;
    }

    public void setValue5(String value) {
        value5 = value;
    }

    @Override
    public SourceType getType() {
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
    public void setValue7(String value) {
        value7 = value;
    }

    @Override
    public String getValue7() {
        return value7;
    }

    @Override
    public void setValue8(String value) {
        value8 = value;
    }

    @Override
    public String getValue8() {
        return value8;
    }

    @Override
    public void setValue112(String value) {
        this.value112 = value;
    }

    @Override
    public String getValue112() {
        return value112;
    }

    @Override
    public void setValue113(String value) {
        this.value113 = value;
    }

    @Override
    public String getValue113() {
        return value113;
    }

    @Override
    public void setValue114(String value) {
        this.value114 = value;
    }

    @Override
    public String getValue114() {
        return value114;
    }

    @Override
    public String getValue115() {
        return value115;
    }

    @Override
    public void setValue115(String value) {
        this.value115 = value;
    }

    @Override
    public void setValue116(String value) {
        this.value116 = value;
    }

    @Override
    public String getValue116() {
        return value116;
    }

    @Override
    public void setValue117(String value) {
        this.value117 = value;
    }

    @Override
    public String getValue117() {
        return value117;
    }

    @Override
    public void setValue118(String value) {
        this.value118 = value;
    }

    @Override
    public String getValue118() {
        return value118;
    }

    @Override
    public void setValue119(String value) {
        this.value119 = value;
    }

    @Override
    public String getValue119() {
        return value119;
    }

    @Override
    public void setValue120(String value) {
        this.value120 = value;
    }

    @Override
    public String getValue120() {
        return value120;
    }

    @Override
    public void setValue121(String value) {
        this.value121 = value;
    }

    @Override
    public String getValue121() {
        return value121;
    }

    @Override
    public void setValue122(String value) {
        this.value122 = value;
    }

    @Override
    public String getValue122() {
        return value122;
    }

    @Override
    public void setValue123(String value) {
        this.value123 = value;
    }

    @Override
    public String getValue123() {
        return value123;
    }

    @Override
    public void setValue124(String value) {
        this.value124 = value;
    }

    @Override
    public String getValue124() {
        return value124;
    }

    @Override
    public void setValue125(String value) {
        this.value125 = value;
    }

    @Override
    public String getValue125() {
        return value125;
    }

    @Override
    public void setValue126(String value) {
        this.value126 = value;
    }

    @Override
    public String getValue126() {
        return value126;
    }

    @Override
    public void setValue127(String value) {
        this.value127 = value;
    }

    @Override
    public String getValue127() {
        return value127;
    }

    @Override
    public void setValue35(List<TitledValue> value) {
        // The list is kept by reference, so edits the caller makes afterwards are visible through
        // getValue35.
        this.value35 = value;
    }

    @Override
    public List<TitledValue> getValue35() {
        return value35;
    }

    @Override
    public void setValue128(String value) {
        this.value128 = value;
    }

    @Override
    public String getValue128() {
        return value128;
    }

    @Override
    public void setValue129(String value) {
        this.value129 = value;
    }

    @Override
    public String getValue129() {
        return value129;
    }

    @Override
    public void setValue130(String value) {
        this.value130 = value;
    }

    @Override
    public String getValue130() {
        return value130;
    }

    @Override
    public void setValue131(String value) {
        this.value131 = value;
    }

    @Override
    public String getValue131() {
        return value131;
    }

    @Override
    public void setValue132(String value) {
        this.value132 = value;
    }

    @Override
    public String getValue132() {
        return value132;
    }

    @Override
    public void setValue133(String value) {
        this.value133 = value;
    }

    @Override
    public String getValue133() {
        return value133;
    }

    @Override
    public void setValue134(String value) {
        this.value134 = value;
    }

    @Override
    public String getValue134() {
        return value134;
    }

    @Override
    public void setValue135(String value) {
        this.value135 = value;
    }

    @Override
    public String getValue135() {
        return value135;
    }

    @Override
    public void setValue136(String value) {
        this.value136 = value;
    }

    @Override
    public String getValue136() {
        return value136;
    }

    @Override
    public void setValue110(List<Titled> value) {
        // The list is kept by reference and not copied; null is stored as given.
        this.value110 = value;
    }

    @Override
    public List<Titled> getValue110() {
        return value110;
    }

    @Override
    public void setValue177(String value) {
        this.value177 = value;
    }

    @Override
    public String getValue177() {
        return value177;
    }

    @Override
    public void setValue199(String value) {
        this.value199 = value;
    }

    @Override
    public void setValue200(String value) {
        this.value200 = value;
    }

    @Override
    public String getValue199() {
        return value199;
    }

    @Override
    public String getValue200() {
        return value200;
    }

    @Override
    public void setValue201(String value) {
        this.value201 = value;
    }

    @Override
    public String getValue201() {
        return value201;
    }

    @Override
    public void setValue202(String value) {
        this.value202 = value;
    }

    @Override
    public String getValue202() {
        return value202;
    }

    @Override
    public void setValue203(String value) {
        this.value203 = value;
    }

    @Override
    public String getValue203() {
        return value203;
    }

    @Override
    public void setValue178(String value) {
        this.value178 = value;
    }

    @Override
    public String getValue178() {
        return value178;
    }

    @Override
    public void setValue179(String value) {
        this.value179 = value;
    }

    @Override
    public String getValue179() {
        return value179;
    }

    @Override
    public void setValue180(String value) {
        this.value180 = value;
    }

    @Override
    public String getValue180() {
        return value180;
    }

    @Override
    public void setValue193(String value) {
        this.value193 = value;
    }

    @Override
    public String getValue193() {
        return value193;
    }

    @Override
    public void setValue194(String value) {
        this.value194 = value;
    }

    @Override
    public void setValue195(String value) {
        this.value195 = value;
    }

    @Override
    public void setValue196(String value) {
        this.value196 = value;
    }

    @Override
    public void setValue197(String value) {
        this.value197 = value;
    }

    @Override
    public void setValue198(String value) {
        this.value198 = value;
    }

    @Override
    public String getValue194() {
        return value194;
    }

    @Override
    public String getValue195() {
        return value195;
    }

    @Override
    public String getValue196() {
        return value196;
    }

    @Override
    public String getValue197() {
        return value197;
    }

    @Override
    public String getValue198() {
        return value198;
    }

    @Override
    public void setValue207(String value) {
        this.value207 = value;
    }

    @Override
    public String getValue207() {
        return value207;
    }

    @Override
    public void setValue204(List<Pair5> value) {
        // value204, value205, value206 and value208 are stored by reference. Their getters return
        // the same list objects, so changes made through a getter alter this page's data.
        this.value204 = value;
    }

    @Override
    public void setValue205(List<Pair6> value) {
        this.value205 = value;
    }

    @Override
    public void setValue206(List<Pair3> value) {
        this.value206 = value;
    }

    @Override
    public List<Pair5> getValue204() {
        return value204;
    }

    @Override
    public List<Pair6> getValue205() {
        return value205;
    }

    @Override
    public List<Pair3> getValue206() {
        return value206;
    }

    @Override
    public void setValue208(List<Pair4> value) {
        this.value208 = value;
    }

    @Override
    public List<Pair4> getValue208() {
        return value208;
    }

    @Override
    public void setValue209(String value) {
        this.value209 = value;
    }

    @Override
    public String getValue209() {
        return value209;
    }

    @Override
    public void setValue210(String value) {
        this.value210 = value;
    }

    @Override
    public String getValue210() {
        return value210;
    }

    @Override
    public void setValue211(String value) {
        this.value211 = value;
    }

    @Override
    public String getValue211() {
        return value211;
    }

    @Override
    public void setValue218(String value) {
        this.value218 = value;
    }

    @Override
    public String getValue218() {
        return value218;
    }

    @Override
    public void setValue212(String value) {
        this.value212 = value;
    }

    @Override
    public String getValue212() {
        return value212;
    }

    @Override
    public void setValue213(String value) {
        this.value213 = value;
    }

    @Override
    public String getValue213() {
        return value213;
    }

    @Override
    public void setValue214(String value) {
        this.value214 = value;
    }

    @Override
    public String getValue214() {
        return value214;
    }

    @Override
    public void setValue215(String value) {
        this.value215 = value;
    }

    @Override
    public String getValue215() {
        return value215;
    }

    @Override
    public void setValue216(String value) {
        this.value216 = value;
    }

    @Override
    public String getValue216() {
        return value216;
    }

    @Override
    public void setValue217(String value) {
        this.value217 = value;
    }

    @Override
    public String getValue217() {
        return value217;
    }

    @Override
    public String getValue182() {
        return value182;
    }

    @Override
    public void setValue182(String value) {
        this.value182 = value;
    }

    @Override
    public String getValue183() {
        return value183;
    }

    @Override
    public void setValue183(String value) {
        this.value183 = value;
    }

    @Override
    public List<Pair2> getValue54() {
        return value54;
    }

    @Override
    public void setValue54(List<Pair2> value) {
        // The list is kept by reference; getValue54 returns this same object, or null if none was
        // set.
        this.value54 = value;
    }

    @Override
    public String getValue186() {
        return value186;
    }

    @Override
    public void setValue186(String value) {
        this.value186 = value;
    }

    @Override
    public String getValue189() {
        return value189;
    }

    @Override
    public void setValue189(String value) {
        this.value189 = value;
    }

    @Override
    public String getValue190() {
        return value190;
    }

    @Override
    public void setValue190(String value) {
        this.value190 = value;
    }

    @Override
    public String getValue192() {
        return value192;
    }

    @Override
    public void setValue192(String value) {
        this.value192 = value;
    }
}
