/*
 * Packet type codes written at byte 1 of each packet. All three exceed 127, so they are stored as
 * negative bytes, but fromCode compares bytes, so a raw byte read from a packet still matches.
 */
package com.samsung.roomspeaker.settings.easyconnect.protocol;

public enum PacketType {

    CONFIG(0xEC),
    REMOTE(0xCC),
    ENCRYPTION(0xef);

    private byte code;

    private PacketType(int code) {
        this.code = (byte) code;
    }

    public static PacketType fromCode(byte code) {
        for (PacketType mode : PacketType.values()) {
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
