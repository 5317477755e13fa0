/*
 * Holds one cookie's name, value, path, expiry and free-text comment for CookieStore, which
 * matches cookies by name and saves them as text lines. A null expiry marks a session cookie that
 * CookieStore never writes to disk; the two-argument constructor sets path "/" and no expiry.
 * copyFrom overwrites every field with the other cookie's values, which lets CookieStore update a
 * stored entry in place without moving it in its list.
 */
package com.samsung.roomspeaker.net.http;

import java.io.Serializable;
import java.util.Date;

/**
 * This data object holds value from a HTTP cookie.
 */
public class StoredCookie implements Serializable {
	
	private static final long SERIAL_VERSION = 444763866459903683L;
	
	private String name;
	private String value;
	private String path;
	private Date expires;
	private String comment;
	
	public StoredCookie() {}
	public StoredCookie(String name, String value) {
		this(name, value, "/", null, null);
	}
	public StoredCookie(String name, String value, String path, Date expries, String comment) {
		this.name = name;
		this.value = value;
		this.path = path;
		this.expires = expries;
		this.comment = comment;
	}
	
	public void copyFrom(StoredCookie sc) {
		this.name = sc.name;
		this.value = sc.value;
		this.path = sc.path;
		this.expires = sc.expires;
		this.comment = sc.comment;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public Date getExpires() {
		return expires;
	}
	public void setExpires(Date expires) {
		this.expires = expires;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
}
