package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Matches Pair2 in shape; UicPage uses Pair5 for setPair5List and Pair2 for getKeyValues.
 */
public interface Pair5 {
    String getSourceName();
    String getSourceUrl();
}
