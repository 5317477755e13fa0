/*
 * Holds a format pattern and its arguments and renders them with String.format; a null format
 * renders as an empty string.
 */
package com.samsung.roomspeaker.intent;

public class FormattedString {
	private String format;
	
	private Object[] args = {};
	
	public FormattedString() {
		// do nothing
	}
	
	public FormattedString(String format) {
		this();
		this.format = format;
	}
	
	public FormattedString setFormat(String format) {
		this.format = format;
		return this;
	}
	
	public FormattedString setArgs(Object... args) {
		this.args = args;
		return this;
	}
	
	public String build() {
		String string = toString();
		// Clears the arguments after rendering, so a reused instance formats with none until
		// setArgs is called again.
		args = new Object[] {};
		return string;
	}
	
	@Override
	public String toString() {
		return format != null ? String.format(format, args) : "";
	}
}
