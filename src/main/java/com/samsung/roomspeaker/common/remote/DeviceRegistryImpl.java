/*
 * Fans out discovery control and device events: startAll, stopAll and refreshAll forward to every
 * added DiscoveryListener, skipping null entries, while device events from the DeviceManager are
 * relayed by type to every DeviceObserver. Start calls pass the device model, the app's data
 * directory and a fixed region code.
 */
package com.samsung.roomspeaker.common.remote;

import android.content.Context;
import android.os.Build;

import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEventType;
import com.samsung.roomspeaker.common.remote.device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceRegistryImpl implements DeviceManager.DeviceEventListener,ObservableDeviceRegistry {
	/**
	 * Passed to startDiscovery as its third argument, which is named nsdCategory there.
	 */
	private final String region = "AREA_US";
	private final String dataDir;
	private List<DiscoveryListener> discoveryListeners;
	private final List<DeviceObserver> deviceObservers;
	
	public DeviceRegistryImpl(Context context) {
		dataDir = context.getApplicationInfo().dataDir;
		discoveryListeners = new ArrayList<DiscoveryListener>();
		deviceObservers = new ArrayList<>();
	}
	
	@Override
	public void startAll(){
		for(DiscoveryListener listener : discoveryListeners){
			if(listener != null){
				listener.startDiscovery(Build.MODEL, dataDir, region);
			}
		}
	}
	
	@Override
	public void stopAll(){
		for(DiscoveryListener listener : discoveryListeners){
			if(listener != null){
				listener.stopDiscovery();
			}
		}
	}
	
	@Override
	public void refreshAll(){
		for(DiscoveryListener listener : discoveryListeners){
			if(listener != null){
				listener.refreshDiscovery();
			}
		}
	}

	@Override
	public void addDeviceObserver(DeviceObserver observer) {
        // Null observers are rejected here, so the notify loops need no null check; duplicates are
        // kept and are notified once per add.
        if (observer == null) {
            throw new NullPointerException("deviceObserver can't be null");
        }
        deviceObservers.add(observer);
	}

	@Override
	public void removeDeviceObserver(DeviceObserver observer) {
		deviceObservers.remove(observer);
	}

	@Override
	public void onDeviceEvent(DeviceEventType type, Device device) {
		// Types other than ADD, REMOVE and CLEAR are ignored.
		switch (type) {
			case ADD:
				notifyDeviceAdded(device);
				break;
			case REMOVE:
				notifyDeviceRemoved(device);
				break;
			case CLEAR:
				notifyDevicesCleared();
				break;
			default:
				break;
		}

	}

	@Override
	public void onDeviceEvent2(DeviceEventType type, Device device) {
		onDeviceEvent(type, device);

	}

    private void notifyDeviceAdded(Device device) {
        // Iterates a copy so an observer can add or remove observers inside its callback without a
        // ConcurrentModificationException.
        for (DeviceObserver observer : new ArrayList<>(deviceObservers)) {
            observer.onDeviceAdded(device);
        }
    }
    private void notifyDeviceRemoved(Device device) {
        for (DeviceObserver observer : new ArrayList<>(deviceObservers)) {
            observer.onDeviceRemoved(device);
        }
    }
    
    private void notifyDevicesCleared(){
        for (DeviceObserver observer : new ArrayList<>(deviceObservers)) {
            observer.onDevicesCleared();
        }
    }
    
    /**
     * No null check here; null listeners are skipped by the start, stop and refresh loops instead.
     */
    public void addDiscoveryListener(DiscoveryListener discoveryListener){
    	this.discoveryListeners.add(discoveryListener);
    }
    

}
