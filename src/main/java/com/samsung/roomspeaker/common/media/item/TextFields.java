/*
 * Immutable bundle of four strings, set once by the constructor and read directly; any may be
 * null.
 */
package com.samsung.roomspeaker.common.media.item;

public class TextFields {
	public final String key;
	public final String label;
	public final String detail;
	public final String extra;
	
	public TextFields(String key, String label, String detail, String extra) {
		this.key = key;
		this.label = label;
		this.detail = detail;
		this.extra = extra;
	}
}
