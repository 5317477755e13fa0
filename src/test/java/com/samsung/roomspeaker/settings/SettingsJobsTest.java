package com.samsung.roomspeaker.settings;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.samsung.roomspeaker._genwidget.CustomizeSlidingDrawer;
import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.DebugFlags;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.common.region.LocationHelper;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.speaker.enums.VersionType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.fragment.MusicSource;
import com.samsung.roomspeaker.fragment.MusicSourceUtils;
import com.samsung.roomspeaker.init_settings.view.PDFViewActivity;
import com.samsung.roomspeaker.list.library.DlnaBrowseTest;
import com.samsung.roomspeaker.settings.hiddenmode.HiddenBuyerActivity;
import com.samsung.roomspeaker.settings.hiddenmode.HiddenModeActivity;
import com.samsung.roomspeaker.settings.hiddenmode.HiddenSpeakerInfoActivity;
import com.samsung.roomspeaker.settings.hiddenmode.HiddenSpeakerListActivity;
import com.samsung.roomspeaker.settings.hiddenmode.HiddenSpeakerSettingActivity;
import com.samsung.roomspeaker.settings.hiddenmode.HiddenSwuServerActivity;
import com.samsung.roomspeaker.settings.main.AddSpeakerFragment;
import com.samsung.roomspeaker.settings.main.SettingsTabletCategoryFragment;
import com.samsung.roomspeaker.speaker.widget.dialog.SleepTimerDialog;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

import standin.hub.StandInHub;
import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The settings screens behind the session key, against one stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SettingsJobsTest {
    private static int runs;
    private final String ip = "127.0.0." + (32 + runs++);
    private final MainScreenRun run = new MainScreenRun();
    private StandInSpeaker kitchen;
    private StartRunner runner;
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() throws Exception {
        kitchen = run.start(ip, "Kitchen");
        kitchen.set("speakerbuyer", "EN"); // sold where Deezer, TuneIn and Napster are offered
        runner = new StartRunner(new File("target/settings-jobs"));
        run.connect();
    }

    @After
    public void tearDown() throws Exception {
        FeatureFlags.sDeviceType = FeatureFlags.Option.PHONE;
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        run.stop();
    }

    /** Opens Settings as a user does: the main screen's Settings control. */
    private void open() throws Exception {
        run.launch().findViewById(R.id.main_settings_button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingsActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return settings.get().findViewById(id);
    }

    private void tap(int id) throws Exception {
        await(() -> view(id) != null);
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings opened up to the Front LED list of the one speaker; its row's toggle. */
    private View frontLedToggle() throws Exception {
        open();
        tap(R.id.advanced_settings);
        tap(R.id.settings_front_led);
        ListView list = (ListView) view(R.id.setting_frontled_speakers_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return list.getAdapter().getView(0, null, list).findViewById(R.id.listview_settings_frontled_row_toogle);
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.model") // a sandbox of its own: the app keeps speakers in statics
    public void frontLedOffReachesSpeaker() throws Exception {
        View toggle = frontLedToggle();
        long now = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> "off".equals(kitchen.get("led")));
    }

    /** A touch the system cancels (a parent takes the gesture) is no tap: the LED switches only on the real tap after it. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.model") // a sandbox of its own: the app keeps speakers in statics
    public void frontLedToggleIgnoresACancelledTouch() throws Exception {
        CustomizedToggleButton toggle = (CustomizedToggleButton) frontLedToggle();
        assertTrue(toggle.isChecked());
        long now = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertTrue(toggle.isChecked());
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> "off".equals(kitchen.get("led")));
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.hub") // a sandbox of its own: the app keeps speakers in statics
    public void softwareUpdatePageShowsSpeakersVersion() throws Exception {
        kitchen.set("displayversion", "1204.5");
        open();
        tap(R.id.settings_software_update);
        ListView list = (ListView) view(R.id.setting_software_update_speakers_list);
        await(() -> list.getAdapter().getCount() == 1
                && rowText(list, 0, R.id.listview_settings_software_row_version).startsWith("1204.5"));
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.notice") // a sandbox of its own: the app keeps speakers in statics
    public void tabletLayoutShowsCategoryAndContentPanes() throws Exception {
        FeatureFlags.sDeviceType = FeatureFlags.Option.TABLET;
        open();
        await(() -> settings.get().getSupportFragmentManager().findFragmentById(R.id.setting_content_view) instanceof AddSpeakerFragment);
        SettingsTabletCategoryFragment categories = (SettingsTabletCategoryFragment)
                settings.get().getSupportFragmentManager().findFragmentById(R.id.setting_main_view);
        ListView list = categories.getListView();
        int sleepTimer = 5;
        assertEquals(settings.get().getString(R.string.sleep_timer), list.getAdapter().getItem(sleepTimer));
        list.performItemClick(list.getAdapter().getView(sleepTimer, null, list), sleepTimer, sleepTimer);
        await(() -> settings.get().getSupportFragmentManager().findFragmentById(R.id.setting_content_view) instanceof SleepTimerFragment);
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.alarm") // a sandbox of its own: the app keeps speakers in statics
    public void alarmCreatedOnEditScreenReachesSpeakerAndLists() throws Exception {
        newType(); // which takes alarm sounds
        open();
        tap(R.id.settings_alarm);
        tap(R.id.settings_alarm_add_button);
        await(() -> view(R.id.settings_alarm_edit_save) != null && view(R.id.settings_alarm_edit_save).isEnabled());
        tap(R.id.settings_alarm_edit_save);
        await(() -> kitchen.get("alarm.0").contains("<sound>0</sound>"));
        // back on the list, made anew
        await(() -> view(R.id.alarm_list_view) != null && ((ListView) view(R.id.alarm_list_view)).getAdapter().getCount() == 1);
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.alarm.station") // a sandbox of its own: the app keeps speakers in statics
    public void alarmOnTheChosenSpeakerAtTheChosenTimeWithATuneInStationIsSavedThenEdited() throws Exception {
        open();
        tap(R.id.settings_alarm);
        tap(R.id.settings_alarm_add_button);
        assertTrue(!view(R.id.settings_alarm_edit_save).isEnabled());
        tap(R.id.alarm_select_speaker_btn);
        View chooser = settings.get().getSupportFragmentManager().findFragmentByTag("AlarmSelectSpeakerFragment").getView();
        ListView speakers = (ListView) chooser.findViewById(R.id.share_speaker_list_view);
        speakers.getAdapter().getView(0, null, speakers).performClick();
        chooser.findViewById(R.id.actionbar_speaker_layout).performClick();
        setTime(1, 6, 45); // 7:45 PM
        tap(R.id.station_select_button); // an older speaker's alarms play a station
        View source = settings.get().getSupportFragmentManager().findFragmentByTag("AlarmSoundStationSelectFragment").getView();
        ListView stations = (ListView) source.findViewById(R.id.radio_list_view);
        for (String row : new String[] {"Local Radio", "Harbour FM"}) {
            await(() -> rowWithText(stations, row) >= 0);
            stations.performItemClick(null, rowWithText(stations, row), 0);
        }
        await(() -> source.findViewById(R.id.wait_progress).getVisibility() == View.GONE); // the station's details came
        source.findViewById(R.id.actionbar_speaker_layout).performClick();
        await(() -> view(R.id.settings_alarm_edit_save).isEnabled());
        tap(R.id.settings_alarm_edit_save);
        await(() -> kitchen.get("alarm.0").startsWith("<hour>19</hour><min>45</min>")
                && kitchen.get("alarm.0").contains("<title>Harbour FM</title><description>News and talk</description>"));

        await(() -> view(R.id.alarm_list_view) != null && ((ListView) view(R.id.alarm_list_view)).getAdapter().getCount() == 1);
        ListView alarms = (ListView) view(R.id.alarm_list_view); // the list, made anew
        alarms.performItemClick(alarms.getAdapter().getView(0, null, alarms), 0, 0);
        await(() -> view(R.id.alarm_minute_list) != null && "45".contentEquals(((TextView) view(R.id.selected_minute_text)).getText()));
        setTime(1, 6, 50);
        tap(R.id.settings_alarm_edit_save);
        await(() -> kitchen.get("alarm.0").startsWith("<hour>19</hour><min>50</min>"));
    }

    /** Turns the edit screen's wheels (AM 0 / PM 1, the hour's row, the minute) and waits for the chosen labels. */
    private void setTime(int amPm, int hourRow, int minute) throws Exception {
        ((ListView) view(R.id.alarm_am_pm_list)).setSelection(amPm);
        ((ListView) view(R.id.alarm_hour_list)).setSelection(hourRow);
        ((ListView) view(R.id.alarm_minute_list)).setSelection(minute);
        await(() -> String.format("%02d", hourRow + 1).contentEquals(((TextView) view(R.id.selected_hour_text)).getText())
                && String.format("%02d", minute).contentEquals(((TextView) view(R.id.selected_minute_text)).getText())
                && (amPm == 1 ? "PM" : "AM").contentEquals(((TextView) view(R.id.selected_am_pm_text)).getText()));
    }

    /** The first row of a list that shows the text, or -1. */
    private static int rowWithText(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.notice.stub") // a sandbox of its own: the app keeps speakers in statics
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the 24 h switch's picture has its colours
    public void alarmListTurnsAnAlarmOffAndDeletesAllSelected() throws Exception {
        for (String index : new String[] {"0", "2"}) { // set earlier from another phone
            kitchen.handle("another-phone", "UIC?cmd=<name>SetAlarmInfo</name><p type=\"dec\" name=\"index\" val=\"" + index
                    + "\"/><p type=\"dec\" name=\"hour\" val=\"7\"/><p type=\"dec\" name=\"min\" val=\"30\"/>"
                    + "<p type=\"str\" name=\"week\" val=\"0x3e\"/><p type=\"dec\" name=\"volume\" val=\"8\"/>");
        }
        open();
        tap(R.id.settings_alarm);
        ListView list = (ListView) view(R.id.alarm_list_view);
        await(() -> list.getAdapter().getCount() == 2);
        assertTrue(apart((TextView) view(R.id.settings_alarm_add_button), (TextView) view(R.id.settings_alarm_delete_button)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the 24 h switch settles
        assertTrue(contrast((TextView) view(R.id.alarm_24hour_handle)) >= 3);
        View slide = list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_item_slide);
        long now = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> kitchen.get("alarm.0").contains("<set>off</set>") && kitchen.get("alarm.2").contains("<set>on</set>"));
        tap(R.id.settings_alarm_delete_button);
        tap(R.id.settings_alarm_edit_selectall_checkbox);
        assertTrue(apart((TextView) view(R.id.settings_alarm_edit_selectall_checkbox), (TextView) view(R.id.settings_alarm_edit_delete_btn)));
        tap(R.id.settings_alarm_edit_delete_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_second).performClick();
        await(() -> kitchen.get("alarm.0").isEmpty() && kitchen.get("alarm.2").isEmpty() && list.getAdapter().getCount() == 0);
    }

    /** An alarm toggled in the list after its speaker left the speaker list is not sent, and the list stays. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.easyconnect") // a sandbox of its own: the app keeps speakers in statics
    public void alarmOfASpeakerThatLeftIsToggledWithoutFailing() throws Exception {
        kitchen.handle("another-phone", "UIC?cmd=<name>SetAlarmInfo</name><p type=\"dec\" name=\"index\" val=\"0\"/><p type=\"dec\" name=\"hour\" val=\"7\"/>"
                + "<p type=\"dec\" name=\"min\" val=\"30\"/><p type=\"str\" name=\"week\" val=\"0x3e\"/><p type=\"dec\" name=\"volume\" val=\"8\"/>");
        open();
        tap(R.id.settings_alarm);
        ListView list = (ListView) view(R.id.alarm_list_view);
        await(() -> list.getAdapter().getCount() == 1);
        View slide = list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_item_slide);
        SpeakerList.getInstance().removeSpeaker(SpeakerList.getInstance().getSpeakerByIp(ip), true); // it left the network
        long now = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(ShadowToast.showedCustomToast(settings.get().getString(R.string.init_setup_lost_connected_speaker), R.id.customized_toast_text));
        assertTrue(kitchen.get("alarm.0").contains("<set>on</set>"));
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.speaker.widget.dialog") // a sandbox of its own: the app keeps speakers in statics
    public void sleepTimerSetInDialogIsReportedBackThenTurnedOff() throws Exception {
        ListView list = openSleepTimerDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> "start".equals(kitchen.get("sleepoption")));
        String minutes = String.valueOf(Integer.parseInt(kitchen.get("sleeptime")) / 60);
        await(() -> rowText(list, 0, R.id.listview_settings_sleeptimer_row_timervalue).startsWith(minutes));
        // the running timer's dialog turns it off
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> ShadowDialog.getLatestDialog() instanceof SleepTimerDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(contrast((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_item_text)) >= 3); // its wheel dimmed, still readable
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> "off".equals(kitchen.get("sleepoption"))
                && settings.get().getString(R.string.off).equalsIgnoreCase(rowText(list, 0, R.id.listview_settings_sleeptimer_row_timervalue)));
    }

    /** The running timer's dialog open as the timer runs out: it offers to turn one on again. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.speaker.widget") // a sandbox of its own: the app keeps speakers in statics
    public void sleepTimerDialogOpenAsTheTimerEndsOffersToTurnOneOn() throws Exception {
        kitchen.set("sleepoption", "start");
        kitchen.set("sleeptime", "600");
        openSleepTimerDialog();
        kitchen.push("SleepTimeEvent", "<sleeptime>0</sleeptime>");
        TextView ok = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok);
        await(() -> settings.get().getString(R.string.turn_on).equalsIgnoreCase(ok.getText().toString()));
    }

    /** Settings, Sleep timer, the only speaker's row: its dialog shows; returns the speakers' list. */
    private ListView openSleepTimerDialog() throws Exception {
        open();
        tap(R.id.settings_sleep_timer);
        ListView list = (ListView) view(R.id.setting_sleep_timer_speakers_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        await(() -> ShadowDialog.getLatestDialog() instanceof SleepTimerDialog);
        return list;
    }

    /** A row tapped, then the screen leaves and comes back before its answer: the list is rebuilt from the new answers. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.speaker.widget.dialog") // a sandbox of its own: the app keeps speakers in statics
    public void sleepTimerListComesBackWhenTheScreenReturnsBeforeATappedRowsAnswer() throws Exception {
        open();
        tap(R.id.settings_sleep_timer);
        ListView list = (ListView) view(R.id.setting_sleep_timer_speakers_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settings.pause().resume();
        await(() -> list.getAdapter().getCount() == 1);
    }

    /** A soundbar found once Advanced settings is open: its Network standby row opens the soundbar's page. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings") // a sandbox of its own: the app keeps speakers in statics
    public void networkStandbyRowOfASoundbarFoundLaterOpensItsPage() throws Exception {
        open();
        tap(R.id.advanced_settings);
        run.speakers.addAll(SpeakerLinkTest.startSpeakers("127.0.0." + (32 + runs++), "Bar"));
        run.speakers.get(1).set("model", "HW-H450");
        TvRemoconApi.RefreshDiscovery();
        DlnaBrowseTest.awaitLoaded(() -> view(R.id.settings_network_standby).isShown()); // the app's clock running while the new speaker is found
        tap(R.id.settings_network_standby);
        await(() -> settings.get().getSupportFragmentManager().findFragmentByTag("NetworkStandbyFragment") != null);
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.login") // a sandbox of its own: the app keeps speakers in statics
    public void serviceSignInNoticesAnEmptyFieldAndAWrongPasswordAndClosesForTheRightOne() throws Exception {
        // the phone's id, which salts the kept sign-in (8 characters: the host's cipher takes no longer salt)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21");
        open();
        await(() -> serviceRow("Deezer") != null);
        serviceRow("Deezer").performClick();
        await(() -> view(R.id.login_btn) != null);
        signIn("anna", ""); // the notice names the service
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Enter your Deezer ID and password."));
        ShadowDialog.getLatestDialog().dismiss();
        signIn("anna", "wrong");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.get().getString(R.string.check_username_and_password)));
        ShadowDialog.getLatestDialog().dismiss();
        signIn("anna", "secret");
        // signed in, the login screen closes back to the settings menu
        await(() -> "anna".equals(kitchen.get("signin.Deezer"))
                && settings.get().getSupportFragmentManager().findFragmentByTag("ServicesLoginFragment") == null);
    }


    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.login.signout") // a sandbox of its own: the app keeps speakers in statics
    public void serviceSignOutAfterConfirmingReachesTheSpeaker() throws Exception {
        kitchen.set("signin.Qobuz", "anna");
        open();
        await(() -> serviceRow("Qobuz") != null);
        serviceRow("Qobuz").findViewById(R.id.cp_sign_out_text).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_second_action).performClick();
        await(() -> kitchen.get("signin.Qobuz").isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.login.spotify") // a sandbox of its own: the app keeps speakers in statics
    public void spotifyInfoSendsToTheStoreWhenTheAppIsMissing() throws Exception {
        open();
        await(() -> serviceRow("Spotify") != null);
        serviceRow("Spotify").performClick();
        tap(R.id.go_to_spotify_app);
        assertEquals(SpotifySettingsFragment.SPOTIFY_PLAY_URL,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.login.iheart") // a sandbox of its own: the app keeps speakers in statics
    public void iHeartJoinShowsTheSpeakersActivationCode() throws Exception {
        kitchen.set("speakerbuyer", "ZA"); // sold where iHeartRadio is offered
        RemoteCommands.sendCommand(ip, "UIC?cmd=<name>GetSpeakerBuyer</name>");
        open();
        await(() -> serviceRow("iHeartRadio") != null);
        serviceRow("iHeartRadio").performClick();
        tap(R.id.join_btn);
        await(() -> !kitchen.get("regcode.iHeartRadio").isEmpty() && view(R.id.register_activation_code) != null
                && kitchen.get("regcode.iHeartRadio").contentEquals(((TextView) view(R.id.register_activation_code)).getText()));
    }

    private void signIn(String user, String password) throws Exception {
        ((TextView) view(R.id.login)).setText(user);
        ((TextView) view(R.id.password)).setText(password);
        tap(R.id.login_btn);
    }

    private View serviceRow(String name) {
        ViewGroup services = (ViewGroup) view(R.id.services_container);
        for (int i = 0; services != null && i < services.getChildCount(); i++) {
            if (name.contentEquals(((TextView) services.getChildAt(i).findViewById(R.id.settings_cp_text)).getText())) {
                return services.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.hiddenmode") // a sandbox of its own: the app keeps speakers in statics
    public void fiveTapsOnLicencesOpenHiddenModeWithTheSpeakersInfoAndServerList() throws Exception {
        Field flag = DebugFlags.class.getField("HIDDEN_MODE"); // as a debug build sets it
        Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        unsafeType.getMethod("putBoolean", Object.class, long.class, boolean.class).invoke(unsafe,
                unsafeType.getMethod("staticFieldBase", Field.class).invoke(unsafe, flag),
                unsafeType.getMethod("staticFieldOffset", Field.class).invoke(unsafe, flag), true);
        open();
        tap(R.id.settings_open_source_licenses);
        assertTrue(((TextView) ((ViewGroup) view(R.id.open_source_layout)).getChildAt(1)).getText().toString().contains("Gson 2.10.1: Apache License 2.0"));
        tapRapidly(R.id.test_page, 4);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        tapRapidly(R.id.test_page, 1);
        open(HiddenSpeakerListActivity.class);
        ListView speakers = (ListView) runner.top().findViewById(R.id.hidden_speakers_list);
        await(() -> speakers.getAdapter().getCount() == 1);
        speakers.getAdapter().getView(0, null, speakers).performClick();
        open(HiddenModeActivity.class);
        kitchen.set("Subversion3", "RX-7.2"); // the wireless receiver's version
        runner.top().findViewById(R.id.speaker_informatain).performClick();
        open(HiddenSpeakerInfoActivity.class);
        await(() -> "RX-7.2".contentEquals(((TextView) runner.top().findViewById(R.id.wireless_rx_version_number)).getText()));
        runner.top().finish();
        open(HiddenModeActivity.class);
        runner.top().findViewById(R.id.speaker_settings).performClick();
        open(HiddenSpeakerSettingActivity.class);
        runner.top().findViewById(R.id.swu_server_type_title).performClick();
        open(HiddenSwuServerActivity.class);
        ListView servers = (ListView) runner.top().findViewById(R.id.list_view);
        await(() -> servers.getAdapter().getCount() == 3);
        assertEquals("Staging", rowText(servers, 1, R.id.item_name));
        servers.performItemClick(servers.getAdapter().getView(1, null, servers), 1, 1);
        await(() -> "1".equals(kitchen.get("selectedindex.swuserver")));
    }

    /** The buyer code page, opened while the speaker keeps its buyer, leaves the user's saved source order alone. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.hiddenmode.buyer") // a sandbox of its own: the app keeps speakers in statics
    public void buyerCodePageKeepsTheSavedSourceOrder() throws Exception {
        kitchen.set("buyerindex", "2");
        kitchen.set("buyer", "B2");
        SpeakerInfo speaker = SpeakerList.getInstance().getSpeakerByIp(ip);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MusicContents.SourceOrder.CONTENT_URI,
                MusicSourceUtils.toContentValues(new MusicSource("USB", "usb", 0, 4), 0));
        // as the hidden speaker settings open it
        ActivityController<HiddenBuyerActivity> buyer = Robolectric.buildActivity(HiddenBuyerActivity.class,
                new Intent().putExtra("HiddenSpeakerIP", ip)).setup();
        try {
            await(() -> "B2".equals(speaker.getServiceName())); // the speaker's buyer came
            try (Cursor saved = RuntimeEnvironment.getApplication().getContentResolver().query(MusicContents.SourceOrder.CONTENT_URI,
                    null, "macaddress=?", new String[] {speaker.getDeviceId()}, null)) {
                assertEquals(1, saved.getCount());
            }
        } finally {
            buyer.pause().stop().destroy();
        }
    }

    /** The speaker info page, opened for a speaker that has left since it was picked, closes instead of failing. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.hiddenmode.info") // a sandbox of its own: the app keeps speakers in statics
    public void speakerInfoPageForASpeakerThatLeftCloses() throws Exception {
        ActivityController<HiddenSpeakerInfoActivity> info = Robolectric.buildActivity(HiddenSpeakerInfoActivity.class,
                new Intent().putExtra("HiddenSpeakerIP", "127.0.0.250")).setup();
        assertTrue(info.get().isFinishing());
        info.destroy();
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.main") // a sandbox of its own: the app keeps speakers in statics
    public void deviceIdPageShowsTheSpeakersId() throws Exception {
        kitchen.set("device_id", "RS0A1B2C3D");
        open();
        tap(R.id.settings_device_id);
        ListView list = (ListView) view(R.id.setting_device_id_list);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("RS0A1B2C3D", rowText(list, 0, R.id.listview_settings_device_id_text));
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.amazon") // a sandbox of its own: the app keeps speakers in statics
    public void updateNowInstallsTheOfferedVersionWithProgress() throws Exception {
        newType();
        kitchen.set("newversion", "3200");
        open();
        tap(R.id.settings_software_update);
        tap(R.id.software_update_now);
        ListView list = (ListView) settings.get().getSupportFragmentManager().findFragmentByTag("CheckingSpeakerUpdatesFragment")
                .getView().findViewById(R.id.setting_software_update_speakers_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && rowText(list, 0, R.id.text_initializing).equals(settings.get().getString(R.string.update_completed)));
        assertEquals("3200", kitchen.get("version"));
        assertEquals("Latest version: 3200", rowText(list, 0, R.id.text_new_version));
        // back on the update list, the speaker's row shows the new version
        settings.get().getSupportFragmentManager().findFragmentByTag("CheckingSpeakerUpdatesFragment").getView().findViewById(R.id.actionbar_speaker_layout).performClick();
        await(() -> {
            View update = settings.get().getSupportFragmentManager().findFragmentByTag("SoftwareUpdateFragment").getView();
            ListView versions = update == null ? null : (ListView) update.findViewById(R.id.setting_software_update_speakers_list);
            return versions != null && versions.getAdapter() != null && versions.getAdapter().getCount() == 1
                    && rowText(versions, 0, R.id.listview_settings_software_row_version).startsWith("3200.0");
        });
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.modes.controllers.amazon.ui.pages") // a sandbox of its own: the app keeps speakers in statics
    public void amazonMusicRegistersTheSpeakerWithTheCodeShown() throws Exception {
        kitchen.set("speakerbuyer", "JP"); // sold where Amazon Music is offered
        RemoteCommands.sendCommand(ip, "UIC?cmd=<name>GetSpeakerBuyer</name>");
        open();
        await(() -> serviceRow("Amazon") != null);
        serviceRow("Amazon").performClick();
        tap(R.id.btn_get_started);
        ViewPager pages = (ViewPager) view(R.id.viewPager);
        await(() -> pages.getCurrentItem() == 1 && ((TextView) view(R.id.tv_code)).getText().length() > 0); // the code to enter on the service's site
        tap(R.id.btn_amazon_login_btn_02); // entered there
        await(() -> pages.getCurrentItem() == 2); // registered: the page to unregister
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.easyconnect.protocol") // a sandbox of its own: the app keeps speakers in statics
    public void networkStatusShowsTheApAndTenTapsOpenMultihop() throws Exception {
        open();
        tap(R.id.advanced_settings);
        tap(R.id.settings_network_status);
        ListView list = (ListView) view(R.id.setting_network_status_speakers_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && rowText(list, 0, R.id.network_status_apname).contains("HomeAP"));
        tapRapidly(R.id.test_page, 9);
        assertEquals(null, settings.get().getSupportFragmentManager().findFragmentByTag("FrontLedFragment"));
        tapRapidly(R.id.test_page, 1);
        await(() -> settings.get().getSupportFragmentManager().findFragmentByTag("FrontLedFragment") instanceof FrontLedFragment2);
        ListView speakers = (ListView) settings.get().getSupportFragmentManager().findFragmentByTag("FrontLedFragment")
                .getView().findViewById(R.id.setting_frontled_speakers_list);
        await(() -> speakers.getAdapter() != null && speakers.getAdapter().getCount() == 1);
        View toggle = speakers.getAdapter().getView(0, null, speakers).findViewById(R.id.listview_settings_frontled_row_toogle);
        long now = SystemClock.uptimeMillis();
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        await(() -> "on".equals(kitchen.get("multihoponoff")));
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.login.stub") // a sandbox of its own: the app keeps speakers in statics
    public void firstRunTermsStayUntilAgreedThenTellTheSpeaker() throws Exception {
        ActivityController<TermsConditionsActivity> terms = Robolectric.buildActivity(TermsConditionsActivity.class).setup();
        terms.get().findViewById(R.id.terms_cons_disagree).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!terms.get().isFinishing() && kitchen.get("kpi").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        terms.get().findViewById(R.id.terms_cons_agree).performClick();
        await(() -> terms.get().isFinishing() && "2".equals(kitchen.get("kpi")));
        terms.pause().stop().destroy();
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.init_settings.view") // a sandbox of its own: the app keeps speakers in statics
    public void supportLinksOpenTheCountrysFaqAndTheContactPage() throws Exception {
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            open();
            tap(R.id.settings_faq);
            assertEquals("http://www.vendor.example/de/support/faq",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        } finally {
            Locale.setDefault(phone);
        }
        tap(R.id.settings_contact_samsung);
        open(PDFViewActivity.class);
        runner.top().getAssets().open("pdfviewer/index.html").close(); // the page it shows
    }

    /** On a phone with no app for web links, Send Feedback says so instead of closing the app. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.feedback") // a sandbox of its own: the app keeps speakers in statics
    public void sendFeedbackWithoutABrowserShowsANotice() throws Exception {
        open();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app takes the support page's link
        tap(R.id.settings_send_feedback);
        assertEquals(settings.get().getString(R.string.uic_error_unknown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.common.remote.bhub.response") // a sandbox of its own: the app keeps speakers in statics
    public void hubListOpensTheHubsWirelessBandWhichPollsAndSets() throws Exception {
        StandInHub hub = new StandInHub();
        hub.start();
        try {
            await(() -> MultiRoomUtil.getUpdateListener().hasHubs());
            open();
            tap(R.id.advanced_settings);
            assertEquals(View.VISIBLE, view(R.id.settings_wireless_band).getVisibility());
            tap(R.id.settings_wireless_band);
            ListView hubs = (ListView) view(R.id.settings_hubs_list);
            await(() -> hubs.getAdapter().getCount() == 1);
            assertTrue(((TextView) hubs.getAdapter().getView(0, null, hubs)).getText().toString().contains(hub.getMac()));
            hubs.performItemClick(hubs.getAdapter().getView(0, null, hubs), 0, 0);
            await(() -> view(R.id.settings_hub_wireless_band_radio_group) != null && ((RadioGroup) view(R.id.settings_hub_wireless_band_radio_group))
                    .getCheckedRadioButtonId() == R.id.settings_hub_wireless_band_auto);
            tap(R.id.settings_hub_wireless_band_5);
            await(() -> hub.getBand() == 3);
        } finally {
            hub.stop();
        }
    }

    /** The hub list, left open while the screen turns off and on, still closes when the hub goes. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.common.remote.bhub.request") // a sandbox of its own: the app keeps speakers in statics
    public void hubListClosesWhenTheHubGoesAfterTheScreenTurnsOffAndOn() throws Exception {
        StandInHub hub = openHubList();
        settings.pause().stop().restart().resume(); // the screen off and on
        hub.stop(); // switched off: it leaves the network
        await(() -> settings.get().getSupportFragmentManager().findFragmentByTag(HubListFragment.TAG) == null);
    }

    /** A hub's wireless band, left open while the screen turns off and on, still closes with the hub list behind it when the hub goes. */
    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.common.remote.bhub") // a sandbox of its own: the app keeps speakers in statics
    public void hubWirelessBandClosesWhenTheHubGoesAfterTheScreenTurnsOffAndOn() throws Exception {
        StandInHub hub = openHubList();
        ListView hubs = (ListView) view(R.id.settings_hubs_list);
        hubs.performItemClick(hubs.getAdapter().getView(0, null, hubs), 0, 0);
        await(() -> view(R.id.settings_hub_wireless_band_radio_group) != null);
        settings.pause().stop().restart().resume(); // the screen off and on
        hub.stop(); // switched off: it leaves the network
        await(() -> settings.get().getSupportFragmentManager().findFragmentByTag(HubWirelessBandFragment.TAG) == null
                && settings.get().getSupportFragmentManager().findFragmentByTag(HubListFragment.TAG) == null);
    }

    /** Starts the stand-in hub and opens the wireless band's hub list, which shows it. */
    private StandInHub openHubList() throws Exception {
        StandInHub hub = new StandInHub();
        hub.start();
        await(() -> MultiRoomUtil.getUpdateListener().hasHubs());
        open();
        tap(R.id.advanced_settings);
        tap(R.id.settings_wireless_band);
        await(() -> ((ListView) view(R.id.settings_hubs_list)).getAdapter().getCount() == 1);
        return hub;
    }


    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.country") // a sandbox of its own: the app keeps speakers in statics
    public void countryChosenByHandOnAWorldwideSpeakerIsKept() throws Exception {
        kitchen.set("speakerbuyer", "ZF"); // sold worldwide: the services follow the country
        RemoteCommands.sendCommand(ip, "UIC?cmd=<name>GetSpeakerBuyer</name>");
        await(() -> "ZF".equals(SpeakerList.getInstance().getSpeakerByIp(ip).getServiceName()));
        open();
        tap(R.id.advanced_settings);
        tap(R.id.settings_country_code);
        ListView countries = (ListView) view(R.id.listview);
        assertEquals(View.GONE, countries.getVisibility()); // found automatically at first
        ((CustomizeSlidingDrawer) view(R.id.listview_settings_row_slide)).open(); // the switch to choose by hand
        await(() -> countries.getVisibility() == View.VISIBLE);
        countries.performItemClick(null, rowWithText(countries, "Germany"), 0);
        settings.get().onBackPressed();
        await(() -> "DE".equals(LocationHelper.getPref(RuntimeEnvironment.getApplication(), "countrycode")));
    }

    /** Taps a view so many times at once, after the phone has been up a while (hidden pages count taps of the last 3 s). */
    private void tapRapidly(int id, int times) throws Exception {
        await(() -> view(id) != null);
        if (SystemClock.uptimeMillis() < 10000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the two shown texts stand apart, the first ending at least 8 dp before the second begins. */
    public static boolean apart(TextView first, TextView second) {
        return textEdge(second, false) - textEdge(first, true) >= 8 * first.getResources().getDisplayMetrics().density;
    }

    private static float textEdge(TextView view, boolean right) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[0] + view.getCompoundPaddingLeft() + (right ? view.getLayout().getLineRight(0) : view.getLayout().getLineLeft(0));
    }

    /** The contrast ratio (1 to 21) of a text's colour with what it is drawn on: the nearest colour or picture (its middle) behind it. */
    private static double contrast(TextView text) {
        int behind = Color.WHITE;
        for (View view = text; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            Drawable background = view.getBackground();
            if (background instanceof ColorDrawable) {
                behind = ((ColorDrawable) background).getColor();
                break;
            } else if (background instanceof BitmapDrawable) {
                Bitmap picture = ((BitmapDrawable) background).getBitmap();
                behind = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
                break;
            }
        }
        return ColorUtils.calculateContrast(text.getCurrentTextColor(), behind);
    }

    /** Makes the speaker one of the new type (by its software version), as the app reads it. */
    private void newType() throws Exception {
        kitchen.set("displayversion", "3100.0");
        RemoteCommands.sendCommand(ip, "UIC?cmd=<name>GetSoftwareVersion</name>");
        await(() -> SpeakerList.getInstance().getSpeakerByIp(ip).getVersionType() == VersionType.NEW_TYPE);
    }

    /** Starts the activity the app asked for, as the phone does, and checks it is the one expected. */
    private void open(Class<?> expected) throws Exception {
        await(() -> {
            runner.pump();
            return runner.top() != null && runner.top().getClass() == expected;
        });
    }
}
