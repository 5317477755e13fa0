package com.samsung.roomspeaker.modes.controllers.services;

/*
 * Lets a service page tell its parent ServicesController to show or hide
 * the loading and error states.
 */

public interface LoadingListener {

	/**
	 * True shows the loading state, false hides it.
	 */
	public void onLoadingChanged(boolean visible);
	
	/**
	 * True shows the error state, false hides it.
	 */
	public void onErrorChanged(boolean visible);
}
