/*
 * Read-only key and value strings; UicPage.getPresetList returns lists of these.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

public interface Pair {
    String getKey();
    String getValue();
}
