/*
 * Plain holder for one icon's size, colour depth, bit rate and URL; the no-arg constructor gives
 * zeros and an empty URL rather than null.
 */
package com.ixrerex.dlna;

public class DeviceIcon {

	public int width;
	public int height;
	public int colorDepth;
	public int bitRate;
	public String url;
	
	public DeviceIcon() {
		width = 0;
		height = 0;
		colorDepth = 0;
		bitRate = 0;
		url = "";
	}

	public DeviceIcon(int width, int height, int colorDepth, int bitRate, String url) {

		this.width = width;
		this.height = height;
		this.colorDepth = colorDepth;
		this.bitRate = bitRate;
		this.url = url;
	}

}
