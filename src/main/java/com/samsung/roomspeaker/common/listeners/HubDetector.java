/*
 * Tracks which BHUB devices are currently known from device added, removed and cleared callbacks
 * and reports every change in hub presence to one HubListener. The set of hubs is the source of
 * truth; hubFound mirrors whether it is non-empty and is what the listener receives. Lookups by
 * MAC or IP work on a copy of the set.
 */
package com.samsung.roomspeaker.common.listeners;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceType;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores detected hubs and checks whether they are present in hub list
 */
public class HubDetector implements DeviceObserver {
    public static final String TAG = "HubDetector";
    private final HubListener listener;
    private final Set<Device> hubs;
    private boolean hubFound;

    public HubDetector(HubListener listener) {
        this.listener = listener;
        hubs = new HashSet<Device>();
    }

    @Override
    public void onDeviceAdded(Device device) {
        if (device.getDeviceType() != DeviceType.SPEAKER && isHub(device)) {
            // Set.add returns false for a device already held (by its equals), so a repeated add
            // sends no second notification.
            if (hubs.add(device)) {
                Logger.debug(TAG, "new Bhub is detected: " + Logger.describeDevice(device));
                hubFound = true;
                notifyListener();
            }
        }
    }

    @Override
    public void onDeviceRemoved(Device device) {
        if (isHub(device)) {
            if (hubs.remove(device)) {
                Logger.debug(TAG, "bhub is removed: " + Logger.describeDevice(device));
                // Notifies even when other hubs remain, in which case the listener receives true
                // again.
                hubFound = !hubs.isEmpty();
                notifyListener();
            }
        }
    }

    /**
     * All the devices were cleared; forgets the known hubs
     */
    @Override
    public void onDevicesCleared() {
        // Does nothing when no hub is known, so clearing an empty list sends no HUB_LOST.
        if (hubFound) {
            Logger.debug(TAG, "devices cleared");
            hubFound = false;
            hubs.clear();
            notifyListener();
        }
    }

    private boolean isHub(Device device) {
        return device.getDeviceType() == DeviceType.BHUB;
    }

    private void notifyListener() {
        listener.onHubStateChanged(hubFound);
    }

    public boolean hasHubs(){
        return !hubs.isEmpty();
    }

    public Set<Device> getHubs() {
        // Returns a copy, so callers cannot change the tracked set and findHub iterates a
        // snapshot.
        return new HashSet<>(hubs);
    }

    public Device findHub(String id) {
        for (Device hub : getHubs()) {
            // id must be non-null; it matches a hub whose MAC or IP equals it, and the first match
            // in set order wins.
            if (id.equals(hub.getMac()) || id.equals(hub.getIp())) {
                return hub;
            }
        }
        return null;
    }

    public boolean hasHub(String id) {
        return findHub(id) != null;
    }

    public interface HubListener {
        void onHubStateChanged(boolean hubFound);
    }
}
