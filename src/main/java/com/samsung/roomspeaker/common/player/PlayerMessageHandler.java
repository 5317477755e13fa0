/*
 * Turns integer command codes carried in Android Messages into calls on one PlayerControls object,
 * so callers can drive playback by posting messages instead of calling the player directly.
 * handleMessage checks msg.what, reads any arguments from the message's Bundle, and calls the
 * matching player method. Some commands need the player to implement an extra callback interface
 * and cast it. After the switch, a progress-started broadcast goes out through the Context when
 * the command allows it and a Context is held. release() clears both references, so messages
 * handled after it do nothing.
 */
package com.samsung.roomspeaker.common.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.callback.OnBoundsListener;
import com.samsung.roomspeaker.common.player.model.callback.OnCompleteListener;
import com.samsung.roomspeaker.common.player.model.callback.OnConnectionListener;
import com.samsung.roomspeaker.common.player.model.callback.OnEnabledListener;
import com.samsung.roomspeaker.common.player.model.callback.OnErrorListener;
import com.samsung.roomspeaker.common.player.model.callback.OnIndexChangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnLifecycleListener;
import com.samsung.roomspeaker.common.player.model.callback.OnLoopListener;
import com.samsung.roomspeaker.common.player.model.callback.OnMuteChangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnPositionListener;
import com.samsung.roomspeaker.common.player.model.callback.OnProgressListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRefreshListener;
import com.samsung.roomspeaker.common.player.model.callback.OnRepeatListener;
import com.samsung.roomspeaker.common.player.model.callback.OnResetListener;
import com.samsung.roomspeaker.common.player.model.callback.OnSeekListener;
import com.samsung.roomspeaker.common.player.model.callback.OnShuffleListener;
import com.samsung.roomspeaker.common.player.model.callback.OnSizeChangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnStartRequestListener;
import com.samsung.roomspeaker.common.player.model.callback.OnStateChangeListener;
import com.samsung.roomspeaker.common.player.model.callback.OnStopRequestListener;
import com.samsung.roomspeaker.common.player.model.callback.OnVolumeChangeListener;
import com.samsung.roomspeaker.common.player.playback.PlayerControls;

/**
 * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that creates
 * it. handleMessage, and so every player call, runs on that thread.
 */
public class PlayerMessageHandler extends Handler {

    /**
     * Shared tag for every debug line this handler writes.
     */
    private static final String LOG_TAG = "TEST_PLAYER_SERVICE";

    /**
     * Used only to send the progress-started broadcast. It is set only by the Context constructor,
     * so a handler built from a PlayerControls never broadcasts.
     */
    private Context context;
    /**
     * Receives every command. While null, handleMessage drops all messages.
     */
    private PlayerControls player;

    /**
     * Leaves player null, so nothing is dispatched until setPlayer is called.
     */
    public PlayerMessageHandler(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, so commands still reach the player but no broadcast is ever sent.
     */
    public PlayerMessageHandler(PlayerControls player) {
        this.player = player;
    }

    /**
     * May replace the player at any time. Messages still queued are then sent to the new player.
     * After release() it restores dispatch but not the Context, so broadcasts stay off.
     */
    public void setPlayer(PlayerControls player) {
        this.player = player;
    }

    /**
     * Uses the message's arguments only through getData(). A missing key yields the Bundle
     * default: false, 0 or null. For example, a 10013 message with no "volume_level" sets the
     * volume to 0.
     */
    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while no player is set are dropped without logging or broadcasting.
        if (player != null) {
            // Starts true, and every case except 10001, 10002 and 10003 clears it, including the
            // default case. For example, 10004 skips a track but sends no broadcast.
            boolean needToChange = true;
            // Cases are matched by their literal codes. The log text in each case is the only
            // label the code gives them.
            switch (msg.what) {
                case 10001: {
                    player.play();
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_PLAY");

                } break;
                case 10002: {
                    player.pause();
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_PAUSE");
                } break;
                case 10003: {
                    player.resume();
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_RESUME");
                } break;
                case 10004: {
                    player.skipToNext();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_NEXT");
                } break;
                case 10005: {
                    player.skipToPrevious();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_PREV");
                } break;
                case 10006: {
                    // getData() creates an empty Bundle when none was attached, so this never
                    // needs a null check. A missing "shuffle_mode" turns shuffle off.
                    Bundle data = msg.getData();
                    player.setShuffleEnabled(data.getBoolean("shuffle_mode"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_SHUFFLE " + data.getBoolean("shuffle_mode"));
                } break;
                case 10007: {
                    Bundle data = msg.getData();
                    // A message with no "repeat_mode" passes 0 to setRepeatMode.
                    player.setRepeatMode(data.getInt("repeat_mode"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_REPEAT" + data.getInt("repeat_mode"));
                } break;
                case 10008: {
                    Bundle data = msg.getData();
                    player.setMuted(data.getBoolean("mute_mode"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_MUTE");
                } break;
                case 10011: {
                    Bundle data = msg.getData();
                    // The string is read twice. When it is absent, no command is sent, but the
                    // case still logs and skips the broadcast.
                    if (data.getString("start_radio_param") != null) {
                        player.sendCommand(data.getString("start_radio_param"));
                    }
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_START");
                } break;
                case 10012: {
                    // Casts the player without an instanceof check. If the player does not
                    // implement OnRepeatListener, a ClassCastException escapes handleMessage. Each
                    // unguarded cast below behaves the same way.
                    Bundle data = msg.getData();
                    ((OnRepeatListener)player).setLiked(data.getBoolean("is_liked"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_SET_LIKE " + data.getBoolean("is_liked"));
                } break;
                case 10013: {
                    Bundle data = msg.getData();
                    player.setVolume(data.getInt("volume_level"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_SET_VOLUME " + data.getInt("volume_level"));
                } break;
                // Takes no arguments from the message.
                case 10016: {
                    ((OnErrorListener)player).addSongBookmark();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_ADD_BOOKMARK");
                } break;
                case 10017: {
                    Bundle data = msg.getData();
                    ((OnIndexChangeListener)player).seekTo(data.getInt("seek_to"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_SEEK_TO");
                } break;
                case 10019: {
                    // Asks the player for its play time. Nothing is returned here, so any answer
                    // has to come back through the player's own channels.
                    player.requestCurrentPlayTime();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_GET_CURRENT_PLAY_TIME");
                } break;
                case 10020: {
                    ((OnResetListener)player).requestWhyThisTrack();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_GET_WHY_THIS_TRACK");
                } break;
                // Code 10022 is consumed with no player call and no log. It only suppresses the
                // broadcast.
                case 10022: {
                    needToChange = false;
                } break;
                case 10023: {
                    ((OnRefreshListener)player).onRefresh();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_SCAN");
                } break;
                case 10024: {
                    Bundle data = msg.getData();
                    ((OnPositionListener)player).setPresetSaved(data.getBoolean("is_added"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_MANAGE_PRESET");
                } break;
                case 10025: {
                    Bundle data = msg.getData();
                    ((OnLoopListener)player).setMixLiked(data.getBoolean("is_liked"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_SET_LIKE_MIX " + data.getBoolean("is_liked"));
                } break;
                case 10026: {
                    // Reads the same "is_added" key as 10024 and 10030, so one sender's Bundle
                    // layout serves all three.
                    Bundle data = msg.getData();
                    ((OnShuffleListener)player).onShuffleChanged(data.getBoolean("is_added"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_MANAGE_FAVORITES");
                } break;
                case 10027: {
                    Bundle data = msg.getData();
                    ((OnSeekListener)player).addToFavorite(data.getInt("favorite_type"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_ADD_TO_FAVORITE_BY_TYPE");
                } break;
                // This case reads the same "favorite_type" key as 10027 but forwards it to
                // removeFromFavorite instead of addToFavorite.
                case 10028: {
                    Bundle data = msg.getData();
                    ((OnSeekListener)player).removeFromFavorite(data.getInt("favorite_type"));
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_REMOVE_FROM_FAVORITE_BY_TYPE");
                } break;
                case 10029: {
                    ((OnResetListener)player).requestWhyThisTrack();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_SHOW_TRACK_INFO_DIALOG");
                } break;
                case 10030: {
                    // Reads the flag once into a local variable instead of calling getData() twice
                    // as the earlier cases do.
                    boolean isAdded = msg.getData().getBoolean("is_added");
                    ((OnMuteChangeListener)player).setCurrentPlayingFavorite(isAdded);
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_MANAGE_CURRENT_PLAYING_IN_FAVORITES");
                } break;
                case 10031: {
                    ((OnConnectionListener)player).onConnected();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_ADD_TO_LIBRARY");
                } break;
                case 10032: {
                    // Guarded by instanceof, so a player without this interface just skips the
                    // call, with no exception. The log line and broadcast suppression still
                    // happen.
                    if (player instanceof OnCompleteListener) {
                        ((OnCompleteListener)player).onComplete();
                    }
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_BAN_CURRENT_TRACK");
                } break;
                case 10033: {
                    // A message with no "playlist_id" forwards 0.
                    int id = msg.getData().getInt("playlist_id");
                    ((OnVolumeChangeListener)player).setVolume(id);
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_ADD_CURRENT_PLAYING_IN_PLAYLIST");
                } break;
                case 10034: {
                    boolean isAdded = msg.getData().getBoolean("is_added");
                    ((OnEnabledListener)player).onEnabledChanged(isAdded);
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_MANAGE_LISTEN_LATER");
                } break;
                case 10035: {
                    ((OnStartRequestListener)player).onStartRequested();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_STITCHER_GET_MY_PLAYLIST");
                } break;
                case 10036: {
                    // Codes 10036 and 10037 share this guard and the same OnLifecycleListener
                    // interface, differing only in which mode is requested.
                    if (player instanceof OnLifecycleListener) {
                        ((OnLifecycleListener)player).requestRepeatMode();
                    }
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_REQUEST_REPEAT_STATE");
                } break;
                case 10037: {
                    if (player instanceof OnLifecycleListener) {
                        ((OnLifecycleListener)player).requestShuffleMode();
                    }
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_REQUEST_SHUFFLE_STATE");
                } break;
                case 10038: {
                    ((OnConnectionListener)player).onDisconnected();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_REMOVE_FROM_LIBRARY");
                } break;
                case 10039: {
                    if (player instanceof OnStopRequestListener) {
                        ((OnStopRequestListener)player).onStopRequested();
                    }
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_GET_MILK_WHEEL_LIST");
                } break;
                case 10041: {
                    // The Bundle is read only after the type check passes. A missing "start_index"
                    // or "list_count" gives 0, so a bare message asks for start 0 and count 0.
                    if (player instanceof OnBoundsListener) {
                        Bundle data = msg.getData();
                        ((OnBoundsListener)player).requestQueueList(data.getInt("start_index"), data.getInt("list_count"));
                    }
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_GET_QUEUE_LIST");
                } break;
                case 10042: {
                    // Calls a method that PlayerControls declares, so unlike the cast cases it
                    // needs no extra interface.
                    player.refresh();
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_PLAY_STATUS");
                } break;
                case 10043: {
                    if (player instanceof OnSizeChangeListener) {
                        Bundle data = msg.getData();
                        ((OnSizeChangeListener)player).requestMultiQueueList(data.getInt("start_index"), data.getInt("list_count"));
                    }
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_GET_CURRENT_MULTI_QUEUE_LIST");
                } break;
                // The only guarded case that writes no log line.
                case 10044: {
                    if (player instanceof OnStateChangeListener) {
                        ((OnStateChangeListener)player).requestAudioQuality();
                    }
                    needToChange = false;
                } break;
                case 10045: {
                    // "is_liked" is read as an int here but as a boolean in 10012 and 10025. If a
                    // sender stores a boolean under this key, getInt does not find an int and
                    // returns 0.
                    Bundle data = msg.getData();
                    ((OnProgressListener)player).setLikeStatus(data.getInt("is_liked"));
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_SET_LIKE_STATUS " + data.getInt("is_liked"));
                    needToChange = false;
                } break;
                // The only code outside the 100xx range. It takes the same guarded start-and-count
                // pattern as 10041 and 10043.
                case 20011: {
                    if (player instanceof OnRangeListener) {
                        Bundle data = msg.getData();
                        ((OnRangeListener)player).requestPlaylist(data.getInt("start_index"), data.getInt("list_count"));
                    }
                    needToChange = false;
                    Logger.debug(LOG_TAG, "MultiroomPlayerService. PLAYER_GET_MUSIC_PLAY_LIST");
                } break;
                // Unknown codes are ignored silently, with no log and no broadcast.
                default: {
                    needToChange = false;
                } break;
            }
            // Only the first three commands announce that playback progress has started
            if (needToChange && context != null) {
                // Sends an implicit broadcast with only an action and no extras, so receivers
                // learn that progress started but not which command caused it.
                context.sendBroadcast(new Intent("com.samsung.rsmainserver.player_progress_started"));
            }
        }
    }

    /**
     * Clears both references without removing queued messages. Messages still in the queue are
     * then dropped by the null check rather than reaching the old player.
     */
    public void release() {
        player = null;
        context = null;
    }
}
