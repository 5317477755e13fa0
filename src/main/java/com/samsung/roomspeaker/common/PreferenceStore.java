/*
 * Stores app settings as key-value pairs in one private SharedPreferences file, which the
 * constructor opens and every accessor shares. Each setter builds its own editor and calls
 * commit(), so the value is written synchronously before the setter returns, and the returned
 * success flag is ignored. Lists of strings are kept as a single string joined with ";" and are
 * split again on read. A few private keys have their own accessors with fixed defaults: an empty
 * string for the connected service, false for the location-changed flag, and the LOCATION_CASE_1
 * ordinal for the location case.
 */
package com.samsung.roomspeaker.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.region.LocationServiceMap;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PreferenceStore {
    /**
     * Name passed to Context.getSharedPreferences, so every PreferenceStore instance reads and
     * writes the same file, and renaming it leaves earlier values behind.
     */
    public static final String PREFS_FILE_NAME =
            "com.samsung.RoomSpeakerApplicationSharePrefConfig";
    public static final String SETUP_TYPE = "com.samsung.roomspeaker.start.SETUP_TYPE";
    public static final String SETTING_ACTIVITY_STARTED =
            "com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED";
    public static final String LAST_BHUB_INFO = "com.samsung.roomspeaker.devicelist.LAST_BHUB_INFO";
    public static final String NOTIFY_BHUB_FOUND =
            "com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_FOUND";
    public static final String NOTIFY_ENTER_MAIN =
            "com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN";
    public static final String NOTIFY_ENTER_SETTINGS =
            "com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_SETTINGS";
    public static final String NOTIFY_BHUB_LOST =
            "com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_LOST";
    public static final String LAST_SPEAKER_INFO =
            "com.samsung.roomspeaker.devicelist.LAST_SPEAKER_INFO";
    public static final String AMAZON_SUBMENU_ORDER =
            "com.samsung.roomspeaker.amazon.SUBMENU_ORDER";
    public static final String MENU_ORDER = "com.samsung.roomspeaker.MENU_ORDER";
    public static final String SOFTAP_CONNECT_SSID =
            "com.samsung.roomspeaker.SOFTAP_CONNECT_SSID";
    public static final String SOFTAP_SPEAKER_CONNECT_SSID =
            "com.samsung.roomspeaker.SOFTAP_SPEAKER_CONNECT_SSID";
    public static final String SOFTAP_SPEAKER_MAC_ADDRESS =
            "com.samsung.roomspeaker.SOFTAP_SPEAKER_MAC_ADDRESS";
    public static final String IS_24_HOUR = "com.samsung.roomspeaker.IS_24_HOUR";
    public static final String MUSIC_DB_REFRESHING =
            "com.samsung.roomspeaker.MUSIC_DB_REFRESHING";
    public static final String MUSIC_DB_LAST_UPDATE_DATE =
            "com.samsung.roomspeaker.MUSIC_DB_LAST_UPDATE_DATE";
    public static final String MUSIC_DB_CURRENT_COUNT =
            "com.samsung.roomspeaker.MUSIC_DB_CURRENT_COUNT";

    public static final String IS_BT_ENABLED_BY_APP = "com.samsung.roomspeaker.IS_BT_ENABLED_BY_APP";

    public static final String SELECTED_SPK_TYPE_FOR_SETUP = "selected_spk_type_for_setup";

    public static final String SEVENDIGITAL_IS_PLAYLIST = "com.samsung.roomspeaker.modes.controllers.services.sevendigital.IS_PLAYLIST";
    public static final String CURRENT_DATE = "com.samsung.roomspeaker.CURRNET_DATE";
    public static final String LAST_AP_MAC = "com.samsung.roomspeaker.LAST_AP_MAC";
    public static final String LAST_AP_NAME = "com.samsung.roomspeaker.LAST_AP_NAME";
    public static final String LAST_CONNECTED_SPK_AP_NAME = "com.samsung.roomspeaker.LAST_CONNECTED_SPK_AP_NAME";
    public static final String LAST_SPEAKER_TRIGGER_MAC = "com.samsung.roomspeaker.LAST_SPEAKER_TIGGER_MAC";
    public static final String LAST_SPEAKER_MAC = "com.samsung.roomspeaker.LAST_SPEAKER_MAC";


    public static final String PLAYLIST_SYNC = "com.samsung.roomspeaker.PLAYLIST_SYNC";

    public static final String AMAZON_USER_NAME = "com.samsung.roomspeaker.settings.AMAZON_USER_NAME";
    public static final String AMAZON_SIGNIN_STATUS = "com.samsung.roomspeaker.settings.AMAZON_SIGNIN_STATUS";
    public static final String TUNEIN_USER_NAME = "com.samsung.roomspeaker.settings.TUNEIN_USER_NAME";
    public static final String TUNEIN_SIGNIN_STATUS = "com.samsung.roomspeaker.settings.TUNEIN_SIGNIN_STATUS";
    public static final String GROUP_NAME_INDEX = "group_name_index";

    public static final String COACH_MARK_1_SHOW = "COACH_MARK_1_SHOW";
    public static final String COACH_MARK_2_SHOW = "COACH_MARK_2_SHOW";
    public static final String COACH_MARK_3_SHOW = "COACH_MARK_3_SHOW";
    public static final String COACH_MARK_4_SHOW = "COACH_MARK_4_SHOW";
    public static final String COACH_MARK_5_SHOW = "COACH_MARK_5_SHOW";
    public static final String COACH_MARK_6_SHOW = "COACH_MARK_6_SHOW";
    public static final String COACH_MARK_7_SHOW = "COACH_MARK_7_SHOW";


    /**
     * Joins and splits string lists. An element that itself contains ";" comes back as several
     * elements.
     */
    private static final String SEPARATOR = ";";
    private static final String CONNECTED_CP_SERVICE = "connected_cp_service";
    private static final String LOCATION_CASE_KEY = "com.samsung.roomspeaker.LOCATION_CASE_KEY";
    private static final String LOCATION_CASE_CHANGED_KEY = "com.samsung.roomspeaker.LOCATION_CASE_CHANGED_KEY";

    public static final String DEMO_TIMEOUT_VALUE = "com.samsung.roomspeaker.modes.demo.DEMO_TIMEOUT_VALUE";
    public static final String DMS_SECURITYT_NOTICE = "com.samsung.roomspeaker.modes.demo.DMS_SECURITYT_NOTICE";
    public static final String DEMO_IS_UNLIMITED = "DEMO_IS_UNLIMITED";
    public static final String PERMISSION_DENY = "com.samsung.roomspeaker.PERMISSION_DENY";

    private final SharedPreferences preferences;

    /**
     * The constructor needs a non-null Context. MODE_PRIVATE limits the file to this app.
     */
    public PreferenceStore(final Context context) {
        preferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * setInt, setBoolean, setString and remove all use the same edit, put, commit pattern, so each
     * call is persisted on its own rather than batched.
     */
    public void setInt(final String key, final int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(final String key, final int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setBoolean(final String key, final boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(final String key, final boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setString(final String key, final String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(final String key, final String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Stores ["a", "b"] as "a;b". If joining throws, for example because the list is null, the
     * exception is swallowed and nothing is written.
     */
    public void setStringList(final String key, final List<String> value) {

        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, TextUtils.join(SEPARATOR, value));
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the joined string and splits it on ";", so "a;b;c" gives ["a", "b", "c"]. The result
     * comes from Arrays.asList or Collections.emptyList, so callers cannot add to it. If reading
     * or splitting throws, for instance when both the stored value and defValue are null, the
     * empty list is returned.
     */
    public List<String> getStringList(final String key, final String defValue) {
        List<String> result = Collections.emptyList();
        try {
            result = Arrays.asList(TextUtils.split(preferences.getString(key, defValue), SEPARATOR));
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * With nothing stored, this returns an empty string rather than null.
     */
    public String getConnectedCpService() {
        return getString(CONNECTED_CP_SERVICE, "");
    }

    public void setConnectedCpService(final String value) {
        setString(CONNECTED_CP_SERVICE, value);
    }

    /**
     * Only records the flag; nothing in this class reacts to it.
     */
    public void setLocationCaseChanged(boolean value) {
        setBoolean(LOCATION_CASE_CHANGED_KEY, value);
    }

    public boolean isLocationCaseChanged() {
        return getBoolean(LOCATION_CASE_CHANGED_KEY, false);
    }

    public void setLocationCase(int value) {
        setInt(LOCATION_CASE_KEY, value);
    }

    /**
     * The location case is stored as an enum ordinal, so reordering the LocationServiceMap
     * constants changes what saved values mean. With nothing stored, it returns LOCATION_CASE_1's
     * ordinal.
     */
    public int getLocationCase() {
        return getInt(LOCATION_CASE_KEY, LocationServiceMap.LOCATION_CASE_1.ordinal());
    }

    /**
     * Once the key is deleted, the getters return whatever default their caller passes.
     */
    public void remove(final String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

}
