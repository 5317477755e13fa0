/*
 * Manages Bluetooth discovery and bonding through one shared instance. startDiscovery drives a
 * BluetoothDiscoveryManager and filters found devices by name. Each run ends either when the
 * scanner finishes or when a Handler timeout fires, whichever comes first. startPairing and
 * startUnpairing start bond changes by reflection, and results come back through bondReceiver,
 * which maps bond states onto the stored callback. The status field records the latest phase and
 * is written by both the discovery and bonding paths, and bondReceiver stays registered from a
 * start call until stopPairing.
 */
package com.samsung.roomspeaker.common.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("HandlerLeak")
public class BluetoothConnectManager implements BluetoothDiscoveryManager.ScanListener {
	private final String TAG = "BTTest";
	private Context context;
	private BluetoothDiscoveryManager scanner;

	private ConnectionStatus status = ConnectionStatus.STATUS_IDLE;

	private PairingCallback pairingCallback = null;

	/**
	 * Devices accepted during the current discovery; cleared at each startDiscovery, and
	 * getFoundDevices hands out this same list rather than a copy.
	 */
	private List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();

	private DiscoveryCallback discoveryCallback;

	/**
	 * Holds a DiscoveryMode value: 0 accepts every device name, any other value applies the
	 * name-prefix filter.
	 */
	private int discoveryMode = 0;

	public enum ConnectionStatus {
		STATUS_IDLE,
		STATUS_SCANNING,
		STATUS_SCANNED,
		STATUS_PAIRING,
		STATUS_PAIRED,
		STATUS_CONNECTING,
		STATUS_CONNECTED,
		STATUS_UNPAIRED
	}

	public ConnectionStatus getStatus() {
		return status;
	}

	public void setStatus(ConnectionStatus s) {
		status = s;
	}

	public interface DiscoveryMode {
		int ALL = 0;
		int SAMSUNG_ONLY = 1;
	}

	public interface DiscoveryCallback {
		public void onDiscoveryFinished();

		public void onDeviceFound(BluetoothDevice device);
	}

	public interface PairingCallback {
		public void onPaired(BluetoothDevice device);

		public void onPairingFailed(BluetoothDevice device);

		public void onBonding(BluetoothDevice device);

		public void onUnpaired(BluetoothDevice device);
	}

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile BluetoothConnectManager instance;

	private BluetoothConnectManager(Context c) {
		Logger.debug(TAG, "new BTConnectManager");
		this.context = c;
		status = ConnectionStatus.STATUS_IDLE;
	}

	/**
	 * The context passed on the first call is kept for good; contexts passed on later calls are
	 * ignored.
	 */
	public static BluetoothConnectManager getInstance(Context c) {
		if (instance == null) {
			synchronized (BluetoothConnectManager.class) {
				if (instance == null) {
					instance = new BluetoothConnectManager(c);
				}
			}
		}
		return instance;
	}

	public static final String[] SAMSUNG_NAME_PREFIXES = {
		"Samsung Wireless Audio",
		"[Samsung] AllConnect ",
		"[Samsung] Ambient ",
		"[Samsung] Soundbar "
	};
	/**
	 * As a timeoutSec value this gives a 30000 ms timeout in startDiscovery.
	 */
	public static final int SCAN_TIMEOUT_SECONDS = 30;

	Handler timeoutHandler;

	/**
	 * Resets found devices, replaces any pending timeout and starts a scan. If Bluetooth is off it
	 * is switched on instead and the scan starts later in onPowerOn; with no default adapter only
	 * the timeout ends the run.
	 */
	public void startDiscovery(int discoveryMode, int timeoutSec, DiscoveryCallback callback) {
		Logger.debug(TAG, "startDiscovery");
		this.discoveryMode = discoveryMode;
		status = ConnectionStatus.STATUS_SCANNING;

		if (scanner == null) {
			scanner = new BluetoothDiscoveryManager(context);
		}
		// Removed first, so a discovery started again before stopDiscovery keeps one registration.
		scanner.removeListener(this);
		scanner.addListener(this);

		this.discoveryCallback = callback;

		foundDevices.clear();

		// Cancels an earlier run's timeout so it cannot end this run early.
		if (timeoutHandler != null) {
			timeoutHandler.removeMessages(1);
		}
		// The handler binds to the calling thread's Looper, so startDiscovery must run on a thread
		// that has one; on firing it reports the finish only while a callback is still set.
		timeoutHandler = new Handler() {
			public void handleMessage(Message msg) {
				Logger.debug(TAG, "fire discovery ");
				if (discoveryCallback != null) {
					discoveryCallback.onDiscoveryFinished();
					stopDiscovery();
				}
			}
		};
		// Message 1 arrives after timeoutSec seconds, e.g. 30 gives 30000 ms, unless stopDiscovery
		// removes it first.
		timeoutHandler.sendEmptyMessageDelayed(1, timeoutSec * 1000);

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (!scanner.isEnabled()) {
				scanner.enable();
				// Records that the app turned Bluetooth on, so restoreBluetoothIfEnabledByApp can
				// switch it off again.
				MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.IS_BT_ENABLED_BY_APP", true);
			} else {
				scanner.startScan();
			}
		}
	}

	/**
	 * Turns Bluetooth off only if the stored flag says the app enabled it, then clears the flag;
	 * with no scanner created yet the flag is cleared without disabling anything.
	 */
	public void restoreBluetoothIfEnabledByApp() {
		Logger.debug(TAG, "mIsEnabledByApp = " + MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.IS_BT_ENABLED_BY_APP", false));
		if (MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.IS_BT_ENABLED_BY_APP", false)) {
			if (scanner != null) {
				scanner.disable();
			}
			MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.IS_BT_ENABLED_BY_APP", false);
		}
	}

	@Override
	public void onPowerOn() {
		Logger.info(TAG, "handleBTPowerOn");
		// Continues the run that startDiscovery deferred while Bluetooth was powering on.
		scanner.startScan();
	}

	/**
	 * Clearing discoveryCallback makes the scanner finish and the timeout report the end at most
	 * once, since both check it before calling onDiscoveryFinished.
	 */
	public void stopDiscovery() {
		Logger.debug(TAG, "stopDiscovery");

		if (scanner != null) {
			scanner.stopScan();
			scanner.removeListener(this);
		}
		discoveryCallback = null;

		if (timeoutHandler != null) {
			timeoutHandler.removeMessages(1);
		}
		status = ConnectionStatus.STATUS_SCANNED;
	}

	@Override
	public void onScanStarted(){

	}

	/**
	 * With discoveryMode 0 any name, even null, passes. Otherwise the name must start with one of
	 * SAMSUNG_NAME_PREFIXES; null fails, and the single exact name compared in the loop is skipped
	 * and so rejected although it matches a prefix.
	 */
	private boolean isSamsungDeviceName(String deviceName){
		if(discoveryMode == 0)
			return true;

		for (String prefix : SAMSUNG_NAME_PREFIXES) {
			if (deviceName != null && deviceName.startsWith(prefix)) {
				if(deviceName.equals("[Samsung] Soundbar J-Series"))
					continue;
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDeviceFound(BluetoothDevice device) {
		// Rejected devices are only logged; a device reported twice is added twice.
		if (isSamsungDeviceName(device.getName())) {
			Logger.debug(TAG, "!!!!!!! Samsung Speaker found !!!!!!  -> " + device.getName() + ", " + device.getAddress());

			foundDevices.add(device);
			if (discoveryCallback != null) {
				discoveryCallback.onDeviceFound(device);
			}
		} else {
			Logger.debug(TAG, "onBluetoothDeviceFound : " + device.getName() + ", " + device.getAddress());
		}
	}

	@Override
	public void onScanFinished() {
		Logger.debug(TAG, "onBluetoothDiscoveryFinish");

		// After stopDiscovery has cleared the callback, a late finish from the scanner does
		// nothing.
		if (discoveryCallback != null) {
			Logger.debug(TAG, "call onFinishedDiscovery");
			discoveryCallback.onDiscoveryFinished();
			stopDiscovery();
		}
	}

	public List<BluetoothDevice> getFoundDevices() {
		return foundDevices;
	}

	public boolean hasFoundDevices() {
		return foundDevices.size() > 0;
	}

	@SuppressLint("NewApi")
	public void startPairing(Context c, BluetoothDevice device, PairingCallback callback) {
		Logger.debug(TAG, "start Pairing");
		this.status = ConnectionStatus.STATUS_PAIRING;

		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		c.registerReceiver(bondReceiver, intent);

		if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
			status = ConnectionStatus.STATUS_PAIRED;
			Logger.debug(TAG, "stop pairing device is aleady bonded");
			if (callback != null) {
				callback.onPaired(device);
			}
		} else {
			this.pairingCallback = callback;

			try {
				Logger.debug(TAG, "createBond is called 1. start : " + device.getAddress());
				// Bonding starts through the hidden createBond method. If it reports that bonding
				// could not start, pairing fails at once; otherwise the outcome arrives through bondReceiver.
				Method m = device.getClass().getMethod("createBond", (Class[]) null);
				if (m != null) {
					if (!Boolean.TRUE.equals(m.invoke(device, (Object[]) null))) {
						Logger.debug(TAG, "createBond returned false: " + device.getAddress());
						status = ConnectionStatus.STATUS_UNPAIRED;
						callback.onPairingFailed(device);
						return;
					}
					Logger.debug(TAG, "createBond is called 2. Method invokd: " + device.getAddress());
				} else {
					Logger.debug(TAG, "createBond is called 2. Method null");
					status = ConnectionStatus.STATUS_PAIRED;
					callback.onPairingFailed(device);
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				callback.onPairingFailed(device);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				callback.onPairingFailed(device);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				callback.onPairingFailed(device);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				callback.onPairingFailed(device);
			}
		}
	}

	/**
	 * Unregisters bondReceiver from c, which must be the context given to the matching start call.
	 */
	public void stopPairing(Context c) {
		Logger.debug(TAG, "stop Pairing");
		pairingCallback = null;
		c.unregisterReceiver(bondReceiver);
	}

	/**
	 * An unbonded device is reported through onUnpaired at once. Otherwise removeBond is invoked
	 * on the bonded device with the same address, and the result arrives through bondReceiver as
	 * BOND_NONE; no match or any thrown error ends in onPairingFailed.
	 */
	public void startUnpairing(Context c, BluetoothDevice device, PairingCallback callback) {
		Logger.debug(TAG, "start unPairing : " + device.getAddress());

		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		c.registerReceiver(bondReceiver, intent);

		if (device.getBondState() == BluetoothDevice.BOND_NONE) {
			Logger.debug(TAG, "stop unpairing device is aleady BOND_NONE");
			if (callback != null) {
				callback.onUnpaired(device);
			}
		} else {
			pairingCallback = callback;

			Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
			if (pairedDevices == null)
				return; // Bonded devices are unavailable

			try {
				// removeBond is looked up by name because it is not part of the public
				// BluetoothDevice API.
				Class<?> btDeviceInstance = Class.forName(BluetoothDevice.class.getCanonicalName());
				Method removeBondMethod = btDeviceInstance.getMethod("removeBond");

				boolean founded = false;
				String deviceAddress = device.getAddress();
				for (BluetoothDevice pairedDev : pairedDevices) {
					if (pairedDev.getAddress().equals(deviceAddress)) {
						removeBondMethod.invoke(pairedDev);
						Logger.debug(TAG, "Cleared Pairing");
						founded = true;
						break;
					}
				}

				if (!founded) {
					Logger.error(TAG, "unpair Error: not found");
					callback.onPairingFailed(device);
				}
			} catch (Throwable e) {
				Logger.debug(TAG, "unpair Error", e);
				callback.onPairingFailed(device);
			}
		}
	}

	/**
	 * Maps each bond-state broadcast to status and the stored pairingCallback: BOND_NONE sets
	 * STATUS_UNPAIRED and calls onUnpaired, BOND_BONDED sets STATUS_PAIRED and calls onPaired, and
	 * BOND_BONDING only calls onBonding. Broadcasts for any device land here, not only the one
	 * being paired.
	 */
	BroadcastReceiver bondReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				switch (device.getBondState()) {
				case BluetoothDevice.BOND_NONE:
					Logger.debug(TAG, "BOND_NONE :" + device.getAddress());

					status = ConnectionStatus.STATUS_UNPAIRED;

					if (pairingCallback != null) {
						pairingCallback.onUnpaired(device);
					}
					break;
				case BluetoothDevice.BOND_BONDING:
					Logger.debug(TAG, "BOND_BONDING :" + device.getAddress());

					if (pairingCallback != null) {
						pairingCallback.onBonding(device);
					}
					break;
				case BluetoothDevice.BOND_BONDED:
					Logger.debug(TAG, "BOND_BONDED :" + device.getAddress());

					status = ConnectionStatus.STATUS_PAIRED;

					if (pairingCallback != null) {
						pairingCallback.onPaired(device);
					}
					break;
				}
			}
		}
	};

}
