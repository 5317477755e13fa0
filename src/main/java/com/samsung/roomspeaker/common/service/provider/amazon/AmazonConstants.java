/*
 * Groups constant values for the Amazon provider: a service name, numeric type codes, menu labels
 * and store URL pieces. The private constructor keeps it from being instantiated.
 */
package com.samsung.roomspeaker.common.service.provider.amazon;

public final class AmazonConstants {	
	
	private AmazonConstants() {}
	
	public static final String SERVICE_NAME = "AMAZON";
	public static final int TYPE_CODE_0 = 0;
	public static final int TYPE_CODE_1 = 1;
	public static final int TYPE_CODE_2 = 2;
	public static final int TYPE_CODE_3 = 3;
	public static final int TYPE_CODE_4 = 4;
	public static final int TYPE_CODE_5 = 5;
	/**
	 * Has the same value as TYPE_CODE_5, so a comparison against either one matches both.
	 */
	public static final int TYPE_CODE_5_ALT = 5;
	public static final int TYPE_CODE_6 = 6;
	public static final int TYPE_CODE_7 = 7;
	
	public static final String MENU_SEARCH = "Search";
	public static final String MENU_SONGS = "Songs";
	public static final String MENU_ALBUMS = "Albums";
	public static final String MENU_ARTISTS = "Artists";
	public static final String MENU_GENRES = "Genres";
	public static final String MENU_PLAYLISTS = "Playlists";
	public static final String MENU_MORE = "More+";
	public static final String MENU_SUBMENUS = "Submenus";		
	
	public static final String MUSIC_LIBRARY_HOST = "www.amazon.com/musiclibrary";
	public static final String STORE_HOME_URL = "https://www.amazon.com/gp/dmusic/device/mp3/store/home?tag=ASSOCIATE_TAG"; 
	/**
	 * The prefix ends in a slash, and both suffixes start with a plus sign and carry a query
	 * string.
	 */
	public static final String SEARCH_URL_PREFIX = "https://www.amazon.com/gp/dmusic/device/mp3/store/search/";
	public static final String ALBUMS_SEARCH_SUFFIX = "+type:albums?tag=ASSOCIATE_TAG";
	public static final String TRACKS_SEARCH_SUFFIX = "+type:tracks?tag=ASSOCIATE_TAG";
}
