/*
 * Receives an HttpTask's outcome: the response stream, or an error code with optional message
 * bytes; GET mode passes a null connection.
 */
package com.samsung.roomspeaker.net.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

public interface HttpCallback {
	public void onResponse(HttpURLConnection conn, InputStream resInputStream);
	public void onError(HttpURLConnection conn, String errCode, byte[] errMessage);
}
