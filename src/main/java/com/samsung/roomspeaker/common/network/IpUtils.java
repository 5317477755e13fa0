package com.samsung.roomspeaker.common.network;

/**
 * Collection of static methods for dealing with IP addresses and subnets.
 */
public class IpUtils {
    public final static String BROADCAST_ADDRESS = "255.255.255.255";
    public final static String ANY_ADDRESS = "0.0.0.0";
    public final static String EMPTY_MAC = "00:00:00:00:00:00";

    /**
     * convert a dotted ip string to a number
     *
     * @param ip ip address in dotted form.
     * @return long decimal number that represents ip
     */
    public static long ipToLong(String ip) {

        String[] parts = ip.split("\\.");
        int i = (Integer.parseInt(parts[0]) << 24) + (Integer.parseInt(parts[1]) << 16)
                + (Integer.parseInt(parts[2]) << 8) + Integer.parseInt(parts[3]);

        return i & 0xFFFFFFFFL;

    }

    /**
     * convert int to string ip 32bit number, lowest byte first
     *
     * @param i the int as 32 bits
     * @return ip address in a string.
     */
    public static String intToIp(int i) {

        return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "."
                + (i >> 16 & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * convert a number to a dotted ip string
     *
     * @param ip long decimal number that represents ip
     * @return ip address in a string.
     */
    public static String longToIp(long ip) {

        String result = "";
        for (int i = 3; i > -1; i--) {

            long part = ip >> (i * 8);

            part = part & 0xff;

            result += part + ".";
        }

        // Drops the trailing dot left by the loop.
        return result.substring(0, result.length() - 1);

    }

    /**
     * A simple method to convert the subnet mask to a CIDR prefix
     */
    private int netmaskToPrefixLength(String netmask) {

        String[] parts = netmask.split("\\.");
        double total = -2.0;
        for (String s : parts) {
            total += 256 - Double.parseDouble(s);
        }
        return 32 - (int) (Math.log(total) / Math.log(2));
    }

    /**
     * simple method to convert an ip address in 1.2.3.4 form represented in an int to a string
     */
    public static String intToDottedString(int address) {
        // Same byte order as intToIp, lowest byte first.
        StringBuffer sb = new StringBuffer();
        sb.append(address & 255).append(".");
        sb.append((address >> 8) & 255).append(".");
        sb.append((address >> 16) & 255).append(".");
        sb.append((address >> 24) & 255);

        return sb.toString();
    }
}
