/*
 * Public mutable holder for a setup choice: selected index, SSID, password, access point items and
 * an error code starting at -2.
 */
package com.samsung.roomspeaker.init_settings.listener;

import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl.ApItemImpl;

import java.util.ArrayList;

public class EasySetupData {
	public int selectedIndex;
	public String ssid;
	public String password;
	public int errorCode = -2;
	public ApItemImpl apItem;
	public ArrayList<ApItemImpl> apItems;
}
