/*
 * Four search states, defined here with no behaviour attached.
 */
package com.samsung.roomspeaker.common.service.browse.model;

public enum SearchMode {
	NORMAL,
	SEARCH_INIT,
	SEARCH_ACTION,
	SEARCH_LEVEL
}
