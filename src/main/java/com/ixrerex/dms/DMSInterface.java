/*
 * Bridges an Android app to a native media server engine: static native methods create, start,
 * stop and configure the engine and its DLNA server, while the Java code reads music from
 * MediaStore and hands it to the engine as DLNAAudioItem arrays. All state is static, so every
 * instance shares the handler, Context, start mode, icon slots and lookup maps. A Context must be
 * stored first, by SPK_DMS_Start, SPK_DMS_SetPackageNameEx or the Context constructor, because the
 * MediaStore queries read it. The refresh methods clear a native store and refill it, either from
 * SearchAudio in one pass or from SearchAudioEx plus getAudioData in batches. The isRefresh and
 * isBGRefresh flags keep refreshes from overlapping, and OnServerEvent reports outcomes to the app
 * as Messages posted to the handler.
 */
package com.ixrerex.dms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class DMSInterface 
{
	private static final String TAG = "DMSInterface";
	
	/**
	 * Gates SPK_Log only; direct Log.d and Log.e calls elsewhere are written whatever its value.
	 */
	public static boolean DEBUG = true;
	public final static boolean SS_USE_ONLY_HTTP_SERVER = true;
	
	private static final String PREFIX_DEVICEID = "99789678-9012-3456-7890-";
	/**
	 * Shared by all instances and replaced by the Handler constructor or SetHandler; OnServerEvent
	 * drops events while it is null.
	 */
	static Handler h = null;
	
	public static final int ENGINE_START_DATABASE_ERROR = -1101;
	
	String[] projection = { "_id", "_data", "_display_name", "mime_type", "_size", "artist", "genre", "album",
			"duration", "year", "bitRate", "samplingRate", "numOfAudioChannel", "album_id" };
	
	public DMSInterface(){};
	/**
	 * Writes the static field, so it replaces any Context stored by an earlier call or instance.
	 */
	public DMSInterface(Context context){ 
		mContext = context;
	}
	
	public DMSInterface(Handler h){
		DMSInterface.h = h;
	}
	
	public static void SetHandler(Handler h){
		DMSInterface.h = h;
	}
	
	/**
	 * Column positions in the 12-column projection built by SearchAudio and SearchAudioEx. Go by
	 * the projection rather than the names: position 2 reads TITLE and position 9 reads the album
	 * id that keys the thumbnail map.
	 */
	private final static int DB_FIELD_INDEX_ID 						= 0;
	private final static int DB_FIELD_INDEX_DATA 					= 1;
	private final static int DB_FIELD_INDEX_DISPLAY_NAME 			= 2;
	private final static int DB_FIELD_INDEX_MINE_TYPE 				= 3;
	private final static int DB_FIELD_INDEX_SIZE 					= 4;
	private final static int DB_FIELD_INDEX_ARTIST 					= 5;
	private final static int DB_FIELD_INDEX_ALBUM	 				= 6;
	private final static int DB_FIELD_INDEX_DURATION 				= 7;
	private final static int DB_FIELD_INDEX_YEAR	 				= 8;
	private final static int DB_FIELD_INDEX_ALBUM_THUMBNAIL 		= 9;
	private final static int DB_FIELD_INDEX_TRACK					= 10;
	private final static int DB_FIELD_INDEX_IS_MUSIC				= 11;
	
	
	/**
	 * Batch size for SPK_DMS_Refresh_Sep and its background pass; a remainder of 40 or fewer rows
	 * goes into one final batch instead.
	 */
	public final static int MAX_MEDIAINFO = 30;
	
	
	/**
	 * Selectors passed to ClearDMS, SetAudioEx and DBVersionCheck; the foreground refreshes use
	 * the first store and the background refresh uses the second.
	 */
	private final static int DB_TYPE_IXREREX						= 1101;
	private final static int DB_TYPE_REPLACE					= 1102;
	
	/**
	 * Values of the startMode argument of SPK_DMS_Start, kept in mStartMode; they decide whether
	 * contents are loaded before StartEngine.
	 */
	private final static int SERVER_START_ONLY							= 0;
	private final static int SERVER_START_BEFORE_ADDCONTENTS			= 1;
	private final static int SERVER_START_AFTER_ADDCONTENTS				= 2;
	static int mStartMode = SERVER_START_ONLY;
	
	
	/**
	 * Four rotating icon slots filled by SPK_DMS_AddDeviceIcon; deviceIconCount is the index of
	 * the next slot to write.
	 */
	static int deviceIconCount = 0;
	static String[] mIconPath = { null, null, null, null };
	static int[] mWidth = { 0, 0, 0, 0 };
	static int[] mHeight = { 0, 0, 0, 0 };
	static int[] mDepth = { 0, 0, 0, 0 };
	static int[] mFileSize = { 0, 0, 0, 0 };
	
	
	/**
	 * Native entry points; the public SPK_DMS wrappers either pass their return codes back or only
	 * log them, as noted at each wrapper.
	 */
	private static native void 		SetMediaRootPath(String sPath);
	private static native int		ClearMediaPath();
	public static native void 		SetPackageName(String sPath);
	private static native void 		ClearDMS(int type);
	private native static int 		SetAudioEx(DLNAAudioItem[] audioarr, int count, int type);
	private native static int 		GetCurrentStatus();
	private native static String 	getUDN();
	private native static int 		GetAudioFileCount();
	
	private native static int 		CheckDBValidity();
	private native static int 		AddIcon(String strPath, int iWidth, int iHeight, int iDepth, int iSize);
	private native static int 		SetAudio(DLNAAudioItem[] audioarr, int count, int type);
	private native static int 		CreateEngine(String sPackageName, String sUUID);
	private native static int 		StartEngine();		
	private native static int 		StartDLNAServer();
	private native static int 		CreateDLNAServer();
	private native static int 		StopEngine();
	private native static int 		StopDLNAServer();
	private native static int 		TerminateEngine();
	private native static int 		TerminateDLNAServer();
	private native static String 	GenerateUUID();
	private native static int 		DLNAServerSetInfo(String sWebdir, String sCode, String sName, String sType, String sSerial, String sNetworkAddress, String sModelDescription, String sBaseURL, String sDLNANetwork);
	private native static int 		SendAlive();
	private native static int 		SendByeBye();
	private native static int 		DoJobBackground(int remain_cnt);
	private native static void 		Blocking(int content_type);
	private native static int		DBVersionCheck(int type);
	private native static int 		CopyDB();
	

	
	/**
	 * EventType values posted through OnServerEvent: BG means loading has ended, and CONTINUE
	 * means the first batch is stored and a background thread is adding the rest.
	 */
	public static final int ADD_MEDIA_FILE_BG = 100;
	public static final int ADD_MEDIA_FILE_BG_CONTINUE = 101;
	
	/**
	 * Returned by the refresh methods that find another refresh already running.
	 */
	public static final int DMS_REFRESH_ALREADY_STARTED = -3;
	/**
	 * isRefresh marks a foreground refresh and isBGRefresh a background one; each public refresh
	 * method and startSearchAudio returns early while either flag is set.
	 */
	private static boolean isRefresh = false;
	private static boolean isBGRefresh = false;
	
	/**
	 * Base content URI for album art; appending an album id addresses one album's image.
	 */
	private static final Uri uri_albumart = Uri.parse("content://media/external/audio/albumart");
	public static int songCnt = 0;
	
	static String mPackageName = null;
	static Context mContext = null;
	
	
	/**
	 * Formats with Locale.US only when arguments are passed, so a message with no arguments is
	 * logged verbatim even if it contains a percent sign.
	 */
	private static void SPK_Log(String sTag, String sMessage, Object... sParams)
	{
		if(DEBUG)
		{
			String sLogMessage = sMessage;
			if(sParams != null && sParams.length != 0)
				sLogMessage = String.format(Locale.US, sMessage, sParams);
			Log.d(sTag, sLogMessage);
		}
	}
	
	/**
	 * Packs the event type and the three strings into a Bundle under the keys EventType and
	 * Parameter1 to Parameter3, then posts it as a Message to the handler's thread. With no
	 * handler, the event is logged as an error and lost.
	 */
	private static void OnServerEvent(String sParam1, String sParam2, String sParam3, int iEventType)
	{
		if(h == null)
		{
			Log.e(TAG, "Callback handler is NULL!!");
		}
		else
		{
			Bundle b = new Bundle();
			b.putInt("EventType", iEventType);
			b.putString("Parameter1", sParam1);
			b.putString("Parameter2", sParam2);
			b.putString("Parameter3", sParam3);
			SPK_Log(TAG, "DMS Callback Called");
			SPK_Log(TAG, "Event Type = " + iEventType);
			SPK_Log(TAG, "Parameter1 = " + sParam1);
			SPK_Log(TAG, "Parameter2 = " + sParam2);
			SPK_Log(TAG, "Parameter3 = " + sParam3);
			Message x = Message.obtain();
			x.setData(b);
			x.setTarget(h);
			x.sendToTarget();
		}
	}
	
	public static String SPK_DMS_GetUDN()
	{
		return getUDN();
	}
	
	
	
	/**
	 * Keeps up to four icons in a ring: the fifth call wraps the index to 0 and overwrites the
	 * first slot. Values are only stored here, and the method always returns 0.
	 */
	public static int SPK_DMS_AddDeviceIcon( String strPath, int iWidth, int iHeight, int iDepth, int iSize)
	{
		if (deviceIconCount >= 4)
		{
			deviceIconCount = 0;
		}
		
		mIconPath[deviceIconCount] = strPath;
		mWidth[deviceIconCount] = iWidth;
		mHeight[deviceIconCount] = iHeight;
		mDepth[deviceIconCount] = iDepth;
		mFileSize[deviceIconCount] = iSize;
		
		deviceIconCount++;
		return 0;
	}
	
	/**
	 * Sets the package name and media root, creates the engine, starts it according to startMode,
	 * and then starts the DLNA server. The CreateEngine result is only logged. A nonzero
	 * StartEngine result is returned before the server starts; otherwise the StartDLNAServer
	 * result is returned.
	 */
	public static int SPK_DMS_Start(Context context, String sPackageName, int startMode, String sUUID)
	{
		Log.d(TAG, "======================================");
		if (DEBUG)
			Log.d(TAG, "[ACME] UX2.0 Jar DEBUG Version : 20150925");
		else
			Log.d(TAG, "[ACME] UX2.0 Jar RELEASE Version : 20150925");
		Log.d(TAG, "======================================");
		
		mStartMode = startMode;
		mPackageName = sPackageName;
		SetPackageName(mPackageName);
		
		// The external storage root becomes the native media root path.
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		SetMediaRootPath(sd);
		
		// Stored before the switch, because the AFTER_ADDCONTENTS branch runs MediaStore queries
		// that read this Context.
		mContext = context;
		
		SPK_Log(TAG, "SPK_DMS_Start startMode : " + mStartMode);
		SPK_Log(TAG, "CreateEngine result:" + CreateEngine(sPackageName, sUUID));
		
		int iRet = 0;
		
		switch (mStartMode)
		{
		case SERVER_START_ONLY:
			iRet = StartEngine();
			if(iRet != 0)
			{
				return iRet;
			}
			break;
			
		case SERVER_START_BEFORE_ADDCONTENTS:
			
			iRet = StartEngine();
			SPK_Log(TAG, "SERVER_START_BEFORE_ADDCONTENTS StartEngine result:" + iRet);
			if(iRet != 0)
			{
				return iRet;
			}
			break;
			
		// Clears and reloads the IXREREX store before the engine starts; SPK_DMS_RefreshContents
		// returns nothing, so a failed or skipped load does not stop startup.
		case SERVER_START_AFTER_ADDCONTENTS:
			
			SPK_DMS_RefreshContents();
			
			iRet = StartEngine();
			if(iRet != 0)
			{
				return iRet;
			}

			break;
			
		// An unknown mode skips StartEngine and goes straight to starting the DLNA server.
		default:
			break;
		}
		
		iRet = StartDLNAServer();
		
		return iRet;
	}
	
	/**
	 * Stops the server before the engine, terminating each one after stopping it. Resets the icon
	 * index so the next icon lands in slot 0. Native results are ignored and 0 is returned.
	 */
	public static int SPK_DMS_Stop()
	{
		int iRet = 0;
		
			
		SPK_Log(TAG, "[DLNAEngine] SPK_DMS_Stop start ");
		StopDLNAServer();
		TerminateDLNAServer();
		StopEngine();
		TerminateEngine();
		deviceIconCount = 0;
		SPK_Log(TAG, "[DLNAEngine] SPK_DMS_Stop end ");
		
		return iRet;
	}
	
	/**
	 * Does nothing unless the start mode is SERVER_START_BEFORE_ADDCONTENTS. In that mode it
	 * reloads the IXREREX store like SPK_DMS_RefreshContents, but it is not synchronized, so only
	 * the flags guard it.
	 */
	private static void startSearchAudio(){
		if(mStartMode == SERVER_START_BEFORE_ADDCONTENTS){
			SPK_Log(TAG, "startSearchAudio IN--");
			
			if(isRefresh == true || isBGRefresh == true)
			{
				Log.e(TAG, "[startSearchAudio] Refresh already started! isRefresh:" + isRefresh + ", isBGRefresh:" + isBGRefresh);
				return;
			}
			isRefresh = true;
			ClearDMS(DB_TYPE_IXREREX);
			// SearchAudio returns null when there is no Context or no music; a null array is then
			// passed with count 0.
			DLNAAudioItem[] audioarr = SearchAudio();
			if (audioarr == null)
				SetAudioEx(audioarr, 0, DB_TYPE_IXREREX);
			else
				SetAudioEx(audioarr, audioarr.length, DB_TYPE_IXREREX);
			
			isRefresh = false;
			SPK_Log(TAG, "startSearchAudio OUT--");
		}
	}
	
	/**
	 * Passes the nine device description strings straight to the native server and discards the
	 * result.
	 */
	public static void SPK_DMS_SetInfo(String sWebdir, String sCode, String sName, String sType, String sSerial, String sNetworkAddress, String sModelDescription, String sBaseURL, String sDLNANetwork)
	{
		DLNAServerSetInfo(sWebdir, sCode, sName, sType, sSerial, sNetworkAddress, sModelDescription, sBaseURL, sDLNANetwork);
	}
	
	/**
	 * Searches MediaStore and sends every found item to the IXREREX store in one call. It neither
	 * clears the store nor checks the refresh flags, so callers that reload clear the store first.
	 */
	public static int SPK_DMS_AddContents(){
		SPK_Log(TAG, "[Contents Load] start");
		DLNAAudioItem[] audioarr = SearchAudio();
		
		SPK_Log(TAG, "[Contents Load] call JNI");
		
		int ret = 0;
		if (audioarr == null)
			ret = SetAudioEx(audioarr, 0, DB_TYPE_IXREREX);
		else
			ret = SetAudioEx(audioarr, audioarr.length, DB_TYPE_IXREREX);
		
		SPK_Log(TAG, "[Contents Load] End ret:" + ret);
		return ret;
		
	}
	
	/**
	 * Clears the IXREREX store and reloads it, synchronized on the class. When a refresh is
	 * already running it returns without a value, so the caller cannot tell the reload was
	 * skipped.
	 */
	public static synchronized void SPK_DMS_RefreshContents(){
		
		SPK_Log(TAG, "SPK_DMS_RefreshContents IN--");
		if(isRefresh == true || isBGRefresh == true)
		{
			Log.e(TAG, "[SPK_DMS_RefreshContents] Refresh already started! isRefresh:" + isRefresh + ", isBGRefresh:" + isBGRefresh);
			return; 
		}
		isRefresh = true;
		
		ClearDMS(DB_TYPE_IXREREX);
		
		
		SPK_DMS_AddContents();
		
		isRefresh = false;
		SPK_Log(TAG, "SPK_DMS_RefreshContents OUT--");
	}
	
	/**
	 * Works like SPK_DMS_RefreshContents, but returns DMS_REFRESH_ALREADY_STARTED (-3) when
	 * blocked and otherwise the SetAudioEx result.
	 */
	public static synchronized int SPK_DMS_RefreshContentsEx(){
		int ret = 0;
		
		SPK_Log(TAG, "SPK_DMS_RefreshContentsEx IN--");
		if(isRefresh == true || isBGRefresh == true)
		{
			Log.e(TAG, "[SPK_DMS_RefreshContentsEx] Refresh already started! isRefresh:" + isRefresh + ", isBGRefresh:" + isBGRefresh);
			return DMS_REFRESH_ALREADY_STARTED;
		}
		isRefresh = true;
		
		ClearDMS(DB_TYPE_IXREREX);
		
		ret = SPK_DMS_AddContents();
		
		isRefresh = false;
		SPK_Log(TAG, "SPK_DMS_RefreshContentsEx OUT--");
		
		return ret;
	}
	
	/**
	 * Fills the REPLACE store with a full search, then runs DoJobBackground only if that load
	 * returned 0. The outcome comes back both as the return value and as an ADD_MEDIA_FILE_BG
	 * event whose first parameter is "0" on success and "-1" otherwise.
	 */
	public synchronized static int SPK_DMS_RefreshContents_Background()
	{
		int ret = 0;
		SPK_Log(TAG, "SPK_DMS_RefreshContents_Background IN--");
		
		if(isRefresh == true || isBGRefresh == true)
		{
			Log.e(TAG, "[RefreshContents_Background] Refresh already started! isRefresh:" + isRefresh + ", isBGRefresh:" + isBGRefresh);
			return DMS_REFRESH_ALREADY_STARTED; 
		}
		isBGRefresh = true;
		
		// The background refresh fills the DB_TYPE_REPLACE store; the foreground refreshes use
		// DB_TYPE_IXREREX.
		ClearDMS(DB_TYPE_REPLACE);
		
		DLNAAudioItem[] audioarr = SearchAudio();
		
		if (audioarr != null)
			ret = SetAudioEx(audioarr, audioarr.length, DB_TYPE_REPLACE);
		else
			ret = SetAudioEx(audioarr, 0, DB_TYPE_REPLACE);
		
		// isRefresh is raised around DoJobBackground, so SPK_DMS_CheckDBValidity returns 0 without
		// checking during that step.
		isRefresh = true;
		
		if (ret == 0)
			ret = DoJobBackground(0);
		
		isRefresh = false;
			
		SPK_Log(TAG, "[RefreshContents_Background] ret:" + ret);
		
		// Both flags are cleared before the event is posted, so a handler reacting to it can start
		// a new refresh.
		isBGRefresh = false;
		
		if (ret == 0)
			OnServerEvent("0", "", "", ADD_MEDIA_FILE_BG);
		else
			OnServerEvent("-1", "", "", ADD_MEDIA_FILE_BG);
		
		SPK_Log(TAG, "SPK_DMS_RefreshContents_Background OUT--");
		
		return ret;
	}
	
	/**
	 * Runs on the thread started by SPK_DMS_Refresh_Sep and feeds the remaining cursor rows, from
	 * startIndex on, into the REPLACE store one batch at a time. It owns the cursor and closes it
	 * at the end, returns 0, and posts ADD_MEDIA_FILE_BG with empty parameters.
	 */
	private static int SPK_DMS_Refresh_Sep_Background(Cursor audioCursor, int startIndex)
	{
		SPK_Log(TAG, "SPK_DMS_Refresh_Sep_Background START len : " + audioCursor.getCount());

		// Example: a cursor of 100 rows with startIndex 30 leaves 70 rows to add.
		int total_cnt = audioCursor.getCount()-startIndex;
		int remain_cnt = total_cnt;

		isBGRefresh = true;
		
		while(remain_cnt > 0)
		{
			int ret = 0;
			
			// CopyDB runs before every batch, and its result is only logged.
			SPK_Log(TAG, "[Sep BG] Copy DB ret:" + CopyDB());

			// Take a full batch only when more than 10 items would be left over
			int x = remain_cnt - MAX_MEDIAINFO;
			// Example: remain_cnt 70 gives x 40, so 30 rows are taken; then remain_cnt 40 gives x
			// 10, so all 40 go into the last batch. A final batch therefore holds between 1 and 40
			// rows.
			int rangeCnt = remain_cnt;
			if(x > 0)
				if(x > 10)
					rangeCnt = MAX_MEDIAINFO;
			
			SPK_Log(TAG, "[Sep BG] remain_cnt : " + remain_cnt);
			
			SPK_Log(TAG, "[Sep BG] : " + startIndex + " ~ " + (rangeCnt + startIndex));
			DLNAAudioItem[] audioarr = getAudioData(audioCursor, startIndex,rangeCnt);
			SPK_Log(TAG, "[Sep BG] Finished getAudioData");
			
			// getAudioData returns null only for a null cursor or negative arguments; the loop
			// then stops and the remaining rows are not added.
			if(audioarr == null)
			{
				break;
			}
			
			ret = SetAudioEx(audioarr, audioarr.length, DB_TYPE_REPLACE);
			SPK_Log(TAG, "[Sep BG] Finished SetAudioEx");
			
			// The indices advance before the result check, so a failed batch is skipped rather
			// than retried.
			remain_cnt -= rangeCnt;
			startIndex += rangeCnt;
			
			// When SetAudioEx fails, DoJobBackground is not called for that batch.
			if (ret != 0) {
				continue;
			}
		
			// remain_cnt has already been reduced, so the call after the final batch passes 0.
			ret = DoJobBackground(remain_cnt);
		}
		
		isBGRefresh = false;
		audioCursor.close();
		OnServerEvent("", "", "", ADD_MEDIA_FILE_BG);
		return 0;
	}
	
	/**
	 * Clears the IXREREX store and loads the first batch synchronously; when there are more than
	 * 40 rows, it hands the open cursor to a new thread for the rest. Returns -1 if MediaStore
	 * gives no cursor, ADD_MEDIA_FILE_BG (100) if the cursor is empty, and
	 * ADD_MEDIA_FILE_BG_CONTINUE (101) when the background thread takes over. Otherwise it returns
	 * the SetAudioEx result.
	 */
	public synchronized static int SPK_DMS_Refresh_Sep()
	{
		int ret = -1;
		Cursor audioCursor = null;
		
		// A running background batch also blocks this call.
		if(isRefresh == true || isBGRefresh == true)
		{
			Log.e(TAG, "[RefreshContents_Background] Refresh already started! isRefresh:" + isRefresh);
			return DMS_REFRESH_ALREADY_STARTED;
		}
		isRefresh = true;
		
		SPK_Log(TAG, "SPK_DMS_Refresh_Sep Start~");
		
		ClearDMS(DB_TYPE_IXREREX);
		
		// Also rebuilds the album thumbnail map and the genre map that getAudioData reads.
		audioCursor = SearchAudioEx();
		
		int total_cnt = 0;
		int remain_cnt = 0;
		if(audioCursor != null)
		{	
			total_cnt = audioCursor.getCount();
			SPK_Log(TAG, "SPK_DMS_Refresh_Sep total_cnt : " + total_cnt);
			remain_cnt = total_cnt;
		}
		else
		{
			// A null cursor means there was no Context or the query failed; the flag is dropped
			// and -1 is returned.
			isRefresh = false;
			return ret;
		}
		
		if(total_cnt == 0)
		{
			OnServerEvent("", "", "", ADD_MEDIA_FILE_BG);
			isRefresh = false;
			return ADD_MEDIA_FILE_BG;
		}
		
		int startIndex = 0;
		
		// Take a full batch only when more than 10 items would be left over
		int x = remain_cnt - MAX_MEDIAINFO;
		int rangeCnt = remain_cnt;
		if(x > 0)
			if(x > 10)
				rangeCnt = MAX_MEDIAINFO;
		
		songCnt = 0;
		DLNAAudioItem[] audioarr = getAudioData(audioCursor, startIndex,rangeCnt);
		if(audioarr == null)
			return ret;
		
		SPK_Log(TAG, "SPK_DMS_Refresh_Sep Finished making list");
		
		// A failed load is only logged; the batching below continues anyway.
		ret = SetAudioEx(audioarr, audioarr.length, DB_TYPE_IXREREX);
		if(ret != 0)
		{
			Log.e(TAG, "Regist audio failed! ret:" + ret);
		}
		
		// Only a cursor of more than 40 rows reaches the background thread. In that case the first
		// batch held exactly 30 rows, which is why the thread starts at index 30.
		if(x > 0)
		{
			if(x > 10)
			{
				// The flags switch from foreground to background before the thread starts, so
				// other refreshes stay blocked until SPK_DMS_Refresh_Sep_Background clears
				// isBGRefresh.
				isBGRefresh = true;
				isRefresh = false;
				OnServerEvent("", "", "", ADD_MEDIA_FILE_BG_CONTINUE);
				
				// The cursor is not closed on this path; the background thread takes it over and
				// closes it.
				final Cursor bgCursor = audioCursor;
				new Thread(new Runnable() {
					@Override
					public void run() {
						SPK_DMS_Refresh_Sep_Background(bgCursor, 30);
					}
				}).start();
				
				return ADD_MEDIA_FILE_BG_CONTINUE;
			}
		}
		
		// With 40 or fewer rows, everything went into the first batch, so the cursor is closed and
		// completion is posted at once.
		audioCursor.close();
		OnServerEvent("", "", "", ADD_MEDIA_FILE_BG);
		isRefresh = false;
		return ret;
	}
	
	public static int SPK_DMS_GetCurrentStatus()
	{
		return GetCurrentStatus();
	}
	
	/**
	 * Derives a name-based UUID from the hardware serial, or from ANDROID_ID when the serial is
	 * missing or equals Build.UNKNOWN, so the same input yields the same UUID on every call. Only
	 * when neither value is available does it fall back to the native GenerateUUID.
	 */
	public static String SPK_DMS_GenerateUUID()
	{
		String sSerialNo = null;
		
		String sUUID = null;
		try{
			// Because the field is read by reflection, any failure lands in the catch and leaves
			// the serial null.
			sSerialNo = android.os.Build.class.getField("SERIAL").get(null).toString();
		}catch(Exception e){
			sSerialNo = null;
		}
		if(sSerialNo == null || Build.UNKNOWN.equals(sSerialNo)){
			sSerialNo = null;
			try
			{
				// Without a stored Context, the ANDROID_ID fallback is skipped.
				if(mContext != null){
					sSerialNo = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			}catch(Exception e2){}
		}
		
		
		if(sSerialNo != null){
			try {
				// UUID.nameUUIDFromBytes builds a version 3, MD5-based UUID, so equal input bytes
				// always give the same UUID.
				sUUID = UUID.nameUUIDFromBytes(sSerialNo.getBytes("utf-8")).toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				sUUID = GenerateUUID();
			}
		}else{
			sUUID = GenerateUUID();
		}
		
		return sUUID;
	}
	
	public static int SPK_DMS_SendAlive()
	{
		return SendAlive();
	}
	
	public static int SPK_DMS_SendByeBye()
	{
		return SendByeBye();
	}
	
	
	/**
	 * Returns 0 without calling the native check while isRefresh is set. A background refresh
	 * alone does not block the check, except during its DoJobBackground step.
	 */
	public static int SPK_DMS_CheckDBValidity()
	{
		int ret = 0;
		SPK_Log(TAG, "SPK_DMS_CheckDBValidity IN--");
		
		if(isRefresh == true)
		{
			Log.e(TAG, "DB Checking validity..isRefresh : " + isRefresh);
			return 0;
		}
		
		ret = CheckDBValidity();
		SPK_Log(TAG, "SPK_DMS_CheckDBValidity OUT--");
		
		return ret;
	}
	
	/**
	 * True when the native version check of the IXREREX store returns 0, false for any other code.
	 */
	public static boolean SPK_DMS_CheckDBVersionUpdated()
	{
		if(DBVersionCheck(DB_TYPE_IXREREX) == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	// Re-decodes strings that were stored as ISO-8859-1 but are really EUC-KR
	private static String encording_kr(String str)
	{
		String r_s = str;
		if(str == null)
			return null;
		
		if(str.length() == 0)
			return str;
	
		// Encoding as UTF-8 URL escapes shows characters U+0080 to U+00FF as the lead bytes %C2 or
		// %C3, and any such character marks the string for re-decoding. Example: U+00C4 encodes as
		// %C3%84. Null strings, empty strings and strings without such characters come back
		// unchanged.
		String encoded = "";
		try {
			encoded = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if (encoded == null)
			return str;
		if ( encoded.length() == 0)
			return str;
						
		if(encoded.contains("%C2") || encoded.contains("%C3"))
		{
			try {
				// ISO-8859-1 turns each char below U+0100 back into one byte, and those bytes are
				// then read as EUC-KR; on an encoding exception the original string is kept.
				r_s = new String(str.getBytes("iso-8859-1"), "euc-kr");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "Not Suppoted Enconding str : " + str);
				e.printStackTrace();
			}
		}
		else
			r_s = str;

		return r_s;
	}
	
	/**
	 * Prepares batched loading. It queries music rows sorted by lowercase title, rebuilds the
	 * album-id-to-art-path map and the genre map, and returns the open audio cursor for
	 * getAudioData to read. The caller owns the returned cursor. Returns null when there is no
	 * Context or the audio query fails, and also when the album query gives no cursor; in that
	 * last case the audio cursor is closed first.
	 */
	private static Cursor SearchAudioEx(){
		
		Cursor audioCursor = null;
		Cursor albumCursor = null;
		
		String[] Media_Columns_Replace = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.YEAR,
				MediaStore.Audio.Albums.ALBUM_ID,
				MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.DATE_ADDED,
				};
		
		 String albums_Columns_Replace[] = {
				    MediaStore.Audio.Albums._ID,
					MediaStore.Audio.Albums.ALBUM_ART,
				};
		
		String[] Media_Columns_Ixrerex = Media_Columns_Replace;
		String[] CURSOR_COLS = Media_Columns_Ixrerex;
		// Keeps only rows whose IS_MUSIC flag is nonzero.
		String A_SELECTION = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String SortOrder = "LOWER(" + MediaStore.Audio.AudioColumns.TITLE + ") ASC";
		String[] SELECTION_ARGS = null;

		if (mContext!=null) {
			audioCursor = mContext.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, CURSOR_COLS,
					A_SELECTION, SELECTION_ARGS, SortOrder);
		}
		
		
		if(audioCursor == null)
			return null;

		// getAudioData moves the cursor to its own start index, so this positioning does not
		// decide where reading begins.
		audioCursor.moveToFirst();

		String sArgs[] = null;

		mAlbumThumbnailMap = new HashMap<String, String>();
		String ALBUM_THUMB_COLS[] = null;
		String ALBUM_THUMB_SELECTION = null;
		String ALBUM_THUMB_SORT_ORDER = null;

		ALBUM_THUMB_COLS = albums_Columns_Replace;
		ALBUM_THUMB_SELECTION = null;
		ALBUM_THUMB_SORT_ORDER = null;
		sArgs = null;

		try {

			if (mContext != null) {
				albumCursor = mContext.getContentResolver().query(
						MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
						ALBUM_THUMB_COLS, ALBUM_THUMB_SELECTION, sArgs,
						ALBUM_THUMB_SORT_ORDER);
			}
			if (albumCursor == null) {
				audioCursor.close();
				return null;
			}
			albumCursor.moveToFirst();

			SPK_Log(TAG, "Getting Albums Start~");
			for (int i = 0; i < albumCursor.getCount(); i++) {
				String album_id = albumCursor.getString(0);
				String albumTemp_thumbnailPath = albumCursor.getString(1);
				
				if (albumTemp_thumbnailPath != null
						&& !albumTemp_thumbnailPath.isEmpty()) {
					File albumArt = new File(albumTemp_thumbnailPath);
					if (!albumArt.exists()) {
						Uri uri = ContentUris.withAppendedId(uri_albumart,
								Integer.parseInt(album_id));

						SPK_Log(TAG, "JDOE Thumb not exist! album_thumbnailPath : "
								+ albumTemp_thumbnailPath + ", Uri:" + uri.toString());
						// Opening the album art URI lets the provider regenerate the missing file
						BufferedInputStream input = null;
						try {
							input = new BufferedInputStream(mContext.getContentResolver().openInputStream(uri));

							if (input != null)
								input.close();

						} catch (FileNotFoundException ex) {
							ex.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
								
				
				// The first path seen for an album id is kept and later rows with the same id do
				// not replace it; null paths are stored as well.
				if (mAlbumThumbnailMap.containsKey(album_id) == false) {
					mAlbumThumbnailMap.put(album_id, albumTemp_thumbnailPath);
				}
				albumCursor.moveToNext();
			}
		} catch (SQLiteException e) {
			// A database error stops album loading partway; the map keeps the entries already
			// read, and the audio cursor is still returned.
			e.printStackTrace();
			if (albumCursor != null) {
				albumCursor.close();
				albumCursor = null;
			}
		} finally {
			if (albumCursor != null) {
				albumCursor.close();
				albumCursor = null;
			}
		}

		SPK_Log(TAG, "Getting Albums Finish~");
		
		if (audioCursor == null)
			return null;
		
		SPK_Log(TAG, "audioCursor proccessing...");
		
		if (mGenreMap != null) {
			SPK_Log(TAG, "audioCursor mGenreMap not null");
			mGenreMap.clear();
		} else {
			SPK_Log(TAG, "audioCursor mGenreMap is null");
			mGenreMap = new HashMap<Long, String>();
		}
		
		loadGenreMap();
		return audioCursor;
	}
	
	/**
	 * Turns cnt cursor rows, starting at index, into DLNAAudioItems and skips rows that fail the
	 * checks, so the result can hold fewer than cnt items. It relies on the album and genre maps
	 * that SearchAudioEx built. Returns null only for a null cursor or a negative index or count.
	 */
	private static DLNAAudioItem[] getAudioData(Cursor audioCursor, int index, int cnt)
	{
		DLNAAudioItem[] audioarr = null;
		
		if (audioCursor == null)
			return null;
		
		if(index < 0 || cnt < 0)
			return null;

		// Example: index 30 and cnt 30 read rows 30 to 59 and stop on reaching position 60 or the
		// end of the cursor.
		int max_index = index + cnt;
		
		ArrayList<DLNAAudioItem> audiolist = new ArrayList<DLNAAudioItem>();
		audioCursor.moveToPosition(index);
		
		int c_i = 0;
		do {
			if (audioCursor.getPosition() >= max_index)
				break;
			
			
			String fullname = audioCursor.getString(DB_FIELD_INDEX_DATA);
			String extName = getExt(fullname);
			String dcf = "dcf";
			
			// Rows with no title, zero size or duration, no path, or a dcf extension are logged
			// and skipped.
			if (audioCursor.getString(DB_FIELD_INDEX_DISPLAY_NAME) == null || "".equals(audioCursor.getString(DB_FIELD_INDEX_DISPLAY_NAME)) || audioCursor.getInt(DB_FIELD_INDEX_SIZE) == 0 || audioCursor.getInt(DB_FIELD_INDEX_DURATION) == 0 || fullname == null || extName == null || dcf.equalsIgnoreCase(extName)){
				Log.e(TAG, "[#" + audioCursor.getPosition() + "][" + audioCursor.getString(DB_FIELD_INDEX_DISPLAY_NAME) + "]SearchAudio Pass. No info or Not music");
			} else {
			
			DLNAAudioItem daitem = new DLNAAudioItem();
			daitem.id = audioCursor.getString(DB_FIELD_INDEX_ID);
			// The genre is looked up by the row's audio id; an audio that belongs to no genre gets
			// null, which encording_kr passes through.
			daitem.genre = encording_kr(getGenre(Long.parseLong(daitem.id)));
			daitem.fullname = audioCursor.getString(DB_FIELD_INDEX_DATA);
			daitem.displayname = encording_kr(audioCursor.getString(DB_FIELD_INDEX_DISPLAY_NAME));
			
			daitem.size = audioCursor.getInt(DB_FIELD_INDEX_SIZE);
			daitem.artist = encording_kr(audioCursor.getString(DB_FIELD_INDEX_ARTIST));
			daitem.album = encording_kr(audioCursor.getString(DB_FIELD_INDEX_ALBUM));
			daitem.duration = audioCursor.getInt(DB_FIELD_INDEX_DURATION);
			String y_temp = audioCursor.getString(DB_FIELD_INDEX_YEAR);

			daitem.track = audioCursor.getInt(DB_FIELD_INDEX_TRACK);
			// DATE_ADDED is parsed as seconds and multiplied by 1000 for Date, then formatted with
			// the device's default locale and time zone.
			int dateColumn = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
			String date = audioCursor.getString(dateColumn);
			String datePattern = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
			Date outputdate = new Date();
			long v = Long.parseLong(date);
			outputdate.setTime(v*1000);
			daitem.date = sdf.format(outputdate);
			
			// The file is checked on disk only before KitKat. A missing file skips the row,
			// because continue in a do-while jumps to the moveToNext condition.
			if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
			}else {
			File musicFile = new File(daitem.fullname);
			if (!musicFile.exists()) {
				continue;
			}
			}
			// A year string longer than four characters keeps only its first four; a null or empty
			// year becomes <unknown>.
			if (y_temp != null && !"".equals(y_temp))
			{
				if (y_temp.length() > 4)
					daitem.year = y_temp.substring(0, 4);
				else
					daitem.year = y_temp;
			} else
			{
				daitem.year = TXT_UNKNOWN;
			}	
			SPK_Log(TAG, "JDOE [#" + (c_i + index) + ", displayname : " + daitem.displayname + ", id : " + daitem.id + ", year : " + daitem.year+ ", date : " + daitem.date);

			// Position 9 holds the album id, which is the key into the map built by SearchAudioEx.
			String audioThumbnailId = audioCursor.getString(DB_FIELD_INDEX_ALBUM_THUMBNAIL);
			
			String album_thumbnailPath = mAlbumThumbnailMap.get(audioThumbnailId); 
			
			if ("".equals(album_thumbnailPath) || album_thumbnailPath == null)
			{
				daitem.thumbnailPath = "";
			}
			else
			{
				daitem.thumbnailPath = album_thumbnailPath;
			}
			
			if(daitem.thumbnailPath != null && daitem.thumbnailPath.length() != 0 )
			{
				// Decoding the whole image gives the resolution string, such as 300x300, and the
				// file length cast to int gives the size. An image that fails to decode clears the
				// path, so the item is sent without a thumbnail.
				Bitmap bm = BitmapFactory.decodeFile(daitem.thumbnailPath);
				if(bm != null)
				{
					String info = bm.getWidth()+"x"+bm.getHeight();
					daitem.thumbnailResolution = info;
					
					long length = new File(daitem.thumbnailPath).length();
					daitem.thumbnailSize = (int)length;
				}
				else
					daitem.thumbnailPath = "";
			}
			
			audiolist.add(daitem);
			c_i++;
			}
		}while (audioCursor.moveToNext());

		audioarr = audiolist.toArray(new DLNAAudioItem[audiolist.size()]);
		audiolist.clear();
		return audioarr;
	}

	private final static String TXT_UNKNOWN = "<unknown>";
	
	/**
	 * Returns the text after the last dot. With no dot, lastIndexOf gives -1, so the whole string
	 * comes back. Example: /music/a.mp3 gives mp3.
	 */
	private static String getExt(String str){
		String strExt = null;
		if(str == null)
			return null;
		strExt = str.substring(str.lastIndexOf(".")+1, str.length());
		return strExt;
	}
	
	/**
	 * Loads all music in one pass. It uses the same query, album map and genre map as
	 * SearchAudioEx, but walks every row itself and closes the cursor. Returns null when there is
	 * no Context, no cursor or no rows; otherwise it returns an array, which is empty if every row
	 * was skipped. Unlike SearchAudioEx, a missing album cursor only leaves items without
	 * thumbnails.
	 */
	private static DLNAAudioItem[] SearchAudio()
	{
		DLNAAudioItem[] audioarr = null;
		
		String[] Media_Columns_Replace = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.SIZE,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.YEAR,
				MediaStore.Audio.Albums.ALBUM_ID,
				MediaStore.Audio.Media.TRACK,
				MediaStore.Audio.Media.DATE_ADDED,
				};
		
		 String albums_Columns_Replace[] = {
				    MediaStore.Audio.Albums._ID,
					MediaStore.Audio.Albums.ALBUM_ART,
				};
		
		String[] Media_Columns_Ixrerex = Media_Columns_Replace;
		String[] CURSOR_COLS = Media_Columns_Ixrerex;
		
		String A_SELECTION = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		String SortOrder = "LOWER(" + MediaStore.Audio.AudioColumns.TITLE + ") ASC";
		String[] SELECTION_ARGS = null;

		if (mContext==null)
			return null;
		
		SPK_Log(TAG, "SearchAudio getCursor audio.");
		Cursor audioCursor = mContext.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, CURSOR_COLS,
				A_SELECTION, SELECTION_ARGS, SortOrder);
		
		if (audioCursor == null || audioCursor.getCount() == 0)
		{
			SPK_Log(TAG, "SearchAudio audio count is 0");
			if (audioCursor != null)
				audioCursor.close();
			return null;
		}

		audioCursor.moveToFirst();
		String album_thumbnailPath = null;

		String sArgs[] = null;

		mAlbumThumbnailMap = new HashMap<String, String>();
		String ALBUM_THUMB_COLS[] = null;
		String ALBUM_THUMB_SELECTION = null;
		String ALBUM_THUMB_SORT_ORDER = null;
		
		SPK_Log(TAG, "SearchAudio getCursor album.");

		ALBUM_THUMB_COLS = albums_Columns_Replace;
		ALBUM_THUMB_SELECTION = null;
		ALBUM_THUMB_SORT_ORDER = null;
		sArgs = null;
		Cursor albumCursor = null;
		try {

			if (mContext != null) {
				albumCursor = mContext.getContentResolver().query(
						MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
						ALBUM_THUMB_COLS, ALBUM_THUMB_SELECTION, sArgs,
						ALBUM_THUMB_SORT_ORDER);
			}
			if (albumCursor != null) {
				albumCursor.moveToFirst();

				SPK_Log(TAG, "Getting Albums Start~");
				for (int i = 0; i < albumCursor.getCount(); i++) {
					String album_id = albumCursor.getString(0);
					String albumTemp_thumbnailPath = albumCursor.getString(1);
					
					if (albumTemp_thumbnailPath != null
							&& !albumTemp_thumbnailPath.isEmpty()) {
						File albumArt = new File(albumTemp_thumbnailPath);
						if (!albumArt.exists()) {
							Uri uri = ContentUris.withAppendedId(uri_albumart,
									Integer.parseInt(album_id));

							SPK_Log(TAG, "JDOE Thumb not exist! album_thumbnailPath : "
									+ albumTemp_thumbnailPath + ", Uri:" + uri.toString());

							// Opening the album art URI lets the provider regenerate the missing file
							BufferedInputStream input = null;
							try {
								input = new BufferedInputStream(mContext.getContentResolver().openInputStream(uri));

								if (input != null)
									input.close();

							} catch (FileNotFoundException ex) {
								ex.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
									

					if (mAlbumThumbnailMap.containsKey(album_id) == false) {
						mAlbumThumbnailMap.put(album_id, albumTemp_thumbnailPath);
					}
					
					albumCursor.moveToNext();
				}
				SPK_Log(TAG, "Getting Albums Finish~");
			} else
				SPK_Log(TAG, "SearchAudio album count is 0");
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (albumCursor != null)
			{
				albumCursor.close();
				albumCursor = null;
			}
		}
		
		ArrayList<DLNAAudioItem> audiolist = new ArrayList<DLNAAudioItem>();
		
		if (audioCursor != null) {
			SPK_Log(TAG, "audioCursor proccessing...");
			
			if (mGenreMap != null) {
				SPK_Log(TAG, "audioCursor mGenreMap not null");
				mGenreMap.clear();
			} else {
				SPK_Log(TAG, "audioCursor mGenreMap is null");
				mGenreMap = new HashMap<Long, String>();
			}
			
			loadGenreMap();
			
			SPK_Log(TAG, "SearchAudio Start[Cursor cnt:" + audioCursor.getCount() + "]");
			do
			{
				String fullname = null;
				// A failure reading the path is logged and leaves it null, so the check below
				// skips the row.
				try{
				fullname = audioCursor.getString(DB_FIELD_INDEX_DATA);
				}catch(Exception e){
					Log.e(TAG, "audioCursor Error getting data! "+ e);
				}
				String extName = getExt(fullname);
				String dcf = "dcf";
				SPK_Log(TAG, "EXT : " + extName + " DCF : " + dcf.equalsIgnoreCase("DCF"));
				
				if (audioCursor.getString(DB_FIELD_INDEX_DISPLAY_NAME) == null  || "".equals(audioCursor.getString(DB_FIELD_INDEX_DISPLAY_NAME)) || audioCursor.getInt(DB_FIELD_INDEX_SIZE) == 0 || audioCursor.getInt(DB_FIELD_INDEX_DURATION) == 0 || fullname == null ||  extName == null || dcf.equalsIgnoreCase(extName)){
					Log.e(TAG, "[#" + audioCursor.getPosition() + "]SearchAudio Pass. No info or Not music");
				} else {
				
				DLNAAudioItem daitem = new DLNAAudioItem();
				daitem.id = audioCursor.getString(DB_FIELD_INDEX_ID);
				daitem.genre = encording_kr(getGenre(Long.parseLong(daitem.id)));
				daitem.fullname = audioCursor.getString(DB_FIELD_INDEX_DATA);
				daitem.displayname = encording_kr(audioCursor.getString(DB_FIELD_INDEX_DISPLAY_NAME));
				
				daitem.size = audioCursor.getInt(DB_FIELD_INDEX_SIZE);
				daitem.artist = encording_kr(audioCursor.getString(DB_FIELD_INDEX_ARTIST));
				daitem.album = encording_kr(audioCursor.getString(DB_FIELD_INDEX_ALBUM));
				daitem.duration = audioCursor.getInt(DB_FIELD_INDEX_DURATION);
				String y_temp = audioCursor.getString(DB_FIELD_INDEX_YEAR);

				daitem.track = audioCursor.getInt(DB_FIELD_INDEX_TRACK);
				int dateColumn = audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
				String date = audioCursor.getString(dateColumn);
				String datePattern = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
				Date outputdate = new Date();
				long v = Long.parseLong(date);
				outputdate.setTime(v*1000);
				daitem.date = sdf.format(outputdate);
				
				if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
				}else {
				File musicFile = new File(daitem.fullname);
				if (!musicFile.exists()) {
					continue;
				}
				}
				SPK_Log(TAG, "JDOE displayname : " + daitem.displayname + " fullname : " + daitem.fullname);
				
				if (y_temp != null && !"".equals(y_temp))
				{
					if (y_temp.length() > 4)
						daitem.year = y_temp.substring(0, 4);
					else
						daitem.year = y_temp;
				} else
				{
					daitem.year = TXT_UNKNOWN;
				}	
	
				String audioThumbnailId = audioCursor.getString(DB_FIELD_INDEX_ALBUM_THUMBNAIL);
				
				// album_thumbnailPath is shared across rows, but each row overwrites it from the
				// map before using it.
				album_thumbnailPath = mAlbumThumbnailMap.get(audioThumbnailId); 
				
				if ("".equals(album_thumbnailPath) || album_thumbnailPath == null)
				{
					daitem.thumbnailPath = "";
				}
				else
				{
					daitem.thumbnailPath = album_thumbnailPath;
				}
				
				if(daitem.thumbnailPath != null && daitem.thumbnailPath.length() != 0 )
				{
					Bitmap bm = BitmapFactory.decodeFile(daitem.thumbnailPath);
					if(bm != null)
					{
						String info = bm.getWidth()+"x"+bm.getHeight();
						daitem.thumbnailResolution = info;
						
						long length = new File(daitem.thumbnailPath).length();
						daitem.thumbnailSize = (int)length;
					}
					else
						daitem.thumbnailPath = "";
				}
				
				audiolist.add(daitem);
				
				}
			} while (audioCursor.moveToNext());
			
			// The cursor is closed here, so callers receive only the array.
			audioCursor.close();
			SPK_Log(TAG, "SearchAudio Done");
			
			audioarr = audiolist.toArray(new DLNAAudioItem[audiolist.size()]);
			audiolist.clear();
		}
		
		return audioarr;
	}
	
	/**
	 * Maps each album id to its ALBUM_ART path; every search rebuilds it, and the item-building
	 * loops read it.
	 */
	private static HashMap<String, String> mAlbumThumbnailMap = null;

	/**
	 * Looks up one album's art path with a parameterized _ID query. Returns an empty string when
	 * there is no cursor or no row, null on a database error, and otherwise the stored ALBUM_ART
	 * value, which can itself be null. Requires a stored Context.
	 */
	private static String getAudioThumbnailPath(String album_id) {

		String albumTemp_thumbnailPath = "";


		String[] ALBUM_THUMB_COLS = { MediaStore.Audio.Albums._ID,
				MediaStore.Audio.Albums.ALBUM_ART };
		String[] sArgs = { album_id };
		String ALBUM_THUMB_SELECTION = MediaStore.Audio.Albums._ID + "=?";
		String ALBUM_THUMB_SORT_ORDER = null;

		Cursor albumCursor = null;
		try {
			albumCursor = mContext.getContentResolver().query(
					MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
					ALBUM_THUMB_COLS, ALBUM_THUMB_SELECTION, sArgs,
					ALBUM_THUMB_SORT_ORDER);
			if (albumCursor != null) {
				albumCursor.moveToFirst();
				if (albumCursor.getCount() != 0) {
					albumTemp_thumbnailPath = albumCursor.getString(1);
				} else
					albumTemp_thumbnailPath = "";
			} else
				albumTemp_thumbnailPath = "";
				
		} catch (SQLiteException e) {
			e.printStackTrace();
			albumTemp_thumbnailPath = null;
		} finally {
			if (albumCursor != null)
			{
				albumCursor.close();
				albumCursor = null;
			}
		}

		return albumTemp_thumbnailPath;
	}
	
	/**
	 * Keyed by audio id and filled by loadGenreMap; getGenre looks its argument up as an audio id
	 * key.
	 */
	private static HashMap<Long, String> mGenreMap = null;
	/**
	 * Creates and fills the map on first use if no search has built it yet; returns null for an
	 * audio that belongs to no genre.
	 */
	private static String getGenre(long genreId) {
		
		if(mGenreMap == null){
			Log.e(TAG, "getGenre mGenreMap is NULL!");
			mGenreMap = new HashMap<Long, String>();
			loadGenreMap();
		}
		
		return mGenreMap.get(genreId);
	}
	
	// Builds a map from audio id to genre name
	private static void loadGenreMap(){
		
		// For each genre, queries its member list and maps each member's audio id to the genre
		// name. When an audio belongs to several genres, the first genre returned keeps it.
		// Requires a stored Context and an existing map; both callers create the map first.
		ContentResolver contentResolver = mContext.getContentResolver();
		final String[] GENRES_PROJECTION = 
		{
		   MediaStore.Audio.Genres._ID, 
		   MediaStore.Audio.Genres.NAME,
		};
		Cursor genreCursor = contentResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, 
		   GENRES_PROJECTION, null, null, null);
		if (genreCursor != null) 
		{
		    int genreNameIndex = genreCursor.getColumnIndex(MediaStore.Audio.Genres.NAME);
		    int genreIdIndex = genreCursor.getColumnIndex(MediaStore.Audio.Genres._ID);
		    
		    while (genreCursor.moveToNext())
		    {
		    	String genreName = genreCursor.getString(genreNameIndex);
		    	long genreId = genreCursor.getLong(genreIdIndex);
		    	// Genres with no name are stored as <unknown>.
		    	if(genreName == null || "".equals(genreName))
		    		genreName = TXT_UNKNOWN;
		      
		      Uri genreUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
		      Cursor membersCursor = contentResolver.query(genreUri, null, null, null, null);
		      
		      if (membersCursor != null)
		      {
		          int audioIdColumnIndex = membersCursor.getColumnIndex(MediaStore.Audio.Genres.Members._ID);       

		          while (membersCursor.moveToNext()) 
		          {
		              long audioId = membersCursor.getLong(audioIdColumnIndex);  
		              if(mGenreMap.containsKey(audioId)==false)
		            	  mGenreMap.put(audioId, genreName);
		          }
		          
		          membersCursor.close();
		      }
		    }
		  
		    genreCursor.close();
		}
	}
	
	/**
	 * Sets the package name, media root and Context as SPK_DMS_Start does, but does not create or
	 * start the engine, so MediaStore searches can run without a server.
	 */
	public static void SPK_DMS_SetPackageNameEx(Context context, String sPackageName)
	{
		SetPackageName(sPackageName);
		
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		SetMediaRootPath(sd);
		
		mContext = context;
	}
	
	public static void SPK_DMS_Blocking(int content_type)
	{
		Blocking(content_type);
	}
}
