/*
 * Provisions Wi-Fi settings onto a list of Bluetooth devices, one device at a time, in array
 * order. For each device, connectDevice pairs or unpairs as the Android version requires and runs
 * a ConnectThread on a single-thread executor. onConnected then wraps the socket in a
 * BluetoothCommunicator, asks the device for a key, and two seconds later writes the SSID,
 * password, BSSID, version and security packets. Replies come back through onInput; closing a
 * device takes two steps, because handleCloseCurrentDevice stores a CloseCallback and cancels the
 * connection, and onClosed runs that callback later. The callbacks either advance currentIndex to
 * the next device or report to the EasySetupListener.
 */
package com.samsung.roomspeaker.init_settings.easysetup;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Handler;

import com.samsung.roomspeaker.common.bluetooth.BluetoothCommunicator;
import com.samsung.roomspeaker.common.bluetooth.BluetoothConnectManager;
import com.samsung.roomspeaker.common.bluetooth.BluetoothError;
import com.samsung.roomspeaker.common.bluetooth.ConnectThread;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.init_settings.listener.EasySetupListener;
import com.samsung.roomspeaker.settings.easyconnect.protocol.CommandPacketBuilder;
import com.samsung.roomspeaker.settings.easyconnect.protocol.CommandType;
import com.samsung.roomspeaker.settings.easyconnect.protocol.PacketType;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EasySetupManager implements BluetoothCommunicator.CommunicatorListener, ConnectThread.ConnectCallback {

	private final String TAG = "EasySetupManager";

    /**
     * Nulled by stopSetup, so every report checks it first and late callbacks then report nothing;
     * reportAndNext also stops advancing once it is null.
     */
    private EasySetupListener setupListener;
    /**
     * After startSetup, currentDevice is always devices[currentIndex], and every advance
     * increments the index and reassigns both together.
     */
    private BluetoothDevice[] devices;
	private ScanResult scanResult;
	private String password;
    private BluetoothDevice currentDevice;
    private int currentIndex;

	/**
	 * Set by the delayed send to the final packet it writes, so onOutput can tell when the whole
	 * configuration has gone out.
	 */
	byte[] lastCommand = null;

	private ExecutorService executor;

    /**
     * Created in onConnected with new Handler(), so the timeout runs on the thread that delivered
     * onConnected.
     */
    private Handler timeoutHandler= null;

	private Context context;
    private ConnectThread connectTask;
    private BluetoothCommunicator interactionManager;
    /**
     * Holds the single pending action to run once the connection has closed; a newer
     * handleCloseCurrentDevice call replaces it, and stopSetup clears it.
     */
    private CloseCallback closeCallback;

    /**
     * Reset on every connection and filled by onInput from the MACADDRESS_RESPONSE reply; whether
     * it is set decides between plain CONFIG packets and XOR-encoded ENCRYPTION packets.
     */
    private byte[] key = null;


	/**
	 * Codes passed to onFailure: reportAndNext sends CODE_0, timeoutRunnable sends CODE_3, and
	 * onInput maps specific replies to CODE_1, CODE_2 or CODE_4.
	 */
	public interface ResultCodes {
        int CODE_0 = 0;
        int CODE_1 = 1;
        int CODE_2 = 2;
        int CODE_3 = 3; // 타임아웃
        int CODE_4 = 4;
        int CODE_5 = 5;
	}

	/**
	 * Only stores the target network and password; nothing connects until startSetup, and a null
	 * password is later replaced by a single space.
	 */
	public EasySetupManager(Context context, ScanResult scanResult, String password) {
		this.context = context;
		this.scanResult = scanResult;
		this.password = password;
	}

	/**
	 * Drops any leftover communicator and connection first, so a restart never reuses an old
	 * socket; a null or empty array returns with the listener stored and nothing reported.
	 */
	public void startSetup(BluetoothDevice[] devices, EasySetupListener setupListener) {
        this.devices = devices;

        this.setupListener = setupListener;

        clearInteractionManager();
        cancelBluetoothConnection();

        if(devices == null || devices.length == 0)
			return;
        Logger.debug(TAG, "allDevices = " + this.devices.length);

        currentDevice = devices[0]; // 첫 디바이스
        currentIndex = 0; // 첫 디바이스
        connectDevice(currentDevice);
	}

    /**
     * Clears the listener and closeCallback before cancelling the connection, so the resulting
     * onClosed runs nothing; it also removes every pending timeout and shuts the executor down.
     */
    public void stopSetup(){
        setupListener = null;
        if(timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        closeCallback = null;
        clearInteractionManager();
        cancelBluetoothConnection();
        stopExecutor();
    }

    /**
     * On M and later it connects directly, whatever the bond state. Below M, a bonded device is
     * first unpaired through bondAndConnect and then paired again, and an unbonded device is
     * paired.
     */
    private void connectDevice(BluetoothDevice device) {

        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {

            Logger.debug(TAG, "Bluetooth Bonded");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                startConnection(device);
            } else {
                bondAndConnect(device);
            }

        } else {
            Logger.debug(TAG, "Bluetooth not Bonded");

            /**
             * @NOTE: M (23)이상에서는 별도로 페어링하면 안된다.
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                startConnection(device);
            } else {
                pairDevice(device);
            }
        }
    }

    /**
     * Cancels any earlier connect attempt and replaces the executor, so only one ConnectThread
     * runs; its outcome arrives through onConnected or onError.
     */
    private void startConnection(BluetoothDevice device) {
        Logger.debug(TAG, "try connectDevice = " + device.getAddress());

        cancelBluetoothConnection();

        connectTask = new ConnectThread(device, this);

        stopExecutor();
        executor = Executors.newSingleThreadExecutor();
        executor.execute(connectTask);
    }

	/**
	 * shutdown does not interrupt a running task; nulling the field makes the next start create a
	 * fresh executor.
	 */
	protected void stopExecutor() {
		if (executor != null) {
			if (!executor.isShutdown())
				executor.shutdown();
			executor = null;
		}
	}

    /**
     * Starts unpairing despite the method name; once this device reports unpaired, it continues
     * exactly as connectDevice does for an unbonded device. The device equality checks ignore
     * events about other devices.
     */
    private void bondAndConnect(final BluetoothDevice device) {
        BluetoothConnectManager btManager = BluetoothConnectManager.getInstance(context);
        btManager.startUnpairing(context, device, new BluetoothConnectManager.PairingCallback() {
            @Override
            public void onPaired(BluetoothDevice bluetoothDevice) {
            }

            @Override
            public void onPairingFailed(BluetoothDevice destDevice) {
                if (device.equals(destDevice)) {
                    handleCloseCurrentDevice(new CloseCallback() {
                        @Override
                        public void onClosed() {
                            reportAndNext();
                        }
                    });
                }
            }

            @Override
            public void onBonding(BluetoothDevice bluetoothDevice) {
            }

            @Override
            public void onUnpaired(BluetoothDevice destDevice) {
                if(device.equals(destDevice)) {

                    /**
                     * @NOTE: M (23)이상에서는 별도로 페어링하면 안된다.
                     */
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        startConnection(destDevice);
                    } else {
                        pairDevice(destDevice);
                    }
                }
            }
        });
    }

    /**
     * Reports CODE_0 for the current device, then moves on only if more devices remain. For
     * example, with two devices a failure at index 0 reports device 0 and connects index 1, while
     * a failure at index 1 only reports.
     */
    private void reportAndNext() {
        if(setupListener != null) {

            setupListener.onFailure(currentDevice, ResultCodes.CODE_0);
            if(currentIndex < devices.length - 1) {
                handleCloseCurrentDevice(new CloseCallback() {
                    @Override
                    public void onClosed() {
                        currentIndex++;
                        currentDevice = devices[currentIndex];
                        connectDevice(currentDevice);
                    }
                });
            }
        }
    }

    /**
     * Becomes true once bonding has begun for the device being paired, so an unpair event counts
     * as a failure only after that point.
     */
    boolean waitingForBond;
    private void pairDevice(final BluetoothDevice device) {
        BluetoothConnectManager btManager = BluetoothConnectManager.getInstance(context);
        waitingForBond = false;
        btManager.startPairing(context, device, new BluetoothConnectManager.PairingCallback() {
            @Override
            public void onPaired(BluetoothDevice destDevice) {
                if(device.equals(destDevice)) {
                    waitingForBond = false;
                    // Pairing is stopped before connecting, so the bonded device goes straight
                    // into startConnection.
                    BluetoothConnectManager.getInstance(context).stopPairing(context);
                    startConnection(destDevice);
                }
            }

            @Override
            public void onPairingFailed(BluetoothDevice destDevice) {
                if (device.equals(destDevice)) { // 실패
                    waitingForBond = false;
                    handleCloseCurrentDevice(new CloseCallback() {
                        @Override
                        public void onClosed() {
                            reportAndNext();
                        }
                    });
                }
            }

            @Override
            public void onBonding(BluetoothDevice destDevice) {
                if(device.equals(destDevice)) {
                    waitingForBond = true;
                }
            }

            @Override
            public void onUnpaired(BluetoothDevice destDevice) {
                if (device.equals(destDevice) && waitingForBond) {
                    waitingForBond = false;
                    handleCloseCurrentDevice(new CloseCallback() {
                        @Override
                        public void onClosed() {
                            reportAndNext();
                        }
                    });
                }
            }
        });
    }

    /**
     * Only drops the reference, which makes the delayed send in onConnected see null and skip its
     * writes.
     */
    private void clearInteractionManager() {
		if (interactionManager != null) {
			interactionManager = null;
		}
	}

	/**
	 * The pending closeCallback runs only from onClosed, which handleCloseCurrentDevice expects to
	 * follow this close.
	 */
	private void cancelBluetoothConnection() {
		if (connectTask != null) {
			Logger.debug(TAG, "cancel bluetooth connection");
			connectTask.close();
			connectTask = null;
		}
	}

    @Override
    public void onConnected(BluetoothSocket socket) {

        // Cleared so that a key from the previous device is never used to encode this device's
        // settings.
        key = null;
        interactionManager = new BluetoothCommunicator(socket, this);

        if(timeoutHandler != null){
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
        }

        timeoutHandler = new Handler();
        // 1000 * 60 = 60 000 ms; unless a reply removes it first, timeoutRunnable closes the
        // device and reports CODE_3.
        timeoutHandler.postDelayed(timeoutRunnable, 1000 * 60);

        // The first packet asks for a key with an empty value; the reply is handled in onInput.
        final CommandPacketBuilder packetBuilder = new CommandPacketBuilder();
        packetBuilder.setPacketType(PacketType.ENCRYPTION);
        packetBuilder.setMessageType(CommandType.MACADDRESS);
        packetBuilder.setValue("");
        interactionManager.write(packetBuilder.buildPacket());

        // The 2000 ms delay gives onInput time to store the key; if no reply has arrived by then,
        // key is still null and the plain CONFIG branch runs.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                // Null here when onError or stopSetup cleared the communicator during the delay.
                if (null == interactionManager) {
                    Logger.debug(TAG, "mBluetoothInteractionManager == null");
                } else {

                    if(key == null) {
                        packetBuilder.setPacketType(PacketType.CONFIG);

                        packetBuilder.setMessageType(CommandType.SSID);
                        packetBuilder.setValue(scanResult.SSID);
                        interactionManager.write(packetBuilder.buildPacket());

                        // The field itself becomes a single space, so a password packet is always
                        // sent, even for an open network.
                        if (password == null)
                            password = " ";

                        packetBuilder.setMessageType(CommandType.PASSWORD);
                        packetBuilder.setValue(password);
                        Logger.debug(TAG, "password = ****");
                        interactionManager.write(packetBuilder.buildPacket());

                        packetBuilder.setMessageType(CommandType.BSSID);
                        packetBuilder.setValue(scanResult.BSSID);
                        interactionManager.write(packetBuilder.buildPacket());
                    } else {
                        // Each value is XOR-encoded with the key and sent as lowercase hex; the
                        // BSSID goes through parseMacAddress first rather than using the string's
                        // bytes.
                        packetBuilder.setPacketType(PacketType.ENCRYPTION);

                        packetBuilder.setMessageType(CommandType.SSID);
                        byte[] temp = xorEncrypt(scanResult.SSID.getBytes(), key);
                        packetBuilder.setValue(toHexString(temp));
                        interactionManager.write(packetBuilder.buildPacket());

                        if (password == null)
                            password = " ";
                        packetBuilder.setMessageType(CommandType.PASSWORD);
                        temp = xorEncrypt(password.getBytes(), key);
                        packetBuilder.setValue(toHexString(temp));
                        Logger.debug(TAG, "password = ****");
                        interactionManager.write(packetBuilder.buildPacket());

                        packetBuilder.setMessageType(CommandType.BSSID);
                        temp = xorEncrypt(CommandPacketBuilder.parseMacAddress(scanResult.BSSID), key);
                        packetBuilder.setValue(toHexString(temp));
                        interactionManager.write(packetBuilder.buildPacket());
                    }

                    // These last two packets keep the packet type set by whichever branch ran,
                    // either CONFIG or ENCRYPTION.
                    packetBuilder.setMessageType(CommandType.VERSION);
                    packetBuilder.setValue("0000." + "3");
                    interactionManager.write(packetBuilder.buildPacket());
                    packetBuilder.setMessageType(CommandType.AP_TYPE_SECURITY_ENCRYPTION);
                    packetBuilder.setValue(scanResult.capabilities);
                    Logger.debug(TAG, "security = " + scanResult.capabilities);
                    lastCommand = packetBuilder.buildPacket();
                    interactionManager.write(lastCommand);
                }
            }
        }, 2000);

        // Replaces the connect executor with one that runs the communicator.
        stopExecutor();
        executor = Executors.newSingleThreadExecutor();
        executor.execute(interactionManager);
    }

    @Override
    public void onClosed() {
        Logger.debug(TAG, "onDeviceDisconnected : disconnect success");
        BluetoothConnectManager btManager = BluetoothConnectManager.getInstance(context);
        if(currentDevice.getBondState() == BluetoothDevice.BOND_BONDED){
            Logger.debug(TAG, "startUnPairing");

            btManager.startUnpairing(context, currentDevice, new BluetoothConnectManager.PairingCallback() {
                @Override
                public void onPaired(BluetoothDevice bluetoothDevice) {

                }

                @Override
                public void onPairingFailed(BluetoothDevice bluetoothDevice) {

                }

                @Override
                public void onBonding(BluetoothDevice bluetoothDevice) {

                }

                @Override
                public void onUnpaired(BluetoothDevice bluetoothDevice) {
                    Logger.debug(TAG, "unPairing success");
                    if(closeCallback != null)
                        closeCallback.onClosed();
                }
            });

        } else {
            if(closeCallback != null)
                closeCallback.onClosed();
        }
    }

    @Override
    public void onError(BluetoothError bluetoothError) {

        clearInteractionManager();
        cancelBluetoothConnection();

        handleCloseCurrentDevice(new CloseCallback() {
            @Override
            public void onClosed() {
                reportAndNext();
            }
        });
    }

    /**
     * Reports the timeout only after the close completes, and does not advance to another device.
     */
    protected Runnable timeoutRunnable = new Runnable() {
		public void run() {
            handleCloseCurrentDevice(new CloseCallback() {
                @Override
                public void onClosed() {
                    if(setupListener != null)
                        setupListener.onFailure(currentDevice, ResultCodes.CODE_3);
                }
            });
		}
	};

    /**
     * Fixed seven-byte replies; onInput compares the whole incoming array against them with
     * Arrays.equals.
     */
    byte[] setupCmd0 = {(byte)0xff,(byte)0xec,0x02,0x0a,0x00,(byte)0xff,(byte)0xff};
    byte[] setupCmd1 = {(byte)0xff,(byte)0xec,0x02,0x0a,0x01,(byte)0xff,(byte)0xff};
    byte[] setupCmd2 = {(byte)0xff,(byte)0xec,0x02,0x0a,0x02,(byte)0xff,(byte)0xff};
    byte[] setupCmd6 = {(byte)0xff,(byte)0xec,0x02,0x0a,0x06,(byte)0xff,(byte)0xff};
    byte[] setupCmd7 = {(byte)0xff,(byte)0xec,0x02,0x0a,0x07,(byte)0xff,(byte)0xff};
    byte[] ackCmd0 = {(byte)0xff,(byte)0xef,0x02,0x0a,0x00,(byte)0xff,(byte)0xff};
    byte[] ackCmd1 = {(byte)0xff,(byte)0xef,0x02,0x0a,0x01,(byte)0xff,(byte)0xff};
    byte[] ackCmd2 = {(byte)0xff,(byte)0xef,0x02,0x0a,0x02,(byte)0xff,(byte)0xff};
    byte[] ackCmd6 = {(byte)0xff,(byte)0xef,0x02,0x0a,0x06,(byte)0xff,(byte)0xff};
    byte[] ackCmd7 = {(byte)0xff,(byte)0xef,0x02,0x0a,0x07,(byte)0xff,(byte)0xff};

    @Override
    public void onInput(final byte[] data) {

        if(Arrays.equals(setupCmd0, data) || Arrays.equals(ackCmd0, data)){

            if (timeoutHandler != null)
                timeoutHandler.removeCallbacks(timeoutRunnable);

            handleCloseCurrentDevice(new CloseCallback() {
                @Override
                public void onClosed() {
                    if(currentIndex == devices.length - 1){
                        if (setupListener != null)
                            setupListener.onSuccess(currentDevice);
                    } else {
                        currentIndex++;
                        currentDevice = devices[currentIndex];
                        connectDevice(currentDevice);
                    }
                }
            });
        } else if(Arrays.equals(setupCmd1, data) || Arrays.equals(ackCmd1, data)
                || Arrays.equals(setupCmd2, data) || Arrays.equals(ackCmd2, data)
                || Arrays.equals(setupCmd7, data) || Arrays.equals(setupCmd6, data)
                || Arrays.equals(ackCmd7, data) || Arrays.equals(ackCmd6, data)){

            if(timeoutHandler != null)
                timeoutHandler.removeCallbacks(timeoutRunnable);

            handleCloseCurrentDevice(new CloseCallback() {
                @Override
                public void onClosed() {
                    if (setupListener != null) {
                        if(Arrays.equals(setupCmd1, data) || Arrays.equals(ackCmd1, data)){
                            setupListener.onFailure(currentDevice, ResultCodes.CODE_1);
                        } else if(Arrays.equals(setupCmd2, data) || Arrays.equals(ackCmd2, data)){
                            setupListener.onFailure(currentDevice, ResultCodes.CODE_2);
                        } else if(Arrays.equals(setupCmd7, data) || Arrays.equals(setupCmd6, data)
                                || Arrays.equals(ackCmd7, data) || Arrays.equals(ackCmd6, data)){
                            setupListener.onFailure(currentDevice, ResultCodes.CODE_4);
                        }
                    }
                }
            });
        } else if(data[1] == PacketType.ENCRYPTION.getCode()
                && data[3] == CommandType.MACADDRESS_RESPONSE.getCode()) {

            // 응답 페이로드(5번째 바이트부터 마지막 바이트 전까지)를 암호화 키로 저장
            key = new byte[data[2] - 2];
            int insertIdx = 0;
            // For a 10-byte packet, this loop copies data[5] through data[8] into key[0] through
            // key[3].
            for(int i = 5; i < data.length - 1; i++) {
                key[insertIdx] = data[i];
                insertIdx++;
            }
        }
    }

    /**
     * Nothing runs here: the callback waits for onClosed, and only the latest stored callback is
     * kept.
     */
    private void handleCloseCurrentDevice(CloseCallback closeCallback) {
        Logger.debug(TAG, "handleCloseCurrentDevice() is called");
        cancelBluetoothConnection();
        this.closeCallback = closeCallback;
    }

    /**
     * After the final packet is written, it moves on to the next device without waiting for a
     * reply; on the last device, only a reply or the timeout ends setup.
     */
    @Override
    public void onOutput(byte[] data) {
        if(data.equals(lastCommand)){
			Logger.debug(TAG, "Last Command sended");

            if(currentIndex < devices.length - 1) {
                handleCloseCurrentDevice(new CloseCallback() {
                    @Override
                    public void onClosed() {
                        currentIndex++;
                        currentDevice = devices[currentIndex];
                        connectDevice(currentDevice);
                    }
                });
            }
		}
    }

    /**
     * An action deferred until onClosed has finished closing, and if needed unpairing, the current
     * device.
     */
    public interface CloseCallback{
        public void onClosed();
    }

    /**
     * Each byte is XORed with the key byte at i % keyLength and then inverted, so the output has
     * the input's length. For example, 0x41 with key 0x0F gives 0x4E, which inverts to 0xB1. An
     * empty key throws ArithmeticException on non-empty input.
     */
    public static byte[] xorEncrypt(byte[] ssid, byte[] key) {

        int keyLength = key.length;
        byte[] encrypted = new byte[ssid.length];

        int i;
        for(i = 0; i < ssid.length; ++i) {
            encrypted[i] = (byte)(~(ssid[i] ^ key[i % keyLength]));
        }

        return encrypted;
    }

    /**
     * Writes two lowercase hex digits per byte, treating negative bytes as unsigned; for example,
     * {0x0a, (byte)0xb1} becomes "0ab1".
     */
    public static String toHexString(byte[] buffer){
        StringBuilder bufferAsString = new StringBuilder();

        for (byte aBuffer : buffer) {
            bufferAsString.append(String.format("%02x", aBuffer));
        }

        return new String(bufferAsString);
    }

    /**
     * Inverse of toHexString, reading two characters per byte, so "0ab1" becomes {0x0a, 0xb1}; an
     * odd-length string throws at the last charAt.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] decrypted = new byte[len / 2];

        int i;
        for(i = 0; i < len; i += 2) {
            decrypted[i / 2] = (byte)((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }

        return decrypted;
    }

}
