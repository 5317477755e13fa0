package com.samsung.roomspeaker.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.samsung.roomspeaker.common.media.TestMediaStore;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker.modes.controllers.services.common.ServicePages;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.start.StartRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.speaker.StandInSpeaker;

/**
 * The main screen tests' part (player, notification, phone library): a stand-in speaker the phone
 * connects to, the services LogoActivity starts, MainActivity, taps on shown texts, and the tear-down.
 */
public class MainScreenRun {
    public ActivityController<MainActivity> main;
    private final List<ServiceController<?>> services = new ArrayList<>();
    public List<StandInSpeaker> speakers;
    /** The start {@link #startMain} ran, which {@link #stop(List)} closes. */
    private static StartRunner started;

    /** Starts stand-in speakers (ip, name, ...) on free ports and returns the first; their state may be set before {@link #connect}. */
    public StandInSpeaker start(String... ipsAndNames) throws Exception {
        speakers = SpeakerLinkTest.startSpeakers(ipsAndNames);
        return speakers.get(0);
    }

    /** Brings the remote stack up and connects the phone to the first speaker once all are found. */
    public void connect() throws Exception {
        String ip = speakers.get(0).getIp();
        SpeakerLinkTest.bringUpRemoteStack();
        for (StandInSpeaker speaker : speakers) {
            await(() -> SpeakerList.getInstance().getSpeakerByIp(speaker.getIp()) != null);
        }
        SpeakerList.getInstance().setConnectedSpeaker(SpeakerList.getInstance().getSpeakerByIp(ip));
    }

    /** Starts the services in this order, as LogoActivity does before it opens the main screen, then the main screen. */
    @SafeVarargs
    public final MainActivity launch(Class<? extends Service>... started) {
        return launch(null, started);
    }

    /** As {@link #launch(Class[])}, the main screen opened with this intent (the full player's extra, say). */
    @SafeVarargs
    public final MainActivity launch(Intent intent, Class<? extends Service>... started) {
        for (Class<? extends Service> service : started) {
            services.add(Robolectric.buildService(service).create());
        }
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main.get();
    }

    public void stop() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
        PlayerManager.getInstance().setPlayer(null);
        stop(speakers);
    }

    /** The tear-down of a start: the remote stack, then the stand-in speakers. */
    public static void stop(List<StandInSpeaker> speakers) throws Exception {
        // the user leaves the app: an activity left running keeps listening to the app's singletons and
        // would drive a later test's speaker with its own pages' commands
        for (int i = 0; started != null && i < 20 && started.top() != null; i++) {
            started.top().finish();
            started.pump();
        }
        started = null;
        TvRemoconWrapper.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; speakers != null && i < speakers.size(); i++) {
            speakers.get(i).stop();
        }
    }

    /** Runs what is due on the main looper until the condition holds; gives up after two minutes of the wall clock, so a busy machine's slower replies still arrive. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets the started app run, its clock going on, until the condition holds (as {@link ServicePages#holds}). */
    public static void await(StartRunner runner, BooleanSupplier condition) throws Exception {
        assertTrue(ServicePages.holds(runner, condition));
    }

    /** Starts the app with the started stand-ins as a user would, after dropping the navigator an earlier test left, and waits for the main screen. */
    public static FragmentActivity startMain(StartRunner runner) throws Exception {
        Field navigator = IntentSender.class.getDeclaredField("instance");
        navigator.setAccessible(true);
        navigator.set(null, null);
        SpeakerLinkTest.bringUpRemoteStack();
        runner.phone(true);
        started = runner;
        runner.launch();
        await(runner, () -> runner.top() != null && runner.top().getClass().getSimpleName().equals("MainActivity"));
        return (FragmentActivity) runner.top();
    }

    /** The phone's library: a media store, and a fresh queue that listens on this remote stack. */
    public static void phoneLibrary() {
        // the queue an earlier test left listens on that test's remote controller
        PlaylistQueue.getInstance().release();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A song of the album "Moons" by Ella in the phone's media store. */
    public static void song(long id, String title) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("artist", "Ella");
        values.put("album", "Moons");
        values.put("album_id", 7);
        values.put("_data", "/sdcard/Music/" + id + ".mp3");
        values.put("duration", 60000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Taps the text as a user would: its nearest clickable view takes the tap. */
    public static void tap(View root, String text) {
        View view = ModeScreen.find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
