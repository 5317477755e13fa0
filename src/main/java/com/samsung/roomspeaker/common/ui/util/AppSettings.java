/*
 * Reads and writes setup and device-list flags, plus the group name index, in MultiRoomUtil's DMS
 * settings under fixed keys. Flags default to false when unset.
 */
package com.samsung.roomspeaker.common.ui.util;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.setup.SetupStage;

public class AppSettings {
	public static void setBhubFound(boolean status) {
		MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_FOUND", status);
	}

	public static boolean isBhubFound() {
		return MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_FOUND", false);
	}

	public static void setEnterMain(boolean enterMain) {
		MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", enterMain);
	}

	public static boolean isEnterMain() {
		return MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN", false);
	}

	public static void setEnterSettings(boolean isEnterSettings) {
		MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_SETTINGS", isEnterSettings);
	}

	public static boolean isEnterSettings() {
		return MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_SETTINGS", false);
	}

	public static void setBhubLost(boolean bLost) {
		MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_LOST", bLost);
	}

	public static boolean isBhubLost() {
		return MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_LOST", false);
	}

	public static void setGroupNameIndex(int index) {
		MultiRoomUtil.getDmsSettings().setInt("group_name_index", index);
	}

	/**
	 * Returns 1 when no index has been stored yet.
	 */
	public static int getGroupNameIndex() {
		return MultiRoomUtil.getDmsSettings().getInt("group_name_index", 1);
	}

	/**
	 * Returns SETUP until the enter-main flag is stored as true, and INTRO after that. Any
	 * exception while reading the setting also yields INTRO, so a failed read skips setup.
	 */
	public static SetupStage getInitialScreen() {
		SetupStage ret;
		try {
			if (!AppSettings.isEnterMain()) {
				ret = SetupStage.SETUP;
			} else {
				ret = SetupStage.INTRO;
			}
		} catch (Exception e) {
			ret = SetupStage.INTRO;
		}
		return ret;
	}
}
