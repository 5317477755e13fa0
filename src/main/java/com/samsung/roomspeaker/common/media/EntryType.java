/*
 * Marks whether a media entry is a browsable directory or a playable file.
 */
package com.samsung.roomspeaker.common.media;

public enum EntryType {
    DIRECTORY, FILE;
}
