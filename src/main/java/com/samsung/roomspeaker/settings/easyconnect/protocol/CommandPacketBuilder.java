/*
 * Serializes one setup command into a byte packet. The caller sets the packet type, the command
 * type and a string value, then calls buildPacket, which reads all three. For BSSID, SSID and
 * unlisted commands, packet type ENCRYPTION means the value is a hex string passed to
 * EasySetupManager.hexToBytes. Otherwise a BSSID is parsed as a MAC address, an SSID goes through
 * encodeSsid, and other values become UTF-8. MACADDRESS is always UTF-8 with flag 0xFF, and the
 * security command maps a bracketed authentication string to a one-byte code in a fixed seven-byte
 * packet.
 */
package com.samsung.roomspeaker.settings.easyconnect.protocol;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.init_settings.easysetup.EasySetupManager;

import java.io.UnsupportedEncodingException;

public class CommandPacketBuilder {

    private static final byte START_MARKER = (byte) 0xff;

    private static final byte PLAIN_FLAG = 0x00;

    private static final byte SECURITY_LENGTH = 0x02;

    /**
     * Matched as substrings: "WPA-PSK" is found inside "WPA-PSK-CCMP" but not inside
     * "WPA2-PSK-CCMP".
     */
    private static String WPA_PSK_AUTH = "WPA-PSK";
    private static String WPA2_PSK_AUTH = "WPA2-PSK";

    private PacketType packetType;

    private CommandType messageType;

    private String value;

    public void setMessageType(CommandType messageType) {
        this.messageType = messageType;
    }

    public void setPacketType(PacketType packetType) {
        this.packetType = packetType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A null messageType makes the switch throw NullPointerException.
     */
    public byte[] buildPacket() {
        byte[] packet;
        switch (messageType) {
            case BSSID:
                packet = (packetType == PacketType.ENCRYPTION
                        ? frame(EasySetupManager.hexToBytes(value))
                        : frame(parseMacAddress(value)));
                break;
            case SSID:
                packet = (packetType == PacketType.ENCRYPTION
                        ? frame(EasySetupManager.hexToBytes(value))
                        : frame(encodeSsid(value)));
                break;
            case AP_TYPE_SECURITY_ENCRYPTION:
                packet = buildSecurityPacket();
                break;
            case MACADDRESS:
                packet = frameMarked(toUtf8Bytes(value));
                break;
            default:
                packet = packetType == PacketType.ENCRYPTION
                        ? frame(EasySetupManager.hexToBytes(value))
                        : frame(toUtf8Bytes(value));
        }

        return packet;
    }

    /**
     * Layout: marker 0xFF, packet type code, length, command code, flag 0x00, the payload, then an
     * XOR checksum over the payload alone. The length byte is the payload size plus two, and the
     * array is the payload size plus six. Example: payload 41 42 43 gives length 5, a 9-byte
     * packet and checksum 0x40; an empty payload gives six bytes with checksum 0.
     */
    private byte[] frame(byte[] payload) {
        final int length = payload.length + 2;
        final byte[] packet = new byte[length + 4];
        packet[0] = START_MARKER;
        packet[1] = packetType.getCode();
        // The cast keeps only the low eight bits, so a 254-byte payload gives 256, stored as 0x00.
        packet[2] = (byte) length;
        packet[3] = messageType.getCode();
        packet[4] = PLAIN_FLAG;
        int checksum = 0;
        for (int i = 0; i < payload.length; i++) {
            packet[i + 5] = payload[i];
            // Seeding with the first byte gives the same result as XOR-ing every byte starting
            // from zero; storing it keeps only the low eight bits.
            checksum = i == 0 ? payload[i] : checksum ^ payload[i];
        }
        packet[payload.length + 5] = (byte) checksum;
        return packet;
    }

    /**
     * Same layout as frame, except byte 4 is 0xFF instead of 0x00.
     */
    private byte[] frameMarked(byte[] payload) {
        final int length = payload.length + 2;
        final byte[] packet = new byte[length + 4];
        packet[0] = START_MARKER;
        packet[1] = packetType.getCode();
        packet[2] = (byte) length;
        packet[3] = messageType.getCode();
        packet[4] = (byte) 0xFF;
        int checksum = 0;
        for (int i = 0; i < payload.length; i++) {
            packet[i + 5] = payload[i];
            checksum = i == 0 ? payload[i] : checksum ^ payload[i];
        }
        packet[payload.length + 5] = (byte) checksum;
        return packet;
    }

    /**
     * Seven bytes: marker, packet type code, length 2, command code, the resolved security code,
     * then two 0xFF bytes.
     */
    private byte[] buildSecurityPacket() {
        byte securityType;
        securityType = resolveSecurityType(value);
        Logger.info(getClass().getSimpleName(), "Security Type : " + securityType);
        byte[] packet = new byte[]{START_MARKER, packetType.getCode(), SECURITY_LENGTH,
                messageType.getCode(), securityType, (byte) 0xFF, (byte) 0xFF};
        Logger.info(getClass().getSimpleName(), "Security commandBytes : " + packet);

        return packet;
    }

    /**
     * Only the first two fields count. "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives 0x04 because its
     * fields contain WPA-PSK and then WPA2-PSK. "[WPA2-PSK-CCMP][ESS]" gives 0x03,
     * "[WPA-PSK-TKIP]" gives 0x02, "[WEP]" gives 0x01, and "[ESS]" or "" gives 0x00.
     */
    private byte resolveSecurityType(final String security) {
        String authentication = "";
        String authentication2 = "";
        final String[] buf = splitAuthFields(security);
        Logger.info(getClass().getSimpleName(), "Authentication : " + security);
        if (buf.length > 0) {
            authentication = buf[0];
        }
        if (buf.length > 1) {
            authentication2 = buf[1];
        }
        Logger.info(getClass().getSimpleName(), "Authentication = " + authentication);
        Logger.info(getClass().getSimpleName(), "Authentication2 = " + authentication2);

        if (authentication.contains(WPA_PSK_AUTH) && authentication2.contains(WPA2_PSK_AUTH)) {
            return SecurityType.WPA_PSK_TKIP_WPA2_PSK_AES.getCode();
        } else if (authentication.contains(WPA_PSK_AUTH)) {
            if (authentication.equals(SecurityType.WPA_PSK_AES_TKIP.getName())
                    || authentication.equals(SecurityType.WPA_PSK_TKIP.getName())) {
                return SecurityType.WPA_PSK_TKIP.getCode();
            } else {
                // Any other WPA-PSK field, such as WPA-PSK-CCMP alone, gets the mixed code 0x04,
                // as does a WPA2-PSK-TKIP field below.
                return SecurityType.WPA_PSK_TKIP_WPA2_PSK_AES.getCode();
            }
        } else if (authentication.contains(WPA2_PSK_AUTH)) {
            if (authentication.equals(SecurityType.WPA2_PSK_AES_TKIP.getName())
                    || authentication.equals(SecurityType.WPA2_PSK_AES.getName())) {
                return SecurityType.WPA2_PSK_AES.getCode();
            } else {
                return SecurityType.WPA_PSK_TKIP_WPA2_PSK_AES.getCode();
            }
        } else {
            if (authentication.equals(SecurityType.WEP.getName())
                    || authentication2.equals(SecurityType.WEP.getName())) {
                return SecurityType.WEP.getCode();
            } else {
                return SecurityType.NONE.getCode();
            }
        }
    }

    /**
     * Splits on "]" and strips "[" and the outer spaces from each piece. String.split drops
     * trailing empty pieces, so "[ESS]" yields one field, and a string with no brackets comes back
     * as one trimmed field.
     */
    private String[] splitAuthFields(final String auth) {
        final String[] parts = auth.split("]");
        final String[] ret = new String[parts.length];

        int i = 0;
        for (String s : parts) {
            ret[i] = s.replace('[', ' ').trim();
            i++;
        }

        return ret;
    }

    private byte[] toUtf8Bytes(final String plain) {
        try {
            return plain.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        return toLatin1Bytes(plain);
    }

    /**
     * If any character lies in a Hangul block, the whole SSID is encoded as EUC-KR; otherwise it
     * is UTF-8. Example: "집AP" is 4 bytes in EUC-KR against 5 in UTF-8, and "Home" is 4 bytes of
     * UTF-8.
     */
    private byte[] encodeSsid(String ssid) {
        byte[] ssidData;
        Logger.info(getClass().getSimpleName(), "getSSIDData  = " + ssid);
        for (int i = 0; i < ssid.length(); i++) {
            if (Character.UnicodeBlock.HANGUL_SYLLABLES.equals(Character.UnicodeBlock.of(ssid.charAt(i)))
                    || Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(Character.UnicodeBlock.of(ssid.charAt(i)))
                    || Character.UnicodeBlock.HANGUL_JAMO.equals(Character.UnicodeBlock.of(ssid.charAt(i)))) {

                try {
                    ssidData = ssid.getBytes("EUC-KR");
                } catch (UnsupportedEncodingException e) {
                    ssidData = toLatin1Bytes(ssid);
                }
                Logger.info(getClass().getSimpleName(), "getSSIDData EUC-KR data by Hex = " + toHex(ssidData));

                return ssidData;
            }
        }

        ssidData = toUtf8Bytes(ssid);
        Logger.info(getClass().getSimpleName(), "getSSIDData UTF-8 data by Hex = " + toHex(ssidData));
        return ssidData;
    }

    /**
     * Masking with 0xFF keeps negative bytes two digits wide, so -1 prints as "ff "; the output is
     * used only in log lines.
     */
    private String toHex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x ", 0xFF & b));
        }

        return sb.toString();
    }

    /**
     * Always returns six bytes, reading each colon-separated part as hex, so "AA:BB:CC:DD:EE:FF"
     * gives AA BB CC DD EE FF. Missing parts stay zero, parts after the sixth are ignored, and a
     * non-hex part throws NumberFormatException.
     */
    public static byte[] parseMacAddress(String macAddress) {
        String[] macAddressParts = macAddress.split(":");

        // convert hex string to byte values
        byte[] macAddressBytes = new byte[6];
        for (int i = 0; i < macAddressParts.length && i < macAddressBytes.length; i++) {
            Integer hex = Integer.decode("0x" + macAddressParts[i]);
            macAddressBytes[i] = hex.byteValue();
        }
        return macAddressBytes;

    }

    /**
     * Keeps the low eight bits of each UTF-16 char: 'é' (U+00E9) becomes 0xE9, while '한' (U+D55C)
     * becomes 0x5C.
     */
    private byte[] toLatin1Bytes(final String plain) {
        final char[] chars = plain.toCharArray();
        final byte[] ret = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            ret[i] = (byte) chars[i];
        }

        return ret;
    }

}
