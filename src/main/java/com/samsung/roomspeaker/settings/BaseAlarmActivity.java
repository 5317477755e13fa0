/*
 * Base for the alarm settings screens, adding two intent-extra key names to the settings base
 * activity.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;

public class BaseAlarmActivity extends BaseSettingsActivity {

    public static final String SELECT_SPEAKER_IP_KEY = "SELECT_SPEAKER_IP";
    public static final String ALARM_FROM_SETTING_KEY = "ALARM_FROM_SETTING";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
