/*
 * Runs one speaker search at a time on a single background thread and reports progress to a
 * Callback on the Looper of the thread that builds the controller. The constructor picks a
 * SearchProcessor by type. start, stop and clean then drive a CheckThread state machine (IDLE,
 * CHECK, FINISHED) that is guarded by the thread's monitor. The processor sends progress messages
 * to CheckHandler, which forwards them only while a check runs. If the controller is
 * garbage-collected without clean, FinalizeGuard finishes the thread so its loop exits.
 */
package com.samsung.roomspeaker.common.setup;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.setup.processors.ProcessorFactory;
import com.samsung.roomspeaker.common.setup.processors.SearchProcessor;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class CheckController {
	public static interface Callback {
		void onProgress(int percents);
		void onSearchFinished();
		void onSearchFailed();
		void onDeviceFound();
	}
	public static final String TAG = "CheckController";
	public static final int TYPE_ADD_SPEAKER = 0;
	public static final int TYPE_MULTIHOP_SETUP = 1;
	public static final int TYPE_FIND_SPEAKER = 2;
	/**
	 * Value of Message.what for progress messages. arg1 carries the poll index 0 to 99, and then
	 * 100 when the search ends.
	 */
	public static final int MSG_CHECK_RESULT = 0x4359;
	/**
	 * Holds the controller weakly, so queued messages do not keep it reachable and FinalizeGuard
	 * can run once callers drop it.
	 */
	private static class CheckHandler extends Handler {
		private WeakReference<CheckController> callbackRef;

		public CheckHandler(CheckController callback) {
			callbackRef = new WeakReference<CheckController>(callback);
		}

		@Override
		public void handleMessage(Message msg) {
			CheckController handled = callbackRef.get();
			if (msg.what == MSG_CHECK_RESULT && handled != null) {
				// Progress that arrives after stop or clean is dropped. The state check filters
				// messages that were not yet removed, and clean also nulls the callback.
				if (handled.checkThread.getCheckState() == CheckState.CHECK
						&& handled.callback != null)
					handled.callback.onProgress(msg.arg1);
			}

		}

	}


	private enum CheckState {
		IDLE, CHECK, FINISHED;
	}
	private CheckThread checkThread;
	private Callback callback;

	/**
	 * Separate object whose finalizer finishes the worker. It holds only the thread, so it becomes
	 * unreachable together with the controller.
	 */
	private final FinalizeGuard finalizeGuard;
	private static final class FinalizeGuard {
		private final CheckThread thread;

		FinalizeGuard(CheckThread thread) {
			this.thread = thread;
		}

		@Override
		protected void finalize() throws Throwable {
			try {
				if (thread.getCheckState() != CheckState.FINISHED) {
					thread.finishThread();
				}
			} finally {
				super.finalize();
			}
		}
	}
	public CheckController(CheckController.Callback callback, int type) {
		this.callback = callback;
		SearchProcessor processor=new ProcessorFactory(callback).createProcessor(type);
		// Handler() binds to the calling thread's Looper, so the controller must be built on a
		// Looper thread, and onProgress runs there.
		Handler mHandler = new CheckHandler(this);
		checkThread= new CheckThread(processor, mHandler);
		finalizeGuard = new FinalizeGuard(checkThread);
	}

	private static class CheckThread extends Thread {
		private SearchProcessor processor;
		private Handler handler;
		private volatile CheckState state;
		public CheckThread(SearchProcessor processor, Handler mHandler) {
			super("CheckTaskThread");
			this.processor = processor;
			this.handler=mHandler;
			state = CheckState.IDLE;
		}

		public synchronized CheckState getCheckState() {
			return state;
		}

		long startTime;
		/**
		 * Counts startChecking calls so that run can tell whether the search that just returned is
		 * still the current request.
		 */
		private int generation;
		public synchronized void startChecking() {
			Logger.verbose(TAG, "startChecking()");
			startTime = System.nanoTime();
			generation++;
			state = CheckState.CHECK;
			// Wakes run if it is waiting in the IDLE branch.
			notify();
		};

		public synchronized void cancelChecking() {
			Logger.verbose(TAG, "cancelChecking()");
			state = CheckState.IDLE;
			processor.cancel();
			// Drops queued progress messages and posted results, so nothing from the cancelled
			// search reaches the callback.
			handler.removeCallbacksAndMessages(null);
			notify();
		}

		public synchronized void finishThread() {
			Logger.verbose(TAG, "finishThread()");
			state = CheckState.FINISHED;
			processor.cancel();
			handler.removeCallbacksAndMessages(null);
			notify();

		}

		long endTime;
		/**
		 * @see Thread#run()
		 */
		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (true) {
				switch (getCheckState()) {
				case CHECK:
					Logger.debug(TAG, "task started");
					int gen;
					synchronized (this) {
						gen = generation;
					}
					// Blocks for the whole search. Meanwhile the state can change through
					// cancelChecking, startChecking or finishThread.
					processor.search(handler);
					synchronized (this) {
						// Only the search that set CHECK returns the thread to IDLE. Example:
						// start makes generation 1, stop sets IDLE, and start again makes
						// generation 2 with CHECK. When the first search returns, 2 != 1, so the
						// state stays CHECK and the loop runs a new search.
						if (state == CheckState.CHECK && generation == gen) {
							state = CheckState.IDLE;
						}
					}
					endTime = System.nanoTime();
					Logger.debug(TAG, "task processed("
							+ TimeUnit.NANOSECONDS.toMillis(endTime - startTime)
							+ " milliseconds)");
					break;
				case IDLE:
					synchronized (this) {
						try {
							// Rechecked under the lock, so a startChecking that ran after the
							// switch read is not lost to wait.
							if (state == CheckState.IDLE) {
								wait();
							}
						} catch (InterruptedException ex) {
							Thread.currentThread().interrupt();
						}
					}
					break;
				case FINISHED:
					Logger.debug(TAG, "thread finished");
					return;
				}

			}
		}

	}
	public void start() {
		Logger.verbose(TAG, "start");
		// Only an idle controller starts. A running check or a FINISHED thread ignores the call,
		// so a terminated thread is never started again.
		if (checkThread.getCheckState() == CheckState.IDLE) {
			if (callback != null) {
				callback.onProgress(0);
			}
			// The worker is started on the first start and then reused for later checks.
			if (!checkThread.isAlive()) {
				Logger.debug(TAG, "start thread");
				checkThread.start();
			}

			checkThread.startChecking();
		}
	}

	public void stop() {
		Logger.verbose(TAG, "stop");
		if (checkThread.getCheckState() == CheckState.CHECK) {
			checkThread.cancelChecking();
		}
	}


	public void clean() {
		Logger.verbose(TAG, "clean");
		// Ends the worker for good. Afterwards start does nothing, because the state stays
		// FINISHED.
		checkThread.finishThread();
		callback = null;

	}

}
