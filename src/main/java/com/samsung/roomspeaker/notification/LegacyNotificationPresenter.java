/*
 * Now-playing notification for older platforms. showNotification builds a fresh ongoing builder
 * with the launcher icons and a content intent, then refreshNotification sets the title and text
 * and posts it.
 */
package com.samsung.roomspeaker.notification;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.samsung.roomspeaker.common.notification.model.NowPlayingInfo;
import com.samsung.roomspeaker3.R;

/**
 * Mainly for API < 16
 */
class LegacyNotificationPresenter extends BaseNotification {
	LegacyNotificationPresenter(final Context context) {
		super(context);
	}

	@Override
	protected void showNotification(final NowPlayingInfo newInfo, final boolean playing) {
		builder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.launcher_icon)
			.setContentIntent(createContentIntent())
			.setOngoing(true)
			.setWhen(0)
			.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher_icon));
		refreshNotification(newInfo, playing);
	}

	@Override
	protected void refreshNotification(final NowPlayingInfo info, final boolean playing) {
		// Reuses the builder from showNotification, so that must run first. The fixed id 100500
		// makes each call replace the same notification instead of adding another.
		builder.setContentTitle(info.speakerId).setContentText(info.summary);
		notificationManager.notify(100500, builder.build());
	}

	@Override
	public void setStatus(String status) {
	}
}
