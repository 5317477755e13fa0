/*
 * Drives a firmware upgrade of a hub through its HTTP web interface and holds the update dialog
 * shown for it. startUpgrade reads the hub's login page on a background thread and compares the
 * version found there with the bundled firmware. If the bundled one is newer, status stays RUNNING
 * and a startLogin call continues the run: it logs in, uploads the firmware file with the login's
 * cookies, polls the upgrade status page every three seconds until it reads ok, then asks the hub
 * to reboot. Outcomes reach the one registered BHubStatusListener as STATE_ codes, and status
 * returns to IDLE on completion or on a reported failure.
 */
package com.samsung.roomspeaker.bhub;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.roomspeaker.net.http.FileUploader;
import com.samsung.roomspeaker.net.http.HttpManager;
import com.samsung.roomspeaker.net.http.ResponseListener;
import com.samsung.roomspeaker.net.http.TaskListener;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.modes.dialogs.HubUpdateDialog;
import com.samsung.roomspeaker.update.UpdateManager;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BHubManager {

    // Firmware upgrade properties
    public static final String TAG = "B-HUB";

    /**
     * Version of the bundled firmware, compared segment by segment as integers against the version
     * the hub reports.
     */
    public static final String FIRMWARE_VERSION = "2.2.12";   // ex) 1.4.9
    /**
     * File name handed to FileUploader for the upload.
     */
    public static final String FIRMWARE_FILE_NAME = "SS_BHUB_v2.2.12.bin";

    /**
     * Pause between polls of the upgrade status page.
     */
    private static final int RETRY_DELAY_MS = 3000;

    // No running task
    public static final int STATUS_IDLE = 0;
    // An upgrade is running. While RUNNING, listeners of new upgrades get STATE_BUSY.
    public static final int STATUS_RUNNING = 1;


    /**
     * Selects how checkVersion reports its result: whether an upgrade is available, or whether the
     * hub now runs exactly the bundled version.
     */
    private static final int TYPE_VERSION_CHECK = 1;
    private static final int TYPE_LOGIN_CHECK = 2;

    private static BHubManager instance = null;

    private BHubStatusListener listener;

    private String hostAddress;
    private String serverVersion;

    /**
     * Only cancelled here, and cancelResetTimer does nothing while it is null.
     */
    private Timer resetTimer = null;

    /**
     * The same client serves every request, so its cookie manager carries the session from
     * login.cgi into the upload.
     */
    private HttpManager client = new HttpManager();

    private int status = STATUS_IDLE;

    private HubUpdateDialog dialog;

    public static BHubManager getInstance() {
        if (instance == null) {
            instance = new BHubManager();
        }
        return instance;
    }

    private BHubManager() {
    }

    //	Status management
    public int getStatus() {
        return status;
    }

    //	Initial method for upgrading
    public void startUpgrade(String hostAddress, BHubStatusListener listener) {
        // A second upgrade request while one runs is answered with STATE_BUSY and leaves the
        // running one and its listener untouched.
        if (status != STATUS_IDLE) {
            listener.onStatusMessage(BHubStatusListener.STATE_BUSY, "");
            return;
        }
        status = STATUS_RUNNING;
        this.hostAddress = hostAddress;
        this.listener = listener;
        // Network work runs off the caller's thread, and results come back through the listener
        // from the client's callbacks.
        new Thread(new Runnable(){
            @Override
            public void run(){
                checkVersion(TYPE_VERSION_CHECK);
            }
        }).start();
    }

    /**
     * Continues an upgrade after STATE_UPGRADE_AVAILABLE, using the host address and listener
     * stored by startUpgrade, so it has to follow that call.
     */
    public void startLogin() {
        new Thread(new Runnable(){
            @Override
            public void run(){
                login();
            }
        }).start();
    }

    //	Method for getting current firmware upgrade progress
    private void checkUpgradeStatus() {
        // Any value other than ok waits RETRY_DELAY_MS and requests the page again, so polling
        // ends only on ok or on a request failure. Each reading, even an empty one, is passed to
        // onProgress.
        Logger.debug(TAG, "##### getUpgradeStatus()");

        String url = "http://" + hostAddress + "/upgradestatus.html";
        client.request(url, 1, "text/html",
                null, null, new ResponseListener() {
                    @Override
                    public void onFailure(String url, String error) {
                        if (listener != null) {
                            status = STATUS_IDLE;
                            listener.onStatusMessage(BHubStatusListener.STATE_ERROR, error);
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, List<String>> headers, Object result) {

                        String text = HttpManager.readText((InputStream) result);
                        String strProgress = parseUpgradeStatus(text);
                        Logger.debug(TAG, "##### getUpgradeStatus() >> onSuccess() strProgress  = " + strProgress);
                        listener.onProgress(strProgress);

                        // On ok the run is over: status goes idle and STATE_COMPLETE is sent
                        // before the reboot request.
                        if ("ok".equalsIgnoreCase(strProgress)) {
                            if (listener != null) {
                                status = STATUS_IDLE;
                                listener.onStatusChanged(BHubStatusListener.STATE_COMPLETE);
                            }
                            restartDevice();
                        } else {
                            try {
                                Thread.sleep(RETRY_DELAY_MS);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            checkUpgradeStatus();
                        }
                    }

                });
    }

    /**
     * Pulls the quoted value out of text such as var upgrade_status = 'ok', giving ok. Only
     * lowercase letters and digits match, and the result is an empty string when no such text is
     * found.
     */
    private String parseUpgradeStatus(String htmlString) {
        Pattern pattern;
        Matcher matcher;
        String patterns = "var upgrade_status = '([a-z0-9]+)'";
        String result = "";
        pattern = Pattern.compile(patterns);
        matcher = pattern.matcher(htmlString);
        if (matcher.find()) {
            result = matcher.group().replace(
                    "var upgrade_status = ", "").trim().replace("'", "").trim();
        }
        return result;
    }

    /**
     * Reads login.html and extracts the hub's version. The boolean result is always true and says
     * nothing about the outcome, which arrives later through the listener.
     */
    private boolean checkVersion(final int type) {
        Logger.debug(TAG, "##### checkVersion()");

        String url = "http://" + hostAddress + "/login.html";
        client.request(url, 2, "text/html",
                null, null, new ResponseListener() {

                    @Override
                    public void onFailure(String url, String error) {
                        // A failed request reports STATE_VERSION_CHECK for the login check and
                        // STATE_ERROR for the version check.
                        if (type == TYPE_LOGIN_CHECK) {
                            if (listener != null) {
                                status = STATUS_IDLE;
                                listener.onStatusMessage(BHubStatusListener.STATE_VERSION_CHECK, error);
                            }
                        } else if (listener != null) {
                            status = STATUS_IDLE;
                            listener.onStatusMessage(BHubStatusListener.STATE_ERROR, error);
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, List<String>> headers, Object result) {

                        String text = HttpManager.readText((InputStream) result);

                        serverVersion = parseServerVersion(text);

                        Logger.debug(TAG, "##### checkVersion() ::: "
                                + "CHECK TYPE : " + type + " :: CURRNET SERVER VERSION : " + serverVersion
                                + " :: FIRMWARE VERSION : " + FIRMWARE_VERSION);

                        switch (type) {
                            case TYPE_VERSION_CHECK: // 1
                                if (listener != null) {
                                    status = STATUS_IDLE;
                                    int stateNumber;
                                    // Only an available upgrade keeps the run marked RUNNING, so
                                    // new startUpgrade calls get STATE_BUSY until login, upload
                                    // and polling finish or fail.
                                    if (isFirmwareNewer(serverVersion)) {
                                        status = STATUS_RUNNING;
                                        stateNumber = BHubStatusListener.STATE_UPGRADE_AVAILABLE;
                                    } else {
                                        stateNumber = BHubStatusListener.STATE_UPGRADE_NOT_AVAILABLE;
                                    }
                                    listener.onStatusChanged(stateNumber);
                                }
                                break;
                            case TYPE_LOGIN_CHECK: // 2
                                // Plain string equality, so the login check succeeds only when the
                                // trimmed version from the page matches the bundled one character
                                // for character.
                                if (FIRMWARE_VERSION.equals(serverVersion)) {
                                    if (listener != null) {
                                        status = STATUS_IDLE;
                                        listener.onStatusChanged(BHubStatusListener.STATE_COMPLETE);
                                    }
                                } else {
                                    if (listener != null) {
                                        status = STATUS_IDLE;
                                        listener.onStatusMessage(BHubStatusListener.STATE_ERROR, "");
                                    }
                                }
                                break;
                        }
                    }
                });
        return true;
    }

    /**
     * True only when the bundled version is higher at the first segment that differs. For example,
     * bundled 2.2.12 against 2.2.9 ties on 2 and 2, then 12 > 9 gives true; compared as strings,
     * 12 would sort below 9. Equal versions, a null or empty input, or a non-numeric segment give
     * false.
     */
    private boolean isFirmwareNewer(String serverVersion) {

        if (!TextUtils.isEmpty(serverVersion)) {
            try {
                String[] firmware = FIRMWARE_VERSION.split("\\.");
                String[] server = serverVersion.trim().split("\\.");
                if (server.length == 3 && server[2].length() == 1) {
                }
                for (int i = 0; i < firmware.length; i++) {
                    if (Integer.parseInt(firmware[i]) > Integer.parseInt(server[i])) {
                        return true;
                    }
                    if (Integer.parseInt(firmware[i]) < Integer.parseInt(server[i])) {
                        return false;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Finds the SS_BHUB marker and takes the six characters that start eight after it, which skips
     * the seven-letter marker and one following character. The trimmed text is the version, or
     * null when the marker is absent.
     */
    private String parseServerVersion(String searchedStr) {

        int startIndex = searchedStr.indexOf("SS_BHUB");
        if (startIndex == -1) {
            return null;
        }
        startIndex += 8;
        String version = searchedStr.substring(startIndex, startIndex + 6);
        return version.trim();
    }


    //	Logs in to the B-Hub web interface and uploads the firmware on success
    private boolean login() {
        // Posts the admin login form, and the upload starts from the success callback; the
        // returned false says nothing about the outcome.
        Logger.debug(TAG, "##### login()");

        String url = "http://" + hostAddress + "/login.cgi";
        String data = "redirect_page=index.html" +
                "&loginid=admin" +
                "&loginpwd=HUB_ADMIN_PASSWORD" +
                "&mode=login";
        client.request(url, 1, "text/html",
                null, data, new ResponseListener() {

                    @Override
                    public void onFailure(String url, String error) {
                        if (listener != null) {
                            status = STATUS_IDLE;
                            listener.onStatusMessage(BHubStatusListener.STATE_LOGIN_ERROR, error);
                        }

                    }

                    @Override
                    public void onSuccess(Map<String, List<String>> headers,
                                          Object result) {

                        uploadFirmware();
                    }
                });
        return false;
    }

    private boolean uploadFirmware() {
        Logger.debug(TAG, "##### upload() start");

        String url = "http://" + hostAddress + "/upgrade.cgi";
        // Passing the client's cookie manager makes the upload carry the session that login
        // created.
        FileUploader fileUpload = new FileUploader(url, FIRMWARE_FILE_NAME, client.getCookieManager());
        fileUpload.uploadAsync(new TaskListener() {

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) {
                    status = STATUS_IDLE;
                    listener.onStatusMessage(BHubStatusListener.STATE_ERROR, message);
                }
            }

            @Override
            public void onComplete() {
                // Once the file is accepted the hub installs it, so STATE_UPLOADED is sent and
                // polling of the status page begins.
                if (listener != null) {
                    listener.onStatusChanged(BHubStatusListener.STATE_UPLOADED);
                }
                Logger.debug(TAG, "##### upload() onSuccess");

                checkUpgradeStatus();
            }

            @Override
            public void onStatus(int progress) {
                if (listener != null) {
                }
            }

        });
        return true;
    }

    //	Method for restarting B-Hub
    private void restartDevice() {
        // Asks the hub to reboot through apply.cgi. Both outcomes are ignored, so the listener
        // hears nothing further after STATE_COMPLETE.
        Logger.debug(TAG, "##### restart()");

        String url = "http://" + hostAddress + "/apply.cgi";
        String data = "cgi_action=reboot";

        client.request(url, 1, "text/html",
                null, data, new ResponseListener() {

                    @Override
                    public void onFailure(String url, String error) {
                    }

                    @Override
                    public void onSuccess(Map<String, List<String>> headers,
                                          Object result) {
                    }
                });
    }

    /**
     * Reports STATE_RESET and clears the busy status, both only when a listener has been
     * registered by some upgrade.
     */
    public void notifyReset() {
        if (listener != null) {
            listener.onStatusMessage(BHubStatusListener.STATE_RESET, "");
            status = STATUS_IDLE;
        }
    }

    public void cancelResetTimer() {
        if (resetTimer != null) {
            Logger.debug(TAG, "cancel resetTimer");
            resetTimer.cancel();
        }
    }

    public String getServerVersion() {
        return serverVersion;
    }

    /**
     * Shows a new hub dialog only while the app's own update dialog is not showing, closing any
     * earlier hub dialog first so the field holds just one.
     */
    public void showUpdateDialog(final Context context, HubUpdateDialog.HubUpdateStepListener listener) {
        if (!UpdateManager.getInstance(context).isAppUpdateDialogShowing()) {
            dismissDialog();
            dialog = new HubUpdateDialog(context, listener);
            dialog.show();
            Logger.debug("TEST_AUTOUPDATE", "show() occured");
            UpdateManager.getInstance(context).dismissUpdateDialog();
        }
    }

    public void setDialogStateConfirm() {
        if (dialog != null) {
            dialog.setStep(2);
        }
    }

    public void dismissDialog() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    public void setDialogProgress(int progress) {
        if (dialog != null) {
            dialog.setProgress(progress);
        }
    }

    /**
     * Returns the dialog's current step, not a percentage, or -1 when no dialog has been created.
     */
    public int getDialogProgress() {
        if (dialog != null) {
            return dialog.getStep();
        }
        return -1;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
}
