/*
 * Fixed-size holder of DeviceIcon slots with their count; the sized constructors allocate count
 * null slots for the caller to fill.
 */
package com.ixrerex.dlna;

public class DLNADeviceIconArray {
    
    
    
    public int count;
    public DeviceIcon[] icons;
    
    public DLNADeviceIconArray(int count, int startIndex) {
        this.count = count;

        icons = new DeviceIcon[count];
    }
    public DLNADeviceIconArray(int count) {

        this.count = count;

        icons = new DeviceIcon[count];
    }
 
    

    /**
     * icons stays null here, not an empty array.
     */
    public DLNADeviceIconArray() {
        
        count = 0;
    }
    
    
}
