/*
 * Binds alarm entries to list rows in two modes: a default list where each row shows the speaker
 * name, formatted time, weekday boxes and an on/off toggle that reports changes to the
 * AlarmFragment, and a checked list where each row carries a selection box. Selection is stored on
 * each UicEntry through setEnabled/isEnabled, apart from the alarm's own on/off value read from
 * getMode. countChecked, getCheckedItems and setAllChecked all read or write that selection flag.
 * setMode switches layouts, and returning to the default list clears every selection before the
 * list redraws. Rows are recycled, so getView resets text, tags and visibility on each bind.
 */
package com.samsung.roomspeaker.settings.alarm;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicEntry;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.settings.AlarmFragment;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmAdapter extends ArrayAdapter<UicEntry> {
      private final Context context;
      /**
       * Starts as the default list; only setMode changes it.
       */
      private Mode mode = Mode.DEFAULT_LIST;
      private Boolean enabled = true;
      private FragmentManager fragmentManager;

      public enum Mode {
            DEFAULT_LIST,
            CHECKED_LIST

      }

      /**
       * The fragment manager is kept so the listeners can find the hosting AlarmFragment when a
       * toggle or selection box is used.
       */
      public AlarmAdapter(Context context, int textViewResourceId, ArrayList<UicEntry> objects, FragmentManager fragmentManager) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.fragmentManager = fragmentManager;
      }

      /**
       * Going back to DEFAULT_LIST clears every entry's selection flag, and setAllChecked does the
       * redraw; CHECKED_LIST keeps the current flags and just redraws.
       */
      public void setMode(Mode mode) {
            this.mode = mode;

            if (mode == Mode.DEFAULT_LIST) {
                  this.setAllChecked(false);
            } else {
                  this.notifyDataSetChanged();
            }
      }

      public Mode getMode() {
            return mode;
      }

      @Override
      public View getView(int position, View view, ViewGroup parent) {
            // A null view means there is nothing to recycle, so a new row is inflated; a recycled
            // row keeps its old listeners and tags until they are overwritten below.
            if (view == null) {
                  view = View.inflate(context, R.layout.settings_alarm_item, null);
            }

            final UicEntry entry = getItem(position);
            TextView speaker = (TextView) view.findViewById(R.id.alarm_item_speaker);
            // Placeholder text is set first so a recycled row never keeps a previous speaker's
            // name when the entry's IP matches no known speaker.
            speaker.setText(R.string.alarm_no_speaker_selected);
            SpeakerInfo unitValue = SpeakerList.getInstance().getSpeakerByIp(entry.getSpeakerIp());

            if (unitValue != null) {
                  speaker.setText(unitValue.getDisplayName());
            }

            // Hour and minute arrive as strings; a non-numeric value makes parseInt throw
            // NumberFormatException out of getView.
            int hour = Integer.parseInt(entry.getHour());
            int minute = Integer.parseInt(entry.getMinute());
            // The 24-hour preference is read on every bind and defaults to the 12-hour clock when
            // the setting is absent.
            boolean is24hour = MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.IS_24_HOUR", false);
            TextView meridiem = (TextView) view.findViewById(R.id.alarm_item_merediem);

            // Both branches color the label the same way, the first color for hours 0 to 11 and
            // the second for 12 to 23; only the label text differs.
            if (is24hour) {
                  meridiem.setText(R.string.hour_24);
                  meridiem.setTextColor((hour < 12) ? getContext().getResources().getColor(R.color.color_e94f74) : getContext().getResources().getColor(R.color.color_6e94f5));
            } else {
                  meridiem.setText((hour < 12) ? R.string.am : R.string.pm);
                  meridiem.setTextColor((hour < 12) ? getContext().getResources().getColor(R.color.color_e94f74) : getContext().getResources().getColor(R.color.color_6e94f5));
            }

            // 12-hour conversion: hour 0 gives 0 and becomes 12, hour 13 gives 1, so 00:05 shows
            // as 12:05 AM and 13:05 as 01:05 PM; in 24-hour mode 13:05 is shown unchanged.
            int hour12 = hour % 12;

            if (hour12 == 0) {
                  hour12 = 12;
            }

            String time = String.format("%02d", (is24hour) ? hour : hour12) + ":" + String.format("%02d", minute);
            TextView alarmTime = (TextView) view.findViewById(R.id.alarm_item_time);
            alarmTime.setText(time);
            CustomizedToggleButton alarmSlide = (CustomizedToggleButton) view.findViewById(R.id.alarm_item_slide);
            // The toggle's touch area is enlarged by 100 dp converted to pixels in both given
            // directions, so it is easier to hit within the row.
            int offset = (int) CommonUtils.dpToPx(context, 100.0f);
            alarmSlide.extendTouchArea(view, offset, offset);
            View wrapper = view.findViewById(R.id.alarm_item_check_holder);
            CheckBox dayCheckBox = (CheckBox) view.findViewById(R.id.alarm_item_check);
            int id = Integer.parseInt(entry.getIndex());
            // The row key is the speaker IP with the numeric index appended directly, with no
            // separator.
            view.setTag(R.id.ROW_KEY, entry.getSpeakerIp() + id);
            SpeakerInfo currentSpeaker = SpeakerList.getInstance().getSpeakerByIp(entry.getSpeakerIp());
            View dimLayout;
            dimLayout = view.findViewById(R.id.item_dim_layout);

            if (currentSpeaker != null && currentSpeaker.getPlayState() != null) {
                  currentSpeaker.getModeType();
            }

            // Cleared on every bind so a dim overlay recycled from a checked-list row stops
            // forwarding taps; only CHECKED_LIST sets the tag again.
            dimLayout.setTag(null);

            // The overlay is hidden only for a known speaker whose connection type is not 'S'; an
            // unknown speaker or type 'S' shows it.
            if (currentSpeaker != null && currentSpeaker.getConnectionType() != 'S') {
                  dimLayout.setVisibility(View.INVISIBLE);
            } else {
                  dimLayout.setVisibility(View.VISIBLE);
            }

            switch (mode) {
                  case DEFAULT_LIST:
                        // The alarm's on/off state comes from the entry's mode string, compared
                        // case-insensitively with "on"; it is separate from the selection flag.
                        boolean isEnabled = "on".equalsIgnoreCase(entry.getMode());
                        alarmSlide.setVisibility(View.VISIBLE);
                        wrapper.setVisibility(View.GONE);
                        view.setClickable(false);
                        alarmSlide.setTag(R.id.ROW_KEY, id);
                        alarmSlide.setOnChangeStateListener(new CustomizedToggleButton.OnStateChangeListener() {
                              @Override
                              public void onStateChanged(boolean isChecked) {
                                    // The fragment's container differs by FeatureFlags.sDeviceType.
                                    // The cast assumes an AlarmFragment is there. Toggles are
                                    // ignored in edit mode.
                                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
                                          AlarmFragment fragment = (AlarmFragment) fragmentManager.findFragmentById(R.id.setting_content_view);
                                          if (!fragment.isEditMode()) {
                                                fragment.sendAlarmOnOff(entry.getSpeakerIp(), isChecked, id);
                                          }
                                    } else {
                                          AlarmFragment fragment = (AlarmFragment) fragmentManager.findFragmentById(R.id.settings_layout);
                                          if (!fragment.isEditMode()) {
                                                fragment.sendAlarmOnOff(entry.getSpeakerIp(), isChecked, id);
                                          }
                                    }
                              }
                        });
                        alarmSlide.setChecked(isEnabled);
                        // The loop reads the character at index n for n from Calendar.SUNDAY (1)
                        // to the string's last index, so index 0 is never read; for example
                        // "01000001" checks Sunday (index 1) and Saturday (index 7).
                        String days = CommonUtils.hexToBinary(entry.getWeekday());
                        for (int dayOfWeek = Calendar.SUNDAY; dayOfWeek < days.length(); dayOfWeek++) {
                              boolean dayChecked = "1".equals(days.substring(dayOfWeek, dayOfWeek + 1));
                              // The local dayCheckBox is reused for each weekday box here and no
                              // longer refers to the selection box found above.
                              dayCheckBox = (CheckBox) view.findViewById(DAY_VIEW_IDS[dayOfWeek]);
                              dayCheckBox.setChecked(dayChecked);

                              // Same connection test as the dim overlay: for a shown speaker each
                              // day is colored by its checked state, while a dimmed row grays out
                              // all its text and forces the toggle off.
                              if (currentSpeaker != null && currentSpeaker.getConnectionType() != 'S') {
                                    if (dayCheckBox.isChecked()) {
                                          dayCheckBox.setTextColor(getContext().getResources().getColor(R.color.color_33302D));
                                    } else {
                                          dayCheckBox.setTextColor(getContext().getResources().getColor(R.color.color_a0a0a0));
                                    }

                                    alarmTime.setTextColor(getContext().getResources().getColor(R.color.color_33302D));
                                    speaker.setTextColor(getContext().getResources().getColor(R.color.color_a0a0a0));
                              } else {
                                    dayCheckBox.setTextColor(getContext().getResources().getColor(R.color.color_c4c4c4));
                                    meridiem.setTextColor(getContext().getResources().getColor(R.color.color_c4c4c4));
                                    alarmTime.setTextColor(getContext().getResources().getColor(R.color.color_c4c4c4));
                                    speaker.setTextColor(getContext().getResources().getColor(R.color.color_c4c4c4));
                                    alarmSlide.setChecked(false);
                              }
                        }
                        break;
                  case CHECKED_LIST:
                        alarmSlide.setVisibility(View.GONE);
                        wrapper.setVisibility(View.VISIBLE);
                        // In this mode dayCheckBox is still the selection box from
                        // alarm_item_check, and it shows the entry's selection flag.
                        dayCheckBox.setChecked(entry.isEnabled());
                        dayCheckBox.setTag(R.id.ROW_KEY, id);
                        dayCheckBox.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                    CheckBox checkBox = (CheckBox) v;
                                    boolean checked = checkBox.isChecked();
                                    // The flag is written before counting so the count sent to the
                                    // fragment includes this click.
                                    entry.setEnabled(checked);
                                    if (FeatureFlags.sDeviceType == FeatureFlags.Option.TABLET) {
                                          AlarmFragment fragment = (AlarmFragment) fragmentManager.findFragmentById(R.id.setting_content_view);
                                          fragment.updateSelectionState(countChecked(), getCount());
                                    } else {
                                          AlarmFragment fragment = (AlarmFragment) fragmentManager.findFragmentById(R.id.settings_layout);
                                          fragment.updateSelectionState(countChecked(), getCount());
                                    }
                              }
                        });
                        view.setClickable(true);
                        // A tap anywhere on the row clicks the selection box, which runs its
                        // listener above.
                        view.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                    ((CheckBox) v.findViewById(R.id.alarm_item_check)).performClick();
                              }
                        });
                        // The dim overlay covers the row, so it holds the row view as its tag and
                        // forwards taps to that row's selection box.
                        dimLayout.setTag(view);
                        dimLayout.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                    if (v.getTag() != null) {
                                          ((CheckBox) ((View) v.getTag()).findViewById(R.id.alarm_item_check)).performClick();
                                    }
                              }
                        });
                        break;
            }
            return view;
      }

      /**
       * Counts entries whose selection flag is set, walking every item; an empty adapter gives 0.
       */
      public int countChecked() {
            int selected = 0;

            for (int i = 0; i < getCount(); i++) {
                  UicEntry entry = getItem(i);

                  if (entry.isEnabled()) {
                        selected++;
                  }
            }

            return selected;
      }

      /**
       * Builds a new list in adapter order holding the adapter's own entry objects, so changes
       * made to them show in the rows.
       */
      public List<UicEntry> getCheckedItems() {
            List<UicEntry> checked = new ArrayList<UicEntry>();

            for (int i = 0; i < getCount(); i++) {
                  UicEntry entry = getItem(i);

                  if (entry.isEnabled()) {
                        checked.add(entry);
                  }
            }

            return checked;
      }

      /**
       * Writes the selection flag on every entry, then redraws once.
       */
      public void setAllChecked(boolean checked) {
            for (int i = 0; i < getCount(); i++) {
                  getItem(i).setEnabled(checked);
            }
            this.notifyDataSetChanged();
      }

      /**
       * Indexed by Calendar day constants, SUNDAY = 1 through SATURDAY = 7; slot 0 is unused
       * because the day loop starts at Calendar.SUNDAY.
       */
      public static final int[] DAY_VIEW_IDS = new int[]{
              0,
              R.id.alarm_item_sunday,
              R.id.alarm_item_monday,
              R.id.alarm_item_tuesday,
              R.id.alarm_item_wednesday,
              R.id.alarm_item_thursday,
              R.id.alarm_item_friday,
              R.id.alarm_item_saturday
      };
}
