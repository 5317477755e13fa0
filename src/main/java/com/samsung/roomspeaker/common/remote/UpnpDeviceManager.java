/*
 * Connects the remote-control library's UPnP discovery to the app's device connection queue.
 * startDiscovery registers this object as the library's discovery listener, creates the library
 * instance, and then queues connections to devices stored in the IP list for the current access
 * point. MultiRoomUtil.discoveryStarted guards it, so repeat calls do nothing once the flag is
 * set. Library callbacks then turn added speakers into queued connections, added hubs into ADD
 * notifications and deleted devices into removals. refreshDiscovery hands library refreshes to one
 * background thread, gated by a send permission that TvRemoconWrapper gives up before the refresh
 * and gets back after it.
 */
package com.samsung.roomspeaker.common.remote;

import android.database.Cursor;
import android.database.SQLException;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.concurrent.ThreadFactoryBuilder;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.provider.MusicContents;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceEventType;
import com.samsung.roomspeaker.common.remote.device.DeviceOrigin;
import com.samsung.roomspeaker.common.remote.device.DeviceType;
import com.sec.android.app.qwertyremocon.rccore.TVINFO;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconEventListener;
import com.sec.android.app.qwertyremocon.rccore.UpnpDiscoveryListener;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UpnpDeviceManager implements DiscoveryListener, UpnpDiscoveryListener {
    private final String tag = "UpnpDeviceManager";
    /**
     * Seven %s slots. Every discovery log call below fills them with the device's IP, MAC, model
     * name, port, type, name and the event ID.
     */
    private static final String DISCOVERY_LOG_FORMAT =  "[UpnpDeviceManager] DeviceDiscoveryCallback: %s, %s, %s, %s, %s, %s, %s";
    /**
     * Runs on refreshExecutor's thread. The send permission taken in refreshDiscovery is handed
     * back by allowSend only after RefreshDiscovery has returned, so the permission is held for
     * the whole library call.
     */
    private final Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            Logger.debug( tag, "refreshDiscovery() run" );
            TvRemoconApi.RefreshDiscovery();
            TvRemoconWrapper.getInstance().allowSend();
            Logger.debug( tag, "refreshDiscovery() finish" );
        }
    };
    /**
     * A single thread, so queued refreshes run one at a time in the order they were submitted.
     */
    private final Executor refreshExecutor;
    /**
     * How long refreshDiscovery blocks its caller after queuing a refresh. The refresh itself may
     * still be running when the caller resumes.
     */
    private static final int REFRESH_WAIT_MS = 100;

    public UpnpDeviceManager() {
        refreshExecutor = Executors.newSingleThreadExecutor( new ThreadFactoryBuilder.Builder().setNameFormat( "UpnpDeviceManagerRefreshDiscoveryPoolThread-%d" ).build() );
    }

    @Override
    public void startDiscovery( String szIP, String szUDN, String szFilePath ) {
        // Only a call made while the flag is false does anything. The listener is registered
        // before the library is created, and the flag is set only after the stored IP table has
        // been queued.
        if ( !MultiRoomUtil.discoveryStarted ) {
            TvRemoconApi.getinstance().setUpnpDiscoveryListener( this );
            createRemocon( szIP, szUDN, szFilePath );
            checkIpTable();
            MultiRoomUtil.discoveryStarted = true;
        }
    }

    @Override
    public void stopDiscovery() {

    }

    @Override
    public void refreshDiscovery() {
        // If takeSendPermission refuses, nothing is queued and the call only logs. Otherwise the
        // permission stays taken until refreshTask calls allowSend.
        if ( TvRemoconWrapper.getInstance().takeSendPermission() ) {
            refreshExecutor.execute( refreshTask );
            try {
                Thread.sleep( REFRESH_WAIT_MS );
            }catch ( InterruptedException e ) {
                // Restores the interrupt flag that sleep cleared, so callers up the stack can
                // still see it. The refresh already queued is not cancelled.
                Thread.currentThread().interrupt();
                Logger.debug( tag, "refreshDiscovery() interrupt" );
            }
            Logger.debug( tag, "refreshDiscovery() exit" );
        }else {
            Logger.debug( tag, "refreshDiscovery() NOT CALLED" );
        }

    }

    /**
     * Queues connections to the devices stored in the IpList provider for the current access
     * point, matched on its BSSID. With a null BSSID, a null cursor or zero rows, nothing is
     * queued.
     */
    private void checkIpTable() {
        String apMAC = MultiRoomUtil.getMainController().getConnectionInfo().getBSSID();
        if ( apMAC != null ) {
            Cursor cursor = null;
            try {
                cursor = MultiRoomUtil.getAppContext().getContentResolver().query( MusicContents.IpList.CONTENT_URI, new String[] {
                        "ipaddress", "macaddress", "model_name"
                }, "ap_macaddress =? ",
                        new String[] {
                            apMAC
                        },
                        null
                        );
                if ( cursor != null ) {
                    int count = cursor.getCount();
                    if ( count != 0 ) {
                        // Rows are read by position from 0 to count-1. For example, three stored
                        // rows give three Device objects, and each is queued only if its MAC
                        // passes the check below.
                        for ( int i = 0; i < count; i++ ) {
                            cursor.moveToPosition( i );
                            TVINFO tvInfo = new TVINFO();
                            tvInfo.m_szIP = cursor.getString( cursor.getColumnIndex( "ipaddress" ) );
                            tvInfo.m_szMAC = cursor.getString( cursor.getColumnIndex( "macaddress" ) );
                            tvInfo.m_szModelName = cursor.getString( cursor.getColumnIndex( "model_name" ) );
                            Device device = new Device( tvInfo, true );
                            Logger.debug( "TiggerTest2", "connect device through IP Table IP : " + device.getIp() );
                            Logger.debug( "TiggerTest2", "connect device through IP Table MAC: " + device.getMac() );
                            Logger.debug( "TiggerTest2", "connect device through IP Table MAC: " + tvInfo.m_szMAC );
                            // Rows with a null MAC, or a MAC containing "0:0:0:0", are logged but
                            // never queued.
                            if ( tvInfo.m_szMAC != null && !tvInfo.m_szMAC.contains( "0:0:0:0" ) ) {
                                Logger.error( "TiggerTest2", "connect device through IP Table calling connect device " );
                                TvRemoconWrapper.getInstance().queueConnection( device );
                            }
                        }
                    }
                }
            }catch ( SQLException e ) {
                // The exception is printed and swallowed, so the rows after the failing one are
                // skipped and startDiscovery still sets its flag.
                e.printStackTrace();
            }finally {
                // Closed in finally so the cursor is released after success, after an empty result
                // and after an exception.
                if ( cursor != null && !cursor.isClosed() ) {
                    cursor.close();
                }
            }
        } else {
            Logger.error( tag, "checkIPTable() but AP mac is null" );
        }
    }

    private int createRemocon( String szIP, String szUDN, String szFilePath ) {
        return TvRemoconApi.Create( szIP, szUDN, szFilePath );
    }

    @SuppressWarnings( "deprecation" )
    @Override
    public void onDeviceDiscoveryCallback( TvRemoconEventListener.RCEventID eType, TVINFO tvInfo ) {
        // A null TVINFO is only logged; no device is created, queued or removed.
        if ( tvInfo == null ) {
            Logger.error(tag, "Device Discovery callback:No devices found" );
        } else {
            Device device = new Device( tvInfo );
            // Devices from this callback are tagged LIBRARY. The IP table path builds its devices
            // with the two-argument constructor instead.
            device.setDeviceSource( DeviceOrigin.LIBRARY );
            // Event IDs other than added and deleted match no case and are ignored.
            switch ( eType ) {
                case MSG_UPNP_DEVICE_ADDED:
                    // Added speakers go through the connection queue with the same MAC check as
                    // the IP table path. Added hubs are announced to listeners directly, and other
                    // device types are ignored.
                    if ( device.getDeviceType() == DeviceType.SPEAKER ) {
                        Logger.debug(tag, String.format( DISCOVERY_LOG_FORMAT, tvInfo.m_szIP,
                                        tvInfo.m_szMAC,
                                        tvInfo.m_szModelName,
                                        tvInfo.m_nPort, tvInfo.m_nType,
                                        tvInfo.m_szName, eType
                                )
                                );
                        Logger.debug( "TiggerTest2", "connect device through UPNP_ADDED event IP : " + device.getIp() );
                        Logger.error( "TiggerTest2", "connect device through UPNP_ADDED event MAC: " + tvInfo.m_szMAC );
                        if ( tvInfo.m_szMAC != null && !tvInfo.m_szMAC.contains( "0:0:0:0" ) ) {
                            TvRemoconWrapper.getInstance().queueConnection( device );
                        }

                    } else if ( device.getDeviceType() == DeviceType.BHUB ) {
                        Logger.warn( tag, String.format(DISCOVERY_LOG_FORMAT, tvInfo.m_szIP,
                                        tvInfo.m_szMAC,
                                        tvInfo.m_szModelName,
                                        tvInfo.m_nPort, tvInfo.m_nType,
                                        tvInfo.m_szName, eType
                                )
                                );
                        TvRemoconWrapper.getInstance().notifyListener( DeviceEventType.ADD, device );
                    }
                    break;
                case MSG_UPNP_DEVICE_DELETED:
                    Logger.warn( tag, String.format( DISCOVERY_LOG_FORMAT, tvInfo.m_szIP,
                                        tvInfo.m_szMAC,
                                        tvInfo.m_szModelName,
                                        tvInfo.m_nPort, tvInfo.m_nType,
                                        tvInfo.m_szName, eType
                                )
                                );
                    // Deletion applies to any device type, with no MAC check.
                    TvRemoconWrapper.getInstance().removeDevice( device );
                    break;
            }
        }
    }
}
