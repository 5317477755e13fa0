/*
 * Process-wide entry point for hub commands. It checks the command, then forwards the target,
 * command and optional response handler to whichever DeviceManager has been set. Until
 * setDeviceManager supplies a non-null manager, sends are dropped silently.
 */
package com.samsung.roomspeaker.common.remote.bhub;

import com.samsung.roomspeaker.common.remote.bhub.BhubDeviceRegistry;
import com.samsung.roomspeaker.common.remote.bhub.request.BhubEncodable;
import com.samsung.roomspeaker.common.remote.bhub.response.BhubResponseHandler;
import com.samsung.roomspeaker.common.remote.device.DeviceManager;

public class BhubDispatcher {
    
    private static BhubDispatcher instance = null;
    
    private DeviceManager deviceManager;
    
    /**
     * Creates the single instance lazily, taking the lock only while it is still null.
     */
    public static BhubDispatcher getInstance() {
        if(instance == null) {
            synchronized( BhubDispatcher.class ) {
                if(instance == null) {
                    instance = new BhubDispatcher();
                }
            }
        }
        return instance;
    }
    
    private BhubDispatcher() { }

    public void setDeviceManager( DeviceManager devMgr) {
        deviceManager = devMgr;
    }
    
    public void send(BhubDeviceRegistry target, BhubEncodable bhubCommand) {
        // Passes a null response handler.
        send( target, bhubCommand, null);
    }
    
    public void send(BhubDeviceRegistry target, BhubEncodable bhubCommand, BhubResponseHandler responseHandler) {
        // A null command throws before the device manager is consulted. A null target is passed on
        // unchecked.
        if ( bhubCommand == null ) {
            throw new NullPointerException( "bhubCommand == null" );
        }
        if(deviceManager != null) {
            deviceManager.sendCommand( target, bhubCommand, responseHandler );
        }
    }
}
