package com.samsung.roomspeaker.common.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.ixrerex.dms.DMSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhoneMediaServerTest {

    @Test
    public void servesTheBytesOfAnInsertedAudioFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
        File song = File.createTempFile("song", ".mp3");
        byte[] bytes = "ID3 a little song".getBytes("UTF-8");
        Files.write(song.toPath(), bytes);
        ContentValues values = new ContentValues();
        values.put("_data", song.getPath());
        values.put("title", "A little song");
        values.put("_size", bytes.length);
        values.put("duration", 1000);
        values.put("date_added", 1500);
        long id = ContentUris.parseId(context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }

        DMSInterface.SPK_DMS_SetInfo("/DLNA", "", "RoomSpeaker", "", "", "127.0.0.1:" + port, "", "", "");
        assertEquals(0, DMSInterface.SPK_DMS_Start(context, context.getPackageName(), 1, "test-uuid"));
        DMSInterface.SPK_DMS_Refresh_Sep();
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/DLNA/" + id + ".audio").openStream()) {
            byte[] served = new byte[bytes.length];
            new DataInputStream(in).readFully(served);
            assertArrayEquals(bytes, served);
            assertEquals(-1, in.read());
        } finally {
            DMSInterface.SPK_DMS_Stop();
        }
    }
}
