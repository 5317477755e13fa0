/*
 * Op codes stored in the high nibble of the header status byte, so each code must fit in 0-15.
 */
package com.samsung.roomspeaker.common.remote.bhub;

// Used in message header
public enum BhubOpCode
{
	NOT_DEFINED(0),
	REQUEST(1),
	RESPONSE(2);

	private int code;

	private BhubOpCode(int code)
	{
		this.code = code;
	}

	public static BhubOpCode fromCode(int incoming)
	{
		for (BhubOpCode opCode : values())
		{
			if (opCode.code == incoming)
			{
				return opCode;
			}
		}
		// Any code that matches no constant maps to NOT_DEFINED.
		return NOT_DEFINED;
	}

	public int getCode()
	{
		return code;
	}
}
