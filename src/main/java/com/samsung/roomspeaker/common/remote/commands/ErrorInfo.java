/*
 * Exposes an error's code string and int id, the same pair ErrorCode provides.
 */
package com.samsung.roomspeaker.common.remote.commands;

public interface ErrorInfo {

	String getCode();

	int getErrorId();
}
