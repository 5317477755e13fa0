/*
 * Tracks whether a hub-type device is on the network and passes its appearance and disappearance
 * to one listener. The single lazily created instance registers itself as a device observer, so
 * the observer callbacks update the shared flag and address. A listener set after a hub was
 * already seen is told about it at once.
 */
package com.samsung.roomspeaker.bhub;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.listeners.HubDetector;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceType;

public class BHubDetector extends HubDetector implements DeviceObserver {

	private DetectorListener detectorListener;
	private String bhubIp;
	private boolean isBhubAdded;
	private static volatile BHubDetector instance;

	public interface DetectorListener {
		public void onBhubDetected(String bhubip);

		public void onBhubRemoved(String bhubip);
	}

	/**
	 * Returns the presence flag, which is true from a hub being added until it is removed or the
	 * device list is cleared.
	 */
	public boolean notifyListener() {
		return isBhubAdded;
	}

	public static BHubDetector getInstance() {
		// Double-checked locking on the volatile field keeps construction and observer
		// registration to one time across threads.
		if (instance == null) {
			synchronized (BHubDetector.class) {
				if (instance == null) {
					instance = new BHubDetector(null);
					MultiRoomUtil.getRemoteClient().addDeviceObserver(instance);
				}
			}
		}
		return instance;
	}

	private BHubDetector(HubListener hubListener) {
		super(hubListener);
	}

	public void setDetectorListener(DetectorListener listener) {
		this.detectorListener = listener;

		// logging
		Logger.debug("B-HUB", "###setHubDetectorListener() ::: "
				+ "isAddedBhub : " + isBhubAdded 
				+ " :: bhubIp : " + bhubIp 
				+ " :: bhubDetectorListener : " + detectorListener);

		// Replays a detection that happened before this listener was attached.
		if (isBhubAdded && detectorListener != null) {
			detectorListener.onBhubDetected(bhubIp);
		}
	}

	//DEVICES MANAGEMENT
	//------------------
	@Override
	public void onDeviceAdded(Device device) {
		if (device.getDeviceType() == DeviceType.BHUB) {
			// Only the first hub is recorded, and later hub additions are ignored until a removal
			// or clear resets the flag.
			if (!isBhubAdded) {
				bhubIp = device.getIp();
				if (detectorListener != null) {
					detectorListener.onBhubDetected(bhubIp);
				}
				isBhubAdded = true;
			}
		}
	}

	@Override
	public void onDeviceRemoved(Device device) {
		if (device.getDeviceType() == DeviceType.BHUB) {
			if (detectorListener != null) {
				// Passes the stored address, not the removed device's own address.
				detectorListener.onBhubRemoved(bhubIp);
			}
			isBhubAdded = false;
		}
	}

	@Override
	public void onDevicesCleared() {
		if (isBhubAdded && detectorListener != null) {
			detectorListener.onBhubRemoved(bhubIp);
		}
		isBhubAdded = false;
	}
}
