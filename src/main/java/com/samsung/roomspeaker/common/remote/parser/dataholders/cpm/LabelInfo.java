/*
 * Read-only text record, returned in lists by CpmData's getSubItems.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

public interface LabelInfo {
    String getName();

    String getCode();

    String getLabel();

    String getTitle();

    String getValue();

}
