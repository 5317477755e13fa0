/*
 * Lists known music services, each with a display name that toString also returns, so printing a
 * constant gives its display name rather than its enum name. fromDisplayName maps a display name
 * back to its constant.
 */
package com.samsung.roomspeaker.common.service;

import android.text.TextUtils;

/**
 * List of available music services.
 */
public enum MusicService {
	RHAPSODY("Rhapsody"),
	PANDORA("Pandora"),
	SPOTIFY("Spotify"),
	AMAZON("Amazon"),
	TUNE_IN("TuneIn"),
	DEEZER("Deezer"),
	DEEZER_RADIO("DeezerRadio"),
	NAPSTER("Napster"),
	EIGHT_TRACKS("8tracks"),
	I_HEART("iHeartRadio"),
	SEVEN_DIGITAL("7digital"),
	JUKE("JUKE"),
	BUGS("BugsMusic"),
	MURFIE("Murfie"),
	QOBUZ("Qobuz"),
	MILK_MUSIC("Milk Music"), 
	MILK_MUSIC_RADIO("Milk Music Radio"),
	MELON("MelOn"),
	TIDAL("Tidal HiFi"),
	SIRIUSXM("SiriusXM"),
	ANGHAMI("Anghami"),
	AMAZON_PRIME("AmazonPrime"),
	DEFAULT("Unknown");
	
	private final String displayName;
	
	private MusicService(String name) {
		displayName = name;
	}
		
	@Override
	public String toString() {
		return displayName;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * Needs an exact, case-sensitive match: "Spotify" gives SPOTIFY but "spotify" gives DEFAULT,
	 * as do null, empty and unknown names.
	 */
	public static MusicService fromDisplayName(String name) {
		if(!TextUtils.isEmpty(name)) {
			for(MusicService service : values()) {
				if(service.getDisplayName().equals(name)) {
					return service;
				}
			}
		}
		return DEFAULT;
	}
}
