package com.samsung.android.sdk.accessory;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the accessory SDK's peer agent: the watch app's end of a connection. It carries the
 * key of the watch app's signing certificate (null for none), keeps what the phone sends it and
 * sends data to the phone's socket.
 */
public class SAPeerAgent {
    final byte[] key;
    final List<String> received = new CopyOnWriteArrayList<>();
    f socket;

    public SAPeerAgent(byte[] key) {
        this.key = key;
    }

    /** What the phone has sent this peer so far, one entry a message. */
    public List<String> getReceived() {
        return received;
    }

    /** Sends data to the phone on the socket the connection opened (channel 3592). */
    public void send(String data) {
        socket.onReceive(3592, data.getBytes(StandardCharsets.UTF_8));
    }
}
