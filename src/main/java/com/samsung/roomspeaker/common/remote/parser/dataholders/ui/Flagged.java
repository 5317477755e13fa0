package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * A read-only view of a name, a description and a boolean flag.
 */
public interface Flagged {
    String getName();
    String getDescription();
    boolean isFlagged();
}
