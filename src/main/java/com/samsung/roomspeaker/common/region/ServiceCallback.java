/*
 * Delivers a LocationServiceMap result to the implementer through one callback.
 */
package com.samsung.roomspeaker.common.region;

public interface ServiceCallback {
	public void onResult(LocationServiceMap result);
}
