package com.samsung.roomspeaker.common.db.model;

import java.io.Serializable;

/**
 * Why a playlist or favourite store call failed: a code and, where there is one, the cause's
 * message.
 */
public class DatabaseError implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum ErrorCode {
		CANT_OBTAIN_DATA, CANT_SAVE_DATA, CANT_UPDATE_DATA, CANT_REMOVE_DATA, WRONG_DATA, FULL_PLAYLIST
	}

	private final ErrorCode errorCode;
	private final String message;

	public DatabaseError(ErrorCode errorCode) {
		this(errorCode, null);
	}

	public DatabaseError(ErrorCode errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
