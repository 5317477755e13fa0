/*
 * Links the phone app to a paired wearable. parseJson reads a JSON request from the watch and
 * handles each top-level key in turn: it either pushes a data snapshot back or turns the request
 * into a speaker action, such as a local broadcast, a pending intent, or a volume or mute call.
 * Outgoing data is built as insertion-ordered maps of small wearable models converted from
 * SpeakerInfo. Every send passes through sendDataToWearable, which queues a SendingTask on one
 * shared single-thread executor, so messages leave in the order they were submitted. Shared state
 * is that executor, gearAppVersion, and the group-volume cache in
 * WearableCommunicationService.previousData.
 */
package com.samsung.roomspeaker.common.remote.wearable.communication;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.image.ImageLoader;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItemWearable;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.NowPlayingWearable;
import com.samsung.roomspeaker.common.speaker.model.OtherSourcesWearable;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerWearable;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker3.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The ImageLoader base is reached only through its static memory cache in
 * sendThumbnail, and the constructor just passes the context up.
 */
public class WearableUtils extends ImageLoader {
    public WearableUtils(Context context) {
        super(context);
    }

    /**
     * The string constants below serve as map keys in outgoing parcels, as keys read from incoming
     * JSON, and as the id passed to sendDataToWearable. Some share a value, so either name means
     * the same thing on the wire.
     */
    public static final String TAG = "WearableUtils";
    public static final String PLAYPAUSE = "playpause";
    public static final String STOP = "stop";
    public static final String CURRENT_PLAY_TIME = "current_play_time";
    public static final String NEXTPREV = "nextprev";
    /**
     * START_APP and EXIT_APP are sent as bare string payloads rather than maps; see
     * sendAppCloseNotification.
     */
    public static final String START_APP = "HOST_APP_START";
    public static final String EXIT_APP = "HOST_APP_CLOSED";
    public static final String UPDATE_ANDROID = "UPDATE_ANDROID";
    
    public static final String VERSION = "version";
    public static final String SEND_SPEAKER_LIST = "speakerList";
    public static final String SEND_QUEUE_LIST = "queueList";
    public static final String SEND_NOW_PLAYING_INFO = "nowPlaying";
    public static final String SEND_ALL_DATA = "allData";
    public static final String SEND_SELECTED_SPEAKER = "selectedSpeaker";
    
    public static final String PLAYER_TYPE = "playerType";
    public static final String SPEAKER_TYPE = "speakerType";
    public static final String THUMBNAIL = "thumbnail";
    public static final String PLAY_TIME = "playTime";
    public static final String PLAY_STATUS = "playStatus";
    /**
     * Has the same value as PLAY_STATUS, so an incoming "playStatus" key and an outgoing
     * play-status field cannot be told apart by key alone.
     */
    public static final String SEND_PLAY_STATUS = "playStatus";
    public static final String MUTE_STATUS = "muteStatus";
    public static final String SEND_VOLUME = "updateVolume";
    /**
     * Has the same value as SEND_VOLUME. parseJson matches on this one for incoming volume
     * requests.
     */
    public static final String UPDATE_VOLUME = "updateVolume";
    public static final String MAC_ADDRESS = "macAddress";
    public static final String SEND_PLAY_NEXT = "playNext";
    public static final String SEND_PLAY_PREV = "playPrev";
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
    public static final String RESUME = "resume";
    public static final String SEND_IMAGE_DATA = "image";
    public static final String SEND_UPDATED_SPEAKER = "updateSpeaker";
    public static final String DEVICE_NAME = "deviceName";
    public static final String CONNECTION_STATUS = "connectionStatus";
    public static final String OTHER_SOURCES = "otherSources";
    public static final String PLAY_INDEX = "playIndex";
    public static final String ADULT = "adult";
    /*used while sending Broadast*/

    public static final String MEDIA_ID = "mediaId";
    public static final String TYPE = "type";
    public static final int CHANNEL_ID = 3592;
    public static final String WEARABLE_ACTION =
        "wearable_action";
    /**
     * Used as an incoming request key. The watch puts the actual movement ("up", other step
     * values, groupMute or groupUnMute) in the message's "type" field, which parseJson reads
     * beside this key.
     */
    public static final String GET_GROUP_VOLUME = "isGroupMaster";
    public static final String SEND_GROUP_VOLUME = "groupVolume";
    public static final String GROUP_MUTE = "groupMute";
    public static final String GROUP_UNMUTE = "groupUnMute";
    public static final String IS_STATUS_NORMAL = "isStatusNormal";
    public static final String IS_OUTPUT_VARIABLE = "isOutputVariable";

    /**
     * One worker thread shared by all callers. Sends are queued and run one at a time in
     * submission order, so a snapshot sent earlier cannot overtake a later one.
     */
    static ExecutorService exe = Executors
                                 .newSingleThreadExecutor();
    /**
     * Filled from the part after the first underscore of an incoming version string. It stays
     * empty until the watch reports one.
     */
    public static String gearAppVersion = "";

    /**
     * Pushes every known speaker, each carrying its own now-playing data, then the adult flag for
     * the connected speaker. sendAdultInfo ignores a null speaker, so this also works with no
     * speaker connected.
     */
    public static void sendSpeakerListDataOnRequest() {
        Map<String, Object> parcel = new LinkedHashMap<String, Object>();
        List<SpeakerWearable> speakerList = WearableUtils
                                            .getAllSpeakerList();
        parcel.put(WearableUtils.SEND_SPEAKER_LIST, speakerList);
        WearableUtils.sendDataToWearable(parcel, true,
                                         WearableUtils.SEND_SPEAKER_LIST);

        SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
        sendAdultInfo(speakerInfo);
    }

    /**
     * Sends nothing when no speaker is connected. Otherwise it sends the connected speaker's
     * now-playing snapshot, followed by its adult flag.
     */
    public static void sendNowPlayingDataOnRequest() {
        SpeakerInfo speakerInfo = SpeakerList.getInstance()
                                  .getConnectedSpeaker();
        if (speakerInfo != null) {
            NowPlayingWearable nowPlayingWearable = WearableUtils
                                                    .getNowPlayingWearableObjFromNowPlaying(SpeakerList.getInstance()
                                                            .getConnectedSpeaker());
            Map<String, Object> parcel = new LinkedHashMap<String, Object>();
            parcel.put(WearableUtils.SEND_NOW_PLAYING_INFO,
                       nowPlayingWearable);
            WearableUtils.sendDataToWearable(parcel, true,
                                             WearableUtils.SEND_NOW_PLAYING_INFO);
            sendAdultInfo(speakerInfo);
        }

    }
    
    /**
     * Re-sends now-playing for the connected speaker with the noMusic flag decided only from the
     * current mode's name. For example, mode BLUETOOTH matches an external-input source name, so
     * isNoMusic returns false and noMusic is sent as false.
     */
    public static void sendNoMusicNowPlaying() {
    	if(SpeakerList.getInstance().getConnectedSpeaker() != null) {
	    	NowPlayingWearable nowPlayingWearable = WearableUtils
	    			.getNowPlayingWearableObjFromNowPlaying(SpeakerList.getInstance()
	    					.getConnectedSpeaker());
	    	// Compares the ModeType name against MusicSourceType names, so the two enums must keep
	    	// matching constant names for the external inputs.
	    	if(!isNoMusic(SpeakerList.getInstance().getConnectedSpeaker().getModeType().name())) {
	    		nowPlayingWearable.setNoMusic(false);
	    	}
	    	else {
	    		nowPlayingWearable.setNoMusic(true);
	    	}
	    	Map<String, Object> parcel = new LinkedHashMap<String, Object>();
	    	parcel.put(WearableUtils.SEND_NOW_PLAYING_INFO,
	    			nowPlayingWearable);
	    	WearableUtils.sendDataToWearable(parcel, true,
	    			WearableUtils.SEND_NOW_PLAYING_INFO);
    	}
    }
    
    /**
     * Returns true for null or for any name outside the listed external inputs. For example, "USB"
     * is not in this list and gives true, while "AUX" gives false.
     */
    private static boolean isNoMusic(String playerType) {
    		return playerType == null || !(playerType.equals(MusicSourceType.BLUETOOTH.name()) || playerType.equals(MusicSourceType.SOUND_SHARE.name()) ||
    				playerType.equals(MusicSourceType.HDMI.name()) || playerType.equals(MusicSourceType.HDMI1.name())  || playerType.equals(MusicSourceType.HDMI2.name())
    				|| playerType.equals(MusicSourceType.AUX.name()) || playerType.equals(MusicSourceType.DEVICE.name())
    				|| playerType.equals(MusicSourceType.OPTICAL.name()) || playerType.equals(MusicSourceType.COAXIAL.name()));
    	}

    /**
     * Converts the connected speaker's queue to wearable items, copying seven fields per item and
     * keeping list order. The parcelables are cast to List<UicSongItem> without a check, so any
     * other element type fails when an item is read. With no connected speaker, nothing is sent.
     */
    public static void sendQueueDataOnRequest() {
    	SpeakerInfo speakerInfo = SpeakerList.getInstance().getConnectedSpeaker();
    	if(speakerInfo != null) {
	        List<UicSongItem> preferences = (List<UicSongItem>) speakerInfo
	                                        .getParcelables();
	        Map<String, Object> parcel = new LinkedHashMap<String, Object>();
	        if (preferences != null) {
	            List<UicSongItemWearable> songItemWearables = new ArrayList<UicSongItemWearable>();
	            for (int i = 0; i < preferences.size(); i++) {
	                UicSongItem item = preferences.get(i);
	
	                UicSongItemWearable songItemWearable = new UicSongItemWearable();
	                songItemWearable.setArtist(item.artistName);
	                songItemWearable.setTitle(item.title);
	                songItemWearable.setMediaId(item.mediaId);
	                songItemWearable.setObjectId(item.objectId);
	                songItemWearable.setPlayIndex(item.playIndex);
	                songItemWearable.setStationName(item.stationName);
	                songItemWearable.setCurrentPlaying(item.currentPlaying);
	
	                songItemWearables.add(songItemWearable);
	            }
	            parcel.put(WearableUtils.SEND_QUEUE_LIST,
	                       songItemWearables);
	        } else {
	            // The key is still put with a null value, so the watch receives a queueList entry
	            // even when there is no queue.
	            parcel.put(WearableUtils.SEND_QUEUE_LIST, null);
	        }
	        WearableUtils.sendDataToWearable(parcel, true,
	                                         WearableUtils.SEND_QUEUE_LIST);
    	}
    }

    /**
     * Runs in a fixed order. First it asks the app, by local broadcast, for the current play time
     * (skipped without an app context). Then it sends the selected speaker, then the adult flag.
     * Last it sends the group volume of the connected speaker, which is not necessarily the
     * speaker passed in.
     */
    public static void sendSelectedSpeaker(SpeakerInfo speakerInfo) {
        Intent intent = new Intent(WearableUtils.WEARABLE_ACTION);
        intent.putExtra("type",
                        WearableUtils.CURRENT_PLAY_TIME);
        if (MultiRoomUtil.getAppContext() != null) {
            MultiRoomUtil.getAppContext().sendBroadcast(intent);
        }

        Map<String, Object> parcel = new LinkedHashMap<String, Object>();
        // getSelectedSpeaker returns null only for a null speaker. In that case an empty string is
        // sent, so the watch still receives the key. The non-null branch builds the object a
        // second time.
        if (getSelectedSpeaker(speakerInfo) == null) {
            parcel.put(WearableUtils.SEND_SELECTED_SPEAKER,
                       "");
        } else {
            parcel.put(WearableUtils.SEND_SELECTED_SPEAKER,
                       getSelectedSpeaker(speakerInfo));
        }
        WearableUtils.sendDataToWearable(parcel, true,
                                         WearableUtils.SEND_SELECTED_SPEAKER);

        sendAdultInfo(speakerInfo);

        sendUnitVolume(SpeakerList.getInstance()
                       .getConnectedSpeaker());

    }

    /**
     * Wraps one key and value in a map and uses the key as the send id as well.
     */
    public static void sendSpeakerData(String key, String value) {
        Map<String, Object> parcel = new HashMap<String, Object>();
        parcel.put(key, value);
        WearableUtils.sendDataToWearable(parcel, true, key);
    }

    /**
     * Maps the command to a flag. The result starts from the "play" test and is then overridden by
     * "pause" and "resume". For example, "play" and "resume" give 1, while "pause", "stop" or any
     * other value give 0 and so a pause broadcast.
     */
    public static void sendPlayStatus(String data) {
        int isPlay = (data.equals(PLAY)) ? 1 : 0;
        isPlay = (data.equals(PAUSE)) ? 0 : isPlay;
        isPlay = (data.equals(RESUME)) ? 1 : isPlay;

        Intent intent = new Intent();
        if (isPlay == 0) {
            intent.setAction("notification_pause");

        } else {
            intent.setAction("notification_play");

        }

        // Request code 0 with FLAG_IMMUTABLE. send() fires the broadcast right away, and a
        // cancelled intent is only logged.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                          MultiRoomUtil.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

    }

    /**
     * The direction comes from the value ("next" or "prev"), not from the request key. Any other
     * value leaves the intent without an action, and it is still sent.
     */
    public static void sendNextPrev(String data) {
        Intent intent = new Intent();
        if (data.equals("next")) {
            intent.setAction("notification_next");
        } else if (data.equals("prev")) {
            intent.setAction("notification_prev");
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                          MultiRoomUtil.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes any object to a JSON string with default Gson settings.
     */
    public static String getJsonDataForObj(Object obj) {
        return new com.google.gson.Gson().toJson(obj);
    }

    /**
     * Handles every top-level key of one JSON message, so one message can carry several commands.
     * Keys not listed are ignored. A JSONException, such as a missing companion field, stops the
     * remaining keys and is only logged. The method always returns an empty string.
     */
    public static String parseJson(String jsonString) {
        JSONObject jsonObj;
        String rawdata = "";
        try {
            jsonObj = new JSONObject(jsonString);
            Iterator<?> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String type = (String) keys.next();
                if (type.equals(WearableUtils.VERSION)) {
                    rawdata = jsonObj
                              .getString(WearableUtils.VERSION);
                    // The version value is "<number>_<watch version>". For example, "3200_1.4"
                    // calls checkVersion(3200) and stores "1.4". A value without an underscore
                    // only triggers the check.
                    String[] versionData = rawdata.split("_");
                    if (versionData.length >= 1) {
                    	int version = Integer.parseInt(versionData[0]);
                    	WearableUtils.checkVersion(version);
                    }
                    if(versionData.length >= 2) {
                    	gearAppVersion = versionData[1];
                    }
                } else if (type
                           .equals(WearableUtils.SEND_ALL_DATA)) {
                    WearableUtils.sendAllData();
                } else if (type
                           .equals(WearableUtils.SEND_SPEAKER_LIST)) {
                    WearableUtils
                    .sendSpeakerListDataOnRequest();
                } else if (type
                           .equals(WearableUtils.SEND_QUEUE_LIST)) {
                    WearableUtils
                    .sendQueueDataOnRequest();
                } else if (type
                           .equals(WearableUtils.SEND_NOW_PLAYING_INFO)) {
                    WearableUtils
                    .sendNowPlayingDataOnRequest();
                } else if (type
                           .equals(WearableUtils.SEND_SELECTED_SPEAKER)) {
                    // The value is a speaker MAC. It is handed to the app as a local broadcast, so
                    // the actual speaker switch happens in whichever receiver handles
                    // WEARABLE_ACTION.
                    String macAddress = jsonObj
                                        .getString(WearableUtils.SEND_SELECTED_SPEAKER);
                    Intent intent = new Intent(
                        WearableUtils.WEARABLE_ACTION);
                    intent.putExtra("type",
                                    WearableUtils.SEND_SELECTED_SPEAKER);
                    intent.putExtra(WearableUtils.MAC_ADDRESS,
                                    macAddress);
                    MultiRoomUtil.getAppContext().sendBroadcast(
                        intent);
                } else if (type
                           .equals(WearableUtils.PLAY_STATUS)) {
                    rawdata = jsonObj
                              .getString(WearableUtils.PLAY_STATUS);
                    WearableUtils.sendPlayStatus(rawdata);
                } else if (type
                           .equals(WearableUtils.UPDATE_VOLUME)) {
                    // Needs both the volume and a macAddress field. The volume string must parse
                    // as an int, and setVolumeToSpeaker applies it only to a powered speaker with
                    // variable output.
                    rawdata = jsonObj
                              .getString(WearableUtils.UPDATE_VOLUME);
                    String macAddress = jsonObj
                                        .getString(WearableUtils.MAC_ADDRESS);
                    WearableUtils.setVolumeToSpeaker(
                        SpeakerList
                        .getInstance()
                        .getSpeakerByMac(macAddress),
                        Integer.parseInt(rawdata));
                } else if (type.equals(WearableUtils.MUTE_STATUS)) {
                	// Also needs macAddress. sendMuteData mutes only on "on"; any other value
                	// unmutes.
                	rawdata = jsonObj
                			.getString(WearableUtils.MUTE_STATUS);
                	String macAddress = jsonObj
                			.getString(WearableUtils.MAC_ADDRESS);
                	WearableUtils.sendMuteData(SpeakerList
                                .getInstance()
                                .getSpeakerByMac(macAddress), rawdata);
                } else if (type.equals(WearableUtils.SEND_PLAY_NEXT)) {
                    rawdata = jsonObj
                              .getString(WearableUtils.SEND_PLAY_NEXT);
                    WearableUtils.sendNextPrev(rawdata);
                } else if (type.equals(WearableUtils.SEND_PLAY_PREV)) {
                    rawdata = jsonObj
                              .getString(WearableUtils.SEND_PLAY_PREV);
                    WearableUtils.sendNextPrev(rawdata);
                } else if (type.equals(WearableUtils.THUMBNAIL)) {
                    rawdata = jsonObj
                              .getString(WearableUtils.THUMBNAIL);
                    try {
                        WearableUtils.sendThumbnail(rawdata);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (type.equals(WearableUtils.PLAY_INDEX)) {
                    // The play index arrives as a string and is parsed to an int. Both it and the
                    // media id are forwarded to the app by local broadcast.
                    int playIndex = Integer.parseInt(jsonObj
                              .getString(WearableUtils.PLAY_INDEX));
                    String mediaId = jsonObj
                              .getString(WearableUtils.MEDIA_ID);
                    
                    Intent intent = new Intent(
                            WearableUtils.WEARABLE_ACTION);
                        intent.putExtra("type",
                        		WearableUtils.PLAY_INDEX);
                        intent.putExtra(WearableUtils.MEDIA_ID,
                        		mediaId);
                        intent.putExtra(WearableUtils.PLAY_INDEX,
                        		playIndex);
                        MultiRoomUtil.getAppContext().sendBroadcast(
                            intent);
                } else if (type.equals(WearableUtils.GET_GROUP_VOLUME)) {
                    // The movement is read from the message's "type" field. Group mute and unmute
                    // go to setUnitMute; every other value goes to setUnitVolume, which steps up
                    // on "up" and down otherwise.
                    String movementId = jsonObj
                                        .getString("type");
                    String macAddress = jsonObj
                                        .getString(WearableUtils.MAC_ADDRESS);
                    SpeakerInfo speakerInfo = SpeakerList
                                              .getInstance().getSpeakerByMac(
                                                  macAddress);

                    if (movementId.equals(GROUP_MUTE)
                            || movementId.equals(GROUP_UNMUTE)) {
                        setUnitMute(speakerInfo, movementId);
                    } else {
                        setUnitVolume(speakerInfo, movementId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }
    
    /**
     * Maps "on" to MuteStatus.ON and every other string, including null-free values such as "off",
     * to MuteStatus.OFF.
     */
    public static void sendMuteData(SpeakerInfo speakerInfo, String muteStatus) {
    	SpeakerDataSetter.getInstance().setMute(speakerInfo, muteStatus.equals("on") ? MuteStatus.ON : MuteStatus.OFF, true);
    }

    /**
     * Sends the full speaker list (plus adult flag), then the queue, then the group volume.
     * Now-playing is not sent on its own because each listed speaker already carries its own.
     */
    public static void sendAllData() {
        WearableUtils.sendSpeakerListDataOnRequest();
        WearableUtils.sendQueueDataOnRequest();
        sendUnitVolume(SpeakerList.getInstance().getConnectedSpeaker());
    }

    /**
     * Compares the installed versionCode with the number sent by the watch. If the installed one
     * is lower, it opens the store page and tells the watch UPDATE_ANDROID. Otherwise it shows a
     * toast, pushes all data and sets MultiRoomUtil.pendingUpdate. For example, installed 3200
     * against 3300 takes the update path, and 3300 against 3300 takes the connected path. The
     * preset 3153 is used only when there is no app context.
     */
    private static void checkVersion(int data) {
        PackageInfo pInfo;
        String pkgName = null;
        int currentVersion = 3153;
        try {
        	if (MultiRoomUtil.getAppContext() != null){
        		pkgName = MultiRoomUtil.getAppContext()
        				.getPackageName();
        		pInfo = MultiRoomUtil.getAppContext()
        				.getPackageManager().getPackageInfo(pkgName, 0);
        		currentVersion = pInfo.versionCode;
        	}
            if (currentVersion < data) {
                // Builds a market-scheme view intent for this package. FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from a non-activity context.
                Intent notificationIntent = new Intent(
                    android.content.Intent.ACTION_VIEW, Uri
                    .parse("market://details?id="
                           + pkgName));
                notificationIntent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                          | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                MultiRoomUtil.getAppContext().startActivity(
                    notificationIntent);
                // The payload is a bare string, not a map, and it doubles as the id.
                WearableUtils.sendDataToWearable(
                    WearableUtils.UPDATE_ANDROID, false,
                    WearableUtils.UPDATE_ANDROID);
            } else {
            	// Toast needs a Looper thread. Posting to the main looper keeps it working when
            	// parseJson runs on a background thread.
            	new Handler(Looper.getMainLooper()).post(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MultiRoomUtil.getAppContext(), MultiRoomUtil.getAppContext().getResources().getString(R.string.gear_app_connected), Toast.LENGTH_SHORT).show();						
					}
				});
                WearableUtils.sendAllData();
                MultiRoomUtil.pendingUpdate   = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only queues the work and returns at once. The object, fromChange flag and id go unchanged to
     * SendingTask, which runs on the shared single thread.
     */
    public static void sendDataToWearable(Object obj,
                                          boolean fromChange, String id) {
        exe.submit(new SendingTask(obj, fromChange, id));

    }

    /**
     * Ignores the request when the speaker is off or has fixed output. No range clamping happens
     * here; the value goes straight to SpeakerDataSetter.
     */
    public static void setVolumeToSpeaker(SpeakerInfo speakerInfo, int vol) {
        if (speakerInfo.isPowerOn() && speakerInfo.isVariableOutput()) {
            SpeakerDataSetter.getInstance().setVolume(speakerInfo,
                    vol, true);
        }

    }

    /**
     * Sends the image for a URL, keyed by that URL so the watch can match the reply. On a
     * memory-cache hit it re-encodes the cached bitmap. On a miss it downloads the bytes. Either
     * way the result is Base64-encoded, or sent as null when the size is not known.
     */
    private static void sendThumbnail(String rawdata)
    throws ClientProtocolException, IOException,
    Exception {
        Bitmap b = null;
        HttpClient client = null;
        HttpResponse response = null;
        if (ImageLoader.getMemoryCache() != null) {
            b = ImageLoader.getMemoryCache().get(rawdata);
        }

        if (b != null && !b.isRecycled()) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect. The image is re-encoded
            // as PNG whatever format it was first fetched in.
            b.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            String data = Base64.encodeToString(byteArray,
                                                Base64.DEFAULT);
            Map<String, Object> parcel = new LinkedHashMap<String, Object>();
            parcel.put(WearableUtils.THUMBNAIL, rawdata);
            parcel.put(WearableUtils.SEND_IMAGE_DATA, data);
            WearableUtils.sendDataToWearable(parcel, true,
                                             WearableUtils.SEND_IMAGE_DATA);
        } else {

            // Creates a new client for each fetch. It is shut down in the finally block below, so
            // no connection pool outlives the call.
            client = new DefaultHttpClient();
            HttpGet httpGetRequest = new HttpGet(rawdata);
            response = client.execute(httpGetRequest);

            HttpEntity entity = response.getEntity();
            // getContentLength returns -1 when the server gives no length. That value, or 0, goes
            // to the branch that sends a null image.
            int length = (int) entity.getContentLength();

            InputStream is = entity.getContent();

            try {
                if (length > 0) {
                    // Read in the file data.
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int remain = length;

                    // Reads at most the declared length, in chunks of up to 8192 bytes, and stops
                    // early at end of stream. For example, a length of 20000 is read as 8192, 8192
                    // and 3616, leaving remain at 0.
                    while (remain > 0) {
                        int count = is.read(chunk, 0,
                                            Math.min(chunk.length, remain));
                        if (count < 0) {
                            break;
                        }

                        buffer.write(chunk, 0, count);
                        remain -= count;
                    }
                    byte[] data = buffer.toByteArray();

                    String thumbData = Base64.encodeToString(
                                           data, Base64.DEFAULT);
                    Map<String, Object> parcel = new LinkedHashMap<String, Object>();
                    parcel.put(WearableUtils.THUMBNAIL,
                               rawdata);
                    parcel.put(WearableUtils.SEND_IMAGE_DATA,
                               thumbData);
                    WearableUtils
                    .sendDataToWearable(
                        parcel,
                        true,
                        WearableUtils.SEND_IMAGE_DATA);
                } else {
                    Map<String, Object> parcel = new LinkedHashMap<String, Object>();
                    parcel.put(WearableUtils.THUMBNAIL,
                               rawdata);
                    parcel.put(WearableUtils.SEND_IMAGE_DATA,
                               null);
                    WearableUtils
                    .sendDataToWearable(
                        parcel,
                        true,
                        WearableUtils.SEND_IMAGE_DATA);
                }
            } catch (Exception e) {
                // Errors while reading or sending are only logged. The finally block still closes
                // the stream and shuts down the client.
                e.printStackTrace();
            } finally {

                if (is != null) {
                    is.close();
                }
                client.getConnectionManager().shutdown();
            }

        }

    }

    /**
     * Returns null only for a null speaker. Otherwise it returns the speaker model with its
     * now-playing data attached.
     */
    private static SpeakerWearable getSelectedSpeaker(SpeakerInfo speakerInfo) {
        SpeakerWearable selectedSpeaker = null;
        if (speakerInfo != null) {
            selectedSpeaker = WearableUtils
                              .getSpeakerWearableObjFromSpeaker(speakerInfo);
            selectedSpeaker
            .setNowPlayingWearable(WearableUtils
                                   .getNowPlayingWearableObjFromNowPlaying(speakerInfo));

        }
        return selectedSpeaker;
    }

    /**
     * Sends the current song's adult value only when the player type is one specific
     * MusicSourceType. For any other source, or a null speaker, nothing is sent.
     */
    private static void sendAdultInfo(SpeakerInfo speakerInfo) {
        if (speakerInfo != null) {
            if (speakerInfo.getNowPlaying().getPlayerType()
                    .equals(MusicSourceType.MELON)) {
                sendSpeakerData(
                    WearableUtils.ADULT,
                    speakerInfo.getNowPlaying().getSongItem().adult);
            }
        }
    }

    /**
     * Sends the group volume only for a multi-speaker group that has a master. The float is
     * truncated, so 12.7 is sent as "12". A value equal to the one cached for the master's id is
     * not sent again. If the cache map is null, nothing is cached and the volume is always sent.
     */
    public static void sendUnitVolume(SpeakerInfo speakerInfo) {
        if (speakerInfo != null) {
            SpeakerGroup group = SpeakerList.getInstance().getUnitBySpeaker(speakerInfo);
            if (group != null && !group.isSingleUnit()) {
                float groupVolumeF = group.getGroupVolume();
                int groupVolumeI = Float.valueOf(groupVolumeF).intValue();
                String groupVolume = String.valueOf(groupVolumeI);
                if (group.getMaster() != null) {
                    String mac = group.getMaster().getDeviceId();
                    HashMap<String, String> preVolMap = WearableCommunicationService.previousData.getPreviousGroupVolumeMap();
                    if (preVolMap != null) {
                        if (preVolMap.containsKey(mac)
                                && preVolMap.get(mac).equals(groupVolume)) {
                            return;
                        } else {
                            preVolMap.put(mac, groupVolume);
                        }
                    }
                    // Writes the same map back, now holding the new value for this master, so the
                    // next call compares against it.
                    WearableCommunicationService.previousData
                    .setPreviousGroupVolumeMap(preVolMap);
                    Map<String, Object> parcel = new LinkedHashMap<String, Object>();
                    parcel.put(WearableUtils.SEND_GROUP_VOLUME,
                               groupVolume);
                    WearableUtils.sendDataToWearable(parcel, true,
                                                     WearableUtils.SEND_GROUP_VOLUME);
                }
            }
        }
    }

    /**
     * Mutes or unmutes each member of a multi-speaker group, one by one. A single unit or unknown
     * group is ignored. After an unmute the group volume is re-sent, unless the cache shows it
     * unchanged.
     */
    public static void setUnitMute(SpeakerInfo speakerInfo, String muteStatus) {
        if (speakerInfo != null) {
            SpeakerGroup group = SpeakerList.getInstance().getUnitBySpeaker(speakerInfo);
            if (group != null && !group.isSingleUnit()) {
                List<SpeakerInfo> speakerList = group.getSpeakers();
                SpeakerInfo speaker = null;
                for (int i = 0; i < speakerList.size(); i++) {
                    speaker = speakerList.get(i);
                    if (muteStatus.equals(GROUP_MUTE)) {
                        sendMuteData(speaker, "on");
                    }

                    if (muteStatus.equals(GROUP_UNMUTE)) {
                        sendMuteData(speaker, "off");
                    }
                }
                // Runs only for unmute, after all members are unmuted.
                if (muteStatus.equals(GROUP_UNMUTE)) {
                    sendUnitVolume(speakerInfo);
                }
            }
        }
    }

    /**
     * Converts every speaker from SpeakerList in its list order, each with its own now-playing
     * snapshot attached.
     */
    private static List<SpeakerWearable> getAllSpeakerList() {
        List<SpeakerInfo> speakerList = SpeakerList.getInstance()
                                        .getAllSpeakers();
        List<SpeakerWearable> speakerListWear = new ArrayList<SpeakerWearable>();
        SpeakerWearable speakerWearable;
        for (SpeakerInfo speaker : speakerList) {
            speakerWearable = getSpeakerWearableObjFromSpeaker(speaker);
            speakerWearable
            .setNowPlayingWearable(getNowPlayingWearableObjFromNowPlaying(speaker));
            speakerListWear.add(speakerWearable);
        }
        return speakerListWear;
    }

    /**
     * Copies identity, volume and status fields into the wearable model. The float volume is
     * truncated to an int. The app-certificate flag comes from the global ServicesController, not
     * from this speaker. A null speaker fails on the first getter.
     */
    public static SpeakerWearable getSpeakerWearableObjFromSpeaker(
        SpeakerInfo speaker) {
        SpeakerWearable speakerWearable = new SpeakerWearable();
        speakerWearable.setMacAddress(speaker.getDeviceId());
        speakerWearable.setMaxVolume(speaker.getMaxVolumeLimit());
        speakerWearable.setName(speaker.getDisplayName());
        speakerWearable.setGroupname(SpeakerList.getDisplayName(speaker));
        speakerWearable.setZoneIndex(speaker.getInputIndex());
        speakerWearable.setZoneType(speaker.getConnectionType());
        speakerWearable.setSpeakerType(speaker.getSpeakerType());
        speakerWearable.setAppCertFullVersion(ServicesController.isNewSpeaker());
        speakerWearable.setVersion(speaker.getModelNumber());
        // Sent as text. For example, 0 becomes "0" for a speaker that is not in a multi-speaker
        // avsync group.
        speakerWearable
        .setChannelType(Integer.toString(getChannelType(speaker)));

        // Marks as selected only the speaker that is the same device as the connected speaker.
        if (speaker
                .isSameDevice(SpeakerList.getInstance()
                              .getConnectedSpeaker())) {
            speakerWearable.setSelected(true);
        } else {
            speakerWearable.setSelected(false);
        }
        speakerWearable.setVolume(Float.valueOf(speaker.getVolume()).intValue());
        speakerWearable.setMuteStatus(speaker.getMuteStatus());
        speakerWearable.setIsStatusNormal(speaker.isPowerOn());
        speakerWearable.setIsOutputVariable(speaker.isVariableOutput());
        return speakerWearable;
    }

    /**
     * Always returns a new object, never null. Fields are filled only when the speaker has
     * now-playing data. External-input modes get an OtherSourcesWearable and noMusic false. Other
     * modes take the player type from now-playing and are flagged noMusic only in the case tested
     * below.
     */
    public static NowPlayingWearable getNowPlayingWearableObjFromNowPlaying(
        SpeakerInfo speakerInfo) {
        NowPlayingWearable nowPlayingWearableobj = null;
        NowPlaying nowPlaying = null;
        if (speakerInfo != null) {
            nowPlaying = speakerInfo.getNowPlaying();
        }
        nowPlayingWearableobj = new NowPlayingWearable();
        if (nowPlaying != null) {
            nowPlayingWearableobj.setArtist(nowPlaying.getSongItem().artistName);
            nowPlayingWearableobj.setTitle(nowPlaying.getSongItem().title);
            nowPlayingWearableobj.setPlayStatus(nowPlaying.getPlayStatus());
            nowPlayingWearableobj
            .setStreamType(nowPlaying.getSongItem().streamType);
            nowPlayingWearableobj
            .setTimeLengthInSeconds(nowPlaying.getSongItem().timeLengthInSeconds);
            nowPlayingWearableobj.setPlayTime(nowPlaying.getSongItem().playTime);
            nowPlayingWearableobj.setMediaId(nowPlaying.getSongItem().mediaId);
            nowPlayingWearableobj.setObjectId(nowPlaying.getSongItem().objectId);
            nowPlayingWearableobj.setThumb(makeUrl(nowPlaying));
            nowPlayingWearableobj
            .setSkipsCount(nowPlaying.getSongItem().skipCount);
            nowPlayingWearableobj
            .setSourceName(nowPlaying.getSongItem().sourceName);
            nowPlayingWearableobj.setMacAddress(speakerInfo.getDeviceId());

            ModeType modeType = null;
            if (speakerInfo != null) {
                modeType = speakerInfo.getModeType();
            }
            // USB is listed here but not in isNoMusic, so other-source handling and the no-music
            // check treat USB differently.
            if (modeType == ModeType.USB
                    || modeType == ModeType.BLUETOOTH
                    || modeType == ModeType.HDMI || modeType ==ModeType.HDMI1 || modeType == ModeType.HDMI2
                    || modeType == ModeType.AUX
                    || modeType == ModeType.DEVICE
                    || modeType == ModeType.OPTICAL
                    || modeType == ModeType.COAXIAL
                    || modeType == ModeType.SOUND_SHARE) {

                // Connection status is the playback state's enum name. In DEVICE mode the name of
                // the playing device is preferred, falling back to the speaker subtitle when no
                // play state exists.
                OtherSourcesWearable sourcesWearable = new OtherSourcesWearable();
                sourcesWearable.setConnectionStatus(speakerInfo
                                                    .getPlaybackState().name());
                if (modeType == ModeType.DEVICE) {
                    SavedSpeaker playingDevice = speakerInfo
                        .getPlayState();
                    if (playingDevice != null) {
                        sourcesWearable.setDeviceName(playingDevice
                                                      .getName());
                    } else {
                        sourcesWearable.setDeviceName(speakerInfo
                                                      .getSubtitle());
                    }

                } else {
                    sourcesWearable.setDeviceName(speakerInfo
                                                  .getSubtitle());
                }
                nowPlayingWearableobj.setOtherSources(sourcesWearable);
                nowPlayingWearableobj
                .setPlayerType(speakerInfo.getModeType()
                               .name());
                // Overwrites the mode name set just above. checkDevicePlayerType falls back to
                // that same mode name in every case it does not map.
                nowPlayingWearableobj
                .setPlayerType(checkDevicePlayerType(speakerInfo));
                nowPlayingWearableobj.setNoMusic(false);
            }else {
            	nowPlayingWearableobj
                .setPlayerType(nowPlaying.getPlayerType()
                               .name());
            	// noMusic can be true only when artist and title are both null, the status is not
            	// PLAY, and the type is not an external input. For example, null, null, PAUSE and
            	// "USB" give noMusic true, while any title present gives false.
            	if(nowPlayingWearableobj.artist == null && nowPlayingWearableobj.title == null && (!(nowPlayingWearableobj.playStatus == PlayStatus.PLAY)))
                {
                    if(!isNoMusic(nowPlayingWearableobj.playerType)) {
                    nowPlayingWearableobj.setNoMusic(false);
                    }
                    else {
                    nowPlayingWearableobj.setNoMusic(true);
                    }
                }
                else {
                        nowPlayingWearableobj.setNoMusic(false);
                    }
            }

        }
        return nowPlayingWearableobj;
    }

    /**
     * Steps volume by 1, up on "up" and down for any other value. The start is the speaker's own
     * volume, or the group volume in a multi-speaker aasync group. The route depends on the group.
     * An avsync master with more than one speaker uses setGroupVolume with the value truncated and
     * not clamped. An aasync group uses setGroupVolumeLevel clamped to 0..max. Anything else uses
     * setVolume, also clamped.
     */
    private static void setUnitVolume(SpeakerInfo speakerInfo,
                                      String movementId) {
        // Read before any null check, so speakerInfo must be non-null. parseJson passes whatever
        // MAC lookup returns.
        int maxVolume = speakerInfo.getMaxVolumeLimit();
        SpeakerGroup group = SpeakerList.getInstance().getUnitBySpeaker(speakerInfo);
        float vol = speakerInfo.getVolume();
        SpeakerInfo masterSpeakerInfo = null;
        if (group != null) {
            masterSpeakerInfo = group.getMaster();
        }
        if (group != null && !group.isSingleUnit()
                && "aasync".equals(speakerInfo.getAsyncTag())) {
            vol = group.getGroupVolume();
        }
        if (movementId.equals("up")) {
            vol = vol + 1;
            if (group != null && masterSpeakerInfo != null
                    && "avsync".equals(masterSpeakerInfo.getAsyncTag())
                    && group.getSpeakerCount() > 1) {
                SpeakerDataSetter.getInstance().setGroupVolume(group,
                		Float.valueOf((int)vol));
            } else if (group != null && !group.isSingleUnit()
                       && "aasync".equals(speakerInfo.getAsyncTag())) {
                SpeakerDataSetter.getInstance().setGroupVolumeLevel(group,
                        (int) (vol > maxVolume ? maxVolume : vol));
            } else {
                // The float is passed unrounded. For example, 14.6 stepped up gives 15.6 when the
                // maximum is 30, or exactly 30 when the maximum is 15.
                SpeakerDataSetter.getInstance().setVolume(speakerInfo,
                        vol > maxVolume ? maxVolume : vol, true);
            }
        } else {
            vol = vol - 1;
            if (group != null && masterSpeakerInfo != null
                    && "avsync".equals(masterSpeakerInfo.getAsyncTag())
                    && group.getSpeakerCount() > 1) {
                SpeakerDataSetter.getInstance().setGroupVolume(group, Float.valueOf((int)vol));
            } else if (group != null && !group.isSingleUnit()
                       && "aasync".equals(speakerInfo.getAsyncTag())) {
                SpeakerDataSetter.getInstance().setGroupVolumeLevel(group,
                        (int) (vol < 0 ? 0 : vol));
            } else {
                SpeakerDataSetter.getInstance().setVolume(speakerInfo,
                        vol < 0 ? 0 : vol, true);
            }
        }
        // Listeners are notified for every step, whichever route was taken.
        SpeakerDataNotifier.getInstance().notifyDataChanged(
            speakerInfo, SpeakerDataType.HARDWARE_VOLUME_PRESSED);
    }

    /**
     * Sends now-playing as an external input regardless of the current mode, with noMusic false.
     * The device name is always the subtitle here, unlike the DEVICE-mode lookup inside
     * getNowPlayingWearableObjFromNowPlaying.
     */
    public static void sendOtherSource(SpeakerInfo speakerInfo) {
        if (speakerInfo != null) {
            OtherSourcesWearable sourcesWearable = new OtherSourcesWearable();
            sourcesWearable.setConnectionStatus(speakerInfo.getPlaybackState()
                                                .name());

            sourcesWearable.setDeviceName(speakerInfo.getSubtitle());
            NowPlayingWearable nowPlayingWearableobj = WearableUtils
                    .getNowPlayingWearableObjFromNowPlaying(speakerInfo);
            // This mode name is overwritten on the next line by checkDevicePlayerType, which
            // returns the same name unless a device label applies.
            nowPlayingWearableobj.setPlayerType(speakerInfo.getModeType()
                                                .name());
            nowPlayingWearableobj.setPlayerType(checkDevicePlayerType(speakerInfo));
            nowPlayingWearableobj.setOtherSources(sourcesWearable);
            nowPlayingWearableobj.setNoMusic(false);
            Map<String, Object> parcel = new LinkedHashMap<String, Object>();
            parcel.put(WearableUtils.SEND_NOW_PLAYING_INFO,
                       nowPlayingWearableobj);
            WearableUtils.sendDataToWearable(parcel, true,
                                             WearableUtils.SEND_NOW_PLAYING_INFO);
        }
    }

    /**
     * Sends a compact per-speaker update. When isDrmValid is true the thumbnail is an empty string
     * instead of the album-art URL. The player type is placed as the enum object, while
     * sendOtherSourceUpdateSpeaker places a string label.
     */
    public static void sendUpdateSpeakerInfo(SpeakerInfo speakerInfo,
            boolean isDrmValid) {
        Map<String, Object> updateMusicSourceParcel = new LinkedHashMap<String, Object>();
        if(isDrmValid) {
            updateMusicSourceParcel.put(THUMBNAIL, "");
        }else {
            updateMusicSourceParcel.put(THUMBNAIL, WearableUtils.makeUrl(speakerInfo.getNowPlaying()));
        }
        updateMusicSourceParcel.put(PLAY_STATUS, speakerInfo.getNowPlaying()
                                    .getPlayStatus().toString());
        updateMusicSourceParcel.put(PLAYER_TYPE, speakerInfo.getNowPlaying()
                                    .getPlayerType());
        updateMusicSourceParcel.put(MAC_ADDRESS, speakerInfo.getDeviceId());
        updateMusicSourceParcel.put(SPEAKER_TYPE,
                                    speakerInfo.getSpeakerType());
        Map<String, Object> parcel = new LinkedHashMap<String, Object>();
        parcel.put(WearableUtils.SEND_UPDATED_SPEAKER,
                   updateMusicSourceParcel);
        WearableUtils.sendDataToWearable(parcel, true,
                                         WearableUtils.SEND_UPDATED_SPEAKER);
    }

    /**
     * Same shape as sendUpdateSpeakerInfo, but the thumbnail is always included and the player
     * type is the label from checkDevicePlayerType.
     */
    public static void sendOtherSourceUpdateSpeaker(SpeakerInfo speakerInfo) {
        String playerType = checkDevicePlayerType(speakerInfo);
        Map<String, Object> updateMusicSourceParcel = new LinkedHashMap<String, Object>();
        updateMusicSourceParcel.put(THUMBNAIL,
                                    WearableUtils.makeUrl(speakerInfo.getNowPlaying()));
        updateMusicSourceParcel.put(PLAY_STATUS, speakerInfo.getNowPlaying()
                                    .getPlayStatus().toString());

        updateMusicSourceParcel.put(PLAYER_TYPE, playerType);
        updateMusicSourceParcel.put(MAC_ADDRESS, speakerInfo.getDeviceId());
        updateMusicSourceParcel.put(SPEAKER_TYPE,
                                    speakerInfo.getSpeakerType());
        Map<String, Object> parcel = new LinkedHashMap<String, Object>();
        parcel.put(WearableUtils.SEND_UPDATED_SPEAKER,
                   updateMusicSourceParcel);
        WearableUtils.sendDataToWearable(parcel, true,
                                         WearableUtils.SEND_UPDATED_SPEAKER);
    }

    /**
     * Gives a short label only in DEVICE mode, when a play state exists whose MAC differs from the
     * speaker's. Its ipAddress field is then used as a device-kind code. For example, "tv" becomes
     * "STV", "bdp" or "pvr" becomes "BD", and "bdhts" becomes "HTS". Every other case returns the
     * mode's enum name.
     */
    private static String checkDevicePlayerType(SpeakerInfo speakerInfo) {
        SavedSpeaker tv = speakerInfo.getPlayState();
        String playerType = "";
        if (speakerInfo.getModeType().equals(ModeType.DEVICE)) {
            if (tv != null && speakerInfo.getDeviceId() != null) {
                if (!speakerInfo.getDeviceId().equals(tv.getMacAddress())) {
                    String iPAddress = tv.getIpAddress();
                    if ("tv".equals(iPAddress)) {
                        playerType = "STV";
                    }else if("bdp".equals(iPAddress) || "pvr".equals(iPAddress)) {
                    	playerType = "BD";
                    }else if("bdhts".equals(iPAddress)) {
                    	playerType = "HTS";
                    } else {
                        playerType = speakerInfo.getModeType().name();
                    }
                } else {
                    playerType = speakerInfo.getModeType().name();
                }
            } else {
                playerType = speakerInfo.getModeType().name();
            }
        } else {
            playerType = speakerInfo.getModeType().name();
        }
        return playerType;
    }

    /**
     * Returns 0 unless the speaker is in a multi-speaker group whose master is tagged "avsync". A
     * sound-bar master with exactly three speakers gets a value from its title, model number or
     * profile name. Any other qualifying group returns its speaker count.
     */
    private static int getChannelType(SpeakerInfo speakerInfo) {
        int channelType = 0;

        SpeakerGroup group = SpeakerList.getInstance().getUnitBySpeaker(speakerInfo);
        if (group != null) {
            SpeakerInfo masterSpeakerInfo = group.getMaster();
            if (masterSpeakerInfo != null && !group.isSingleUnit()
                    && "avsync".equals(masterSpeakerInfo.getAsyncTag())) {
                if (masterSpeakerInfo.getSpeakerType() == SpeakerType.SOUND_BAR
                        && group.getSpeakerCount() == 3) {
                    // This first title test also requires the model number threshold. The same
                    // title below that threshold fails here and is caught by the next branch,
                    // giving 5.
                    if (masterSpeakerInfo.getSongTitle().contains("K850")
                            && masterSpeakerInfo.getModelNumber() >= 3108.2) {
                        channelType = 7;
                    } else if (masterSpeakerInfo.getSongTitle().contains(
                                   "J8500")
                               || masterSpeakerInfo.getSongTitle()
                               .contains("K650")
                               || masterSpeakerInfo.getSongTitle()
                               .contains("K850")
                               || masterSpeakerInfo.getSongTitle()
                               .contains("K950")) {
                        channelType = 5;
                    } else if (masterSpeakerInfo.getArtist() != null
                               && masterSpeakerInfo.getArtist().equals("tizen30")) {
                        if (masterSpeakerInfo.getProfileName() != null) {
                            Logger.debug(
                                TAG,
                                "tizen speaker numofchannel = "
                                + masterSpeakerInfo.getProfileName());
                            // The profile name must be an integer string; it is offset by 2. For
                            // example, "3" gives 5. A non-numeric name throws
                            // NumberFormatException.
                            channelType = Integer
                                          .parseInt(masterSpeakerInfo
                                                    .getProfileName()) + 2;
                        } else {
                            Logger.debug(TAG,
                                         "tizen speaker numofchannel is null");
                            channelType = 5;
                        }

                    } else {
                        channelType = 4;
                    }

                } else {
                    channelType = group.getSpeakerCount();
                }
            }
        }

        return channelType;
    }
    
    /**
     * Sends a bare string payload that doubles as the id, like the update notice in checkVersion.
     */
    public static void sendAppCloseNotification() {
    	WearableUtils.sendDataToWearable(
    			WearableUtils.EXIT_APP, false,
    			WearableUtils.EXIT_APP);
    }

    private static String makeUrl(NowPlaying parcelable) {
        String thumb = null;
        if (parcelable == null){
        	return thumb;
        }
        thumb = parcelable.getSongItem().albumArtUrl;
        if (thumb == null)
            return null;
        String ipAddress = MultiRoomUtil.getUicValue(parcelable.getServiceName());
        if (thumb.contains("http")) {
            thumb = CommonUtils.validUrlOrNull(thumb);
        } else if (ipAddress != null) {
            thumb = "http://" + ipAddress + "/DLNA/" + thumb;
        }

        Logger.debug(TAG, "final url: " + thumb);
        return thumb;
    }
}
