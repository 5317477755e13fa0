package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Four read-only strings; this interface declares no setters.
 */
public interface Quad {
    String getLabel();

    String getValue();

    String getCode();

    String getName();
}
