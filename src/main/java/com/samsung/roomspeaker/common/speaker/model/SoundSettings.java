/*
 * Holds a speaker's balance, treble, bass, DRC, woofer and rear-speaker settings. When the caller
 * passes apply = true, each setter also sends a UIC command to the speaker's IP through the
 * RemoteController. Levels are stored with an offset added (6 for EQ and rear, 7 for woofer),
 * while commands carry the level as the caller passed it. State strings are mostly accepted only
 * as "on" or "off", case-insensitively. isSurroundAvailable checks the speaker type, connection
 * type and group size in SpeakerList.
 */
package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;

import java.util.Formatter;

/**
 * Every setter updates the field before deciding whether to send, so apply = false only changes
 * local state.
 */
public class SoundSettings {

	/**
	 * Stored EQ level equals passed level + 6. For example, setBassLevel(-2, …) stores 4 but sends
	 * -2.
	 */
	private final int defaultEqLevel = 6;
	/**
	 * Stored woofer level equals passed level + 7.
	 */
	private final int defaultWooferLevel = 7;

	protected final SpeakerInfo speaker;
	
	protected RemoteController remoteClient;
	
	/**
	 * 6 is the stored form of a passed rear level of 0.
	 */
	private int rearLevel = defaultEqLevel;
	private String rearState = "off";
	private String rearActivate= "off";

	/**
	 * No initializer, so it starts at 0, which in stored form corresponds to a passed level of -7.
	 */
	private int wooferLevel;
	private String wooferState = "off";

	public SoundSettings(final SpeakerInfo speaker, RemoteController remoteClient) {
		this.remoteClient = remoteClient;
		this.speaker = speaker;
	}

	/**
	 * Sends a fixed Reset7bandEQValue command with the preset index and all seven bands written as
	 * 0.
	 */
	public void resetEqualizer(int presetId) {
		Formatter tempBuffer = new Formatter();
		tempBuffer.format(
				"UIC?cmd=<name>Reset7bandEQValue</name>"
				+ "<p type=\"dec\" name=\"presetindex\" val=\"0\"/>"
				+ "<p type=\"dec\" name=\"eqvalue1\" val=\"0\"/>"
				+ "<p type=\"dec\" name=\"eqvalue2\" val=\"0\"/>"
				+ "<p type=\"dec\" name=\"eqvalue3\" val=\"0\"/>"
				+ "<p type=\"dec\" name=\"eqvalue4\" val=\"0\"/>"
				+ "<p type=\"dec\" name=\"eqvalue5\" val=\"0\"/>"
				+ "<p type=\"dec\" name=\"eqvalue6\" val=\"0\"/>"
				+ "<p type=\"dec\" name=\"eqvalue7\" val=\"0\"/>",
				presetId);
		remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
		tempBuffer.close();
	}
	
	protected boolean drcEnabled;

	public boolean isDrcEnabled() {
		return drcEnabled;
	}

	/**
	 * The field changes whether or not apply is set; the command carries "on" or "off" from the
	 * boolean.
	 */
	public void setDrc(boolean drcEnabled, boolean apply ) {
		this.drcEnabled = drcEnabled;
		if(apply){
			Formatter tempBuffer = new Formatter();
			tempBuffer.format(
					"UIC?cmd=<name>SetEQDrc</name>"
					+ "<p type=\"str\" name=\"eqdrc\" val=\"%s\"/>",
					drcEnabled ? "on" : "off" ); 
			remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
			tempBuffer.close();
		}
	}
	
	/**
	 * 6 is the stored form of a passed balance of 0.
	 */
	protected int balanceLevel = 6;

	public int getBalanceLevel() {
		return balanceLevel;
	}

	/**
	 * Example: setBalanceLevel(2, true) stores 8 and sends eqbalance 2.
	 */
	public void setBalanceLevel(int balancelev, boolean apply) {
		this.balanceLevel = balancelev + defaultEqLevel;

		if(apply){
			Formatter tempBuffer = new Formatter();
			tempBuffer.format(
					"UIC?cmd=<name>SetEQBalance</name>"
					+ "<p type=\"dec\" name=\"eqbalance\" val=\"%s\"/>",
					String.valueOf(balancelev) );
			remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
			tempBuffer.close();
		}
	}
	
	private int trebleLevel = 6;

	public int getTrebleLevel() {
		return trebleLevel;
	}

	/**
	 * Same scheme as balance: the stored value is treblelev + 6 and the sent value is treblelev.
	 */
	public void setTrebleLevel(int treblelev, boolean apply) {
		this.trebleLevel = treblelev + defaultEqLevel;

		if(apply){
			Formatter tempBuffer = new Formatter();
			tempBuffer.format(
					"UIC?cmd=<name>SetEQTreble</name>"
					+ "<p type=\"dec\" name=\"eqtreble\" val=\"%s\"/>",
					String.valueOf(treblelev) );
			remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
			tempBuffer.close();
		}
	}

	private int bassLevel = 6;

	public int getBassLevel() {
		return bassLevel;
	}

	/**
	 * Same scheme: the stored value is basslev + 6 and the sent value is basslev.
	 */
	public void setBassLevel(int basslev, boolean apply) {
		this.bassLevel = basslev + defaultEqLevel;

		if(apply){
			Formatter tempBuffer = new Formatter();
			tempBuffer.format(
					"UIC?cmd=<name>SetEQBass</name>"
					+ "<p type=\"dec\" name=\"eqbass\" val=\"%s\"/>",
					String.valueOf(basslev) );
			remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
			tempBuffer.close();
		}
	}

	public int getWooferLevel() {
		return wooferLevel;
	}

	public String getWooferState() {
		return wooferState;
	}

	/**
	 * Example: setWooferLevel(3, true) stores 10 and sends level 3.
	 */
	public void setWooferLevel(int wooferLev, boolean apply) {
		this.wooferLevel = wooferLev + defaultWooferLevel;

		if(apply){
			Formatter tempBuffer = new Formatter();
			tempBuffer.format(
					"UIC?cmd=<name>SetWooferLevel</name>"
					+ "<p type=\"dec\" name=\"level\" val=\"%d\"/>",
					wooferLev);
			remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
			tempBuffer.close();
		}
	}

	/**
	 * The level is always updated. The state is kept only when it is "on" or "off" ignoring case,
	 * and a null state throws NullPointerException. The command sends the level only, not the
	 * state.
	 */
	public void setWooferState(int wooferLev, String wooferState, boolean apply) {
		this.wooferLevel = wooferLev + defaultWooferLevel;

		if(wooferState.equalsIgnoreCase("on") || wooferState.equalsIgnoreCase("off"))
			this.wooferState = wooferState;

		if(apply){
			Formatter tempBuffer = new Formatter();
			tempBuffer.format(
					"UIC?cmd=<name>SetWooferLevel</name>"
					+ "<p type=\"dec\" name=\"level\" val=\"%d\"/>",
					wooferLev);
			remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
			tempBuffer.close();
		}
	}

	public int getRearLevel() {
		return rearLevel;
	}

	public String getRearState() {
		return rearState;
	}

	public String getRearActivate() {
		return rearActivate;
	}

	/**
	 * The command pairs the new level with whatever rearActivate currently holds.
	 */
	public void setRearLevel(int rearLev, boolean apply) {
		this.rearLevel = rearLev + defaultEqLevel;

		if(apply){
			Formatter tempBuffer=new Formatter();
			tempBuffer.format(
					"UIC?cmd=<name>SetRearLevel</name>"
					+ "<p type=\"dec\" name=\"level\" val=\"%d\"/>"
					+ "<p type=\"str\" name=\"activate\" val=\"%s\"/>",
					rearLev, rearActivate);
			remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
			tempBuffer.close();
		}
	}

	/**
	 * A state or activate value other than "on"/"off" leaves the previous value in place. Case is
	 * kept as given, so "ON" is stored as "ON". The command uses the field, not the argument, for
	 * activate.
	 */
	public void setRearLevelAndStates(int rearLev, String rearState, String rearActivate, boolean apply) {
		this.rearLevel = rearLev + defaultEqLevel;

		if(rearState.equalsIgnoreCase("on") || rearState.equalsIgnoreCase("off"))
			this.rearState = rearState;

		if(rearActivate.equalsIgnoreCase("on") || rearActivate.equalsIgnoreCase("off"))
			this.rearActivate = rearActivate;

		if(apply){
			Formatter tempBuffer=new Formatter();
			tempBuffer.format(
					"UIC?cmd=<name>SetRearLevel</name>"
					+ "<p type=\"dec\" name=\"level\" val=\"%d\"/>"
					+ "<p type=\"str\" name=\"activate\" val=\"%s\"/>",
					rearLev, this.rearActivate);
			remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
			tempBuffer.close();
		}
	}

	/**
	 * rearState is stored unchecked, unlike activate. The sent level is recovered by removing the
	 * offset: a stored 8 sends 2.
	 */
	public void setRearStates(String rearState, String rearActivate, boolean apply) {
		this.rearState = rearState;

		if(rearActivate.equalsIgnoreCase("on") || rearActivate.equalsIgnoreCase("off"))
			this.rearActivate = rearActivate;

		if(apply){
			Formatter tempBuffer=new Formatter();
			tempBuffer.format(
					"UIC?cmd=<name>SetRearLevel</name>"
					+ "<p type=\"dec\" name=\"level\" val=\"%d\"/>"
					+ "<p type=\"str\" name=\"activate\" val=\"%s\"/>",
					rearLevel - defaultEqLevel, this.rearActivate);
			remoteClient.sendToSpeaker(speaker.getIpAddress(), tempBuffer.toString());
			tempBuffer.close();
		}
	}
	
	public SpeakerType getSpeakerType() {
		return speaker.getSpeakerType();
	}
	
	/**
	 * The bar must have connection type 'M' or 'S'. An 'M' with no group or a group of more than
	 * one passes, and an 'S' with no group or a group of exactly one passes.
	 */
	public boolean isSurroundAvailable() {
		boolean surroundAvailable = false;
		// Surround sound needs a sound bar with connection type 'M' or 'S'.
		if ((speaker.getSpeakerType() == SpeakerType.SOUND_BAR)
				&& (speaker.getConnectionType() == 'M' || speaker.getConnectionType() == 'S')) {
			SpeakerGroup unit = SpeakerList.getInstance().getUnitBySpeaker(speaker);
			// Not available for a master whose group holds only itself
			if(!(speaker.getConnectionType() == 'M' && unit != null && unit.getSpeakerCount() == 1)){
				// Not available for an 'S' speaker in a group of more than one speaker
				if(!(speaker.getConnectionType() == 'S' && unit != null && unit.getSpeakerCount()  > 1)){
					surroundAvailable = true;
				}
			}
		}
		return surroundAvailable;
	}


}
