package com.samsung.android.sdk;

/**
 * Stand-in for the device maker's SDK exception that Slook.initialize throws on a device without
 * the SDK.
 */
public class SsdkUnsupportedException extends Exception {
}
