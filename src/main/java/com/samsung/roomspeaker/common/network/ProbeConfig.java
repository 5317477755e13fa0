package com.samsung.roomspeaker.common.network;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The reachability timeout of IpScanner's host probes: it starts at a default and, once a host
 * has answered (the reference host), follows three times that host's answer time.
 */
class ProbeConfig {
    private static final int MIN_TIMEOUT = 100;
    int timeout = 500;
    String referenceHost;

    void updateTimeout() {
        long start = System.currentTimeMillis();
        try {
            if (InetAddress.getByName(referenceHost).isReachable(timeout)) {
                timeout = (int) Math.max(MIN_TIMEOUT, 3 * (System.currentTimeMillis() - start));
            }
        } catch (IOException e) {
            // keeps the current timeout
        }
    }
}
