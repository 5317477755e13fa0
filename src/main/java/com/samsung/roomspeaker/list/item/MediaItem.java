/*
 * Plain mutable holder for one track's title, artist, album, object id, duration and album art
 * path. Each field has its own getter and setter with no checks, so a field stays null, or 0 for
 * duration, until its setter is called.
 */
package com.samsung.roomspeaker.list.item;

public class MediaItem {

	private String title;
	private String artist;
	private String objectId;
	private String album;
	private int duration;
	private String albumArtPath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getAlbumArtPath() {
		return albumArtPath;
	}

	public void setAlbumArtPath(String albumArtPath) {
		this.albumArtPath = albumArtPath;
	}

}
