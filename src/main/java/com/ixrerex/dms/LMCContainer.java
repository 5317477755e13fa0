/*
 * Holds one container entry from the local media server as public fields: browse and parent IDs,
 * title, artist, album-art paths, type and child count. They are filled either from arguments or
 * with empty defaults.
 */
package com.ixrerex.dms;

public class LMCContainer {
	public String browseID;
	public String parentID;
	public String title;			/* dc:title */
	public String artist;			/* upnp:artist */
	public long childCnt;			/* upnp:container@childCount */
	public String albumArtLocalPath;
	public String albumArtUri;
	public int type;

	public LMCContainer(String browseID, String parentID, String title,
			String artist, String albumArtLocalPath, String albumArtUri,
			int type, long childCnt) {
		this.browseID = browseID;
		this.parentID = parentID;
		this.title = title;
		this.artist = artist;
		this.childCnt = childCnt;
		this.albumArtLocalPath = albumArtLocalPath;
		this.albumArtUri = albumArtUri;
		this.type = type;
	}

	/**
	 * Strings become empty rather than null, so readers can call string methods on a default
	 * container without null checks.
	 */
	public LMCContainer() {
		browseID = "";
		parentID = "";
		title = "";
		artist = "";
		childCnt = 0;
		albumArtLocalPath = "";
		albumArtUri = "";
		type = 0;
	}
}
