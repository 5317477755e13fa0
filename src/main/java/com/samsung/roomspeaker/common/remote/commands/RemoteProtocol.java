/*
 * Holds the text conventions of the speaker command protocol as static members with no state. Two
 * builders wrap each value of a list in item tags. Three escapers percent-encode characters that
 * would break a command or its XML before a value is inserted, and unescapeXml reverses escapeXml.
 * isOkResult and isNgResult read the result of a parsed DataHolder. The remaining members are
 * shared constants for keys, modes, types, flags and numbers.
 */
package com.samsung.roomspeaker.common.remote.commands;

import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;

public final class RemoteProtocol {

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private RemoteProtocol() {
	}

	/**
	 * Returns string surrounded by item tags and concatenated with each other
	 *
	 * @param list list of objects
	 * @return result of XML generation
	 */
	public static String toXmlItems(final Iterable<?> list) {
		// StringBuilder.append(Object) uses String.valueOf, so a null element becomes the text
		// null and an empty list gives an empty string. For example, [a, b] gives
		// <item>a</item><item>b</item>, with no escaping of the values.
		final StringBuilder res = new StringBuilder();
		for (final Object param : list) {
			res.append(ITEM_OPEN_TAG).append(param).append(ITEM_CLOSE_TAG);
		}
		return res.toString();
	}
	
	
	/**
	 * Works like toXmlItems but encodes each & as %26amp; before wrapping, leaving other
	 * characters unchanged. A null element throws NullPointerException because toString is called
	 * on it.
	 */
	public static String toEscapedXmlItems(final Iterable<?> list) {
		final StringBuilder res = new StringBuilder();
		for (final Object param : list) {
			res.append(ITEM_OPEN_TAG).append(param.toString().replace("&", "%26amp;")).append(ITEM_CLOSE_TAG);
		}
		return res.toString();
	}

	/**
	 * Escapes range of special characters that could break command or URL
	 *
	 * @param value value
	 * @return escaped string
	 */
	public static String escapeQuery(final String value) {
		// % is replaced first so the %-sequences added by later replacements are not encoded
		// again; otherwise = would end up as %253D. For example, a=b&c gives a%3Db%26c, and a null
		// value gives an empty string.
		return value == null ? "" : value.replace("%", "%25").replace("=", "%3D").replace("?", "%3F").replace("&", "%26").replace("<",
																									"%3C").replace("!", "%21");
	}

	/**
	 * Escapes range of special characters.
	 *
	 * @param value value
	 * @return escaped string
	 */
	public static String escapeXml(final CharSequence value) {
		// % goes first for the same reason as in escapeQuery. Each XML entity is then written with
		// its & already encoded as %26, so 50% <b> gives 50%25 %26lt;b%26gt;.
		return value == null
				? ""
				: value.toString().replace("%", "%25").
						replace("&", "%26amp;").replace("<", "%26lt;").replace(">", "%26gt;").
						replace("'", "%26apos;").replace("\"", "%26quot;");
	}

	/**
	 * Escapes range of special characters.
	 *
	 * @param value value
	 * @return escaped string
	 */
	public static String escapeStrictXml(final CharSequence value) {
		// Unlike escapeXml, this leaves % untouched but also encodes = and ?. & is handled first,
		// and the later replacements add no &, so no entity is encoded twice; a=b? gives a%3Db%3F.
		return value == null
				? ""
				: value.toString().
						replace("&", "%26amp;").replace("<", "%26lt;").replace(">", "%26gt;").
						replace("'", "%26apos;").replace("\"", "%26quot;").replace("=", "%3D").
						replace("?", "%3F");
	}

	public static boolean isNgResult(final DataHolder data) {
		// A null holder and a null result both give false, since equalsIgnoreCase returns false
		// for null. Matching ignores case, so NG or Ng also count.
		final String res = data != null ? data.getResult() : null;
		return data != null && NG_RESULT.equalsIgnoreCase(res);
	}

	public static boolean isOkResult(final DataHolder data) {
		// Follows the same rules as isNgResult but checks for ok. A result that is neither ok nor
		// ng fails both checks.
		final String res = data != null ? data.getResult() : null;
		return data != null && OK_RESULT.equalsIgnoreCase(res);
	}


	/**
	 * Unescapes range of special characters that could break command or URL
	 *
	 * @param value value
	 * @return unescaped string
	 */
	public static String unescapeXml(final CharSequence value) {
		// Reverses escapeXml: the entities are decoded first and %25 last. Text that was a literal
		// %26amp; before escaping travels as %2526amp; and comes back as %26amp; rather than &.
		// The %3D and %3F forms from the other escapers are not decoded.
		return value == null ? "" : value.toString()
				.replace("%26amp;", "&")
				.replace("%26lt;", "<")
				.replace("%26gt;", ">")
				.replace("%26apos;", "'")
				.replace("%26quot;", "\"")
				.replace("%25", "%");
	}

	/**
	 * Interface fields are implicitly public static final, so these are plain string constants.
	 */
	public interface BatteryState {
		String CHARGING_STATE = "charging";
		String BATTERY_STATE = "battery";
		String CHARGING_ERROR_STATE = "chargingerror";
	}

	public interface ResultCode {
		/**
		 * Unknown result code.
		 */
		public static final int STATUS_UNKNOWN = -1;
		public static final int STATUS_FIRST = 1;
		public static final int STATUS_SECOND = 2;
	}

	public static final int THREE = 3;
	public static final int FOUR_INT = 4;
	public static final String RANDOM_SHUFFLE = "random";
	/**
	 * One repeat mode.
	 */
	public static final String ONE_REPEAT = "one";
	/**
	 * All music filter value.
	 */
	public static final String ALL_FILTER = "all";
	/**
	 * No answer.
	 */
	public static final String NO_ANSWER = "no";
	/**
	 * On state.
	 */
	public static final String ON_STATE = "on";
	/**
	 * Off state.
	 */
	public static final String OFF_STATE = "off";
	/**
	 * previous key name.
	 */
	public static final String PREVIOUS_KEY = "previous";
	/**
	 * next key name.
	 */
	public static final String NEXT_KEY = "next";
	/**
	 * left key name.
	 */
	public static final String LEFT_KEY = "l";
	/**
	 * right key name.
	 */
	public static final String RIGHT_KEY = "r";
	/**
	 * back key name.
	 */
	public static final String BACK_KEY = "b";
	/**
	 * select key name.
	 */
	public static final String SELECT_KEY = "select";
	/**
	 * Stop command.
	 */
	public static final String STOP_CMD = "stop";
	/**
	 * Start command.
	 */
	public static final String START_CMD = "start";
	/**
	 * play command.
	 */
	public static final String PLAY_CMD = "play";
	/**
	 * pause command.
	 */
	public static final String PAUSE_CMD = "pause";
	/**
	 * resume command.
	 */
	public static final String RESUME_CMD = "resume";
	/**
	 * Yes answer.
	 */
	public static final String YES_ANSWER = "yes";

	/**
	 * NG result.
	 */
	public static final String NG_RESULT = "ng";

	/**
	 * Nofile response.
	 */
	public static final String NO_FILE = "nofile";

	public static final int FIVE = 5;

	public static final int NINETY_NINE = 99;

	public static final String WIFI_TYPE = "wifi";

	public static final int NEGATIVE_ONE = -1;

	public static final char FLAG_CHAR_M = 'M';

	public static final char FLAG_CHAR_N = 'N';

	public static final char FLAG_CHAR_S = 'S';

	public static final String ALLSHARE_SOURCE = "allshare";

	public static final String PLAYLIST_SOURCE = "playlist";

	public static final String MYPHONE_SOURCE = "myphone";

	public static final String LIBRARY_SOURCE = "library";

	public static final String VALUE_ONE_A = "1";

	public static final String PLAYER_TYPE = "player";

	public static final String MENU_TYPE = "menu";

	public static final String FORCE_RESUME_PLAYER_KEY = "force_resume_player";

	public static final String SUBDEVICE_TYPE = "subdevice";

	public static final String NORMAL_MODE = "normal";

	public static final String TV_TYPE = "tv";

	public static final String BDP_TYPE = "bdp";

	public static final String PVR_TYPE = "pvr";

	public static final String BDHTS_TYPE = "bdhts";

	public static final String MORE_LABEL = "More+";

	/**
	 * Enabled flag.
	 */
	public static final String ENABLED_FLAG = "1";

	/**
	 * Disabled flag.
	 */
	public static final String DISABLED_FLAG = "0";

	/**
	 * Second flag value.
	 */
	public static final String SECOND_FLAG = "2";

	public static final int NINETY_B = 90;

	public static final String STATION_TYPE = "station";

	public static final String TRACK_TYPE = "track";

	public static final int HUNDRED = 100;

	public static final String DFS_ON = "dfson";

	public static final String DFS_OFF = "dfsoff";

	/**
	 * Written around every element by toXmlItems and toEscapedXmlItems.
	 */
	public static final String ITEM_OPEN_TAG = "<item>";

	public static final String ITEM_CLOSE_TAG = "</item>";

	public static final int TWENTY = 20;

	public static final int TEN = 10;

	public static final int THIRTY_A = 30;

	/**
	 * Same value as THIRTY_A, but the two are separate constants, so changing one leaves the other
	 * as it is.
	 */
	public static final int THIRTY_B = 30;

	public static final int NINETY_A = 90;

	public static final int SIXTY = 60;

	public static final int ZERO_A = 0;

	public static final int ZERO_B = 0;

	public static final int ONE_C = 1;

	public static final int ZERO_D = 0;

	public static final int ONE_E = 1;

	public static final int ZERO_F = 0;

	public static final int TWO_HUNDRED = 200;

	public static final int TEN_B = 10;

	public static final int TWENTY_FIVE = 25;

	public static final int TWO_FIFTY = 250;

	public static final int HUNDRED_B = 100;

	public static final int FOUR_B = 4;

	public static final int ONE_N = 1;

	public static final int NEGATIVE_ONE_B = -1;

	public static final String ASYNC_AUDIO_KEY = "aasync";

	public static final String AV_SYNC_KEY = "avsync";

	public static final String SONG_CHECKBOX_KEY = "song_chk_box";

	public static final String MYPHONE_LIST_PREF_KEY = "preference_save_myphone_list_key";

	/**
	 * The ten digits as one string, 1 through 9 and then 0.
	 */
	public static final String DIGITS_SEQUENCE = "1234567890";

	/**
	 * Same text as SAMSUNG_PREFIX with a double quote in front.
	 */
	public static final String SAMSUNG_QUOTED_PREFIX = "\"[Samsung]";

	public static final String SAMSUNG_PREFIX = "[Samsung]";


	public static final String WIRELESS_AUDIO_NAME = "Samsung Wireless Audio";

	public static final String AUDIO_SETUP_NAME = "Samsung Audio Setup";

	public static final String DIRECT_MODE = "DIRECT";

	public static final String USB_MODE = "USB";

	/**
	 * VALUE_ONE_A through VALUE_ONE_D and ENABLED_FLAG all hold "1" as independent constants.
	 */
	public static final String VALUE_ONE_B = "1";

	public static final String VALUE_ONE_C = "1";

	public static final String VALUE_ONE_D = "1";

	public static final String VALUE_ZERO = "0";

	public static final String PUBLIC_ACCESS = "public";

	public static final String RSPK_PREFIX = "rspk";

	public static final String MULTI_ARTIST_LIST = "multiartist";

	public static final String MULTI_GENRE_LIST = "multigenre";

	public static final String AUDIO_TYPE = "AUDIO";

	public static final String CONTAINER_TYPE = "CONTAINER";

	/**
	 * Compared ignoring case by isOkResult, as NG_RESULT is by isNgResult.
	 */
	public static final String OK_RESULT = "ok";

	public static final String OFF_VALUE = "off";

	public static final String FOLDER_TYPE = "folder";

	public static final String MULTI_LIST = "multylist";

}
