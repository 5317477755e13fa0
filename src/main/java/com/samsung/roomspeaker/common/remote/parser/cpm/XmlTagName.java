/*
 * Maps each XML element name a response parser looks for to the exact string it compares against,
 * so parser code uses constants instead of literal tag names. Each constant stores one tagName and
 * up to five alias strings, depending on which constructor it calls; omitted aliases stay null.
 * XmlResponseParser.isTag and startIfMatch compare only tagName, and case-sensitively. As a
 * result, constants that share a string, such as CPNAME and CP_NAME, match the same element and
 * are interchangeable there.
 */
package com.samsung.roomspeaker.common.remote.parser.cpm;

/**
 * values() returns the constants in declaration order, so every ordinal after an inserted constant
 * shifts by one.
 */
public enum XmlTagName {
	
	METHOD("method"),
	VERSION("version"),
	SPEAKER_IP("speakerip"),
	
	/**
	 * RESPONSE keeps "result" only as alias1, so isTag(RESPONSE, "result") is false. Matching is
	 * case-sensitive, so "errCode" and "errcode" are separate elements and each needs its own
	 * constant.
	 */
	RESPONSE("response", "result"), ASYNC_RESPONSE("async_response"), UIC_ERROR_CODE(
			"errCode"), CPM_ERROR_CODE("errcode"), ERROR_MESSAGE("errmessage"),

	// Data tags
	TITLE("title"), 
	TIMESTAMP("timestamp"), 
	STATION("station"),THUMBNAIL("thumbnail"), 
	
	TIME_LENGTH("timelength"),
	
	PLAY_STATUS("playstatus"), LIST_TOTAL_COUNT("listtotalcount"), LIST_START_INDEX(
			"liststartindex"), 
	
	ARTIST("artist"), 
	
	ALBUM("album"), DESCRIPTION(
			"description"), 
			
	CPM("CPM"), USER_IDENTIFIER("user_identifier"), AUTOUPDATE("autoupdate"), 
	
	ROOT("root"),ROOT_INDEX("root_index"),ROOT_LOCALIZED("root_localized"), SEARCH_QUERY("searchquery"), 
	
	/**
	 * Two extra strings select the three-argument constructor: alias1 becomes "isroot", alias2
	 * becomes "category_id", and alias3 to alias5 stay null.
	 */
	CATEGORY("category", "isroot", "category_id"),	
	CATEGORY_LOCALIZED("category_localized"),SEARCHABLE("searchable"),
	/**
	 * MENU_ITEM passes five extra strings and so uses the six-argument constructor, filling every
	 * alias slot. A constant with exactly three aliases has no matching constructor and would not
	 * compile.
	 */
	TOTAl_LIST_COUNT("totallistcount"), START_INDEX("startindex"),LIST_COUNT(
			"listcount"), MENU_LIST("menulist"), MENU_ITEM("menuitem", "type",
			"cat", "currentplaying", "shared", "available"),
	/**
	 * CPNAME here and CP_NAME further down both hold "cpname", so a parser testing either one
	 * reacts to the same element.
	 */
	CONTENT_ID("contentid"),CPNAME("cpname"), SIGN_IN_STATUS("signinstatus"), TRIAL_USER("istrial_user"), LOGIN_STATUS("loginstatus"),
	PRESETLIST("presetlist"),
	PRESET("preset","id"),  SUBMENU("submenu","selected_id"), SUBMENU_ITEM("submenuitem", "id","text"),SUBMENU_ITEM_LOCALIZED("submenuitem_localized"),
	
	KIND("kind"), USERNAME("username"), TRACK_LENGTH("tracklength"), REGISTRATION_CODE(
			"registrationcode"), ALLOW_FEEDBACK("allowfeedback"), PLAYBACK_TIMEOUT(
			"playbacktimeout"), MEDIA_ID("mediaid"), ADULT_YN("adult_yn"), REPEAT_MODE(
			"repeatmode"), SHUFFLE_MODE("shufflemode"), UNREGISTER(
					"unregister"), SONG_RATING("songrating"),

	// CPM
	TRACK_EXPLAIN("trackexplain"), DEVICE_ID_CPM("device_id"), PREVIOUS_ALLOWED(
			"previousallowed"), 

	REGISTRATION_URL("registrationurl"), REGISTRATION_STATUS(
			"registrationstatus"), SORT_TYPE("sorttype"), SORT_ORDER("sortorder"), STREAM_TYPE(
			"streamtype"), HAS_NEXT("hasnext"), ICON_STATE("icon_state"), IS_EXPLICIT(
			"isexplicit"), TRACK_NUMBER("tracknumber"), LIKES_COUNT(
			"likescount"), PLAYS_COUNT("playscount"), CREATION_DATE(
			"creationdate"), MIX_NAME("mixname"), TAGS("tags"), BUY_LINK(
			"buylink"), CLOUD_URL("cloudurl"), MIX_LIKE_STATUS("mixlikestatus"),
			LIKE_STATUS("likestatus"),
	SUBSCRIPTION_INFO("subscription_info"),  IS_IN_COLLECTION(
			"isincollection"), VIEW_ID("viewid"), USER_CREATED("user_created"),REL_DATE(
					"reldate"), CREATOR("creator"), GENRE("genre"),
	MEDIA_COUNT("media_count"), EXC_MESSAGE("excmessage"),  RESP_TYPE(
			"resp_type"), REQUEST("request"),
	
	SONGS("songs"), SONG("song"), ALBUMS("albums"), ARTISTS("artists"),
	STATIONS("stations"),DETAILS("details"), BROWSE_AVAILABLE(
			"browsing_available"), PLAYBACK_AVAILABLE("playback_available"),
	
	CAPTCHA("captcha"),
	GETCAPTCHA("GetCaptcha"),
	URL("url"),
	
	CLIENT("client"),
	
	USERAGENT("useragent"),
	
	UUID("uuid"),
	
	PUBLIC_KEY("public_key"),
	
	ACCOUNT_ID("account_id"),
	NO_QUEUE("no_queue"),
	
	SOURCE("source"), 
	
	
	//UIC_SERVER
	UIC("UIC"),
	
	
	MODE("mode"),
	FUNCTION("function"),
	SUBMODE("submode"),
	AUDIO_UI("audioui"), 
	LED("led"),
	SLEEP_TIME("sleeptime"),
	SLEEP_OPTION("sleepoption"),
	/**
	 * The alias "type" equals the tagName of TYPE, but only TYPE matches an element named type,
	 * since isTag reads tagName alone.
	 */
	VOLUME("volume", "type"),
	DMS_LIST("dmslist"),
	DMS("dms", "device_id"),
	DMS_ID("dmsid"),
	DMS_NAME("dmsname"),
	/**
	 * Tag strings keep their exact case, so an element spelled thumbnail_png_lrg would not match
	 * this constant.
	 */
	DMS_THUMBNAIL("thumbnail_PNG_LRG"),
	IP_TABLE_LIST("iptablelist"),
	IP_TABLE("iptable", "uuid"),
	IP("ip"),
	AV_SOURCE_LIST("avsourcelist"),
	AV_DEVICE_MAC_ADDR("avdevicemacaddr"),
	AV_DEVICE_IP("avdeviceip"),
	AV_DEVICE_NAME("avdevicename"),
	AV_DEVICE_TYPE("avdevicetype"),
	AV_DEVICE_MULTICH_INFO("avdevicemultichinfo"),
	AV_ACM_MODE("acmmode"),
	AV_CH_VOL("chvol"),
	AUDIO_SOURCE_NAME("audiosourcename"),
	AUDIO_SOURCE_TYPE("audiosourcetype"),
	AUDIO_SOURCE_MAC_ADDR("audiosourcemacaddr"),
	AV_MAIN_CHANNEL_TYPE("mainchanneltype"),
	AV_MAIN_CHANNEL_VOL("mainchannelvol"),
	AV_CHANNEL_TYPE("channeltype"),
	AV_CHANNEL_VOL("channelvolume"),
	AV_SUB_SPK_LIST("subspklist"),
	AV_SUB_SPK("subspk"),
	AV_SUB_SPK_IP("subspkip"),
	AV_SUB_SPK_MAC_ADDR("subspkmacaddr"),
	AV_SUB_CHANNEL_TYPE("subchanneltype"),
	AV_SPK_MAC_ADDR("spkmacaddr"),
	AV_SPK_MODEL_NAME("spkmodelname"),
	AV_GROUP_MODE("groupmode"),
	SPEAKER_NUM("spknum"),
	GROUP_SPK_NUM("groupspknum"),
	SPK_GROUP_MAIN_IP("groupmainip"),
	SPK_GROUP_MAIN_MAC_ADDR("groupmainmacaddr"),
	HTS_MAC_ADDRESS("htsmacaddr"),
	MULTICH_INFO("multichinfo"),
	NETWORK_STANDBY_MODE("networkstandbymode"),
	LINKMATE_OUTPUT("linkmateoutput"),
	SPK_ICON("icon"),
	WIFI_REGION("wifi"),
	BUYE("buyer"),
	UPGRADE_STATUS("upgradestatus"),
	QUERY("query"),
	DFS_STATUS("dfsstatus"),
	AP_LIST("aplist"),
	AP("ap", "index"),
	AP_NAME("apname"),
	LOCK_STATUS("lockstatus"),
	
	//start for product information 
	CONNECTION("connection"),
	DEVICE("device"),
	DEVICE_ID_UIC("deviceid"),
	DEVICE_TYPE("devicetype"),
	//end for product information
	
	//Start for local content
	MUSIC_LIST("musiclist"),
	MUSIC("music"),
	OBJECT_ID("objectid"),
	/**
	 * PLAYINDEX here and PLAY_INDEX below both hold "playindex".
	 */
	PLAYINDEX("playindex"),
	TYPE("type"),
	NAME("name"),
	
	CP_LIST("cplist"),
	CP("cp"),
	CP_ID("cpid"),
	CP_NAME("cpname"),
	DEVICE_UDN("device_udn"),
	PARENT_ID("parentid"),
	PARENT_ID_2("parentid2"),
	FILTER("filter"),
	//End for local content
	
	//Start for playcontroller
	PLAY_TIME("playtime"),
	MUTE("mute"),
	PLAY_INDEX("playindex"),
	STATION_URL("stationurl"),
	SHUFFLE("shuffle"),
	REPEAT("repeat"),
	PLAYER_TYPE("playertype"),
	PLAYBACK_TYPE("playbacktype"),
	SEEK_ENABLED("seek"),
	PAUSE_ENABLED("pause"),
	ANDROID("android"),
	SOURCE_NAME("sourcename"),
	EQ_BASS("eqbass"),
	EQ_TREBLE("eqtreble"),
	EQ_BALANCE("eqbalance"),
	EQ_DRC("eqdrc"),
	WOOFER_LEVEL("level"),
	/**
	 * Shares "connection" with CONNECTION, so matching cannot tell the two apart; only the
	 * parser's own state can separate the two uses.
	 */
	WOOFER_CONNECTION("connection"),
	REAR_ACTIVATE("activate"),
	SPK_NAME("spkname"),
	SPK_COLOR("spkcolor"),
	PARTYMODE("partymode"),
	PARTYMAIN("partymain"),
	PARTY("party"),
	DEVICE_NAME("devicename"),
	//End for playcontroller
	
	//Start for alarm
	ALARM_TOTAL_INDEX_COUNT("totalindexcount"),
	/**
	 * "alarmList" and ALARM_LIST_LOWER's "alarmlist" differ only in case, so each matches a
	 * distinct element name.
	 */
	ALARM_LIST("alarmList"),
	ALARM("alarm"),
	ALARM_HOUR("hour"),
	ALARM_MIN("min"),
	ALARM_WEEK("week"),
	ALARM_SET("set"),
	/**
	 * The ALARM_RADIO constants reuse the strings of TITLE, DESCRIPTION, THUMBNAIL and
	 * STATION_URL. Alarm parsing gets its own names, but they match the same elements.
	 */
	ALARM_RADIO_TITLE("title"),
	ALARM_RADIO_DESCRIPTION("description"),
	ALARM_RADIO_THUMBNAIL("thumbnail"),
	ALARM_RADIO_URL("stationurl"),
	ALARM_INDEX("index"),
	ALARM_LIST_LOWER("alarmlist"),
	SOUND_ENABLE("soundenable"),
	SOUND("sound"),
	DURATION("duration"),
	ALARM_SOUND("alarmsound"),
	ALARM_SOUND_INDEX("alarsoundindex"),
	ALARM_SOUND_NAME("alarmsoundname"),
	
	GROUP_NAME("groupname"),
	GROUP_INDEX("groupindex"),
	GROUP_TYPE("grouptype"),
	STEREO("stereo"),
	CHANNEL("channel"),
	SELECT_SPEAKER("selectspeaker"),
	LINK_ENABLE("linkenable"),
	
	IS_FAVORITE_ALBUM("is_favorite_album"),
	IS_FAVORITE_TRACK("is_favorite_track"),
	IS_FAVORITE_ARTIST("is_favorite_artist"),
	
	PERFORMERS("performers"),
	SKIPS_COUNT("skipscount"),
	/**
	 * Mixed-case strings such as "CreatedBy" match only when the element arrives in exactly that
	 * case.
	 */
	CREATED_BY("CreatedBy"),
	CREATED_BY_OPTION("CreatedByOption"), 
	
	CURRENT_QUALITY("CurrentAudioQuality"),
	POSSIBLE_QUALITY("PossibleAudioQuality"),
	ON_DEMAND_CONTENT("is_on_demand_content"),
	ALLOW_GO_LIVE("allowgolive"),
	IS_FOLLOW("isFollow"),

	ALLOW_THUMBS_UP("allowthumbsup"),
	
	// Start for display version
	DISPLAY_VERSION("displayversion"),
	SUB_VERSION1("Subversion1"),
	SUB_VERSION2("Subversion2"),
	SUB_VERSION3("Subversion3"),
	SUB_VERSION4("Subversion4"),
	SUB_VERSION5("Subversion5"),
	//End for display version
	
	//Start for battery
	BATTERY_RATE("batteryrate"),
	BATTERY_MODE("batterymode"),
	//End for battery
	
	PRESET_INDEX("presetindex"),
	PRESET_LIST_COUNT("presetlistcount"),
	PRESET_NAME("presetname"),
	EQ_VALUE_1("eqvalue1"),
	EQ_VALUE_2("eqvalue2"),
	EQ_VALUE_3("eqvalue3"),
	EQ_VALUE_4("eqvalue4"),
	EQ_VALUE_5("eqvalue5"),
	EQ_VALUE_6("eqvalue6"),
	EQ_VALUE_7("eqvalue7"),
	
	
	SETTINGS("settings"), EXPLICIT("explicit"), 
	AUDIO_QUALITY("audio_quality"), GENRES("genres"), IS_CHECKED(
			"is_checked"), STATUS("status"), NUMBER("number"), TRACK_TITLE(
			"track_title"), TRACK_ARTIST("track_artist"), ALBUMART_URL(
			"albumart_url"),	
	
	AUDIO_INFO("audioinfo") , ACCOUNT_INFO("account_info"),
	BASIC_INFO("basic_radio"),
	PERCENT_STATUS("percentstatus"), CURRENT_VERSION("currentversion"), DESTINATION_VERSION("destinationversion"),
	/**
	 * equals compares whole strings, so isTag(IPERF_VALUE, "iPERF_RESULT") is false even though
	 * "iPERF" is a prefix of it.
	 */
	UPGRADE_EVENT("event"), KPI_VALUE("kpi"), UART_STATUS("uart"), IPERF_VALUE("iPERF"), IPERF_RESULT("iPERF_RESULT"),
	VOICE_TEXT("voice_text"), VVIP_MASTER_SPK("vvip_master_spk"), GET_VVIP_MASTER_SPK("vvipmasterspk"), 
	BT_DUT_STATUS("btdut"), AP_SSID("ssid"), 
	AP_MAC("mac"), AP_RSSI("rssi"), AP_CHANNEL("ch"),
	WIFIDIR_SSID("wifidirectssid"), WIFIDIR_RSSI("wifidirectrssi"), WIFIDIR_CHANNEL("wifidirectch"),
	CONNECTION_TYPE("connectiontype"), SELECTED_INDEX("selectedindex"),
	
	/**
	 * The element matched here is shopmode; "index" sits in alias1 and is never the element name
	 * that isTag checks. The same holds for the other FIRST_INDEX constants.
	 */
	SHOP_MODE_LIST("shopmodelist"), SHOP_MODE_FIRST_INDEX("shopmode", "index"),
	SHOP_MODE_INDEX("shopmodeindex"), SHOP_MODE_NAME("shopmodename"),
	
	SWU_SERVER_LIST("swuserverlist"), SWU_SERVER_FIRST_INDEX("swuserver", "index"),
	SWU_SERVER_INDEX("swuserverindex"), SWU_SERVER_NAME("swuservername"),
	SWU_TEST_SERVER_LIST("swutestserverlist"), SWU_TEST_SERVER_FIRST_INDEX("swutestserver", "index"),
	SWU_TEST_SERVER_INDEX("swutestserverindex"), SWU_TEST_SERVER_NAME("swutestservername"),
	RM_SERVER_LIST("rmservertypelist"), RM_SERVER_FIRST_INDEX("rmservertype", "index"),
	RM_SERVER_INDEX("rmservertypeindex"), RM_SERVER_NAME("rmservertypename"),
	BUYER_INDEX("buyerindex"), BUYER_NAME("buyername"),
	
	MULTI_HOP_COUNT("multihopcount"), TOTAL_COUNT("totalcount"), COUNT("count"),
	SRC_INDEX("srcindex"), DES_INDEX("desindex"), SEQ_COUNT("seqcount"),
	
	POP_UP("popup"), COUNT_DOWN("countdown"), POPUP_TERSE("terse"), POPUP_BRIEF("brief"), POPUP_EXPLANATION("explanation"),
	
	OPTIONLISTCOUNT("OptionlistCount"), OPTIONLIST("OptionList"), 
	/**
	 * Like MENU_ITEM, OPTION_ITEM fills all five alias slots through the six-argument constructor.
	 */
	OPTION_ITEM("Option","id", "label", "resume", "action", "uri"),
	
	SPEAKER_BT_MAC("btmacaddr"),
	BUTTON("button"),  
	PROTOCOL_VER("protocolver"), PLATFORM_INFO("platform"), MIRACAST("miracast"), AV_SOURCE("avsource"), WIFI_DLNA("wifidlna"),
	HDMI("hdmi"), OPTICAL("optical"), COAXIAL("coaxial"), BLUETOOTH("bt"), AUX("aux"), DIN("din"), USB("usb"),
	ARC("arc"), MS("multiroomms"), MC("multiroommc"), NUMOFHDMI("numofhdmi"), NUMOFCHANNEL("numofchannel"),
	INPUT_MODE("inputmode"), INPUT_FUNC("input", "func"), AV("av"), NOT_AV("notav"),
	// Feature reply (GetFeature)
	SERVER_URL("serverurl"), SERVER_PORT("serverport"), AUTH_TOKEN("authtoken"),
	SESSION_ID("sessionid"), LANGUAGE("language"), COUNTRY("country"), TIMEZONE("timezone"),
	REGION("region"), PROFILE_NAME("profilename"), AVATAR_URL("avatarurl"), EQ_PRESET("eqpreset"),
	SOUND_MODE("soundmode"), SUBWOOFER_LEVEL("subwooferlevel"), SURROUND_MODE("surroundmode"),
	INPUT_NAME("inputname"), FIRMWARE_URL("firmwareurl"), FIRMWARE_VERSION("firmwareversion"),
	UPDATE_CHANNEL("updatechannel"), BUILD_NUMBER("buildnumber"), HARDWARE_ID("hardwareid"),
	SERIAL_CODE("serialcode"), DEVICE_TOKEN("devicetoken"), PUSH_TOKEN("pushtoken"), USER_ID("userid"),

	MULTI_HOP_ONOFF("multihoponoff"),MULTI_HOP_PARENT_NAME("parentname"),
	/**
	 * The semicolon after the last constant ends the list, so new constants go before it,
	 * separated by commas.
	 */
	MULTI_HOP_CHILD_LIST("childlist"),MULTI_HOP_CHILD("child"),MULTI_HOP_CHILD_NAME("childname")		, EASY_SETUP_PASSWORD("password");

	
	
	/**
	 * Final and set by every constructor from a literal, so each constant carries a non-null
	 * string that isEqual can call equals on without a null check.
	 */
	protected final String tagName;
	/**
	 * The aliases are neither final nor private, so code in this package can reassign them. Each
	 * constant is a single shared instance, so such a change is seen everywhere that constant is
	 * used.
	 */
	protected String alias1;
	protected String alias2;
	protected String alias3;
	protected String alias4;
	protected String alias5;

	/**
	 * Constructors taking fewer strings leave the remaining alias fields null.
	 */
	XmlTagName(String pTagName) {
		this.tagName = pTagName;
	}

	XmlTagName(String pTagName, String pAlias1) {
		this.tagName = pTagName;
		this.alias1 = pAlias1;
	}

	XmlTagName(String pTagName, String pAlias1, String pAlias2) {
		this.tagName = pTagName;
		this.alias1 = pAlias1;
		this.alias2 = pAlias2;
	}

	/**
	 * There is no constructor for exactly four strings. This one takes a tag plus four aliases and
	 * leaves alias5 null.
	 */
	XmlTagName(String pTagName, String pAlias1, String pAlias2, String pAlias3, String pAlias4) {
		this.tagName = pTagName;
		this.alias1 = pAlias1;
		this.alias2 = pAlias2;
		this.alias3 = pAlias3;
		this.alias4 = pAlias4;
	}

	/**
	 * Used by MENU_ITEM and OPTION_ITEM, the only constants listing five aliases.
	 */
	XmlTagName(String pTagName, String pAlias1, String pAlias2, String pAlias3, String pAlias4, String pAlias5) {
		this.tagName = pTagName;
		this.alias1 = pAlias1;
		this.alias2 = pAlias2;
		this.alias3 = pAlias3;
		this.alias4 = pAlias4;
		this.alias5 = pAlias5;
	}
	
}
