/*
 * Reads the command code and sub-code from a received packet's header, at offsets 2 and 3. data
 * must hold at least four bytes, or the constructor throws ArrayIndexOutOfBoundsException.
 */
package com.samsung.roomspeaker.common.bluetooth;

public class PacketHeader {

	public static final byte TYPE_RESPONSE = 0x01;
	public static final byte TYPE_EVENT = 0x03;
	public static final byte TYPE_REQUEST = 0x03;
	public static final byte FLAG_PAYLOAD = 0x40;
	private static final int INDEX_SUB = 3;
	private static final int INDEX_COMMAND = 2;
	private byte commandCode;
	private byte subCode;
	
	public PacketHeader(byte[] data) {
		commandCode = data[INDEX_COMMAND];
		subCode = data[INDEX_SUB];
	}
	
	public byte getCommandCode() {
		return commandCode;
	}
	
	public byte getSubCode() {
		return subCode;
	}

}
