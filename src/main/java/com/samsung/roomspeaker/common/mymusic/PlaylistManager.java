/*
 * Keeps the app's playlists in a local database in step with the UI. Each public operation
 * converts TrackItem lists into Song objects where needed and issues one asynchronous
 * DatabaseManager call. On success it reloads every playlist through updateLibrary, which stores
 * the list in the shared playlists field and only then broadcasts the Intent the operation built.
 * Several successes also write the playlist id and title to the DMS settings and show a
 * PlaylistToast. Some failures show a toast whose text comes from the subclass through
 * getFailureMessageId or from a fixed string resource.
 */
package com.samsung.roomspeaker.common.mymusic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker3.R;
import com.samsung.roomspeaker.common.database.DatabaseManager;
import com.samsung.roomspeaker.common.database.DatabaseManager.Callback;
import com.samsung.roomspeaker.common.db.model.DatabaseError;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.SimplePlaylist;
import com.samsung.roomspeaker.common.db.model.SimpleSong;
import com.samsung.roomspeaker.common.db.model.Song;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.item.TrackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the DatabaseManager playlist operations. A successful change reloads the cached playlist
 * list and then broadcasts an Intent through updateLibrary. Subclasses supply the failure
 * messages.
 */
public abstract class PlaylistManager {
    public static final String DEFAULT_PLAYLIST_TITLE = "Default Playlist";

    /**
     * Intent actions that updateLibrary broadcasts once the playlist reload has succeeded; a
     * failed reload broadcasts none of them.
     */
    public static final String ACTION_UPDATE_LIBRARY = "com.samsung.roomspeaker.mymusic.UPDATE_LIBRARY";
    public static final String ACTION_UPDATE_LIBRARY_RENAME = "com.samsung.roomspeaker.library.UPDATE_LIBRARY_RENAME";
    public static final String ACTION_DELETE_PLAYLIST = "com.samsung.roomspeaker.mymusic.DELETE_PLAYLIST";
    private static final String ACTION_DELETE_SONG = "com.samsung.roomspeaker.mymusic.DELETE_SONG";
    public static final String ACTION_ADD_PLAYLIST = "com.samsung.roomspeaker.mymusic.ACTION_ADD_PLAYLIST";
    public static final String ACTION_ADD_EMPTY_PLAYLIST = "com.samsung.roomspeaker.mymusic.ACTION_ADD_EMPTY_PLAYLIST";
    public static final String ACTION_ADD_SONGS = "com.samsung.roomspeaker.mymusic.ACTION_ADD_SONGS";

    /**
     * These keys name the Intent extras and are also the DMS settings keys that
     * storePlaylistExtras writes.
     */
    public static final String EXTRA_PLAYLIST_ID = "com.samsung.roomspeaker.mymusic.EXTRA_PLAYLIST_ID";
    public static final String EXTRA_PLAYLIST_TITLE = "com.samsung.roomspeaker.mymusic.EXTRA_PLAYLIST_TITLE";
    public static final String EXTRA_SONGS_ADDED = "com.samsung.roomspeaker.mymusic.EXTRA_SONGS_ADDED";

    /**
     * Set to null by release(); callbacks check it before showing a toast or sending a broadcast.
     */
    public Context context;
    private DatabaseManager database;

    /**
     * Reasons handed to the subclass's getFailureMessageId; the LIMIT_REACHED string is used as a
     * String.format pattern with the integer 360.
     */
    public enum FailureReason {
        LIMIT_REACHED,
        CANNOT_SAVE_TO_DB,
        CANNOT_SAVE_DEFAULT_PLAYLIST,
        CANNOT_REMOVE_FROM_DB,
        CANNOT_RENAME
    }

    /**
     * Non-static inner class, so creating one needs a PlaylistManager instance; the message
     * constructor shows the text in customized_toast_layout instead of the default toast view.
     */
    public class PlaylistToast extends Toast {

        public PlaylistToast(Context context) {
            super(context);
        }

        public PlaylistToast(Context context, String message, int duration) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View toastView = inflater.inflate(R.layout.customized_toast_layout, null);
            TextView text = (TextView) toastView.findViewById(R.id.customized_toast_text);
            text.setText(message);
            // Any duration other than LENGTH_LONG, for example a custom 5000, becomes
            // LENGTH_SHORT.
            if (duration == Toast.LENGTH_LONG) {
                setDuration(Toast.LENGTH_LONG);
            } else {
                setDuration(Toast.LENGTH_SHORT);
            }
            setView(toastView);
        }

    }

    /**
     * Replaced as a whole by each successful updateLibrary load. It is null until the first load
     * succeeds and again after release(). volatile makes a newly assigned list visible to threads
     * that read it through getPlaylists.
     */
    private volatile List<Playlist> playlists;

    /**
     * Creates its own DatabaseManager and starts a first load that broadcasts
     * ACTION_UPDATE_LIBRARY, so getPlaylists can return null right after construction.
     * updateLibrary is public and overridable, and it runs here before any subclass constructor
     * body.
     */
    protected PlaylistManager(Context c) {
        context = c;
        database = new DatabaseManager(context);
        updateLibrary(new Intent(ACTION_UPDATE_LIBRARY));
    }

    /**
     * Any later call that uses the database throws NullPointerException. A load that finishes
     * after release still stores its list, but updateLibrary sends no broadcast. A store call
     * that answers after release loads nothing and shows no toast.
     */
    public void release() {
        database = null;
        playlists = null;
        context = null;
    }

    public DatabaseManager getDatabase() {
        return database;
    }

    /**
     * Returns the shared field itself, so callers see whichever list the latest load stored, or
     * null.
     */
    public List<Playlist> getPlaylists() {
        return playlists;
    }

    /**
     * Converts in order, one Song per TrackItem. An empty list gives an empty list; a null list
     * throws NullPointerException in the for-each.
     */
    public static List<Song> toPlaylistItems(List<TrackItem> items) {
        final List<Song> playlistItems = new ArrayList<Song>();
        for (TrackItem trackItem : items) {
            playlistItems.add(toPlaylistItem(trackItem));
        }
        return playlistItems;
    }

    /**
     * Builds a new SimpleSong field by field from the TrackItem getters. The getter-to-setter
     * pairing is fixed here, so any change to which TrackItem field holds a song attribute must be
     * made in this method too.
     */
    public static Song toPlaylistItem(TrackItem item) {
        final SimpleSong playlistItem = new SimpleSong();
        playlistItem.setTitle(item.getKey());
        playlistItem.setDmsUuid(item.getGenre());
        playlistItem.setLocalFilePath(item.getAlbum());
        playlistItem.setObjectId(item.getProviderName());
        playlistItem.setSongDuration(item.getDuration());
        playlistItem.setThumbnail(item.getSummary());
        playlistItem.setArtist(item.getLabel());
        playlistItem.setPrimaryId(item.getCount());
        playlistItem.setSource(item.getFilter());
        playlistItem.setThumbnailId(item.getContentId());
        playlistItem.setAudioId(item.getAddedTime());
        playlistItem.setSequenceNumber(item.getLastPlayed());
        return playlistItem;
    }


    /**
     * Passes playlistId, pointAt and the converted songs to addSongsToPlaylistFrom. On success it
     * reads that playlist back to get its title, then stores id and title and broadcasts
     * ACTION_ADD_SONGS.
     */
    public void addSongsToPlaylist(List<TrackItem> items, final int playlistId, int pointAt) {
        final List<Song> playlistItems = toPlaylistItems(items);
        database.addSongsToPlaylistFrom(playlistId, pointAt, playlistItems, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer returnValue) {
                if (database == null) return;
                // The title is not known here, so the playlist is fetched again; if that fetch
                // fails, nothing is stored, broadcast or shown, even though the insert succeeded.
                database.getPlaylist(playlistId, new Callback<Playlist>() {
                    @Override
                    public void onSuccess(Playlist playlist) {
                        String title = playlist.getTitle();
                        storePlaylistExtras(title, playlistId);
                        Intent songsAdded = new Intent(ACTION_ADD_SONGS);
                        // The count travels as a string, so a return value of 5 arrives as "5".
                        songsAdded.putExtra(EXTRA_SONGS_ADDED, String.valueOf(returnValue));
                        updateLibrary(songsAdded);
                        if (context == null) return;
                        String mText = context.getString(R.string.added_to_your_playlist);
                        new PlaylistToast(context, mText, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(DatabaseError cause) {
                        // This can be ignored.
                    }
                });

            }

            @Override
            public void onError(DatabaseError e) {
                if (context == null) return;
                // Every error from the insert shows the limit message, formatted with 360.
                String message = String.format(context.getString(getFailureMessageId(FailureReason.LIMIT_REACHED)), 360);
               new PlaylistToast(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds one Song. It writes no DMS settings, and on success it broadcasts the plain
     * ACTION_UPDATE_LIBRARY.
     */
    public void addToPlaylist(final int id, Song item) {
        database.addSongToPlaylist(id, item, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer returnValue) {
                updateLibrary(new Intent(ACTION_UPDATE_LIBRARY));
                if (context == null) return;
                String mText = context.getString(R.string.added_to_your_playlist);
                new PlaylistToast(context, mText, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(DatabaseError e) {
                DatabaseError.ErrorCode errorCode = e.getErrorCode();
                // Only a FULL_PLAYLIST error shows a toast; any other error passes silently.
                if (errorCode == DatabaseError.ErrorCode.FULL_PLAYLIST && context != null) {
                    String message = String.format(context.getString(getFailureMessageId(FailureReason.LIMIT_REACHED)), 360);
                    new PlaylistToast(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates an empty playlist; the database supplies its id. The broadcast carries that id and
     * the given title, and errors are ignored.
     */
    public void createPlaylist(final String title) {
        Playlist playlist = new SimplePlaylist();
        playlist.setTitle(title);
        database.addPlaylist(playlist, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer id) {
                Intent i = new Intent(ACTION_ADD_EMPTY_PLAYLIST);
                i.putExtra(EXTRA_PLAYLIST_ID, id);
                i.putExtra(EXTRA_PLAYLIST_TITLE, title);
                // The settings are written before the reload is requested, so they are saved even
                // if the reload fails and no broadcast follows.
                storePlaylistExtras(title, id);
                updateLibrary(i);
                if (context == null) return;
                new PlaylistToast(context, context.getResources().getString(R.string.create_the_playlist), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(DatabaseError e) {
            }
        });
    }

    /**
     * The returned id is passed to Context.getString, so it must be a valid string resource or
     * getString throws Resources.NotFoundException.
     */
    protected abstract int getFailureMessageId(FailureReason reason);

    /**
     * Writes no DMS settings; a success only reloads and then broadcasts ACTION_DELETE_PLAYLIST.
     */
    public void deletePlaylists(List<Playlist> toDelete) {
        database.deletePlaylists(toDelete, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer returnValue) {
                updateLibrary(new Intent(ACTION_DELETE_PLAYLIST));
            }

            @Override
            public void onError(DatabaseError e) {
                if (context == null) return;
                new PlaylistToast(context, context.getResources().getString(getFailureMessageId(FailureReason.CANNOT_REMOVE_FROM_DB)), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success it overwrites the stored id and title with this playlist's, even when another
     * playlist was stored last.
     */
    public void renamePlaylist(final int playlistId, final String title) {
        database.renamePlaylist(playlistId, title, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer returnValue) {
                updateLibrary(new Intent(ACTION_UPDATE_LIBRARY_RENAME));
                storePlaylistExtras(title, playlistId);
            }

            @Override
            public void onError(DatabaseError e) {
                if (context == null) return;
                new PlaylistToast(context, context.getResources().getString(getFailureMessageId(FailureReason.CANNOT_RENAME)), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the non-broadcast path of saveNewPlaylist, so success sends ACTION_UPDATE_LIBRARY and
     * shows a toast.
     */
    public void savePlaylist(String title, List<TrackItem> items) {
        savePlaylistItems(title, items, false);
    }

    public void savePlaylistItems(String title, List<TrackItem> items, boolean broadcast) {
        final List<Song> playlistItems = toPlaylistItems(items);
        // Conversion must come first; clearing first would save an empty playlist. The caller's
        // list ends up empty, so it must be mutable, or clear throws
        // UnsupportedOperationException.
        items.clear();
        saveNewPlaylist(title, playlistItems, broadcast);
    }

    /**
     * broadcast=true sends ACTION_ADD_PLAYLIST with the new id and title and shows no toast.
     * broadcast=false sends ACTION_UPDATE_LIBRARY and shows the added toast. Any error shows the
     * cannot_add string.
     */
    public void saveNewPlaylist(final String title, List<Song> items, final boolean broadcast) {
        // The playlist is written from the list that copySongs returns, not from items.
        List<Song> copiedPlaylistItems = database.copySongs(items, 0);

        final SimplePlaylist playlist = new SimplePlaylist();
        playlist.setTitle(title);
        database.addPlaylistWithSongs(playlist, copiedPlaylistItems, new Callback<Integer>() {
            @Override
            public void onSuccess(Integer id) {
                storePlaylistExtras(title, id);
                if(broadcast) {
                    Intent intent = new Intent(ACTION_ADD_PLAYLIST);
                    intent.putExtra(EXTRA_PLAYLIST_ID, id);
                    intent.putExtra(EXTRA_PLAYLIST_TITLE, title);
                    updateLibrary(intent);
                }
                else {
                    updateLibrary(new Intent(ACTION_UPDATE_LIBRARY));
                    if (context == null) return;
                    String mText = context.getString(R.string.added_to_your_playlist);
                    new PlaylistToast(context, mText, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(DatabaseError e) {
                if (context == null) return;
                String str = context.getString(R.string.cannot_add);
                new PlaylistToast(context, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads every playlist, stores the result, then sends the given Intent. After release() it
     * returns at once and sends nothing. A failed load is silent: playlists keeps its old value
     * and no broadcast is sent.
     */
    public void updateLibrary(final Intent intent) {
        if (database == null) return;
        database.getAllPlaylists(new Callback<List<Playlist>>() {
            @Override
            public void onSuccess(List<Playlist> playlists) {
                // Assigned before the broadcast, so receivers that call getPlaylists see the list
                // that triggered them.
                PlaylistManager.this.playlists = playlists;
                Logger.error("CreateDBTest","mPlaylist.size = "+PlaylistManager.this.playlists.size());
                if (context != null) {
                    context.sendBroadcast(intent);
                }
            }

            @Override
            public void onError(DatabaseError cause) {
            }
        });
        Logger.info("", "updateLibrary()");
    }

    /**
     * Writes the id as a decimal string, so 12 becomes "12", and writes the title, overwriting
     * earlier values. It uses neither context nor database, so it still runs after release().
     */
    public void storePlaylistExtras(String title, int id) {
        MultiRoomUtil.getDmsSettings().setString(PlaylistManager.EXTRA_PLAYLIST_ID, String.valueOf(id));
        MultiRoomUtil.getDmsSettings().setString(PlaylistManager.EXTRA_PLAYLIST_TITLE, title);
    }
}
