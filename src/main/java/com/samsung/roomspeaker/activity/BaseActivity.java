/*
 * Shared base for the app's screens. It records the display size into MultiRoomUtil, runs the
 * runtime permission flow for location and storage on API 23 and later, and hides the navigation
 * bar on newer releases. It also turns hardware volume keys into volume commands for the connected
 * speaker, and closes the screen when an EXIT_ACTION broadcast arrives or when Wi-Fi is lost after
 * setExitPending. The permission flow runs checkPermissions, then an explanatory dialog, then
 * requestPermissions, then onRequestPermissionsResult. The static flags permissionsGranted,
 * permissionDenied and showPermissionRationale carry the outcome across every subclass instance.
 * The exit receiver is registered in onCreate and unregistered by whichever of finish or onDestroy
 * runs first.
 */
package com.samsung.roomspeaker.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.ScrollableMessageDialog;
import com.samsung.roomspeaker.speaker.widget.SpeakerCellView;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    /**
     * Time in milliseconds of the last accepted volume key-down, used by isVolumeKeyPress to drop
     * repeats that come 200 ms or less apart. It starts at zero, so the first press always passes.
     */
    long lastVolumeKeyTime;

    public final static String PERMISSIONS_FINISHED_ACTION = "GET_PERMISSIONS_FINISHED";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is handed to the superclass.
     */
    private final int permissionRequestCode = 1000;
    public final static String EXIT_ACTION = "ACTION_EXIT";
    /**
     * Set by addPermission when a missing permission has no rationale to show and an earlier
     * denial was stored in settings. The dialog then opens the app settings screen instead of
     * requesting again.
     */
    public boolean doNotShowAgain = false;
    /**
     * Static, so once it is true every later activity skips the permission check in onResume.
     */
    public static boolean permissionsGranted = false;
    /**
     * Set when the user denied a permission; the next onCreate or onNewIntent clears it and
     * finishes at once.
     */
    public static boolean permissionDenied = false;
    /**
     * Cleared once the first request is sent, which stops onCreate and onNewIntent from calling
     * checkPermissions; onResume still checks while permissionsGranted is false.
     */
    public static boolean showPermissionRationale = true;

    /**
     * Number of permissions sent in the last request; onRequestPermissionsResult only evaluates a
     * result whose length matches it.
     */
    public int requestedPermissionCount;
    /**
     * Last dialog shown by checkPermissions; onResume looks at it so a second dialog is not
     * stacked on top of a showing one.
     */
    BaseDialog permissionDialog;

    /**
     * True after setExitPending. Then a Wi-Fi disconnect, or resuming while Wi-Fi is off, finishes
     * this screen and opens Wi-Fi selection.
     */
    private boolean exitPending = false;

    protected WifiHelper connectionMonitor;
    /**
     * Added in onResume and removed in onPause, so disconnects are only acted on while this screen
     * is in front; only onDisconnected does any work.
     */
    protected WifiHelper.WifiStateListener connectionListener = new WifiHelper.WifiStateListener() {

        @Override
        public void onStateChanged(NetworkInfo.DetailedState detailedState) {

        }

        @Override
        public void onConnectionInfo(WifiInfo wifiInfo) {

        }

        @Override
        public void onDisconnected() {
            if (exitPending) {
                exitApp();
                IntentSender.getInstance(BaseActivity.this).startSelectWifiActivity();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiRoomUtil.init(getApplicationContext(), FeatureFlags.sDeviceType);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Above API 23 the real size, including system bars, is used, which matches the immersive
        // mode set in onResume; at 23 and below the usable area is used.
        if(Build.VERSION.SDK_INT > 23) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        MultiRoomUtil.screenSize = size;
        // displayMode holds the height in pixels, e.g. 1920 for a 1080x1920 portrait screen.
        MultiRoomUtil.displayMode = size.y;

        Logger.debug(TAG, "onCreate() is called.");
        if(Build.VERSION.SDK_INT >= 23) {
            // A denial from the last request ends this activity before the exit receiver is
            // registered. Clearing the flag first lets the next launch ask again. The finish call
            // then reaches unregisterExitReceiver for a receiver that was never registered, and
            // that method catches the resulting IllegalArgumentException.
            if(permissionDenied) {
                permissionDenied = false;
                finish();
                return;
            } else if(showPermissionRationale) {
                checkPermissions();
            }
        }
        exitPending = false;
        registerExitReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if(Build.VERSION.SDK_INT > 23) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        MultiRoomUtil.screenSize = size;
        MultiRoomUtil.displayMode = size.y;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(connectionMonitor != null) {
            connectionMonitor.removeStateListener(connectionListener);
        }
    }

    /**
     * Called by subclasses to arm exit-on-disconnect; onCreate resets it to false.
     */
    protected void setExitPending() {
        exitPending = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(Build.VERSION.SDK_INT >= 23) {
            if(permissionDenied) {
                permissionDenied = false;
                finish();
            } else if(showPermissionRationale) {
                checkPermissions();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterExitReceiver();
    }

    @Override
    public void finish() {
        super.finish();
        unregisterExitReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume() is called.");
        MultiRoomUtil.activityResumed = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if(!permissionsGranted) {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    return;
                }
                else {
                    checkPermissions();
                }
            }
        }
        if(Build.VERSION.SDK_INT > 23) {
            // The visibility listener reapplies the flags whenever the system shows the bars
            // again, which keeps the navigation bar hidden.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // check current connected WiFi
        if(connectionMonitor == null) {
            // Fetched once and then reused; while getMainController returns null, all the Wi-Fi
            // checks below are skipped.
            connectionMonitor = MultiRoomUtil.getMainController();
        }
        if(connectionMonitor != null) {
            connectionMonitor.addStateListener(connectionListener);
        }

        // Covers a disconnect that happened while paused, when the listener was detached and could
        // not react.
        if(connectionMonitor != null && !connectionMonitor.isWifiConnected() && exitPending) {
            exitApp();
            IntentSender.getInstance(this).startSelectWifiActivity();
        }
    }

    /**
     * Returns true and appends the permission when it is not granted, and false when it is
     * granted. Below API 23 it returns true without adding anything, though checkPermissions only
     * calls it on 23 and later.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        boolean perm = true;
        if (Build.VERSION.SDK_INT >= 23) {
            Logger.debug(TAG, "addPermission :: permission "+permission);
            if(checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission) && MultiRoomUtil.getDmsSettings().getBoolean("com.samsung.roomspeaker.PERMISSION_DENY", false)){
                    doNotShowAgain = true;
                }
                Logger.debug(TAG, "addPermission :: deny");
            } else {
                Logger.debug(TAG, "addPermission :: allow");
                perm = false;
            }
        }
        return perm;
    }

    /**
     * Builds the list of missing permissions and, if any is missing, shows a dialog explaining
     * why; the actual request is only made when the user taps OK. With nothing missing it sets
     * permissionsGranted. The return value is always true.
     */
    private boolean checkPermissions() {
        Logger.debug(TAG, "checkPermission is called.");
        if (Build.VERSION.SDK_INT >= 23) {
            doNotShowAgain = false;

            List<String> permissionsGroup = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();

            boolean isLocationNeeded = addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION);
            // The call comes before the OR so both permissions are always checked and added;
            // written the other way round, the second call would be skipped once the flag was
            // already true.
            isLocationNeeded = addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION) || isLocationNeeded;
            boolean isStorageNeeded = addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);
            isStorageNeeded = addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE) || isStorageNeeded;

            if(isLocationNeeded) {
                permissionsGroup.add("Location");
            }

            if(isStorageNeeded) {
                permissionsGroup.add("Storage");
            }

            if (permissionsGroup.size() > 0) {
                Logger.debug("CheckPermission", "enter permission check!!!");

                StringBuilder message = new StringBuilder();
                message.append(getString(R.string.permissions_request)).append("\n\n");

                // These offsets mark spans: the text from marginBetweenStartAndSplitPoint to
                // splitPoint is the second request line, drawn red, and the text from splitPoint
                // to end holds the per-group lines, drawn at 13 dp. For example, a 40-character
                // first string puts the red span's start at 42, after the two newlines.
                final int marginBetweenStartAndSplitPoint = message.length();
                message.append(getString(R.string.permissions_request_2)).append("\n");
                final int splitPoint = message.length();
                for (int i=0; i < permissionsGroup.size(); i++) {
                    if(permissionsGroup.get(i).equals("Location")){
                        message.append("\n ").append(getResources().getString(R.string.location_request_msg));
                    }
                    if(permissionsGroup.get(i).equals("Storage")){
                        message.append("\n ").append(getResources().getString(R.string.storage_request_msg));
                    }
                }

                final int end = message.length();

                SpannableStringBuilder secondaryMessage = new SpannableStringBuilder(message.toString());
                final int mainTextColor = Color.RED;
                secondaryMessage.setSpan(new ForegroundColorSpan(mainTextColor), marginBetweenStartAndSplitPoint, splitPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondaryMessage.setSpan(new AbsoluteSizeSpan(13, true), splitPoint, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionDialog = DialogFactory.newScrollableMessageDialog(this, this.getString(R.string.samsung_multiroom), secondaryMessage, R.string.ok, new ScrollableMessageDialog.MessageDialogListener() {
                    @Override
                    public void onAction() {
                        // With doNotShowAgain set, the app details settings screen is opened
                        // instead of sending a request.
                        if (doNotShowAgain) {
                            Logger.debug(TAG, "checkPermission :: doNotShowAgainbyOS true");
                            IntentSender.getInstance(getApplicationContext()).startAppDetailsSettings();
                            permissionDialog.dismiss();
                        } else {
                            Logger.debug(TAG, "checkPermission :: doNotShowAgainbyOS false");
                            permissionDenied = false;
                            // Stored so the result handler can check that the answer covers the
                            // whole request.
                            requestedPermissionCount = permissionsList.size();
                            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), permissionRequestCode);
                            Logger.debug(TAG, "checkPermission :: permissionsList size ="+permissionsList.size());
                            // Clearing the flag stops onCreate and onNewIntent from asking again;
                            // onResume still asks while permissionsGranted is false.
                            if(showPermissionRationale){
                                showPermissionRationale = false;
                            }
                        }
                    }
                });
                // Only OK closes the dialog, because touches outside it are ignored.
                permissionDialog.setCanceledOnTouchOutside(false);
                permissionDialog.show();
            } else {
                permissionsGranted = true;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (Build.VERSION.SDK_INT >= 23) {
            switch (requestCode) {
                case permissionRequestCode: {
                    Logger.debug(TAG, "onRequestPermissionsResult :: REQUEST_PERMISSIONS permissions length=  " + permissions.length);
                    //init to default values
                    Map<String, Integer> perms = new HashMap<String, Integer>();
                    perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                    perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);


                    // A result of a different length, such as an empty one, only clears
                    // permissionsGranted, so the next onResume asks again.
                    if (permissions.length == requestedPermissionCount) {
                        for (int i = 0; i < permissions.length; i++) {
                            perms.put(permissions[i], grantResults[i]); //assign the current result overwriting the default value
                            Logger.debug(TAG, "onRequestPermissionsResult :: permissions = "+ permissions[i] + ", grantResults =  "+ grantResults[i]);
                        }
                        if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Logger.debug("onRequestPermissionsResult", "ALL_PERMISSION_GRANTED");
                            MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.PERMISSION_DENY", false);
                            permissionsGranted = true;
                            getApplicationContext().sendBroadcast(new Intent(PERMISSIONS_FINISHED_ACTION));
                        } else {
                            Logger.debug("onRequestPermissionsResult", "PERMISSION_DENIED");
                            // Storing the denial lets addPermission later tell a permanent denial
                            // apart from a first request.
                            MultiRoomUtil.getDmsSettings().setBoolean("com.samsung.roomspeaker.PERMISSION_DENY", true);
                            permissionDenied = true;
                            permissionsGranted = false;
                            // Together with permissionDenied, this makes the next onCreate or
                            // onNewIntent finish as well.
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

    /**
     * Accepts only a key-down of either volume key, and at most one every 200 ms. For example,
     * with the last accepted press at t=1000, a press at 1150 is dropped, while one at 1250 is
     * accepted and recorded. Key-up always returns false.
     */
    private boolean isVolumeKeyPress(int keyCode, int action) {
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - lastVolumeKeyTime > 200) {
                    lastVolumeKeyTime = System.currentTimeMillis();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        Logger.debug(TAG, "dispatchKeyEvent event == " + event);
        Logger.debug(TAG, "event.isLongPress() == " + event.isLongPress());
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // Without a connected speaker the key is swallowed and nothing is sent.
                SpeakerInfo selSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                if (selSpeaker == null){
                    return true;
                }

                SpeakerType SType = selSpeaker.getSpeakerType();
                // Keys are dropped for a LINK_MATE speaker whose output is not variable and for a
                // SOUND_BAR that is powered off.
                if (SType == SpeakerType.LINK_MATE) {
                    if (!selSpeaker.isVariableOutput()) {
                        return true;
                    }
                } else if (SType == SpeakerType.SOUND_BAR) {
                    if (!selSpeaker.isPowerOn()) {
                        return true;
                    }
                }

                if (isVolumeKeyPress(keyCode, event.getAction())) {
                    // Upper clamp for volume up, taken from getMaxVolumeLimit.
                    int maxVolume = selSpeaker.getMaxVolumeLimit();
                    SpeakerGroup connectedUnit = SpeakerList.getInstance().getUnitBySpeaker(selSpeaker);
                    // The step starts from the speaker's own volume, or from the group volume when
                    // the unit is grouped with the aasync tag or is shown collapsed.
                    float connectedSpeakerVolumeLevel = selSpeaker.getVolume();
                    SpeakerInfo master = null;
                    if (connectedUnit != null) {
                        master = connectedUnit.getMaster();
                    }
                    if (connectedUnit != null && !connectedUnit.isSingleUnit() && "aasync".equals(selSpeaker.getAsyncTag())) {
                        connectedSpeakerVolumeLevel = connectedUnit.getGroupVolume();
                    }
                    if (connectedUnit != null && SpeakerCellView.isUnitCollapsed(connectedUnit)) {
                        connectedSpeakerVolumeLevel = connectedUnit.getGroupVolume();
                    }

                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            // With an avsync master and more than one speaker, a collapsed unit
                            // gets a clamped group level, and an expanded unit gets setGroupVolume
                            // with the unclamped value. An aasync group steps by one, and anything
                            // else sets the speaker itself. For example, volume 30 with a maximum
                            // of 30 sends 30 and, since 31 exceeds the maximum, also sends mute
                            // OFF.
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

                                    float destVolume = connectedSpeakerVolumeLevel + 1;
                                    if ((connectedUnit != null && master != null) && ("avsync".equals(master.getAsyncTag())) && (connectedUnit.getSpeakerCount() > 1)) {
                                        if (SpeakerCellView.isUnitCollapsed(connectedUnit)) {
                                            SpeakerDataSetter.getInstance().setGroupVolumeLevel(connectedUnit, (int) (destVolume > maxVolume ? maxVolume : destVolume));
                                        } else {
                                            SpeakerDataSetter.getInstance().setGroupVolume(connectedUnit, (int) destVolume);
                                        }
                                    } else if (connectedUnit != null && !connectedUnit.isSingleUnit() && "aasync".equals(selSpeaker.getAsyncTag())) {
                                        SpeakerDataSetter.getInstance().stepGroupVolume(connectedUnit, true);
                                    } else {
                                        SpeakerDataSetter.getInstance().setVolume(selSpeaker, destVolume > maxVolume ? maxVolume : destVolume, true);
                                        if (destVolume > maxVolume) {
                                            SpeakerDataSetter.getInstance().setMute(selSpeaker, MuteStatus.OFF, true);
                                        }
                                    }
                            } else {
                                    // Mirrors the up branch with 0 as the floor. For example,
                                    // volume 0 gives -1, so 0 is sent together with mute OFF.
                                    float destVolume = connectedSpeakerVolumeLevel - 1;
                                    if ((connectedUnit != null && master != null) && ("avsync".equals(master.getAsyncTag())) && (connectedUnit.getSpeakerCount() > 1)) {
                                        if (SpeakerCellView.isUnitCollapsed(connectedUnit)) {
                                            SpeakerDataSetter.getInstance().setGroupVolumeLevel(connectedUnit, (int) (destVolume < 0 ? 0 : destVolume));
                                        } else {
                                            SpeakerDataSetter.getInstance().setGroupVolume(connectedUnit, (int) destVolume);
                                        }
                                    } else if (connectedUnit != null && !connectedUnit.isSingleUnit() && "aasync".equals(selSpeaker.getAsyncTag())) {
                                        SpeakerDataSetter.getInstance().stepGroupVolume(connectedUnit, false);
                                    } else {
                                        SpeakerDataSetter.getInstance().setVolume(selSpeaker, destVolume < 0 ? 0 : destVolume, true);
                                        if (destVolume <= -1) {
                                            SpeakerDataSetter.getInstance().setMute(selSpeaker, MuteStatus.OFF, true);
                                        }
                                    }
                            }
                            // Runs for either direction, even when the value sent is unchanged at
                            // a clamp, so listeners still learn of the hardware press.
                            SpeakerDataNotifier.getInstance().notifyDataChanged(selSpeaker, SpeakerDataType.HARDWARE_VOLUME_PRESSED);
                            break;

                        case KeyEvent.ACTION_UP:
                            break;
                    }
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void registerExitReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EXIT_ACTION);

        // Each instance registers its own receiver, so one EXIT_ACTION broadcast reaches every
        // BaseActivity that has completed onCreate.
        registerReceiver(exitReceiver, intentFilter);
    }

    /**
     * The IllegalArgumentException from unregisterReceiver is ignored, and exitReceiver is then
     * nulled so that later calls skip the block entirely.
     */
    private void unregisterExitReceiver() {
        if (exitReceiver != null) {
            try {
                unregisterReceiver(exitReceiver);
            } catch (IllegalArgumentException e) {
                // do nothing
            }
            exitReceiver = null;
        }
    }

    /**
     * Reacts only to EXIT_ACTION and ignores intents that have no action.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ( EXIT_ACTION.equals(intent.getAction())) {
                    exitApp();
                }
            }
        }
    };

    /**
     * Subclasses can override this to add work; the base only logs and finishes.
     */
    protected void exitApp() {
        Logger.debug("exitTest", "baseActivity exit");
        if(!(this instanceof BaseActivity)){
            Logger.debug("exitTest", "class = " + this.getClass().getSimpleName());
        }
        finish();
    }
}
