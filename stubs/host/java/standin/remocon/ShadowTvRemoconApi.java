/*
 * Replaces the native TvRemoconApi calls with Java that talks to the speakers named in the speaker
 * setting, keeping each slot's Session in sessions, whose own thread reads replies. Every message
 * either way is a 4-byte length followed by UTF-8 bytes. A connect first sends "KEY" and the key's
 * first length bytes as hex, and fails unless the speaker answers "OK". A send writes the uid, a
 * newline and the command, returning 1, or 0 when the slot has no session. Closing a slot removes
 * its session before closing the socket, so the reader's remove(slot, this) fails and only a
 * speaker-side close reports a disconnect.
 */
package standin.remocon;

import android.os.Handler;
import android.os.Looper;

import com.sec.android.app.qwertyremocon.rccore.TVINFO;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener.RCEventID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.speaker.StandInSpeaker;

/**
 * Stand-in for the native speaker libraries (libUPnP, libRemoteApi) behind TvRemoconApi: a
 * Robolectric shadow of the native methods the app calls, in plain Java. Discovery reports each
 * speaker that the setting {@code standin.speakers} names (see StandInSpeaker) through the app's
 * UpnpDiscoveryListener; a connect opens a TCP session to that stand-in speaker, handing it the
 * session key; sends go over the session; every reply and pushed event comes back through
 * TvRemoconApi.OnCommandResultCallback (MSG_ROOMSPEAKER_METADATA_RECEIVE), a closed session as
 * MSG_ROOMSPEAKER_DISCONNECT. Callbacks arrive on the main looper.
 */
@Implements(TvRemoconApi.class)
public class ShadowTvRemoconApi {
    private static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private static String uuid;

    @Implementation
    protected static String getUUID() {
        return uuid;
    }

    @Implementation
    protected static boolean setUUID(String uid) {
        uuid = uid;
        return true;
    }

    @Implementation
    protected static float GetCoreLibVersion() {
        return 1.0f;
    }

    @Implementation
    protected static int Create(String serverip, String skey, String secretkey) {
        return RefreshDiscovery();
    }

    @Implementation
    protected static int RefreshDiscovery() {
        // the setting standin.upnp=off silences these announcements (the discovery SDK still finds the speakers)
        for (String[] entry : "off".equals(System.getProperty("standin.upnp")) ? new ArrayList<String[]>() : StandInSpeaker.entries()) {
            TVINFO info = new TVINFO(entry[2], "SPK-WAM750", entry[0], StandInSpeaker.macOf(entry[0]),
                    Integer.parseInt(entry[1]), 0, false, false, 0, 0, 0, "");
            onMain(() -> TvRemoconApi.OnDeviceDiscoveryCallback(RCEventID.MSG_UPNP_DEVICE_ADDED.ordinal(), info));
        }
        return 0;
    }

    @Implementation
    protected static int Destroy() {
        for (Integer slot : sessions.keySet()) {
            CloseRoomSpeakerConnection(slot);
        }
        return 0;
    }

    @Implementation
    protected static int SecurityConnectRoomSpeakerAES128Key(int slot, String ip, byte[] key, int length, int type) {
        for (String[] entry : StandInSpeaker.entries()) {
            if (entry[0].equals(ip)) {
                try {
                    Session session = new Session(slot, ip, Integer.parseInt(entry[1]), key, length);
                    sessions.put(slot, session);
                    new Thread(session, "remocon-" + ip).start();
                    return 0;
                } catch (IOException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    @Implementation
    protected static boolean IsRoomSpeakerConnect(int slot) {
        Session session = sessions.get(slot);
        return session != null && !session.socket.isClosed();
    }

    @Implementation
    protected static int CloseRoomSpeakerConnection(int slot) {
        Session session = sessions.remove(slot);
        if (session != null) {
            try {
                session.socket.close();
            } catch (IOException e) {
                return -1;
            }
        }
        return 0;
    }

    @Implementation
    protected static int SendRoomSpeakerAction(int slot, String uid, String model, String version, String command) {
        Session session = sessions.get(slot);
        try {
            write(session.out, uid + "\n" + command);
            return 1;
        } catch (IOException | NullPointerException e) {
            return 0;
        }
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void write(DataOutputStream out, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    private static byte[] read(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    private static final class Session implements Runnable {
        final int slot;
        final String ip;
        final Socket socket = new Socket();
        final DataOutputStream out;
        final DataInputStream in;

        Session(int slot, String ip, int port, byte[] key, int length) throws IOException {
            this.slot = slot;
            this.ip = ip;
            socket.connect(new InetSocketAddress(ip, port), 2000);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < length; i++) hex.append(String.format("%02x", key[i]));
            write(out, "KEY " + hex);
            if (!"OK".equals(new String(read(in), StandardCharsets.UTF_8))) {
                socket.close();
                throw new IOException("session key refused by " + ip);
            }
        }

        @Override
        public void run() {
            try {
                while (true) {
                    byte[] xml = read(in);
                    onMain(() -> TvRemoconApi.OnCommandResultCallback(
                            RCEventID.MSG_ROOMSPEAKER_METADATA_RECEIVE.ordinal(), slot, xml.length, ip, xml));
                }
            } catch (IOException e) {
                if (sessions.remove(slot, this)) {
                    onMain(() -> TvRemoconApi.OnCommandResultCallback(
                            RCEventID.MSG_ROOMSPEAKER_DISCONNECT.ordinal(), slot, 0, ip, null));
                }
            }
        }
    }
}
