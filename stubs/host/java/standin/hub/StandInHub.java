package standin.hub;

import com.sec.android.app.qwertyremocon.rccore.TVINFO;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener.RCEventID;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the B-hub (a device): the hub that bridges speakers, on the address of the setting
 * {@code standin.hub} (default 127.0.0.60) at the protocol's port 60000. It announces itself
 * through the UPnP discovery callback as a WAM250 and answers the binary requests the app sends
 * (8-byte header: type as 4 bytes, number, op code and result nibbles, payload length as 2 bytes):
 * GET_WBAND_INFO (7) with its wireless band, SET_WBAND_INFO (8) by changing the band and answering
 * it; any other request is answered with the result FAIL. Bands: 1 auto, 2 for 2.4 GHz, 3 for 5 GHz.
 */
public class StandInHub {
    public static final String SETTING = "standin.hub";
    private static final int PORT = 60000;
    private static final int GET_WBAND_INFO = 7;
    private static final int SET_WBAND_INFO = 8;
    private static final int RESPONSE = 2;
    private static final int FAIL = 2;
    private final String ip = System.getProperty(SETTING, "127.0.0.60");
    private final String mac = "00:16:6C:B0:00:01";
    private volatile int band = 1;
    private ServerSocket server;

    public String getMac() {
        return mac;
    }

    public int getBand() {
        return band;
    }

    /** Listens, then announces the hub to the app's discovery. */
    public void start() throws IOException {
        server = new ServerSocket(PORT, 10, InetAddress.getByName(ip));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "standin-hub-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-hub");
        accept.setDaemon(true);
        accept.start();
        announce(RCEventID.MSG_UPNP_DEVICE_ADDED);
    }

    /** Stops listening, then announces to the app's discovery that the hub left. */
    public void stop() throws IOException {
        server.close();
        announce(RCEventID.MSG_UPNP_DEVICE_DELETED);
    }

    /** Tells the app's discovery callback, on the main looper, that the hub came or left. */
    private void announce(RCEventID event) {
        TVINFO info = new TVINFO("Hub", "WAM250", ip, mac, PORT, 0, false, false, 0, 0, 0, "");
        new Handler(Looper.getMainLooper()).post(
                () -> TvRemoconApi.OnDeviceDiscoveryCallback(event.ordinal(), info));
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(reply);
            int type = in.readInt();
            int number = in.readUnsignedByte();
            in.readUnsignedByte();
            byte[] payload = new byte[in.readUnsignedShort()];
            in.readFully(payload);
            if (type == SET_WBAND_INFO && payload.length == 1 && payload[0] >= 1 && payload[0] <= 3) {
                band = payload[0];
            }
            boolean known = type == GET_WBAND_INFO || type == SET_WBAND_INFO;
            out.writeInt(type);
            out.writeByte(number);
            out.writeByte(RESPONSE << 4 | (known ? 0 : FAIL));
            out.writeShort(known ? 1 : 0);
            if (known) {
                out.writeByte(band);
            }
            s.getOutputStream().write(reply.toByteArray()); // in one piece: the app reads the header with one read
        } catch (IOException e) {
            // the app closed the connection
        }
    }
}
