package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

/**
 * Interface to be implemented by classes that allow receiving callbacks
 * about incoming CPM responses.
 *
 */
public interface CpmResponseObserver {
    /**
     * Call this method on CPM response received.
     * @param cpmData
     *   Result of parsing cpm response
     */
    void onCpmResponse(CpmData cpmData);
}
