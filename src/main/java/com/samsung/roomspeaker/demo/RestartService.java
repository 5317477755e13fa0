/*
 * A started service that brings the app back to the front. On its first start command it spawns
 * one thread that checks whether the top task belongs to the app's package. If it does not, the
 * thread launches the package and checks again every 2 seconds; once the app is on top, the thread
 * stops the service. Binding returns null.
 */
package com.samsung.roomspeaker.demo;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.flags.FeatureFlags;

import java.util.List;

public class RestartService extends Service{
    
    public static final String TAG = "RestartService";
    /**
     * Tracked per service instance, so repeated start commands reuse the one restart thread, while
     * a recreated service starts a new one.
     */
    private boolean started = false;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class RestartTask implements Runnable {

        @Override
        public void run() {
            Logger.debug(TAG, "task started");
            boolean isRunning = true;
            
            // Checks the interrupt flag on each pass. Thread.sleep clears the flag when it throws,
            // so an interrupt during the 2 s wait does not end the loop.
            while (!Thread.interrupted()) {
                isRunning = isAppRunning(RestartService.this, getPackageNameToLaunch());
                Logger.debug(TAG, "is app running: "+isRunning);
                if (!isRunning) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageNameToLaunch());
                    RestartService.this.startActivity(intent);
                    Logger.debug(TAG, "trying to restart...");
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.debug(TAG, "no need to restart, just kill myself");
                    break;
                }
            }
            
            // Runs after the loop ends, whether the app came back or the thread was interrupted.
            RestartService.this.stopSelf();
        }
        
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "Restart room speaker application");
        
        if (!started) {
            new Thread(new RestartTask()).start();
            started = true;
        }
        
        return super.onStartCommand(intent, flags, startId);
        
    }
    
    /**
     * Looks only at the most recent task returned by getRunningTasks(1), and an empty list counts
     * as not running. While MultiRoomUtil.forceRestart is true it always returns false, so the
     * task relaunches the app even when it is on top.
     */
    private static boolean isAppRunning(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo.isEmpty()) {
            return false;
        }
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        return componentInfo.getPackageName().equals(packageName) && MultiRoomUtil.forceRestart == false;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "creating service:"+hashCode());
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "destroying service:"+hashCode());
    }
    
    private String getPackageNameToLaunch() {
        // sDeviceType of 0 selects the phone package; any other value selects the tablet package.
        return FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE ? "com.samsung.roomspeaker3" : "com.samsung.roomspeaker3.tablet";
    }
}
