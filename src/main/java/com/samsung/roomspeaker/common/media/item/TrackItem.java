/*
 * Describes one playable or browsable track. Its constructors take explicit values or copy from
 * another TrackItem, a Detailed record or a UicSongItem. Each constructor that takes a provider
 * name also stores it as the base item's extra, so it counts toward equality along with key and
 * label; fields such as artist or duration don't. Most string getters return "" for missing
 * values, but link, the URLs, content id and description come back raw. Flags such as selected,
 * checked, cached and favorite are plain state set by callers.
 */
package com.samsung.roomspeaker.common.media.item;

import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;
import com.samsung.roomspeaker.common.service.browse.model.BrowseCategory;

public class TrackItem extends BaseItem {
	private String artist;
	private String providerName;
	private String link;
	private String imageUrl;
	private String album;
	private String genre;
	private String streamUrl;
	private String title;
	private String subtitle;
	private String parentKey;
	private String sortOrder;
	private String filter;
	private String contentId;
	private String description;
	private boolean selected;
	private boolean checked;
	private boolean cached;
	private boolean favorite;
	private int count;
	private int index;
	private int mode;
	/**
	 * Stays -1 until setPosition is called; the copy constructor doesn't carry it over, so a copy
	 * starts again at -1.
	 */
	private int position = -1;
	private long duration;
	private long addedTime;
	private long lastPlayed;
	private long fileSize;
	private BrowseCategory parentCategory;
	private BrowseCategory category;
	
	/**
	 * Delegates to the full constructor with no stream URL, link or image URL, then fills count,
	 * index and filter, which that constructor doesn't take.
	 */
	public TrackItem(String key, String label, String artist, String providerName, String summary, String album, long duration, String genre, String subtitle, int count, int index, String filter, String contentId, long addedTime, long lastPlayed, long fileSize) {
		this(key, label, null, artist, providerName, summary, album, duration, genre, null, null, subtitle, contentId, addedTime, lastPlayed, fileSize);
		this.count = count;
		this.index = index;
		this.filter = filter;
	}
	/**
	 * Key, label and summary come through the getters, so a null or empty value in the source
	 * becomes "" in the copy; extra is copied as stored. Category and position are not copied,
	 * leaving null and -1.
	 */
	public TrackItem(TrackItem other) {
		super(other.getKey(), other.getLabel(), other.getSummary(), other.getExtra());
		title = other.title;
		streamUrl = other.streamUrl;
		artist = other.artist;
		album = other.album;
		duration = other.duration;
		favorite = other.favorite;
		genre = other.genre;
		link = other.link;
		imageUrl = other.imageUrl;
		parentKey = other.parentKey;
		subtitle = other.subtitle;
		selected = other.selected;
		cached = other.cached;
		count = other.count;
		parentCategory = other.parentCategory;
		sortOrder = other.sortOrder;
		filter = other.filter;
		index = other.index;
		providerName = other.providerName;
		checked = other.checked;
		mode = other.mode;
		contentId = other.contentId;
		addedTime = other.addedTime;
		description = other.description;
		lastPlayed = other.lastPlayed;
		fileSize = other.fileSize;
	}
	/**
	 * Passes providerName to the base class as extra as well as keeping it here, so two tracks
	 * with the same key and label but different providers are not equal.
	 */
	public TrackItem(String key, String label, String streamUrl, String artist, String providerName, String summary, String album, long duration, String genre, String link, String imageUrl, String subtitle, String contentId, long addedTime, long lastPlayed, long fileSize) {
		super(key, label, summary, providerName);
		this.streamUrl = streamUrl;
		this.artist = artist;
		this.providerName = providerName;
		this.album = album;
		this.duration = duration;
		this.genre = genre;
		this.link = link;
		this.imageUrl = imageUrl;
		this.subtitle = subtitle;		
		this.contentId = contentId;
		this.addedTime = addedTime;
		this.lastPlayed = lastPlayed;
		this.fileSize = fileSize;
	}
	public TrackItem() {}
	
	/**
	 * Maps the thumbnail to imageUrl and the URL to streamUrl; content id and added time stay at
	 * their defaults.
	 */
	public TrackItem(Detailed item) {
		super(item.getKey(), item.getLabel(), item.getSummary(), item.getProviderName());
		this.title = item.getTitle();
		this.streamUrl = item.getUrl();
		this.artist = item.getArtist();
		this.providerName = item.getProviderName();
		this.album = item.getAlbum();
		this.duration = item.getDuration();
		this.genre = item.getGenre();
		this.link = item.getLink();
		this.imageUrl = item.getThumbnail();
		this.count = item.getCount();
		this.subtitle = item.getSubtitle();
		this.index = item.getIndex();
		this.lastPlayed = item.getLastPlayed();
		this.fileSize = item.getFileSize();
	}
	
	/**
	 * The song title serves as both key and title. Subtitle holds the play index as decimal text,
	 * so playIndex 4 gives "4"; album is not set.
	 */
	public TrackItem(UicSongItem item) {
		super(item.title, item.label, item.summary, item.providerName);
		this.title = item.title;
		this.artist = item.artistName;
		this.providerName = item.providerName;
		this.duration = item.duration;
		this.genre = item.genre;
		this.link = item.link;
		this.imageUrl = item.imageUrl;
		this.subtitle = String.valueOf(item.playIndex);
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public boolean isHeader() {
		// No list here builds header rows, so every track is a plain row.
		return false;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}

	public String getArtist() {
		return orEmpty(artist);
	}
	
	public String getAlbum() {
		return orEmpty(album);
	}

	public long getDuration() {
		return duration;
	}
	
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	
	public boolean isFavorite() {
		return favorite;
	}

	public String getGenre() {
		return orEmpty(genre);
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}
	
	/**
	 * Unlike the text getters above, link, image URL, stream URL, content id and description are
	 * returned without the orEmpty step and may be null.
	 */
	public String getLink() {
		return link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public String getTitle() {
		return orEmpty(title);
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}
	
	public boolean isCached() {
		return cached;
	}

	public int getCount() {
		return count;
	}
	
	/**
	 * Key and category are set together; getParentKey later turns a missing key into "".
	 */
	public void setParent(String parentKey, BrowseCategory category) {
		this.parentKey = parentKey;
		this.parentCategory = category;
	}
	
	public String getParentKey() {
		return orEmpty(parentKey);
	}
	
	public BrowseCategory getParentCategory() {
		return parentCategory;
	}
	
	/**
	 * Stores the number as text: setSortOrder(3) makes getSortOrder return "3", and an order never
	 * set reads as "".
	 */
	public void setSortOrder(int order) {
		this.sortOrder = String.valueOf(order);
	}
	
	public String getSortOrder() {
		return orEmpty(sortOrder);
	}
	
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	public String getFilter() {
		return orEmpty(filter);
	}

	public String getSubtitle() {
		return orEmpty(subtitle);
	}
	
	/**
	 * Stores the decimal text of the number, the same form the UicSongItem constructor writes.
	 */
	public void setSubtitle(int subtitle) {
		this.subtitle = String.valueOf(subtitle);
	}

	public String getProviderName() {
		return orEmpty(providerName);
	}

	/**
	 * Changes only this field; the extra value taken from the provider name at construction, which
	 * equals uses, stays as it was.
	 */
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStreamUrl() {
		return streamUrl;
	}
	
	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}
	
	public int getIndex() {
		return index;
	}
	
	public BrowseCategory getCategory() {
		return category;
	}
	
	public void setCategory(BrowseCategory category) {
		this.category = category;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setContentId(String id) {
		this.contentId = id;
	}
	
	public String getContentId() {
		return contentId;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setAddedTime(long addedTime) {
		this.addedTime = addedTime;
	}
	
	public long getAddedTime() {
		return addedTime;
	}
	
	public void setLastPlayed(long lastPlayed) {
		this.lastPlayed = lastPlayed;
	}
	
	public long getLastPlayed() {
		return lastPlayed;
	}
	
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
	public long getFileSize() {
		return fileSize;
	}
}
