/*
 * Keeps a process-wide set of bhub devices, reached through INSTANCE, that callers fill directly
 * or by hub address lookup and read back as a copy. Because it is a HashSet, each device appears
 * once by Device equals/hashCode.
 */
package com.samsung.roomspeaker.common.remote.bhub;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Works with bhub devices only.
 * 
 * It stores added devices and
 * provides them.
 */
public class BhubDeviceRegistry
{
	// instances
	public static final BhubDeviceRegistry INSTANCE = new BhubDeviceRegistry();
	// fields
	private Set<Device> devices = new HashSet<Device>();

	public void addDevices(Collection<Device> devices)
	{
		if (devices != null)
		{
			for (Device device : devices)
			{
				addDevice(device);
			}
		}
	}

	public void addDevice(Device device)
	{
		if (device != null && device.getDeviceType() == DeviceType.BHUB)
		{
			devices.add(device);
		}
	}

	/**
	 * Add device by ip address.
	 */
	public void addDeviceByAddress(String address)
	{
		// Unlike addDevice, this does not check that the found device has type BHUB.
		Device device = MultiRoomUtil.getUpdateListener().findHub(address);
		if (device != null)
		{
			devices.add(device);
		}
	}

	public Set<Device> getDevices()
	{
		// Returns a copy, so callers can change it without touching the registry.
		return new HashSet<Device>(devices);
	}
}
