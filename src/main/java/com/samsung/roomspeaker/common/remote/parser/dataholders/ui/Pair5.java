package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Matches IpTable in shape; UicPage uses Pair5 for setPair5List and IpTable for getKeyValues.
 */
public interface Pair5 {
    String getSourceName();
    String getSourceUrl();
}
