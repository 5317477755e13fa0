package com.samsung.roomspeaker.common.remote.parser.dataholders;

/**
 * Indicates type of source on speaker.
 */
public enum SourceType {
    /**
     * Declaration order fixes ordinal(): CPM is 0 and UIC is 1.
     */
    CPM,
    UIC;
}
