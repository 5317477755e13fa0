/*
 * Drives the first run from a launch with no speaker reachable, moving from screen to screen by
 * activity name. start clears the statics an earlier test left behind and then launches the app;
 * until polls the runner until the named activity is on top and returns it. One test declines and
 * then agrees to the terms, searches, and reaches the troubleshooting pager. The other starts with
 * Wi-Fi off and expects the network selection screen.
 */
package com.samsung.roomspeaker.init_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.samsung.roomspeaker.activity.MainScreenRun;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.start.StartRunner;
import com.samsung.roomspeaker3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import standin.speaker.StandInSpeaker;

/** The first run, from the launcher, with no speaker on the network. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /** Lets the app run until the screen on top is the named activity. */
    public static Activity until(StartRunner runner, String activity) throws Exception {
        // Waits through MainScreenRun.await; if the expected activity is still not on top, the
        // assertEquals that follows reports which activity is.
        MainScreenRun.await(runner, () -> runner.top() != null && runner.top().getClass().getSimpleName().equals(activity));
        assertEquals(activity, runner.top().getClass().getSimpleName());
        return runner.top();
    }

    /** The start, with the statics an earlier test left (its application context) dropped. */
    public static StartRunner start(String out, boolean wifi) throws Exception {
        System.setProperty(StandInSpeaker.SETTING, "");
        // Nulls two private statics by reflection, IntentSender.instance and
        // MultiRoomUtil.appContext, so this run builds them against the current test's application
        // instead of reusing an earlier one.
        for (Field field : new Field[] {IntentSender.class.getDeclaredField("instance"), MultiRoomUtil.class.getDeclaredField("appContext")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        MultiRoomUtil.reset();
        StartRunner runner = new StartRunner(new File(out));
        runner.phone(wifi);
        runner.launch();
        return runner;
    }

    @Test
    public void agreesToTermsSearchesAndShowsTroubleshootingPager() throws Exception {
        StartRunner runner = start("target/setup-first-run", true);
        until(runner, "TermsConditionsActivity");
        // Declining first brings up the notice; OK dismisses it before the test agrees.
        runner.step("tap terms_cons_disagree"); // a notice asks for the agreement
        assertTrue(runner.dump().contains("tv_message: To use the app, please agree to the global privacy policy.\n"));
        runner.step("tap OK");
        runner.step("tap terms_cons_agree");
        until(runner, "WelcomeTutorialActivity");
        runner.step("tap existing_setup_area");
        until(runner, "FindSpeakerActivity");
        // Waits 11000 ms so the search can end with no speaker found before the help link is
        // tapped.
        runner.waitFor(11000);
        runner.step("tap find_existing_speaker_help");
        Activity pager = until(runner, "NoSpeakerFoundActivity");
        // A count above one shows the pager holds several troubleshooting pages.
        assertTrue(((ViewPager) pager.findViewById(R.id.find_speaker_pager)).getAdapter().getCount() > 1);
    }

    @Test
    public void withWifiOffAsksForNetwork() throws Exception {
        StartRunner runner = start("target/setup-no-wifi", false);
        until(runner, "SelectWifiActivity");
    }
}
