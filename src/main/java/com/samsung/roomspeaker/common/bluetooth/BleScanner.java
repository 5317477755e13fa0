/*
 * Singleton that runs an unfiltered low-latency BLE scan and passes to a DiscoveryCallback each
 * device whose manufacturer data, under MANUFACTURER_ID, parses to command code 3 with sub-code 3.
 * startScan stores the callback and either posts the scan task at once or, when the adapter is
 * off, turns it on and sets pendingEnable. The adapter state receiver registered in the
 * constructor then starts the scan when STATE_ON arrives. stopScan clears pendingEnable and stops
 * the scanner with the same scanCallback instance the scan was started with.
 */
package com.samsung.roomspeaker.common.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;

import java.util.List;

public class BleScanner {
    private static final String TAG = "BleScanner";
    /**
     * Key for getManufacturerSpecificData; scan records with no data under this key are skipped.
     */
    private static final int MANUFACTURER_ID = 117;
    private BluetoothConnectManager.DiscoveryCallback scanListener = null;
    /**
     * Created with no looper argument during construction, so startScanTask runs on the looper of
     * the thread that first calls getInstance.
     */
    private Handler handler = new Handler();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set only when startScan had to turn the adapter on; it lets the state receiver tell that
     * enable apart from one made elsewhere.
     */
    private boolean pendingEnable;
    private ScanSettings scanSettings;
    private static volatile BleScanner instance = null;
    /**
     * Double-checked locking; instance is volatile so a second thread sees a fully built scanner.
     */
    public static BleScanner getInstance() {
        if (instance == null) {
            synchronized (BleScanner.class) {
                if (instance == null) {
                    instance = new BleScanner();
                }
            }
        }
        return instance;
    }
    private BleScanner() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered once, on the application context, when the singleton is created, and shared
        // by every later scan.
        MultiRoomUtil.getAppContext().getApplicationContext().registerReceiver(stateReceiver, filter);
        pendingEnable = false;
    }
    /**
     * The same instance must be passed to stopScan for the platform to stop this scan.
     */
    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            handleScanResult(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Logger.debug(TAG, "Scan Failed");
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results go through the same filter as single results.
            for (ScanResult result : results) {
                handleScanResult(result);
            }
        }
    };

    /**
     * Each call replaces the previous listener. With no adapter, nothing is scheduled and the
     * listener is never called.
     */
    public void startScan(BluetoothConnectManager.DiscoveryCallback listener) {
        Logger.debug(TAG, "Start BLE Scan");
        scanListener = listener;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Logger.debug(TAG, "BT Off. Enable BT.");
                // enable() returns before the adapter is on, so the scan waits for the STATE_ON
                // broadcast handled by stateReceiver.
                bluetoothAdapter.enable();
                pendingEnable = true;
            } else {
                scanSettings = buildScanSettings();
                handler.post(startScanTask);
            }
        } else {
            Logger.debug(TAG, "mBluetoothAdapter is null");
        }
    }

    /**
     * Clearing pendingEnable stops a later STATE_ON from starting a scan; the stored listener is
     * kept.
     */
    public void stopScan() {
        Logger.debug(TAG, "Stop BLE Scan");
        pendingEnable = false;
        if (bluetoothAdapter != null) {
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        }
    }


    private Runnable startScanTask = new Runnable() {
        @Override
        public void run() {
            // Both checks are repeated here because the task runs later on the handler thread, and
            // getBluetoothLeScanner can return null when the adapter is not on.
            if (bluetoothAdapter != null) {
                //BLE 스캐너를 얻어옴.
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    //현재 주변에 모든 BLE 장치를 스캔함. 스캔 조건을 지정할 수 있는데,
                    //특정 장치만을 검색하도록 설정할 수 있지만 disable 시켜 모든 장치를 검색하게됨.
                    scanner.startScan(null, scanSettings, scanCallback);
                } else {
                    Logger.debug(TAG, "scanner is null. Can't start scan");
                }
            } else {
                Logger.debug(TAG, "mBluetoothAdapter is null. Can't get BluetoothLeScanner");
            }
        }
    };

    /**
     * SCAN_MODE_LOW_POWER : 배터리 소모 적음. 단 반응 시간이 오래걸림.
     * SCAN_MODE_BALANCED : SCAN_MODE_LOW_POWER 와 SCAN_MODE_LOW_LATENCY 의 중간
     * SCAN_MODE_LOW_LATENCY : 반응시간이 빠른 대신 배터리 사용양 큼. 백그라운드 운영에 부적합
     * SCAN_MODE_OPPORTUNISTIC : 다른 앱들의 스캔 결과만 받음. 스스로 스캔하지 않는 대신 자신이 스캔하지 않았어도 새 장치가 발견되면 스캔 정보를 받게됨.
     */
    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        return builder.build();
    }

    /**
     * Example: manufacturer data that PacketHeader parses to command code 3 and sub-code 3 is
     * reported through onDeviceFound. Any other pair is only logged, and a record with no data
     * under the key is skipped silently.
     */
    private void handleScanResult(ScanResult result) {
        //블루투스 장치에서 전송하는 BLE packet 중 사용자가 넣어놓은 packet을 추출가능하다고 함.
        byte[] bytes = result.getScanRecord().getManufacturerSpecificData(MANUFACTURER_ID);
        if (bytes != null) {
            PacketHeader header = new PacketHeader(bytes);
            // These are char constants compared with the header's codes; both must match.
            final char CMD_SPEAKER_CONTROL = 3;
            final char SUBCMD_ALIVE_CHECK = 3;
            if (CMD_SPEAKER_CONTROL == header.getCommandCode() && SUBCMD_ALIVE_CHECK == header.getSubCode()) {
                Logger.debug(TAG, "Found Device By BLE Scan : " + result.getDevice().getName() + ", Device Mac  = " + result.getDevice().toString());
                Logger.debug(TAG, "Packet Info : " + result.getScanRecord().toString());
                if (scanListener != null) {
                    scanListener.onDeviceFound(result.getDevice());
                }
            } else {
                Logger.debug(TAG, "Not Matched Device Name : " + result.getDevice().getName() + ", Device Mac  = " + result.getDevice().toString());
            }
        }
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Both conditions are needed, so turning the adapter on elsewhere does not start a
                // scan. Clearing the flag makes this start happen once per enable request.
                if (BluetoothAdapter.STATE_ON == intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) && pendingEnable) {
                    Logger.debug(TAG, "BT On. Need to Start BLE Scan");
                    scanSettings = buildScanSettings();
                    handler.post(startScanTask);
                    pendingEnable = false;
                }
            }
        }
    };

}
