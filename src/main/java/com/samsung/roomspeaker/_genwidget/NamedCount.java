/*
 * Serializable holder pairing a name with a count; both fields are public, mutable and set by the
 * constructor.
 */
package com.samsung.roomspeaker._genwidget;

import java.io.Serializable;

public class NamedCount implements Serializable {

	private static final long serialVersionUID = -5194258220248453505L;
	public String name;
	public int count;
	public NamedCount(String name, int count) {
		this.name = name;
		this.count = count;
	}
}
