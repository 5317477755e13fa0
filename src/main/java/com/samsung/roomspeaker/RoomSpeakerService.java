/*
 * Keeps the app's speaker-control stack running as a sticky service and shuts parts of it down
 * when the app goes unused. onCreate initializes MultiRoomUtil and the remote client, registers
 * the speaker notifier, and hooks activity lifecycle callbacks whose screen On/Off broadcasts
 * reach idleReceiver. With no screen resumed for a minute, idleHandler stops the playback state
 * and the player service, and a later resume starts them again. When the device enters deep or
 * light doze while the app is inactive, dozeReceiver tears down the TV remote and remote clients,
 * and onStartCommand restarts them once Wi-Fi is connected. The flags dozeStopped, idleStopped and
 * MultiRoomUtil.appActive tie these paths together.
 */
package com.samsung.roomspeaker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.notification.NotificationListener;
import com.samsung.roomspeaker.common.player.MultiroomPlayerService;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.notification.NotificationPresenterFactory;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.playlist.PlaylistQueue;
import com.samsung.roomspeaker.speaker.notification.PlayerNotifier;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;
import com.ixrerex.dms.DMSInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RoomSpeakerService extends Service {
    private static final String TAG = "RoomSpeakerService";
    // 1 min == 60 secs == 60000 ms
    private static final int IDLE_TIMEOUT_MS = 60 * 1000;
    /**
     * What-code of the delayed stop message. startIdleTimer checks whether one is already pending
     * and removeMessages cancels it by this code.
     */
    private static final int MSG_STOP_SERVICE = 1004;

    /**
     * Id used by both startForeground calls, so the O-and-later and older paths post the same
     * foreground notification slot.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 100500;
    /**
     * Channel for the notification built on O and later; NotificationCompat.Builder needs it
     * there.
     */
    private static final String CHANNEL_ID = "media_playback_channel";

    public static final String ACTION_ENABLE_CHECK_IDLE = "com.samsung.roomspeaker.enable_check_idle";
    public static final String ACTION_DISABLE_CHECK_IDLE = "com.samsung.roomspeaker.disable_check_idle";
    public static final String ACTION_NEED_TO_DB_UPDATE = "com.samsung.roomspeaker.need_to_db_update";

    private PlayerNotifier speakerController;
    /**
     * Set once doze has torn down the remote stack. Both doze branches skip the teardown while it
     * is set, and onStartCommand clears it.
     */
    private boolean dozeStopped = false;
    /**
     * Set only by the idle stop, so the next On restarts the playback state once and an ordinary
     * resume does not start it.
     */
    private boolean idleStopped = false;

    private BroadcastReceiver idleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Malformed or action-less intents are ignored instead of matching neither branch.
            if (intent == null || intent.getAction() == null)
                return;

            if (ACTION_ENABLE_CHECK_IDLE.equals(intent.getAction())) {
                Logger.debug(TAG, "Activity Off, start to check idle status");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later, leaves the foreground state and removes its notification
                    // while no screen is shown; the On branch puts it back.
                    stopForeground(true);
                }
                MultiRoomUtil.appActive = false;
                // If no On arrives within the minute, idleHandler stops the DMS and the player
                // service.
                startIdleTimer();
            } else if (ACTION_DISABLE_CHECK_IDLE.equals(intent.getAction())) {
                Logger.debug(TAG, "Activity On, stop to check idle status");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // O and later need a notification bound to a channel for startForeground;
                    // older releases accept an empty Notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForeground(FOREGROUND_NOTIFICATION_ID,
                                new android.support.v4.app.NotificationCompat.Builder(
                                        getApplicationContext(), CHANNEL_ID).build());
                    } else {
                        startForeground(FOREGROUND_NOTIFICATION_ID, new android.app.Notification());
                    }
                    // Clears the player service's exit flag and registers the notifier again
                    // before the app is marked active.
                    MultiroomPlayerService.exitRequested = false;
                    speakerController.register();
                }

                MultiRoomUtil.appActive = true;
                // Removes a pending stop, so a screen resumed within the minute keeps everything
                // running.
                cancelIdleTimer();
                // Back after the idle stop: the DMS runs again, as on a Wi-Fi connection while active.
                if (idleStopped) {
                    idleStopped = false;
                    MultiRoomUtil.getPlaybackState().start();
                }
            }
        }
    };

    /** The app's screens send "Activity On" to idleReceiver as one resumes and "Activity Off" as one pauses. */
    private final Application.ActivityLifecycleCallbacks screenStateSender = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            // Switching from screen A to B sends Off from A's pause and then On from B's resume,
            // so the timer armed by the first is removed by the second and nothing stops.
            sendBroadcast(new Intent(ACTION_DISABLE_CHECK_IDLE));
        }

        @Override
        public void onActivityPaused(Activity activity) {
            sendBroadcast(new Intent(ACTION_ENABLE_CHECK_IDLE));
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    };

    /**
     * Built with the default constructor, so it uses the looper of the thread that creates the
     * service, the main thread, the same one the receivers run on.
     */
    public Handler idleHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == RoomSpeakerService.MSG_STOP_SERVICE) {
                Logger.debug("DMSTest", "left idle state for 1 minutes. Stop DMS");
                // Through PlaybackState, so its state is MODE_NONE and the next start() runs the DMS again.
                MultiRoomUtil.getPlaybackState().stop();
                idleStopped = true;
                Logger.debug("WakeLockTest", "left idle state for 1 minutes. Stop WakeLock");
                // Stops only MultiroomPlayerService; this service keeps running and its receivers
                // stay registered.
                stopPlayerService();
            }
        }
    };

    private final BroadcastReceiver dozeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.error(TAG, intent.getAction());
            // appActive is set by idleReceiver, so doze broadcasts are ignored whenever a screen
            // is in front.
            if (MultiRoomUtil.appActive) {
                Logger.debug(TAG, "Application is now active. Return");
                return;
            }

            if (ACTION_DEVICE_IDLE_MODE_CHANGED.equals(intent.getAction())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // Only entering deep doze acts. Leaving it just logs, and the restart waits
                    // for the next onStartCommand.
                    if (pm.isDeviceIdleMode()) {
                        Logger.error(TAG, "Doze mode is enabled");
                        // The guard stops a second teardown when deep and light doze broadcasts
                        // both arrive.
                        if (!dozeStopped) {
                            Logger.debug(TAG, "Stop tigger to handle Doze mode");
                            TvRemoconWrapper.getInstance().destroy();
                            MultiRoomUtil.getRemoteClient().stopAll();
                            dozeStopped = true;
                        }
                    } else {
                        Logger.error(TAG, "Doze mode is disabled");
                    }
                }

            } else if (ACTION_LIGHT_DEVICE_IDLE_MODE_CHANGED.equals(intent.getAction())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Light doze is read through isLightDozeMode, which reports false when its
                    // reflection lookup fails.
                    if (isLightDozeMode(context)) {
                        Logger.error(TAG, "Light-Doze mode is enabled");
                        if (!dozeStopped) {
                            Logger.debug(TAG, "Stop tigger to handle Doze mode");
                            TvRemoconWrapper.getInstance().destroy();
                            MultiRoomUtil.getRemoteClient().stopAll();
                            dozeStopped = true;
                        }
                    } else {
                        Logger.error(TAG, "Light-Doze mode is disabled");
                    }
                }
            }
        }
    };

    /**
     * Static constants, so the receiver above can use them even though they are declared after it.
     */
    private static final String ACTION_DEVICE_IDLE_MODE_CHANGED = "android.os.action.DEVICE_IDLE_MODE_CHANGED";
    private static final String ACTION_LIGHT_DEVICE_IDLE_MODE_CHANGED = "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED";

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.error("TiggerTest", "Application first launch ");
        // Sets up the shared state that every later call here, and every receiver, reaches through
        // MultiRoomUtil getters.
        MultiRoomUtil.init(getApplicationContext(),
                FeatureFlags.sDeviceType);
        MultiRoomUtil.initRemote();

        // The factory may return no presenter; refresh runs only when one exists.
        NotificationListener noti = NotificationPresenterFactory.create(this.getApplicationContext());
        if (noti != null) {
            noti.refresh();
        }
        speakerController = new PlayerNotifier(getApplicationContext());
        // Speaker data notification is turned on here; onDestroy turns it off and clears its
        // listeners.
        SpeakerDataNotifier.getInstance().setEnabled(true);
        speakerController.register();

        registerIdleReceiver();
        getApplication().registerActivityLifecycleCallbacks(screenStateSender);
        // The screen that started this service resumed before idleReceiver was registered.
        if (MultiRoomUtil.activityResumed) {
            // Calls the receiver directly rather than broadcasting, so the foreground start and
            // the timer cancel happen before onCreate returns.
            idleReceiver.onReceive(this, new Intent(ACTION_DISABLE_CHECK_IDLE));
        }
        registerExitReceiver();

        registerDozeReceiver();

        // if it is not exist, send broadcast to MultiRoom Application.
        Boolean flagAppInstall = MultiRoomUtil.getDmsSettings().getBoolean(
                "com.samsung.roomspeaker.PLAYLIST_SYNC", false);
        // Runs once. The default false makes the first launch send the broadcast, and the setting
        // is then stored as true, so later creations skip it.
        if (!flagAppInstall) {
            Logger.error(TAG, "send App 2.0  Playlist DB Sync!! : " + flagAppInstall);
            Intent HWIntent = new Intent("com.samsung.roomspeaker.newmultiroom.appinstall");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Lets the broadcast reach packages that are stopped or were never launched; the
                // flag exists from HONEYCOMB_MR1 on.
                HWIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
            getApplicationContext().sendBroadcast(HWIntent);
            MultiRoomUtil.getDmsSettings().setBoolean(
                    "com.samsung.roomspeaker.PLAYLIST_SYNC", true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, "onBind() is called.");
        // Started-only service: returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand() is called.");

        Logger.debug("TiggerPerformanceTest", "App Start");
        MultiRoomUtil.lastRefreshTime = System.currentTimeMillis();
        speakerController.register();

        // Restarts the doze teardown only when Wi-Fi is up. The flag is cleared either way, so
        // without Wi-Fi a later start command does not retry.
        if (dozeStopped) {
            if (MultiRoomUtil.getMainController().isWifiConnected()) {
                Logger.debug(TAG, "Start tigger to handle Doze mode");
                TvRemoconWrapper.getInstance().init();
                MultiRoomUtil.getRemoteClient().startAll();
            }

            dozeStopped = false;
        }

        // The system recreates the service after killing it and calls this method again, which
        // registers the notifier again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy() is called.");

        super.onDestroy();

        RoomspeakerWidget.refreshAll(this);
        MultiRoomUtil.getMainController().destroy();
        PlaylistQueue.getInstance(this).release();

        stopPlayerService();
        SpeakerDataNotifier.getInstance().setEnabled(false);
        SpeakerDataNotifier.getInstance().clearListeners();
        speakerController.unregister();
        SpeakerList.getInstance().clear();
        DMSInterface.SPK_DMS_Stop();
        TvRemoconWrapper.getInstance().destroy();
        MultiRoomUtil.getRemoteClient().stopAll();

        // Comes after every call above that reaches state through MultiRoomUtil getters.
        MultiRoomUtil.reset();
        unregisterIdleReceiver();
        cancelIdleTimer();
        // exitReceiver was registered on this service's context, so it is unregistered here
        // directly.
        this.unregisterReceiver(exitReceiver);
        getApplication().unregisterActivityLifecycleCallbacks(screenStateSender);

        unregisterDozeReceiver();
    }

    private void scheduleKillProcess() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Logger.debug(TAG, "killProcess() is called.");
                activityManager.killBackgroundProcesses(getPackageName());
            }
        }, 100);
    }

    /**
     * Static, so callers without a service instance can start the player service with this action.
     */
    public static void startPlayerService(Context context) {
        Intent is = new Intent(context, MultiroomPlayerService.class);
        is.setAction("com.samsung.rsmainserver.broadcast_start_player_service");
        context.startService(is);
    }

    /**
     * Exceptions from stopService are printed and swallowed, so the idle stop and onDestroy carry
     * on past a failure.
     */
    protected void stopPlayerService() {
        try {
            Intent serviceIntent = new Intent(RoomSpeakerService.this,
                    MultiroomPlayerService.class);
            stopService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerIdleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_ENABLE_CHECK_IDLE);
        intentFilter.addAction(ACTION_DISABLE_CHECK_IDLE);
        this.registerReceiver(idleReceiver, intentFilter);
    }

    private void unregisterIdleReceiver() {
        this.unregisterReceiver(idleReceiver);
    }

    private void releaseIdleReceiver() {
        this.unregisterReceiver(idleReceiver);
    }

    private void registerDozeReceiver() {
        Logger.debug(TAG, "Enable DozeModeReceiver");
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DEVICE_IDLE_MODE_CHANGED);
        filter.addAction(ACTION_LIGHT_DEVICE_IDLE_MODE_CHANGED);
        // Registered on the application context, so it must be unregistered on that same context,
        // as unregisterDozeReceiver does.
        getApplicationContext().registerReceiver(dozeReceiver, filter);
    }

    private void unregisterDozeReceiver() {
        Logger.debug(TAG, "Disable DozeModeReceiver");
        getApplicationContext().unregisterReceiver(dozeReceiver);
    }

    /**
     * Returns false when PowerManager is unavailable or the lookup or call fails, so such devices
     * are treated as not in light doze.
     */
    private boolean isLightDozeMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
        if (pm != null) {
            try {
                // hidden API, looked up by reflection
                Method m = pm.getClass().getDeclaredMethod("isLightDeviceIdleMode");
                return (boolean) m.invoke(pm);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Logger.error(TAG, "Reflection failed for isLightDeviceIdleMode: " + e.toString());
            }
        }
        return false;
    }

    /**
     * Arms the stop only if none is pending, so repeated Off broadcasts do not push the deadline
     * back: an Off at 0 s and another at 30 s still stop at 60 s.
     */
    public void startIdleTimer() {
        Logger.debug(TAG, "startTimer() is called");
        if (!idleHandler.hasMessages(MSG_STOP_SERVICE)) {
            Logger.debug(TAG, "stop service message call!");
            idleHandler.sendEmptyMessageDelayed(MSG_STOP_SERVICE, IDLE_TIMEOUT_MS);
        }
    }

    public void cancelIdleTimer() {
        Logger.debug(TAG, "removeTimer() is called");
        // Removes every pending stop message; it does nothing when none is queued.
        idleHandler.removeMessages(MSG_STOP_SERVICE);
    }

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if ("notification_exit".equalsIgnoreCase(intent.getAction())) {
                NotificationListener noti = NotificationPresenterFactory.create(RoomSpeakerService.this
                        .getApplicationContext());
                if (noti != null) {
                    noti.refresh();
                }
                // Refreshes the notification, then relays the request as an ACTION_EXIT broadcast;
                // this receiver does not stop the service itself.
                RoomSpeakerService.this.sendBroadcast(new Intent("ACTION_EXIT"));
            }
        }
    };

    public void registerExitReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notification_exit");
        this.registerReceiver(exitReceiver, intentFilter);
    }
}
