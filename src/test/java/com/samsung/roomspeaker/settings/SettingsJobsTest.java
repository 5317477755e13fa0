package com.samsung.roomspeaker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.roomspeaker.activity.SettingsActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.settings.main.AddSpeakerFragment;
import com.samsung.roomspeaker.settings.main.SettingsTabletCategoryFragment;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import standin.remocon.ShadowSessionKey;
import standin.speaker.StandInSpeaker;

/** The settings screens behind the session key, against one stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSessionKey.class)
public class SettingsJobsTest {
    private static int runs;
    private final String ip = "127.0.0." + (32 + runs++);
    private StandInSpeaker kitchen;
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() throws Exception {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(ip))) {
            System.setProperty(StandInSpeaker.SETTING, ip + ":" + free.getLocalPort() + "=Kitchen");
        }
        kitchen = StandInSpeaker.startAll().get(0);
        Application app = RuntimeEnvironment.getApplication();
        new StartRunner(new File("target/settings-jobs")).phone(true);
        MultiRoomUtil.discoveryStarted = false;
        MultiRoomUtil.init(app, FeatureFlags.sDefault);
        MultiRoomUtil.initRemote();
        TvRemoconWrapper.getInstance().init();
        MultiRoomUtil.getRemoteClient().startAll();
        await(() -> SpeakerList.getInstance().getSpeakerByIp(ip) != null);
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(ip));
    }

    @After
    public void tearDown() throws Exception {
        FeatureFlags.sDefault = 0;
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        SpeakerList.getInstance().setConnectedSpeaker(null);
        TvRemoconWrapper.getInstance().destroy();
        kitchen.stop();
    }

    private void open() throws Exception {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        await(() -> true);
    }

    private View view(int id) {
        return settings.get().findViewById(id);
    }

    private void tap(int id) throws Exception {
        await(() -> view(id) != null);
        view(id).performClick();
        await(() -> true);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static String rowText(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    @Config(instrumentedPackages = "com.samsung.roomspeaker.settings.model") // a sandbox of its own: the app keeps speakers in statics
    public void frontLedOffReachesSpeaker() throws Exception {
        open();
        tap(R.id.advanced_settings);
        tap(R.id.settings_front_led);
        ListView list = (ListView) view(R.id.setting_frontled_speakers_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View toggle = list.getAdapter().getView(0, null, list).findViewById(R.id.listview_settings_frontled_row_toogle);
        long now = SystemClock.uptimeMillis();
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
        FeatureFlags.sDefault = 1;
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
}
