/*
 * Android service that runs media syncs on its own background thread. onCreate starts a thread
 * whose run method prepares a Looper and a SyncHandler; onStartCommand turns the scan_type extra
 * into a message, and the handler calls performSync. performSync holds a partial wake lock while
 * it asks the content resolver to update one of the three sync URIs. The main-thread callbacks
 * poll until run has published its looper and handler.
 */
package com.samsung.roomspeaker.common.provider;

import android.Manifest;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import com.samsung.roomspeaker.common.log.Logger;

public class MusicSyncService extends Service implements Runnable {

	private static final String	TAG			= "MusicSyncService";
	/**
	 * Volatile because run writes both fields on the worker thread while onStartCommand and
	 * onDestroy read them on the main thread.
	 */
	private volatile Looper		looper;
	private volatile SyncHandler	handler;
	public static final int	TYPE_SYNC_ALL		= 1;
	public static final int	TYPE_ALBUM_ART_SYNC	= 2;
	/**
	 * Zero is also the type used when the intent has no extras or no scan_type key.
	 */
	public static final int	TYPE_DELETE_AND_SYNC	= 0;
	public static final String	SCAN_TYPE_KEY		= "scan_type";
	private PowerManager.WakeLock wakeLock;
	
	private final class SyncHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			performSync(type);
		}
	}

	private void performSync(int type) {
		// Acquired before the try so the finally releases it once, even on the early return taken
		// when storage permission is missing.
		wakeLock.acquire();

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int permission = getApplicationContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
				if (permission != PackageManager.PERMISSION_GRANTED) {
					Logger.error(TAG, "All Permission not granted");
					return;
				}
			} else {
				Logger.debug(TAG, "All Permission granted");
			}

			// A type that matches none of the three constants, e.g. 5, still takes and releases
			// the wake lock but sends no update.
			if (type == TYPE_SYNC_ALL) {
				Logger.debug(TAG, "sync all songs start");
				getApplicationContext().getContentResolver().update(MusicContents.AudioContents.syncUpdateUri(), new ContentValues(), null, null);
			} else if (type == TYPE_DELETE_AND_SYNC) {
				Logger.debug(TAG, "all delete and sync songs start");
				getApplicationContext().getContentResolver().update(MusicContents.AudioContents.initialSyncUri(), new ContentValues(), null,
						null);
			} else if (type == TYPE_ALBUM_ART_SYNC) {
				Logger.debug(TAG, "album art sync only start");
				getApplicationContext().getContentResolver().update(MusicContents.AudioContents.syncAlbumArtUri(), new ContentValues(), null,
						null);
			}
		} finally {
			Logger.debug(TAG, "sync() ended");
			wakeLock.release();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		Thread thr = new Thread(null, this, "MusicSyncService");
		thr.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// wait until the sync thread has created the handler
		while (handler == null) {
			synchronized (this) {
				try {
					// Timed wait that polls every 100 ms; an interrupt is swallowed and the loop
					// keeps waiting.
					wait(100);
				} catch (InterruptedException ex) {
				}
			}
		}

		if (intent == null) {
			Logger.debug(TAG, "Intent is null in onStartCommand: ", new NullPointerException());
			return START_NOT_STICKY;
		}
		Bundle bundle = intent.getExtras();
		int type = bundle != null ? bundle.getInt(SCAN_TYPE_KEY, TYPE_DELETE_AND_SYNC) : TYPE_DELETE_AND_SYNC;

		Logger.debug(TAG, "onStartCommand() : " + type);

		// Only messages still queued count; a sync of the same type already running in performSync
		// does not, so a new request for it is queued again.
		if (handler.hasMessages(type)) {
			Logger.debug(TAG, "We receive a same request for syncing media. " + "It will be ignored.");
			return START_NOT_STICKY;
		} else {
			handler.sendEmptyMessage(type);
		}

		// Asks the system to restart the service and redeliver this intent if the process is
		// killed.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		// wait until the sync thread has prepared its looper
		while (looper == null) {
			synchronized (this) {
				try {
					wait(100);
				} catch (InterruptedException ex) {
				}
			}
		}

		// quit drops any messages still queued, while a sync already inside performSync finishes
		// its update first.
		this.looper.quit();
	}

	@Override
	public void run() {
		// Adding LESS_FAVORABLE to the background level ranks this thread one step below normal
		// background priority.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_LESS_FAVORABLE);
		Looper.prepare();

		this.looper = Looper.myLooper();
		// Created after Looper.prepare on this thread, so the handler binds to this thread's
		// looper and performSync runs here rather than on the main thread.
		this.handler = new SyncHandler();

		Looper.loop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
