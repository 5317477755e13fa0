/*
 * One-byte command codes written at byte 3 of each packet the builder makes. fromCode maps a
 * received byte back to its constant, or returns null when none matches.
 */
package com.samsung.roomspeaker.settings.easyconnect.protocol;

public enum CommandType {

    SSID(0x01),
    PASSWORD(0x02),
    BSSID(0x03),
    VERSION(0x04),
    REMOTE_CONTROL(0x05),
    AP_TYPE_SECURITY_ENCRYPTION(0x06),
    MACADDRESS(0x0b),
    MACADDRESS_RESPONSE(0x0c);

    private byte code;

    private CommandType(int code) {
        this.code = (byte) code;
    }

    public static CommandType fromCode(byte code) {
        for (CommandType mode : values()) {
            if (code == mode.code) {
                return mode;
            }
        }

        return null;
    }

    public byte getCode() {
        return code;
    }

}
