/*
 * Base activity that, on Android M and later, makes sure location and storage runtime permissions
 * are granted. checkPermissions collects ungranted permissions through addPermission and, if any
 * are missing, shows a dialog whose button either opens the app settings or issues the system
 * request. onRequestPermissionsResult records the outcome in static flags shared by all instances
 * and in a persisted deny setting, broadcasting on full success and finishing otherwise. onCreate
 * and onResume re-check based on those flags.
 */
package com.samsung.roomspeaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.ScrollableMessageDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public abstract class BaseFragmentActivity extends FragmentActivity {

	private static final String TAG = "BaseFragmentActivity";
	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult; as a final field
	 * with a constant initializer it is usable as a switch case label.
	 */
	private final int permissionRequestCode = 1000;
	/**
	 * Raised by addPermission when a missing permission has no rationale to show and an earlier
	 * denial was persisted; the dialog then opens settings instead of re-requesting.
	 */
	public boolean doNotAskAgain = false;
	/**
	 * These are static so state outlives the instance: granted stops further checks in onResume,
	 * denied makes the next onCreate finish, and pending is cleared by the first system request.
	 */
	public static boolean permissionsGranted = false;
	public static boolean permissionDenied = false;
	public static boolean permissionPromptPending = true;
	public static final String ACTION_PERMISSIONS_FINISHED = "GET_PERMISSIONS_FINISHED";
	/**
	 * Number of permissions in the last request, compared with the result array length.
	 */
	public int requestedCount;
	BaseDialog permissionDialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MultiRoomUtil.init(getApplicationContext(), FeatureFlags.sDeviceType);
		Logger.debug(TAG, "onCreate() is called.");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A denial recorded by an earlier instance closes this one at once and resets the
			// flag, so only one later creation is finished.
			if (permissionDenied) {
				permissionDenied = false;
				BaseFragmentActivity.this.finish();
			} else if (permissionPromptPending) {
				checkPermissions();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume() is called.");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!permissionsGranted) {
				// Avoids building a second dialog while one is still showing.
				if (permissionDialog == null || !permissionDialog.isShowing()) {
					checkPermissions();
				}
			}
		}
	}

	/**
	 * Adds the permission to the list and returns true when it is not yet granted; below M it
	 * returns true without adding anything.
	 */
	private boolean addPermission(final List<String> permissionsList, final String permission) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Logger.debug(TAG, "addPermission :: permission " + permission);
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission);
				if (!shouldShowRequestPermissionRationale(permission) && MultiRoomUtil.getDmsSettings()
						.getBoolean("com.samsung.roomspeaker.PERMISSION_DENY", false)) {
					doNotAskAgain = true;
				}
				Logger.debug(TAG, "addPermission :: deny");
				return true;
			} else {
				Logger.debug(TAG, "addPermission :: allow");
				return false;
			}
		}
		return true;
	}

	private boolean checkPermissions() {
		Logger.debug(TAG, "checkPermission is called.");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean status_storage = false, status_location = false;
			doNotAskAgain = false;
			List<String> status = new ArrayList<String>();
			final List<String> permissionsList = new ArrayList<String>();

			// A group counts as missing if either of its two permissions is missing; e.g. fine
			// location granted but coarse denied still lists Location.
			status_location = (addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION));
			status_location |= (addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION));

			status_storage = (addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE));
			status_storage |= (addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE));

			if (status_location) {
				status.add("Location");
			}
			if (status_storage) {
				status.add("Storage");
			}

			if (status.size() > 0) {
				Logger.debug("CheckPermission", "enter permission check!!!");
				String permissionMsg = getString(R.string.permissions_request);
				permissionMsg += "\n\n";
				// The span runs from after the first paragraph's blank line to just before the
				// bullet list, so the second paragraph and its separator are drawn in red.
				int mSpanStart = permissionMsg.length();
				permissionMsg += getString(R.string.permissions_request_2);
				permissionMsg += "\n\n";
				int mSpanEnd = permissionMsg.length();
				permissionMsg += ("\n- " + status.get(0));
				for (int i = 1; i < status.size(); i++) {
					permissionMsg += ("\n- " + status.get(i));
				}
				SpannableStringBuilder builder = new SpannableStringBuilder(permissionMsg);
				builder.setSpan(new ForegroundColorSpan(Color.RED), mSpanStart, mSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				permissionDialog = DialogFactory
						.newScrollableMessageDialog(this, getString(R.string.samsung_multiroom), builder, R.string.yes, new ScrollableMessageDialog.MessageDialogListener() {
							@Override
							public void onAction() {
								// Opens the app details settings, where the user can grant the
								// permissions by hand, instead of issuing a request.
								if (doNotAskAgain) {
									Logger.debug(TAG, "checkPermission :: doNotShowAgainbyOS true");
									IntentSender.getInstance(getApplicationContext()).startAppDetailsSettings();
									permissionDialog.dismiss();
								} else {
									Logger.debug(TAG, "checkPermission :: doNotShowAgainbyOS false");
									permissionDenied = false;
									// Stored before the request so the result handler can tell
									// whether every requested permission was answered.
									requestedCount = permissionsList.size();
									requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), permissionRequestCode);
									Logger.debug(TAG, "checkPermission :: permissionsList size =" + permissionsList.size());
									if (permissionPromptPending) {
										permissionPromptPending = false;
									}
								}
							}
						});

				permissionDialog.setCanceledOnTouchOutside(false);
				permissionDialog.show();
			} else {
				permissionsGranted = true;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			switch (requestCode) {
				case permissionRequestCode: {
					Logger.debug(TAG, "onRequestPermissionsResult :: REQUEST_PERMISSIONS permissions length=  " + permissions.length);
					Map<String, Integer> permissionmap = new HashMap<String, Integer>();
					permissionmap.put(Manifest.permission.ACCESS_FINE_LOCATION, 0);
					permissionmap.put(Manifest.permission.ACCESS_COARSE_LOCATION, 0);
					permissionmap.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
					permissionmap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);

					// A result with a different count is treated as incomplete: nothing is
					// persisted and the activity stays open.
					if (permissions.length == requestedCount) {
						for (int i = 0; i < permissions.length; i++) {
							permissionmap.put(permissions[i], grantResults[i]);
							Logger.debug(TAG,
									"onRequestPermissionsResult :: permissions = " + permissions[i] + ", grantResults =  " + grantResults[i]);
						}
						// Permissions that were not requested keep the default 0.
						// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0
						// only when none was denied; e.g. one denial gives -1.
						int cntPermissions =
								permissionmap.get(Manifest.permission.ACCESS_FINE_LOCATION)
										+ permissionmap.get(Manifest.permission.ACCESS_COARSE_LOCATION)
										+ permissionmap.get(Manifest.permission.READ_EXTERNAL_STORAGE)
										+ permissionmap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);

						if (cntPermissions == PackageManager.PERMISSION_GRANTED) {
							Logger.debug("onRequestPermissionsResult", "ALL_PERMISSION_GRANTED");
							MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.PERMISSION_DENY", false);
							permissionsGranted = true;
							getApplicationContext().sendBroadcast(new Intent(ACTION_PERMISSIONS_FINISHED));
						} else {
							Logger.debug("onRequestPermissionsResult", "PERMISSION_DENIED");
							// Persisting the denial lets a later addPermission raise
							// doNotAskAgain, and the static denied flag makes the next onCreate
							// finish as well.
							MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.PERMISSION_DENY", true);
							permissionDenied = true;
							permissionsGranted = false;
							finish();
						}
					} else {
						permissionsGranted = false;
					}
				}
				break;

				default:
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
