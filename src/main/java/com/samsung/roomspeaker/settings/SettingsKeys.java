/*
 * Holds shared string keys for passing settings values, such as service login state and sleep
 * timer details, plus eight int mode constants.
 */
package com.samsung.roomspeaker.settings;

/**
 * Settings bunlde keys
 */
public class SettingsKeys {

    public static final String SERVICE_ID = "service_id";
    public static final String IS_SERVICE_LOGGED  = "is_service_logged";
    public static final String IS_CALLED_FROM_SETTINGS = "is_called_from_settings";
    public static final String SERVICE_CP_ID  = "service_cp_id";
    public static final String SERVICE_LOGGED_EMAIL = "service_logged_email";

    /**
     * Plain numbers with no other meaning in this class; MODE_n is always n, from 0 through 7.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;

    // Sleep Time
    public static final String SLEEP_SPEAKER_NAME = "settingsSleepSpeakerName";
    /**
     * The sleep and alarm keys use a camelCase settings prefix, unlike the snake_case service keys
     * above, so the two sets do not collide.
     */
    public static final String SLEEP_TIME = "settingsSleepTime";

    public static final String SLEEP_OPTION = "settingsSleepOption";
    public static final String SLEEP_SPEAKER_IP = "settingsSleepSpeakerIp";
    public static final String SLEEP_SPEAKER_MODEL = "settingsSleepSpeakerModel";

    public static final String ALARM_DURATION = "settingsAlarmDuration";

    public static final String DURATION_ENABLE = "settingsDurationEnable";

    public static final String DEVICE_ID = "deviceId";

    public static final String REGISTRATION_URL = "registrationurl";

    public static final String COACH_MARK = "coach_mark";

    public static final String IS_NO_SPEAKER = "is_no_speaker";
}
