/*
 * Reacts to WiFi disconnects and connections for the app. On disconnect it tears down the TV
 * remote and remote client and stops the player service. On connect it works out the device's IPv4
 * address, records the access point when it is not a speaker network, sends a WIFI_CHANGED
 * broadcast, restarts remote components, starts the player service when the app is active, and
 * restarts DMS if the address changed or DMS is not in state 1. The address read at construction
 * is the baseline for that comparison, and a DMS restart waits on a background thread until the
 * database refresh flag clears.
 */
package com.samsung.roomspeaker.common.listeners;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.samsung.roomspeaker.common.DebugFlags;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.DmsController;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Reacts to changes of the current WiFi connection state.
 * Broadcasts whenever WiFi connects and triggers other actions
 */
public class SystemWifiStateObserver implements WifiHelper.WifiStateListener {
    public static final String TAG = "SystemWifiStateObserver";

    public static final String WIFI_CHANGED_ACTION = "WIFI_CHANGED";

    private final DmsController dmsController;

    private Context context;
    /**
     * Last known IPv4 string, never null since formatIpAddress always returns a dotted string;
     * replaced only when DMS restart logic runs.
     */
    private String ipAddress;

    public SystemWifiStateObserver(Context context, DmsController dmsController) {
        this.context = context;
        this.dmsController = dmsController;
        ipAddress = readIpAddress();
        // Publishes the initial address to the shared MultiRoomUtil field, which onConnectionInfo
        // updates together with ipAddress.
        MultiRoomUtil.lastSpeaker = this.ipAddress;
    }

    private String readIpAddress() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAdd = wifiInfo.getIpAddress();
        return formatIpAddress(ipAdd);
    }

    private interface Callback {
        void onReady();
    }

    void runWhenDbReady(final Callback callback) {
        class DbReadyRunnable implements Runnable {
            Callback callback;

            DbReadyRunnable(Callback callback) {
                this.callback = callback;
            };

            @Override
            public void run() {
                // Polls every 100 ms on a new thread; an interrupt is logged and the loop keeps
                // waiting, so only the flag clearing ends it.
                while (MultiRoomUtil.refreshing) {
                    try {
                        Logger.debug(TAG, "===========> wait for refresh DB");
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on the polling thread, not the caller's thread.
                callback.onReady();
            }
        }
        new Thread(new DbReadyRunnable(callback)).start();
    }

    @Override
    public void onDisconnected() {
        Logger.debug(TAG, "onWifiDisconnect() is called");
        // Teardown only happens when a remote client exists; the player service is stopped either
        // way.
        if (null != MultiRoomUtil.getRemoteClient()) {
            TvRemoconWrapper.getInstance().destroy();
            MultiRoomUtil.getRemoteClient().stopAll();
        }
        Logger.debug("WakeLockTest", "WifiOff so WakeLock Disabled");
        stopPlayerService();
    }

    @Override
    public void onStateChanged(NetworkInfo.DetailedState detailedState) {
        //Not implemented
    }


    /**
     * Walks every interface and returns the first non-loopback address of the requested family,
     * upper-cased; with no match, or if any exception is thrown while listing, it returns the
     * empty string.
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface networkInterface : interfaces){
                List<InetAddress> inetAddresses = Collections.list(networkInterface.getInetAddresses());
                for(InetAddress inetAddress: inetAddresses) {
                    if(!inetAddress.isLoopbackAddress()){
                        String sAddr = inetAddress.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                // e.g. "FE80::1%WLAN0" becomes "FE80::1".
                                int delim = sAddr.indexOf('%'); // drop IPv6 zone suffix
                                return delim<0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
        } // for now eat exceptions
        return "";
    }

    private static boolean isSamsungSpeakerNetwork(String ssid) {
        // True for a non-null SSID that either does not start with DIRECT and carries one of the
        // listed speaker markers, or starts with DIRECT and contains the setup marker; a plain
        // home SSID gives false, so the access point gets recorded.
        return ssid != null && (!ssid.startsWith("DIRECT")
                && (ssid.startsWith("\"[Samsung]") || ssid.contains("[Samsung]")
                || ssid.contains("Samsung Wireless Audio")) || (ssid.contains("Samsung Audio Setup")
                && ssid.startsWith("DIRECT")));
    }

    @Override
    public void onConnectionInfo(WifiInfo wifiInfo) {
        Logger.debug(TAG, "onWifiConnected()");

        if (null == wifiInfo)
            return;

        // Reads the address again from WifiManager rather than from the wifiInfo argument, which
        // is used only for the null check.
        String currentIpAddress = readIpAddress();
        Logger.debug(TAG, "onWifiConnected() : wifiInfo.getIpAddress = " + currentIpAddress);

        String inetAddressv4 = getLocalIpAddress(true);
        Logger.debug(TAG, "onWifiConnected() : inet IPV4 Address = " + inetAddressv4);
        Logger.debug(TAG, "onWifiConnected() : inet IPV6 Address = " + getLocalIpAddress(false));

        String ssid = ((WifiManager) MultiRoomUtil.getAppContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        if (!isSamsungSpeakerNetwork(ssid)) {
            saveLastAccessPoint();
        }

        if (currentIpAddress.equals("0.0.0.0")) {
            currentIpAddress = getLocalIpAddress(true);
            if (currentIpAddress != null && !currentIpAddress.equals("")) {
                Logger.debug(TAG, "use inet Address instead WifiInfo Address");
            } else {
                return;
            }
        }

        // Every step from here runs only once a usable address is known.
        sendBroadcast();
        TvRemoconWrapper.getInstance().init();
        MultiRoomUtil.getRemoteClient().startAll();

        if (MultiRoomUtil.appActive) {
            Logger.debug("WakeLockTest", "WIfiOn and App Active so WakeLock Enabled");
            startPlayerService();
        }

        if (DebugFlags.DEBUG_MODE) {
            Logger.debug(TAG, String.format("beforeIpV4 = %s, currentIpV4 = %s", ipAddress, currentIpAddress));
        }

        // The comparison uses the address from the previous restart, so a reconnect on the same
        // address with DMS in state 1 skips the restart.
        if (!ipAddress.equals(currentIpAddress) || dmsController.getState() != 1) {
            // IP address changed or DMS not running
            if (MultiRoomUtil.appActive) {
                Logger.debug("DMSTest", "package active state, restart dms");
                restartDms();
            } else {
                Logger.error("DMSTest", "package not active state");
            }

            // Updated even when the app is inactive and DMS was not restarted, so the next connect
            // on this address will not trigger a restart for the address alone.
            MultiRoomUtil.lastSpeaker = currentIpAddress;
            ipAddress = currentIpAddress;
        }
    }

    private void sendBroadcast() {
        // Notify to others who want to know changed event.
        Intent intent = new Intent(SystemWifiStateObserver.WIFI_CHANGED_ACTION);
        Context appContext = context.getApplicationContext();
        appContext.sendBroadcast(intent);
    }


    private void startPlayerService() {
        Intent serviceStartIntent = new Intent(context, MultiroomPlayerService.class);
        serviceStartIntent.setAction("com.samsung.rsmainserver.broadcast_start_player_service");
        context.startService(serviceStartIntent);
    }

    protected void stopPlayerService() {
        try {
            Intent i = new Intent(this.context, MultiroomPlayerService.class);
            this.context.stopService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isAppInForeground(Context context, String name) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        ComponentName topActivity = taskInfo.get(0).topActivity;
        return topActivity.getPackageName().equals(name);
    }

    private void saveLastAccessPoint() {
        WifiManager wifi = (WifiManager) MultiRoomUtil.getAppContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wfinfo = wifi.getConnectionInfo();
        String currentMAC = wfinfo.getBSSID();
        // The SSID is saved on every call, while the BSSID and speaker keys change only when the
        // BSSID differs from the stored one.
        String lastAPMAC = MultiRoomUtil.getDmsSettings().getString("com.samsung.roomspeaker.LAST_AP_MAC", (String) null);
        MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.LAST_AP_NAME", wfinfo.getSSID());
        if (lastAPMAC != null && lastAPMAC.equals(currentMAC)) {
            return;
        }
        Logger.debug("TiggerTest", "last AP MAC Changed : " + currentMAC);
        MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.LAST_AP_MAC", currentMAC);
        // When no current URL is set, a new access point also clears the stored speaker MACs and
        // the setter's last AP MAC.
        if (MultiRoomUtil.currentUrl == null) {
            Logger.debug("TiggerTest", "last Speaker MAC init");
            MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.LAST_SPEAKER_MAC", (String) null);
            MultiRoomUtil.getDmsSettings().setString("com.samsung.roomspeaker.LAST_SPEAKER_TIGGER_MAC", (String) null);
            SpeakerDataSetter.getInstance().setLastApMacAddr(null);
        }
    }

    private void restartDms() {
        final DmsController dmsController = this.dmsController;
        // Both branches start the controller; the start runs only after the database refresh has
        // finished.
        runWhenDbReady(new SystemWifiStateObserver.Callback() {
            @Override
            public void onReady() {
                if (dmsController.getState() != 1) {
                    Logger.debug(TAG, "+++ start DMS ");
                    dmsController.start();
                } else {
                    Logger.debug(TAG, "+++ start DMS ");
                    dmsController.start();
                }
            }
        });
    }

    /**
     * WifiInfo gives the address with the first octet in the lowest byte, so bytes are emitted low
     * to high; e.g. 0x0100A8C0 yields 192.168.0.1. Masking with 0xff keeps each octet in 0 to 255
     * even for negative ints.
     */
    private String formatIpAddress(int ipAdd) {
        StringBuffer ipStr = new StringBuffer();
        ipStr.append((ipAdd & 0xff)).append(".");
        ipStr.append((ipAdd >> 8 & 0xff)).append(".");
        ipStr.append((ipAdd >> 16 & 0xff)).append(".");
        ipStr.append((ipAdd >> 24 & 0xff));
        return ipStr.toString();
    }
}
