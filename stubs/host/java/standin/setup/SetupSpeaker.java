package standin.setup;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;

import standin.speaker.StandInSpeaker;

/**
 * Stand-in for a speaker in setup mode (a device, not rebuilt): not yet on the home network, it
 * takes the network's name and password from the app over its Bluetooth serial port (SPP). The
 * phone's side of the link is Robolectric's Bluetooth socket (see ShadowSppSocket), which hands
 * each connect to the setup speaker with that Bluetooth address; scans find it by its name
 * (classic discovery) or its {@link #advertisement()} (BLE), which the test hands to Robolectric's
 * scanner.
 *
 * <p>SPP frames: 0xFF, packet (0xEC plain, 0xEF encrypted), length (flag + payload + checksum),
 * command, flag, payload, checksum. A MAC request (command 0x0B) is answered with 0x0C carrying a
 * fresh key; encrypted payloads are then xor-coded with it ({@code ~(b ^ key)}). After the last
 * frame (security type, 0x06) the speaker answers 0xFF 0xEC 0x02 0x0A code 0xFF 0xFF: code 0
 * when the name and password match the home network of the setting {@code standin.homenetwork}
 * ({@code SSID=password}), 1 for another network, 2 for a wrong password. On success it joins
 * the network: a {@link StandInSpeaker} starts on its loopback address, named in the setting
 * {@code standin.speakers}, and announces itself, so the app's discovery finds it.
 */
public class SetupSpeaker {
    public static final String HOME_NETWORK = "standin.homenetwork";
    private static final Map<String, SetupSpeaker> BY_ADDRESS = new ConcurrentHashMap<>();

    private final String btAddress;
    private final String btName;
    private final String ip;
    private final String name;
    private volatile String ssid;
    private volatile String password;
    private volatile StandInSpeaker joined;
    private byte[] key;

    public SetupSpeaker(String btAddress, String btName, String ip, String name) {
        this.btAddress = btAddress;
        this.btName = btName;
        this.ip = ip;
        this.name = name;
        BY_ADDRESS.put(btAddress, this);
    }

    public static SetupSpeaker at(String btAddress) {
        return BY_ADDRESS.get(btAddress);
    }

    public String getBtAddress() {
        return btAddress;
    }

    /** Its Bluetooth name, as classic discovery reports it. */
    public String getBtName() {
        return btName;
    }

    /**
     * Its BLE advertisement: flags, the alive packet (command 3, sub-code 3) as manufacturer data
     * of company 117, and its name.
     */
    public byte[] advertisement() {
        byte[] label = btName.getBytes(StandardCharsets.UTF_8);
        byte[] ad = new byte[11 + 2 + label.length];
        System.arraycopy(new byte[] {2, 0x01, 0x06, 7, (byte) 0xFF, 117, 0, 0x03, 0x00, 0x03, 0x03}, 0, ad, 0, 11);
        ad[11] = (byte) (label.length + 1);
        ad[12] = 0x09;
        System.arraycopy(label, 0, ad, 13, label.length);
        return ad;
    }

    /** The network name and password the app sent, as the speaker decoded them. */
    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    /** The speaker on the home network once setup succeeded, else null. */
    public StandInSpeaker getJoined() {
        return joined;
    }

    /** Leaves setup mode and the network. */
    public void stop() throws IOException {
        BY_ADDRESS.remove(btAddress);
        if (joined != null) {
            joined.stop();
        }
    }

    /** Serves one SPP session on its own thread: in carries the app's frames, out the replies. */
    public void serveSpp(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            DataInputStream frames = new DataInputStream(in);
            try {
                while (true) {
                    byte[] head = new byte[3];
                    frames.readFully(head);
                    byte[] rest = new byte[(head[2] & 0xff) + 1];
                    frames.readFully(rest);
                    byte[] reply = handle(head[1] & 0xff, rest[0], rest[1], Arrays.copyOfRange(rest, 2, rest.length - 1));
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
                }
            } catch (IOException e) {
                // the app closed the socket
            }
        }, "standin-spp-" + btAddress);
        thread.setDaemon(true);
        thread.start();
    }

    private byte[] handle(int packet, byte command, byte flag, byte[] payload) throws IOException {
        byte[] value = packet == 0xEF && key != null ? decode(payload) : payload;
        switch (command) {
            case 0x0B:
                key = new byte[8];
                new SecureRandom().nextBytes(key);
                byte[] reply = new byte[key.length + 6];
                reply[0] = (byte) 0xFF;
                reply[1] = (byte) 0xEF;
                reply[2] = (byte) (key.length + 2);
                reply[3] = 0x0C;
                System.arraycopy(key, 0, reply, 5, key.length);
                return reply;
            case 0x01:
                ssid = new String(value, StandardCharsets.UTF_8);
                return null;
            case 0x02:
                password = new String(value, StandardCharsets.UTF_8);
                return null;
            case 0x06:
                String[] home = System.getProperty(HOME_NETWORK, "").split("=", 2);
                int code = !home[0].equals(ssid) ? 1 : home.length > 1 && home[1].equals(password) ? 0 : 2;
                if (code == 0) {
                    join();
                }
                return new byte[] {(byte) 0xFF, (byte) 0xEC, 0x02, 0x0A, (byte) code, (byte) 0xFF, (byte) 0xFF};
            default:
                return null;
        }
    }

    private byte[] decode(byte[] coded) {
        byte[] plain = new byte[coded.length];
        for (int i = 0; i < coded.length; i++) {
            plain[i] = (byte) (~coded[i] ^ key[i % key.length]);
        }
        return plain;
    }

    /** Starts the speaker on its address (a free port) and names it in the discovery setting. */
    private void join() throws IOException {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName(ip))) {
            port = free.getLocalPort();
        }
        joined = new StandInSpeaker(ip, port, name);
        joined.start();
        String setting = System.getProperty(StandInSpeaker.SETTING, "");
        System.setProperty(StandInSpeaker.SETTING, (setting.isEmpty() ? "" : setting + ",") + ip + ":" + port + "=" + name);
        // on the network it announces itself, as a speaker does (the discovery answers from the setting)
        TvRemoconApi.RefreshDiscovery();
    }
}
