/*
 * Lets the user pick an alarm duration and returns it to the caller as an int result under
 * SELECTED_DURATION_KEY. onCreate reads the current duration and an enable flag from the launching
 * intent. It then builds one of two wheels: an AlarmDurationWheel when the flag equals "on",
 * otherwise a MinuteDurationWheel with a "no limit" checkbox. The done button reads back whichever
 * wheel was built and finishes with RESULT_OK.
 */
package com.samsung.roomspeaker.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.settings.alarm.AlarmDurationWheel;
import com.samsung.roomspeaker.settings.alarm.MinuteDurationWheel;
import com.samsung.roomspeaker3.R;

/**
 * Shows a screen that allows to select the alarm duration.
 */
public class AlarmDurationActivity extends BaseAlarmActivity {

    public static final String DURATION_ENABLED_VALUE = "on";
    public static final int DEFAULT_DURATION = 10;
    public static final String SELECTED_DURATION_KEY = "SELECTED_DURATION";

    /**
     * Starts at 10 and is replaced by the intent's value minus one when that extra is present.
     */
    private int duration = 10;
    /**
     * Defaults to "on", so a launch without the enable extra takes the AlarmDurationWheel path.
     */
    private String durationEnabled = DURATION_ENABLED_VALUE;
    private MinuteDurationWheel durationSelector;
    private AlarmDurationWheel durationPicker;
    private View controlLayout;
    private CheckBox noLimitCheckBox;
    private CustomizedTextView noLimitText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_alarm_duration);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("settingsAlarmDuration")) {
                // The value is shifted down by one before it reaches a wheel; for example an extra
                // of 11 gives 10, and an extra of 1 gives 0.
                duration = extras.getInt("settingsAlarmDuration") - 1;
            }
            if (extras.containsKey("settingsDurationEnable")) {
                durationEnabled = extras.getString("settingsDurationEnable");
            }
        }

        setActionBarTitle(R.string.duration);
        Button button = (Button)findViewById(R.id.settings_duration_done_btn);
        button.setOnClickListener(this);
        View noLimitDurationLayout = findViewById(R.id.alarm_duration_no_limit_layout);
        noLimitCheckBox = (CheckBox)findViewById(R.id.no_limit_checkbox);
        controlLayout = findViewById(R.id.alarm_duration_control_layout);
        noLimitText = (CustomizedTextView)findViewById(R.id.no_limit_check_text);

        // Only one of durationPicker and durationSelector is created, and onClick repeats this
        // test to decide which one to read.
        if (DURATION_ENABLED_VALUE.equals(durationEnabled)) {
            noLimitDurationLayout.setVisibility(View.GONE);
            durationPicker = new AlarmDurationWheel(AlarmDurationActivity.this,
                    findViewById(R.id.alarm_duration_setting_layout));
            durationPicker.show();
            durationPicker.setDuration(duration);
        } else {
            noLimitDurationLayout.setVisibility(View.VISIBLE);
            // Checking the box hides the wheel area and shows the no-limit text, and unchecking
            // reverses it; onClick later reads that visibility.
            noLimitCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox chk = (CheckBox)v;
                    if (chk.isChecked()) {
                        controlLayout.setVisibility(View.GONE);
                        noLimitText.setVisibility(View.VISIBLE);
                    } else {
                        controlLayout.setVisibility(View.VISIBLE);
                        noLimitText.setVisibility(View.GONE);
                    }
                }
            });
            // A duration of 0 or less, such as from an extra of 1, starts with "no limit" checked.
            if (duration > 0) {
                noLimitCheckBox.setChecked(false);
                controlLayout.setVisibility(View.VISIBLE);
                noLimitText.setVisibility(View.GONE);
            } else {
                noLimitCheckBox.setChecked(true);
                controlLayout.setVisibility(View.GONE);
                noLimitText.setVisibility(View.VISIBLE);
            }
            durationSelector = new MinuteDurationWheel(AlarmDurationActivity.this,
                    findViewById(R.id.alarm_duration_setting_layout));
            durationSelector.show();
            durationSelector.setDuration(duration);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_duration_done_btn) {
            try {
                int duration = 0;
                if (DURATION_ENABLED_VALUE.equals(durationEnabled)) {
                    duration = Integer.valueOf(durationPicker.getDuration());
                } else {
                    // A hidden wheel area means "no limit", which is returned as 0 whatever the
                    // wheel shows.
                    if (controlLayout.getVisibility() == View.GONE) {
                        duration = 0;
                    } else {
                        duration = Integer.valueOf(durationSelector.getDuration());
                    }
                }

                Intent intent = new Intent();
                intent.putExtra(SELECTED_DURATION_KEY, duration);
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                return;
            }
        } else {
            // Other views, such as the action bar, go to the base class, which treats them as
            // back.
            super.onClick(v);
        }
    }
}
