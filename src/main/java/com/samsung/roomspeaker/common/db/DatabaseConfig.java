/*
 * Holds the database file name, the schema version, the audio table name and the string keys used
 * for browse fields.
 */
package com.samsung.roomspeaker.common.db;

public class DatabaseConfig {
	public static final String databaseName = "ixrerex.db";
	public static final int databaseVersion = 4;

	public static final String audioTableName = "audio_tb";
	
	 // Browse keys
    public interface BrowseKeys {
        String browseIdKey = "browseID";
        String mediaIdKey = "mediaID";
        String albumPathKey = "albumpath";
    }
}
