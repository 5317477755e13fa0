package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmTrackData;

/**
 * A plain holder for one track option. All fields stay null until set, and nothing is converted,
 * so duration remains the raw string.
 */
public class Song implements CpmTrackData {

	/**
	 * These fields are package-private, so code in this package can read or write them without the
	 * setters.
	 */
	String id, title, artist, album, url, imageUrl, duration;

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	@Override
	public String getId() {
		return id;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title
	 */
	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * @param artist
	 *            the artist to set
	 */
	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * @return the artist
	 */
	@Override
	public String getArtist() {
		return artist;
	}

	/**
	 * @param album
	 *            the album to set
	 */
	public void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * @return the album
	 */
	@Override
	public String getAlbum() {
		return album;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the url
	 */
	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the imageUrl
	 */
	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}

	/**
	 * @return the duration
	 */
	@Override
	public String getDuration() {
		return duration;
	}

}
