/*
 * Checks that the restart service, started once while another package's activity is on top,
 * relaunches the app's own package, and that it stops itself once the app's package is on top. The
 * static top helper rewrites the shadow activity manager's task list, so each call changes what
 * the service sees the next time it looks.
 */
package com.samsung.roomspeaker.demo;

import static com.samsung.roomspeaker.activity.MainScreenRun.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Shop mode's restart service: relaunches the app until it is on top, then stops. */
@RunWith(RobolectricTestRunner.class)
public class RestartServiceTest {

    /**
     * Replaces the whole task list with one task, so the latest call alone decides which package
     * is on top.
     */
    private static void top(ActivityManager am, String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Top");
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void relaunchesTheAppUntilItIsOnTopThenStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        top(am, "com.android.launcher");
        // startCommand(0, 1) passes no flags and start id 1.
        RestartService service = Robolectric.buildService(RestartService.class).create().startCommand(0, 1).get();

        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), relaunch.getComponent().getPackageName());

        // The test expects the service to stop itself only after the app's package is on top.
        top(am, app.getPackageName());
        await(() -> shadowOf(service).isStoppedBySelf());
    }
}
