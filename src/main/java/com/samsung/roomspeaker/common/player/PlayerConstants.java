/*
 * Holds the shared vocabulary of the player layer: integer codes for player commands starting at
 * 10001, server events starting at 20001 and local player events starting at 30001, plus action
 * strings and the key names of the values carried with them. The int codes are compile-time
 * constants, so they can serve as switch case labels, which getCodeName relies on to turn any code
 * into a readable label. Codes it does not list come back as their decimal number. All fields and
 * the one method are static, and no state is kept between calls.
 */
package com.samsung.roomspeaker.common.player;

/**
 * Every field is public static final with a primitive or String value, so callers read it through
 * the class name and the compiler inlines the value at each use.
 */
public class PlayerConstants {

    ////////////////////// SERVICE RESPONSE /////////////////////////////////
    public static final int CMD_PLAYER_PLAY = 10001;
    /**
     * The command codes here run 10001 to 10030 with gaps at 10009, 10010, 10014, 10015, 10018 and
     * 10021; those numbers have no constant, and getCodeName returns them as plain numbers.
     */
    public static final int CMD_PLAYER_PAUSE = 10002;
    public static final int CMD_PLAYER_RESUME = 10003;
    public static final int CMD_PLAYER_NEXT = 10004;
    public static final int CMD_PLAYER_PREV = 10005;
    public static final int CMD_PLAYER_SHUFFLE = 10006;
    public static final int CMD_PLAYER_REPEAT = 10007;
    public static final int CMD_PLAYER_MUTE = 10008;
    public static final int CMD_PLAYER_START = 10011;
    public static final int CMD_PLAYER_SET_LIKE = 10012;
    public static final int CMD_PLAYER_SET_VOLUME = 10013;
    public static final int CMD_PLAYER_ADD_BOOKMARK = 10016;
    public static final int CMD_PLAYER_SEEK_TO = 10017;
    public static final int CMD_PLAYER_GET_CURRENT_PLAY_TIME = 10019;
    public static final int CMD_PLAYER_GET_WHY_THIS_TRACK = 10020;
    /**
     * The PLAYER_CODE_ constants carry only their number in the name and have no case in
     * getCodeName, so the label for 10022, for example, is the string "10022" from the default
     * branch.
     */
    public static final int PLAYER_CODE_10022 = 10022;
    public static final int PLAYER_CODE_10023 = 10023;
    public static final int PLAYER_CODE_10024 = 10024;
    public static final int PLAYER_CODE_10025 = 10025;
    public static final int PLAYER_CODE_10026 = 10026;
    public static final int PLAYER_CODE_10027 = 10027;
    public static final int PLAYER_CODE_10028 = 10028;
    public static final int PLAYER_CODE_10029 = 10029;
    public static final int PLAYER_CODE_10030 = 10030;

    /**
     * One action string per music source; all share the same prefix and differ only in the suffix
     * after it. Android compares intent actions as whole strings, so changing a suffix makes it a
     * different action that existing filters will not match.
     */
    public static final String ACTION_ALLSHARE_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_allshare";
    public static final String ACTION_MYPHONE_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_myphone";
    public static final String ACTION_PANDORA_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_pandora";
    public static final String ACTION_RHAPSODY_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_rhapsody";
    public static final String ACTION_AMAZON_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_amazon";
    public static final String ACTION_AMAZON_PRIME_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_amazon_prime";
    public static final String ACTION_ANGHAMI_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_anghami";
    public static final String ACTION_MUFRIE_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_mufrie";
    public static final String ACTION_TUNEIN_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_tunein";
    public static final String ACTION_LIBRARY_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_library";
    public static final String ACTION_DEEZER_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_deezer";
    public static final String ACTION_DEEZER_RADIO_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_deezer_radio";
    public static final String ACTION_NAPSTER_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_napster";
    public static final String ACTION_EIGHT_TRACKS_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_eight_tracks";
    public static final String ACTION_I_HEART_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_i_heart";
    public static final String ACTION_JUKE_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_juke";
    public static final String ACTION_BUGS_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_bugs";
    public static final String ACTION_SEVEN_DIGITAL_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_seven_digital";
    public static final String ACTION_QOBUZ_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_qobuz";
    public static final String ACTION_USB_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_usb";
    public static final String ACTION_SPOTIFY_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_spotify";
    public static final String ACTION_MELON_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_melon";
    public static final String ACTION_TIDAL_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_tidal";
    public static final String ACTION_SIRIUS_CONNECTED = "com.samsung.rsmainserver.broadcast_player_service_connected_sirius";

    /**
     * Action for a change of player type, followed by key names for intent extras; a key is only
     * the name under which a value is stored and read back, so sender and receiver must use the
     * same constant for the value to be found.
     */
    public static final String ACTION_PLAYER_TYPE_CHANGED = "com.samsung.rsmainserver.broadcast_player_service_player_type_changed";
    public static final String EXTRA_SERVICE_TO_CONNECT = "service_to_connect";
    public static final String EXTRA_REPEAT_MODE = "repeat_mode";
    public static final String EXTRA_MUTE_MODE = "mute_mode";
    public static final String EXTRA_SHUFFLE_MODE = "shuffle_mode";
    public static final String EXTRA_START_RADIO_PARAM = "start_radio_param";
    public static final String EXTRA_IS_LIKED = "is_liked";                             //liked or disliked
    public static final String EXTRA_IS_ADDED = "is_added";
    public static final String EXTRA_VOLUME_LEVEL = "volume_level";
    public static final String EXTRA_PLAYER_RESPONSE_STATUS = "player_response_status";
    public static final String EXTRA_PLAYER_NEW_TRACK = "player_new_track";
    public static final String EXTRA_SEEK_TO = "seek_to";
    public static final String EXTRA_TIME_LENGTH = "time_length";
    public static final String EXTRA_PLAY_TIME = "play_time";
    public static final String EXTRA_CAN_START_TIMER = "can_start_timer";
    public static final String EXTRA_LIST_COUNT = "list_count";
    public static final String EXTRA_START_INDEX = "start_index";
    public static final String EXTRA_DES_INDEX = "des_index";
    public static final String EXTRA_CURRENT_PLAYLIST = "current_playlist";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_IS_PLAYING = "is_playing";
    public static final String EXTRA_TOTAL_LIST_COUNT = "total_list_count";
    public static final String EXTRA_CURRENT_PLAY_TIME = "current_play_time";
    public static final String EXTRA_IS_SHOW_TOAST = "is_show_toast";
    public static final String EXTRA_RADIO_INFO_NG = "radio_info_ng";
    /**
     * Unlike the other actions in this class, this value has no broadcast_ part after the common
     * prefix, so it must be matched exactly as written here.
     */
    public static final String ACTION_PLAYER_PROGRESS_STARTED = "com.samsung.rsmainserver.player_progress_started";

    ///////////////////// SERVER EVENT //////////////////////////////////
    public static final int EVENT_NEW_TRACK_STARTED = 20001;
    /**
     * The server event codes in this block run from 20001 to 20037 without gaps. For the
     * number-only names 20012 to 20022 and 20024 the only readable meaning is the label
     * getCodeName gives, while 20031 to 20037 have no case there and print as numbers.
     */
    public static final int EVENT_BOOKMARK = 20002;
    public static final int EVENT_PLAYBACK_STATUS_PLAY = 20003;
    public static final int EVENT_PLAYBACK_STATUS_PAUSE = 20004;
    public static final int EVENT_SKIP_INFO = 20005;
    public static final int EVENT_PLAYBACK_STATUS_RESUME = 20006;
    public static final int EVENT_MUTE_MODE_SET = 20007;
    public static final int EVENT_REPEAT_MODE_SET = 20008;
    public static final int EVENT_SHUFFLE_MODE_SET = 20009;
    public static final int EVENT_MUSIC_PLAY_TIME = 20010;
    public static final int EVENT_GET_MUSIC_PLAY_LIST = 20011;
    public static final int EVENT_CODE_20012 = 20012;
    public static final int EVENT_CODE_20013 = 20013;
    public static final int EVENT_CODE_20014 = 20014;
    public static final int EVENT_CODE_20015 = 20015;
    public static final int EVENT_CODE_20016 = 20016;
    public static final int EVENT_CODE_20017 = 20017;
    public static final int EVENT_CODE_20018 = 20018;
    public static final int EVENT_CODE_20019 = 20019;
    public static final int EVENT_CODE_20020 = 20020;
    public static final int EVENT_CODE_20021 = 20021;
    public static final int EVENT_CODE_20022 = 20022;
    public static final int EVENT_LIKE  = 20023;                    //like or dislike
    public static final int EVENT_CODE_20024 = 20024;               //playback status undefined
    public static final int EVENT_STOP_PLAYBACK = 20025;
    public static final int EVENT_PAUSE_PLAYBACK = 20026;
    public static final int EVENT_ERROR = 20027;
    public static final int EVENT_END_PLAYBACK = 20028;
    public static final int EVENT_PLAYBACK_STATUS_TIMEOUT = 20029; //playback status timeout
    public static final int EVENT_CREATE_STATION_STATUS = 20030;    //create station status
    /**
     * These seven codes, 20031 to 20037, fall to getCodeName's default branch, so a log shows
     * "20031" and so on rather than a name.
     */
    public static final int EVENT_CODE_20031 = 20031;
    public static final int EVENT_CODE_20032 = 20032;
    public static final int EVENT_CODE_20033 = 20033;
    public static final int EVENT_CODE_20034 = 20034;
    public static final int EVENT_CODE_20035 = 20035;
    public static final int EVENT_CODE_20036 = 20036;
    public static final int EVENT_CODE_20037 = 20037;

    public static final String EXTRA_TRACK_EXPLAIN = "track_explain";                   //why this track?
    /**
     * More key names for intent extras, read alongside the server event codes above; like the
     * earlier keys, each is a plain name and must match on both sides.
     */
    public static final String EXTRA_PLAYBACK_TYPE = "playback_type";
    public static final String EXTRA_RESTORE_DATA = "restore_data";
    public static final String EXTRA_IS_DMS_ALIVE = "is_dms_alive";
    public static final String EXTRA_IS_MY_RESPONSE = "is_my_response";
    public static final String EXTRA_FAVORITE_TYPE = "favorite_type";
    public static final String EXTRA_FAVORITE_TRACK = "favorite_track";
    public static final String EXTRA_FAVORITE_ARTIST = "favorite_artist";
    public static final String EXTRA_FAVORITE_ALBUM = "favorite_album";
    public static final String EXTRA_WHY_THIS_TITLE = "why_this_title";
    public static final String EXTRA_WHY_THIS_PERFORMERS = "why_this_performers";
    public static final String EXTRA_PLAYLIST_ID = "playlist_id";
    public static final String EXTRA_STITCHER_MY_PLAYLIST = "stitcher_my_playlist";
    public static final String EXTRA_DEVICE_UDN = "device_udn";
    public static final String EXTRA_COUNTDOWN = "countdown";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_TOTAL_COUNT = "total_count";
    public static final String EXTRA_SEQ_COUNT = "seq_count";
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_POPUP_TITLE = "popup_title";
    public static final String EXTRA_POPUP_MSG = "popup_msg";
    public static final String EXTRA_TOAST_MSG = "toast_msg";
    public static final String EXTRA_OPTION_COUNT = "option_count";
    public static final String EXTRA_OPTION_LIST = "option_list";
    public static final String EXTRA_CURRENT_QUALITY = "current_quality";
    public static final String EXTRA_IS_DARK_THEME = "is_dark_theme";

    /**
     * Actions for starting and connecting to the player service, sharing the same prefix as the
     * per-source actions.
     */
    public static final String ACTION_START_PLAYER_SERVICE = "com.samsung.rsmainserver.broadcast_start_player_service";
    public static final String ACTION_CONNECT_PLAYER_SERVICE = "com.samsung.rsmainserver.broadcast_connect_player_service";

    ////////////////////// SERVICE RESPONSE /////////////////////////////////
    public static final int CMD_PLAYER_GET_CURRENT_QUALITY = 10044;
    /**
     * A second block of command codes, declared out of numeric order: 10044, 10045 and 10032 have
     * names and getCodeName cases, while 10031 and 10033 to 10043 have neither. A new value must
     * not repeat one already listed, since getCodeName's switch would then hold a duplicate label
     * and fail to compile.
     */
    public static final int CMD_PLAYER_SET_LIKE_STATUS = 10045;
    public static final int CMD_PLAYER_BAN_CURRENT_TRACK = 10032;
    public static final int PLAYER_CODE_10031 = 10031;
    public static final int PLAYER_CODE_10033 = 10033;
    public static final int PLAYER_CODE_10034 = 10034;
    public static final int PLAYER_CODE_10035 = 10035;
    public static final int PLAYER_CODE_10036 = 10036;
    public static final int PLAYER_CODE_10037 = 10037;
    public static final int PLAYER_CODE_10038 = 10038;
    public static final int PLAYER_CODE_10039 = 10039;
    public static final int PLAYER_CODE_10040 = 10040;
    public static final int PLAYER_CODE_10041 = 10041;
    public static final int PLAYER_CODE_10042 = 10042;
    public static final int PLAYER_CODE_10043 = 10043;

    ///////////////////// SERVER EVENT //////////////////////////////////
    public static final String ACTION_PLAYER_CHANGED_COLOR_THEME = "com.samsung.rsmainserver.broadcast_player_changed_color_theme";
    /**
     * Event codes from 20038 onward, including the six-digit 200049, 200050 and 200051, have no
     * getCodeName case and print as the decimal value each constant stores.
     */
    public static final int EVENT_CODE_20038 = 20038;
    public static final int EVENT_CODE_20039 = 20039;
    public static final int EVENT_CODE_20040 = 20040;
    public static final int EVENT_CODE_20041 = 20041;
    public static final int EVENT_CODE_20042 = 20042;
    public static final int EVENT_CODE_20043 = 20043;
    public static final int EVENT_CODE_20044 = 20044;
    public static final int EVENT_CODE_20045 = 20045;
    public static final int EVENT_CODE_20046 = 20046;
    public static final int EVENT_CODE_20047 = 20047;
    public static final int EVENT_CODE_20048 = 20048;
    public static final int EVENT_CODE_200049 = 200049;
    public static final int EVENT_CODE_200050 = 200050;
    public static final int EVENT_CODE_200051 = 200051;
    public static final int EVENT_CODE_20052 = 20052;
    public static final int EVENT_CODE_20053 = 20053;
    public static final int EVENT_CODE_20054 = 20054;
    public static final int EVENT_CODE_20055 = 20055;
    public static final int EVENT_CODE_20056 = 20056;

    /**
     * Codes for the local player, a separate range from 30001; 30002 is not defined, and each of
     * these five has a getCodeName label equal to its constant name.
     */
    public static final int LOCAL_PLAYER_NEW_TRACK_STARTED = 30001;
    public static final int LOCAL_PLAYER_PLAYBACK_STATUS_PLAY = 30003;
    public static final int LOCAL_PLAYER_PLAYBACK_STATUS_PAUSE = 30004;
    public static final int LOCAL_PLAYER_PLAYBACK_STATUS_STOP = 30005;
    public static final int LOCAL_PLAYER_NEXT_PREV_EVENT = 30006;

    /**
     * Maps a command, server event or local player code to a readable label. Most labels follow
     * the constant name with CMD_ dropped or EVENT_ swapped for PLAYER_, but the number-only event
     * constants get descriptive labels here and local player codes keep their full name. Any other
     * code, zero or negative included, returns its decimal string, so the result is never null;
     * for example 10022 gives "10022".
     */
    public static String getCodeName(int errCode) {
        // Assigned on every path, since each case sets it before breaking and the default covers
        // every other value; the compiler checks this before the return.
        String errName;

        // The cases are the constant names rather than literals, so renumbering a constant moves
        // its label with it without touching this switch; two constants sharing a value would be a
        // duplicate case and fail to compile.
        switch (errCode) {
            case CMD_PLAYER_PLAY:
                errName = "PLAYER_PLAY";
                break;
            case CMD_PLAYER_PAUSE:
                errName = "PLAYER_PAUSE";
                break;
            case CMD_PLAYER_RESUME:
                errName = "PLAYER_RESUME";
                break;
            case CMD_PLAYER_NEXT:
                errName = "PLAYER_NEXT";
                break;
            case CMD_PLAYER_PREV:
                errName = "PLAYER_PREV";
                break;
            case CMD_PLAYER_SHUFFLE:
                errName = "PLAYER_SHUFFLE";
                break;
            case CMD_PLAYER_REPEAT:
                errName = "PLAYER_REPEAT";
                break;
            case CMD_PLAYER_MUTE:
                errName = "PLAYER_MUTE";
                break;
            case CMD_PLAYER_START:
                errName = "PLAYER_START";
                break;
            case CMD_PLAYER_SET_LIKE:
                errName = "PLAYER_SET_LIKE";
                break;
            case CMD_PLAYER_SET_VOLUME:
                errName = "PLAYER_SET_VOLUME";
                break;
            case CMD_PLAYER_ADD_BOOKMARK:
                errName = "PLAYER_ADD_BOOKMARK";
                break;
            case CMD_PLAYER_SEEK_TO:
                errName = "PLAYER_SEEK_TO";
                break;
            case CMD_PLAYER_GET_CURRENT_PLAY_TIME:
                errName = "PLAYER_GET_CURRENT_PLAY_TIME";
                break;
            case CMD_PLAYER_GET_WHY_THIS_TRACK:
                errName = "PLAYER_GET_WHY_THIS_TRACK";
                break;
            // Matched by value, so its place here after 10020, rather than in numeric order, has
            // no effect on the lookup.
            case CMD_PLAYER_BAN_CURRENT_TRACK:
                errName = "PLAYER_BAN_CURRENT_TRACK";
                break;
            case CMD_PLAYER_GET_CURRENT_QUALITY:
                errName = "PLAYER_GET_CURRENT_QUALITY";
                break;
            case CMD_PLAYER_SET_LIKE_STATUS:
                errName = "PLAYER_SET_LIKE_STATUS";
                break;

            case EVENT_NEW_TRACK_STARTED:
                errName = "PLAYER_NEW_TRACK_STARTED";
                break;
            case EVENT_BOOKMARK:
                errName = "PLAYER_BOOKMARK";
                break;
            case EVENT_PLAYBACK_STATUS_PLAY:
                errName = "PLAYER_PLAYBACK_STATUS_PLAY";
                break;
            case EVENT_PLAYBACK_STATUS_PAUSE:
                errName = "PLAYER_PLAYBACK_STATUS_PAUSE";
                break;
            case EVENT_SKIP_INFO:
                errName = "PLAYER_SKIP_INFO";
                break;
            case EVENT_PLAYBACK_STATUS_RESUME:
                errName = "PLAYER_PLAYBACK_STATUS_RESUME";
                break;
            case EVENT_MUTE_MODE_SET:
                errName = "PLAYER_MUTE_MODE_SET";
                break;
            case EVENT_REPEAT_MODE_SET:
                errName = "PLAYER_REPEAT_MODE_SET";
                break;
            case EVENT_SHUFFLE_MODE_SET:
                errName = "PLAYER_SHUFFLE_MODE_SET";
                break;
            case EVENT_MUSIC_PLAY_TIME:
                errName = "PLAYER_MUSIC_PLAY_TIME";
                break;
            case EVENT_GET_MUSIC_PLAY_LIST:
                errName = "PLAYER_GET_MUSIC_PLAY_LIST";
                break;
            // The number-only event constants get their meaning only from these labels; for
            // instance 20012 returns "PLAYER_NEXT_TRACK" and 20014 returns "PLAYER_BUFFERING_END".
            case EVENT_CODE_20012:
                errName = "PLAYER_NEXT_TRACK";
                break;
            case EVENT_CODE_20013:
                errName = "PLAYER_PREV_TRACK";
                break;
            case EVENT_CODE_20014:
                errName = "PLAYER_BUFFERING_END";
                break;
            case EVENT_CODE_20015:
                errName = "PLAYER_SKIP_PLAYBACK_EVENT";
                break;
            case EVENT_CODE_20016:
                errName = "PLAYER_START_PLAYBACK_EVENT";
                break;
            case EVENT_CODE_20017:
                errName = "PLAYER_LIST_CHUNK_OBTAINED";
                break;
            case EVENT_CODE_20018:
                errName = "PLAYER_BUFFERING_STARTED";
                break;
            case EVENT_CODE_20019:
                errName = "PLAYER_MUSIC_PLAYLIST_OBTAINED";
                break;
            case EVENT_CODE_20020:
                errName = "PLAYER_HEAD_PHONES_PLUGGED_IN";
                break;
            case EVENT_CODE_20021:
                errName = "PLAYER_HEAD_PHONES_PLUGGED_OUT";
                break;
            case EVENT_CODE_20022:
                errName = "PLAYER_SERVICE_CONNECTED";
                break;
            case EVENT_LIKE:
                errName = "PLAYER_LIKE";
                break;
            case EVENT_CODE_20024:
                errName = "PLAYER_PLAYBACK_STATUS_UNDEFINED";
                break;
            // The next four labels add an _EVENT suffix, so EVENT_STOP_PLAYBACK (20025) gives
            // "PLAYER_STOP_PLAYBACK_EVENT" rather than following its constant name.
            case EVENT_STOP_PLAYBACK:
                errName = "PLAYER_STOP_PLAYBACK_EVENT";
                break;
            case EVENT_PAUSE_PLAYBACK:
                errName = "PLAYER_PAUSE_PLAYBACK_EVENT";
                break;
            case EVENT_ERROR:
                errName = "PLAYER_ERROR_EVENT";
                break;
            case EVENT_END_PLAYBACK:
                errName = "PLAYER_END_PLAYBACK_EVENT";
                break;
            case EVENT_PLAYBACK_STATUS_TIMEOUT:
                errName = "PLAYER_PLAYBACK_STATUS_TIMEOUT";
                break;
            case EVENT_CREATE_STATION_STATUS:
                errName = "PLAYER_CREATE_STATION_STATUS";
                break;

            //LOCAL PLAYER SERVICE
            case LOCAL_PLAYER_NEW_TRACK_STARTED:
                // Local player labels keep the LOCAL_ prefix, which keeps 30003
                // ("LOCAL_PLAYER_PLAYBACK_STATUS_PLAY") apart from the server event 20003
                // ("PLAYER_PLAYBACK_STATUS_PLAY") in logs.
                errName = "LOCAL_PLAYER_NEW_TRACK_STARTED";
                break;
            case LOCAL_PLAYER_PLAYBACK_STATUS_PLAY:
                errName = "LOCAL_PLAYER_PLAYBACK_STATUS_PLAY";
                break;
            case LOCAL_PLAYER_PLAYBACK_STATUS_PAUSE:
                errName = "LOCAL_PLAYER_PLAYBACK_STATUS_PAUSE";
                break;
            case LOCAL_PLAYER_PLAYBACK_STATUS_STOP:
                errName = "LOCAL_PLAYER_PLAYBACK_STATUS_STOP";
                break;
            case LOCAL_PLAYER_NEXT_PREV_EVENT:
                errName = "LOCAL_PLAYER_NEXT_PREV_EVENT";
                break;


            // Fallback for every unlisted code, including all PLAYER_CODE_ values and the
            // EVENT_CODE_ values from 20031; concatenating with an empty string yields the plain
            // decimal, so -1 gives "-1".
            default:
                errName = "" + errCode;
        }
        return errName;
    }
}
