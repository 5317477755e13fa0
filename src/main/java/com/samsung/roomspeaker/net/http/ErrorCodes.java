/*
 * Holds the two error-code strings as shared interface constants.
 */
package com.samsung.roomspeaker.net.http;

public interface ErrorCodes {

    String ERROR_CODE_1 = "E00001";
    String ERROR_CODE_2 = "E00002";
}
