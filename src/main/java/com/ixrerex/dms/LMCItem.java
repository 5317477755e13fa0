/*
 * Carries one media entry returned by the local media server. It holds browse and parent IDs,
 * descriptive tags, a local path and an HTTP URL, album art, resource size, duration and protocol
 * info, plus numeric media, album and artist IDs. The full constructor stores each argument as
 * given, nulls included. The empty constructor fills strings with empty text and numbers with
 * zero.
 */
package com.ixrerex.dms;

/******************************************************************************* 
 *      
 * LMCItem
 * 
 * @note 
 * LocalMediaServer Item broadcast item list
 *
 ********************************************************************************/

public class LMCItem {
	public int type;
	
	public String browseID;
	public String parentID;
	public String title;			/* dc:title */
	public String localFilePath;	/* res */
	
	public String url;				/* res (HTTP format) */
	public String genre;			/* upnp:genre */
	public String album;			/* upnp:album */
	
	public String artist;			/* upnp:artist */
	public String year;
	public String mood;
	public String date;			/* dc:date */
	public String albumArtUri;
	public String albumArtLocalPath;
	
	/*
	 * Media file info
	 * res@size, res@duration, res@protocolInfo
	 */
	public long size;				/* res@size */
	public long duration;			/* res@duration */
	public String protocolInfo;		/* res@protocolInfo which has MIME and DLNA info */


	
	public int mediaID; /* media id */
	public int albumID; /* album id */
	public int artistID; /* artist id */

	
	/**
	 * Argument order differs from field order: artist comes before genre and album, and type comes
	 * before size. Callers must therefore match this signature position by position.
	 */
	public LMCItem(String browseID, String parentID, String title, 
				   String localFilePath, String url, String artist, 
				   String genre, String album, 
				   String albumArtUri, String albumArtLocalPath, 
				   String year, String mood, String date,
				   int type,
				   long size, long duration, String protocolInfo,
				   int mediaID, int albumID, int artistID) {
		this.browseID = browseID;
		this.parentID = parentID;
		this.title = title;
		this.localFilePath = localFilePath;
		this.url = url;
		this.artist = artist;
		this.genre = genre;
		this.album = album;
		this.albumArtUri = albumArtUri;
		this.albumArtLocalPath = albumArtLocalPath;
		this.year = year;
		this.mood = mood;
		this.date = date;
		this.size = size;
		this.duration = duration;
		this.protocolInfo = protocolInfo;
		this.type = type;
		this.mediaID = mediaID;
		this.albumID = albumID;
		this.artistID = artistID;
	}

	/**
	 * Every string starts empty rather than null, so an item built this way can be shown or
	 * compared without null checks.
	 */
	public LMCItem() {
		browseID = "";
		parentID = "";
		title = "";
		localFilePath = "";
		url = "";
		
		genre = "";
		album = "";
		artist = "";
		year = "";
		mood = "";
		date = "";
		size = 0;
		duration = 0;
		protocolInfo = "";
		albumArtUri = "";
		albumArtLocalPath = "";
		type = 0;
		
		mediaID = 0;
		albumID = 0;
		artistID = 0;
	}
}
