package com.samsung.roomspeaker.common.remote.command;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.concurrent.ThreadFactoryBuilder;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.common.remote.bhub.response.BhubSpeakerInfoHandler;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEventType;
import com.samsung.roomspeaker.common.remote.device.DeviceManager;
import com.samsung.roomspeaker.common.remote.device.DeviceType;
import com.samsung.roomspeaker.common.remote.parser.response.ResponseParser;
import com.sec.android.app.qwertyremocon.rccore.TVINFO;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TvRemoconWrapper implements RemoteCommandSender, TvRemoconEventListener {
    private static final String EVENT_LOG_FORMAT = "onCommandResultCallback: event = %s";
    private static final String INCOME_LOG_FORMAT = "INCOME xml = %s; index = %s; size = %s";
    private static final String OUT_LOG_FORMAT = "OUT xml = %s; speaker ip = %s; index = %s;";

    /**
     * Key types passed to both makeAES128key and SecurityConnectRoomSpeakerAES128Key; ConnectTask
     * tries NEW_KEY_TYPE first and falls back to OLD_KEY_TYPE only when the new key is rejected.
     */
    public static final int OLD_KEY_TYPE = 0;
    public static final int NEW_KEY_TYPE = 1;

    static {
        // A native library that fails to load is only printed, so the class still loads; any later
        // native call then throws UnsatisfiedLinkError, as Java does for unbound native methods.
        try {
            System.loadLibrary("UPnP");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            System.loadLibrary("RemoteApi");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    final protected String logTag = "TvRemoconWrapper";

    private ResponseParser parser;
    private DeviceManager deviceListener;

    /**
     * Single shared instance created lazily by getInstance under the class lock.
     */
    private static TvRemoconWrapper instance = null;

    /**
     * Number of native slots closed by destroy and refresh; addDeviceIndex can give out indexes 0
     * through MAX_CONNECTIONS, because its occupancy array has one extra entry.
     */
    private final int MAX_CONNECTIONS = 32;

    /**
     * Compared with the device flags counter in reconnect, which is incremented before the check.
     * Starting from 0, the first two scheduled retries reconnect and the third drops the device,
     * so one failed speaker gets at most two more connection attempts.
     */
    private final int MAX_RECONNECT_COUNT = 3;

    /**
     * Told the IP once the handshake key is accepted, on the connector thread, before the slot's
     * actual connection state is checked.
     */
    private ConnectListener connectListener = null;
    
    /**
     * Delay, in milliseconds, given to every speaker other than the remembered last speaker, so
     * that the remembered one is connected first.
     */
    private final int LAST_MAC_DELAY_MS = 2000;
    /**
     * IPs whose connection is in progress; ConnectQueueHandler ignores a request whose IP is
     * already here. Entries are removed when a ConnectTask finishes, when the slot is already
     * connected, on removeDevice, on disconnect and on refresh/destroy.
     */
    List<String> taskQueue = Collections
            .synchronizedList(new ArrayList<String>());
    /**
     * Devices that are waiting for a scheduled reconnect; reconnect acts only on devices still
     * listed here, so clearing the list disarms pending retries.
     */
    ArrayList<Device> reconnectList = new ArrayList<Device>();

    private final ThreadFactoryBuilder connectorThreadFactory = new ThreadFactoryBuilder.Builder()
            .setNameFormat("TvRemoconWrapperConnectorPoolThread-%d").build();
    private final ThreadFactoryBuilder senderThreadFactory = new ThreadFactoryBuilder.Builder()
            .setNameFormat("TvRemoconWrapperSenderThreadPool-%d").build();
    private final ThreadFactoryBuilder reconnectThreadFactory = new ThreadFactoryBuilder.Builder()
            .setNameFormat("TvRemoconWrapperReconnectThreadPool-%d").build();
    /**
     * Single-threaded scheduler for 15-second reconnect delays; refresh shuts it down, which drops
     * queued retries, and replaces it.
     */
    private ScheduledExecutorService reconnectScheduler = Executors
            .newSingleThreadScheduledExecutor(reconnectThreadFactory);

    /**
     * Device to native slot index. Readers copy it while holding its lock before they iterate,
     * because iterating a synchronizedMap view needs the map's own lock.
     */
    private final Map<Device, Integer> deviceIndexMap = Collections
            .synchronizedMap(new HashMap<Device, Integer>());
    /**
     * One single-thread executor per device, so commands for a speaker go out one at a time and in
     * order.
     */
    private final Map<Device, ExecutorService> senderExecutors = Collections
            .synchronizedMap(new HashMap<Device, ExecutorService>());
    /**
     * One single-thread executor per device for ConnectTasks, so connection attempts for the same
     * device never overlap.
     */
    private final Map<Device, ExecutorService> connectorExecutors = Collections
            .synchronizedMap(new HashMap<Device, ExecutorService>());

    /**
     * Send gate: while false, sendCommand and sendCommandToSpeaker drop commands and refresh does
     * nothing. takeSendPermission clears it; allowSend sets it.
     */
    private static boolean sendAllowed = true;

    /**
     * refresh sets this to true and connectRegisteredDevice sets it to false just before queuing a
     * ConnectTask. A task that still finds it true when it finishes therefore overlapped a
     * refresh, and it closes its slot.
     */
    private boolean connectionOpen;

    /**
     * Library-provided UUID, sent with every speaker action by CommandSender.
     */
    private String uuid;

    public static TvRemoconWrapper getInstance() {
        if (instance == null) {
            synchronized (TvRemoconWrapper.class) {
                if (instance == null) {
                    instance = new TvRemoconWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only while MultiRoomUtil.libraryInitialized is false, and destroy sets it back to
     * false. A second call without destroy just logs.
     */
    public void init() {
        if (!MultiRoomUtil.libraryInitialized) {
            Logger.debug("TiggerTest", "initializing of the TvRemoconApi" + TvRemoconApi.GetCoreLibVersion());
            if (taskQueue != null) {
                taskQueue.clear();
            }

            MultiRoomUtil.lastSpeakerDetected = false;
            MultiRoomUtil.remoteLibraryReady = false;
            getLibraryVersion();
            // Caches the UUID before the callback handler is registered, so commands sent after
            // init carry it.
            setUuid(TvRemoconApi.GetUUID());
            TvRemoconApi.getinstance().setcallbackHdr(this);
            MultiRoomUtil.libraryInitialized = true;
        } else {
            Logger.error("TiggerTest", "already init");
        }
    }

    /**
     * Clears shared state, tells the listener to CLEAR, and stops all executors on the caller
     * thread; sending is allowed again for the next session.
     */
    public void destroy() {
        Logger.debug("TiggerTest", "Library onDestroy");
        MultiRoomUtil.remoteLibraryReady = false;
        MultiRoomUtil.libraryInitialized = false;
        deviceIndexMap.clear();
        reconnectList.clear();
        taskQueue.clear();
        uuid = null;
        notifyListener(DeviceEventType.CLEAR, null);
        stopAllConnectors();
        stopAllSenders();
        allowSend();

        // Closing the slots and destroying the library run on a new thread, so destroy returns
        // without waiting for the native calls.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Closes slots 0 to MAX_CONNECTIONS-1 before Destroy; exceptions from these
                    // calls are only printed.
                    for (int i = 0; i < MAX_CONNECTIONS; i++) {
                        TvRemoconApi.CloseRoomSpeakerConnection(i);
                    }
                    TvRemoconApi.Destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.setName("DestroyLibraryThread");
        thread.start();
    }
    
    /**
     * Refresh TvRemoconApi connections
     */
    public void refresh() {
        Logger.debug("TvRemoconWrapper", "refreshLibrary() called");
        // The whole refresh is skipped while the send gate is cleared. Executors are stopped
        // before the native slots are closed.
        if (getInstance().isSendAllowed()) {
            if (taskQueue != null)
                taskQueue.clear();
            deviceIndexMap.clear();
            reconnectList.clear();
            notifyListener(DeviceEventType.CLEAR, null);
            // Set before the teardown so that a ConnectTask still in flight closes its own slot
            // when it finishes.
            setConnectionOpen(true);
            stopAllConnectors();
            stopAllSenders();
            reconnectScheduler.shutdownNow();

            for (int i = 0; i < MAX_CONNECTIONS; i++) {
                TvRemoconApi.CloseRoomSpeakerConnection(i);
            }
            // A shut-down scheduler rejects new tasks, so without this replacement every later
            // scheduleReconnect would fail and only log.
            reconnectScheduler = Executors.newSingleThreadScheduledExecutor(reconnectThreadFactory);
        }
    }

    /**
     * Forgets the device's slot and pending IP, stops its connector and sender (interrupting a
     * running CommandSender) and raises REMOVE; the native slot itself is not closed here.
     */
    public void removeDevice(Device device) {
        if (deviceIndexMap.containsKey(device)) {
            deviceIndexMap.remove(device);
        }
        if (taskQueue.contains(device.getIp())) {
            taskQueue.remove(device.getIp());
        }
        stopConnector(device);
        stopSender(device);
        notifyListener(DeviceEventType.REMOVE, device);
    }

    @Override
    public int connectSpeaker(String host) {
        if (host == null) { 
            return -1;
        } else {
            TVINFO info = new TVINFO();
            info.m_szIP = host;
            // This MAC has no '-', so queueConnection and ConnectTask compare the whole string
            // with the remembered last-speaker MAC.
            info.m_szMAC = "0:0:0:0";
            info.m_szModelName = "SPK-0000";
            Device device = new Device(info);
            
            if (isDeviceConnected(device)) {
                Logger.error("TiggerTest2", "already connected device : " + device.getIp());
                return 1;
            } 
            Logger.debug("TiggerTest2", "connect :  setFromMSFDiscovery" + device.getIp());
            device.setSelected(true);
            queueConnection(device);
        }
        return 1;
    }
    
    /**
     * Each call starts a new HandlerThread named after the IP and posts the device to it, so every
     * request is handled on its own looper.
     */
    public void queueConnection(Device device) {
        HandlerThread handlerThread = new HandlerThread(device.getIp());
        handlerThread.start();
        ConnectQueueHandler connectQueueHandler = new ConnectQueueHandler(
                handlerThread.getLooper());
        Message tempMsg = new Message();
        tempMsg.obj = device;
        
        // Remembered last-speaker MAC from settings. When it is null, every device is posted at
        // once; otherwise the initial setup, or a device matching it, goes first and all others
        // wait LAST_MAC_DELAY_MS.
        String tiggerMac = MultiRoomUtil.getDmsSettings().getString(
                "com.samsung.roomspeaker.LAST_SPEAKER_TIGGER_MAC", null);
        // The part after the last '-' is compared: for "A-B-C" the suffix is "C", and a MAC with
        // no '-' gives lastIndex -1, so the whole string is used.
        int lastIndex = device.getMac().lastIndexOf("-");
        String mac = device.getMac().substring(lastIndex + 1);
        if (tiggerMac != null) {
            if (MultiRoomUtil.initialSetup) {
                Logger.debug(logTag, "Processing initial setup : " + device.getIp());
                connectQueueHandler.sendMessageAtFrontOfQueue(tempMsg);
            } else {
                if (mac.equals(tiggerMac)) {
                    // Devices that came from the stored IP table do not count as detecting the
                    // last speaker.
                    if (device.isFromIpTable() == false) {
                        Logger.error("TiggerTest", "Last Spk ADDED : " + device.getIp());
                        MultiRoomUtil.lastSpeakerDetected = true;
                    }
                    connectQueueHandler.sendMessageAtFrontOfQueue(tempMsg);
                } else {
                    Logger.debug("TiggerTest", "Connect device with delay: " + device.getIp());
                    connectQueueHandler.sendMessageDelayed(tempMsg, LAST_MAC_DELAY_MS);
                }
            }
        } else {
            Logger.debug("TiggerTest", "lastMac == null, Connect device: " + device.getIp());
            connectQueueHandler.sendMessage(tempMsg);
        }
    }
    
    /**
     * Reserves a slot, which does nothing if the device is already mapped, then scans a snapshot
     * for entries with the same IP.
     */
    private void connectRegisteredDevice(Device device) {
        addDeviceIndex(device);
        Map<Device, Integer> tempDevices = new HashMap<Device, Integer>();
        synchronized (deviceIndexMap) {
            tempDevices.putAll(deviceIndexMap);
        }
        Set<Device> deviceKeys = tempDevices.keySet();
        for (Device tempDevice : deviceKeys) {
            if (device.getIp().equals(tempDevice.getIp())) {
                // Each matching entry whose slot is not connected gets a ConnectTask with that
                // entry's index, on the connector executor of the requested device. A connected
                // match clears the pending IP and ends the scan.
                if (!TvRemoconApi.IsRoomSpeakerConnect(tempDevices.get(tempDevice))) {
                    ConnectTask task = new ConnectTask(tempDevices.get(tempDevice),
                            device);
                    try {
                        // Cleared before queuing so the task closes its slot only if refresh sets
                        // the flag again in the meantime.
                        setConnectionOpen(false);
                        enqueueConnector(device, task);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.error("TiggerTest2", "already connected device : "
                            + device.getIp());
                    if (taskQueue.contains(device.getIp())) {
                        taskQueue.remove(device.getIp());
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * The device is listed once, but each call schedules its own retry.
     */
    private void saveForReconnect(Device device) {
        Logger.error("TvRemoconWrapper", "save to reconnect device.. "
            + ((device != null) ? device.getIp() : null));
        if (reconnectList.contains(device) == false) {
            reconnectList.add(device);
        }

        scheduleReconnect(device);
    }

    /**
     * Runs reconnect after 15 seconds. If the scheduler has been shut down, the rejection is
     * caught and logged, and the device stays listed with no retry pending.
     */
    private void scheduleReconnect(final Device device) {
        try {
            reconnectScheduler.schedule(new Runnable() {

                @Override
                public void run() {
                    reconnect(device);
                }
            }, 15, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger.error("TvRemoconWrapper", " triggerReconnection Can not Start...");
        }
    }

    /**
     * True if any mapped entry with the same IP has a connected slot. Matching is by IP, not
     * Device equality, and a snapshot is used so native calls run without holding the map lock.
     */
    private boolean isDeviceConnected(Device device) {
        Map<Device, Integer> tempDevices = new HashMap<Device, Integer>();
        synchronized (deviceIndexMap) {
            tempDevices.putAll(deviceIndexMap);
        }
        String deviceIp = device.getIp();
        for (Device tempDevice : tempDevices.keySet()) {
            if (deviceIp.equals(tempDevice.getIp())
                    && TvRemoconApi.IsRoomSpeakerConnect(tempDevices.get(tempDevice))) {
                Logger.error("TvRemoconWrapper", "check isConnectDevice() = true");
                return true;
            }
        }
        Logger.error("TvRemoconWrapper", "check isConnectDevice() = false");
        return false;
    }
    
    /**
     * Runs on the reconnect scheduler thread and does nothing for devices that have left
     * reconnectList through success, refresh or destroy.
     */
    private void reconnect(Device device) {
        Logger.error("TvRemoconWrapper", "try to reconnect..." + reconnectList.size());

        if (reconnectList.contains(device)) {
            device.setFlags(device.getFlags() + 1);
            int reconnectionCount = device.getFlags();
            Logger.error("TvRemoconWrapper", "Reconnect : " + "IP = " + device.getIp() 
                + ", reconnectionCount : " + reconnectionCount);

            // The speaker may have connected through another path during the delay; it is then
            // simply unlisted.
            if (isDeviceConnected(device)) {
                reconnectList.remove(device);
            } else {
                // A failed connectRegisteredDevice attempt ends in saveForReconnect, which
                // schedules the next run. With flags starting at 0: first run flags 1, second run
                // flags 2, third run flags 3 fails the check and the device is dropped.
                if (device.getFlags() < MAX_RECONNECT_COUNT) {
                    connectRegisteredDevice(device);
                } else {
                    // 최대 15초 > 30초 > 45초 지나면 제거
                    reconnectList.remove(device);
                    // Reset so the same Device object starts a fresh count if it is queued again.
                    device.setFlags(0);
                    if (device.isFromIpTable()) {
                        Logger.error("TvRemoconWrapper", "Remove speaker from ip table = "
                                + device.getIp());
                        String ap_macaddress = null;
                        // Rows are keyed by the BSSID of the current Wi-Fi access point, so only
                        // this network's entry for the IP is deleted.
                        ap_macaddress = MultiRoomUtil.getMainController().getConnectionInfo().getBSSID();
                        MultiRoomUtil
                        .getAppContext()
                        .getContentResolver()
                        .delete(MusicContents.IpList.CONTENT_URI,
                                "ap_macaddress =? AND ipaddress =?",
                                new String[] { ap_macaddress, device.getIp() });
                    }
                }
            }
            Logger.error("TvRemoconWrapper", "Rest reconnection device count "
                    + reconnectList.size());
        }
    }
    

    public TvRemoconWrapper() {
    }

    public void setParser(ResponseParser parser) {
        this.parser = parser;
    }

    public void setDeviceListener(DeviceManager listener) {
        this.deviceListener = listener;
    }

    /**
     * Events are dropped while no listener is set.
     */
    public void notifyListener(DeviceEventType type, Device device) {
        if (deviceListener != null) {
            deviceListener.dispatchEvent(type, device);
        }
    }

    @Override
    public void onCommandResultCallback(RCEventID event, int index, int size,
            String ip, byte[] xml) {
        Logger.debug(logTag, String.format(EVENT_LOG_FORMAT, event), false);
        String decodeString = null;
        switch (event) {
            case MSG_ROOMSPEAKER_METADATA_RECEIVE:
                try {
                    // If decoding fails, decodeString stays null, and the parser is still called
                    // with null below.
                    decodeString = new String(xml, "UTF-8");
                } catch (Exception e) {
                }
                Logger.info(logTag, String.format(INCOME_LOG_FORMAT, decodeString, size, index), 
                        false);
                // Timing logs measure from MultiRoomUtil.lastRefreshTime to the arrival of these
                // replies.
                if (decodeString != null && decodeString.contains("MainInfo")) {
                    Logger.debug("TiggerPerformanceTest", "Get MainInfo : Start time + " + 
                            Long.toString(System.currentTimeMillis() - MultiRoomUtil.lastRefreshTime) + " ms");
                }
                else if (decodeString != null && decodeString.contains("CurrentFunc")) {
                    Logger.debug("TiggerPerformanceTest", "Get CurrentFunc : Start time + " 
                            + Long.toString(System.currentTimeMillis() - MultiRoomUtil.lastRefreshTime) + " ms");
                }

                if (decodeString != null && decodeString.contains("StartPlaybackEvent")) {
                    Logger.debug("PlayTest", "income = " + decodeString);
                }

                if (decodeString != null && decodeString.contains("MultispkGroup")) {
                    Logger.debug("GROUP_TEST", "income = " + decodeString);
                }

                if (decodeString != null && decodeString.contains("CpList")) {
                    Logger.debug("MusicSource_Test", "income = " + decodeString);
                }

                if (decodeString != null && decodeString.contains("MainInfo")) {
                    Logger.debug("MusicSource_Test", "income = " + decodeString);
                }

                if (decodeString != null && decodeString.contains("CurrentFunc")) {
                    Logger.debug("MusicSource_Test", "income = " + decodeString);
                }

                if (parser != null) {
                    parser.parse(decodeString);
                }
                break;
            case MSG_BHUB_CHECK:
                if (deviceListener != null) {
                    // The handler is built with the device listener and not kept.
                    new BhubSpeakerInfoHandler(deviceListener);
                }
                break;
            // Finds the device that owns the disconnected slot, tears down its state as
            // removeDevice does, then queues an immediate reconnect.
            case MSG_ROOMSPEAKER_DISCONNECT:
            	Device disconnectingDevice = null;
            	Map<Device, Integer> devices = new HashMap<Device, Integer>();
            	synchronized (deviceIndexMap) {
            		devices.putAll(deviceIndexMap);
			}
            	for (Map.Entry<Device, Integer> device : devices.entrySet()) {
            		// index is boxed to Integer here, so equals compares values; if several
            		// entries hold the index, the last one iterated wins.
            		if(device.getValue().equals(index))
                		disconnectingDevice = device.getKey();
            	}
            	
            	if(disconnectingDevice != null){
            		Logger.error(logTag, "MSG_ROOMSPEAKER_DISCONNECT : "+ disconnectingDevice.getIp());
            		if (deviceIndexMap.containsKey(disconnectingDevice)) {
                		deviceIndexMap.remove(disconnectingDevice);
                	}
                    if (taskQueue.contains(disconnectingDevice.getIp())) {
                    	taskQueue.remove(disconnectingDevice.getIp());
                    }
                    stopConnector(disconnectingDevice);
                    stopSender(disconnectingDevice);
                    notifyListener(DeviceEventType.REMOVE, disconnectingDevice);
                	Logger.debug(logTag, "And try reConnect = "+ disconnectingDevice.getIp());
                    // Posted at the front of a fresh looper, skipping the last-speaker delay. The
                    // handler then reserves the lowest free slot, which is usually the index just
                    // freed.
                    HandlerThread handlerThread = new HandlerThread(disconnectingDevice.getIp());
                    handlerThread.start();
                    ConnectQueueHandler connectQueueHandler = new ConnectQueueHandler(
                            handlerThread.getLooper());
                    Message tempMsg = new Message();
                    tempMsg.obj = disconnectingDevice;
                    connectQueueHandler.sendMessageAtFrontOfQueue(tempMsg);                    
            	}else
            		Logger.error(logTag, "Can't find speaker to disconnect");
            	
                break;
            default:
                break;
        }
    }

    /**
     * Pause, in milliseconds, between CommandSender checks while a slot is not connected or a send
     * fails.
     */
    private static final int SEND_RETRY_DELAY_MS = 50;

    @Override
    public int sendCommandToSpeaker(String host, String command) {
        Map<Device, Integer> devices = new HashMap<Device, Integer>();
        synchronized (deviceIndexMap) {
            devices.putAll(deviceIndexMap);
        }
        Logger.debug("901", "Try to send command ip=" + host + ", devices count="
                + devices.size());
        if (devices.size() == 0) {
            Logger.error("TiggerTest", "devices.size() == 0 so can't send command");
        
        }
        for (Device device : devices.keySet()) {
            Logger.debug("901", "Device ip=" + device.getIp());
        }
        for (Device device : devices.keySet()) {
            if (host.equals(device.getIp())) {
                if (isSendAllowed()) {
                    Logger.debug("901", "TRY TO SEND COMMAND  index "
                            + devices.get(device) + " ip=" + host);
                    sendToDevice(device, new CommandSender(devices.get(device), host,
                            command));
                }
                break;
            }
        }
        return 1;
    }

    @Override
    public int sendCommand(String command) {
        Map<Device, Integer> devices = new HashMap<Device, Integer>();
        synchronized (deviceIndexMap) {
            devices.putAll(deviceIndexMap);
        }
        for (Device device : devices.keySet()) {
            if (device.getDeviceType() == DeviceType.SPEAKER && isSendAllowed()) {
                Logger.debug(
                        "901",
                        "Try to send  broadcast command index" + devices.get(device)
                                + "ip=" + device.getIp());
                sendToDevice(
                        device,
                        new CommandSender(devices.get(device), device.getIp(), command));
            }
        }
        return -1;
    }

    /**
     * Creates the device's sender on first use. The lookup and execute share the map's lock with
     * stopSender's remove, so a command is never handed to an executor between its removal and
     * shutdown.
     */
    private void sendToDevice(Device device, CommandSender command) {
        ExecutorService executor;
        synchronized (senderExecutors) {
            executor = senderExecutors.get(device);
            if (executor == null) {
                Logger.debug("SENDER",
                        "created sender for device" + Logger.describeDevice(device));
                executor = Executors.newSingleThreadExecutor(senderThreadFactory);
                senderExecutors.put(device, executor);
            }
            executor.execute(command);
        }
    }

    /**
     * shutdownNow drops queued commands and interrupts the running CommandSender, whose loop then
     * exits.
     */
    private void stopSender(Device device) {
        ExecutorService executor = senderExecutors.remove(device);
        if (executor != null) {
            executor.shutdownNow();
            Logger.debug("SENDER",
                    "removed sender for device" + Logger.describeDevice(device));
        }
    }

    private void stopAllSenders() {
        synchronized (senderExecutors) {
            for (ExecutorService executor : senderExecutors.values()) {
                executor.shutdownNow();
            }
            senderExecutors.clear();
            Logger.debug("SENDER", "clear all senders");
        }
    }

    /**
     * Sends one command to one slot, polling every SEND_RETRY_DELAY_MS until the slot is connected
     * and SendRoomSpeakerAction returns 1. It stops only on success or interruption, and while it
     * loops, later commands for the same device wait behind it.
     */
    public class CommandSender implements Runnable {

        private final int index;
        private final String speakerIp;
        private final String command;

        public CommandSender(int index, String speakerIp, String command) {
            this.index = index;
            this.speakerIp = speakerIp;
            this.command = command;
        }

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                if (TvRemoconApi.IsRoomSpeakerConnect(index)) {
                    Logger.debug("901", "SendRoomSpeakerAction " + command
                            + " speaker ip " + speakerIp + " index=" + index
                            + " connected");
                    // Each action carries the library UUID, the XML-escaped device model and the
                    // OS release string.
                    int applyResult = TvRemoconApi.SendRoomSpeakerAction(index, uuid,
                            RemoteProtocol.escapeXml(Build.MODEL),
                            Build.VERSION.RELEASE, command);
                    if (applyResult == 1) {
                        Logger.info(logTag, String.format(OUT_LOG_FORMAT, command,
                                speakerIp, index));

                        if (command != null
                                && command.contains("SetPlaylistPlaybackControl")) {
                            Logger.debug("PlayTest", "command = "
                                    + command);
                        }
                        if (command != null && command.contains("GetMainInfo")) {
                            Logger.debug("TiggerPerformanceTest", "Send GetMainInfo : Start time + " + 
                                    Long.toString(System.currentTimeMillis() - MultiRoomUtil.lastRefreshTime) + " ms");
                        }
                        else if (command != null && command.contains("GetFunc")) {
                            Logger.debug("TiggerPerformanceTest", "Send GetFunc : Start time + " + 
                                    Long.toString(System.currentTimeMillis() - MultiRoomUtil.lastRefreshTime) + " ms");
                        }

                        return;
                    }
                } 
                try {
                    Thread.sleep(SEND_RETRY_DELAY_MS);
                    Logger.debug("901", "SendRoomSpeakerAction: pause; command="
                            + command + "; speakerIp=" + speakerIp + "; index="
                            + index);
                } catch (InterruptedException e) {
                    // Catching InterruptedException clears the interrupt flag; setting it again
                    // makes the while condition end the loop.
                    Thread.currentThread().interrupt();
                }
            }
            Logger.debug("901", "SendRoomSpeakerAction " + command + " speaker ip "
                    + speakerIp + " index=" + index + " is Interrupted");
        }
    }

    /**
     * Same lazy per-device executor pattern as sendToDevice; an OutOfMemoryError from execute, for
     * example when its thread cannot be created, is printed and the task is lost.
     */
    private void enqueueConnector(Device device, ConnectTask connector) {
        ExecutorService executor;
        synchronized (connectorExecutors) {
            executor = connectorExecutors.get(device);
            if (executor == null) {
                Logger.debug("Connector",
                        "created Connector for device" + Logger.describeDevice(device));
                executor = Executors.newSingleThreadExecutor(connectorThreadFactory);
                connectorExecutors.put(device, executor);
            }
            try {
                executor.execute(connector);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Interrupts a running ConnectTask and drops any queued ones; a blocking native connect call
     * may still run to completion.
     */
    private void stopConnector(Device device) {
        ExecutorService executor = connectorExecutors.remove(device);
        if (executor != null) {
            executor.shutdownNow();
            Logger.debug("Connector",
                    "removed Connector for device" + Logger.describeDevice(device));
        }
    }

    private void stopAllConnectors() {
        synchronized (connectorExecutors) {
            for (ExecutorService executor : connectorExecutors.values()) {
                executor.shutdownNow();
            }
            connectorExecutors.clear();
            Logger.debug("Connector", "clear all senders");
        }
    }

    /**
     * Connects one slot to one speaker. The handshake result only decides the logging, the
     * IP-table insert and the listener call; the ADD event or a retry depends on
     * IsRoomSpeakerConnect afterwards.
     */
    public class ConnectTask implements Runnable {

        private final int index;
        Device device;
        byte[] aesKey;
        boolean keyAccepted;

        public ConnectTask(int index, Device device) {
            this.index = index;
            this.device = device;
            // The new-type key is made on the thread that builds the task, not on the connector
            // thread.
            aesKey = TvRemoconApi.makeAES128key(index, NEW_KEY_TYPE);
            keyAccepted = false;
        }

        @Override
        public void run() {
            Logger.debug("900", "Connector thread start  index=" + index);
            String initialSpeaker = MultiRoomUtil.getDmsSettings().getString("com.samsung.roomspeaker.LAST_SPEAKER_TIGGER_MAC", null);
            int lastIndex = device.getMac().lastIndexOf("-");
            String mac = device.getMac().substring(lastIndex + 1);
            // Without a key no handshake is attempted; the pending IP is cleared and a retry is
            // scheduled.
            if (aesKey == null) {
                Logger.debug("RSAHTTP", "aesKey null");
                if (taskQueue.contains(device.getIp())) {
                    taskQueue.remove(device.getIp());
                }
                saveForReconnect(device);
                return;
            } else {
                Logger.debug(
                        "TiggerTest2",
                        "Try SecurityConnectRoomSpeakerAES128Key with new key type:  index="
                                + index + " , ip=" + device.getIp());
                int ocfResult = TvRemoconApi.SecurityConnectRoomSpeakerAES128Key(index,
                        device.getIp(), aesKey, aesKey.length, NEW_KEY_TYPE);
                // A result of 0 counts as accepted; any other value leads to the old-key attempt.
                if (ocfResult == 0) {
                    keyAccepted = true;
                } 
                // The fallback runs only while the device is still mapped, so a device removed
                // meanwhile by disconnect, removeDevice or refresh is not retried with the old
                // key.
                if(!keyAccepted && deviceIndexMap.containsKey(device)) {
                    // old aes key test
                    aesKey = TvRemoconApi.makeAES128key(index, OLD_KEY_TYPE);
                    if (aesKey == null) {
                        Logger.debug("RSAHTTP", "aesKey null");
                        if (taskQueue.contains(device.getIp())) {
                            taskQueue.remove(device.getIp());
                        }
                        saveForReconnect(device);
                        return;
                    }
                    Logger.debug(
                            "TiggerTest2",
                            "Try SecurityConnectRoomSpeakerAES128Key with old key type:  index="
                                    + index + " , ip=" + device.getIp());
                    ocfResult = TvRemoconApi.SecurityConnectRoomSpeakerAES128Key(index,
                            device.getIp(), aesKey, aesKey.length, OLD_KEY_TYPE);

                    if (ocfResult == 0)
                        keyAccepted = true;
                }
                if (keyAccepted)  {
                    if (initialSpeaker != null) {
                        if (mac.equals(initialSpeaker)) {
                            Logger.debug("TiggerTest", "Last Spk Connection "
                                + " index=" + index + " , ip=" + device.getIp() + " is complete");
                        }
                        else {
                            Logger.debug("TiggerTest", "Connection "
                                + " index=" + index + " , ip=" + device.getIp() + " is complete");
                        }
                    }
                    else {
                        Logger.debug("TiggerTest", "Connection "
                            + " index=" + index + " , ip=" + device.getIp() + " is complete");
                    }
                    // A speaker is added to the IP table once per MAC and access point, together
                    // with its IP and model name.
                    if (!isInIpTable(device.getMac())) {
                        Logger.debug("TvRemoconWrapper", "add new device at IP Table");
                        ContentValues addTableInfo = new ContentValues();
                        String currentApAddress = MultiRoomUtil.getMainController()
                                .getConnectionInfo().getBSSID();
                        addTableInfo.put("ap_macaddress", currentApAddress);
                        addTableInfo.put("macaddress",
                                device.getMac());
                        addTableInfo.put("ipaddress", device.getIp());
                        addTableInfo.put("model_name",
                                device.getModelName());
                        MultiRoomUtil
                                .getAppContext()
                                .getContentResolver()
                                .insert(MusicContents.IpList.CONTENT_URI,
                                        addTableInfo);

                    }
                    Logger.debug("TiggerTest2", "connect success and remove queue : "
                            + device.getIp());
                    if (connectListener != null) {
                    	connectListener.onConnected(device.getIp());
                    }
                } else {
                    Logger.debug("TiggerTest2", "connect fail and remove queue : "
                            + device.getIp());
                    Logger.error("TiggerTest", "Connection "
                        + " index=" + index + " , ip=" + device.getIp() + " is Fail");
                }
                // Cleared on success and failure alike, so a later request for this IP is accepted
                // again.
                if (taskQueue.contains(device.getIp())) {
                    Logger.debug("TiggerTest2", "remove taskqueue");
                    taskQueue.remove(device.getIp());
                }
                Logger.debug("900", "Connector thread stop  index=" + index);
                // True only if refresh ran after this task was queued; the slot is then closed,
                // and the check below schedules a reconnect.
                if (isConnectionOpen()) {
                    TvRemoconApi.CloseRoomSpeakerConnection(index);
                    setConnectionOpen(false);
                }
                // Success is judged by the library's connection state, not by keyAccepted, so an
                // accepted key on a slot that is no longer connected still leads to a retry.
                if (TvRemoconApi.IsRoomSpeakerConnect(index)) {
                    Logger.debug("TiggerTest", "Connect Success : " +
                            "send ADD Event" + device.getIp());
                    notifyListener(DeviceEventType.ADD, device);
                    if (reconnectList.contains(device)) {
                        reconnectList.remove(device);
                    }
                } else {
                    saveForReconnect(device);
                }
            }
        }
    }

    /**
     * Counts rows for this MAC under the current access point.
     */
    private boolean isInIpTable(String macAddress) {
        Cursor cursor = null;
        String currentApAddressForCheck = MultiRoomUtil.getMainController()
                .getConnectionInfo().getBSSID();
        try {
            cursor = (MultiRoomUtil
                    .getAppContext()
                    .getContentResolver()
                    .query(MusicContents.IpList.CONTENT_URI,
                            new String[] { "count(*)" },
                            "macaddress =?  AND ap_macaddress =? ",
                                    new String[] { macAddress, currentApAddressForCheck }, null));

            // A null cursor counts as present, so nothing is inserted; an SQLException gives
            // false, so an insert is attempted.
            if (cursor == null) {
                return true;
            }
            cursor.moveToFirst();
            if (cursor.getInt(0) > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Used only for logging in init, and its return value is ignored there; the native version is
     * queried twice.
     */
    private float getLibraryVersion() {
        Logger.debug(logTag,
                "RemoteAPI Version=" + TvRemoconApi.GetCoreLibVersion());
        return TvRemoconApi.GetCoreLibVersion();
    }

    private void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    /**
     * Handles the single device message posted by queueConnection or the disconnect path, on that
     * request's own looper thread.
     */
    private class ConnectQueueHandler extends Handler {
        public ConnectQueueHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final Device device = (Device) msg.obj;
            // The IP is recorded before connecting, so a second request for the same speaker is
            // ignored until the ConnectTask removes it.
            if (!taskQueue.contains(device.getIp())) {
                Logger.debug("TiggerTest2", "this device add at taskQueue : " + device.getIp());
                taskQueue.add(device.getIp());
                connectRegisteredDevice(device);
            } else {
                Logger.error("TiggerTest2", "this device already added taskQueue : " + device.getIp());
            }
        }
    }

    /**
     * Gives newDevice the lowest free index from 0 to MAX_CONNECTIONS, and only if it is not
     * already mapped. Example: with indexes {0, 1, 3} in use, index 2 is assigned. If all 33
     * indexes are taken, nothing is assigned, and connectRegisteredDevice starts no task unless
     * another entry shares the IP.
     */
    private synchronized void addDeviceIndex(Device newDevice) {
        Integer indexes[] = new Integer[MAX_CONNECTIONS + 1];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = null;
        }
        Map<Device, Integer> tempDevices = new HashMap<Device, Integer>();
        synchronized (deviceIndexMap) {
            tempDevices.putAll(deviceIndexMap);
        }
        // Marks each occupied index from a snapshot taken under the map lock.
        for (Map.Entry<Device, Integer> device : tempDevices.entrySet()) {
            indexes[device.getValue()] = device.getValue();
        }

        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == null) {
                if (!deviceIndexMap.containsKey(newDevice)) {
                    deviceIndexMap.put(newDevice, i);
                    Logger.debug("TvRemoconWrapper", "Add device with index " + i
                            + " ip=" + newDevice.getIp());
                }
                break;
            }
        }
    }

    public synchronized void allowSend() {
        sendAllowed = true;
    }

    /**
     * Test-and-clear under the instance lock: only one caller gets true until allowSend runs
     * again.
     */
    public synchronized boolean takeSendPermission() {
        boolean result = sendAllowed;
        if (result) {
            sendAllowed = false;
        }
        return result;
    }

    private synchronized boolean isSendAllowed() {
        return sendAllowed;
    }

    private synchronized void setConnectionOpen(boolean isConnectionOpen) {
        connectionOpen = isConnectionOpen;
    }

    private synchronized boolean isConnectionOpen() {
        return connectionOpen;
    }

	@Override
	public boolean hasDevice(String ip) {
		Map<Device, Integer> tempDevices = new HashMap<Device, Integer>();
        synchronized (deviceIndexMap) {
            tempDevices.putAll(deviceIndexMap);
        }
        for (Device device : tempDevices.keySet()) {
            if (ip.equals(device.getIp())) {
                return true;
            }
        }
        return false;
	}

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }
    
    /**
     * Receives the IP of a speaker whose handshake key was accepted; it is called on the connector
     * thread.
     */
    public interface ConnectListener {
    	public void onConnected(String ip);
    }
}
