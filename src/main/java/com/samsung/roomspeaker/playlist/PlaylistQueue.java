/*
 * Keeps one shared helper that edits locally stored playlists through the inherited database
 * access and builds UIC command strings that tell the current speaker to queue or play media
 * items. getInstance shares the object and records the most recent Context, which is later used
 * for toasts, strings and dialogs. The constructor registers the object as a UIC listener, so
 * onMessage sees the speaker's replies. sendMultiQueue sends items in batches from a background
 * thread, and each batch waits for the resultReceived flag that onMessage sets when an
 * AddSongsToMultiQueueResult arrives. startPlayback first sends a playback command for the first
 * item, then waits for onMessage to interrupt its thread before queuing the rest. Message 10000 is
 * posted to the handler when the last batch is sent and also on a network timeout, and the handler
 * passes it on to QueueCallback.onTimeout.
 */
package com.samsung.roomspeaker.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker.common.database.DatabaseManager;
import com.samsung.roomspeaker.common.db.model.DatabaseError;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.SimpleSong;
import com.samsung.roomspeaker.common.db.model.Song;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.common.mymusic.PlaylistManager;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.UicListener;
import com.samsung.roomspeaker.intent.GlobalState;
import com.samsung.roomspeaker.list.item.MediaItem;
import com.samsung.roomspeaker.modes.controllers.dialogs.PlaylistFullDialog;
import com.samsung.roomspeaker3.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistQueue extends PlaylistManager implements UicListener {
    /**
     * Volatile so the double-checked locking in both getInstance overloads sees a fully built
     * instance without taking the lock on every call.
     */
    private static volatile PlaylistQueue instance;
    /**
     * The constructor and every getInstance(Context) call overwrite this, so toasts and dialogs
     * use the Context passed most recently, not necessarily the one the instance was built with.
     */
    private static Context latestContext;
    private static String queueTag = "FullQueue";

    /**
     * Number of items packed into one AddSongsToMultiQueue command. A send to a udn other than the
     * playback DMS uuid sets it to 360, and because the field is static that value carries over to
     * later sends.
     */
    static int batchSize = 500;
    /**
     * Acts as the gate between batches: it is true when the next command may go out, and it is set
     * false as each batch is sent until onMessage sees the acknowledgement.
     */
    private static volatile boolean resultReceived = false;
    public Thread playbackThread;
    /**
     * True while a batched send is running; clearing it from onMessage makes the sending thread
     * stop waiting and return.
     */
    private volatile boolean adding = false;
    private QueueCallback listener;
    private final int timeoutMs = 10000;
    /**
     * Only message 10000 is acted on, and it is forwarded to the listener if one is set; with no
     * listener the message is dropped.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registering with the remote controller here is what routes speaker replies into onMessage;
     * release undoes it.
     */
    protected PlaylistQueue(Context context) {
        super(context);
        PlaylistQueue.latestContext = context;
        MultiRoomUtil.getRemoteController().addUicListener(this);
    }

    /**
     * Updates latestContext even when the instance already exists, so callers can switch the
     * Context used for UI feedback.
     */
    public static PlaylistQueue getInstance(Context context) {

        PlaylistQueue.latestContext = context;
        if (instance == null) {
            synchronized (PlaylistQueue.class) {
                if (instance == null) {
                    instance = new PlaylistQueue(context);
                }
            }
        }
        return instance;
    }

    /**
     * When no instance exists, builds one from the last Context seen, or from the application
     * context if none was ever passed.
     */
    public static PlaylistQueue getInstance() {

        if (instance == null) {
            synchronized (PlaylistQueue.class) {
                if (instance == null) {
                    if (latestContext != null) {

                        instance = new PlaylistQueue(latestContext);
                    } else {
                        instance = new PlaylistQueue(MultiRoomUtil.getAppContext());
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Clearing instance means the next getInstance builds a new object, which registers itself as
     * a UIC listener again.
     */
    @Override
    public void release() {
        super.release();

        instance = null;
        MultiRoomUtil.getRemoteController().removeUicListener(this);
    }

    /**
     * Maps each failure reason to a string resource; any reason not listed yields 0.
     */
    @Override
    protected int getFailureMessageId(FailureReason reason) {
        int messageId = 0;
        switch (reason) {
            case LIMIT_REACHED:
                messageId = R.string.exceed_queue_200_songs;
                break;
            case CANNOT_RENAME:
                messageId = R.string.library_cannot_rename;
                break;
            case CANNOT_REMOVE_FROM_DB:
                messageId = R.string.cant_remove_data_from_db;
                break;
            case CANNOT_SAVE_TO_DB:
                messageId = R.string.cant_save_data_to_db;
                break;
            case CANNOT_SAVE_DEFAULT_PLAYLIST:
                messageId = R.string.error_default_playlist;
                break;
            default:
                break;
        }

        return messageId;
    }

    /**
     * "myphone" and "library" give the handset model. "allshare" gives the escaped text "USB" on a
     * USB driver speaker, or the escaped global device name otherwise. Any other type gives an
     * empty string.
     */
    public static String getDeviceName(String type) {
        String deviceName = "";
        if ("myphone".equals(type)) {
            deviceName = Build.MODEL;
        } else if ("allshare".equals(type)) {
            deviceName = GlobalState.isUsbDriverSpeaker() ? RemoteProtocol.escapeQuery("USB")
                    : RemoteProtocol.escapeQuery(GlobalState.getDeviceName());
        } else if ("library".equals(type)) {
            deviceName = Build.MODEL;
        }

        return deviceName;
    }

    /**
     * Drops checked items from the caller's list in place before converting it. When the result
     * would pass 360 entries (for example 300 songs from firstIndex 100 gives 400), the
     * full-playlist dialog is shown, but the database insert is still attempted.
     */
    @Override
    public void addSongsToPlaylist(List<TrackItem> songs, final int playlistId, int firstIndex) {
        // Stepping i back after a removal re-reads the slot the next item shifted into; for
        // example, with checked items at 2 and 3, removing 2 moves the former 3 into 2, which is
        // then checked again.
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).isChecked()) {
                songs.remove(i);
                i--;
            }
        }
        List<Song> playlistItems = toPlaylistItems(songs);
        if (playlistItems.size() + firstIndex > 360) {
            showPlaylistFullDialog();
        }
        // On success, the playlist is read back to get its title for storePlaylistExtras, and the
        // broadcast carries the inserted count as a string.
        getDatabase().addSongsToPlaylistFrom(playlistId, firstIndex, playlistItems,
                new DatabaseManager.Callback<Integer>() {
                    @Override
                    public void onSuccess(final Integer data) {
                        // Skips the follow-up once the database is gone, for example after
                        // release.
                        if (getDatabase() == null) return;
                        getDatabase().getPlaylist(playlistId, new DatabaseManager.Callback<Playlist>() {
                            @Override
                            public void onSuccess(Playlist playlist) {
                                String name = playlist.getTitle();
                                storePlaylistExtras(name, playlistId);
                                Intent intent = new Intent("com.samsung.roomspeaker.mymusic.ACTION_ADD_SONGS");
                                intent.putExtra("com.samsung.roomspeaker.mymusic.EXTRA_SONGS_ADDED", String.valueOf(data));
                                updateLibrary(intent);
                                String message = latestContext.getString(R.string.added_to_your_playlist);
                                new CustomizedToast(latestContext, message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(DatabaseError e) {
                            }
                        });
                    }

                    @Override
                    public void onError(DatabaseError e) {
                        // A full playlist shows the dialog; any other database error shows a
                        // generic save-failure toast.
                        if (e.getErrorCode() == DatabaseError.ErrorCode.FULL_PLAYLIST) {
                            showPlaylistFullDialog();
                        } else {
                            new CustomizedToast(latestContext, latestContext.getString(R.string.cant_save_data_to_db), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The 360 check runs before checked items are removed, so it counts them too: 370 items with
     * 20 checked shows the dialog even though only 350 are passed to the superclass save.
     */
    @Override
    public void savePlaylist(String name, List<TrackItem> songs) {
        if (songs.size() > 360) {
            showPlaylistFullDialog();
        }
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).isChecked()) {
                songs.remove(i);
                i--;
            }
        }
        super.savePlaylist(name, songs);
    }

    /**
     * The dialog shows only while the "allshare.dialog.playlistfull" setting is true, which is
     * also its default when unset.
     */
    public void showPlaylistFullDialog() {
        if (MultiRoomUtil.getDmsSettings().getBoolean("allshare.dialog.playlistfull", true)) {
            new PlaylistFullDialog(latestContext).show();
        }
    }

    /**
     * Adds one song and broadcasts UPDATE_LIBRARY on success; database errors other than
     * FULL_PLAYLIST are ignored.
     */
    @Override
    public void addToPlaylist(final int playlistId, Song item) {
        getDatabase().addSongToPlaylist(playlistId, item, new DatabaseManager.Callback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                updateLibrary(new Intent("com.samsung.roomspeaker.mymusic.UPDATE_LIBRARY"));
                String message = latestContext.getString(R.string.added_to_your_playlist);
                new CustomizedToast(latestContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(DatabaseError e) {
                if (e.getErrorCode() == DatabaseError.ErrorCode.FULL_PLAYLIST) {
                    showPlaylistFullDialog();
                }
            }
        });
    }

    /**
     * Only the title and artist go through RemoteProtocol.escapeQuery; the object id and album are
     * inserted as they are. The result has no command name or header, so callers prepend one.
     */
    public String buildItemCommand(MediaItem item) {
        String songtitle = RemoteProtocol.escapeQuery(item.getTitle());
        String artist = RemoteProtocol.escapeQuery(item.getArtist());
        // objectid is filled from getObjectId(), the thumbnail CDATA from getAlbum() and the artist
        // CDATA from the escaped artist; the format arguments are in that order.
        return "" + String.format(
                "<p type=\"str\" name=\"objectid\" val=\"%s\"/>"
                        + "<p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p>"
                        + "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>"
                        + "<p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
                item.getObjectId(), songtitle, item.getAlbum(),
                artist);

    }

    /**
     * Returns without sending anything for a null or empty list or a null udn; otherwise the whole
     * list is sent on a new thread.
     */
    public void sendMultiQueue(final List<MediaItem> items, final String udn) {
        Logger.debug("MultiQueue", "buildCommandToMultiQueueList() called");
        if (items == null || items.size() == 0)
            return;
        if (udn == null) {
            Logger.debug("MultiQueue", "udn is null!!! can't add items to queue.");
            return;
        }
        if (!udn.equals(MultiRoomUtil.getPlaybackState().getDmsUuid())) {
            batchSize = 360;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cmd = "";
                int cnt = 0;
                // Starting with resultReceived true lets the first batch go out without waiting
                // for an acknowledgement.
                resultReceived = true;
                adding = true;
                // i counts from 1 so that i % batchSize hits at whole batches. With 1200 items and
                // batchSize 500, commands go out at i = 500, 1000 and 1200, with counts 500, 500
                // and 200, each with totalcount 1200.
                for (int i = 1; i <= items.size(); i++) {
                    MediaItem item = items.get(i - 1);
                    cmd += buildItemCommand(item);
                    cnt++;
                    if (i % batchSize == 0 || i == items.size()) {
                        Logger.debug("MultiQueue", "add queue() is called : " + items.size());
                        // Every batch is appended at the end of the queue ("last"); count is the
                        // size of this batch, and totalcount is the size of the whole list.
                        String prefix = String
                                .format("UIC?cmd=<name>AddSongsToMultiQueue</name>"
                                                + "<p type=\"dec\" name=\"count\" val=\"%s\"/>"
                                                + "<p type=\"dec\" name=\"totalcount\" val=\"%s\"/>"
                                                + "<p type=\"str\" name=\"position\" val=\"%s\"/>"
                                                + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>", cnt,
                                        items.size(), "last", udn);
                        cmd = prefix + cmd;
                        // wait until the speaker acknowledges the previous batch; a network
                        // timeout clears adding and ends this add
                        while (!resultReceived) {
                            if (!adding) {
                                return;
                            }
                        }
                        // Cleared before sending so the next batch waits for this one's
                        // acknowledgement.
                        resultReceived = false;
                        RemoteCommands.sendToCurrentSpeaker(cmd);
                        // Resets the buffer and counter so the next batch starts empty.
                        cmd = "";
                        cnt = 0;
                        // After the last batch, message 10000 is posted and adding is cleared
                        // without waiting for that batch's acknowledgement.
                        if (i == items.size()) {
                            handler.sendEmptyMessage(10000);
                            adding = false;
                        }
                    }
                }

            }
        }).start();
    }

    /**
     * Sends a single item with count and totalcount 1, placed "next" when play_next is true and
     * "last" otherwise. It does not touch the batch flags or wait for an acknowledgement.
     */
    public void addSongToMultiQueue(final MediaItem item, final String udn, boolean play_next) {
        Logger.debug("MultiQueue", "buildCommandToMultiQueueList() called, playNext: " + play_next);
        if (udn == null) {
            Logger.debug("MultiQueue", "udn is null!!! can't add items to queue");
            return;
        }

        String cmd = "";

        cmd += buildItemCommand(item);
        String prefix = String
                .format("UIC?cmd=<name>AddSongsToMultiQueue</name>"
                                + "<p type=\"dec\" name=\"count\" val=\"%s\"/>"
                                + "<p type=\"dec\" name=\"totalcount\" val=\"%s\"/>"
                                + "<p type=\"str\" name=\"position\" val=\"%s\"/>"
                                + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>", 1, 1,
                        play_next ? "next" : "last", udn);
        cmd = prefix + cmd;
        RemoteCommands.sendToCurrentSpeaker(cmd);
    }

    /**
     * selcount tells the speaker how many items the new playlist will hold, while only this one
     * item's fields are attached; playtime is always 0.
     */
    public void setPlaylistPlayback(final MediaItem item, final String udn, int length) {
        Logger.debug("MultiQueue", "buildCommandToSetNewPlaylistPlayback() called");
        Logger.debug("PlayTest", "buildCommandToSetNewPlaylistPlayback() called");
        if (udn == null || item == null) {
            Logger.debug("MultiQueue", "udn or item is null!!! can't play this item");
            return;
        }
        String cmd = "";
        Logger.debug("PlayTest", "SET_NEW_PLAYLIST_PLAYBACK : " + length);
        cmd += buildItemCommand(item);
        String prefix = String
                .format("UIC?cmd=<name>SetNewPlaylistPlaybackControl</name>"
                                + "<p type=\"dec\" name=\"selcount\" val=\"%s\"/>"
                                + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
                                + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
                                + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>", length, 0,
                        "last", udn);
        cmd = prefix + cmd;
        RemoteCommands.sendToCurrentSpeaker(cmd);
    }

    /**
     * A single-song playlist, so selcount is 1.
     */
    public void playSong(MediaItem item, String udn) {
        setPlaylistPlayback(item, udn, 1);
    }

    /**
     * The first item starts playback with selcount equal to the full list size, and it is then
     * removed from the caller's list. For example, 10 items give selcount 10, and the remaining 9
     * are queued after the speaker acknowledges.
     */
    public void startPlayback(final List<MediaItem> items, final String udn) {
        Logger.debug("MultiQueue", "buildCommandToPlayback() called");
        if (items == null || items.size() == 0)
            return;
        if (udn == null) {
            Logger.debug("MultiQueue", "udn is null!!! can't play this item");
            return;
        }
        setPlaylistPlayback(items.get(0), udn, items.size());
        items.remove(0);
        playbackThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // spins until onMessage interrupts this thread
                while (!Thread.currentThread().isInterrupted()) {

                }
                // onMessage interrupts the thread both on an acknowledgement and on a timeout, so
                // the flag is what tells the two cases apart.
                if (resultReceived)
                    sendMultiQueue(items, udn);
            }
        });
        playbackThread.start();
    }

    @Override
    public void onMessage(UicPage uicMessage) {
        // An acknowledgement both opens the gate for sendMultiQueue's next batch and releases a
        // waiting startPlayback thread.
        if (MessageNames.matchesName(uicMessage, "AddSongsToMultiQueueResult")) {
            Logger.debug("MultiQueue", "onUicResponse, ADD_SONGS_TO_MULTI_QUEUE_RESULT called");
            resultReceived = true;
            if (playbackThread != null)
                playbackThread.interrupt();
        } else if (MessageNames.matchesName(uicMessage, "ErrorEvent")
                && uicMessage.getMethod().equals("NETWORK_TIMEOUT_ERROR")) {
            Logger.debug("MultiQueue", "onUicResponse, ERROR_EVENT called");
            // On a network timeout a pending batch in sendMultiQueue is dropped, and the rest of a
            // startPlayback list is not sent.
            resultReceived = false;
            if (playbackThread != null)
                playbackThread.interrupt();
            // Clearing adding ends the wait loop in sendMultiQueue, which then returns without
            // sending.
            adding = false;
            handler.sendEmptyMessage(10000);
        }
    }

    /**
     * True from the start of a batched send until its last batch is sent or a network timeout
     * arrives.
     */
    public boolean isAdding() {
        return adding;
    }

    /**
     * Holds a single callback: a new call replaces the previous one, and null stops the
     * notifications.
     */
    public void setListener(QueueCallback listener) {
        this.listener = listener;
    }

    /**
     * Sends a SetNewFolderPlaybackControl command only for the "allshare" player type; other types
     * send nothing. The command powers the speaker on and uses getDeviceName as sourcename, source
     * as parentid, and 0 for playindex and playtime.
     */
    public static void sendDlnaPlayAll(MediaItem staticMediaItem, String playerType, String source,
                                       String udn, int position) {
        Logger.debug(queueTag, "getCommandForDLNAPlayAll, SetNewFolderPlaybackControl command");

        String command = "";

        if ("allshare".equals(playerType)) {
            command = String
                    .format("UIC?cmd=<pwron>on</pwron>"
                                    + "<name>SetNewFolderPlaybackControl</name>"
                                    + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
                                    + "<p type=\"str\" name=\"playbackcontol\" val=\"play\"/>"
                                    + "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
                                    + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
                                    + "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
                                    + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
                                    + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
                                    + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>", udn, playerType,
                            getDeviceName(playerType), source, String.valueOf(0), String.valueOf(0),
                            staticMediaItem.getObjectId());

            RemoteCommands.sendToCurrentSpeaker(command);
        }

    }

    /**
     * Called through the handler both when a batched add sends its last batch and when a network
     * timeout arrives.
     */
    public interface QueueCallback {
        public void onTimeout();
    }

    /**
     * Builds songs that carry only an audio id taken from each item's object id, then saves them
     * as a new playlist.
     */
    public void addFilesToPlaylist(String playlist_name, List<MediaItem> audioFileIdList) {
        List<Song> songList = new ArrayList<Song>();
        for (int i = 0; i < audioFileIdList.size(); i++) {
            Song song = new SimpleSong();
            // getObjectId() here is expected to hold a number followed by ".audio". For example
            // "1234.audio" gives audio id 1234; anything else non-numeric throws
            // NumberFormatException.
            song.setAudioId(Long.parseLong(audioFileIdList.get(i).getObjectId().replace(".audio", "")));
            songList.add(song);
        }
        saveNewPlaylist(playlist_name, songList, false);
    }

    /**
     * Parses the audio ids the same way as addFilesToPlaylist. The start index passed to the
     * database is the number of items being added, so 5 items are inserted from index 5.
     */
    public void addItemsToPlaylistAt(List<MediaItem> items, final int playlist_id) {
        List<Song> songList = new ArrayList<Song>();
        for (int i = 0; i < items.size(); i++) {
            Song song = new SimpleSong();
            song.setAudioId(Long.parseLong(items.get(i).getObjectId().replace(".audio", "")));
            songList.add(song);
        }
        // Unlike addSongsToPlaylist, there is no check against 360 and no filtering of checked
        // items; a full playlist is reported only through the FULL_PLAYLIST error.
        getDatabase().addSongsToPlaylistFrom(playlist_id, songList.size(), songList, new DatabaseManager.Callback<Integer>() {
            @Override
            public void onSuccess(final Integer data) {
                if (getDatabase() == null) return;
                getDatabase().getPlaylist(playlist_id, new DatabaseManager.Callback<Playlist>() {
                    @Override
                    public void onSuccess(Playlist playlist) {
                        String name = playlist.getTitle();
                        storePlaylistExtras(name, playlist_id);
                        Intent intent = new Intent("com.samsung.roomspeaker.mymusic.ACTION_ADD_SONGS");
                        intent.putExtra("com.samsung.roomspeaker.mymusic.EXTRA_SONGS_ADDED", String.valueOf(data));
                        updateLibrary(intent);
                        String message = latestContext.getString(R.string.added_to_your_playlist);
                        new CustomizedToast(latestContext, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(DatabaseError e) {
                    }
                });
            }

            @Override
            public void onError(DatabaseError e) {
                if (e.getErrorCode() == DatabaseError.ErrorCode.FULL_PLAYLIST) {
                    showPlaylistFullDialog();
                } else {
                    new CustomizedToast(latestContext, latestContext.getString(R.string.cant_save_data_to_db), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
