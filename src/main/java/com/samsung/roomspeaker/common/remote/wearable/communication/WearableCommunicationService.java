/*
 * Accepts wearable connection requests, first starting the app's launch activity when no task of
 * this package is running, and accepts a peer only when the byte array from its authentication
 * response matches this app's signing public key. On a successful connection the socket becomes a
 * SpeakerDataNotifier listener, gets an id in the static connection map, and previousData is
 * replaced with a fresh WearablePreviousData, so the next send of each type is not treated as a
 * repeat. SendingTask and WearableSocketConnection read the static map, id and previousData.
 */
package com.samsung.roomspeaker.common.remote.wearable.communication;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.a_2;
import com.samsung.android.sdk.accessory.c;
import com.samsung.android.sdk.accessory.d;
import com.samsung.android.sdk.accessory.f;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.List;

import javax.security.cert.X509Certificate;

/**
 * Accessory service that accepts connections from the wearable.
 */
public class WearableCommunicationService extends c {

	/**
	 * Null until the first successful connection; keyed by the ids assigned in
	 * onServiceConnectionResponse.
	 */
	public static HashMap<Integer, WearableSocketConnection> mConnectionsMap = null;
	private static final String TAG = "WearableCommunicationService";
	/**
	 * Never changed in this class, so every request goes through authenticatePeerAgent.
	 */
	private Boolean isAuthentication = true;
	public static int mConnectionId = 0;
	private Context mContext = null;
	static WearablePreviousData previousData;

	public WearableCommunicationService(Context context) {
		super("WearableCommunicationService", context,
				WearableSocketConnection.class);
		Logger.debug(TAG, "Constructor");
		mContext = context;

		a_2 mAccessory = new a_2();

		try {
			mAccessory.a(context);
		} catch (SsdkUnsupportedException e){
			// the accessory SDK could not be initialized
			Logger.error(TAG, e.getMessage());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	public static int getmConnectionId() {
		return mConnectionId;
	}

	public static HashMap<Integer, WearableSocketConnection> getmConnectionsMap() {
		return mConnectionsMap;
	}

	public void setmConnectionsMap(
			HashMap<Integer, WearableSocketConnection> mConnectionsMap) {
		WearableCommunicationService.mConnectionsMap = mConnectionsMap;
	}

	@Override
	protected void onFindPeerAgentsResponse(
			SAPeerAgent[] main_mAccessoryPeerAgent, int result) {
		Logger.debug(TAG, "in onFindPeerAgentResponse");
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {

		Logger.debug(TAG, " inside onServiceConnectionRequested()");
		Log.e("WEAR_NEW", " ON SERVICE CONNECTION REQUESTED");
		// Uses the package's launch intent through the application context.
		if (!isRunning(getApplicationContext())) {
			PackageManager pm = mContext.getPackageManager();
			Intent appStartIntent = pm.getLaunchIntentForPackage(this
					.getApplicationContext().getPackageName());
			this.getApplicationContext().startActivity(appStartIntent);
		}

		if (isAuthentication) {
			authenticatePeerAgent(peerAgent);
		} else {
			acceptServiceConnectionRequest(peerAgent);
		}

	}

	@Override
	protected void onServiceConnectionResponse(SAPeerAgent peerAgent,
			f socketConnection, int result) {

		Logger.debug(TAG, " inside onServiceConnectionResponse()");

		// Any non-zero result registers nothing. Only 1029 is logged.
		if (result == 0) {
			if (socketConnection != null) {
				WearableSocketConnection mConnectionWatch = (WearableSocketConnection) socketConnection;
				SpeakerDataNotifier.getInstance().addListener(
						mConnectionWatch);

				if (mConnectionsMap == null) {
					mConnectionsMap = new HashMap<Integer, WearableSocketConnection>();
					setmConnectionsMap(mConnectionsMap);
				}

				// The low 8 bits of the clock give ids from 0 to 255; for example 1234567 ms & 255
				// = 135. The same id goes into WearableSocketConnection's static field, which
				// SendingTask uses as its send target.
				mConnectionId = (int) (System.currentTimeMillis() & 255);

				mConnectionWatch.setmConnectionId(mConnectionId);

				mConnectionsMap.put(mConnectionId, mConnectionWatch);

				// Replaced on every connection, so values stored during an earlier session no
				// longer suppress sends.
				previousData = new WearablePreviousData();

			}
		} else if (result == 1029) {
			Log.e(TAG, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
		}
	}

	/**
	 * When a peer agent using a secured API connects to this accessory, its
	 * certificate is compared with this application's before the connection
	 * is accepted.
	 */
	@Override
	protected void onAuthenticationResponse(SAPeerAgent peerAgent,
			d authResponse, int result) {
		// Only the 1548 branch can accept the request; any other value, including 1547, which is
		// only logged, leaves it unaccepted.
		if (authResponse.b() == 1548) {

			mContext = getApplicationContext();
			byte[] applicationCertificate = getApplicationCertificate(mContext);
			boolean isValid = false;
			// Lengths must match first, then the loop stops at the first differing byte; a null on
			// either side leaves isValid false.
			if (authResponse.a() != null && applicationCertificate != null
					&& authResponse.a().length == applicationCertificate.length) {
				isValid = true;
				for (int i = 0; i < authResponse.a().length; i++) {
					if (authResponse.a()[i] != applicationCertificate[i]) {
						isValid = false;
						break;
					}
				}
			}

			if (isValid) {
				acceptServiceConnectionRequest(peerAgent);
			}
		} else if (authResponse.b() == 1547) {
			Log.e(TAG, "onAuthenticationResponse : CERT_TYPE(NONE)");
		}
	}

	/**
	 * Returns the encoded public key of this package's first signing certificate, parsed as X.509,
	 * or null when the context, package info or signatures are missing or the lookup or parsing
	 * throws.
	 */
	private static byte[] getApplicationCertificate(Context context) {
		byte[] certificate = null;

		if (context == null)
			return null;

		String packageName = context.getPackageName();
		if (context == null)
			return null;

		PackageManager pkgManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = pkgManager
					.getPackageInfo(packageName,
							PackageManager.GET_SIGNATURES);
			if (packageInfo == null)
				return null;

			Signature[] signatures = packageInfo.signatures;
			if (signatures == null)
				return null;
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			java.security.cert.Certificate cert = cf
					.generateCertificate(new ByteArrayInputStream(
							signatures[0].toByteArray()));
			certificate = cert.getPublicKey().getEncoded();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}

		return certificate;
	}

	@Override
	protected void onError(SAPeerAgent peerAgent, String errorMessage,
			int errorCode) {
		Log.e("WEAR_NEW", " ON ERROR");
		super.onError(peerAgent, errorMessage, errorCode);
	}

	/**
	 * Reports true when any running task's base activity belongs to this package, comparing names
	 * case-insensitively.
	 */
	public boolean isRunning(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager
				.getRunningTasks(Integer.MAX_VALUE);

		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (ctx.getPackageName().equalsIgnoreCase(
					task.baseActivity.getPackageName()))
				return true;
		}

		return false;
	}
}
