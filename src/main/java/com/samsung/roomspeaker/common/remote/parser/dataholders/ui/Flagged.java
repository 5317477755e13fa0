package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * A read-only view of an index, a name and a boolean flag.
 */
public interface Flagged {
    String getIndex();
    String getName();
    boolean isLocked();
}
