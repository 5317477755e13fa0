package com.samsung.roomspeaker.common.media;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrerex.dms.DMSInterface;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * State of the phone's own DLNA media server (DMS): starts it with the phone's music, and tells
 * what the phone serves (its UUID and address) and what the connected speaker plays from it.
 */
public class PlaybackState implements DmsController {

    private static final String TAG = "DMSTest";
    private static final int SERVER_START_BEFORE_ADDCONTENTS = 1;

    public interface DmsReadyCallback {
        void onDmsReady();
    }

    private final Context context;
    private volatile int state = MultiRoomUtil.MODE_NONE;
    private volatile String dmsUuid;
    private DmsReadyCallback readyCallback;
    private LmcController lmcController;

    public PlaybackState(Context context) {
        this.context = context;
    }

    @Override
    public int getState() {
        return state;
    }

    public boolean isDmsStarted() {
        return state == MultiRoomUtil.MODE_SINGLE;
    }

    public void setDmsReadyCallback(DmsReadyCallback callback) {
        readyCallback = callback;
    }

    /** Starts the DMS on a worker thread, loads the phone's music in batches, then calls the ready callback on the main thread. */
    @Override
    public synchronized void start() {
        if (state != MultiRoomUtil.MODE_NONE) {
            notifyReady();
            return;
        }
        state = MultiRoomUtil.MODE_GROUP;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uuid = MultiRoomUtil.getDmsUuid();
                if (TextUtils.isEmpty(uuid)) {
                    uuid = DMSInterface.SPK_DMS_GenerateUUID();
                    MultiRoomUtil.setDmsUuid(uuid);
                }
                DMSInterface.SPK_DMS_SetInfo("/DLNA", "", "RoomSpeaker", "", "", getIpAddress(), "", "http://" + getIpAddress() + "/DLNA/", "");
                int ret = DMSInterface.SPK_DMS_Start(context, context.getPackageName(), SERVER_START_BEFORE_ADDCONTENTS, uuid);
                Logger.debug(TAG, "SPK_DMS_Start : " + ret);
                if (ret != 0) {
                    state = MultiRoomUtil.MODE_NONE;
                    return;
                }
                DMSInterface.SPK_DMS_Refresh_Sep();
                synchronized (PlaybackState.this) {
                    if (state != MultiRoomUtil.MODE_GROUP) {
                        DMSInterface.SPK_DMS_Stop();
                        return;
                    }
                    dmsUuid = uuid;
                    state = MultiRoomUtil.MODE_SINGLE;
                }
                notifyReady();
            }
        }, "DmsStart").start();
    }

    /** Stops the DMS; a play that waited for it is dropped, so a later start() does not run it. */
    public synchronized void stop() {
        DMSInterface.SPK_DMS_Stop();
        readyCallback = null;
        dmsUuid = null;
        state = MultiRoomUtil.MODE_NONE;
    }

    private void notifyReady() {
        final DmsReadyCallback callback = readyCallback;
        if (callback != null && isDmsStarted()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onDmsReady();
                }
            });
        }
    }

    /** The UUID the phone's DMS serves under, or null until it has started. */
    public String getDmsUuid() {
        return dmsUuid;
    }

    /** The phone's address and the DMS port, as the speaker reaches it. */
    public String getIpAddress() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff) + ":" + MultiRoomUtil.defaultPort;
    }

    public LmcController getLmcController() {
        if (lmcController == null) {
            lmcController = new LmcController(LmcController.MediaCategory.SONG);
        }
        return lmcController;
    }

    /** The URI the connected speaker plays, or null when nothing plays. */
    public String getCurrentUri() {
        SpeakerInfo speaker = SpeakerList.getInstance().getConnectedSpeaker();
        NowPlaying nowPlaying = speaker != null ? speaker.getNowPlaying() : null;
        return nowPlaying != null && nowPlaying.getSongItem() != null ? nowPlaying.getSongItem().uri : null;
    }
}
