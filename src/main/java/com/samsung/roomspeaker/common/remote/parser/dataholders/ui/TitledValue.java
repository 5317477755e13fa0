/*
 * Mutable pair of strings; UicPage uses lists of these for alarm sounds.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

public interface TitledValue {
    void setFirst(String first);
    String getFirst();
    void setSecond(String second);
    String getSecond();
}
