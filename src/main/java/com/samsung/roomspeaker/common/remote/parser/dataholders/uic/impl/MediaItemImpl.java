/*
 * Holds the metadata of one media item for the Detailed interface: text fields such as title,
 * artist, album and path, and numbers such as duration, track number, bitrate, width and height.
 * Most string getters pass their field through CommonUtils.toStringSafe, while getType and
 * getSource return the raw field. Numeric fields stay 0 until they are set. The Detailed methods
 * that have no field here return fixed values instead of stored data.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Detailed;

public class MediaItemImpl implements Detailed {
  private String title;
  private String artist;
  private String album;
  private String genre;
  private String releaseDate;
  /**
   * duration is a long, and trackNumber, bitrate, width and height are ints. None are
   * range-checked, so negative values are kept as given.
   */
  private long duration;
  private String url;
  private String thumbnail;
  private int trackNumber;
  private int bitrate;
  private String description;
  private String subtitle;
  private String type;
  private String source;
  private String path;
  private String filename;
  private String folder;
  private String codec;
  private int width;
  private int height;
  private String objectId;
  private String parentId;
  /**
   * parentId and parentId2 are separate fields with their own setters and getters; setting one
   * leaves the other unchanged.
   */
  private String parentId2;
  private String name;
  private String timeLength;
  private String playIndex;

  @Override
  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public String getTitle() {
    return CommonUtils.toStringSafe(title);
  }

  @Override
  public void setArtist(String artist) {
    this.artist = artist;
  }

  @Override
  public String getArtist() {
    return CommonUtils.toStringSafe(artist);
  }

  @Override
  public void setAlbum(String album) {
    this.album = album;
  }

  @Override
  public String getAlbum() {
    return CommonUtils.toStringSafe(album);
  }

  @Override
  public void setGenre(String genre) {
    this.genre = genre;
  }

  @Override
  public String getGenre() {
    return CommonUtils.toStringSafe(genre);
  }

  @Override
  public void setReleaseDate(String releaseDate) {
    this.releaseDate = releaseDate;
  }

  @Override
  public String getReleaseDate() {
    return CommonUtils.toStringSafe(releaseDate);
  }

  @Override
  public void setDuration(long duration) {
    this.duration = duration;
  }

  @Override
  public long getDuration() {
    return duration;
  }

  @Override
  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String getUrl() {
    return CommonUtils.toStringSafe(url);
  }

  @Override
  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  @Override
  public String getThumbnail() {
    return CommonUtils.toStringSafe(thumbnail);
  }

  @Override
  public void setTrackNumber(int trackNumber) {
    this.trackNumber = trackNumber;
  }

  @Override
  public int getTrackNumber() {
    return trackNumber;
  }

  @Override
  public void setBitrate(int bitrate) {
    this.bitrate = bitrate;
  }

  @Override
  public int getBitrate() {
    return bitrate;
  }

  @Override
  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String getDescription() {
    return CommonUtils.toStringSafe(description);
  }

  @Override
  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  @Override
  public String getSubtitle() {
    return CommonUtils.toStringSafe(subtitle);
  }

  @Override
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Unlike most getters here, returns the raw field, so it gives null when setType was never
   * called.
   */
  @Override
  public String getType() {
    return type;
  }

  @Override
  public void setSource(String source) {
    this.source = source;
  }

  /**
   * Also returns the raw field, so it is null until setSource is called.
   */
  @Override
  public String getSource() {
    return source;
  }

  @Override
  public void setPath(String path) {
    this.path = path;
  }

  @Override
  public String getPath() {
    return CommonUtils.toStringSafe(path);
  }

  @Override
  public String getFolder() {
    return CommonUtils.toStringSafe(folder);
  }

  @Override
  public void setFolder(String folder) {
    this.folder = folder;
  }

  @Override
  public String getCodec() {
    return CommonUtils.toStringSafe(codec);
  }

  /**
   * The int field widens to long on return with no change in value: width 1920 comes back as
   * 1920L.
   */
  @Override
  public long getWidth() {
    return width;
  }

  @Override
  public void setWidth(int width) {
    this.width = width;
  }

  /**
   * Widens the int height to long the same way getWidth does.
   */
  @Override
  public long getHeight() {
    return height;
  }

  @Override
  public void setHeight(int height) {
    this.height = height;
  }

  @Override
  public void setCodec(String codec) {
    this.codec = codec;
  }

  @Override
  public void setFilename(String filename) {
    this.filename = filename;
  }

  @Override
  public String getFilename() {
    return CommonUtils.toStringSafe(filename);
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  @Override
  public String getObjectId() {
    return CommonUtils.toStringSafe(objectId);
  }

  public void setParentId(String parentId) {
    this.parentId = parentId;
  }

  @Override
  public String getParentId() {
    return CommonUtils.toStringSafe(parentId);
  }

  public void setParentId2(String parentId2) {
    this.parentId2 = parentId2;
  }

  @Override
  public String getParentId2() {
    return CommonUtils.toStringSafe(parentId2);
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return CommonUtils.toStringSafe(name);
  }

  public void setTimeLength(String timeLength) {
    this.timeLength = timeLength;
  }

  /**
   * timeLength is kept as a string, separate from the numeric duration; setting one does not
   * update the other.
   */
  @Override
  public String getTimeLength() {
    return CommonUtils.toStringSafe(timeLength);
  }

  public void setPlayIndex(String playIndex) {
    this.playIndex = playIndex;
  }

  @Override
  public String getPlayIndex() {
    return CommonUtils.toStringSafe(playIndex);
  }

  // A music list's item carries no server, key, label, summary, provider, link, count, index,
  // last played time or file size: these stay unset.
  @Override
  public String getDeviceUdn() {
    // Always returns null, whatever has been set, so callers must handle null here.
    return null;
  }

  @Override
  public String getServerName() {
    return null;
  }

  @Override
  public String getLabel() {
    return null;
  }

  @Override
  public String getKey() {
    return null;
  }

  @Override
  public String getSummary() {
    return null;
  }

  @Override
  public String getProviderName() {
    return null;
  }

  @Override
  public String getLink() {
    return null;
  }

  /**
   * Returns a fixed 0 for every instance, not a stored count.
   */
  @Override
  public int getCount() {
    return 0;
  }

  /**
   * This int index is fixed at 0 and is unrelated to playIndex, which holds the string given to
   * setPlayIndex.
   */
  @Override
  public int getIndex() {
    return 0;
  }

  @Override
  public long getLastPlayed() {
    // Fixed at 0, since no field backs the last played time.
    return 0;
  }

  @Override
  public long getFileSize() {
    // Fixed at 0, since no field backs the file size.
    return 0;
  }

}
