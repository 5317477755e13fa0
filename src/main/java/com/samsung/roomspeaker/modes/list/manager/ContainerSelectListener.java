package com.samsung.roomspeaker.modes.list.manager;

/**
 * Interface for a component that reacts to source selection events
 * 
 */
public interface ContainerSelectListener {
    /**
     * A source container object id is selected
     * 
     * @param objectId unique id of selected container
     * @param friendlyName name of selected container
     */
    public void onContainerSelected(String objectId, String friendlyName);
}
