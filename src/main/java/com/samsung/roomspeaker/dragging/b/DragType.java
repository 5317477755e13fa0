/*
 * The kinds of dragged item a DragInfo can carry.
 */
package com.samsung.roomspeaker.dragging.b;

public enum DragType {
	SPEAKER,
	PLAYLIST,
	DEFAULT_PLAYLIST,
	SPEAKER_ARRANGE,
}
