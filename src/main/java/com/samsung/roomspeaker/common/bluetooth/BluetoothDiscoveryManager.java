/*
 * Runs Bluetooth device discovery on the default adapter and passes the results to registered
 * ScanListeners. The constructor registers a broadcast receiver on the application context for
 * discovery-finished, device-found and adapter state changes, and the receiver turns each
 * broadcast into a listener callback. startScan notifies listeners itself, while finish, found and
 * power-on events arrive only through the receiver. release should be called once, when the
 * manager is no longer needed, to clear listeners and unregister the receiver.
 */
package com.samsung.roomspeaker.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.roomspeaker.common.log.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BluetoothDiscoveryManager {

	/**
	 * Only ever iterated through snapshots from copyListeners, so a listener may add or remove
	 * listeners from inside a callback.
	 */
	private final List<ScanListener> listeners = new LinkedList<ScanListener>();
	private final BluetoothAdapter adapter;
	private DiscoveryReceiver receiver = new DiscoveryReceiver();
	private Context context;

	public BluetoothDiscoveryManager(Context context) {
		adapter = BluetoothAdapter.getDefaultAdapter();
		// The application context is kept so the receiver registration does not hold on to an
		// Activity; the same context is used to unregister it in release.
		this.context = context.getApplicationContext();
		registerReceiver(this.context);
	}

	public void startScan() {
		Logger.debug("BTTest", "start bluetooth discovering");
		adapter.startDiscovery();
		// Listeners hear onScanStarted straight away, without waiting for a broadcast and without
		// checking the boolean startDiscovery returns.
		notifyScanStarted();
	}

	public void stopScan() {
		if (adapter == null) {
			Logger.debug("BTTest", "not support bt");
		} else if (adapter.isDiscovering()) {
			Logger.debug("BTTest", "cancel bluetooth discovering");
			adapter.cancelDiscovery();
		}
	}

	public boolean isScanning() {
		return adapter.isDiscovering();
	}

	public boolean isEnabled() {
		return adapter.isEnabled();
	}

	public void enable() {
		adapter.enable();
	}

	public void disable() {
		adapter.disable();
	}

	public Set<BluetoothDevice> getBondedDevices() {
		return adapter.getBondedDevices();
	}

	public BluetoothDevice getRemoteDevice(String macAddress) {
		return adapter.getRemoteDevice(macAddress);
	}

	public BluetoothAdapter getAdapter() {
		return adapter;
	}

	public void addListener(ScanListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ScanListener listener) {
		listeners.remove(listener);
	}

	public void release() {
		listeners.clear();
		// Unregistering a receiver that is no longer registered throws IllegalArgumentException,
		// so release must not be called twice.
		unregisterReceiver(context);
	}

	private void notifyScanStarted() {
		for (final ScanListener listener : copyListeners()) {
			listener.onScanStarted();
		}
	}

	private void notifyScanFinished() {
		for (final ScanListener listener : copyListeners()) {
			listener.onScanFinished();
		}
	}

	private void notifyDeviceFound(BluetoothDevice device) {
		for (final ScanListener listener : copyListeners()) {
			listener.onDeviceFound(device);
		}
	}

	private void notifyPowerOn() {
		for (final ScanListener listener : copyListeners()) {
			listener.onPowerOn();
		}
	}

	/**
	 * Callbacks run over a fixed copy, so a listener that changes the list during a callback does
	 * not cause a ConcurrentModificationException.
	 */
	private List<ScanListener> copyListeners() {
		return new ArrayList<ScanListener>(listeners);
	}

	private void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(receiver, filter);
	}

	private void unregisterReceiver(Context context) {
		context.unregisterReceiver(receiver);
	}

	private class DiscoveryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				final BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Broadcasts without a device extra are ignored rather than passed to listeners as
				// null.
				if (device != null) {
					Logger.debug("BTTest",
							"found new " + Logger.describeBluetoothDevice(device));
					notifyDeviceFound(device);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				Logger.debug("BTTest", "finish discovery");
				notifyScanFinished();
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// The -1 default matches no adapter state, so a broadcast missing the extra is
				// ignored. Only the change to STATE_ON is forwarded; turning off and intermediate
				// states are dropped.
				final int newState = intent.getIntExtra(
						BluetoothAdapter.EXTRA_STATE, -1);
				if (BluetoothAdapter.STATE_ON == newState) {
					Logger.debug("BTTest", "BT power on");
					notifyPowerOn();
				}
			}
		}
	}

	public interface ScanListener {
		void onScanFinished();

		void onScanStarted();

		void onDeviceFound(BluetoothDevice device);

		void onPowerOn();
	}
}
