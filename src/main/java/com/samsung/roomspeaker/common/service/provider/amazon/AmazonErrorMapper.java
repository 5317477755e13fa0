package com.samsung.roomspeaker.common.service.provider.amazon;

import android.util.SparseIntArray;

import com.samsung.roomspeaker3.R;

/**
 * Maps Amazon error codes, plus the default and timeout codes,
 * to resource IDs of related error messages (strings).
 */
public final class AmazonErrorMapper {

	public static final int MAX_ENTRY_COUNT = 64 - 1;
	public static final int ERROR_CODE_MIN = 4000;
	public static final int ERROR_CODE_DEFAULT = 0;
	public static final int ERROR_CODE_TIMEOUT = -1;
	/**
	 * Initial capacity 26 covers codes 4000 to 4023 plus the default and timeout entries.
	 */
	private SparseIntArray errorMessages = new SparseIntArray(26);
	
	public AmazonErrorMapper()
	{
		errorMessages = new SparseIntArray(26);

		// Codes 4000 to 4023 each map to their own string. The upper bound 4023 must match the
		// range check in toMessageId.
		errorMessages.put(4000, R.string.amazon_error_4000);
		errorMessages.put(4001, R.string.amazon_error_4001);
		errorMessages.put(4002, R.string.amazon_error_4002);
		errorMessages.put(4003, R.string.amazon_error_4003);
		errorMessages.put(4004, R.string.amazon_error_4004);
		errorMessages.put(4005, R.string.amazon_error_4005);
		errorMessages.put(4006, R.string.amazon_error_4006);
		errorMessages.put(4007, R.string.amazon_error_4007);
		errorMessages.put(4008, R.string.amazon_error_4008);
		errorMessages.put(4009, R.string.amazon_error_4009);
		errorMessages.put(4010, R.string.amazon_error_4010);
		errorMessages.put(4011, R.string.amazon_error_4011);
		errorMessages.put(4012, R.string.amazon_error_4012);
		errorMessages.put(4013, R.string.amazon_error_4013);
		errorMessages.put(4014, R.string.amazon_error_4014);
		errorMessages.put(4015, R.string.amazon_error_4015);
		errorMessages.put(4016, R.string.amazon_error_4016);
		errorMessages.put(4017, R.string.amazon_error_4017);
		errorMessages.put(4018, R.string.amazon_error_4018);
		errorMessages.put(4019, R.string.amazon_error_4019);
		errorMessages.put(4020, R.string.amazon_error_4020);
		errorMessages.put(4021, R.string.amazon_error_4021);
		errorMessages.put(4022, R.string.amazon_error_4022);
		errorMessages.put(4023, R.string.amazon_error_4023);
		
		// Default and timeout errors
		
		errorMessages.put(0, R.string.amazon_error_default);
		// Timeout is -1 and default is 0. Both lie outside the 4000 range, so they never collide
		// with service codes.
		errorMessages.put(-1,R.string.amazon_error_timeout);
	}

	/**
	 * Get string resource ID that corresponds to the error code.
	 * 
	 * @param errorCode - error code received from Amazon or generated
	 *  internally.
	 * @return string resource ID of error message
	 * @throws IllegalArgumentException if errorCode is not in the range
	 *  [4000, 4023] and is neither ERROR_CODE_DEFAULT nor ERROR_CODE_TIMEOUT
	 */
	public int toMessageId (int errorCode) throws IllegalArgumentException
	{
		// The range check runs before the lookup. For example, 4010, 0 and -1 pass, while 4024 and
		// 5 throw. Adding a code means widening this check as well as the map.
		if ((errorCode < ERROR_CODE_MIN || errorCode > 4023)
				&& !(errorCode==ERROR_CODE_DEFAULT || errorCode==ERROR_CODE_TIMEOUT)) {
			throw new IllegalArgumentException("Wrong error code!");
		}
		
		// SparseIntArray.get returns 0 for a missing key, but every code that passes the check is
		// present.
		return errorMessages.get(errorCode);
	}
}
