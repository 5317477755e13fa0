package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * A read-only view of a name, a description and a boolean flag.
 */
public interface Flagged {
    String getSsid();
    String getBssid();
    boolean isLocked();
}
