package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Same methods as SwuServer, but the two types are not interchangeable.
 */
public interface IpTable {
    String getName();
    String getDescription();
}
