package com.samsung.roomspeaker.common.remote.bhub.request;

import com.samsung.roomspeaker.common.remote.bhub.BhubCodec;
import com.samsung.roomspeaker.common.remote.bhub.BhubHeader;
import com.samsung.roomspeaker.common.remote.bhub.BhubMessageType;
import com.samsung.roomspeaker.common.remote.bhub.BhubOpCode;
import com.samsung.roomspeaker.common.remote.bhub.BhubResult;

/**
 * Creates basic bhub requests.
 * Implemented specific request should
 * return request payload.
 */
public abstract class BhubRequest implements BhubEncodable
{
	// fields
	private BhubHeader header;

	/**
	 * The message number stays at its default 0; only type, OK result and REQUEST op code are set.
	 */
	public BhubRequest(BhubMessageType type)
	{
		this.header = new BhubHeader();
		header.setMessageType(type);
		header.setResult(BhubResult.OK);
		header.setOpCode(BhubOpCode.REQUEST);
	}

	@Override
	public byte[] toBytes()
	{
		// The payload is built first because the header carries its length; a null payload throws
		// here.
		byte[] payloadBytes = buildPayload();
		int payloadLength = payloadBytes.length;
		header.setMessageLength(payloadLength);

		byte[] headerBytes = BhubCodec.encodeHeader(header);
		// put everything together
		byte[] requestBytes = new byte[BhubCodec.HEADER_LENGTH + payloadLength];
		// Header, then payload: a 3-byte payload gives an 11-byte request.
		System.arraycopy(headerBytes, 0, requestBytes, 0, BhubCodec.HEADER_LENGTH);
		System.arraycopy(payloadBytes, 0, requestBytes, BhubCodec.HEADER_LENGTH, payloadLength);
		// result
		return requestBytes;
	}

	/**
	 * Implement this method to provide specific request payload.
	 * 
	 * @return specific request payload. Can be empty array but shouldn't be null
	 */
	protected abstract byte[] buildPayload();
}
