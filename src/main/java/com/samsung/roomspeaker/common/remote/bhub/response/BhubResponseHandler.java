package com.samsung.roomspeaker.common.remote.bhub.response;

/**
 * <code>BhubResponseHandler</code> is able to process byte stream which is a response from a bhub device.
 */
public interface BhubResponseHandler
{
	/**
	 * Process bytes as a response header.
	 * 
	 * @param data
	 *            byte stream which consists of the fixed size header
	 * @return the length of the following data to process
	 */
	public int parseHeader(byte[] data);

	/**
	 * Process data as a specific response message payload data.
	 * 
	 * @param data
	 *            byte stream which consists of the response message payload
	 */
	public void handlePayload(byte[] data);
}
