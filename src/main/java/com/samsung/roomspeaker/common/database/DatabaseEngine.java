/*
 * Reads and writes music playlists in the Android MediaStore external volume and a favorites table
 * reached through MusicContents, returning each outcome as a DatabaseResult that carries data, a
 * success flag or a DatabaseError. Most package-level methods hold the class-wide lock on
 * DatabaseEngine.class, query through the content resolver, map each row through the private read
 * helpers into Song or Playlist models, close the cursor in finally and log the elapsed seconds.
 * Writes build rows with toMemberValues or toSongValues and pass them to bulkInsert, update or
 * delete. The static helpers query a single count(*) or max() column, and two of them take the
 * resolver from MultiRoomUtil's app context rather than an instance context.
 */
package com.samsung.roomspeaker.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.db.model.DatabaseError;
import com.samsung.roomspeaker.common.db.model.Playlist;
import com.samsung.roomspeaker.common.db.model.SimplePlaylist;
import com.samsung.roomspeaker.common.db.model.SimpleSong;
import com.samsung.roomspeaker.common.db.model.Song;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.provider.MusicContents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DatabaseEngine {
	private static final String TAG = "DatabaseEngine";

	public static final String DATA_SET_CHANGED_ACTION = "NOTIFY_DATA_SET_CHANGED";

	private final Context context;

	/**
	 * Compared against the playlist id parsed from the insert URI in savePlaylist.
	 */
	private static final int INVALID_ID = -1;

	/**
	 * SimpleDateFormat is not thread-safe, and this field is shared by all instances and replaced
	 * by each constructor. Its one use is inside the class-wide lock in savePlaylist, and new
	 * uses should stay under that lock.
	 */
	private static SimpleDateFormat dateFormat;

	/**
	 * Package-private, so instances are created only from this package. Each call replaces the
	 * shared static formatter with a new one. That formatter writes a four-digit year, a two-digit
	 * month and a two-digit day joined by dots.
	 */
	DatabaseEngine(Context context) {
		dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		this.context = context;
	}

	/**
	 * Gets the songs of the playlist by id
	 *
	 * @param playlistId
	 * @return Returns a data source containing the songs of the playlist
	 */
	DatabaseResult<List<Song>> getPlaylistSongs(int playlistId) {
		// Locking on the class object rather than on this instance serializes this method with the
		// other locked methods of every DatabaseEngine instance.
		synchronized (DatabaseEngine.class) {
			DatabaseResult<List<Song>> result = new DatabaseResult<List<Song>>();
			long start = System.nanoTime();

			Cursor cursor = null;
			try {
				// readPlaylistSong looks up each column by name, so every column it reads must be
				// listed in this projection.
				String project[] = {MediaStore.Audio.Playlists.Members._ID,
								MediaStore.Audio.Playlists.Members.PLAYLIST_ID,
								MediaStore.Audio.Playlists.Members.TITLE,
								MediaStore.Audio.Playlists.Members.DATA,
								MediaStore.Audio.Playlists.Members.DURATION,
								MediaStore.Audio.Playlists.Members.ARTIST,
								MediaStore.Audio.Playlists.Members.ALBUM_ID,
								MediaStore.Audio.Playlists.Members.AUDIO_ID};

				// The members URI is already scoped to playlistId, so the query needs no selection
				// to limit rows to one playlist.
				Uri externalPlaylist = MediaStore.Audio.Playlists.Members.getContentUri(
								"external", playlistId);
				cursor = context.getContentResolver().query(externalPlaylist,
								project, null, null, null);
				List<Song> songs = new ArrayList<Song>();
				// The cursor starts before the first row, so moveToNext visits every row. An empty
				// playlist yields an empty list and still counts as a success.
				while (cursor.moveToNext()) {
					songs.add(readPlaylistSong(cursor));
				}

				result.setData(songs);
				result.setSuccess(true);
			} catch (Exception e) {
				// Any exception while querying or reading rows becomes a CANT_OBTAIN_DATA error
				// carrying its message, and success is never set to true on this path.
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_OBTAIN_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't read playlist songs", e);
			} finally {
				// Closing in finally releases the cursor whether the rows were read or an
				// exception was caught.
				if (cursor != null) {
					cursor.close();
				}
			}

			long end = System.nanoTime();

			// Divides nanoseconds by 10^9 to log seconds, e.g. 2,500,000 ns logs 0.0025.
			Logger.debug(TAG, "getPlaylistSongs(): processTime = " + ((end - start) / Math.pow(10, 9)));
			return result;
		}
	}

	/**
	 * Returns all favorite songs
	 *
	 * @return Returns a data source containing the audio files
	 */
	DatabaseResult<List<Song>> getFavoriteSongs() {
		synchronized (DatabaseEngine.class) {
			DatabaseResult<List<Song>> result = new DatabaseResult<List<Song>>();
			long start = System.nanoTime();

			Cursor cursor = null;
			try {
				// A null projection returns every column of the favorites table, and
				// readFavoriteSong picks the ones it needs by name.
				cursor = context.getContentResolver().query(
								MusicContents.AudioContents.Favorite.CONTENT_URI, null, null, null, null);
				List<Song> songs = new ArrayList<Song>();
				while (cursor.moveToNext()) {
					songs.add(readFavoriteSong(cursor));
				}

				result.setData(songs);
				result.setSuccess(true);
			} catch (Exception e) {
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_OBTAIN_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't read favorite songs", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			long end = System.nanoTime();

			Logger.debug(TAG, "getFavoriteSongs(): processTime = " + ((end - start) / Math.pow(10, 9)));
			return result;
		}
	}

	/**
	 * Is song favorite
	 *
	 * @param song
	 * @return Returns true if the song is favorite, else false
	 */
	DatabaseResult<Boolean> isFavoriteSong(Song song) {
		synchronized (DatabaseEngine.class) {
			DatabaseResult<Boolean> result = new DatabaseResult<Boolean>();
			long start = System.nanoTime();

			Cursor cursor = null;
			try {
				// A count(*) projection returns one row with one column. The song's numeric audio
				// id is matched against the favorites table's _id, the same key toSongValues
				// writes.
				cursor = context.getContentResolver().query(
								MusicContents.AudioContents.Favorite.CONTENT_URI, new String[] {"Count(*)"},
								"_id" + " = " + song.getAudioId(), null, null);

				cursor.moveToFirst();
				// A count of 0 gives false, and any count of 1 or more gives true.
				if (cursor.getInt(0) < 1) {
					result.setData(false);
				} else {
					result.setData(true);
				}
				result.setSuccess(true);
			} catch (Exception e) {
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_OBTAIN_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't read favorite songs", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			long end = System.nanoTime();

			Logger.debug(TAG, "isFavoriteSong(): processTime = " + ((end - start) / Math.pow(10, 9)));
			return result;
		}
	}

	/**
	 * Is song favorite
	 *
	 * @param song item
	 * @return Returns true if the song is favorite, else false
	 */
	DatabaseResult<Boolean> isFavoriteSong(UicSongItem song) {
		synchronized (DatabaseEngine.class) {
			DatabaseResult<Boolean> result = new DatabaseResult<Boolean>();

			// When objectId holds a DLNA audio URL, the audio id is taken from its last path
			// segment with ".audio" removed, e.g. a URL ending in "/42.audio" gives "42". This
			// writes the id back into the passed item before the lookup. It reverses the URL that
			// the read helpers build.
			if(song.objectId != null && song.objectId.contains(".audio")) {
				int index = song.objectId.lastIndexOf("/");
				song.audioId = song.objectId.substring(index + 1).replace(".audio", "");
			}

			long start = System.nanoTime();

			Cursor cursor = null;
			try {
				// The id is bound as a selection argument rather than concatenated, and it is
				// compared with the same _id column as the Song overload.
				cursor = context.getContentResolver().query(
								MusicContents.AudioContents.Favorite.CONTENT_URI, new String[] {"Count(*)"},
								"_id" + " = ?", new String[] {String.valueOf(song.audioId)}, null);

				cursor.moveToFirst();
				if (cursor.getInt(0) < 1) {
					result.setData(false);
				} else {
					result.setData(true);
				}
				result.setSuccess(true);
			} catch (Exception e) {
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_OBTAIN_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't read favorite songs", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			long end = System.nanoTime();

			Logger.debug(TAG, "isFavoriteSong(): processTime = " + ((end - start) / Math.pow(10, 9)));
			return result;
		}
	}

	/**
	 * Returns all playlist
	 *
	 * @return Returns a data source containing the playlist
	 */
	DatabaseResult<List<Playlist>> getPlaylists() {
		synchronized (DatabaseEngine.class) {
			DatabaseResult<List<Playlist>> result = new DatabaseResult<List<Playlist>>();
			long start = System.nanoTime();

			Cursor cursor = null;
			try {
				// These three columns are exactly the ones readPlaylist reads.
				String[] project = new String[] {
								MediaStore.Audio.Playlists._ID,
								MediaStore.Audio.Playlists.NAME,
								MediaStore.Audio.Playlists.DATE_MODIFIED
				};

				cursor = context.getContentResolver().query(
								MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, project, null, null, null);
				List<Playlist> playlists = new ArrayList<Playlist>();
				while (cursor.moveToNext()) {
					// For each playlist, readPlaylist issues a separate count query, so n
					// playlists cost n + 1 queries.
					playlists.add(readPlaylist(cursor));
				}

				result.setData(playlists);
				result.setSuccess(true);
			} catch (Exception e) {
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_OBTAIN_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't read playlists", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			long end = System.nanoTime();

			Logger.debug(TAG, "getPlaylists(): processTime = " + ((end - start) / Math.pow(10, 9)));

			return result;
		}
	}

	/**
	 * Returns playlist by id
	 *
	 * @param playlistId
	 * @return Returns a data source containing the playlist
	 */
	DatabaseResult<Playlist> getPlaylist(int playlistId) {
		synchronized (DatabaseEngine.class) {
			DatabaseResult<Playlist> result = new DatabaseResult<Playlist>();

			Cursor cursor = null;
			try {
				String[] project = new String[] {
								MediaStore.Audio.Playlists._ID,
								MediaStore.Audio.Playlists.NAME,
								MediaStore.Audio.Playlists.DATE_MODIFIED
				};
				// Selects the single playlist whose row id equals playlistId, passed as a bound
				// argument.
				String selection = MediaStore.Audio.Playlists._ID + " = ?";
				String[] selectionArgs = {String.valueOf(playlistId)};

				cursor = context.getContentResolver().query(
								MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, project, selection,
								selectionArgs, null);

				// If no playlist matches, the cursor has no first row, so reading from it throws.
				// The catch then reports CANT_OBTAIN_DATA.
				cursor.moveToFirst();
				result.setData(readPlaylist(cursor));
				result.setSuccess(true);
			} catch (Exception e) {
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_OBTAIN_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't read playlist", e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return result;
		}
	}

	/**
	 * Save songs to playlist
	 *
	 * @param playlistName Display title for the playlist.
	 * @param songs        List of songs for save
	 * @return Returns the ID of the new created playlist
	 */
	DatabaseResult<Integer> savePlaylist(String playlistName, List<Song> songs) {
		synchronized (DatabaseEngine.class) {
			DatabaseResult<Integer> result = new DatabaseResult<Integer>();

			long start = System.nanoTime();

			try {
				Cursor c = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
								new String[] {"count(*)"}, null, null, null);
				c.moveToFirst();
				c.getInt(0);
				if(c != null && !c.isClosed()) {
					c.close();
				}

				// The new playlist row holds only the display name and the current date, formatted
				// by the shared dateFormat under the class lock.
				ContentValues values = new ContentValues();
				values.put(MediaStore.Audio.Playlists.NAME, playlistName);
				values.put(MediaStore.Audio.Playlists.DATE_MODIFIED,
								dateFormat.format(new Date()));

				int playlistId = -1;
				// insert returns the URI of the new playlist row. Its fourth path segment is the
				// row id, e.g. segments external, audio, playlists, 17 give 17. A non-numeric
				// segment throws NumberFormatException, which the catch reports as CANT_SAVE_DATA.
				Uri newPlaylistsUri = context.getContentResolver().insert(
								MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
				playlistId = Integer.parseInt(newPlaylistsUri.getPathSegments().get(3));

				// A parsed id of -1 is reported as a save failure, and no members are added.
				if (playlistId == INVALID_ID) {
					result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_SAVE_DATA));
					return result;
				}

				int size = songs.size();
				// With an empty song list, the playlist row is created without members and its id
				// is still returned.
				if (size > 0) {
					ContentValues[] memberValues = new ContentValues[size];
					for (int i = 0; i < size; i++) {
						Song song = songs.get(i);
						memberValues[i] = new ContentValues();
						memberValues[i] = toMemberValues(playlistId, song);
						// Overrides the default order from toMemberValues with the list index, so
						// the playlist plays in list order: 0, 1, 2 and so on.
						memberValues[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i);
					}

					Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri(
									"external", playlistId);

					// All members are inserted in one call to the playlist's members URI. A
					// returned count of zero or less is treated as a failed save.
					int inserted = context.getContentResolver().bulkInsert(contentUri, memberValues);

					if (inserted <= 0) {
						result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_SAVE_DATA));
						return result;
					}
				}

				result.setData(playlistId);
				result.setSuccess(true);
			} catch (Exception e) {
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_SAVE_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't save playlist", e);
			}

			long end = System.nanoTime();

			Logger.debug(TAG, "savePlaylist(): processTime = " + ((end - start) / Math.pow(10, 9)));

			return result;
		}
	}

	/**
	 * Adds the songs to playlist
	 *
	 * @param playlistId An ID that can be used to refer to the playlist
	 * @param songs      List of songs for save
	 * @return Returns the number of songs passed in
	 */
	DatabaseResult<Integer> addSongsToPlaylist(int playlistId, List<Song> songs) {
		synchronized (DatabaseEngine.class) {
			DatabaseResult<Integer> result = new DatabaseResult<Integer>();
			long start = System.nanoTime();

			try {
				int size = songs.size();
				// Starting the order at the current member count appends the new songs after the
				// existing ones. For example, 3 existing members plus 2 new songs gives play
				// orders 3 and 4. That count query uses the app context, and any exception it
				// throws is caught below.
				int baseOrder = getPlaylistSongCount(playlistId);
				ContentValues[] values = new ContentValues[size];
				for (int i = 0; i < size; i++) {
					Song song = songs.get(i);
					values[i] = new ContentValues();
					values[i] = toMemberValues(playlistId, song);
					// Each ContentValues from toMemberValues already holds the playlist id and
					// audio id. Only the play order is replaced here.
					values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, baseOrder + i);
				}

				Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri(
								"external", playlistId);

				// If no rows are inserted, the result is an error. Otherwise it reports the size
				// of the input list, not the inserted count.
				int inserted = context.getContentResolver().bulkInsert(contentUri, values);

				if (inserted <= 0) {
					result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_SAVE_DATA));
					return result;
				}

				result.setData(songs.size());
				result.setSuccess(true);
			} catch (Exception e) {
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_SAVE_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't save playlist", e);
			}

			long end = System.nanoTime();
			Logger.debug(TAG, "addListOfSongToPlaylist(): processTime = "
							+ ((end - start) / Math.pow(10, 9)));

			return result;
		}
	}

	/**
	 * Marks the songs as the favorite or not favorite.
	 *
	 * @param songs      List of songs for mark
	 * @param isFavorite true if you want songs mark as favorite, else false.
	 * @return Returns true after marking as favorite, false after unmarking
	 */
	DatabaseResult<Boolean> setFavoriteSongs(List<Song> songs, boolean isFavorite) {
		// The lock is taken here because addFavoriteSongs and removeFavoriteSongs do not lock on
		// their own. Callers that need serialized access should go through this method.
		synchronized (DatabaseEngine.class) {
			DatabaseResult<Boolean> result = new DatabaseResult<Boolean>();
			// Adding yields data true on success, and removing yields data false. The Boolean in
			// the result therefore mirrors isFavorite rather than reporting whether rows changed.
			if (isFavorite) {
				return addFavoriteSongs(songs);
			} else {
				return removeFavoriteSongs(songs);
			}
		}
	}

	/**
	 * Adds the songs to favorites table
	 *
	 * @param songs
	 */
	DatabaseResult<Boolean> addFavoriteSongs(List<Song> songs) {
		// Has no lock and no try/catch, so resolver exceptions reach the caller instead of
		// becoming a DatabaseError.
		DatabaseResult<Boolean> result = new DatabaseResult<Boolean>();
		int size = songs.size();
		ContentValues[] values = new ContentValues[size];
		for (int i = 0; i < size; i++) {
			Song song = songs.get(i);
			values[i] = new ContentValues();
			values[i] = toSongValues(song);
		}

		// One bulk insert of rows built by toSongValues. Zero inserted rows gives CANT_SAVE_DATA,
		// and any positive count counts as success.
		int inserted = context.getContentResolver().bulkInsert(
						MusicContents.AudioContents.Favorite.buildFavoriteUri(), values);

		if (inserted <= 0) {
			result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_SAVE_DATA));
		} else {
			result.setData(true);
			result.setSuccess(true);
		}

		return result;
	}

	/**
	 * Removes the songs from favorites table
	 *
	 * @param songs
	 */
	DatabaseResult<Boolean> removeFavoriteSongs(List<Song> songs) {
		DatabaseResult<Boolean> songsResult = new DatabaseResult<Boolean>();
		StringBuilder selection = new StringBuilder();
		String selectionArgs[] = new String[songs.size()];

		// Builds "_id in (?,?,?)" with one placeholder per song. For example, songs with audio ids
		// 5, 8 and 9 give three placeholders and the arguments "5", "8", "9".
		selection.append("_id").append(" in (");

		int i = 0;
		for (Song song : songs) {
			long id = song.getAudioId();
			selection.append("?");
			selectionArgs[i++] = String.valueOf(id);
			// A comma follows every placeholder except the last, because i equals the list size
			// only after the final song.
			if (i != songs.size()) {
				selection.append(",");
			}
		}
		selection.append(")");

		// The number of deleted rows is not checked. Whenever delete returns, the result is a
		// success with data false, even if no row matched.
		context.getContentResolver().delete(
						MusicContents.AudioContents.Favorite.buildFavoriteUri(), selection.toString(), selectionArgs);

		songsResult.setData(false);
		songsResult.setSuccess(true);
		return songsResult;
	}

	/**
	 * Renames playlist name by id
	 *
	 * @param playlistId
	 * @param name       new playlist name
	 * @return Returns the number of updated playlists
	 */
	DatabaseResult<Integer> renamePlaylist(int playlistId, String name) {
		synchronized (DatabaseEngine.class) {
			DatabaseResult<Integer> result = new DatabaseResult<Integer>();
			try {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Audio.Playlists.NAME, name);

				String selection = MediaStore.Audio.Playlists._ID + " = ?";

				String[] selectionArgs = {String.valueOf(playlistId)};

				int updated = context.getContentResolver().update(
								MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values, selection,
								selectionArgs);

				// Success only when exactly one row changes. Zero rows, meaning no playlist has
				// that id, gives CANT_UPDATE_DATA.
				if (updated == 1) {
					result.setData(updated);
					result.setSuccess(true);
				} else {
					result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_UPDATE_DATA));
				}
			} catch (Exception e) {
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_UPDATE_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't rename playlist", e);
			}

			return result;
		}
	}

	/**
	 * Removes the playlists by playlistIdList
	 *
	 * @param playlistIdList
	 * @return Returns the number of playlists deleted
	 */
	DatabaseResult<Integer> deletePlaylists(List<Integer> playlistIdList) {
		synchronized (DatabaseEngine.class) {
			DatabaseResult<Integer> result = new DatabaseResult<Integer>();

			try {
				int countPlaylists = deletePlaylistsById(playlistIdList);
				// Success requires the deleted count to equal the number of ids requested. For
				// example, if 3 ids are requested and one no longer exists, 2 does not equal 3 and
				// the result is CANT_REMOVE_DATA, although the other two playlists are already
				// deleted.
				if (countPlaylists == playlistIdList.size()) {
					result.setData(countPlaylists);
					result.setSuccess(true);
				} else {
					result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_REMOVE_DATA));
				}
			} catch (Exception e) {
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_REMOVE_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't delete playlist", e);
			}

			return result;
		}
	}

	/**
	 * Deletes each playlist's member rows through its own members URI inside the loop. It then
	 * deletes all the playlist rows in one "_id in (...)" statement. The returned count covers
	 * only the playlist rows, not the members.
	 */
	private int deletePlaylistsById(List<Integer> playlistIdList) {
		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = new String[playlistIdList.size()];

		selection.append(MediaStore.Audio.Playlists._ID).append(" in (");

		int i = 0;
		Iterator<Integer> iterator = playlistIdList.iterator();
		while (iterator.hasNext()) {
			int id = iterator.next();
			selection.append("?");
			selectionArgs[i++] = String.valueOf(id);
			// Uses hasNext instead of a counter to decide whether a comma follows the current
			// placeholder.
			if (iterator.hasNext()) {
				selection.append(",");
			}

			// The result of each member delete is ignored, so a playlist with no members still
			// proceeds to the playlist delete.
			context.getContentResolver().delete(
							MediaStore.Audio.Playlists.Members.getContentUri("external", id), null, null);
		}
		selection.append(")");

		Uri contentUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		int numDeleted = context.getContentResolver()
						.delete(contentUri, selection.toString(), selectionArgs);

		return numDeleted;
	}

	/**
	 * Removes the songs from playlist
	 *
	 * @param playlistId
	 * @param songIdList list of songs for remove
	 * @return Returns the count of deleted songs
	 */
	DatabaseResult<Integer> removeSongsFromPlaylist(int playlistId, List<Integer> songIdList) {
		synchronized (DatabaseEngine.class) {
			DatabaseResult<Integer> result = new DatabaseResult<Integer>();

			long start = System.nanoTime();
			try {
				getPlaylistSongCount(playlistId);

				// The ids are matched against the members table's own _id, which readPlaylistSong
				// stores as primaryId. They are not audio ids, so callers must pass member row
				// ids.
				int countSongs = deleteMembersByIds(playlistId, songIdList);

				// Succeeds only when every requested member row was deleted. A partial delete
				// reports CANT_REMOVE_DATA without restoring the rows.
				if (countSongs == songIdList.size()) {
					result.setData(countSongs);
					result.setSuccess(true);
				} else {
					result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_REMOVE_DATA));
				}
			} catch (Exception e) {
				result.setError(new DatabaseError(DatabaseError.ErrorCode.CANT_REMOVE_DATA, e
								.getMessage()));
				Logger.error(TAG, "Can't delete songs", e);
			}

			long end = System.nanoTime();
			Logger.debug(TAG, "removeSongsByListOfId(): processTime = "
							+ ((end - start) / Math.pow(10, 9)));
			return result;
		}
	}

	/**
	 * Builds the same placeholder list as deletePlaylistsById. Because the delete goes through
	 * this playlist's members URI, ids belonging to other playlists are not removed.
	 */
	private int deleteMembersByIds(int playlistId, List<Integer> songIdList) {
		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = new String[songIdList.size()];

		selection.append(MediaStore.Audio.Playlists.Members._ID).append(" in (");

		int i = 0;
		for (Iterator<Integer> it = songIdList.iterator(); it.hasNext(); ) {
			Integer id = it.next();
			selection.append("?");
			selectionArgs[i++] = String.valueOf(id);
			if (it.hasNext()) {
				selection.append(",");
			}
		}
		selection.append(")");

		Uri contentUri =
						MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

		int numDeleted = context.getContentResolver().delete(contentUri,
						selection.toString(), selectionArgs);

		return numDeleted;
	}

	/**
	 * Gets count of songs in the playlist
	 *
	 * @param playlistId An ID that can be used to refer to the playlist
	 * @return Returns the count of songs in the playlist
	 */
	public static int getPlaylistSongCount(int playlistId) {
		// Static and not locked. It uses the application context from MultiRoomUtil instead of an
		// instance context, and it has no catch, so query failures propagate to the caller.
		Cursor cursor = null;

		try {
			cursor = MultiRoomUtil
							.getAppContext()
							.getContentResolver()
							.query(MediaStore.Audio.Playlists.Members.getContentUri("external",
											playlistId), new String[]{"count(*)"}, null, null, null);
			cursor.moveToFirst();

			// count(*) always yields one row, so its first column is the member count.
			return cursor.getInt(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the album id of the first song in the playlist, or 0 if the playlist is empty
	 */
	public static long getFirstAlbumId(int playlistId) {
		// Returns 0 when the cursor is null or has no rows. Otherwise it reads the first row's
		// album id with getInt and widens it to long.
		Cursor cur = null;

		try {
			cur = MultiRoomUtil
							.getAppContext()
							.getContentResolver()
							.query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
											new String[0], null, null, null
							);

			long result = 0;
			if (cur != null) {
				if (cur.moveToFirst()) {
					result = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				}
			}

			return result;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Counts rows count
	 *
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 * @return the count of the rows, or 0 on a database error
	 */
	public static int countRows(Context context, Uri uri, String selection, String[] selectionArgs) {
		// Only SQLiteException is mapped to 0. Any other exception, such as one from a null
		// cursor, propagates after finally closes whatever cursor was opened.
		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(uri,
							new String[] {"count(*)"}, selection, selectionArgs, null);
			cursor.moveToFirst();

			return cursor.getInt(0);
		} catch(SQLiteException e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the largest play index of the matching rows, or 0 on a database error
	 */
	public static int getMaxValue(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;

		try {
			// The aggregated column is fixed to the device-member play index, so uri must point at
			// a table that has that column. The selection narrows which rows are aggregated.
			cursor = context.getContentResolver().query(uri,
							new String[] {"max(" + MusicContents.AudioContents.Device.DeviceMember.PLAY_INDEX + ")"},
							selection, selectionArgs, null);
			cursor.moveToFirst();

			return cursor.getInt(0);
		} catch(SQLiteException e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The song count is not a column of the playlist row. It comes from a separate count(*) query
	 * on the members URI, converted to a String.
	 */
	private Playlist readPlaylist(Cursor cursor) {
		SimplePlaylist playlist = new SimplePlaylist();

		playlist.setId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
		playlist.setTitle(cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
		playlist.setSongCount(String.valueOf(getPlaylistSongCount(cursor.getInt
						(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)))));
		// DATE_MODIFIED is read back as a string, in the form savePlaylist wrote it with
		// dateFormat.
		playlist.setModifyDate(cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Playlists.DATE_MODIFIED)));

		return playlist;
	}

	private Song readPlaylistSong(Cursor cursor) {
		SimpleSong song = new SimpleSong();

		// Formats in two steps: the IP of the current playback device is substituted first, and
		// the literal "%s.audio" is appended afterwards. This keeps a %s free for the later format
		// call to fill with the audio id. For example, audio id 42 gives the DLNA path on that
		// address ending in "42.audio".
		String audio_url = String.format("http://%s/DLNA/", MultiRoomUtil.getPlaybackState().getIpAddress()) + "%s.audio";
		String image_url = String.format("http://%s/DLNA/", MultiRoomUtil.getPlaybackState().getIpAddress()) + "%s.image";

		// The member row's own _id becomes primaryId, the id that removeSongsFromPlaylist deletes
		// by. The referenced audio file's id goes into audioId below.
		song.setPrimaryId(cursor.getInt(cursor
						.getColumnIndex(MediaStore.Audio.Playlists.Members._ID)));
		song.setPlaylistId(cursor.getInt(cursor
						.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAYLIST_ID)));
		song.setTitle(cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE)));
		String track = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION));
		// A duration that is null or not a number is stored as -1 instead of throwing.
		song.setSongDuration(CommonUtils.parseLongOrDefault(
						track,
						-1));
		song.setArtist(cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST)));
		song.setAudioId(cursor.getLong(cursor
						.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
		// The album id fills the thumbnail id and, through image_url, the thumbnail URL ending in
		// "<albumId>.image".
		song.setThumbnailId(cursor.getString(cursor.getColumnIndex(
						MediaStore.Audio.Playlists.Members.ALBUM_ID)));
		// The object id is the audio URL built from AUDIO_ID, which isFavoriteSong(UicSongItem)
		// parses back into the same audio id.
		song.setObjectId(String.format(audio_url,
						cursor.getString(cursor.getColumnIndex
										(MediaStore.Audio.Playlists.Members.AUDIO_ID))));
		song.setThumbnail(String.format(image_url, cursor.getString(cursor.getColumnIndex(
						MediaStore.Audio.Playlists.Members.ALBUM_ID))));
		song.setSequenceNumber(cursor.getLong(cursor.getColumnIndex(
						MediaStore.Audio.Playlists.Members.ALBUM_ID)));
		return song;
	}

	private Song readFavoriteSong(Cursor cursor) {
		SimpleSong song = new SimpleSong();

		String audio_url = String.format("http://%s/DLNA/", MultiRoomUtil.getPlaybackState().getIpAddress()) + "%s.audio";
		String image_url = String.format("http://%s/DLNA/", MultiRoomUtil.getPlaybackState().getIpAddress()) + "%s.image";

		// Members._ID is the standard "_id" column, so primaryId and audioId both read the
		// favorites row's _id, the audio id written by toSongValues.
		song.setPrimaryId(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members._ID)));
		// These literal column names match the keys written by toSongValues, so a favorite reads
		// back the title, artist and album id it was saved with.
		song.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
		song.setArtist(cursor.getString(cursor
						.getColumnIndex("artist")));
		song.setAudioId(cursor.getLong(cursor
						.getColumnIndex("_id")));
		song.setThumbnailId(cursor.getString(cursor.getColumnIndex(
						"album_id")));
		// Builds the same DLNA audio and image URLs as readPlaylistSong, filled from the
		// favorite's _id and album_id.
		song.setObjectId(String.format(audio_url,
						cursor.getString(cursor.getColumnIndex
										("_id"))));
		song.setThumbnail(String.format(image_url,
						cursor.getString(cursor.getColumnIndex("album_id"))));
		song.setSequenceNumber(cursor.getLong(cursor.getColumnIndex(
						"album_id")));
		return song;
	}

	/**
	 * Each call builds a new row linking one audio id to one playlist. The bulk inserts in
	 * savePlaylist and addSongsToPlaylist replace its play order per entry.
	 */
	private ContentValues toMemberValues(int playlistId, Song song) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.Members.PLAYLIST_ID, playlistId);
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, song.getAudioId());
		// Play order defaults to 0; callers set each entry's position in the playlist.
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 0);

		return values;
	}

	/**
	 * A favorite row is keyed by the song's audio id, which is the same "_id" that isFavoriteSong
	 * and removeFavoriteSongs match on. album_id is filled from the thumbnail id, which the read
	 * methods load from album_id.
	 */
	private ContentValues toSongValues(Song song) {
		ContentValues values = new ContentValues();
		values.put("_id", song.getAudioId());
		values.put("title", song.getTitle());
		values.put("artist", song.getArtist());
		values.put("album_id", song.getThumbnailId());

		return values;
	}
}
