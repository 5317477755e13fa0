/*
 * Read-only name, URL, path and MIME type strings for one entry.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

public interface Quad {
    String getName();
    String getUrl();
    String getPath();
    String getMime();
}
