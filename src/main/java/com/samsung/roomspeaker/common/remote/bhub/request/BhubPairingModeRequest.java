/*
 * Builds a SET_PAIRING_MODE request whose 3-byte payload holds the target mode code and a timeout.
 */
package com.samsung.roomspeaker.common.remote.bhub.request;

import com.samsung.roomspeaker.common.remote.bhub.BhubCodec;
import com.samsung.roomspeaker.common.remote.bhub.BhubMessageType;
import com.samsung.roomspeaker.common.remote.setup.wifi.SetupMode;

public class BhubPairingModeRequest extends BhubRequest
{
	// constants
	private static final int DEFAULT_TIMEOUT = 2 * 60;
	// fields
	private SetupMode target;
	private int timeout;

	public BhubPairingModeRequest(SetupMode target)
	{
		this(target, DEFAULT_TIMEOUT);
	}

	public BhubPairingModeRequest(SetupMode target, int timeout)
	{
		super(BhubMessageType.SET_PAIRING_MODE);
		this.target = target;
		// A negative timeout is clamped to 0.
		this.timeout = timeout < 0 ? 0 : timeout;
	}

	@Override
	protected byte[] buildPayload()
	{
		// The mode code is cut to one byte. The timeout is written big-endian in two bytes, so 120
		// becomes 00 78, and values above 65535 lose their high bits.
		byte[] payload = new byte[] {
				BhubCodec.lowByte(target.getCode()),
				BhubCodec.extractByte(timeout, 1),
				BhubCodec.extractByte(timeout, 0)
		};
		return payload;
	}
}
