/*
 * Gives the app an asynchronous front end to the playlist and favorites store. Each public method
 * checks its arguments on the caller's thread, then queues a task on one background thread. That
 * task calls DatabaseEngine and hands the DatabaseResult to CallbackHandler, which carries the
 * callback and result in a Message Bundle back to the thread that built the manager, where
 * onSuccess or onError runs. Bad arguments never reach the queue: onError fires at once, on the
 * calling thread, with a WRONG_DATA error whose text comes from the shared ArgumentValidator's
 * last failed check.
 */
package com.samsung.roomspeaker.common.database;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.concurrent.ThreadFactoryBuilder;
import com.samsung.roomspeaker.common.db.model.ArgumentValidator;
import com.samsung.roomspeaker.common.db.model.DatabaseError;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.Song;
import com.samsung.roomspeaker.common.db.model.SimpleSong;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.UicSongItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DatabaseManager {
	private static final String logTag = "DatabaseManager";
	/**
	 * One worker thread, so queued store calls run one at a time in the order the public methods
	 * were called.
	 */
	private final Executor executor;
	private final DatabaseEngine store;
	private final CallbackHandler callbackHandler;
	private final ArgumentValidator validator;
	public static final int requestTimeout = 360;
	
	public DatabaseManager(Context context) {
		executor = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder.Builder().setNameFormat("DatabaseManagerPoolThread-%d").build());
		store = new DatabaseEngine(context);
		validator = new ArgumentValidator();
		// A Handler built with no Looper argument binds to the constructing thread's Looper, so
		// the manager must be created on a thread that has one, and callbacks later run on that
		// thread.
		callbackHandler = new CallbackHandler();
	}
	
	/**
	 * Must be Serializable because postResult stores the callback in a Bundle with
	 * putSerializable.
	 */
	public interface Callback<T> extends Serializable {
		void onSuccess(T result);
		void onError(DatabaseError error);
	}
	
	public void getPlaylistSongs(final int playlistId, final Callback<List<Song>> callback) {
		// A negative id never reaches the store; a non-null callback gets WRONG_DATA with the
		// message "playlistId < 0".
		if(!validator.isNonNegative(playlistId, "playlistId")) {
			postWrongDataError(callback);
		} else {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					DatabaseResult<List<Song>> result = store.getPlaylistSongs(playlistId);
					callbackHandler.postResult(callback, result);
				}
			});
		}
	}
	
	public void getFavoriteSongs(final Callback<List<Song>> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DatabaseResult<List<Song>> result = store.getFavoriteSongs();
				callbackHandler.postResult(callback, result);
			}
		});
	}
	
	public void isFavoriteSong(final Song song, final Callback<Boolean> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DatabaseResult<Boolean> result = store.isFavoriteSong(song);
				callbackHandler.postResult(callback, result);
			}
		});
	}
	
	public void isFavoriteSongItem(final UicSongItem songItem, final Callback<Boolean> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DatabaseResult<Boolean> result = store.isFavoriteSong(songItem);
				callbackHandler.postResult(callback, result);
			}
		});
	}
	
	public void setFavoriteSong(final Song song, final boolean isFavorite, final Callback<Boolean> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The single song is wrapped in a one-element list so the same batch store method
				// serves both the single and the list forms.
				DatabaseResult<Boolean> result = store.setFavoriteSongs(Collections.singletonList(song), isFavorite);
				callbackHandler.postResult(callback, result);
			}
		});
	}
	
	public void setFavoriteSongItem(final UicSongItem songItem, final boolean isFavorite, final Callback<Boolean> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The UicSongItem is converted on the worker thread, and SimpleSong's constructor
				// parses numeric ids out of its object id and thumbnail URL there.
				Song song = new SimpleSong(songItem);
				DatabaseResult<Boolean> result = store.setFavoriteSongs(Collections.singletonList(song), isFavorite);
				callbackHandler.postResult(callback, result);
			}
		});
	}
	
	public void setFavoriteSongs(final List<Song> songs, final boolean isFavorite, final Callback<Boolean> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DatabaseResult<Boolean> result = store.setFavoriteSongs(songs, isFavorite);
				callbackHandler.postResult(callback, result);
			}
		});
	}
	
	public void getAllPlaylists(final Callback<List<Playlist>> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DatabaseResult<List<Playlist>> result = store.getPlaylists();
				callbackHandler.postResult(callback, result);
			}
		});
	}
	
	public void getPlaylist(final int playlistId, final Callback<Playlist> callback) {
		if (!validator.isNonNegative(playlistId, "playlistId")) {
			postWrongDataError(callback);
		} else {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					DatabaseResult<Playlist> result = store.getPlaylist(playlistId);
					callbackHandler.postResult(callback, result);
				}
			});
		}
	}

	
	public void addPlaylist(Playlist playlist, final Callback<Integer> callback) {
		addPlaylistWithSongs(playlist, Collections.<Song>emptyList(), callback);
	}
	
	public void addPlaylistWithSongs(Playlist playlist, final List<Song> songs, final Callback<Integer> callback) {
		// Both checks must pass: playlist not null, and songs not null with no null elements;
		// addPlaylist passes an empty list, which passes.
		if(validator.isNotNull(playlist, "playlist") && validator.validateList(songs, "songs")) {
			// savePlaylist receives only the title and the songs; the title is read now on the
			// caller's thread, and the Integer result is whatever savePlaylist returns.
			final String title = playlist.getTitle();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					DatabaseResult<Integer> result = store.savePlaylist(title, songs);
					callbackHandler.postResult(callback, result);	
				}
			});
		} else {
			postWrongDataError(callback);
		}
	}
	
	public void addSongToPlaylist(int playlistId, Song song, Callback<Integer> callback) {
		// Short-circuit order matters: if playlistId fails, song is not checked and the error text
		// stays "playlistId < 0".
		if (validator.isNonNegative(playlistId, "playlistId")
				&& validator.isNotNull(song, "song")) {
			insertSongsIntoPlaylist(playlistId, Collections.singletonList(song), callback);
		} else {
			postWrongDataError(callback);
		}
	}
	
	public void addSongsToPlaylistFrom(int playlistId, int fromPos, List<Song> songs, Callback<Integer> callback) {
		List<Song> cpySongs= copySongs(songs, fromPos);
        // An empty copy is rejected here, so the store is never asked to insert nothing.
        if (validator.isNonNegative(playlistId, "playlistId")
                && validator.validateList(cpySongs, "songs")
                && cpySongs.size() != 0) {
            insertSongsIntoPlaylist(playlistId, cpySongs, callback);
        } else {
            postWrongDataError(callback);
        }
	}
	
	/**
	 * Builds a new ArrayList holding the elements of songs in order; if reading an element throws,
	 * the stack trace is printed and the elements copied so far are returned.
	 */
	public List<Song> copySongs(List<Song> songs, int fromPos) {
        List<Song> cpySongs= new ArrayList<Song>();
        int len = songs.size();
        try {
            for (int i = 0; i < len; i++) {
                cpySongs.add(songs.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpySongs;
	}
	
	public void renamePlaylist(final int playlistId, final String newTitle, final Callback<Integer> callback) {
		if (validator.isNonNegative(playlistId, "playlistId")
				&& validator.isNotNull(newTitle, "newTitle")) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					DatabaseResult<Integer> result = store.renamePlaylist(playlistId, newTitle);
                    callbackHandler.postResult(callback, result);
				}
			});
		} else {
			postWrongDataError(callback);
		}
	}
	
	public void deletePlaylists(List<Playlist> playlists, Callback<Integer> callback) {
		// A null list, a null playlist or any negative id ends at WRONG_DATA below; an empty list
		// passes, and an empty id list goes to the store.
		if (validator.isNotNull(playlists, "playlists")) {
			List<Integer> playlistIds = toPlaylistIds(playlists);
			if(playlistIds != null) {
				deletePlaylistIds(playlistIds, callback);
				return;
			}
		}
		postWrongDataError(callback);
	}
	
	public void removeSongsFromPlaylist(int playlistId, List<Song> songs, Callback<Integer> callback) {
		// A null song or a negative primary id makes toSongIds return null, which falls through to
		// the WRONG_DATA post below.
		if (validator.isNonNegative(playlistId, "playlistId")
				&& validator.isNotNull(songs, "songs")) {
			List<Integer> songIds = toSongIds(songs);
			if(songIds != null) {
				removeSongIdsFromPlaylist(playlistId, songIds, callback);
				return;
			}
		}
		postWrongDataError(callback);
	}
	
	/* INTERNAL METHODS */
	
	private void insertSongsIntoPlaylist(final int playlistId, final List<Song> songs, final Callback<Integer> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DatabaseResult<Integer> result = store.addSongsToPlaylist(playlistId, songs);
                callbackHandler.postResult(callback, result);
			}
		});
	}
	
	private void deletePlaylistIds(final List<Integer> playlistIds, final Callback<Integer> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DatabaseResult<Integer> result = store.deletePlaylists(playlistIds);
                callbackHandler.postResult(callback, result);	
			}
		});
	}
	
	private void removeSongIdsFromPlaylist(final int playlistId, final List<Integer> songIds, final Callback<Integer> callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				DatabaseResult<Integer> result = store.removeSongsFromPlaylist(playlistId, songIds);
				callbackHandler.postResult(callback, result);
			}
		});
	}
	
	/**
	 * Maps playlists to ids and returns null at the first null playlist or negative id, so the
	 * caller can report the failing check. Example: ids 2 and -1 give null with the error text
	 * "playlist.getId() < 0".
	 */
	private List<Integer> toPlaylistIds(List<Playlist> playlists) {
		List<Integer> playlistIds = new ArrayList<Integer>(playlists.size());
		for(Playlist playlist : playlists) {
			if (validator.isNotNull(playlist, "playlist")
					&& validator.isNonNegative(playlist.getId(), "playlist.getId()")) {
				playlistIds.add(playlist.getId());
			} else {
				playlistIds = null;
				break;
			}
		}
		return playlistIds;
	}
	
	/**
	 * Returns null at the first null song or negative primary id; otherwise each entry is the
	 * song's audio id cast from long to int, which keeps only its low 32 bits.
	 */
	private List<Integer> toSongIds(List<Song> songs) {
		List<Integer> songIds = new ArrayList<Integer>(songs.size());
		for(Song song : songs) {
			if (validator.isNotNull(song, "song")
					&& validator.isNonNegative(song.getPrimaryId(), "song.getPrimaryId()")) {
				songIds.add((int)song.getAudioId());
			} else {
				songIds = null;
				break;
			}
		}
        
		return songIds;
	}
	/**
	 * Called right after a failed validator check, so getError names that check; the callback runs
	 * directly on the calling thread, and with a null callback the error is dropped.
	 */
	private void postWrongDataError(Callback callback) {
		if (callback != null) {
			callback.onError(new DatabaseError(DatabaseError.ErrorCode.WRONG_DATA, validator.getError()));
		}
	}
	
	
	/**
	 * Marshals results to the Looper thread of whoever created the manager, keying the callback
	 * and the result in the message's data Bundle.
	 */
	private static class CallbackHandler extends Handler {
		private static final int messageWhat = 131761;
		private static final String callbackKeyExtra = "com.samsung.roomspeaker.db.callback_key";
		private static final String responseKeyExtra = "com.samsung.roomspeaker.db.response_key";
		
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what == messageWhat) {
				@SuppressWarnings("unchecked")
				DatabaseManager.Callback<Object> callback = (DatabaseManager.Callback<Object>) msg.getData().get(callbackKeyExtra);
				DatabaseResult<Object> result = (DatabaseResult<Object>) msg.getData().get(responseKeyExtra);
				// A success result goes to onSuccess with its data, which may be null; a failure
				// result goes to onError.
				if (callback != null && result != null) {
					if (result.isSuccess()) {
						callback.onSuccess(result.getData());
					} else {
						callback.onError(result.getError());
					}
				} else {
					Logger.error(logTag, "CallbackHandler: callback == null || result == null");
				}
			}
		}
		
		public void postResult(final DatabaseManager.Callback callback, final DatabaseResult result) {
			// A null callback means no one wants the result, so no message is sent.
			if (callback != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(responseKeyExtra, result);
				bundle.putSerializable(callbackKeyExtra, callback);
				// obtainMessage takes a pooled Message already targeted at this handler, so
				// sendToTarget queues it here.
				Message msg = obtainMessage(messageWhat);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		}
	}
}
