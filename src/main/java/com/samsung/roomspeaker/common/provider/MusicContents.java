/*
 * Constants and helpers that name URIs and column names for the content provider at AUTHORITY, a
 * few media store paths, and two probes that test whether the genres and folders URIs can be
 * queried. Apart from the two literal media store URIs, every URI here grows from
 * CONTENT_URI_PREFIX, mostly through AudioContents.AUDIO_URI, which the nested classes append
 * paths to from their own static initializers. The withoutNotify helpers add a query flag to any
 * URI. MusicSyncService sends updates to the three sync URIs built under AudioContents.
 */
package com.samsung.roomspeaker.common.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MusicContents {
	
	private static final String TAG = "MusicContents";
	
	// Content Provider authority
	public static final String AUTHORITY = "com.samsung.multiroom3";
	public static final String CONTENT_URI_PREFIX = "content://" + AUTHORITY
			+ "/";
	
	public static final String USB_DRIVE_UDN = "uuid:usbdrv00-0non-0d7f-825e-0000c0a0000a";

	/**
	 * Key and value of the query parameter that both withoutNotify methods append; they are
	 * package-private, so only classes in this package see them.
	 */
	static final String NOTIFY_CHANGE_PARAM = "notifyChange";
	static final String NOTIFY_DISABLE = "disable";

	public static final String MEDIA_URI_PREFIX = "content://media/";

	public static final String UNKNOWN_NAME = "<unknown>";

	/**
	 * Where-clause that keeps a row only when is_music equals 1 and title differs from the empty
	 * string; under SQL rules a NULL title also fails the != test, so those rows are dropped as
	 * well.
	 */
	public static final String SELECTION_MUSIC_ONLY = "title != '' AND is_music=1";

	public static final int MODE_PRIMARY = 1;
	public static final int MODE_SECONDARY = 2;

	/**
	 * Private constructor, so the class cannot be instantiated from outside and serves only
	 * through its static members.
	 */
	private MusicContents() {
	}
	
	public static Uri withoutNotify(Uri uri) {
		return uri == null ? null : uri.buildUpon()
				.appendQueryParameter(NOTIFY_CHANGE_PARAM, NOTIFY_DISABLE)
				.build();
	}

	public interface GenreColumns {

		/**
		 * The name of the genre
		 */
		public static final String GENRE_NAME = "genre_name";

		/**
		 * The ID of the associated album
		 */
		public static final String ALBUM_ID = "album_id";

		/**
		 * The number of items
		 */
		public static final String COUNT = "count";
	}
	
	/**
	 * Written out in full rather than built from MEDIA_URI_PREFIX; the two probe methods below
	 * query them.
	 */
	public static final Uri GENRES_URI = Uri.parse("content://media/external/audio/media/music_genres");
	public static final Uri FOLDERS_URI = Uri.parse("content://media/external/audio/media/music_folders");
	
	// true unless querying the genres uri throws
	public static boolean hasGenres(Context context) {
		Cursor c = null;
		try {
			// A null context makes getContentResolver throw inside the try, so it falls into the
			// catch and yields false; a query that returns a null or empty cursor still yields
			// true.
			c = context.getContentResolver().query(GENRES_URI, new String[] { GenreColumns.GENRE_NAME }, null, null, null);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// Runs after the return value is fixed, so the probe cursor is closed on success as
			// well as on failure; c is still null when the query threw or returned null.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}
	
	// true unless the context is null or querying the folders uri throws
	public static boolean hasFolders(Context context) {
		// Explicit check, whereas hasGenres reaches the same false only by catching the
		// NullPointerException.
		if (context == null) {
			return false;
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(FOLDERS_URI, new String[] { "bucket_display_name" }, null, null, null);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}

	/**
	 * Reading AUDIO_URI from a nested class's static initializer first initializes AudioContents,
	 * so the base URI is already set when Device, Favorite, Folder, the library classes and the
	 * order tables append their paths.
	 */
	public static final class AudioContents {

		public static final Uri AUDIO_URI = buildAudioRootUri();

		private static Uri buildAudioRootUri() {
			StringBuilder builder = new StringBuilder();
			builder.append(CONTENT_URI_PREFIX);
			builder.append("audio");

			return Uri.parse(builder.toString());
		}
		
		public static final Uri initialSyncUri() {
			StringBuilder builder = new StringBuilder();
			builder.append(AUDIO_URI);
			builder.append("/media/init_sync_update");
			return Uri.parse(builder.toString());
		}

		public static final Uri syncUpdateUri() {
			StringBuilder builder = new StringBuilder();
			builder.append(AUDIO_URI);
			builder.append("/media/sync_update");

			return Uri.parse(builder.toString());
		}

		public static final Uri syncAlbumArtUri() {
			StringBuilder builder = new StringBuilder();
			builder.append(AUDIO_URI);
			builder.append("/media/sync_albumart_only");

			return Uri.parse(builder.toString());
		}
		
		/**
		 * Gives the same result as the outer withoutNotify and uses the same parameter constants.
		 */
		public static Uri withoutNotify(Uri uri) {
			return uri == null ? null : uri.buildUpon()
					.appendQueryParameter(NOTIFY_CHANGE_PARAM, NOTIFY_DISABLE)
					.build();
		}

		public static final class Device {

			public static Uri buildDeviceUri() {
				StringBuilder builder = new StringBuilder();
				builder.append(AUDIO_URI);
				builder.append("/device");

				return Uri.parse(builder.toString());
			}

			public static final Uri CONTENT_URI = buildDeviceUri();

			public static final String ID = "_id";

			public static String DEVICE_ID = "device_id";
			public static String DEVICE_NAME = "device_name";

			public static final class DeviceMember {
				public static Uri buildMembersUri(int rowID) {
					StringBuilder builder = new StringBuilder();
					builder.append(Device.CONTENT_URI);
					builder.append("/");
					builder.append(rowID);
					builder.append("/members");

					return Uri.parse(builder.toString());

				}

				public static final String ID = "_id";

				public static String PARENT_ID = "parentid";
				public static String PARENT_ID2 = "parentid2";
				public static String OBJECT_ID = "object_id";
				public static String TYPE = "type";
				public static String PLAY_INDEX = "playIndex";
				public static String NAME = "name";
				public static String TITLE = "title";
				public static String ARTIST = "artist";
				public static String ALBUM = "album";
				public static String THUMBNAIL = "thumbnail";
				public static String TIME_LENGTH = "timelength";
				public static String DEVICE_ID_FIELD = "device_id";
			}
		}

		/**
		 * Implements AudioColumns to inherit the platform's audio column-name constants alongside
		 * its own URIs.
		 */
		public static final class Favorite implements MediaStore.Audio.AudioColumns {
			public static Uri buildFavoriteUri() {
				StringBuilder builder = new StringBuilder();
				builder.append(AUDIO_URI);
				builder.append("/favorite");

				return Uri.parse(builder.toString());
			}

			public static final Uri CONTENT_URI = buildFavoriteUri();

			/**
			 * Must stay after CONTENT_URI: static initializers run in text order, and buildUpon on
			 * a CONTENT_URI not yet assigned would throw a NullPointerException. The result is the
			 * favorite URI with secFilter=include added.
			 */
			public static final Uri FILTERED_URI = CONTENT_URI.buildUpon()
					.appendQueryParameter("secFilter", "include").build();
		}

		public static final class Folder implements MediaStore.Audio.AudioColumns {
			
			public static Uri buildFoldersUri() {
				StringBuilder builder = new StringBuilder();
				builder.append(AUDIO_URI);
				builder.append("/folders");

				return Uri.parse(builder.toString());
			}

			public static final Uri CONTENT_URI = buildFoldersUri();
			public static final String ID = "_id";
			
			public static String BUCKET_ID = "bucket_id";
			public static String BUCKET_DISPLAY_NAME = "bucket_display_name";

		}

		/**
		 * Column names for music rows, layered on the platform audio columns; ARTIST_NAME and
		 * DURATION_MS hold the same strings as the inherited artist and duration columns.
		 */
		public interface DmsMusicColumns extends MediaStore.Audio.AudioColumns {
			public static final String ID = "_id";
			public static final String STITLE = "sTitle";
			public static final String ITEM_ID = "id";
			public static final String THUMBNAIL = "thumbnail";
			public static final String ALBUM_ART_LOCAL_PATH = "albumArtLocalpath";
			public static final String FILE_PATH = "fPath";
			public static final String DURATION_MS = "duration";
			public static final String DMS_UUID = "dmsUuid";
			public static final String ARTIST_NAME = "artist";
			public static final String SOURCE = "source";
			public static final String MEDIA_ID = "mediaId";

			public static final String HEAP_STRING_COLUMN = "HEAP_STR";

		}

		public static final class Library {

			public static final class ImageLibrary implements ImageColumns {

				public static Uri buildImageUri() {
					StringBuilder builder = new StringBuilder();
					builder.append(AUDIO_URI);
					builder.append("/lib/image");

					return Uri.parse(builder.toString());
				}

				public static final Uri CONTENT_URI = buildImageUri();
			}
			
			public static final class AudioLibrary implements LibraryAudioColumns {

				public static Uri buildAudioUri() {
					StringBuilder builder = new StringBuilder();
					builder.append(AUDIO_URI);
					builder.append("/lib/audio");

					return Uri.parse(builder.toString());
				}

				public static final Uri CONTENT_URI = buildAudioUri();
			}

			
			public interface ImageColumns {

				public static final String ID = "_id";
				public static final String ALBUM_ART = "album_art";

			}

			
			public interface LibraryAudioColumns {

				public static final String ID = "_id";
				public static final String ALBUM_ID = "album_id";
				public static final String DATA = "_data";
				public static final String SIZE = "_size";
				public static final String DURATION = "duration";

			}
		}
	}

	public static final class IpList {
		public static final String ID = "_id";
		public static final String MAC_ADDRESS = "macaddress";
		public static final String IP_ADDRESS = "ipaddress";
		public static final String MODEL_NAME = "model_name";
		public static final String AP_MAC_ADDRESS = "ap_macaddress";
		
		private static Uri buildIpListUri() {
			StringBuilder builder = new StringBuilder();
			builder.append(CONTENT_URI_PREFIX);
			builder.append("ip_list");

			return Uri.parse(builder.toString());
		}
		
		public static final Uri CONTENT_URI = buildIpListUri();
	}
	
	/**
	 * This class and the next three share the same seven column names and differ only in the path
	 * appended to AUDIO_URI: visible_dms_order, visible_app_order, invisible_source_order and
	 * source_order.
	 */
	public static final class VisibleDmsOrder {

		public static final String ID = "_id";
		public static final String MAC_ADDRESS = "macaddress";
		public static final String ITEM_TYPE = "itemtype";
		public static final String NAME = "name";
		public static final String SERVICE_ID = "serviceid";
		public static final String SOURCE_ORDER = "source_order";
		public static final String SIGN_STATUS = "signstatus";

		private static Uri buildVisibleDmsOrderUri() {
			StringBuilder builder = new StringBuilder();
			builder.append(AudioContents.AUDIO_URI);
			builder.append("/visible_dms_order");

			return Uri.parse(builder.toString());
		}
		
		public static final Uri CONTENT_URI = buildVisibleDmsOrderUri();

	}
	
	public static final class VisibleAppOrder {

		public static final String ID = "_id";
		public static final String MAC_ADDRESS = "macaddress";
		public static final String ITEM_TYPE = "itemtype";
		public static final String NAME = "name";
		public static final String SERVICE_ID = "serviceid";
		public static final String SOURCE_ORDER = "source_order";
		public static final String SIGN_STATUS = "signstatus";

		private static Uri buildVisibleAppOrderUri() {
			StringBuilder builder = new StringBuilder();
			builder.append(AudioContents.AUDIO_URI);
			builder.append("/visible_app_order");

			return Uri.parse(builder.toString());
		}
		
		public static final Uri CONTENT_URI = buildVisibleAppOrderUri();

	}

	public static final class InvisibleSourceOrder {
		public static final String ID = "_id";
		public static final String MAC_ADDRESS = "macaddress";
		public static final String ITEM_TYPE = "itemtype";
		public static final String NAME = "name";
		public static final String SERVICE_ID = "serviceid";
		public static final String SOURCE_ORDER = "source_order";
		public static final String SIGN_STATUS = "signstatus";

		private static Uri buildInvisibleSourceOrderUri() {
			StringBuilder builder = new StringBuilder();
			builder.append(AudioContents.AUDIO_URI);
			builder.append("/invisible_source_order");

			return Uri.parse(builder.toString());
		}

		public static final Uri CONTENT_URI = buildInvisibleSourceOrderUri();
	}

	public static final class SourceOrder {

		public static final String ID = "_id";
		public static final String MAC_ADDRESS = "macaddress";
		public static final String ITEM_TYPE = "itemtype";
		public static final String NAME = "name";
		public static final String SERVICE_ID = "serviceid";
		public static final String SOURCE_ORDER = "source_order";
		public static final String SIGN_STATUS = "signstatus";

		private static Uri buildSourceOrderUri() {
			StringBuilder builder = new StringBuilder();
			builder.append(AudioContents.AUDIO_URI);
			builder.append("/source_order");

			return Uri.parse(builder.toString());
		}
		
		public static final Uri CONTENT_URI = buildSourceOrderUri();

	}
}
