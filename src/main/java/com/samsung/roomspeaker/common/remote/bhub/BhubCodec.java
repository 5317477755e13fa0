/*
 * Converts between bhub wire bytes and Java objects. It decodes the 8-byte header into a
 * BhubHeader and encodes it back, splits a speaker-info payload into Device objects, and reformats
 * MAC strings. Multi-byte fields are big-endian. The status byte holds the op code in its high
 * nibble and the result in its low nibble. The public byte and nibble helpers also serve the
 * request classes when they build payloads.
 */
package com.samsung.roomspeaker.common.remote.bhub;

import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceOrigin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Encode/decode messages
 */
// protocol parameters
public final class BhubCodec
{
	// to access messages
	public static final int HEADER_LENGTH = 8;
	private static final int IP_OFFSET = 0;
	private static final int IP_LENGTH = 4;
	private static final int ADDRESS_LENGTH = 4;
	private static final int STATUS_INDEX = 5;
	private static final int LENGTH_OFFSET = 6;
	private static final int RECORD_LENGTH = 8;
	private static final int PAYLOAD_OFFSET = 8;
	// bit masks
	private static final int BYTE_MASK = 0xff;
	private static final int NIBBLE_MASK = 0x0f;
	private static final int NIBBLE_SHIFT = 4;
	// mac formatting
	private static final String MAC_PATTERN = ".*[0-9A-Fa-f]{12}$";
	private static final int MAC_BUFFER_SIZE = 17;
	private static final int MAC_HEX_LENGTH = 12;

	/**
	 * Expects at least HEADER_LENGTH bytes: a 4-byte type, a 1-byte number, the status byte and a
	 * 2-byte length. Example: 00 00 00 04 07 21 00 18 gives GET_SPEAKER_INFO, number 7, op code 2
	 * (RESPONSE), result 1 (UPGRADE) and length 24.
	 */
	public static BhubHeader parseHeader(byte[] data)
	{
		BhubHeader header = new BhubHeader();
		header.setMessageType(BhubMessageType.fromCode(bytesToInt(Arrays.copyOfRange(data, 0, ADDRESS_LENGTH))));
		header.setMessageNumber(data[ADDRESS_LENGTH]);
		header.setOpCode(BhubOpCode.fromCode(highNibble(data[STATUS_INDEX])));
		header.setResult(BhubResult.fromCode(lowNibble(data[STATUS_INDEX])));
		header.setMessageLength(bytesToInt(Arrays.copyOfRange(data, LENGTH_OFFSET, HEADER_LENGTH)));
		return header;
	}

	/**
	 * Inverse of parseHeader, except that the number and length are cut to their low 8 and 16
	 * bits, so a length of 70000 is written as 4464.
	 */
	public static byte[] encodeHeader(BhubHeader header)
	{
		byte[] buffer = new byte[HEADER_LENGTH];
		int type = header.getMessageType().getCode();
		buffer[0] = extractByte(type, 3);
		buffer[1] = extractByte(type, 2);
		buffer[2] = extractByte(type, 1);
		buffer[3] = extractByte(type, 0);
		buffer[4] = lowByte(header.getMessageNumber());
		buffer[STATUS_INDEX] = packNibbles(header.getOpCode().getCode(), header.getResult().getCode());
		int length = header.getMessageLength();
		buffer[LENGTH_OFFSET] = extractByte(length, 1);
		buffer[LENGTH_OFFSET + 1] = extractByte(length, 0);
		return buffer;
	}

	/**
	 * Reads 8-byte records from index 1 and drops a trailing partial record, so 17 bytes yield
	 * records at indexes 1 and 9. Only records whose first byte is 80 are kept. Bytes 4-7 become a
	 * dotted IPv4 string, masked so that 200 stays 200, and bytes 1-3 feed the state and subtype.
	 */
	public static List<Device> parseDevices(byte[] data)
	{
		List<Device> discovered = new ArrayList<Device>();
		for (int index = 1; index + RECORD_LENGTH <= data.length; index += RECORD_LENGTH)
		{
			if (data[index] != 80) // speakers only
			{
				continue;
			}
			StringBuilder ip = new StringBuilder();
			for (int j = index + ADDRESS_LENGTH; j < index + RECORD_LENGTH; j++)
			{
				ip.append(data[j] & BYTE_MASK).append('.');
			}
			ip.deleteCharAt(ip.length() - 1);
			Device device = new Device("-F5500", "SPK-NONE", ip.toString(), "", 0, 190, false, false, 2, 3, 0, "0: 0: 0: 0: 0: 0");
			device.updateState(data[index + 1], (char) data[index + 2], null);
			device.setSubtype((char) data[index + 3]);
			device.setDeviceSource(DeviceOrigin.BHUB);
			discovered.add(device);
		}
		return discovered;
	}

	// bhub message utilities
	public static byte extractByte(int value, int index)
	{
		// Index counts bytes from the least significant end, so extractByte(0x1234, 1) is 0x12.
		return (byte) ((value >> index * Byte.SIZE) & BYTE_MASK);
	}

	public static byte highNibble(byte b)
	{
		// The mask removes sign extension, so 0xA5 gives 0x0A rather than a negative value.
		return (byte) ((b >> NIBBLE_SHIFT) & NIBBLE_MASK);
	}

	public static byte lowNibble(byte b)
	{
		return (byte) (b & NIBBLE_MASK);
	}

	public static byte packNibbles(int high, int low)
	{
		// Each input is cut to 4 bits, so packNibbles(2, 1) gives 0x21.
		return (byte) (((high & NIBBLE_MASK) << NIBBLE_SHIFT) | (low & NIBBLE_MASK));
	}

	public static int bytesToInt(byte[] bytes)
	{
		int result = 0;
		for (byte value : bytes)
		{
			// The mask keeps negative bytes from sign-extending; in a longer array only the last
			// four bytes survive.
			result = (result << Byte.SIZE) | (value & BYTE_MASK);
		}
		return result;
	}

	public static byte lowByte(int code)
	{
		return extractByte(code, 0);
	}

	public static String normalizeMac(String mac)
	{
		// Null input, or input not ending in 12 hex digits, is returned unchanged.
		if (mac == null || !Pattern.matches(MAC_PATTERN, mac))
		{
			return mac;
		}
		return formatMac(mac);
	}

	private static String formatMac(String mac)
	{
		StringBuilder formatted = new StringBuilder(MAC_BUFFER_SIZE);
		// Only the last 12 characters are used, so "id aabbccddeeff" becomes AA:BB:CC:DD:EE:FF.
		String cleaned = mac.substring(mac.length() - MAC_HEX_LENGTH);
		for (int index = 0; index < MAC_HEX_LENGTH; index++)
		{
			if (index != 0 && index % 2 == 0)
			{
				formatted.append(':');
			}
			char current = cleaned.charAt(index);
			formatted.append(Character.toUpperCase(current));
		}
		return formatted.toString();
	}
}
