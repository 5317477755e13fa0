/*
 * Handles a GET_SPEAKER_INFO response in two steps. parseHeader decodes and stores the header and
 * returns how many payload bytes to read. handlePayload then turns the payload into devices
 * through BhubCodec.parseDevices and sends each one to the DeviceManager as an ADD event. The
 * stored header links the two calls, so handlePayload must follow parseHeader. An optional IP
 * filter limits which devices are sent.
 */
package com.samsung.roomspeaker.common.remote.bhub.response;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.bhub.BhubCodec;
import com.samsung.roomspeaker.common.remote.bhub.BhubHeader;
import com.samsung.roomspeaker.common.remote.bhub.BhubMessageType;
import com.samsung.roomspeaker.common.remote.bhub.BhubResult;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEventType;
import com.samsung.roomspeaker.common.remote.device.DeviceManager;

import java.util.List;

public class BhubSpeakerInfoHandler implements BhubResponseHandler
{
	// logging
	public static final String TAG = "SpkInfoBhubResponseHandler";
	// instance fields
	private final DeviceManager deviceManager;
	/**
	 * Null or empty means every parsed device is dispatched.
	 */
	private String filterIp;
	private BhubHeader header;

	public BhubSpeakerInfoHandler(DeviceManager manager)
	{
		this.deviceManager = manager;
	}

	public void setFilterIp(String filterIp)
	{
		this.filterIp = filterIp;
	}

	@Override
	public int parseHeader(byte[] data)
	{
		int parsedSize = 0;
		header = BhubCodec.parseHeader(data);
		Logger.verbose(TAG, "Parsed header: " + header);
		// A non-OK result returns 0, which tells the caller there is no payload to read.
		if (header.getResult() != BhubResult.OK)
		{
			Logger.error(TAG, "Result is ng!");
		}
		else
		{
			parsedSize = header.getMessageLength();
		}
		return parsedSize;
	}

	@Override
	public void handlePayload(byte[] data)
	{
		// Any other message type is ignored without logging.
		if (header.getMessageType() == BhubMessageType.GET_SPEAKER_INFO)
		{
			List<Device> devices = BhubCodec.parseDevices(data);
			dispatchDevices(devices);
		}
	}

	/**
	 * Dispatch parsed devices to the DeviceManager.
	 * 
	 * @param devices
	 *            devices to dispatch
	 */
	private void dispatchDevices(List<Device> devices)
	{
		// A device passes when no filter is set or when its IP equals the filter exactly.
		for (Device device : devices)
		{
			// Stops on interruption without clearing the flag, so the remaining devices are
			// skipped and the caller can still see the interrupt.
			if (Thread.currentThread().isInterrupted())
			{
				break;
			}
			// ip filter
			if (TextUtils.isEmpty(filterIp) || filterIp.equals(device.getIp()))
			{
				Logger.debug(TAG, "send device" + Logger.describeDevice(device) + "to DeviceManager");
				deviceManager.dispatchEvent(DeviceEventType.ADD, device);
			}
			else
			{
				Logger.verbose(TAG, Logger.describeDevice(device) + "is ignored (filter = " + filterIp + ")");
			}
		}
	}

	@Override
	public String toString()
	{
		return "SpkInfoBhubResponseHandler[filterIp='" + filterIp + "']";
	}
}
