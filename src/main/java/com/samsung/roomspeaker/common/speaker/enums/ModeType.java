/*
 * Maps each audio source mode to a short name, a ready-built UIC SetFunc request string and a
 * numeric code. A static map, built after the constants, lets getModeTypeByName turn a short name
 * back into a constant, with NULL as the fallback. The is* predicates group modes into overlapping
 * families (wifi, AV, cable, smart view and others), so callers can branch on these groups without
 * listing constants. Parcelable support writes and reads only the ordinal, so the order of the
 * constants is part of the parcel format.
 */
package com.samsung.roomspeaker.common.speaker.enums;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public enum ModeType implements Parcelable {
	/**
	 * Single-string calls such as prepareCommand("bt") bind to the String overload, because Java
	 * prefers a non-varargs match. Only MYPHONE's two-argument call reaches the varargs overload.
	 */
	BLUETOOTH("bt", prepareCommand("bt"), 1), SOUND_SHARE("soundshare", prepareCommand("soundshare"), 2), AUX("aux", prepareCommand("aux"), 3),
	MYPHONE("wifidlna", prepareCommand("wifi", "dlna"), 0), TUNEIN("wificp", prepareCommand("wifi"), 0), AMAZON("amazonTest", prepareCommand("wifi"), 0),
	SERVICES("servicesTest", prepareCommand("wifi"), 0),ALLSHARE("allshareTest", prepareCommand("wifi"), 0),DEVICE("wifidevice", prepareCommand("wifi"), 4),
	USB("usb", prepareCommand("usb"), 8), OPTICAL("optical", prepareCommand("optical"), 9), HDMI("hdmi", prepareCommand("hdmi"), 10),
	COAXIAL("coaxial", prepareCommand("coaxial"), 11),SUBDEVICE("wifisubdevice", prepareCommand("wifi"), 12), THISPHONE("thisphone",prepareCommand("thisphone"), 13),
	BROWSER_HOME("browser_home", prepareCommand("browser_home"), 14), MUSIC_SOURCE("music_source", prepareCommand("music_source"), 15),
	HDMI1("hdmi1", prepareCommand("hdmi1"), 16), HDMI2("hdmi2", prepareCommand("hdmi2"), 17), MSF("wifimsf", prepareCommand("wifi"), 18) , DMR("wifidmr", prepareCommand("wifi"), 19)
	, MIRACAST("wifimiracast", prepareCommand("wifi"), 20), OCF("wifiocf", prepareCommand("wifi"), 21), ALEXA("wifi3pda", prepareCommand("wifi"), 22),
	NULL("NULL", "NULL", -1);

	private final String name;
	private final String setCommand;
	/**
	 * Not unique: the five wifi content modes from MYPHONE to ALLSHARE all carry 0, and NULL
	 * carries -1.
	 */
	private final int numberCode;
	private static final Map<String, ModeType> nameModeTypeMap = new HashMap<String, ModeType>();

	static {
		// Runs after every constant is constructed and keys on the short name rather than
		// Enum.name(), so lookups take strings like "wifidlna", not "MYPHONE".
		for (ModeType m : ModeType.values()) {
			nameModeTypeMap.put(m.name, m);
		}
	}

	private static String prepareCommand(String function) {
		return String
				.format(
						"UIC?cmd=<pwron>on</pwron><name>SetFunc</name>"
								+ "<p type=\"str\" name=\"function\" val=\"%s\"/>",
						function);
	}

	private ModeType(String name, String setCommand, int numberCode) {
		this.name = name;
		this.setCommand = setCommand;
		this.numberCode = numberCode;

	}

	/**
	 * With more than one argument the array fills both placeholders, so ("wifi", "dlna") yields
	 * function wifi with submode dlna. Otherwise only the function parameter is emitted.
	 */
	private static String prepareCommand(Object... function) {
		return function.length > 1 ? String
				.format("UIC?cmd=<pwron>on</pwron><name>SetFunc</name>"
						+ "<p type=\"str\" name=\"function\" val=\"%s\"/>"
						+ "<p type=\"str\" name=\"submode\" val=\"%s\"/>",
						function) : String.format("UIC?cmd=<pwron>on</pwron><name>SetFunc</name>"
						+ "<p type=\"str\" name=\"function\" val=\"%s\"/>",
						function);		
	}

	public static ModeType getModeTypeByName(String name) {
		// Unknown names and null both miss the map, so callers get NULL rather than a null
		// reference.
		ModeType mode = nameModeTypeMap.get(name);		
		return mode != null ? mode : NULL;
	}

	public String getName() {
		return this.name;
	}

	public String getSetCommand() {
		return this.setCommand;
	}

	public int getNumberCode() {
		return this.numberCode;
	}

	public boolean isWifiMode() {
		// Exactly the union of isWifiCpmMode and isWifiUicMode. Other modes whose command uses the
		// wifi function, such as DEVICE or MSF, are not included.
		return (this == MYPHONE) || (this == TUNEIN) || (this == AMAZON)|| (this == SERVICES)|| (this == ALLSHARE);
	}
	public boolean isWifiCpmMode() {
		return (this == TUNEIN) || (this == AMAZON)|| (this == SERVICES);
	}
	public boolean isWifiUicMode() {
		return (this == MYPHONE)||(this == ALLSHARE);
	}	
	public boolean isAvMode() {
		return (this == DEVICE) ||(this == USB) || (this == AUX) || (this == OPTICAL) || (this == HDMI)
				|| (this == HDMI1) || (this == HDMI2);
	}
	public boolean isAvSourceMode() {
		return this == DEVICE;
	}	
	public boolean isCableMode() {
		return (this == AUX) || (this == OPTICAL) || (this == HDMI) || (this == HDMI1) || (this == HDMI2) || (this == USB);
	}
	
	public boolean isNewMode() {
		return (this == COAXIAL) || (this == OPTICAL) || (this == HDMI) || (this == HDMI1) || (this == HDMI2) || (this == USB) || (this == COAXIAL);
	}
	
	public boolean isSingleMode() {
		return (this == BLUETOOTH) || (this == SOUND_SHARE) || (this == MIRACAST);
	}	
	
	public boolean isCableConnectionMode() {
		return (this == AUX) || (this == USB);
	}
	public boolean isConnactionDisplayMode(){
		return(this == AUX)||(this == USB)||(this ==SOUND_SHARE) || (this ==BLUETOOTH);
	}
	public boolean isShowPopupGrouping() {
		return (this == OPTICAL) || (this == HDMI) || (this == HDMI1) || (this == HDMI2) || (this == DEVICE);
	}
	
	public boolean isSoundBarGroup() {
		return (this == OPTICAL) || (this == HDMI) || (this == HDMI1) || (this == HDMI2) || (this == COAXIAL)|| (this == AUX);
	}

	public boolean isStereoMode() {
		return isWifiMode() || (this == AUX) ;
	}
	public boolean isSATSupportMultich(){
		return isAvSourceMode() || (this == OPTICAL) || (this == HDMI) || (this == HDMI1) || (this == HDMI2);
	}
	public boolean isSubSpeakerAvailable(){
		return isWifiMode() || isCableMode();
	}
	
	public boolean isPlayControlable() {
		return isWifiMode() || (this == USB) ;
	}
	public boolean isMusicSource() {
		return this == MUSIC_SOURCE ;
	}
	
	public boolean isWidgetThumbnailDisplay(){
		// Combines the AV, single and smart view families with COAXIAL, which none of those
		// families covers.
		return  isAvMode() || isSingleMode() || this == COAXIAL || isSmartViewDisplay();
	}
	
	public boolean isSmartViewDisplay(){
		return MSF == this || DMR == this || MIRACAST == this || OCF == this || ALEXA == this;
	}	

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Only the ordinal is written, so reordering or inserting constants changes what existing
		// parcels decode to.
		dest.writeInt(ordinal());
	}

	public static final Creator<ModeType> CREATOR = new Creator<ModeType>() {
		public ModeType createFromParcel(Parcel parcel) {
			// Indexes values() by the stored ordinal; an int outside that range throws
			// ArrayIndexOutOfBoundsException.
			return ModeType.values()[parcel.readInt()];
		}

		public ModeType[] newArray(int size) {
			return new ModeType[size];
		}
	};
}
