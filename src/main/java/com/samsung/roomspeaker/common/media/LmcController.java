/*
 * Reads the device's audio library from the Android MediaStore content provider and turns the rows
 * into browsing and search entries. querySongs picks a selection, a sort order and sometimes a URI
 * for a category, runs one query, and wraps each music row in a SongEntry over an LMCItem.
 * queryDirectories does the same for artist, album, folder and genre lists, reading six fixed
 * column positions into a FolderEntry over an LMCContainer. Ids from directory rows are later
 * passed back as the id argument of querySongs to list that directory's songs. The instance
 * methods only pick a category, call one of the static queries and log the size.
 */
package com.samsung.roomspeaker.common.media;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.ixrerex.dms.LMCContainer;
import com.ixrerex.dms.LMCItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LmcController {

    /**
     * Picks the query that querySongs or queryDirectories builds; a value with no case in a
     * method's switch keeps that method's starting defaults.
     */
    public enum MediaCategory {
        SONG, ARTIST, ALBUM, FOLDER, GENRE, RECENTLY,
        SEARCH_TITLE, SEARCH_ARTIST, SEARCH_ALBUM, SEARCH_FOLDER, SEARCH_RECENTLY
    }

    private final String logTag = "LmcController";

    final MediaCategory category;

    public LmcController(MediaCategory category) {
        this.category = category;
    }

    /**
     * Lists every music track sorted by title; the result can be null, so callers must check it.
     */
    public List<MediaItem> getSongsSortedByTitle() {
        List<MediaItem> entries = querySongs(MediaCategory.SONG, null);
        Logger.error(logTag,
                "getSongsSortedByTitle : " + (entries != null ? entries.size() : 0));
        return entries;
    }

    /**
     * Returns null if the provider gives no cursor, an immutable empty list if it gives zero rows,
     * and otherwise a new list of the music rows. On a cursor index error it returns whatever rows
     * were added before the error.
     */
    public static List<MediaItem> querySongs(MediaCategory category, String id) {

        // Column order matters: the row loop reads IS_MUSIC by its fixed position 6, and looks up
        // every other column by name through an index into this array.
        final String[] AUDIO_TABLE_COLUMNS = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DATE_ADDED,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST_ID
        };
        // Default source for every category except a numeric genre, which swaps in that genre's
        // member URI.
        Uri baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = AUDIO_TABLE_COLUMNS;
        // Left null, selection and its arguments place no filter on the rows, as in SONG and
        // RECENTLY.
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;
        Logger.error("LmcController"
                , "GetSongs, category: " + category + ", id: " + id);

        Cursor cursor = null;
        List<MediaItem> entries = null;

        // Browse categories filter on an id, while SEARCH_* categories wrap the word in % so it
        // matches anywhere in the column.
        switch (category) {
            case SONG:
                sortOrder = "title asc";
                break;
            case ARTIST:
                // The id is placed directly into the SQL text, so it is expected to be the
                // artist's numeric _ID, as column 0 of queryDirectories(ARTIST) gives. Rows are
                // grouped by album, then ordered by track number.
                selection = MediaStore.Audio.Media.ARTIST_ID + " = " + id;
                sortOrder = "album_id" + " asc, " + "track" + " asc";
                break;
            case ALBUM:
                selection = MediaStore.Audio.Media.ALBUM_ID + " = " + id;
                sortOrder = "track" + " asc";
                break;
            case FOLDER:
                // A prefix match, so songs in subfolders match too: id "/music/rock/" matches both
                // "/music/rock/a.mp3" and "/music/rock/live/b.mp3".
                selection = MediaStore.Audio.Media.DATA + " like ?";
                selectionArgs = new String[] {id + "%"};
                sortOrder = "title" + " asc";
                break;
            case GENRE:
                // A numeric id is a genre _ID from the standard genre tables and is read through
                // that genre's members URI. A non-numeric id is a genre name from the music_genres
                // view, which queryDirectories returns as column 0, and is matched by equality on
                // genre_name.
                try {
                    long genreId = Long.parseLong(id);
                    baseUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
                    Logger.debug("LmcController", "show Genre 2nd depth not in Contoso Phone");
                } catch (NumberFormatException e) {
                    Logger.debug("LmcController", "show Genre 2nd depth in Contoso Phone");
                    selection = "genre_name" + "= ?";
                    selectionArgs = new String[] {String.valueOf(id)};
                }
                sortOrder = "title" + " asc";
                break;
            case RECENTLY:
                // Newest additions first.
                sortOrder = "date_added" + " desc";
                break;
            case SEARCH_TITLE:
                // Title search also matches the artist, and both placeholders get the same
                // "%word%" pattern.
                selection = MediaStore.Audio.Media.TITLE + " like ?"
                        + " or " + MediaStore.Audio.Media.ARTIST + " like ?";
                selectionArgs = new String[] {"%" + id + "%", "%" + id + "%"};
                sortOrder = "title" + " asc";
                break;
            case SEARCH_ARTIST:
                selection = MediaStore.Audio.Media.ARTIST + " like ?";
                selectionArgs = new String[] {"%" + id + "%"};
                sortOrder = "title" + " asc";
                break;
            case SEARCH_ALBUM:
                selection = MediaStore.Audio.Media.ALBUM + " like ?";
                selectionArgs = new String[] {"%" + id + "%"};
                sortOrder = "title" + " asc";
                break;
            case SEARCH_FOLDER:
                selection = MediaStore.Audio.Media.DATA + " like ?";
                selectionArgs = new String[] {"%" + id + "%"};
                sortOrder = "title" + " asc";
                break;
            case SEARCH_RECENTLY:
                selection = MediaStore.Audio.Media.TITLE + " like ?";
                selectionArgs = new String[] {"%" + id + "%"};
                sortOrder = "date_added" + " desc";
                break;
            default:
                break;
        }

        // Runs one query on the content resolver of the application context from MultiRoomUtil.
        try {
            cursor = MultiRoomUtil.getAppContext().getContentResolver()
                    .query(baseUri, projection, selection, selectionArgs, sortOrder);

            if (cursor != null) {
                int itemNum = cursor.getCount();
                // With no rows, the cursor is closed and nulled here, so the finally block does
                // not close it a second time.
                if (itemNum == 0) {
                    Logger.error("LmcController", "cursor.getCount() is 0");
                    cursor.close();
                    cursor = null;
                    entries = Collections.emptyList();
                    return entries;
                }
                Logger.error("LmcController", "item is " + itemNum);
                // @ Make LMC Item from Cursor
                entries = new ArrayList<MediaItem>(itemNum);

                // Positions the cursor on row 0; together with one moveToNext per pass, this walks
                // exactly itemNum rows.
                cursor.moveToFirst();
                for (int i = 0; i < itemNum; i++) {
                    // Index 6 is IS_MUSIC in the projection above, so only rows flagged 1 become
                    // entries.
                    if (1 == cursor.getInt(6)) { // IS_MUSIC:1(TRUE), ELSE: 0(FALSE)
                        // Derived keys: a row with _ID 42 and ALBUM_ID 7 gets the item id
                        // "42.audio" and the image key "7.image". The plain album id string, the
                        // date added, the size and the numeric ids are passed on as well.
                        entries.add(new SongEntry(new LMCItem(
                                cursor.getString(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[9])) + ".audio", // xx.audio
                                null,
                                cursor.getString(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[0])), // title
                                cursor.getString(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[1])), // data path
                                "",
                                cursor.getString(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[2])), // Artist
                                null,
                                cursor.getString(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[3])), // Album
                                cursor.getString(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[10])) + ".image", // album_id.image

                                cursor.getString(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[10])),
                                cursor.getString(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[4])), // year
                                null,
                                cursor.getString(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[5])),
                                cursor.getInt(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[6])),
                                cursor.getLong(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[7])),
                                cursor.getLong(cursor.getColumnIndex(// duration
                                        AUDIO_TABLE_COLUMNS[8])) / 1000,
                                null,
                                cursor.getInt(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[9])),
                                cursor.getInt(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[10])), // ALBUM_ID
                                cursor.getInt(cursor
                                        .getColumnIndex(AUDIO_TABLE_COLUMNS[11]))) // ARTIST_ID
                                ));
                    }
                    // Runs whether or not the row was kept, so skipped rows still advance the
                    // cursor.
                    cursor.moveToNext();
                }
            }
        } catch (CursorIndexOutOfBoundsException exception) {
            Logger.error("LmcController", "database exception...");
            exception.printStackTrace();
        } finally {
            // Closes the cursor on every path that still holds one, including the early return and
            // the exception.
            if (cursor != null) cursor.close();
        }
        return entries;
    }

    /**
     * Lists all tracks newest first, from the RECENTLY category; the result can be null.
     */
    public List<MediaItem> getSongsSortedByDate() {
        final MediaCategory cat = MediaCategory.RECENTLY;
        List<MediaItem> entries = querySongs(cat, null);
        Logger.error(logTag,
                "getSongsSortedByDate : " + (entries != null ? entries.size() : 0));
        return entries;
    }

    public List<MediaNode> getArtistDirectories() {
        Logger.error(logTag, "getArtistDirectories");
        return listDirectories(MediaCategory.ARTIST);
    }

    /**
     * Browses with no search word, which only the SEARCH_* cases of queryDirectories use.
     */
    public static List<MediaNode> listDirectories(MediaCategory category) {
        return queryDirectories(category, null);
    }

    /**
     * Every projection has six columns in the same roles, read by position 0 to 5 in the row loop;
     * "ifnull(NULL, NULL)" fills an unused slot with a NULL column so the positions stay aligned.
     * A null cursor or zero rows give an immutable empty list, unlike querySongs, which returns
     * null for a null cursor.
     */
    public static List<MediaNode> queryDirectories(MediaCategory category, String searchWord) {

        Uri baseUri = null;
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;


        switch (category) {
            case ARTIST:
                // Artist name fills both columns 1 and 2, and column 5 carries the album count.
                final String[] ARTISTS_TABLE_COLUMNS = {
                        MediaStore.Audio.Artists._ID,
                        MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.ARTIST,
                        "ifnull(NULL, NULL)",
                        "ifnull(NULL, NULL)",
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS
                };
                baseUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
                projection = ARTISTS_TABLE_COLUMNS;
                sortOrder = MediaStore.Audio.Artists.ARTIST + " asc";
                // Skips artists that have no tracks.
                selection = MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " != 0 ";
                break;
            case ALBUM:
                final String[] ALBUMS_TABLE_COLUMNS = {
                        MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ARTIST,
                        MediaStore.Audio.Albums.ALBUM_ART,
                        "ifnull(NULL, NULL)",
                        MediaStore.Audio.Albums.NUMBER_OF_SONGS
                };
                baseUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                projection = ALBUMS_TABLE_COLUMNS;
                sortOrder = MediaStore.Audio.Albums.ALBUM + " asc";
                // Skips albums that have no songs.
                selection = MediaStore.Audio.Albums.NUMBER_OF_SONGS + " > 0 ";
                break;
            case FOLDER:
                // Removing the file name from DATA leaves the directory path with its trailing
                // slash. DISTINCT applies to the whole row, so each directory appears once.
                final String[] FOLDERS_TABLE_COLUMNS = {
                        "distinct " + "replace(" + MediaStore.Audio.Media.DATA + ","
                                + MediaStore.Audio.Media.DISPLAY_NAME + ", '')",
                        "replace(" + MediaStore.Audio.Media.DATA + ", "
                                + MediaStore.Audio.Media.DISPLAY_NAME + ", '')",
                        "ifnull(NULL, NULL)",
                        "ifnull(NULL, NULL)",
                        "ifnull(NULL, NULL)", "ifnull(NULL, NULL)"
                };
                baseUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                projection = FOLDERS_TABLE_COLUMNS;
                // Only music rows count toward folders, which matches the IS_MUSIC filter in
                // querySongs.
                selection = MediaStore.Audio.Media.IS_MUSIC + " = 1 ";
                sortOrder = MediaStore.Audio.Media.DATA + " asc";
                break;
            case GENRE:
                // Probes a genre view URI with a count(*) query; if the query returns without an
                // IllegalStateException, even with a null cursor, that view is used.
                baseUri = Uri.parse("content://media/external/audio/media/music_genres");

                // check whether the media provider serves the music_genres view
                boolean isVendorDevice = false;
                Cursor testCursor = null;
                try {
                    testCursor = MultiRoomUtil
                            .getAppContext().getContentResolver().query(baseUri,
                                    new String[] {
                                            "count(*)"
                                    }, null, null,
                                    null);
                    // Reached only if the query did not throw; the cursor is closed right away
                    // because only the success matters.
                    isVendorDevice = true;
                    if (testCursor != null && !testCursor.isClosed()) {
                        testCursor.close();
                        testCursor = null;
                    }
                } catch (IllegalStateException ex) {
                    // fall back to the standard genre tables
                } finally {
                    if (testCursor != null && !testCursor.isClosed()) {
                        testCursor.close();
                        testCursor = null;
                    }
                }
                // music_genres view case
                if (isVendorDevice) {
                    Logger.debug("LmcController", "run query in Contoso Device");
                    final String[] VENDOR_GENRES_TABLE_COLUMNS = {
                            "genre_name",
                            "genre_name",
                            "ifnull(NULL, NULL)",
                            "ifnull(NULL, NULL)",
                            "ifnull(NULL, NULL)", "ifnull(NULL, NULL)"

                    };
                    projection = VENDOR_GENRES_TABLE_COLUMNS;
                    selection = null;
                    // Uses the platform's LOCALIZED collation, so names sort by the device locale
                    // rather than by raw byte order.
                    sortOrder = "genre_name" + " COLLATE LOCALIZED ASC";
                } else { // standard genre tables case
                    Logger.debug("LmcController", "run query not in Contoso Device");
                    final String[] GENRES_TABLE_COLUMNS = {
                            MediaStore.Audio.Genres._ID,
                            MediaStore.Audio.Genres.NAME,
                            "ifnull(NULL, NULL)",
                            "ifnull(NULL, NULL)",
                            "ifnull(NULL, NULL)", "ifnull(NULL, NULL)"
                    };
                    baseUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
                    projection = GENRES_TABLE_COLUMNS;
                    // Keeps only genres that have at least one mapped audio row.
                    selection = "_id in (select genre_id from audio_genres_map"
                            + " group by genre_id having count(audio_id) > 0)";
                    sortOrder = MediaStore.Audio.Genres.NAME + " asc";
                }
                break;
            case SEARCH_ARTIST:
                final String[] ARTISTS_TABLE_COLUMNS2 = {
                        MediaStore.Audio.Artists._ID,
                        MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.ARTIST,
                        "ifnull(NULL, NULL)",
                        "ifnull(NULL, NULL)",
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS
                };
                baseUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
                projection = ARTISTS_TABLE_COLUMNS2;
                sortOrder = MediaStore.Audio.Artists.ARTIST + " asc";
                // The search word must match the artist name, and artists with no tracks are still
                // excluded.
                selection = MediaStore.Audio.Artists.ARTIST + " like ?" + " AND "
                        + MediaStore.Audio.Artists.NUMBER_OF_TRACKS + " != 0 ";
                // A null searchWord becomes the pattern "%null%".
                selectionArgs = new String[] {"%" + searchWord + "%"};
                break;
            case SEARCH_ALBUM:
                final String[] ALBUMS_TABLE_COLUMNS2 = {
                        MediaStore.Audio.Albums._ID,
                        MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ARTIST,
                        MediaStore.Audio.Albums.ALBUM_ART,
                        MediaStore.Audio.Albums.ALBUM_ART,
                        MediaStore.Audio.Albums.NUMBER_OF_SONGS
                };
                baseUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                projection = ALBUMS_TABLE_COLUMNS2;
                sortOrder = MediaStore.Audio.Albums.ALBUM + " asc";
                // The parentheses make the song-count filter apply to both the album match and the
                // artist match.
                selection = "("
                        + MediaStore.Audio.Albums.ALBUM
                        + " like ?"
                        + " OR "
                        + MediaStore.Audio.Albums.ARTIST
                        + " like ?)"
                        + " AND "
                        + MediaStore.Audio.Albums.NUMBER_OF_SONGS + " > 0 ";
                selectionArgs = new String[] {"%" + searchWord + "%", "%" + searchWord + "%"};
                break;
            default:
                break;
        }

        Cursor cursor = null;
        List<MediaNode> entries = null;
        try {
            cursor = MultiRoomUtil.getAppContext().getContentResolver()
                    .query(baseUri, projection,
                            selection, selectionArgs,
                            sortOrder);

            // No cursor means nothing to close, so this returns straight away.
            if (cursor == null) {
                Logger.error("LmcController", "GetDirectoryList result is null!");
                entries = Collections.emptyList();
                return entries;
            }
            int itemNum = cursor.getCount();
            Logger.error("LmcController", "item is " + itemNum);
            // The cursor is nulled after closing so the finally block skips it.
            if (itemNum == 0) {
                cursor.close();
                cursor = null;
                entries = Collections.emptyList();
                return entries;
            }
            entries = new ArrayList<MediaNode>(itemNum);
            cursor.moveToFirst();
            // Set only for folder categories; the other categories use column 1 for the name.
            String folderName = null;
            for (int i = 0; i < itemNum; i++) {
                int index = i;
                // Example: column 1 "/music/rock/" loses its trailing slash to become
                // "/music/rock", and the text after the last "/" gives folderName "rock".
                if (category == MediaCategory.FOLDER || category == MediaCategory.SEARCH_FOLDER)
                {
                    // Folder name processing
                    String nameInPath = cursor.getString(1);
                    nameInPath = nameInPath.substring(0, nameInPath.length() - 1);
                    folderName = nameInPath.substring(nameInPath.lastIndexOf("/") + 1,
                            nameInPath.length());
                    // Insertion sort by name: the row goes before the first earlier entry whose
                    // getPath() compares greater than folderName, and at the end (index i) if none
                    // does. Other categories keep the provider's sort order.
                    for (int j = 0; j < i; j++) {
                        if (folderName != null
                                && folderName.compareTo(entries.get(j).getPath()) < 0) {
                            index = j;
                            break;
                        }
                    }
                }

                // To insert the new Item to the sorted position
                FolderEntry folder = new FolderEntry(new LMCContainer(
                        cursor.getString(0),
                        cursor.getString(1),
                        (category == MediaCategory.FOLDER || category == MediaCategory.SEARCH_FOLDER)
                                ? folderName : cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        0,
                        cursor.getLong(5)
                ));
                // add(index, …) shifts later entries right, which keeps the list ordered during
                // the insertion sort.
                entries.add(index, folder);
                cursor.moveToNext();
            }
        } catch (CursorIndexOutOfBoundsException exception) {
            Logger.error("LmcController", "database exception...");
            exception.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return entries;
    }

    /**
     * Wraps already-built containers without querying; a null array gives an immutable empty list.
     */
    public List<MediaNode> toDirectories(final LMCContainer[] lmcContainers) {
        final List<MediaNode> entries;

        if (lmcContainers == null) {
            entries = Collections.emptyList();
            return entries;
        }

        entries = new ArrayList<MediaNode>(lmcContainers.length);
        for (final LMCContainer lmc : lmcContainers) {
            entries.add(new FolderEntry(lmc));
        }

        return entries;
    }

    public List<MediaNode> getAlbumDirectories() {
        Logger.error(logTag, "getLmcAlbumsItems");
        return listDirectories(MediaCategory.ALBUM);
    }

    public List<MediaNode> getGenreDirectories() {
        Logger.error(logTag, "getGenreDirectories");
        return listDirectories(MediaCategory.GENRE);
    }

    public List<MediaNode> getFolderDirectories() {

        return listDirectories(MediaCategory.FOLDER);
    }

    public List<MediaItem> getArtistDirectoryContent(String selected) {

        List<MediaItem> entries = querySongs(MediaCategory.ARTIST, selected);
        Logger.error(logTag,
                "getArtistDirectoryContent : " + (entries != null ? entries.size() : 0));
        return entries;
    }

    public List<MediaItem> getAlbumDirectoryContent(String selected) {

        List<MediaItem> entries = querySongs(MediaCategory.ALBUM, selected);
        Logger.error(logTag,
                "getAlbumDirectoryContent : " + (entries != null ? entries.size() : 0));
        return entries;
    }

    public List<MediaItem> getFolderDirectoryContent(String selected) {

        List<MediaItem> entries = querySongs(MediaCategory.FOLDER, selected);
        Logger.error(logTag,
                "getFolderDirectoryContent : " + (entries != null ? entries.size() : 0));
        return entries;
    }

    public List<MediaItem> getGenreDirectoryContent(String selected) {

        List<MediaItem> entries = querySongs(MediaCategory.GENRE, selected);
        Logger.error(logTag,
                "getGenreDirectoryContent : " + (entries != null ? entries.size() : 0));
        return entries;
    }

    public List<MediaItem> getSongsSearchedByTitle(String selected) {
        Logger.error(logTag, "getSongsSearchedByTitle");
        return querySongs(MediaCategory.SEARCH_TITLE, selected);
    }

    public List<MediaItem> getSongsSearchedByAlbum(String selected) {
        Logger.error(logTag, "getSongsSearchedByAlbum");
        return querySongs(MediaCategory.SEARCH_ALBUM, selected);
    }

    public List<MediaItem> getSongsSearchedByArtist(String selected) {
        Logger.error(logTag, "getSongsSearchedByArtist");
        return querySongs(MediaCategory.SEARCH_ARTIST, selected);
    }

    public List<MediaNode> getDirectoriesSearchedByAlbum(String selected) {
        List<MediaNode> entries = queryDirectories(MediaCategory.SEARCH_ALBUM, selected);
        Logger.error("LmcController", "getDirectoriesSearchedByAlbum : "
                + (entries != null ? entries.size() : 0));
        return entries;
    }

    public List<MediaNode> getDirectoriesSearchedByArtist(String selected) {
        List<MediaNode> entries = queryDirectories(MediaCategory.SEARCH_ARTIST, selected);
        Logger.error("LmcController", "getDirectoriesSearchedByAlbum : "
                + (entries != null ? entries.size() : 0));
        return entries;
    }

    /**
     * selected must not be null, because toLowerCase is called on it.
     */
    public List<MediaNode> getDirectoriesSearchedByFolder(String selected) {
        Logger.error(logTag, "getDirectoriesSearchedByFolder");
        final String lowerSelected = selected.toLowerCase();
        // The FOLDER case ignores the search word, so every folder is fetched and then filtered
        // here.
        List<MediaNode> foldersPortion = queryDirectories(MediaCategory.FOLDER, selected);

        final List<MediaNode> result = new ArrayList<MediaNode>();

        for (MediaNode folder : foldersPortion) {
            // Case-insensitive substring match: "Rock" matches any path that contains "rock" or
            // "ROCK".
            if (folder.getPath().toLowerCase().contains(lowerSelected))
                result.add(folder);
        }
        return result;
    }
}
