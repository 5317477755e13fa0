/*
 * Result codes stored in the low nibble of the header status byte.
 */
package com.samsung.roomspeaker.common.remote.bhub;

// Used in message header
public enum BhubResult
{
	OK(0),
	UPGRADE(1),
	FAIL(2);

	private int code;

	private BhubResult(int code)
	{
		this.code = code;
	}

	public static BhubResult fromCode(int incoming)
	{
		for (BhubResult result : values())
		{
			if (result.code == incoming)
			{
				return result;
			}
		}
		// Unknown codes map to FAIL, so response handlers treat them as a non-OK result.
		return FAIL;
	}

	public int getCode()
	{
		return code;
	}
}
