/*
 * Provides the common base for the ongoing playback notification. The constructor gets the
 * NotificationManager and, on Android O and later, registers a low-importance channel that is
 * public on the lock screen. show sends the first call to the subclass's showNotification and
 * every later call to refreshNotification. refresh cancels the notification under the shared id,
 * and createContentIntent builds the tap action that opens LogoActivity as a launcher start.
 */
package com.samsung.roomspeaker.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.samsung.roomspeaker.activity.LogoActivity;
import com.samsung.roomspeaker.common.notification.NotificationListener;
import com.samsung.roomspeaker.common.notification.model.NowPlayingInfo;

/**
 * Base class for the playback notification.
 * The first call to show builds the notification, later calls refresh it.
 */
public abstract class BaseNotification implements NotificationListener {

    /**
     * The single id used by every notify and cancel here and in the subclass, so each post
     * replaces the previous notification.
     */
    static final int NOTIFICATION_ID = 100500;
    protected static final String CHANNEL_ID = "media_playback_channel";
    protected static final String CHANNEL_NAME = "MediaPlayback";

    protected final Context context;
    protected final NotificationManager notificationManager;
    protected NotificationChannel channel;

    protected RemoteViews smallViews;
    protected RemoteViews bigViews;
    protected NotificationCompat.Builder builder;

    /**
     * Never reset, so once the first show has run, all later shows go to refreshNotification, even
     * after refresh() has cancelled the notification.
     */
    private boolean initialized;

    BaseNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Older builders in the subclass are created without a
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel =
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            // This matches the platform's public lock-screen visibility value, so the full content
            // shows on a locked device.
            final int visibilityPublic = 1;
            channel.setLockscreenVisibility(visibilityPublic);
            this.notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public final void show(NowPlayingInfo info, boolean playing) {
        if (!this.initialized) {
            showNotification(info, playing);
            this.initialized = true;
        } else {
            refreshNotification(info, playing);
        }
    }

    protected abstract void showNotification(NowPlayingInfo info, boolean playing);
    protected abstract void refreshNotification(NowPlayingInfo info, boolean playing);

    @Override
    public final void refresh() {
        // This removes the posted notification rather than rebuilding it. Nothing is shown again
        // until the next show call.
        this.notificationManager.cancel(NOTIFICATION_ID);
    }

    protected final PendingIntent createContentIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setComponent(new ComponentName(this.context, LogoActivity.class));
        // With request code 0 and no flags, a matching PendingIntent that already exists is reused
        // for this launcher intent.
        return PendingIntent.getActivity(this.context, 0, intent, 0);
    }

}
