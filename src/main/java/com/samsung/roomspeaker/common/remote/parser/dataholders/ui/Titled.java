/*
 * Single read-only string value; UicPage holds these as multi-hop children.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

public interface Titled {
    String getValue();
}
