package com.samsung.roomspeaker.common.remote;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

/**
 * Interface to be exposed by classes that allow listening to received CPM responses.
 */
public interface ResponseSource {

    /**
     * Add {@link CpmResponseObserver} to be called when device at given IP address responds
     * with CPM response.
     * @param responseObserver
     *   observer to be called when response is received. Should not be null.
     */
    void addCpmObserver(CpmResponseObserver responseObserver);

    /**
     * Add broadcast {@link CpmResponseObserver} to be called when any device responds
     * with CPM response
     * @param responseObserver
     *   observer to be called when response is received. Should not be null.
     */
    void addCpmBroadcastObserver(CpmResponseObserver responseObserver);

    /**
     * Remove specific {@link CpmResponseObserver}.
     * @param responseObserver
     *   response observer to be removed.
     */
    void removeCpmObserver(CpmResponseObserver responseObserver);
    
    /**
     * Delivers a parsed CPM response to the observers added above, each according to how it was
     * registered.
     */
    void dispatchCpmResponse(CpmData cpmData);
}
