package com.samsung.roomspeaker.modes.controllers.services.common.loader;

/**
 * A pending content load that a page can detach from and stop listening to.
 */
public interface ContentLoader {

    void detach();

    void setListener(Listener listener);

    interface Listener {
    }
}
