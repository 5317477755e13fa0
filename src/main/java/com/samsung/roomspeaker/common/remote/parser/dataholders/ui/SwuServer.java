package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Matches IpTable in shape; UicPage uses SwuServer for setSwuServerList and IpTable for getIpTableList.
 */
public interface SwuServer {
    String getSourceName();
    String getSourceUrl();
}
