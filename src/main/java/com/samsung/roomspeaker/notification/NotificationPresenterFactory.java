/*
 * Picks the now-playing notification presenter by platform level: PlayerNotification on SDK 16 and
 * above, LegacyNotificationPresenter below. The private constructor leaves create as the only
 * entry point.
 */
package com.samsung.roomspeaker.notification;

import android.content.Context;
import android.os.Build;

import com.samsung.roomspeaker.common.notification.NotificationListener;

public final class NotificationPresenterFactory {
	private static final int JELLY_BEAN_SDK = 16;

	private NotificationPresenterFactory() {
	}

	public static NotificationListener create(final Context context) {
		if (Build.VERSION.SDK_INT >= JELLY_BEAN_SDK) {
			return new PlayerNotification(context);
		} else {
			return new LegacyNotificationPresenter(context);
		}
	}
}
