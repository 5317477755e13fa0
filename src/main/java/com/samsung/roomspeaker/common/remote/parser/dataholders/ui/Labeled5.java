package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Five read-only strings; UicPage returns these from getListContents.
 */
public interface  Labeled5 {
    String getLabel();
    String getCode();
    String getValue();
    String getTitle();
    String getSubtitle();
}
