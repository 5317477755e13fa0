/*
 * Declares callbacks for completion, progress as a percentage, and failure with a numeric code and
 * message.
 */
package com.samsung.roomspeaker.net.http;

public interface TaskListener {
	public void onComplete();
	public void onStatus(int percent);
	public void onFailure(int errCode, String errMsg);
}
