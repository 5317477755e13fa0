/*
 * Mutable record of one speaker's identity (MAC, UDN, name, IP, type), plus the AV source it is
 * attached to and its dfs mode. Identity rests only on the MAC address: isEmpty and isSameSpeaker
 * both treat a null or empty MAC as "no speaker". copy builds a fresh instance field by field,
 * clone delegates to copy, and clear restores the defaults.
 */
package com.samsung.roomspeaker.common.speaker.model;

/**
 * Speaker entry of the AV source list. Two entries are the same speaker when their MAC addresses match.
 */
public class SavedSpeaker implements Cloneable {
	/**
	 * Starts as "" rather than null, and clear resets it to "". An entry with no AV source
	 * therefore compares equal to "" instead of being null.
	 */
	private String avSource = "";
	private String macAddress;
	private String udn;
	private String name;
	private String ipAddress;
	private String type;

	/**
	 * Default mode; clear restores the same value.
	 */
	private String dfsMode = "dfsoff";

	/**
	 * Object.clone is never called, so CloneNotSupportedException is never actually thrown; the
	 * result is the same as copy().
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public String getAvSource() {
		return avSource;
	}

	public void setAvSource(String avSource) {
		this.avSource = avSource;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getUdn() {
		return udn;
	}

	public void setUdn(String udn) {
		this.udn = udn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDfsMode() {
		return dfsMode;
	}

	public void setDfsMode(String dfsMode) {
		this.dfsMode = dfsMode;
	}

	/**
	 * Every field is a String, so the copy shares nothing mutable with this object. Later setter
	 * calls on either one leave the other unchanged.
	 */
	public SavedSpeaker copy() {
		SavedSpeaker cloned = new SavedSpeaker();
		cloned.setAvSource(avSource);
		cloned.setUdn(udn);
		cloned.setMacAddress(macAddress);
		cloned.setName(name);
		cloned.setIpAddress(ipAddress);
		cloned.setType(type);
		cloned.setDfsMode(dfsMode);
		return cloned;
	}

	public boolean isEmpty() {
	    return macAddress == null || macAddress.length() == 0;
	}

	/**
	 * Returns false whenever this entry's MAC is null or empty, even if the other's MAC matches.
	 * Returns false when other's MAC is null, because equals(null) is false.
	 */
	public boolean isSameSpeaker(SavedSpeaker other) {
		if (other != null && macAddress != null && !macAddress.isEmpty())
			return macAddress.equals(other.getMacAddress());
		else
			return false;
	}

	/**
	 * Back to the state of a new entry: no AV source, no speaker, "dfsoff".
	 */
	public void clear() {
		avSource = "";
		macAddress = null;
		udn = null;
		name = null;
		ipAddress = null;
		type = null;
		dfsMode = "dfsoff";
	}

}
