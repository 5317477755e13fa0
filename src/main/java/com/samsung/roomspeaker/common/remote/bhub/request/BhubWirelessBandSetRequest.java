/*
 * Builds a SET_WBAND_INFO request that carries the chosen band.
 */
package com.samsung.roomspeaker.common.remote.bhub.request;

import com.samsung.roomspeaker.common.remote.bhub.BhubCodec;
import com.samsung.roomspeaker.common.remote.bhub.BhubMessageType;
import com.samsung.roomspeaker.common.remote.setup.wifi.WifiBand;

public class BhubWirelessBandSetRequest extends BhubRequest
{
	// fields
	private WifiBand band;

	public BhubWirelessBandSetRequest(WifiBand band)
	{
		super(BhubMessageType.SET_WBAND_INFO);
		this.band = band;
	}

	@Override
	protected byte[] buildPayload()
	{
		// The payload is one byte, so only the low byte of the band code is sent.
		return new byte[] {
				BhubCodec.lowByte(band.getCode())
		};
	}
}
