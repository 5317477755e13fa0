package com.ixrerex.dms;

/**
 * One phone audio file as DMSInterface hands it to the DLNA engine.
 */
public class DLNAAudioItem {
	public String id;
	public String genre;
	public String fullname;
	public String displayname;
	public int size;
	public String artist;
	public String album;
	public int duration;
	public String year;
	public int track;
	public String date;
	public String thumbnailPath;
	public String thumbnailResolution;
	public int thumbnailSize;
}
