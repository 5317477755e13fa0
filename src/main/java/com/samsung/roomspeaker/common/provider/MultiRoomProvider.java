/*
 * Serves a local SQLite database through a content provider: favorites, a device list with its
 * members, four speaker source lists, connected IP addresses, and a copy of the system audio
 * library (tracks, album art and music folders). When it is created, the provider opens the
 * database, starts watching the system media store and locale changes, and runs initDatabase.
 * initDatabase starts a background thread that copies a bundled asset database if it is missing,
 * then either builds the library tables from scratch or applies the differences. A static
 * UriMatcher turns each URI into an integer code, and query, insert, update and delete switch on
 * that code to pick a table. Writes end with a change notice on one shared audio URI unless the
 * URI carries notifyChange=disable, and query, insert and update return null or 0 without storage
 * read permission on API level M and above.
 */
package com.samsung.roomspeaker.common.provider;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import com.samsung.roomspeaker.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one writable database handle for the life of the provider. The handle is shared by binder
 * calls, by the initialisation thread and by the sync work that update runs on its caller's
 * thread.
 */
public class MultiRoomProvider extends ContentProvider {

    private static final String DATABASE_NAME = "multiroom.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * it is higher. upgradeDatabase has steps only for stored versions 0, 1 and 2, so a file
     * already at 3 runs no step when opened at 4.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Set once in onCreate from the helper. Every table operation and the sync helpers use it
     * directly instead of reopening the database.
     */
    private SQLiteDatabase database;

    private static final String TAG = "MultiRoomProvider";

    /**
     * Action of the broadcast that permissionReceiver waits for. When that broadcast arrives,
     * initDatabase runs again.
     */
    public static final String ACTION_PERMISSIONS_FINISHED = "GET_PERMISSIONS_FINISHED";

    public static final String TABLE_FAVORITE = "favorite";
    public static final String TABLE_FOLDER = "folder";
    public static final String TABLE_AUDIO = "audio";
    public static final String TABLE_IMAGE = "image";
    public static final String TABLE_DEVICE = "device";
    public static final String TABLE_DEVICE_MEMBERS = "device_members";
    public static final String TABLE_SPEAKER_SOURCE_ORDER = "speaker_source_order";
    public static final String TABLE_UNSELECTED_SOURCE_LIST = "unselected_source_list";
    public static final String TABLE_SELECTED_OTHER_APP_LIST = "selected_other_app_list";
    public static final String TABLE_CONNECTED_IP_LIST = "connected_ip_list";
    public static final String TABLE_SELECTED_DMS_LIST = "selected_dms_list";

    public static final int CODE_BASE = 1000;
    /**
     * Codes returned by URI_MATCHER. The three sync codes are handled only in update, where they
     * start work on the library tables instead of naming rows, and insertRow throws for them.
     */
    public static final int CODE_AUDIO_MEDIA_INIT_SYNC_UPDATE = 1105;
    public static final int CODE_AUDIO_MEDIA_SYNC_UPDATE = 1106;
    public static final int CODE_SYNC_ALBUMART_ONLY = 1116;
    public static final int CODE_FAVORITE = 1107;
    public static final int CODE_FAVORITE_ID = 1108;
    public static final int CODE_LIB_AUDIO = 1109;
    public static final int CODE_LIB_IMAGE = 1110;
    public static final int CODE_DEVICE = 1111;
    public static final int CODE_DEVICE_ID = 1112;
    public static final int CODE_DEVICE_MEMBERS = 1113;
    public static final int CODE_SPEAKER_SOURCE_ORDER = 1114;
    public static final int CODE_FOLDERS = 1115;
    public static final int CODE_INVISIBLE_SOURCE_ORDER = 1117;
    public static final int CODE_VISIBLE_APP_ORDER = 1118;
    public static final int CODE_VISIBLE_DMS_ORDER = 1119;
    public static final int CODE_IP_LIST = 1120;

    /**
     * Filled by the static block below. An unknown URI matches as NO_MATCH, which no switch case
     * handles.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set when permissionReceiver is registered, so unregisterPermissionReceiver only unregisters
     * a receiver that was actually registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Resolved through getDatabasePath by both nicDbExists and copyNicDbFromAssets, so the copied
     * file sits in the same directory as multiroom.db.
     */
    private final String nicDbName = "nic.db";

    /**
     * Registered by initDatabase when storage read permission is missing. The first broadcast that
     * has an action unregisters it, and only the permissions-finished action retries initDatabase.
     */
    private BroadcastReceiver permissionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A broadcast with no action returns early and leaves the receiver registered for the
            // next one.
            if(intent == null || intent.getAction() == null) {
                return;
            }

            // The receiver is unregistered before the action is compared, so any broadcast with an
            // action ends the wait. If initDatabase still lacks permission, it registers the
            // receiver again.
            unregisterPermissionReceiver();

            final String action = intent.getAction();
            if(ACTION_PERMISSIONS_FINISHED.equals(action))
            {
                Logger.debug("CreateDBTest", "GET_PERMISSIONS_FINISHED" + "() is called.");
                initDatabase();
            }
        }
    };

    /**
     * Its Handler is created when the provider object is constructed, on the constructing thread's
     * looper, so change callbacks are delivered there. onCreate registers it for the external
     * audio tree and its descendants.
     */
    private ContentObserver mediaObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // A change that arrives without a URI always asks for scan type 1.
            super.onChange(selfChange);
            Logger.debug("CreateDBTest",
                    "SPK_DMS_RefreshContents_Background : selfChange = " + selfChange);

            requestMediaSync(getContext(), 1);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.debug("CreateDBTest", "onChange = " + uri);
            String uriString = uri.toString();

            if (uriString.equals("content://media/external/audio/media")) {
                Logger.debug("CreateDBTest", "Insert Media Files");
                requestMediaSync(getContext(), 1);

            } else if (uriString.equals("content://media/external")) {
                Logger.debug("CreateDBTest", "Delete Media Files");
                requestMediaSync(getContext(), 1);

            } else if (uriString.equals("content://media/")
                    || uriString.equals("content://media")) {
                Logger.debug("CreateDBTest", "AlbumArt DB Sync Only");
                requestMediaSync(getContext(), 2);
            }
        }
    };

    /**
     * Registered by localeReceiver and used for one scan only. On the first scan-finished
     * broadcast it requests scan type 0 and unregisters itself, and it waits again only after the
     * next locale change.
     */
    private BroadcastReceiver scanFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                Logger.debug("CreateDBTest", "ACTION_MEDIA_SCANNER_FINISHED is called.");

                // The sync is requested before the receiver unregisters itself, so the request
                // still goes out even if the unregister call fails.
                requestMediaSync(getContext(), 0);
                getContext().unregisterReceiver(this);
            }
        }
    };

    /**
     * Registered in onCreate and kept for the life of the provider. A locale change does not sync
     * right away; it arms scanFinishedReceiver so the sync waits for the media scanner to finish.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                Logger.debug("CreateDBTest", "ACTION_LOCALE_CHANGED is called.");

                IntentFilter filters = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                // Scanner broadcasts carry a file URI as their data. An IntentFilter with no data
                // scheme does not match an intent that has data, so the file scheme must be added.
                filters.addDataScheme("file");

                getContext().registerReceiver(scanFinishedReceiver, filters);
            }
        }
    };


    /**
     * Unlike the other create statements, this one has no IF NOT EXISTS, so it must run only on a
     * new database. upgradeDatabase runs it only when the starting version is 0. LONG is not a
     * type name SQLite knows, so album_id gets NUMERIC affinity.
     */
    private static final String SQL_CREATE_FAVORITE = "CREATE TABLE "
            + TABLE_FAVORITE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "title"
            + " TEXT, " + "_data" + " TEXT, "
            + "artist" + " TEXT, "
            + "album_id" + " LONG" + ");";

    /**
     * Filled only by makeFolderDb: one row per directory that holds music, with the path as bucket
     * id and the last path segment as the name.
     */
    private static final String SQL_CREATE_FOLDER = "CREATE TABLE IF NOT EXISTS "
            + TABLE_FOLDER
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MusicContents.AudioContents.Folder.BUCKET_ID + " TEXT, "
            + MusicContents.AudioContents.Folder.BUCKET_DISPLAY_NAME + " TEXT);";

    /**
     * _id LONG PRIMARY KEY is not INTEGER PRIMARY KEY, so it is an ordinary unique column beside
     * the rowid rather than an alias of it. Rows keep the media store's own track ids, which
     * insertNewRows and removeStaleRows compare against the store.
     */
    private static final String SQL_CREATE_AUDIO = "CREATE TABLE IF NOT EXISTS "
            + TABLE_AUDIO
            + " (_id LONG PRIMARY KEY, "
            + "album_id TEXT, "
            + "_data TEXT, "
            + "_size LONG, "
            + "duration LONG "
            + ")";

    /**
     * Holds one row per media store album: the album id in _id and the album art path.
     * checkUpdateImageTable empties and refills it on every refresh.
     */
    private static final String SQL_CREATE_IMAGE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_IMAGE
            + " (_id LONG PRIMARY KEY, "
            + "album_art TEXT "
            + ")";

    /**
     * The left outer join keeps every audio row; album_art is null when no image row has that
     * album id. audio.album_id holds text, but it is compared under the NUMERIC affinity of
     * image._id, so a stored "12" matches the album stored as 12.
     */
    private static final String SQL_CREATE_RES_VIEW = "CREATE VIEW IF NOT EXISTS res_tb AS "
            + "SELECT audio._id, audio.album_id, audio._data, audio._size, audio.duration, image.album_art "
            + "FROM audio left outer join image on audio.album_id = image._id";

    /**
     * Public so other code can reuse the statement. On a new database, upgradeDatabase creates
     * this table and adds one seed row.
     */
    public static final String SQL_CREATE_DEVICE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_DEVICE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MusicContents.AudioContents.Device.DEVICE_ID + " TEXT, "
            + MusicContents.AudioContents.Device.DEVICE_NAME + " TEXT  )";
    /**
     * The owning device id goes in the column named by DEVICE_ID_FIELD. query filters on that
     * constant, while update and delete write the column name device_id into their where clause as
     * literal text.
     */
    public static final String SQL_CREATE_DEVICE_MEMBERS = "CREATE TABLE IF NOT EXISTS "
            + TABLE_DEVICE_MEMBERS
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + MusicContents.AudioContents.Device.DeviceMember.PARENT_ID + " TEXT, "
            + MusicContents.AudioContents.Device.DeviceMember.PARENT_ID2 + " TEXT, "
            + MusicContents.AudioContents.Device.DeviceMember.OBJECT_ID + " TEXT, "
            + MusicContents.AudioContents.Device.DeviceMember.TYPE + " TEXT, "
            + MusicContents.AudioContents.Device.DeviceMember.PLAY_INDEX + " INTEGER, "
            + MusicContents.AudioContents.Device.DeviceMember.NAME + " TEXT, "
            + MusicContents.AudioContents.Device.DeviceMember.TITLE + " TEXT, "
            + MusicContents.AudioContents.Device.DeviceMember.ARTIST + " TEXT, "
            + MusicContents.AudioContents.Device.DeviceMember.ALBUM + " TEXT, "
            + MusicContents.AudioContents.Device.DeviceMember.THUMBNAIL + " TEXT, "
            + MusicContents.AudioContents.Device.DeviceMember.TIME_LENGTH + " TEXT, "
            + MusicContents.AudioContents.Device.DeviceMember.DEVICE_ID_FIELD + " TEXT  )";



    /**
     * The four source-list tables share this column layout and differ only in name. Each has its
     * own URI code in the query, insert, update and delete switches.
     */
    public static final String SQL_CREATE_SPEAKER_SOURCE_ORDER = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SPEAKER_SOURCE_ORDER
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "macaddress" + " TEXT, "
            + "name" + " TEXT, "
            + "serviceid" + " TEXT, "
            + "signstatus" + " INTEGER, "
            + "itemtype" + " INTEGER, "
            + "source_order" + " INTEGER "
            + " )";

    public static final String SQL_CREATE_UNSELECTED_SOURCE_LIST = "CREATE TABLE IF NOT EXISTS "
            + TABLE_UNSELECTED_SOURCE_LIST
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "macaddress" + " TEXT, "
            + "name" + " TEXT, "
            + "serviceid" + " TEXT, "
            + "signstatus" + " INTEGER, "
            + "itemtype" + " INTEGER, "
            + "source_order" + " INTEGER "
            + " )";

    public static final String SQL_CREATE_SELECTED_OTHER_APP_LIST = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SELECTED_OTHER_APP_LIST
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "macaddress" + " TEXT, "
            + "name" + " TEXT, "
            + "serviceid" + " TEXT, "
            + "signstatus" + " INTEGER, "
            + "itemtype" + " INTEGER, "
            + "source_order" + " INTEGER "
            + " )";

    public static final String SQL_CREATE_SELECTED_DMS_LIST = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SELECTED_DMS_LIST
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "macaddress" + " TEXT, "
            + "name" + " TEXT, "
            + "serviceid" + " TEXT, "
            + "signstatus" + " INTEGER, "
            + "itemtype" + " INTEGER, "
            + "source_order" + " INTEGER "
            + " )";

    /**
     * Created by the step for starting versions below 2, so both new databases and databases
     * stored at version 1 get it.
     */
    public static final String SQL_CREATE_CONNECTED_IP_LIST = "CREATE TABLE IF NOT EXISTS "
            + TABLE_CONNECTED_IP_LIST
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "ap_macaddress" + " TEXT, "
            + "macaddress" + " TEXT, "
            + "ipaddress" + " TEXT, "
            + "model_name" + " TEXT "
            + " )";

    static {
        // All patterns share one authority, and # matches one numeric segment. The id cases read
        // that number as path segment 2: audio/device/7/members splits into [audio, device, 7,
        // members], giving 7.
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/media/init_sync_update", CODE_AUDIO_MEDIA_INIT_SYNC_UPDATE);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/media/sync_update", CODE_AUDIO_MEDIA_SYNC_UPDATE);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/media/sync_albumart_only", CODE_SYNC_ALBUMART_ONLY);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/favorite", CODE_FAVORITE);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/favorite/#", CODE_FAVORITE_ID);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/folders", CODE_FOLDERS);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/lib/audio", CODE_LIB_AUDIO);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/lib/image", CODE_LIB_IMAGE);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/device", CODE_DEVICE);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/device/#", CODE_DEVICE_ID);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/device/#/members", CODE_DEVICE_MEMBERS);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/source_order", CODE_SPEAKER_SOURCE_ORDER);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/invisible_source_order", CODE_INVISIBLE_SOURCE_ORDER);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/visible_app_order", CODE_VISIBLE_APP_ORDER);
        URI_MATCHER.addURI("com.samsung.multiroom3", "audio/visible_dms_order", CODE_VISIBLE_DMS_ORDER);
        URI_MATCHER.addURI("com.samsung.multiroom3", "ip_list", CODE_IP_LIST);
    }

    /**
     * Written by the initialisation thread and by the sync cases in update. Each write is read
     * right away in the same flow, only to decide whether makeFolderDb runs.
     */
    private boolean mediaChanged;

    /**
     * Both callbacks hand off to upgradeDatabase. onCreate passes 0 as the starting version, so a
     * new file runs every step.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger.debug("MultiRoomProvider", "onCreate() is called");
            upgradeDatabase(db, 0, DATABASE_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.debug("MultiRoomProvider", "onUpgrade = " + oldVersion);
            upgradeDatabase(db, oldVersion, newVersion);
        }

    }

    @Override
    public boolean onCreate() {
        // getWritableDatabase creates or upgrades the file here, on the calling thread, so the
        // tables exist before the observer, the receivers or the initialisation thread can reach
        // them.
        DatabaseHelper dbHelper = new DatabaseHelper(getContext());
        synchronized (dbHelper) {
            database = dbHelper.getWritableDatabase();
        }

        Uri uri = Uri.parse("content://media/external/audio");
        // With descendants set to true, every change under the audio tree is delivered, and
        // mediaObserver then filters the changes by exact URI.
        getContext().getContentResolver().registerContentObserver(uri, true, mediaObserver);

        IntentFilter filters = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        getContext().registerReceiver(localeReceiver, filters);

        // Runs after the handle exists, because its thread queries through this provider. onCreate
        // returns true whether or not initialisation started, so the provider stays available
        // while it waits for permission.
        initDatabase();

        return true;
    }

    private void registerPermissionReceiver() {
        // The flag is set before the receiver is registered, and unregisterPermissionReceiver
        // relies on it.
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PERMISSIONS_FINISHED);
        getContext().registerReceiver(permissionReceiver, filter);
    }

    private void unregisterPermissionReceiver() {
        // The flag is not cleared here, so a later call can try to unregister again after a
        // receiver has already been removed.
        if(receiverRegistered && permissionReceiver != null) {
            getContext().unregisterReceiver(permissionReceiver);
        }
    }

    /**
     * Returns whether the background build started. It starts when storage read is granted or the
     * API level is below M; otherwise permissionReceiver is registered and false is returned. The
     * thread first makes sure the asset database exists, then counts rows in the audio copy. An
     * empty copy gets a full build through makeMediaDb. Otherwise updateMediaTables applies the
     * differences, and folders are rebuilt when it reports a change. The method returns before the
     * thread finishes.
     */
    public Boolean initDatabase() {
        mediaChanged = false;
        boolean executed = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int storageReadPermission = getContext().checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storageReadPermission != PackageManager.PERMISSION_GRANTED) {
                registerPermissionReceiver();
            } else {
                executed = true;
            }
        } else {
            executed = true;
        }

        if (executed) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Cursor c = null;
                    int count = 0;
                    Logger.debug("CreateDBTest", "make DB thread : Start");
                    // Only the file's presence is checked. Within this class, an existing copy is
                    // replaced only by upgradeDatabase's step from version 2.
                    if(!nicDbExists())
                    {
                        Logger.debug("CreateDBTest", "There is no NIC DB. Copy from asset data");
                        copyNicDbFromAssets();
                    }

                    try {
                        // The count goes through this provider's query, so the permission check
                        // runs again. An SQLite error is treated as an empty table, which leads to
                        // a full build.
                        c = query(MusicContents.AudioContents.Library.AudioLibrary.CONTENT_URI,
                                new String[] {
                                    "count(*)"
                                }, null, null, null);

                        // count(*) always returns exactly one row, so the first column of the
                        // first row holds the total.
                        c.moveToFirst();
                        count = c.getInt(0);


                    } catch (SQLiteException e) {
                        count = 0;
                    } finally {
                        if (c != null && !c.isClosed())
                        {
                            c.close();
                        }
                    }

                    // Zero rows means the copy was never built or was cleared. makeMediaDb then
                    // fills audio, image and folders in one pass instead of comparing ids.
                    if (count == 0)
                    {
                        makeMediaDb();
                    }
                    else
                    {
                        mediaChanged = updateMediaTables();

                        // The folder table is rebuilt only when updateMediaTables returned true,
                        // which needs both the audio and the image refresh to report a change.
                        if (mediaChanged) makeFolderDb();
                    }
                }
            }).start();
        }
        return executed;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI, including single-row ones, reports the same directory MIME type.
        return "vnd.android.cursor.dir/audio";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;

        Log.d(TAG, "update uri : " + uri.toString() + " selection : " + selection);

        int match = URI_MATCHER.match(uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int storageReadPermission = getContext().checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storageReadPermission != PackageManager.PERMISSION_GRANTED) {
                Logger.error("CreateDBTest", "no permission so can't run update");
                return count;
            }
        }

        switch (match) {

            case CODE_AUDIO_MEDIA_INIT_SYNC_UPDATE: {
                Logger.debug("CreateDBTest", "AUDIO_MEDIA_INIT_SYNC_UPDATE start");
                // With both tables emptied, insertNewRows below finds a copy maximum of 0 and so
                // copies every store row with an id above 0, which rebuilds the audio table
                // completely.
                delete(MusicContents.AudioContents.Library.AudioLibrary.CONTENT_URI, null, null);
                delete(MusicContents.AudioContents.Library.ImageLibrary.CONTENT_URI, null, null);
                // falls through to the regular sync after clearing the tables
            }

            case CODE_AUDIO_MEDIA_SYNC_UPDATE: {
                Logger.debug("CreateDBTest", "AUDIO_MEDIA_SYNC_UPDATE start");
                Cursor c = null;
                // Runs the same audio diff, image refresh and favorite pruning as the
                // initialisation thread. The count query that follows is only logged.
                mediaChanged = updateMediaTables();

                c = query(MusicContents.AudioContents.Library.AudioLibrary.buildAudioUri(),
                        new String[] {"count(*)"}, null, null, null);

                if (c != null) {
                    c.moveToFirst();
                    Logger.error("CreateDBTest", "Audio Table Count = " + c.getInt(0));
                }

                c.close();

                if (mediaChanged)  makeFolderDb();
                break;
            }

            case CODE_FAVORITE:
                // Selection and arguments go straight to SQLite, so a null selection updates every
                // favorite.
                count = database.update(TABLE_FAVORITE, values, selection, selectionArgs);
                break;

            case CODE_FAVORITE_ID: {
                // The id from the path is joined as literal text. With audio/favorite/5 and
                // selection title=?, the where clause becomes _id=5 AND (title=?), and
                // selectionArgs bind only the caller's placeholders.
                String where = "_id=" + uri.getPathSegments().get(2);
                where = (selection != null) ? where + " AND (" + selection + ")" : where;
                count = database.update(TABLE_FAVORITE, values, where, selectionArgs);
                break;
            }

            case CODE_DEVICE:
                count = database.update(TABLE_DEVICE, values, selection, selectionArgs);
                break;

            case CODE_DEVICE_ID: {
                // Same pattern as favorites: audio/device/3 limits the update to _id=3, plus the
                // caller's selection if one is given.
                String where = "_id=" + uri.getPathSegments().get(2);
                where = (selection != null) ? where + " AND (" + selection + ")" : where;
                count = database.update(TABLE_DEVICE, values, where, selectionArgs);
                break;
            }

            case CODE_DEVICE_MEMBERS: {
                // Segment 2 is the device id from audio/device/#/members, so every member row of
                // that device is matched, not one member.
                String where = "device_id=" + uri.getPathSegments().get(2);
                where = (selection != null) ? where + " AND (" + selection + ")" : where;
                count = database.update(TABLE_DEVICE_MEMBERS, values, where, selectionArgs);
                break;
            }

            case CODE_SPEAKER_SOURCE_ORDER:
                count = database.update(TABLE_SPEAKER_SOURCE_ORDER, values, selection, selectionArgs);
                break;

            case CODE_FOLDERS:
                count = database.update(TABLE_FOLDER, values, selection, selectionArgs);
                break;

            case CODE_SYNC_ALBUMART_ONLY: {
                // Only album art is refreshed: the image table is emptied and refilled from the
                // media store, and count stays 0.
                checkUpdateImageTable();
                break;
            }

            case CODE_INVISIBLE_SOURCE_ORDER:
                // The three list tables below take the caller's selection as is, with no id from
                // the path.
                count = database.update(TABLE_UNSELECTED_SOURCE_LIST, values, selection, selectionArgs);
                break;

            case CODE_VISIBLE_APP_ORDER:
                count = database.update(TABLE_SELECTED_OTHER_APP_LIST, values, selection, selectionArgs);
                break;

            case CODE_VISIBLE_DMS_ORDER:
                count = database.update(TABLE_SELECTED_DMS_LIST, values, selection, selectionArgs);
                break;

            case CODE_IP_LIST:
                count = database.update(TABLE_CONNECTED_IP_LIST, values, selection, selectionArgs);
                break;

        }

        // Runs for every code, including sync commands and unmatched URIs, so observers of the
        // shared audio URI hear about each update call.
        notifyChanged(uri);

        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor result = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int storageReadPermission = getContext().checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storageReadPermission != PackageManager.PERMISSION_GRANTED) {
                Logger.error("CreateDBTest", "no permission so can't run query");
                return result;
            }
        }

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // For example, ?limit=20 on the URI caps the cursor at 20 rows; without the parameter the
        // value is null and no limit applies.
        String limit = uri.getQueryParameter("limit");
        String having = null;
        // Collects arguments for placeholders that come from the URI path, in the order
        // appendWhere added them.
        List<String> selectionArgsGrouping = new ArrayList<String>();

        switch (URI_MATCHER.match(uri)) {

            case CODE_FAVORITE:
                builder.setTables(TABLE_FAVORITE);
                break;

            case CODE_FAVORITE_ID:
                builder.setTables(TABLE_FAVORITE);
                // appendWhere text is put ahead of the caller's selection, so its placeholder must
                // take the first argument slot.
                builder.appendWhere("_id=?");
                selectionArgsGrouping.add(uri.getPathSegments().get(2));
                break;

            case CODE_LIB_AUDIO:
                builder.setTables(TABLE_AUDIO);
                break;

            case CODE_LIB_IMAGE:
                builder.setTables(TABLE_IMAGE);
                break;

            case CODE_DEVICE:
                builder.setTables(TABLE_DEVICE);
                break;

            case CODE_DEVICE_ID:
                builder.setTables(TABLE_DEVICE);
                builder.appendWhere("_id=?");
                selectionArgsGrouping.add(uri.getPathSegments().get(2));
                break;

            case CODE_DEVICE_MEMBERS:
                builder.setTables(TABLE_DEVICE_MEMBERS);
                // Unlike update and delete, this filter uses the DEVICE_ID_FIELD constant and
                // binds the id as an argument.
                builder.appendWhere(MusicContents.AudioContents.Device.DeviceMember.DEVICE_ID_FIELD + "=?");
                selectionArgsGrouping.add(uri.getPathSegments().get(2));
                break;

            case CODE_SPEAKER_SOURCE_ORDER:
                builder.setTables(TABLE_SPEAKER_SOURCE_ORDER);
                break;

            case CODE_FOLDERS:
                builder.setTables(TABLE_FOLDER);
                break;

            case CODE_INVISIBLE_SOURCE_ORDER:
                builder.setTables(TABLE_UNSELECTED_SOURCE_LIST);
                break;

            case CODE_VISIBLE_APP_ORDER:
                builder.setTables(TABLE_SELECTED_OTHER_APP_LIST);
                break;

            case CODE_VISIBLE_DMS_ORDER:
                builder.setTables(TABLE_SELECTED_DMS_LIST);
                break;

            case CODE_IP_LIST:
                builder.setTables(TABLE_CONNECTED_IP_LIST);
                break;

        }

        // The builder combines its where clause with the caller's selection as (_id=?) AND
        // (name=?). For audio/device/7 with args [USB], the merged arguments [7, USB] fill those
        // placeholders in order.
        String[] mergedSelectionArgs = mergeSelectionArgs(selectionArgsGrouping, selectionArgs);

        result = builder.query(database, projection, selection, mergedSelectionArgs, null,
                having, sortOrder, limit);
        // The cursor watches the request URI for change notices. notifyChanged always notifies on
        // the shared audio URI, not on the table URI that was written.
        if (result != null) {
            result.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return result;
    }

    /**
     * Returns the caller's array unchanged, possibly null, when the path added no arguments.
     * Otherwise it returns a new array with the path arguments first: grouping [7] with args [USB]
     * gives [7, USB], and with null args gives [7].
     */
    private String[] mergeSelectionArgs(List<String> grouping, String[] args) {
        int groupingSize = grouping.size();
        if (groupingSize == 0) {
            return args;
        }

        // A null caller array counts as zero length, so only the path arguments are copied.
        int workingSize = (args != null ? args.length : 0);
        String[] mergedArgs = new String[groupingSize + workingSize];

        for (int i = 0; i < groupingSize; i++) {
            mergedArgs[i] = grouping.get(i);
        }

        for (int i = 0; i < workingSize; i++) {
            mergedArgs[i + groupingSize] = args[i];
        }
        return mergedArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder, CancellationSignal cancellationSignal) {
        Cursor result = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int storageReadPermission = getContext().checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storageReadPermission != PackageManager.PERMISSION_GRANTED) {
                Logger.error("CreateDBTest", "no permission so can't run query");
                return result;
            }
        }

        result = super.query(uri, projection, selection, selectionArgs, sortOrder,
                cancellationSignal);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        switch (URI_MATCHER.match(uri)) {

            case CODE_FAVORITE:
                // SQLite treats a null selection as no filter, so every favorite is deleted.
                count = database.delete(TABLE_FAVORITE, selection, selectionArgs);
                break;

            case CODE_FAVORITE_ID: {
                String where = "_id=" + uri.getPathSegments().get(2);
                where = (selection != null) ? where + " AND (" + selection + ")" : where;
                count = database.delete(TABLE_FAVORITE, where, selectionArgs);
                break;
            }

            case CODE_LIB_AUDIO:
                // The library tables are cleared this way by the initial-sync case in update and
                // pruned by removeStaleRows.
                count = database.delete(TABLE_AUDIO, selection, selectionArgs);
                break;

            case CODE_LIB_IMAGE:
                count = database.delete(TABLE_IMAGE, selection, selectionArgs);
                break;

            case CODE_DEVICE:
                count = database.delete(TABLE_DEVICE, selection, selectionArgs);
                break;

            case CODE_DEVICE_ID: {
                String where = "_id=" + uri.getPathSegments().get(2);
                where = (selection != null) ? where + " AND (" + selection + ")" : where;
                count = database.delete(TABLE_DEVICE, where, selectionArgs);
                break;
            }

            case CODE_DEVICE_MEMBERS: {
                String where = "device_id=" + uri.getPathSegments().get(2);
                where = (selection != null) ? where + " AND (" + selection + ")" : where;
                count = database.delete(TABLE_DEVICE_MEMBERS, where, selectionArgs);
                break;
            }

            case CODE_SPEAKER_SOURCE_ORDER:
                count = database.delete(TABLE_SPEAKER_SOURCE_ORDER, selection, selectionArgs);
                break;

            case CODE_FOLDERS:
                count = database.delete(TABLE_FOLDER, selection, selectionArgs);
                break;

            case CODE_INVISIBLE_SOURCE_ORDER:
                count = database.delete(TABLE_UNSELECTED_SOURCE_LIST, selection, selectionArgs);
                break;

            case CODE_VISIBLE_APP_ORDER:
                count = database.delete(TABLE_SELECTED_OTHER_APP_LIST, selection, selectionArgs);
                break;

            case CODE_VISIBLE_DMS_ORDER:
                count = database.delete(TABLE_SELECTED_DMS_LIST, selection, selectionArgs);
                break;

            case CODE_IP_LIST:
                count = database.delete(TABLE_CONNECTED_IP_LIST, selection, selectionArgs);
                break;

        }

        // Sends one notice per delete call, so a batch of favorite deletions from syncFavoriteList
        // sends one notice per batch.
        notifyChanged(uri);

        return count;
    }

    private void notifyChanged(Uri uri) {
        // Adding notifyChange=disable to any URI suppresses the notice. Any other value, or no
        // value, notifies observers of the shared audio URI, whichever table changed.
        final String disableNotify = uri.getQueryParameter("notifyChange");
        if (!"disable".equals(disableNotify)) {
            getContext().getContentResolver().notifyChange(MusicContents.AudioContents.AUDIO_URI, null);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        Log.d(TAG, "insert uri : " + uri.toString());

        Uri res = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int storageReadPermission = getContext().checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storageReadPermission != PackageManager.PERMISSION_GRANTED) {
                Logger.error("CreateDBTest", "no permission so can't run insert");
                return res;
            }
        }

        res = insertRow(uri, URI_MATCHER.match(uri), values);

        notifyChanged(uri);

        return res;
    }

    /**
     * Shared by insert and bulkInsertRows. It picks the table by code and returns a URI for the
     * new row. It leaves permission checks and change notices to its callers.
     */
    private Uri insertRow(Uri uri, int match, ContentValues values) {
        Uri result = null;
        switch (match) {
            case CODE_FAVORITE: {
                long id = database.insert(TABLE_FAVORITE, null, values);
                // SQLite's insert returns -1 on failure, so any id above 0 means the row was
                // written and a URI is returned; otherwise the result stays null.
                if (id > 0) {
                    result = ContentUris.withAppendedId(MusicContents.AudioContents.Favorite.CONTENT_URI, id);
                }
                break;
            }

            case CODE_LIB_AUDIO: {
                long id = database.insert(TABLE_AUDIO, null, values);
                if (id > 0) {
                    result = ContentUris.withAppendedId(
                            MusicContents.AudioContents.Library.AudioLibrary.CONTENT_URI, id);
                }
                break;
            }

            case CODE_LIB_IMAGE: {
                long id = database.insert(TABLE_IMAGE, null, values);
                if (id > 0) {
                    result = ContentUris.withAppendedId(
                            MusicContents.AudioContents.Library.ImageLibrary.CONTENT_URI, id);
                }
                break;
            }

            case CODE_DEVICE: {
                long id = database.insert(TABLE_DEVICE, null, values);
                if (id > 0) {
                    result = ContentUris.withAppendedId(MusicContents.AudioContents.Device.CONTENT_URI, id);
                }
                break;
            }

            case CODE_DEVICE_MEMBERS: {
                database.insert(TABLE_DEVICE_MEMBERS, null, values);
                // The member row's id is discarded, and a members URI built with 1 is always
                // returned instead.
                result = MusicContents.AudioContents.Device.DeviceMember.buildMembersUri(1);
                break;
            }

            case CODE_SPEAKER_SOURCE_ORDER: {
                long id = database.insert(TABLE_SPEAKER_SOURCE_ORDER, null, values);
                // The source-list and IP-list cases append the returned id without checking it, so
                // a failed insert still yields a URI ending in -1.
                result = ContentUris.withAppendedId(MusicContents.SourceOrder.CONTENT_URI, id);
                break;
            }

            case CODE_FOLDERS: {
                long id = database.insert(TABLE_FOLDER, null, values);
                if (id > 0) {
                    result = ContentUris.withAppendedId(MusicContents.AudioContents.Folder.CONTENT_URI, id);
                }
                break;
            }

            case CODE_INVISIBLE_SOURCE_ORDER: {
                long id = database.insert(TABLE_UNSELECTED_SOURCE_LIST, null, values);
                result = ContentUris.withAppendedId(MusicContents.InvisibleSourceOrder.CONTENT_URI, id);
                break;
            }

            case CODE_VISIBLE_APP_ORDER: {
                long id = database.insert(TABLE_SELECTED_OTHER_APP_LIST, null, values);
                result = ContentUris.withAppendedId(MusicContents.InvisibleSourceOrder.CONTENT_URI, id);
                break;
            }

            case CODE_VISIBLE_DMS_ORDER: {
                long id = database.insert(TABLE_SELECTED_DMS_LIST, null, values);
                result = ContentUris.withAppendedId(MusicContents.InvisibleSourceOrder.CONTENT_URI, id);
                break;
            }

            case CODE_IP_LIST: {
                long id = database.insert(TABLE_CONNECTED_IP_LIST, null, values);
                result = ContentUris.withAppendedId(MusicContents.IpList.CONTENT_URI, id);
                break;
            }

            default:
                // Any code not listed, including the sync commands and NO_MATCH, throws. Inside
                // bulkInsertRows this also rolls back the transaction.
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        Log.d(TAG, "bulkInsert uri : " + uri.toString());

        // Runs without the storage permission check that insert applies. The logged count is the
        // array length returned by bulkInsertRows.
        int insertCount = bulkInsertRows(uri, values, URI_MATCHER.match(uri));

        Log.d(TAG, "bulkInsert : " + insertCount + " items are inserted");

        return insertCount;
    }

    /**
     * Wraps every insert in one transaction, so an exception rolls back all rows written so far in
     * the batch. Null entries are skipped but still counted: [a, null, b] writes two rows and
     * returns 3. Notifies once after the transaction ends.
     */
    private int bulkInsertRows(Uri uri, ContentValues[] values, int match) {
        database.beginTransaction();

        int numValues;

        try {
            numValues = values.length;

            for (int i = 0; i < numValues; i++) {
                if (values[i] != null)
                    insertRow(uri, match, values[i]);
            }

            // Without this mark, endTransaction in finally rolls everything back; an exception
            // thrown from insertRow skips it.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // Runs after endTransaction, so observers are told only once the rows are committed.
        notifyChanged(uri);

        return numValues;
    }

    /**
     * Each step runs according to the starting version. From 0 it creates every table and the
     * view, adds the seed device row and creates the IP list. From 1 it creates only the IP list.
     * From 2 to anything higher it copies the asset database again. For example, 1 to 4 only
     * creates the IP list, and 2 to 4 only recopies.
     */
    private void upgradeDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        Logger.debug(TAG, "updateDatabase from = " + fromVersion + " , toVersion = " + toVersion);

        if (fromVersion < 1) {
            db.execSQL(SQL_CREATE_FAVORITE);
            db.execSQL(SQL_CREATE_FOLDER);
            db.execSQL(SQL_CREATE_AUDIO);
            db.execSQL(SQL_CREATE_IMAGE);

            db.execSQL(SQL_CREATE_RES_VIEW);
            db.execSQL(SQL_CREATE_DEVICE);
            db.execSQL(SQL_CREATE_DEVICE_MEMBERS);
            db.execSQL(SQL_CREATE_SPEAKER_SOURCE_ORDER);
            db.execSQL(SQL_CREATE_UNSELECTED_SOURCE_LIST);
            db.execSQL(SQL_CREATE_SELECTED_OTHER_APP_LIST);
            db.execSQL(SQL_CREATE_SELECTED_DMS_LIST);


            // The seed row is the first one in a new AUTOINCREMENT table, so it gets _id 1.
            ContentValues initialValues = new ContentValues();
            initialValues.put(MusicContents.AudioContents.Device.DEVICE_NAME, "USB");
            initialValues.put(MusicContents.AudioContents.Device.DEVICE_ID,
                    "uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a");

            db.insert(TABLE_DEVICE, null, initialValues);
        }


        // Also true when the starting version is 0, so a new database gets the IP list table after
        // the others.
        if (fromVersion < 2) {
            db.execSQL(SQL_CREATE_CONNECTED_IP_LIST);
        }


        // Runs inside the helper's open call in onCreate, before initDatabase checks whether the
        // file exists.
        if (fromVersion == 2 && toVersion > 2) {
            Logger.debug("CreateDBTest", "NIC DB is exist, but need to be updated from asset data");
            copyNicDbFromAssets();
        }

    }

    /**
     * Full build, used when the audio copy is empty. It reads music tracks and album rows from the
     * media store, bulk-inserts each set, then rebuilds folders. Returns true when at least one
     * music track existed, even if the inserts then failed. The elapsed time is logged.
     */
    public boolean makeMediaDb() {
        Logger.info("CreateDBTest", "Start MakeDB");

        long anoTime = System.nanoTime();

        String[] albumArtColumn = new String[] {
                "_id", "album_art"
        };

        String[] audioMediaColumn = new String[] {
                Media._ID, Media.ALBUM_ID, Media.DATA, Media.SIZE, Media.DURATION
        };

        Cursor mediaMp3Cursor = getContext().getContentResolver()
                .query(Media.EXTERNAL_CONTENT_URI, audioMediaColumn, "is_music != 0", null, null);
        Cursor albumArtCursor = getContext().getContentResolver()
                .query(Albums.EXTERNAL_CONTENT_URI, albumArtColumn, null, null, null);

        boolean retVal = false;
        // An empty or null track cursor skips the audio insert but still lets album art and
        // folders be built below.
        if (mediaMp3Cursor != null && mediaMp3Cursor.getCount() > 0) {
            retVal = true;

            int count = mediaMp3Cursor.getCount();
            mediaMp3Cursor.moveToFirst();

            ContentValues[] values = new ContentValues[count];

            try {
                // The array is sized from the cursor count, and each pass reads the current row
                // and then moves on, so rows fill the array slots one for one.
                for (int i = 0; i < count; ++i) {
                    values[i] = new ContentValues();
                    values[i].put("_id",
                            mediaMp3Cursor.getString(mediaMp3Cursor.getColumnIndex("_id")));
                    values[i].put("album_id",
                            mediaMp3Cursor.getString(mediaMp3Cursor.getColumnIndex("album_id")));
                    values[i].put("_data",
                            mediaMp3Cursor.getString(mediaMp3Cursor.getColumnIndex("_data")));
                    values[i].put("_size",
                            mediaMp3Cursor.getLong(mediaMp3Cursor.getColumnIndex("_size")));
                    values[i].put("duration",
                            mediaMp3Cursor.getLong(mediaMp3Cursor.getColumnIndex("duration")));

                    mediaMp3Cursor.moveToNext();
                }

                // One bulkInsert wraps all tracks in a single transaction and sends a single
                // change notice.
                bulkInsert(MusicContents.AudioContents.Library.AudioLibrary.buildAudioUri(), values);
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (mediaMp3Cursor != null && !mediaMp3Cursor.isClosed()) {
                    mediaMp3Cursor.close();

                }
            }
        }

        // Album rows are copied whether or not any track was found, so the image table can hold
        // art for albums whose tracks were filtered out.
        if (albumArtCursor != null && albumArtCursor.getCount() > 0) {

            int count = albumArtCursor.getCount();

            albumArtCursor.moveToFirst();

            ContentValues[] values = new ContentValues[count];

            try {
                for (int i = 0; i < count; ++i) {
                    values[i] = new ContentValues();
                    values[i].put("_id",
                            albumArtCursor.getString(albumArtCursor.getColumnIndex("_id")));
                    values[i].put("album_art",
                            albumArtCursor.getString(albumArtCursor.getColumnIndex("album_art")));

                    albumArtCursor.moveToNext();
                }

                bulkInsert(MusicContents.AudioContents.Library.ImageLibrary.buildImageUri(), values);
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (albumArtCursor != null) {
                    albumArtCursor.close();
                }
            }
        }

        // These closes handle cursors that were empty and so skipped the blocks above.
        if (mediaMp3Cursor != null && !mediaMp3Cursor.isClosed()) {
            mediaMp3Cursor.close();
        }
        if (albumArtCursor != null && !albumArtCursor.isClosed()) {
            albumArtCursor.close();
        }

        // Folders are rebuilt after the track copy, but their content comes from the media store,
        // not from the audio table.
        makeFolderDb();

        Logger.info("CreateDBTest", "end MakeDB");

        // Nanoseconds divided by 10^9 give seconds: 2,500,000,000 ns is logged as 2.5.
        Long timeDiff = System.nanoTime() - anoTime;
        double timeProcess = (double)timeDiff / Math.pow(10,9);
        Logger.warn("CreateDBTest", "makeDB(): processTime = " + timeProcess);

        return retVal;
    }

    /**
     * Empties the folder table and refills it with one row per directory that holds music. Each
     * row is keyed by the directory path with its trailing slash and named by its last segment. On
     * API level Q and later the directories are worked out in Java from each file path; on earlier
     * levels the media store computes them with a distinct SQL expression. Always returns false.
     */
    public boolean makeFolderDb() {

        Logger.info("CreateDBTest", "Start MakeFolderDB");

        long anoTime = System.nanoTime();

        // The table is emptied first, so if the cursor below is null or empty the folder table
        // stays empty.
        delete(MusicContents.AudioContents.Folder.buildFoldersUri(), null, null);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            String[] folderColumn = new String[] {
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME
            };

            Cursor folderCursor = null;
            // Only the path and display name are read. The SQL expression used in the branch below
            // is not used on these levels.
            folderCursor = getContext().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, folderColumn, "is_music != 0", null, null);
            if (folderCursor != null && folderCursor.getCount() > 0)
            {
                try {

                    Map<String, String> folderContents = new HashMap<String, String>();

                    while (folderCursor.moveToNext()) {
                        String tempPath = folderCursor.getString(folderCursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        // Keeps everything up to and including the last slash:
                        // /storage/emulated/0/Music/a.mp3 gives /storage/emulated/0/Music/.
                        String bucketId = tempPath.substring(0, tempPath.lastIndexOf("/") + 1);
                        // The display name is the folder's last segment, as in the branch below:
                        // "/storage/emulated/0/Music/" gives "Music". HashMap iteration order is
                        // unspecified, so folder rows are inserted in no fixed order.
                        String bucketDisplayName = bucketId.substring(bucketId.lastIndexOf("/", bucketId.length() - 2) + 1, bucketId.length() - 1);
                        // The map removes duplicate directories, so ten tracks in one folder
                        // produce one row.
                        if (!folderContents.containsKey(bucketId)) {
                            folderContents.put(bucketId, bucketDisplayName);
                        }
                    }

                    Set<Map.Entry<String, String>> entrySet = folderContents.entrySet();
                    // The array is sized from the map, so it holds exactly one slot per distinct
                    // directory and has no null entries.
                    ContentValues[] folderValues = new ContentValues[entrySet.size()];

                    int i = 0;
                    for (Map.Entry<String, String> entry : entrySet) {
                        folderValues[i] = new ContentValues();
                        folderValues[i].put(MusicContents.AudioContents.Folder.BUCKET_ID, entry.getKey());
                        folderValues[i].put(MusicContents.AudioContents.Folder.BUCKET_DISPLAY_NAME, entry.getValue());
                        ++i;
                    }

                    bulkInsert(MusicContents.AudioContents.Folder.buildFoldersUri(), folderValues);

                } catch(SQLException e) {
                    e.printStackTrace();

                } finally {

                    if (folderCursor != null && !folderCursor.isClosed()) {
                        folderCursor.close();
                    }
                }
            }
        } else {
            String[] folderColumn = new String[] {
                "distinct replace(_data,_display_name, '')"
            };

            Cursor folderCursor = null;
            folderCursor = getContext().getContentResolver().query(Media.EXTERNAL_CONTENT_URI, folderColumn, "is_music != 0", null, null);

            if (folderCursor != null && folderCursor.getCount() > 0) {
                int count = folderCursor.getCount();
                folderCursor.moveToFirst();

                ContentValues[] values = new ContentValues[count];

                try {
                    for (int i = 0; i < count; i++) {
                        values[i] = new ContentValues();

                        String tempPath = folderCursor.getString(0);
                        if (tempPath != null) {
                            // Drops the trailing slash, then takes what follows the last remaining
                            // slash: /sdcard/Music/ becomes /sdcard/Music and then Music. A null
                            // path leaves that slot's values empty.
                            String tempPath2 = tempPath.substring(0, tempPath.length() - 1);
                            String bucket_title = tempPath2.substring(tempPath2.lastIndexOf("/") + 1, tempPath2.length());

                            values[i].put(MusicContents.AudioContents.Folder.BUCKET_ID, tempPath);
                            values[i].put(MusicContents.AudioContents.Folder.BUCKET_DISPLAY_NAME, bucket_title);
                        }

                        folderCursor.moveToNext();
                    }

                    // A single bulkInsert sends one change notice for the whole folder list.
                    bulkInsert(MusicContents.AudioContents.Folder.buildFoldersUri(), values);

                } catch(SQLException e) {
                    e.printStackTrace();

                } finally {

                    if (folderCursor != null && !folderCursor.isClosed()) {
                        folderCursor.close();
                    }
                }
            }
        }

        Logger.info("CreateDBTest", "end MakeFolderDB");

        long timeDiff = System.nanoTime() - anoTime;
        double timeProcess = (double) timeDiff / Math.pow(10, 9);
        Logger.warn("CreateDBTest", "MakeFolderDB(): processTime = " + timeProcess);

        // Callers that read the result get false even when folders were written.
        return false;
    }

    /**
     * Runs the audio diff, then the full image refresh, then removes favorites whose track is gone
     * from the media store. Returns true only when both the audio and image steps report a change:
     * a changed audio table with no album rows in the media store gives false, so callers skip the
     * folder rebuild.
     */
    public boolean updateMediaTables()
    {
        boolean isSyncCompleted;
        boolean audioTableChanged = checkUpdateAudioTable();
        boolean imageTableChanged = checkUpdateImageTable();

        // Runs after the audio diff, but it compares favorites against the media store directly,
        // not against the audio copy.
        syncFavoriteList();

        isSyncCompleted = audioTableChanged && imageTableChanged;
        return isSyncCompleted;
    }

    /**
     * Looks up each favorite's _id in the media store with one query per favorite. Ids with no
     * match are collected and deleted in batches through IN (?,?,...). Returns the count from the
     * last delete run, not a total across batches.
     */
    private int syncFavoriteList() {
        int temp = 0;
        int deletedCount = 0;

        Logger.debug("syncFavoriteList", "syncFavoriteList start");

        String fvAudioId;
        Cursor fvQuery = null;
        Cursor mediaCursor = null;

        // tempIds and the placeholders in tempWhere grow together, so the list always has one
        // argument per question mark.
        ArrayList<String> tempIds = new ArrayList<String>(100);
        String tempWhere = " in (";
        String[] temp_toDelete;
        int count = 0;
        try {
            fvQuery = query(MusicContents.AudioContents.Favorite.buildFavoriteUri(),
                    new String[] {
                        "_id"
                    }, null, null, null);

            Logger.debug("syncFavoriteList", "song count for delete : " + fvQuery.getCount());
            if ((fvQuery != null) && (fvQuery.getCount() != 0)) {
                count = fvQuery.getCount();
                for (int i = 0; i < count; i++) {

                    try {
                        // Reading by position lets the loop index also mark the last favorite,
                        // which triggers the final flush.
                        fvQuery.moveToPosition(i);
                        fvAudioId = fvQuery.getString(0);

                        mediaCursor = getContext().getContentResolver().query(
                                Media.EXTERNAL_CONTENT_URI, new String[] {
                                    Media._ID
                                }, Media._ID + " = ?", new String[] {
                                    fvAudioId
                                }, null);

                        // A favorite whose id matches no media store row counts as removed from
                        // the device.
                        if (mediaCursor.getCount() == 0) {
                            tempIds.add(fvQuery.getString(0));

                            // The first id adds ? and later ones add ,?, so three missing ids give
                            // the clause  in (?,?,?.
                            if (temp == 0)
                                tempWhere += "?";
                            else
                                tempWhere += ",?";
                            temp++;

                            // delete in batches of up to 100 ids, and flush the rest at the last row
                            if (temp == 100 || i == count - 1) {
                                temp_toDelete = new String[tempIds.size()];
                                tempIds.toArray(temp_toDelete);

                                deletedCount = delete(MusicContents.AudioContents.Favorite.CONTENT_URI, Media._ID + tempWhere
                                        + ")", temp_toDelete);
                                // Resetting the counter, the clause text and the id list together
                                // starts the next batch empty.
                                temp = 0;
                                tempWhere = " in (";
                                tempIds.clear();

                                Logger.debug("syncFavoriteList", "delete song = " + deletedCount);

                            }

                        } else {
                            // When the last favorite still exists, ids still waiting from earlier
                            // rows are deleted here. If none are waiting, the clause is _id in ()
                            // with no arguments, which SQLite accepts and which deletes nothing.
                            if (i == count - 1) {
                                temp_toDelete = new String[tempIds.size()];
                                tempIds.toArray(temp_toDelete);

                                deletedCount = delete(MusicContents.AudioContents.Favorite.CONTENT_URI, Media._ID + tempWhere
                                        + ")", temp_toDelete);
                                temp = 0;
                                tempWhere = " in (";
                                tempIds.clear();

                                Logger.debug("syncPlaylist", "delete song = " + deletedCount);
                            }
                        }
                    } catch(Exception e) {
                        // An exception for one favorite is logged and the loop goes on to the
                        // next. The media cursor is still closed in finally.
                        Logger.error("CreateDBTest", "syncFavoriteList eception occured");
                    } finally {
                        if (mediaCursor != null && !mediaCursor.isClosed()) {
                            mediaCursor.close();
                            mediaCursor = null;
                        }
                    }
                }
            }
        } finally {
            if (fvQuery != null && !fvQuery.isClosed()) {
                fvQuery.close();
            }
        }

        Logger.debug("syncFavoriteList", "syncFavoriteList end");
        return deletedCount;
    }

    /**
     * The non-short-circuit | makes both steps run even when stale rows were already removed. The
     * result is true if either step deleted or inserted rows.
     */
    public boolean checkUpdateAudioTable() {
        Logger.warn("CreateDBTest", "checkUpdateAudioTable()");

    	return removeStaleRows(TABLE_AUDIO) |
                    insertNewRows(TABLE_AUDIO);
    }

    /**
     * Replaces the whole image copy instead of comparing ids: it deletes every row, then copies
     * each album id and art path from the media store. Returns false, with the table left empty,
     * when the album query is null or empty. Otherwise it returns true, even if the insert threw.
     */
    public boolean checkUpdateImageTable() {

        Logger.warn("CreateDBTest", "checkUpdateImageTable() is called.");
        int size = 0;

        // The delete goes through the content resolver instead of calling delete directly, and it
        // runs before the media store is queried.
        getContext().getContentResolver().delete(
                MusicContents.AudioContents.Library.ImageLibrary.CONTENT_URI, null, null);

        Uri srcUri = Albums.EXTERNAL_CONTENT_URI;
        String[] imageColumn = {Albums._ID, Albums.ALBUM_ART};
        Uri dstUri = MusicContents.AudioContents.Library.ImageLibrary.CONTENT_URI;

        Cursor c = getContext().getContentResolver().query(srcUri, imageColumn, null, null, null);
        if(c == null) {
            return false;
        } else if( c.getCount() == 0) {
            c.close();
            return false;
        } else {
            c.moveToFirst();

            try {
                Logger.warn("CreateDBTest", "DB : Image = " + c.getCount());
                size = c.getCount();

                // One slot per album row, filled in cursor order and written in a single
                // bulkInsert transaction.
                ContentValues[] values = new ContentValues[size];

                for (int i = 0; i < size; i++) {

                    values[i] = new ContentValues();

                    values[i].put(Albums._ID,
                            c.getString(c.getColumnIndex(Albums._ID)));

                    values[i].put(Albums.ALBUM_ART,
                            c.getString(c.getColumnIndex(Albums.ALBUM_ART)));

                    c.moveToNext();
                }

                bulkInsert(dstUri, values);

            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                c.close();
            }
            // Reached after the finally block even when bulkInsert threw an SQLException, so true
            // does not prove the rows were stored.
            return true;
        }
    }

    /**
     * Copies only rows whose media store id is above the highest id already in the copy. It finds
     * the maximum id on each side, and when the store's is larger it queries the store for _id
     * greater than the copy's maximum. With store ids 1 to 12 and a copy maximum of 9, rows 10, 11
     * and 12 are inserted. Equal maxima return false without inserting anything.
     */
    private boolean insertNewRows(String DbType) {

        Uri srcUri;
        Uri dstUri;

        String[] srcMediaColumn;
        String where = null;
        String selectWhere = "";

        if (DbType.equals(TABLE_AUDIO)) {
            srcUri = Media.EXTERNAL_CONTENT_URI;
            srcMediaColumn = new String[] {
                    "_id", "album_id", "_data", "_size", "duration"
            };

            dstUri = MusicContents.AudioContents.Library.AudioLibrary.CONTENT_URI;

            where = "is_music != 0 ";
            // The text ends with the comparison operator so the copy's maximum can be appended as
            // a number.
            selectWhere = "is_music != 0 AND _id > ";
        } else {
            srcUri = Albums.EXTERNAL_CONTENT_URI;
            srcMediaColumn = new String[] {
                    "_id", "album_art"
            };
            dstUri = MusicContents.AudioContents.Library.ImageLibrary.CONTENT_URI;
            selectWhere = "_id > ";
        }

        // Only ids are read here; the full column set is fetched later, and only for the new rows.
        Cursor srcCursor = getContext().getContentResolver()
                .query(srcUri, new String[] {"_id"}, where, null, null);
        Cursor c = null;
        // Both maxima start at 0, so an empty copy makes every store row newer, and an empty store
        // leaves osMaxID at 0 so nothing is copied.
        int osMaxID = 0;
        int ssMaxID = 0;
        Cursor c2 = null;

        if (srcCursor == null) {
            return false;
        } else {
            while (srcCursor.moveToNext()) {
                int id = srcCursor.getInt(srcCursor.getColumnIndex("_id"));
                if (id > osMaxID) {
                    osMaxID = id;
                }
            }

            // The copy is read through this provider's query, so missing permission makes the
            // cursor null and the method returns false.
            c2 = query(dstUri, new String[] {"_id"}, null, null, null);
            if (c2 == null) {
                return false;
            } else {
                while (c2.moveToNext()) {
                    int id = c2.getInt(c2.getColumnIndex("_id"));
                    if (id > ssMaxID) {
                        ssMaxID = id;
                    }
                }

                // The log shows both maxima, which explains why a run inserted rows or not.
                Logger.info("CreateDBTest", "DB type: " + DbType + ", osMaxID: " + osMaxID + ", ssMaxID: " + ssMaxID);
                // only rows newer than the highest id already copied are inserted
                if(osMaxID > ssMaxID){
                    c = getContext().getContentResolver().query(srcUri, srcMediaColumn,
                            selectWhere + ssMaxID, null, null);
                } else {
                    srcCursor.close();
                    c2.close();
                    return false;
                }

                // A null or empty result here returns before the finally block below.
                if(c == null) {
                    return false;
                } else if( c.getCount() == 0) {
                    c.close();
                    return false;
                }

                c.moveToFirst();
                try
                {
                    Logger.warn("CreateDBTest", "DB : " + DbType + ", inserted items: " + c.getCount());
                    int size = c.getCount();
                    ContentValues[] values = new ContentValues[size];

                    // The table type is checked on each row to pick which columns to copy. The
                    // media store's column names are the same as the copy's, so the keys fit
                    // either table.
                    for (int i = 0; i < size; i++) {
                        if (DbType.equals(TABLE_AUDIO)) {
                            values[i] = new ContentValues();

                            values[i].put(Media._ID,
                                    c.getString(c.getColumnIndex(Media._ID)));
                            values[i].put(Media.ALBUM_ID,
                                    c.getString(c.getColumnIndex(Media.ALBUM_ID)));
                            values[i].put(Media.DATA,
                                    c.getString(c.getColumnIndex(Media.DATA)));
                            values[i].put(Media.SIZE,
                                    c.getLong(c.getColumnIndex(Media.SIZE)));
                            values[i].put(Media.DURATION,
                                    c.getLong(c.getColumnIndex(Media.DURATION)));

                        } else {
                            values[i] = new ContentValues();

                            values[i].put(Albums._ID,
                                    c.getString(c.getColumnIndex(Albums._ID)));
                            values[i].put(Albums.ALBUM_ART,
                                    c.getString(c.getColumnIndex(Albums.ALBUM_ART)));
                        }
                        c.moveToNext();
                    }

                    // All new rows go into one transaction. An SQLException is caught below, and
                    // the method still returns true.
                    bulkInsert(dstUri, values);

                } catch (SQLException e) {
                    e.printStackTrace();
                }  finally {
                    c.close();
                    srcCursor.close();
                    c2.close();
                }
                return true;
            }
        }
    }

    /**
     * Deletes copy rows whose id no longer appears in the media store. It builds a literal list of
     * the store's ids and deletes every copy row whose _id is not in that list. Returns true only
     * when at least one row was deleted. A null store cursor returns false and leaves the copy
     * unchanged.
     */
    private boolean removeStaleRows(String DbType)
    {
        Uri srcUri;
        Uri dstUri;

        String[] srcMediaColumn;
        String where = null;
        String tableName;

        Cursor srcCursor;

        int cursor_rows = 0;

        if (DbType.equals(TABLE_AUDIO)) {
            srcUri = Media.EXTERNAL_CONTENT_URI;

            srcMediaColumn = new String[] {"_id"};

            where = "is_music != 0";

            dstUri = MusicContents.AudioContents.Library.AudioLibrary.CONTENT_URI;
            tableName = TABLE_AUDIO;
        } else {
            srcUri = Albums.EXTERNAL_CONTENT_URI;
            srcMediaColumn = new String[] {"_id"};
            dstUri = MusicContents.AudioContents.Library.ImageLibrary.CONTENT_URI;
            tableName = TABLE_IMAGE;
        }

        // Uses the same is_music filter as the copy step, so a track that loses the music flag
        // counts as removed.
        srcCursor = getContext().getContentResolver().query(srcUri, srcMediaColumn, where, null, null);

        if (srcCursor != null) {
            try {

                if(srcCursor.getCount() == 0) {
                    // A bare _id condition is true for every row whose id is not zero or null, so
                    // an empty store clears the whole copy.
                    cursor_rows = delete(dstUri, "_id", null);
                } else {
                    srcCursor.moveToFirst();
                    StringBuilder newIds = new StringBuilder();
                    // The ids are written into the SQL as literal numbers, not bound as arguments,
                    // so the list has no placeholder limit.
                    newIds.append(srcCursor.getString(0));

                    Logger.warn("CreateDBTest", "deleteDB DB: " + DbType);

                    for (int i = 0; i < srcCursor.getCount(); i++) {

                        newIds.append(" , " + srcCursor.getString(0));

                        srcCursor.moveToNext();
                    }

                    // With store ids 3 and 5, the subquery picks every copy row except 3 and 5,
                    // and the outer delete removes those rows.
                    String delete_sql = "_id"
                            + " IN (SELECT _id FROM "
                            + tableName
                            + " WHERE _id NOT IN("
                            + newIds.toString() + "))";

                    cursor_rows = delete(dstUri, delete_sql, null);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {

                if (srcCursor != null && !srcCursor.isClosed()) {
                    srcCursor.close();
                }
            }
            // A delete that matched nothing, or one that threw, leaves cursor_rows at 0, and the
            // method returns false.
            if (cursor_rows > 0)
                return true;
        }

        return false;
    }

    /**
     * Each request starts MusicSyncService, which runs queued syncs one at a time. From Android 8
     * the system refuses the start while the app is in the background; that request is dropped,
     * and the next start of the provider brings the tables up to date.
     */
    private void requestMediaSync(Context context, int scanType) {
        Bundle bundle = new Bundle();
        // scan_type is the only extra the service receives. Callers pass 0 after a finished scan,
        // 1 for audio or volume changes, and 2 for the media root.
        bundle.putInt("scan_type", scanType);

        try {
            // The context comes from the caller: the receivers and the observer pass the
            // provider's context.
            context.startService(new Intent(context, MusicSyncService.class).putExtras(bundle));
        } catch (IllegalStateException e) {
            Logger.error("CreateDBTest", "media sync not started in the background", e);
        }
    }

    /**
     * Checks only that the file exists at the app's database path, not its contents or version.
     */
    public boolean nicDbExists() {
        final String DB_PATH = "/data/data/";

        final String DB_PATH_SUFFIX = "/databases/";
        // getDatabasePath gives the same location that copyNicDbFromAssets writes to, so the check
        // and the copy agree.
        File dbFile = getContext().getDatabasePath(nicDbName);
        return dbFile.exists();
    }

    /**
     * Copies the asset of the same name into the database directory in 1 KB chunks, creating the
     * directory if needed and replacing any existing file. An IOException is logged and stops the
     * copy, and whatever was already written stays on disk. Each stream is closed in finally with
     * its own try, so one failed close does not stop the others.
     */
    public void copyNicDbFromAssets()
    {
        Log.d(TAG, "copyDB");

        AssetManager assetManager = getContext().getAssets();

        InputStream is = null;
        BufferedInputStream bufferedInputStream = null;
        FileOutputStream fo = null;
        BufferedOutputStream bufferedOutputStream = null;

        // The parent directory and the full path both come from getDatabasePath, so the copy lands
        // beside multiroom.db.
        final String dbPath = getContext().getDatabasePath(nicDbName).getParent();
        final String dbFileName = getContext().getDatabasePath(nicDbName).getPath();

        try
        {
            is = assetManager.open(nicDbName);
            bufferedInputStream = new BufferedInputStream(is);

            File dir = new File(dbPath);
            File file = new File(dbFileName);

            // An app that has never opened a database may not have the directory yet, so it is
            // created here.
            if (!dir.exists()) dir.mkdirs();

            // Any existing file is replaced, not appended to, so a stale copy cannot leave bytes
            // behind.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }

            fo = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fo);

            byte[] buffer = new byte[1024];
            int read = -1;

            // read returns -1 at the end of the stream. Each pass writes only the bytes just read,
            // so a short last chunk is not padded.
            while ((read = bufferedInputStream.read(buffer, 0, 1024)) != -1) {
                bufferedOutputStream.write(buffer, 0, read);
            }

            // Flushes the buffer before the finally block closes the streams, so a write error can
            // still surface as the IOException caught below.
            bufferedOutputStream.flush();

        } catch(IOException e) {
            Log.e("ErrorMessage : ", e.getMessage());

        } finally {

            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {

                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
