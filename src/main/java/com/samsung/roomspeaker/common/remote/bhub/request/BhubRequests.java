package com.samsung.roomspeaker.common.remote.bhub.request;

import com.samsung.roomspeaker.common.remote.bhub.BhubMessageType;

/**
 * Encapsulate some common bhub requests.
 */
public class BhubRequests
{
	// bhub info - empty
	public static final BhubEncodable BHUB_INFO = new BhubEmptyRequest(BhubMessageType.GET_BHUB_INFO);
	// speaker info - empty
	public static final BhubEncodable SPEAKER_INFO = new BhubEmptyRequest(BhubMessageType.GET_SPEAKER_INFO);
	// pairing info - empty
	public static final BhubEncodable PAIRING_INFO = new BhubEmptyRequest(BhubMessageType.GET_PAIRING_INFO);
	// wireless band - empty
	public static final BhubEncodable WBAND_INFO = new BhubEmptyRequest(BhubMessageType.GET_WBAND_INFO);

	/**
	 * Create request with empty payload
	 */
	private static class BhubEmptyRequest extends BhubRequest
	{
		public BhubEmptyRequest(BhubMessageType type)
		{
			super(type);
		}

		@Override
		protected byte[] buildPayload()
		{
			// With an empty payload each request is exactly HEADER_LENGTH bytes with length 0.
			// toBytes gives the same result on every call, so the constants can be shared.
			return new byte[0];
		}
	}
}
