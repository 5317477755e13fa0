/*
 * Shows a memory-usage overlay on an activity and refreshes it once a second. start() posts the
 * first update message; the handler redraws the text and reposts itself 1000 ms later, so the loop
 * runs until the activity is finishing. The text view is created on the first update and reused
 * after that.
 */
package com.samsung.roomspeaker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MemoryMonitor {
	public static final boolean DEBUG = false;
	private static final int MSG_UPDATE = -100;
	private TextView memoryTextView;
	private Activity activity;
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_UPDATE:
				// Skipping the repost here is what ends the refresh loop.
				if (activity.isFinishing()) {
					break;
				}
				updateMemoryInfo();
				sendEmptyMessageDelayed(MSG_UPDATE, 1000);
				break;
			default:
				break;
			}
		}
	};

	public MemoryMonitor(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		handler.sendEmptyMessage(MSG_UPDATE);
	}

	private boolean updateMemoryInfo() {
		System.gc();
		long allocatedHeapSize, totalHeapSize;
		allocatedHeapSize = Debug.getNativeHeapAllocatedSize();
		totalHeapSize = Debug.getNativeHeapSize();
		long MemoryClass;
		// Created only once, so repeated updates do not add more overlays.
		if (memoryTextView == null) {
			memoryTextView = new TextView(activity);
			memoryTextView.setBackgroundColor(Color.LTGRAY);
			memoryTextView.setTextColor(Color.RED);
			activity.addContentView(memoryTextView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		// Before Honeycomb, the memory class and native heap values are shown. Otherwise, the Java
		// heap maximum and the used heap (total minus free) are shown.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			MemoryClass = ((ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
		} else {
			MemoryClass = Runtime.getRuntime().maxMemory();
			allocatedHeapSize = Runtime.getRuntime().totalMemory()
					- Runtime.getRuntime().freeMemory();
		}
		// Values are divided by 1024. For example, 268435456 becomes 262144.
		memoryTextView.setText("[Dev. Memory]" + "maxMem:" + MemoryClass / 1024
				+ ", allocMem:" + allocatedHeapSize / 1024);
		return false;
	}
}
