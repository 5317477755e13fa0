package com.samsung.android.sdk.accessory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the accessory SDK's socket (f is the name the app extends): send hands the data to
 * the linked peer; the peer's data arrives in onReceive.
 */
public abstract class f {
    SAPeerAgent peer;

    protected f(String name) {
    }

    public abstract void onError(int channelId, String errorString, int error);

    public abstract void onReceive(int channelId, byte[] data);

    protected abstract void onServiceConnectionLost(int errorCode);

    public void send(int channelId, byte[] data) throws IOException {
        if (peer == null) {
            throw new IOException("not connected");
        }
        peer.received.add(new String(data, StandardCharsets.UTF_8));
    }
}
