/*
 * Keeps process-wide static state and lazily builds shared objects (playback state, two preference
 * stores, the Wi-Fi helper, the event observer, the remote controller and the device registry)
 * from the context given to init. Callers must call init before the getters that pass appContext
 * into constructors. Most getters use double-checked locking on volatile fields, and reset clears
 * those fields so the next get builds fresh objects. It also keeps a MAC-to-group-index table,
 * string lookup maps, and the DMS UUID, which is stored through ConfigFile.
 */
package com.samsung.roomspeaker.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;

import com.samsung.roomspeaker.common.listeners.EventObserver;
import com.samsung.roomspeaker.common.listeners.HubDetector;
import com.samsung.roomspeaker.common.listeners.SystemWifiStateObserver;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.PlaybackState;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.DeviceRegistryImpl;
import com.samsung.roomspeaker.common.remote.MsfConnectivityManager;
import com.samsung.roomspeaker.common.remote.ObservableDeviceRegistry;
import com.samsung.roomspeaker.common.remote.RemoteController;
import com.samsung.roomspeaker.common.remote.UpnpDeviceManager;
import com.samsung.roomspeaker.common.remote.command.TvRemoconWrapper;
import com.samsung.roomspeaker.common.remote.holder.DeviceManagerHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.IpTable;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerListManager;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MultiRoomUtil is a convenient way to gain access to objects from anywhere within the application.
 */
public class MultiRoomUtil {

    /**
     * Log tag, also used by ConfigFile for its messages.
     */
    public static final String TAG = "MultiRoomUtil";

    /**
     * ConfigFile builds its file name from this (".RoomSpeaker.cfg") and names its public storage
     * directory after it.
     */
    public static final String APP_DIR_NAME = ".RoomSpeaker";

    public static Point screenSize;
    public static int displayMode;

    private static Context appContext;

    /**
     * Key under which setDmsUuid and getDmsUuid store the UUID in ConfigFile.
     */
    public static final String DMS_UUID_KEY = "com.samsung.DMS_UUID";

    public static final boolean ENABLED = true;

    public static final String PACKAGE_NAME = "com.samsung.roomspeaker3";

    public static final String TABLET_PACKAGE_NAME = "com.samsung.roomspeaker3.tablet";
    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_GROUP = 2;

    public static final int DEFAULT_MODE = MODE_NONE;

    /**
     * Volatile so that double-checked locking in getPlaybackState publishes a fully built
     * instance.
     */
    protected static volatile PlaybackState playbackState;

    private static volatile PreferenceStore dmsSettings;
    private static volatile PreferenceStore2 preferenceStore;
    private static volatile WifiHelper mainController;
    private static HubDetector updateListener;
    private static RemoteController remoteController;
    private static ObservableDeviceRegistry remoteClient;
    private static volatile EventObserver dataCache;

    public static final boolean FLAG_P = false;
    public static final boolean FLAG_Q = true;

    public static final double VERSION_1103_2 = 1103.2;
    public static final double VERSION_3108_2 = 3108.2;
    public static final double VERSION_2002_4 = 2002.4;
    public static final double VERSION_2002_4_ALT = 2002.4;
    public static final double VERSION_3014_2 = 3014.2;
    public static final double VERSION_3021_0 = 3021.0;

    /**
     * An empty or null value means not loaded yet, and getVersion then loads it.
     */
    private static String version = "";

    public static Boolean albumsFooterPending  = true; //Default TRUE
    public static boolean speakerSetupInProgress = false;
    public static boolean debugFlagF = false;
    public static String currentUrl = null;
    public static boolean flagH3 = false;
    public static boolean flagJ2 = false;
    public static boolean flagK = false;

    private static int appMode = DEFAULT_MODE;

    public static boolean refreshing = false;

    /**
     * Created on the first call to getGroupIndex.
     */
    private static Map<String, Integer> groupIndexes;

    private static Map<String, String> uicValues;

    //extra value
    private static Map<String, String> extraValues;

    public static boolean autoConnect = true;

    public static Boolean firstRun = false;

    public static String lastSpeaker = null;

    public static Boolean pendingUpdate = false;

    public static long lastRefreshTime = 0;

    private static String adText = null;

    public static String defaultPort = "49300";

    public static Boolean songsFooterPending = true;
    public static Boolean artistsFooterPending = true;
    public static Boolean stationsFooterPending = true;

    public static boolean flagM = false;
    public static boolean flagN = false;
    public static boolean flagO = false;
    public static boolean flagP = false;
    public static boolean jukeFavoriteChangePending = false;

    public static boolean appActive = false;
    public static boolean favoriteRequest = false;
    public static boolean favoriteToggleRequested = false;
    public static boolean myMusicToastEnabled = false;
    public static boolean lastSpeakerDetected = false;
    public static boolean libraryInitialized = false;
    public static boolean remoteLibraryReady = false;
    public static boolean newDeviceLogged = false;
    public static boolean needForceResume = false;
    public static boolean multihopSetupRunning = false;
    public static boolean hubWaitTimedOut = false;
    public static boolean discoveryStarted = false;
    public static boolean hasSpeakers = false;
    public static boolean settingsRequested = false;
    public static boolean sendCommandsImmediately = false;
    public static boolean notificationEnabled = true;
    public static boolean lastSpeakerPending = false;
    public static boolean initialSetup = false;
    public static boolean forceRestart = false;
    public static boolean activityResumed = false;
    /**
     * Evaluated once at class initialization; true on API level 24 (N) and later.
     */
    public static final boolean isAndroidVersionAboveN7 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N;

    /**
     * Work that runAfterRefresh runs once refreshing turns false.
     */
    private interface RefreshCallback {
        void onRefresh();
    }

    public static void putExtra(String key, String value) {
        // The map is created on the first put; putting an existing key replaces its value.
        if(extraValues == null) {
            extraValues = new HashMap<>();
        }

        extraValues.put(key, value);
    }

    public static String getExtra(String key) {
        // Returns null before any put and for an unknown key.
        return extraValues != null ? extraValues.get(key) : null;
    }

    public static String getDmsUuid() {
        // loadParam searches the config file locations in order and copies a file found later in
        // that order into the location just before it.
        ConfigFile configFile = new ConfigFile(appContext);
        ConfigFile.ConfigParam uuid = configFile.loadParam(DMS_UUID_KEY);
        // Falls back to an empty string when no location holds the key. The read pattern accepts
        // only values made of letters, digits and "-".
        return uuid != null ? uuid.value  : "";
    }

    public static void setDmsUuid(String uuid) {
        // ConfigParam is an inner class, so it needs an enclosing ConfigFile instance. saveParam
        // appends "key=value;" in every location and its result is ignored here. Repeated saves
        // add entries, and loading takes the last match, so the newest UUID wins.
        ConfigFile configFile = new ConfigFile(appContext);
        configFile.saveParam(configFile.new ConfigParam(DMS_UUID_KEY, uuid));
    }

    public static String getVersion() {
        // loadVersionName sets "0.0.00" when the lookup fails; that value is not empty, so the
        // lookup is not retried.
        if (version == null || version.equals("")) {
            loadVersionName();
        }

        return version;
    }

    public static RemoteController getRemoteController() {
        // Before init, appContext is null, so nothing is built and null is returned.
        if (remoteController == null && appContext != null) {
            initRemote();
        }
        return remoteController;
    }

    public static ObservableDeviceRegistry getRemoteClient() {
        // Unlike getRemoteController, this builds the remote objects even when appContext is still
        // null.
        if (remoteClient == null) {
            initRemote();
        }
        return remoteClient;
    }

    public static PlaybackState getPlaybackState() {
        if (playbackState == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            synchronized (MultiRoomUtil.class) {
                if (playbackState == null) {
                    playbackState = new PlaybackState(appContext);
                }
            }
        }
        return playbackState;
    }

    public static void setPlaybackState(PlaybackState state) {
        // Passing null makes the next getPlaybackState build a new instance.
        playbackState = state;
    }


    public static PreferenceStore getDmsSettings() {
        if (dmsSettings == null) {
            synchronized (MultiRoomUtil.class) {
                if (dmsSettings == null) {
                    dmsSettings = new PreferenceStore(appContext);
                }
            }
        }
        return dmsSettings;
    }

    public static void setDmsSettings(PreferenceStore dmsSettings) {
        MultiRoomUtil.dmsSettings = dmsSettings;
    }

    public static PreferenceStore2 getPreferenceStore() {
        if (preferenceStore == null) {
            synchronized (MultiRoomUtil.class) {
                // While appContext is null nothing is cached and null is returned, so a call after
                // init still builds the store.
                if (preferenceStore == null && appContext != null) {
                    preferenceStore = new PreferenceStore2(appContext);
                }
            }
        }
        return preferenceStore;
    }

    public static void setPreferenceStore(PreferenceStore2 preferenceStore) {
        MultiRoomUtil.preferenceStore = preferenceStore;
    }

    public static EventObserver getDataCache() {
        if (dataCache == null) {
            synchronized (MultiRoomUtil.class) {
                if (dataCache == null) {
                    // The observer is started before it is assigned to the volatile field, so a
                    // thread that sees a non-null dataCache sees a started observer.
                    EventObserver observer = new EventObserver();
                    observer.start(appContext);
                    dataCache = observer;
                }
            }
        }
        return dataCache;
    }

    public static WifiHelper getMainController() {
        if (mainController == null) {
            synchronized (MultiRoomUtil.class) {
                if (mainController == null) {
                    mainController = new WifiHelper(appContext);
                    // getPlaybackState may take the same class monitor; Java monitors are
                    // reentrant, so this nested call does not block.
                    mainController.addStateListener(new SystemWifiStateObserver(appContext, getPlaybackState()));
                }
            }
        }

        return mainController;
    }

    public static void initRemote() {
        // Rebuilds both objects when either is missing, replacing any existing one.
        if(remoteClient==null || remoteController==null) {
            SpeakerList speakerList = SpeakerList.getInstance();
            DeviceRegistryImpl remoteClientImpl = new DeviceRegistryImpl(appContext);
            CommandRemoteController commandRemoteController = new CommandRemoteController();
            UpnpDeviceManager upnpDeviceManager = new UpnpDeviceManager();
            com.samsung.roomspeaker.common.remote.parser.response.ResponseParser parser = new com.samsung.roomspeaker.common.remote.parser.response.ResponseParser(commandRemoteController);
            com.samsung.roomspeaker.common.remote.device.DeviceManager deviceResolver = new com.samsung.roomspeaker.common.remote.device.DeviceManager(remoteClientImpl);
            // Connects the TvRemoconWrapper singleton to the device manager as its device listener
            // and to the response parser as its connect listener.
            TvRemoconWrapper.getInstance().setDeviceListener(deviceResolver);
            TvRemoconWrapper.getInstance().setConnectListener(parser);

            DeviceManagerHolder.getInstance().setDeviceManager(deviceResolver);

            // Attaches the command controller to the wrapper, the shared speaker list and the
            // device manager, so commands and device data meet in one place.
            commandRemoteController.attach(TvRemoconWrapper.getInstance(), speakerList, deviceResolver);

            remoteClientImpl.addDiscoveryListener(upnpDeviceManager);
            remoteClientImpl.addDiscoveryListener(MsfConnectivityManager.getInstance());

            // remoteController must be assigned before the SpeakerManager below, which takes it as
            // an argument.
            remoteClient = remoteClientImpl;
            remoteController = commandRemoteController;
            SpeakerManager    manager =new SpeakerManager(remoteController ,speakerList);
            remoteClient.addDeviceObserver(manager);
            SpeakerListManager.getInstance();
            // getDataCache starts the event observer here if it is not running yet. Both
            // SpeakerManager and HubDetector then observe the registry's devices.
            updateListener = new HubDetector(getDataCache());  //update listener
            remoteClient.addDeviceObserver(updateListener);
        }


    }

    public static void loadVersionName() {
        // Default used when appContext is null or the package lookup throws; both cases end in the
        // catch block.
        String versionName = "0.0.00";
        try {
            versionName = MultiRoomUtil.appContext.getPackageManager().getPackageInfo(MultiRoomUtil.appContext.getPackageName(), 0).versionName;
            Logger.debug("UpdateManager", "readVersionFromManifest : " + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        version = versionName;
    }

    //GroupTest
    public synchronized static int getGroupIndex(String mac){
        // Gives each MAC a unique positive index on first request and returns the same index
        // later. A new index starts at map size + 1 and steps up while another MAC holds it; for
        // example, with {A:1, B:3} the start is 3, which B holds, so the result is 4. Null or
        // empty input returns 0 and is not stored.
        Logger.debug("GROUP_TEST", "getGroupIndex, mac = " + mac);
        if(groupIndexes == null)
            groupIndexes = new HashMap<>();
        int result = 0;
        if(mac != null && !mac.isEmpty()){
            if(!groupIndexes.containsKey(mac)) {
                int groupIndex = groupIndexes.size() + 1;
                Object[] macs = groupIndexes.keySet().toArray();
                boolean contains = true;
                while(contains) {
                    contains = false;
                    for(int i = 0; i < macs.length; i++) {
                        // The stored Integer is unboxed, so this compares values.
                        if(groupIndex == groupIndexes.get(macs[i])) {
                            contains = true;
                            break;
                        }
                    }
                    if(contains)
                        groupIndex++;
                }
                groupIndexes.put(mac, groupIndex);
                result = groupIndex;
                Logger.debug("GROUP_TEST", "groupIndex = " + result);
            }
            else{
                Logger.debug("GROUP_TEST", "groupIndex = " + groupIndexes.get(mac));
                result = groupIndexes.get(mac);
            }
        }
        else{
            Logger.debug("GROUP_TEST", "groupIndex = " + result);
            return 0;
        }
        return result;
    }

    public synchronized static String getMacByGroupIndex(int groupIndex) {
        // Linear reverse lookup; it returns null when the map was never made or no MAC has this
        // index, which includes 0 because 0 is never stored.
        if(groupIndexes != null){
            for(String mac : groupIndexes.keySet()) {
                if(groupIndexes.get(mac)==groupIndex)
                    return mac;
            }
        }
        return null;
    }

    public static HubDetector getUpdateListener(){
        // Null until initRemote has run.
        return updateListener;
    }

    private static void refreshRemote() {
        // Does nothing unless the Wi-Fi helper reports an Ethernet connection. Otherwise it starts
        // the wrapper and the registry, then restarts playback state once any refresh ends.
        if (getMainController().isEthernetConnected()) {
            TvRemoconWrapper.getInstance().init();
            getRemoteClient().startAll();
            refreshPlaybackState();
        }
    }

    static void runAfterRefresh(final RefreshCallback callback) {
        // The callback runs on this new thread, not on the caller's. While refreshing stays true,
        // the thread keeps polling every 100 ms.
        Thread runAfterRefresh = new Thread(new Runnable() {
            @Override
            public void run() {
                while (refreshing) {
                    try {
                        Logger.debug("LOG_TAG", "===========> wait for refresh DB");
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                callback.onRefresh();
            }
        });
        runAfterRefresh.start();
    }

    private static void refreshPlaybackState() {
        runAfterRefresh(new RefreshCallback() {
            @Override
            public void onRefresh() {
                // A state equal to MODE_SINGLE (1) is stopped before it is restarted; any other
                // state is only started.
                if (playbackState.getState() != MODE_SINGLE) {
                    playbackState.start();
                } else {
                    playbackState.stop();
                    playbackState.start();
                }
            }
        });
    }

    public static void reset(){
        // The app context, app mode, updateListener, group indexes, lookup maps and public flags
        // are kept. System.gc below is only a request to the runtime.
        dmsSettings = null;
        preferenceStore = null;
        mainController = null;
        dataCache = null;
        remoteController = null;
        remoteClient = null;
        playbackState = null;
        System.gc();
    }

    public static boolean isPlayingOtherSource(SpeakerInfo curSpeaker){
        // Returns false only when the speaker's now-playing song exists and its URI is null or
        // equals the playback state's current URI. A null speaker, missing now-playing data or a
        // missing song item all give true.
        if(curSpeaker != null) {
            NowPlaying nowPlaying = curSpeaker.getNowPlaying();
            if(nowPlaying != null && nowPlaying.getSongItem() != null) {
                String curUri = nowPlaying.getSongItem().uri;
                String currentUri = getPlaybackState().getCurrentUri();

                if(curUri == null || curUri.equals(currentUri))
                    return false;
            }
        }
        return true;
    }

    /**
     * The connected speaker switched to the CP service named by the cookie: the player service
     * builds that service's player.
     */
    public static void changeCpService(String deviceId, String cookie) {
        // Locale.US keeps lowercasing independent of the device locale. Three names are then
        // rewritten, for example "tune_in" becomes "tunein", to form the suffix of the broadcast
        // action.
        String name = MusicService.fromDisplayName(cookie).name().toLowerCase(Locale.US)
                .replace("tune_in", "tunein").replace("murfie", "mufrie").replace("siriusxm", "sirius");
        Logger.debug(TAG, "changeCpService " + deviceId + " : " + name);
        appContext.sendBroadcast(new Intent("com.samsung.rsmainserver.broadcast_connect_player_service")
                .putExtra("service_to_connect", "com.samsung.rsmainserver.broadcast_player_service_connected_" + name));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getAppMode() {
        return appMode;
    }

    public static void init(Context context, int start_mode) {
        // Keeps the first context it receives; later calls change only the mode.
        if(appContext == null)
            appContext = context;
        appMode = start_mode;
    }

    public static boolean isAtLeastFirmware3014(SpeakerInfo speakerInfo) {
        // A null speaker gives false. Otherwise the result is true when the model number is not
        // below VERSION_3014_2, so 3014.2 gives true and 3014.1 gives false.
        return speakerInfo != null && !(speakerInfo.getModelNumber() < MultiRoomUtil.VERSION_3014_2);
    }

    public static void setUicValues(ArrayList<IpTable> response) {
        // Entries from each call are added to earlier ones and never cleared; a repeated name
        // keeps the last description.
        if(uicValues == null)
            uicValues = new HashMap<>();
        for(IpTable item : response) {
            uicValues.put(item.getName(), item.getDescription());
        }

    }

    public static String getUicValue(String key) {
        // Null before any setUicValues call and for unknown names.
        return uicValues != null ? uicValues.get(key) : null;
    }

    public static void setAdText(String messageText) {
        adText = messageText;
    }

    public static String getAdText() {
        return adText;
    }

    public interface ModeConstants {
        /**
         * Interface fields are implicitly public, static and final, so these are constants even
         * without the final keyword.
         */
        public static int STATE_OFF = 0;
        public static int STATE_ON = 1;
    }
}
