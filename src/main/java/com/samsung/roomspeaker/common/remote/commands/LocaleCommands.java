/*
 * Sends a SetLocale command carrying only a locale's language code. Each public method builds the
 * same string and differs only in its target: a named speaker, a broadcast, the current speaker or
 * a session.
 */
package com.samsung.roomspeaker.common.remote.commands;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteController;

import java.util.Locale;

public class LocaleCommands {

	public static void sendLocaleWithName(Locale locale, String speaker) {
		MultiRoomUtil.getRemoteController().sendToSpeaker(speaker, buildLocaleCommand(locale));
	}

	public static void sendLocale(Locale locale) {
		MultiRoomUtil.getRemoteController().sendBroadcast(buildLocaleCommand(locale));
	}

	public static void sendLocaleToRemote(Locale locale) {
		RemoteController remoteController = MultiRoomUtil.getRemoteController();
		// Sends nothing, silently, when no controller is available.
		if (remoteController != null) {
			remoteController.sendToCurrentSpeaker(buildLocaleCommand(locale));
		}
	}

	public static void sendLocaleWithSession(String currentSession, Locale locale) {
		MultiRoomUtil.getRemoteController().sendToSpeaker(currentSession, buildLocaleCommand(locale));
	}

	/**
	 * For Locale.FRANCE the value is "fr" because the region is dropped; it is inserted without
	 * escaping.
	 */
	private static String buildLocaleCommand(Locale locale) {
		return String.format("CPM?cmd=<name>SetLocale</name><p type=\"str\" name=\"locale\" val=\"%s\"/>", getLanguageCode(locale));
	}

	private static String getLanguageCode(Locale locale) {
		return locale.getLanguage();
	}
}
