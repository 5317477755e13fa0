/*
 * Exercises the phone's media server, reached through MultiRoomUtil.getPlaybackState, on a
 * loopback Wi-Fi address. One test inserts a real temporary file into the media store provider and
 * reads it back over HTTP from /DLNA/<id>.audio. Another checks that the idle timer of a destroyed
 * RoomSpeakerService leaves the next service's server running past a minute. A third stops the
 * server while it starts, then starts it again. Each test first resets the app's statics through
 * freshAppOnLoopbackWifi, and startAndAwaitReady waits on the ready callback before any check.
 */
package com.samsung.roomspeaker.common.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.samsung.roomspeaker.RoomSpeakerService;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.activity.MainScreenRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhoneMediaServerTest {

    @Test
    public void servesTheBytesOfAnInsertedAudioFile() throws Exception {
        Context context = freshAppOnLoopbackWifi();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        File song = File.createTempFile("song", ".mp3");
        // "ID3 a little song" is 17 ASCII bytes, so _size is 17 and the served body must be
        // exactly these 17 bytes.
        byte[] bytes = "ID3 a little song".getBytes("UTF-8");
        Files.write(song.toPath(), bytes);
        ContentValues values = new ContentValues();
        values.put("_data", song.getPath());
        values.put("title", "A little song");
        values.put("_size", bytes.length);
        values.put("duration", 1000);
        values.put("date_added", 1500);
        long id = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));

        MultiRoomUtil.init(context, MultiRoomUtil.MODE_NONE);
        PlaybackState dms = MultiRoomUtil.getPlaybackState();
        startAndAwaitReady(dms);
        assertTrue(dms.isDmsStarted());
        // The address is the loopback IP set on the shadow Wi-Fi plus MultiRoomUtil.defaultPort.
        assertEquals("127.0.0.1:" + MultiRoomUtil.defaultPort, dms.getIpAddress());
        try (InputStream in = new URL("http://" + dms.getIpAddress() + "/DLNA/" + id + ".audio").openStream()) {
            byte[] served = new byte[bytes.length];
            new DataInputStream(in).readFully(served);
            assertArrayEquals(bytes, served);
            // End of stream right after the bytes shows the server sends nothing beyond the file.
            assertEquals(-1, in.read());
        } finally {
            dms.stop();
        }
    }

    /** The app left and closed, then opened again within the idle minute: the old service's idle timer does not stop the new session's server. */
    @Test
    public void anIdleTimerOfAClosedAppDoesNotStopTheServerOfTheNextRun() throws Exception {
        Context context = freshAppOnLoopbackWifi();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        ServiceController<RoomSpeakerService> first = Robolectric.buildService(RoomSpeakerService.class).create();
        // Running the looper delivers the broadcast to the first service before it is destroyed.
        context.sendBroadcast(new Intent(RoomSpeakerService.ACTION_ENABLE_CHECK_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        first.destroy();

        ServiceController<RoomSpeakerService> second = Robolectric.buildService(RoomSpeakerService.class).create();
        PlaybackState dms = MultiRoomUtil.getPlaybackState();
        startAndAwaitReady(dms);
        try {
            // Advances the main looper's clock 61 seconds, one past the idle minute, so any timer
            // the first service left would already have fired.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertTrue(dms.isDmsStarted());
        } finally {
            second.destroy();
        }
    }

    /** Stopped (wifi lost, the app idle) while it starts, the server stays stopped, and the next start runs it again. */
    @Test
    public void aStopWhileTheServerStartsLeavesItStopped() throws Exception {
        Context context = freshAppOnLoopbackWifi();
        MultiRoomUtil.init(context, MultiRoomUtil.MODE_NONE);
        PlaybackState dms = MultiRoomUtil.getPlaybackState();
        // on a free port, as other test runs on this machine may hold its own
        String port = MultiRoomUtil.defaultPort;
        // Port 0 lets the system pick a free loopback port; the socket closes at the end of the
        // try, so the server can then bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MultiRoomUtil.defaultPort = String.valueOf(free.getLocalPort());
        }
        try {
            dms.start();
            dms.stop();
            // The start runs on a thread named DmsStart; waiting until no live thread has that
            // name makes the stop get checked only after the start has finished.
            MainScreenRun.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("DmsStart")));
            assertFalse(dms.isDmsStarted());

            startAndAwaitReady(dms);
            assertTrue(dms.isDmsStarted());
        } finally {
            dms.stop();
            // Restores the shared static port for later tests.
            MultiRoomUtil.defaultPort = port;
        }
    }

    /** Starts the server and waits until it reports ready. */
    private static void startAndAwaitReady(PlaybackState dms) throws Exception {
        // A one-element array, because the lambda can only capture an effectively final local.
        final boolean[] ready = new boolean[1];
        dms.setDmsReadyCallback(() -> ready[0] = true);
        dms.start();
        MainScreenRun.await(() -> ready[0]);
    }

    /** The app's statics reset, the phone on Wi-Fi with the loopback address. */
    private static Context freshAppOnLoopbackWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Field appContext = MultiRoomUtil.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        MultiRoomUtil.reset();
        // Points the shadow WifiManager's connection info at 127.0.0.1.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        return context;
    }
}
