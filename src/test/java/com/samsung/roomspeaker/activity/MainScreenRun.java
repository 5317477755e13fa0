package com.samsung.roomspeaker.activity;

import static com.samsung.roomspeaker.common.remote.SpeakerLinkTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.samsung.roomspeaker.common.media.TestMediaStore;
import com.samsung.roomspeaker.common.player.PlayerManager;
import com.samsung.roomspeaker.common.remote.SpeakerLinkTest;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.ModeScreen;
import com.samsung.roomspeaker.playlist.PlaylistQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import standin.speaker.StandInSpeaker;

/**
 * The main screen tests' part (player, notification, phone library): a stand-in speaker the phone
 * connects to, the services LogoActivity starts, MainActivity, taps on shown texts, and the tear-down.
 */
public class MainScreenRun {
    public ActivityController<MainActivity> main;
    private final List<ServiceController<?>> services = new ArrayList<>();
    public List<StandInSpeaker> speakers;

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
        TvRemoconWrapper.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; speakers != null && i < speakers.size(); i++) {
            speakers.get(i).stop();
        }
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
