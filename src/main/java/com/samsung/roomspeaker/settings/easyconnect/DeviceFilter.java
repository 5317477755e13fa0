/*
 * Decides from a Bluetooth device name whether the device is offered for EasyConnection, by
 * matching the name against a fixed list of prefixes.
 */
package com.samsung.roomspeaker.settings.easyconnect;

public class DeviceFilter {

    public static final String TAG = "EasyConnection";

    /**
     * The standard Bluetooth Serial Port Profile UUID.
     */
    public static final String SERIAL_PORT_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    public static final String[] SUPPORTED_PREFIXES = new String[]{
            "Samsung Wireless Audio",
            "[Samsung] AllConnect ",
            "[Samsung] Ambient ",
            "[Samsung] Soundbar "
    };

    /**
     * Returns true when the name starts with any listed prefix, except the exact name "[Samsung]
     * Soundbar J-Series"; a null name returns false.
     */
    public static boolean isSupportedDevice(String deviceName) {
        for (String prefix : SUPPORTED_PREFIXES) {
            if (deviceName != null && deviceName.startsWith(prefix)) {
                // Soundbar J-Series is excluded from EasyConnection
                if (!deviceName.equals("[Samsung] Soundbar J-Series")) {
                    return true;
                }
            }
        }

        return false;
    }

}
