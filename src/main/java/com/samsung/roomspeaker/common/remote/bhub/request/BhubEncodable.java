/*
 * Anything that can render itself as a complete message to send to a bhub.
 */
package com.samsung.roomspeaker.common.remote.bhub.request;

public interface BhubEncodable
{
	public byte[] toBytes();
}
