package com.samsung.android.sdk.accessory;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the device maker's accessory SDK entry point (a_2 is the name the app calls;
 * a(Context) initializes it). No registry serves that SDK: here initializing always succeeds.
 */
public class a_2 {
    public void a(Context context) throws SsdkUnsupportedException {
    }
}
