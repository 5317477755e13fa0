/*
 * Browsable entry that adds a label and a name to Browsable's title and kind.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;

public interface ListEntry extends Browsable{
    String getLabel();

    String getName();
}
