/*
 * Keeps one single-thread executor per known hub device, creating and removing executors in
 * response to device events. Each command runs as a BhubCommandRunnable on port 60000 of every
 * targeted device. Commands to one device therefore run one after another in order, while
 * different devices are served in parallel. Target devices without an executor are logged and
 * skipped.
 */
package com.samsung.roomspeaker.common.remote.bhub;

import com.samsung.roomspeaker.common.concurrent.ThreadFactoryBuilder;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.bhub.BhubDeviceRegistry;
import com.samsung.roomspeaker.common.remote.bhub.request.BhubEncodable;
import com.samsung.roomspeaker.common.remote.bhub.response.BhubResponseHandler;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEventType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BhubManager {
	public static final int BHUB_PORT = 60000;
	private static final String TAG = "BhubManager";
	private final ThreadFactoryBuilder threadFactory = new ThreadFactoryBuilder.Builder()
	.setNameFormat("BhubCommandPoolThread-%d").build();
	/**
	 * Keyed by Device, so lookups rely on Device's equals and hashCode. Holds the devices added
	 * and not yet removed or cleared.
	 */
	private final Map<Device, ExecutorService> executors = new HashMap<Device, ExecutorService>();
	
	/**
	 * ADD for a device already present keeps its existing executor, and REMOVE of an unknown
	 * device does nothing.
	 */
	public void onDeviceEvent( DeviceEventType eventType, Device device) {
		switch (eventType) {
		case ADD:
			addExecutor(device);
			break;
		case REMOVE:
			removeExecutor(device);
			break;
		case CLEAR:
			clearExecutors();
			break;
		default:
			break;
		}
	}

	/**
	 * The same response handler goes to every target device, so it may be called once per device
	 * from different executor threads.
	 */
	public void send(BhubDeviceRegistry target, BhubEncodable bhubCommand, BhubResponseHandler responseHandler) {
			final Set<Device> targetDevices = targetDevices(target);
			for (Device d : targetDevices) {
				sendTo(d, bhubCommand, responseHandler);
			}
	}

	private void sendTo( Device d, BhubEncodable bhubCommand, BhubResponseHandler responseHandler) {
		final Executor e = executors.get( d );
		if ( e != null) {
			// A new runnable is built per device, so each command gets its own connection.
			BhubCommandRunnable bcr = new BhubCommandRunnable(d.getIp(), BHUB_PORT, bhubCommand);
			bcr.setResponseHandler( responseHandler );
			e.execute( bcr );
		} else {
			
            Logger.error(TAG, "Can't send command to bhub" + Logger.describeDevice( d )+ ":unknown device");
			
		}
	}

	private Set<Device> targetDevices( BhubDeviceRegistry target) {
		// the shared registry targets every device that has an executor
		if (target == BhubDeviceRegistry.INSTANCE) {
			return executors.keySet();
		} else {
			// Other registries supply their own device set. Entries with no executor are skipped
			// in sendTo.
			return target.getDevices();			
		}
	}
	
	private void addExecutor( Device device ) {
		if (!executors.containsKey( device )) {
			executors.put( device, Executors.newSingleThreadExecutor(threadFactory) );
		}
	}
	
	private void removeExecutor(Device device) {
		ExecutorService es = executors.remove( device );
		if (es != null) {
			// shutdownNow interrupts a command in progress and drops the commands still queued for
			// that device.
			es.shutdownNow();
		}
	}
	
	private void clearExecutors() {
		for (final ExecutorService es : executors.values()) {
		    es.shutdownNow();
		}
		executors.clear();
	}
}
