package com.samsung.roomspeaker.common.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The speaker scan turns WifiInfo's address (lowest byte first) into the dotted subnet it walks. */
public class IpUtilsTest {

    @Test
    public void wifiAddressAndScanRangeConvert() {
        int wifiAddress = (1 << 24) | 127; // 127.0.0.1 as WifiInfo gives it
        assertEquals("127.0.0.1", IpUtils.intToIp(wifiAddress));
        assertEquals("127.0.0.1", IpUtils.intToDottedString(wifiAddress));
        long start = IpUtils.ipToLong("127.0.0.1");
        assertEquals("127.0.1.0", IpUtils.longToIp(start + 255));
    }
}
