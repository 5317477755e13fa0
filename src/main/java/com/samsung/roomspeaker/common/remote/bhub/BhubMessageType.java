/*
 * Message types carried in the first four header bytes, with a lookup from the wire code.
 */
package com.samsung.roomspeaker.common.remote.bhub;

// Used in message header
public enum BhubMessageType
{
	/**
	 * Fallback for unrecognized codes; no other listed type uses Integer.MIN_VALUE.
	 */
	NULL(Integer.MIN_VALUE),
	GET_BHUB_INFO(3),
	GET_SPEAKER_INFO(4),
	GET_PAIRING_INFO(5),
	SET_PAIRING_MODE(6),
	GET_WBAND_INFO(7),
	SET_WBAND_INFO(8);

	private int code;

	private BhubMessageType(int code)
	{
		this.code = code;
	}

	public static BhubMessageType fromCode(int incoming)
	{
		for (BhubMessageType type : values())
		{
			if (type.code == incoming)
			{
				return type;
			}
		}
		return NULL;
	}

	public int getCode()
	{
		return code;
	}
}
