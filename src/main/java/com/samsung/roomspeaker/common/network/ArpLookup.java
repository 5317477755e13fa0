package com.samsung.roomspeaker.common.network;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a host's MAC address from the kernel's ARP table (/proc/net/arp).
 */
class ArpLookup {
    private static final String ARP_TABLE = "/proc/net/arp";

    /** The MAC address the ARP table holds for the IP address, else IpUtils.EMPTY_MAC. */
    static String getMacAddress(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader(ARP_TABLE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length > 3 && columns[0].equals(ip) && !IpUtils.EMPTY_MAC.equals(columns[3])) {
                    return columns[3];
                }
            }
        } catch (IOException e) {
            // no ARP table readable: the address stays unknown
        }
        return IpUtils.EMPTY_MAC;
    }
}
