/*
 * Runs an IpScanner task as a discovery source, holding at most one task; start, stop and refresh
 * map onto creating, cancelling and recreating that task.
 */
package com.samsung.roomspeaker.common.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.network.IpScanner;

public class IpScanManager implements DiscoveryListener {
	private String TAG = "IpScanManager";
	private IpScanner scanTask;
	private Context context;
	private IpScanner.ScanListener listener;

	public IpScanManager() {
		// Default listener: each address the scan reports goes to the remote controller's
		// connectSpeaker; finish and cancel need no action.
		listener = new IpScanner.ScanListener() {
			@Override
			public void onProgress(String inetAddress, int index) {
				MultiRoomUtil.getRemoteController().connectSpeaker(inetAddress);
			}
			
			@Override
			public void onScanFinished() {
				
				
			}
			
			@Override
			public void onScanCancelled() {
				
			}
		};
	}

	public IpScanManager(Context context, IpScanner.ScanListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void startDiscovery(String speakerModelName, String dataDir,	String nsdCategory) {
		startScan();
	}

	@Override
	public void stopDiscovery() {
		if (scanTask != null) {
			Logger.debug(TAG, "mIPScannerTask is NOT null. Cancel IP Scan");
			scanTask.cancel(true);
			// Cleared so the next startScan builds a new task, since an AsyncTask can execute only
			// once.
			scanTask = null;
		} else {
			Logger.debug(TAG, "mIPScannerTask is null.");
		}

	}

	@Override
	public void refreshDiscovery() {
		stopDiscovery();
		startScan();
	}

	public void startScan() {
		// While a task is held, a second call only logs; a task is built only when a context was
		// given.
		if (scanTask == null) {
			Logger.debug(TAG, "mIPScannerTask is null. Start IP Scan");
			if (context != null) {
				scanTask = new IpScanner(context, listener);
				// The thread pool executor lets the scan run alongside other AsyncTasks instead of
				// queuing on the serial executor.
				scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new Void[] {});
			} else {
				Logger.debug(TAG, "mContext is null.");
			}
		} else {
			Logger.debug(TAG, "mIPScannerTask is NOT null.");
		}
	}
}
