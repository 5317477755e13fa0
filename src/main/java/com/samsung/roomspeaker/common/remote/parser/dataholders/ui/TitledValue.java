package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * A mutable title and value pair; UicPage holds a list of these.
 */
public interface TitledValue {
    String getTitle();
    String getValue();

    void setTitle(String s);
    void setValue(String s);
}
