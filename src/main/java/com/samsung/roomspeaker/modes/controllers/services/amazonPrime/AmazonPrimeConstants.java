/*
 * Fixed strings the controller compares with server data or sends in commands: the www popup
 * title, play types 0 and 1, the Albums and Artists content names, and a Search label.
 */
package com.samsung.roomspeaker.modes.controllers.services.amazonPrime;

public class AmazonPrimeConstants {
	public static final String WWW = "www";
	public static final String ZERO = "0";
	public static final String ALBUMS = "Albums";
	public static final String ONE = "1";
	public static final String ARTISTS = "Artists";
	public static final String SEARCH = "Search";
}
