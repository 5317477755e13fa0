/*
 * An in-memory SQLite content provider that stands in for the media store. onCreate builds the
 * audio, albums, artists, playlists and playlist-map tables, plus a members view that joins map
 * rows to their audio rows. Every call first turns its URI into a table name, and for a playlist's
 * members also the playlist id, through table(). Member queries and deletes are narrowed to that
 * playlist by where(). Inserts, updates and deletes notify the URI, so cursors registered by query
 * are told to reload. onCreate must run before any other call, since it sets db.
 */
package com.samsung.roomspeaker.common.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * The phone's media store for tests: audio rows, artists and playlists that a test makes, no genres.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Created in onCreate with a null path, so the whole store lives in memory and is gone with
     * the provider.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // is_music defaults to 1, so an audio row a test inserts without that column still counts
        // as music.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT, mime_type TEXT,"
                + " _size INTEGER, artist TEXT, album TEXT, duration INTEGER, year TEXT, album_id INTEGER, artist_id INTEGER,"
                + " track INTEGER, date_added INTEGER, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, artist TEXT, album_art TEXT, numsongs INTEGER)");
        db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT, number_of_albums INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, date_modified TEXT)");
        db.execSQL("CREATE TABLE map (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        // LEFT JOIN keeps a map row whose audio_id matches no audio row, with its track columns
        // null. Writes for members go to map instead, because an SQLite view takes no inserts or
        // deletes without triggers.
        db.execSQL("CREATE VIEW members AS SELECT map._id, playlist_id, audio_id, play_order, title, _data, duration, artist, album, is_music, artist_id,"
                + " album_id FROM map LEFT JOIN audio ON audio._id = audio_id");
        return true;
    }

    /** The table a URI names and, for a playlist's members, that playlist's id. */
    private String[] table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 4 && "members".equals(path.get(4))) {
            return new String[] {"members", path.get(3)};
        }
        // A URI with fewer than three segments yields an empty table name.
        String name = path.size() > 2 ? path.get(2) : "";
        return new String[] {"media".equals(name) ? "audio" : name, null};
    }

    private String where(String[] table, String selection) {
        // Long.parseLong throws NumberFormatException for a non-numeric id, so only digits reach
        // the SQL. Example: {"members", "5"} with "audio_id = 3" gives "playlist_id = 5 AND
        // (audio_id = 3)". The parentheses keep an OR in the caller's selection inside the
        // playlist filter. With a null selection the result is "playlist_id = 5", and for other
        // tables the selection passes through unchanged.
        String member = table[1] == null ? null : "playlist_id = " + Long.parseLong(table[1]);
        return member == null ? selection : selection == null ? member : member + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] table = table(uri);
        // A null cursor is how this store reports genres, so callers must handle null.
        if ("genres".equals(table[0])) return null;
        Cursor cursor = db.query(table[0], projection, where(table, selection), args, null, null, sortOrder);
        // as the phone's store does, so lists that load it hear of changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] table = table(uri);
        // Member inserts target map, and where() is not applied here, so the values must carry
        // playlist_id themselves. The new row id is appended to the request URI;
        // SQLiteDatabase.insert returns -1 on failure, and that is appended as it is.
        Uri row = ContentUris.withAppendedId(uri, db.insert(table[1] == null ? table[0] : "map", null, values));
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The selection is used as given, with no playlist filter added.
        int count = db.update(table(uri)[0], values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] table = table(uri);
        // Deletes for members run against map, which has the playlist_id column that where()
        // filters on.
        int count = db.delete(table[1] == null ? table[0] : "map", where(table, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
