/*
 * Runs the in-store demo session from one process-wide manager. Creating it queues a background
 * network ping and subscribes to end-of-playback messages on the UIC and CPM channels. It also
 * owns a main-thread handler that either ends the demo after inactivity or starts queued playback.
 * Callers reset the inactivity timer with each activity they show. When the timer fires, or when a
 * song ends at least a minute after the last reset, exitShopMode resets every speaker and opens
 * the regular app on the given page. A power receiver keeps the screen bright and awake while
 * charging on older platform versions.
 */
package com.samsung.roomspeaker.demo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import com.samsung.roomspeaker.activity.MainActivity;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.PlaybackState.DmsReadyCallback;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.intent.IntentSender;
import com.samsung.roomspeaker.list.item.MediaItem;
import com.samsung.roomspeaker.list.query.SongsQuery;
import com.samsung.roomspeaker.playlist.PlaylistQueue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class AttractionPageManager implements CpmResponseObserver, UicListener {
    static final String TAG = "AttractionPageManager";
    static final String DEMO_VIDEO_FILE = "/ces_demo.mp4";

    private static final int MESSAGE_SPARE_C = 1;
    public static final int MESSAGE_SPARE_B = 900;
    public static final int MESSAGE_SPARE_A = 901;
    private static final int MESSAGE_GO_PAGE = 1000;
    private static final int MESSAGE_GO_PLAY = 2000;
    /**
     * Five minutes, 300000 ms. resetTimer and the end-of-playback handlers schedule the exit only
     * while timeoutMs equals this value, so any other value turns the timeout off.
     */
    public static final int PAGE_TIMEOUT_MS = 5 * 60 * 1000;

    private static volatile AttractionPageManager instance;

    /**
     * Hold the system values that keepScreenOn read. restoreScreenSettings writes them back only
     * once screenSettingsSaved is true.
     */
    private int savedBrightness;
    private int savedScreenOffTimeout;
    private boolean screenSettingsSaved = false;

    /**
     * Static, so the charger check in powerReceiver acts on the first battery broadcast of the
     * process and skips every later one.
     */
    private static boolean batteryChanged;

    private static Context appContext;
    private Activity currentActivity;

    /**
     * Wall-clock time of the last resetTimer call. The end-of-playback handlers measure the idle
     * gap from it.
     */
    private static long lastResetTimeMillis;

    /**
     * Built by autoPlayMusic and kept static so the MESSAGE_GO_PLAY branch of pageHandler can
     * start it later.
     */
    private static List<MediaItem> songList;

    /**
     * Shared by all instances and rewritten by each constructor: PAGE_TIMEOUT_MS normally, or -1
     * when the demo is set to run without a limit.
     */
    public static int timeoutMs = PAGE_TIMEOUT_MS;

    public static final int DEFAULT_DELAY_MS = 4000;

    public static boolean shopModeExited = false;

    public static boolean isAttractionActive = false;

    /**
     * Set on the ping thread from the result of each ping. It stays false until the first ping
     * finishes.
     */
    public static boolean isInternetAvailable = false;
    /**
     * Sends one echo request with a one-second deadline, so each ping holds the ping thread only
     * briefly.
     */
    private final String pingCommand = "ping -c 1 -w 1 google.com";

    public interface PageNames {
        String NONE = "None";
        String IDLE = "Idle";
        String MAIN_MENU = "MainMenu";
    }

    private boolean receiverRegistered = false;

    /**
     * Runs once per instance: it queues a connectivity ping, subscribes to UIC and CPM messages,
     * and picks the timeout from the stored DEMO_IS_UNLIMITED flag, which counts as false when
     * unset.
     */
    private AttractionPageManager(Context context) {
        appContext = context;
        PingHandler.getInstance().requestPing(pingCommand);
        // Both listeners are removed again in exitShopMode.
        MultiRoomUtil.getRemoteController().addUicListener(this);
        MultiRoomUtil.getRemoteController().addCpmObserver(this);

        final boolean isUnlimited = MultiRoomUtil.getDmsSettings().getBoolean("DEMO_IS_UNLIMITED", false);
        if (isUnlimited) {
            timeoutMs = -1;
        } else {
            timeoutMs = PAGE_TIMEOUT_MS;
        }
    }

    /**
     * Lazy double-checked creation, locked on IntentSender.class and built from the application
     * context. exitShopMode clears instance, so the next call builds a new manager that registers
     * its listeners and pings again.
     */
    public static AttractionPageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (IntentSender.class) {
                if (instance == null) {
                    instance = new AttractionPageManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    /**
     * The context passed to onReceive must be an Activity, because keepScreenOn and
     * restoreScreenSettings cast it.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                // nothing to do when power is connected
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                restoreScreenSettings(context);
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Battery-changed is a sticky broadcast, so one arrives right after registration
                // carrying the current plug state; only that first one per process is acted on.
                if (!batteryChanged) {
                    batteryChanged = true;
                    boolean usbCharge = false;
                    boolean acCharge = false;
                    // EXTRA_PLUGGED defaults to -1 when it is missing, which matches neither USB
                    // nor AC, so the screen is left alone; other plug kinds are not counted
                    // either.
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
                    acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;

                    if (usbCharge || acCharge) {
                        keepScreenOn(context);
                    }
                }
            }
        }
    };

    /**
     * The flag records the registration so unregisterPowerReceiver knows there is something to
     * remove.
     */
    public void registerPowerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        receiverRegistered = true;
        context.registerReceiver(powerReceiver, intentFilter);
    }

    /**
     * Does nothing unless registerPowerReceiver ran; this avoids the IllegalArgumentException the
     * platform throws for a receiver it does not know.
     */
    public void unregisterPowerReceiver(Context context) {
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(powerReceiver);
        }
    }

    /**
     * Acts only below API level 23 and returns without changes on newer versions. It saves the
     * current brightness and timeout first so restoreScreenSettings can put them back; if reading
     * fails, the saved fields keep their earlier values.
     */
    public void keepScreenOn(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            screenSettingsSaved = true;
            try {
                savedBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                savedScreenOffTimeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception e) {}

            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Raises brightness to at least 70% of the 0 to 255 scale. 70 * 255 / 100 is 178 in
            // integer math, so a saved 120 becomes 178 while a saved 200 stays 200.
            Settings.System.putInt(((Activity) context).getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                savedBrightness > 70 * 255 / 100 ? savedBrightness : (70 * 255 / 100));
            // Sets a screen-off timeout of 30 minutes, 1800000 ms, on top of the keep-screen-on
            // window flag added above.
            Settings.System.putInt(((Activity) context).getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30 * 60 * 1000);
        }
    }

    /**
     * Undoes keepScreenOn under the same API check. A null context, or a keepScreenOn that never
     * ran, leaves the settings untouched.
     */
    private void restoreScreenSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && context != null && screenSettingsSaved) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Settings.System.putInt(((Activity) context).getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
            Settings.System.putInt(((Activity) context).getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, savedScreenOffTimeout);
        }
    }

    /**
     * Takes the activity now in front, drops any pending exit and, when the timeout is limited,
     * schedules MESSAGE_GO_PAGE PAGE_TIMEOUT_MS from now. The activity is kept so the timeout can
     * finish it and exitShopMode can restore the screen through it.
     */
    public void resetTimer(Activity activity) {

        Logger.debug(TAG, "resetTimer() is called");
        if (pageHandler.hasMessages(MESSAGE_GO_PAGE)) {
            pageHandler.removeMessages(MESSAGE_GO_PAGE);
        }
        currentActivity = activity;
        lastResetTimeMillis = System.currentTimeMillis();
        if (timeoutMs == PAGE_TIMEOUT_MS) {
            pageHandler.sendEmptyMessageDelayed(MESSAGE_GO_PAGE, timeoutMs);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the manager; that thread must have a Looper, normally the main thread.
     */
    public Handler pageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_GO_PAGE) {
                Logger.debug(TAG, "run MESSAGE_GO_PAGE");
                // Exiting opens the IDLE page; the activity held by resetTimer is then finished
                // only if it is a MainActivity.
                exitShopMode(PageNames.IDLE);
                if (currentActivity instanceof MainActivity) {
                    ((MainActivity) currentActivity).finish();
                }
            } else if (msg.what == MESSAGE_GO_PLAY) {
                Logger.debug(TAG, "run MESSAGE_GO_PLAY");
                // Reads the UUID again when the message fires, so it uses the value that was
                // available once the DMS ready callback ran.
                PlaylistQueue.getInstance().startPlayback(songList, MultiRoomUtil.getPlaybackState().getDmsUuid());
            }
        }
    };

    /**
     * Cancels only the inactivity exit; a pending MESSAGE_GO_PLAY stays queued.
     */
    public void cancelTimer() {
        pageHandler.removeMessages(MESSAGE_GO_PAGE);
    }

    /**
     * Returns the 1-based position of current among speakers of the given type, in SpeakerList
     * order, counting up to and including current; for types T, U, T the third speaker gets 2. It
     * returns -1 when type is NULL, since every speaker is skipped, or when current is not in the
     * list by reference.
     */
    private int countSpeakersOfType(SpeakerInfo current, SpeakerType type) {
        int count = -1;
        int matchedCount = 0;
        List<SpeakerInfo> allSpeakers = SpeakerList.getInstance().getAllSpeakers();
        for (SpeakerInfo speaker : allSpeakers) {
            SpeakerType speakerType = speaker.getSpeakerType();
            if (type == SpeakerType.NULL) {
                continue;
            }
            if (speakerType != SpeakerType.NULL) {
                if (speakerType == type) {
                    matchedCount++;
                }
            }
            if (current == speaker) {
                count = matchedCount;
                break;
            }
        }
        return count;
    }

    /**
     * Replaces the speaker's own name with a model label for the listed types. The sound bar type
     * always gets the plain label; the others get the ordinal from countSpeakersOfType added
     * unless it is -1. Any other type keeps getDisplayName.
     */
    private String speakerDisplayName(SpeakerInfo speaker) {
        String speakerDisplayName = speaker.getDisplayName();
        SpeakerType speakerType = speaker.getSpeakerType();
        int typeCount = countSpeakersOfType(speaker, speakerType);

        if (speakerType == SpeakerType.SOUND_BAR) {
            speakerDisplayName = "Soundbar";
        } else if (speakerType == SpeakerType.M3) {
            speakerDisplayName = typeCount != -1 ? formatSpeakerName("M3", typeCount) : "M3";
        } else if (speakerType == SpeakerType.M5) {
            speakerDisplayName = typeCount != -1 ? formatSpeakerName("M5", typeCount) : "M5";
        } else if (speakerType == SpeakerType.M7) {
            speakerDisplayName = typeCount != -1 ? formatSpeakerName("M7", typeCount) : "M7";
        } else if (speakerType == SpeakerType.AMB_SOLO) {
            speakerDisplayName = typeCount != -1 ? formatSpeakerName("R7", typeCount) : "R7";
        } else if (speakerType == SpeakerType.AMB_MOVABLE) {
            speakerDisplayName = typeCount != -1 ? formatSpeakerName("R6 Portable", typeCount) : "R6 Portable";
        } else if (speakerType == SpeakerType.R1) {
            speakerDisplayName = typeCount != -1 ? formatSpeakerName("R1", typeCount) : "R1";
        } else if (speakerType == SpeakerType.R3) {
            speakerDisplayName = typeCount != -1 ? formatSpeakerName("R3", typeCount) : "R3";
        } else if (speakerType == SpeakerType.R5) {
            speakerDisplayName = typeCount != -1 ? formatSpeakerName("R5", typeCount) : "R5";
        }
        return speakerDisplayName;
    }

    /**
     * Outside French locales an ordinal is prefixed, so index 2 with name N gives "2nd. N". Only
     * exactly 1, 2 and 3 get st., nd. and rd.; every other index uses th., so 4 gives "4th. N" and
     * 21 gives "21th. N". In French the index is dropped and the result is "Enceinte N".
     */
    private String formatSpeakerName(String name, int index) {
        String posTH = "th.";
        String displayName = "";
        String defLanguage = Locale.getDefault().getLanguage();
        if (defLanguage.equals("fr")) {
            displayName = String.format("%s %s", "Enceinte", name);
        } else {
            if (index == 1) {
                posTH = "st.";
            } else if (index == 2) {
                posTH = "nd.";
            } else if (index == 3) {
                posTH = "rd.";
            }
            displayName = String.format("%d%s %s", index, posTH, name);
        }
        return displayName;
    }


    /**
     * Runs on the calling thread. The listeners and the pending timeout are removed first so no
     * EndPlaybackEvent can schedule another exit mid-reset. Each speaker in SpeakerList then gets
     * the same command sequence, including a 100 ms pause, so the call blocks for at least 100 ms
     * per speaker.
     */
    public void exitShopMode(String pageName) {
        Logger.debug(TAG, "exitShopMode() is called");
        List<SpeakerInfo> list = SpeakerList.getInstance().getAllSpeakers();
        MultiRoomUtil.getRemoteController().removeCpmObserver(this);
        MultiRoomUtil.getRemoteController().removeUicListener(this);
        pageHandler.removeMessages(MESSAGE_GO_PAGE);
        for (SpeakerInfo speaker : list) {
            speaker.setAlbumArt(null);
            // 1. stop play
            RemoteCommands.sendFormattedCommand(speaker.getIpAddress(),
                "CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", "pause");
            RemoteCommands.sendFormattedCommand(speaker.getIpAddress(),
                "UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>", "pause");
            // 2. clear queue
            if (speaker.getPlaybackIndex() != -1) {
                // Deletes from queue position getPlaybackIndex with a count of 0; speakers
                // reporting index -1 skip this step.
                RemoteCommands.sendFormattedCommand(speaker.getIpAddress(),
                    "UIC?cmd=<name>DelSongsFromMultiQueue</name><p type=\"dec\" name=\"seqcount\" val=\"%s\"/><p type=\"dec\" name=\"count\" val=\"%s\"/>",
                    speaker.getPlaybackIndex(), 0);
            }
            // 3. back to myphone
            RemoteCommands.sendCommand(speaker.getIpAddress(), ModeType.USB.getSetCommand());
            // The 100 ms gap separates the USB and MYPHONE mode commands; an interrupt only
            // shortens it and is not passed on.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {}//sleep 100ms
            RemoteCommands.sendCommand(speaker.getIpAddress(), ModeType.MYPHONE.getSetCommand());
            // 4. reset volume to 40%
            int newVolume = (int) (0.4 * (speaker.getSpeakerType().isMaxVolume50() ? 50f : 30f));
            // Sets the volume to 40% of the type's maximum: 0.4 * 50 = 20 when isMaxVolume50 is
            // true, otherwise 0.4 * 30 = 12, truncated to int.
            SpeakerDataSetter.getInstance().setVolume(speaker, newVolume, true);
            // 5. reset speaker name
            RemoteCommands.sendFormattedCommand(speaker.getIpAddress(),
                "UIC?cmd=<name>SetSpkName</name><p type=\"cdata\" name=\"spkname\" val=\"empty\"><![CDATA[%s]]></p>",
                speakerDisplayName(speaker));
            // 6. ungroup
            RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>SetUngroup</name>");
            // 7. turn audio UI off
            RemoteCommands.sendFormattedCommand(speaker.getIpAddress(),
                "UIC?cmd=<pwron>on</pwron><name>SetAudioUI</name><p type=\"str\" name=\"audioui\" val=\"%s\"/>", "off");
        }
        // Public flag set once every speaker has been reset; nothing in this class clears it.
        shopModeExited = true;
        // currentActivity is null if resetTimer was never called; restoreScreenSettings then does
        // nothing.
        restoreScreenSettings(currentActivity);
        // The coach_mark setting is stored as true before startMultiroomApp opens pageName.
        MultiRoomUtil.getDmsSettings().setBoolean("coach_mark", true);
        IntentSender.getInstance(appContext).startMultiroomApp(pageName);
        // Cleared last, so the next getInstance builds a fresh manager with its own handler and
        // listeners.
        instance = null;
    }

    /**
     * Returns true when startService did not throw, which means only that the request was made.
     */
    public boolean startRestartService() {
        boolean result = false;
        try {
            Intent intent = new Intent(appContext, RestartService.class);
            appContext.startService(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs pings off the main thread on one HandlerThread named PING_TEST, created on first use
     * and kept for the process. If its Looper is null, getInstance returns null.
     */
    private static class PingHandler extends Handler {
        private static PingHandler instance;

        public static PingHandler getInstance() {
            if (instance == null) {
                HandlerThread handlerThread = new HandlerThread("PING_TEST");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                if (looper != null) {
                    instance = new PingHandler(looper);
                }
            }
            return instance;
        }

        public PingHandler(Looper looper) {
            super(looper);
        }

        private void requestPing(String pingCommand) {
            // Skips the request while a ping is still queued, so repeated managers do not stack
            // pings; a ping that is already running is not in the queue and does not block a new
            // one.
            if (!hasMessages(0)) {
                Message msg = obtainMessage();
                msg.obj = pingCommand;
                msg.what = 0;
                sendMessage(msg);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            String request = (String) msg.obj;
            // Runs on the ping thread; each result replaces the shared flag.
            isInternetAvailable = runPingCommand(request);
            Logger.debug(TAG, "sIsAvalableConnectInternet = " + isInternetAvailable);
        }

        /**
         * Reads the command's standard output to the end and treats any output at all as
         * reachable. An exec failure or a silent command gives false.
         */
        private boolean runPingCommand(String request) {
            String output = "";
            try {
                Logger.error(TAG, "start to check IsAvalableConnectInternet");
                Process process = Runtime.getRuntime().exec(request);
                BufferedReader mReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = mReader.readLine()) != null) {
                    output = output + line + "\n";
                }
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // still the initial literal when the command printed nothing
            return output != "";
        }
    }

    /**
     * Ends the demo when a song finishes on the UIC channel and at least one whole minute has
     * passed since the last resetTimer. The gap is in truncated minutes: 59 s gives 0 and nothing
     * happens, while 90 s gives 1 and MESSAGE_GO_PAGE is sent at once. Unlimited demos never exit
     * this way.
     */
    @Override
    public void onMessage(UicPage uicPage) {
        if (MessageNames.matchesName(uicPage, "EndPlaybackEvent")) {
            long gap = (System.currentTimeMillis() - lastResetTimeMillis) / (1000*60);
            Logger.debug(TAG, "End play uic song gap : "+ gap);
            if (gap >= 1 && timeoutMs == PAGE_TIMEOUT_MS) {
                pageHandler.sendEmptyMessage(MESSAGE_GO_PAGE);
            }
        }
    }

    /**
     * Applies the same one-minute rule as onMessage to end-of-playback reports from the CPM
     * channel.
     */
    @Override
    public void onCpmResponse(CpmData cpmData) {
        if (MessageNames.matchesName(cpmData, "EndPlaybackEvent")) {
            long gap = (System.currentTimeMillis() - lastResetTimeMillis) / (1000*60);
            Logger.debug(TAG, "End play cpm song gap : "+ gap);
            if (gap >= 1 && timeoutMs == PAGE_TIMEOUT_MS) {
                pageHandler.sendEmptyMessage(MESSAGE_GO_PAGE);
            }
        }

    }

    /**
     * Builds songList from the local songs selected by SongsQuery, one MediaItem per row in cursor
     * order. Playback starts at once if the media server already has a UUID; otherwise a one-shot
     * ready callback posts MESSAGE_GO_PLAY. A SQLiteException ends the call quietly, and the
     * cursor is closed either way.
     */
    public void autoPlayMusic() {
        Logger.debug(TAG, "AutoPlayMusic is called");

        SongsQuery query = new SongsQuery();
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(query.uri, query.projection, query.selection, query.selectionArgs, query.sortOrder);

            // An empty result gives an empty list, which is still passed on to startPlayback.
            int size = cursor.getCount();

            songList = new ArrayList<MediaItem>(size);
            MediaItem mediaItem = null;
            String audioId = "";
            String albumId = "";
            for (int i = 0; i < size; i++) {
                cursor.moveToPosition(i);
                mediaItem = new MediaItem();
                audioId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)) + ".audio";
                albumId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)) + ".image";
                mediaItem.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
                // MediaItem fields are reused: objectId holds "<id>.audio",
                // album holds "<albumId>.image" and duration holds the row index.
                mediaItem.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
                mediaItem.setObjectId(audioId);
                mediaItem.setAlbum(albumId);
                mediaItem.setDuration(i);
                songList.add(mediaItem);
            }
            String uuid = MultiRoomUtil.getPlaybackState().getDmsUuid();
            Logger.debug(TAG, "AutoPlayMusic : build command : " + uuid);
            if (uuid == null) {
                // The callback unregisters itself and posts to pageHandler, removing any pending
                // MESSAGE_GO_PLAY first, so one playback starts on the handler's thread whatever
                // thread calls onDmsReady.
                MultiRoomUtil.getPlaybackState().setDmsReadyCallback(new DmsReadyCallback() {
                    @Override
                    public void onDmsReady() {
                        Logger.debug(TAG, "DMS Start, retry play : " + MultiRoomUtil.getPlaybackState().getDmsUuid());
                        MultiRoomUtil.getPlaybackState().setDmsReadyCallback(null);
                        if (pageHandler.hasMessages(MESSAGE_GO_PLAY)) {
                            pageHandler.removeMessages(MESSAGE_GO_PLAY);
                        }
                        pageHandler.sendEmptyMessage(MESSAGE_GO_PLAY);
                    }
                });
            } else {
                PlaylistQueue.getInstance().startPlayback(songList, MultiRoomUtil.getPlaybackState().getDmsUuid());
            }
        } catch (SQLiteException e) {
            return;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

}
