package com.samsung.roomspeaker.common.service.provider.amazon;

import android.os.Handler;

/**
 * <p>Allows to set up or cancel a one-shot timer that notifies
 * a listener when it starts, is cancelled or times out.</p>
 */
public final class AmazonTimeout {
	
	public static final int DEFAULT_TIMEOUT_SECONDS = 30;
	
	/**
	 * Used for execution, cancelling and releasing the timeout task.
	 */
	private Handler handler;
	/**
	 * Notified about start, cancel and timeout of the timer.
	 */
	private TimeoutListener listener;
	private Runnable timeoutTask;
	private final int timeoutMillis;
	
	/**
	 * <p>Initialize the timer with a listener to notify.</p>
	 * 
	 * @param timeoutSeconds time to set up timer on, in seconds
	 * @param listener callback interface
	 */
	public AmazonTimeout(int timeoutSeconds, TimeoutListener listener) {
		// Seconds become milliseconds with the sign dropped, so 30 gives 30000 and -5 gives 5000.
		// Inputs above 2147483 seconds overflow int before abs.
		this.timeoutMillis = Math.abs(timeoutSeconds * 1000);
		this.listener = listener;
		// new Handler() binds to the Looper of the constructing thread, which must have one. The
		// timeout runs on that thread.
		handler = new Handler();
		timeoutTask = new Runnable() {			
			@Override
			public void run() {
				if (AmazonTimeout.this.listener != null) {									
					AmazonTimeout.this.listener.onTimeout();
				}		
			}
		};
	}
	
	/**
	 * Removes the pending timeout task and 
	 * notifies listener that the timer is cancelled.
	 */
	public void cancel() {
		handler.removeCallbacks(timeoutTask);
		// Also clears every other callback and message pending on this handler.
		handler.removeCallbacksAndMessages(null);
		if (listener != null) {	
			listener.onCancel();
		}
	}
	
	/**
	 * Release the timer - set all internal fields to null
	 */
	public void release() {
		// This must be the last call, because start and cancel use the handler nulled here.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		timeoutTask = null;
		listener = null;
	}
	
	/**
	 * Run the timer and notify listener 
	 * that time is started.
	 */
	public void start() {
		// Cancelling first leaves only one timeout pending. It also means onCancel fires before
		// onStart on every start.
		cancel();
		handler.postDelayed(timeoutTask, timeoutMillis);
		if (listener != null) {
			listener.onStart();
		}		
	}
	
	/**
	 * <p>Callback notified about the timer state.</p>
	 */
	public interface TimeoutListener {
		public void onStart();
		public void onCancel();
		public void onTimeout();
	}
}
