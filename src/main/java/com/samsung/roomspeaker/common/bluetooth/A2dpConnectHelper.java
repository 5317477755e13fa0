/*
 * Connects the phone to a speaker over the A2DP audio profile and reports the outcome to a
 * ConnectionListener. connect() first looks for a bonded device whose address matches the
 * speaker's getDeviceModel() value; if none is found, it switches the speaker to Bluetooth mode
 * when needed, then runs discovery and pairing through BluetoothConnectManager. connectA2dp stores
 * the target in connectingDevice and requests the A2DP profile proxy. When the proxy arrives,
 * other connected A2DP devices are disconnected and the target is connected through a reflective
 * call, and A2dpStateReceiver waits for the resulting connection-state broadcast.
 * connectingDevice, a2dpProfile and bleScanner are shared between these asynchronous steps, so
 * connectA2dp must run before the proxy callback and the receiver read them.
 */
package com.samsung.roomspeaker.common.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataListener;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

public class A2dpConnectHelper {
    private final String TAG = "BluetoothA2dpConnectHelper";

    private Context context;
    private BluetoothDevice connectingDevice;
    /**
     * Shared singleton built on the application context; it is used here for both discovery and
     * pairing.
     */
    final BluetoothConnectManager bluetoothDiscoverer = BluetoothConnectManager.getInstance(MultiRoomUtil.getAppContext());
    /**
     * Holds the A2dpStateReceiver registered by connectDevice, so that reportConnectError and the
     * receiver itself unregister that same instance.
     */
    private A2dpStateReceiver bleScanner;
    /**
     * Written in the profile proxy callback and read by disconnectDevice and connectDevice within
     * that same callback.
     */
    private volatile BluetoothA2dp a2dpProfile;

    private SpeakerInfo speaker;
    /**
     * Registered only when connect() had to ask the speaker to change mode. It checks the mode of
     * the speaker given to the constructor, not the speakerInfo argument, so any CHANGE_MODE
     * notification re-checks that speaker.
     */
    private SpeakerDataListener speakerDataListener = new SpeakerDataListener() {

        @Override
        public void onSpeakerDataChanged(SpeakerInfo speakerInfo, SpeakerDataType type) {
            switch (type) {
                case CHANGE_MODE:
                    if (speaker.getModeType() == ModeType.BLUETOOTH) {
                        Logger.debug(TAG, "speaker mode Bluetooth");
                        // The listener removes itself before discovery starts, so later mode
                        // notifications cannot start a second discovery.
                        SpeakerDataNotifier.getInstance().removeListener(speakerDataListener);
                        startDiscovery();
                    }
                    break;
            }
        }
    };

    ConnectionListener listener;

    public A2dpConnectHelper(Context context, SpeakerInfo speaker, ConnectionListener listener) {
        this.context = context;
        this.speaker =speaker;
        this.listener = listener;
    }

    /**
     * The address comparison ignores case. The loop does not stop at a match, so each matching
     * bonded device gets its own connectA2dp call.
     */
    public void connect() {
        boolean isPaired = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            if (device.getAddress().equalsIgnoreCase(speaker.getDeviceModel())) {
                Logger.debug(TAG, "already BT Paired");
                isPaired = true;
                connectA2dp(device);
            }
        }

        if (!isPaired) {
            Logger.debug(TAG, "no device to pair. start discovery");
            if (speaker.getModeType() == ModeType.BLUETOOTH) {
                Logger.debug(TAG, "speaker mode already Bluetooth");
                startDiscovery();
            } else {
                Logger.debug(TAG, "speaker mode not yet Bluetooth");
                // Discovery is deferred here: it starts only when the notifier reports CHANGE_MODE
                // and the speaker reads as BLUETOOTH.
                SpeakerDataSetter.getInstance().setMode(speaker, ModeType.BLUETOOTH, true);
                SpeakerDataNotifier.getInstance().addListener(speakerDataListener);
            }
        }
    }

    private void startDiscovery() {
        Logger.debug(TAG, "doScanning() is called.");
        // onDeviceFound is called for each device the manager reports, and only an address equal
        // to getDeviceModel() (ignoring case) leads to pairing. onDiscoveryFinished is empty, so a
        // run that never finds the speaker calls neither listener method.
        bluetoothDiscoverer.startDiscovery(0, 30, new BluetoothConnectManager.DiscoveryCallback() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                Logger.debug("BTTest", "onFoundDevice : " + device.getAddress());
                if (device.getAddress().equalsIgnoreCase(speaker.getDeviceModel())) {
                    // Discovery is stopped before pairing starts, so a second report of the same
                    // device does not start pairing again.
                    bluetoothDiscoverer.stopDiscovery();
                    Logger.debug(TAG, "found devices.");
                    pair(device);
                    Logger.debug("BTTest", "Bluetooth not Bonded");
                }

            }

            @Override
            public void onDiscoveryFinished() {
            }
        });

    }

    /**
     * Each callback compares the reported device with the one passed in, so pairing events for
     * other devices are ignored.
     */
    protected void pair(final BluetoothDevice device) {

        Logger.debug(TAG, "start pairing.");
        bluetoothDiscoverer.startPairing(MultiRoomUtil.getAppContext(), device, new BluetoothConnectManager.PairingCallback() {

            @Override
            public void onPaired(final BluetoothDevice paired) {
                if (device.equals(paired)) {
                    // Pairing callbacks are stopped before the A2DP step, so later bond events for
                    // this device do not re-enter connectA2dp.
                    bluetoothDiscoverer.stopPairing(MultiRoomUtil.getAppContext());
                    connectA2dp(paired);
                }
            }

            @Override
            public void onPairingFailed(final BluetoothDevice failed) {
                if (device.equals(failed)) {
                    //pairing failed
                    Logger.debug(TAG, "Pairing Failed");
                    listener.onConnectFailed();
                }
            }


            @Override
            public void onUnpaired(final BluetoothDevice unpaired) {
                //Unpaired
                Logger.debug(TAG, "Pairing Failed");
            }

            @Override
            public void onBonding(final BluetoothDevice bonding) {
                if (bonding.equals(bonding)) {
                    //Bonding
                    Logger.debug(TAG, "Do Pairing.");
                }
            }
        });

    }

    /**
     * The proxy arrives asynchronously in A2dpServiceListener.onServiceConnected, which reads
     * connectingDevice. That is why the field is set before the request is made.
     */
    void connectA2dp(BluetoothDevice device) {
        this.connectingDevice = device;
        Logger.debug(TAG, "start ad2p BT Connect");
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(MultiRoomUtil.getAppContext(), new A2dpServiceListener(), BluetoothProfile.A2DP);
    }

    /**
     * Looks up "disconnect" with getDeclaredMethod on the proxy's runtime class and invokes it. A
     * failure is only logged, and a null device is skipped.
     */
    private void disconnectDevice(BluetoothDevice btDevice) {
        if (btDevice != null) {
            try {
                Method connect = a2dpProfile.getClass().getDeclaredMethod("disconnect", BluetoothDevice.class);
                connect.invoke(a2dpProfile, btDevice);
            } catch (NoSuchMethodException e) {
                Logger.debug("BTTest", "disconnect device failed, because can not find disconnect method");
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Logger.debug("BTTest", "disconnect device failed");
            }
        }
    }

    /**
     * The receiver is registered before the reflective connect call, so a state broadcast raised
     * by that call is not missed. The call's return value is not read, and the outcome arrives
     * only through A2dpStateReceiver. Each reflection failure goes through reportConnectError.
     */
    private void connectDevice(BluetoothDevice btDevice) {
        if (btDevice != null) {

            bleScanner = new A2dpStateReceiver();
            IntentFilter intentFilter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            MultiRoomUtil.getAppContext().registerReceiver(bleScanner, intentFilter);
            try {
                Logger.debug(TAG, "start ad2p BT Connect 2");
                Method connect = null;
                Logger.debug("BTTest", "enter connect");
                connect = a2dpProfile.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
                connect.invoke(a2dpProfile, btDevice);
                Logger.debug("BTTest", "has attend to build A2DP connection");
            } catch (NoSuchMethodException e) {
                Logger.debug("BTTest", "NoSuchMethodException : connect device failed, because can not find connect method");
                reportConnectError();
            } catch (IllegalAccessException e) {
                Logger.debug("BTTest", "IllegalAccessException : connect device failed");
                reportConnectError();
            } catch (IllegalArgumentException e) {
                Logger.debug("BTTest", "IllegalArgumentException : connect device failed");
                reportConnectError();
            } catch (InvocationTargetException e) {
                Logger.debug("BTTest", "InvocationTargetException : connect device failed");
                reportConnectError();
            }
        }
    }

    /**
     * Unregisters bleScanner, so it may only run after connectDevice has registered the receiver.
     */
    private void reportConnectError() {
        MultiRoomUtil.getAppContext().unregisterReceiver(bleScanner);
        listener.onConnectFailed();
    }

    /**
     * Ignores broadcasts for other addresses and for states other than CONNECTED and DISCONNECTED,
     * such as connecting, so it keeps listening until the target settles.
     */
    class A2dpStateReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // A missing state extra yields -1, which matches neither branch below.
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                BluetoothDevice connectedDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (connectedDevice.getAddress().equals(connectingDevice.getAddress())) {
                    if (BluetoothA2dp.STATE_CONNECTED == state) {
                        Logger.debug(TAG, "ad2p BT Connect Success");
                        // The receiver is unregistered once the attempt ends, whether it
                        // reports CONNECTED or DISCONNECTED.
                        MultiRoomUtil.getAppContext().unregisterReceiver(bleScanner);

                        listener.onConnected();
                    } else if (state == BluetoothA2dp.STATE_DISCONNECTED) {
                        Logger.debug(TAG, "ad2p BT Connect FAiled");
                        MultiRoomUtil.getAppContext().unregisterReceiver(bleScanner);
                        listener.onConnectFailed();
                    }
                }
            }
        }
    }

    /**
     * onConnected is called on success. onConnectFailed is called on pairing failure, on a
     * reflective connect failure, or on a DISCONNECTED broadcast for the target.
     */
    public interface ConnectionListener {
        void onConnected();
        void onConnectFailed();

    }

    private class A2dpServiceListener implements BluetoothProfile.ServiceListener {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            a2dpProfile = (BluetoothA2dp) proxy;
            if (a2dpProfile != null) {
                boolean alreadyConnected = false;
                // Example: connected list [target, other] gives alreadyConnected = true and
                // disconnects other. onConnected is then called directly, and no connect call or
                // receiver is set up.
                List<BluetoothDevice> connectedList = a2dpProfile.getConnectedDevices();
                if (connectedList != null) {
                    if (!connectedList.isEmpty()) {
                        for (BluetoothDevice device : connectedList) {
                            String conneningMac = connectingDevice.getAddress();
                            // If the target is already connected, it is kept and the other
                            // devices are still disconnected.
                            if (conneningMac != null && conneningMac.equals(device.getAddress())) {
                                alreadyConnected = true;
                            }
                            else {
                                disconnectDevice(device);
                            }
                        }
                    }
                }
                if (alreadyConnected) {
                    listener.onConnected();
                } else {
                    // Reached when the list is null, empty, or does not contain the target.
                    connectDevice(connectingDevice);
                }
                // The proxy is closed at the end of this callback, so a2dpProfile is only used by
                // calls made inside it.
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
            }
        }

        public void onServiceDisconnected(int profile) {
        }
    }

}
