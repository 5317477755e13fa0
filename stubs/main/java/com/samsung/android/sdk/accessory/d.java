package com.samsung.android.sdk.accessory;

/**
 * Stand-in for the accessory SDK's authentication token: a() is the peer's certificate key, b()
 * its type (1548 a certificate key, 1547 none).
 */
public class d {
    private final byte[] key;

    d(byte[] key) {
        this.key = key;
    }

    public byte[] a() {
        return key;
    }

    public int b() {
        return key == null ? 1547 : 1548;
    }
}
