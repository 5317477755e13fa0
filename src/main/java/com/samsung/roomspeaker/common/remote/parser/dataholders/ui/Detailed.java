/*
 * Read-write view of one media item, returned in lists by UicPage.getMusicList. Setters cover
 * title, tags, duration, URLs, file details and dimensions. Some getters, such as getLabel,
 * getKey, getObjectId, getParentId and getFileSize, have no matching setter here, so their values
 * come only from the implementing class.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

public interface Detailed {
    void setTitle(String s);

    void setSubtitle(String subtitle);

    void setArtist(String artist);

    void setAlbum(String album);

    void setGenre(String genre);

    void setDuration(long duration);

    void setUrl(String url);

    void setThumbnail(String thumbnail);

    void setTrackNumber(int trackNumber);

    String getTitle();

    String getSubtitle();

    String getArtist();

    String getAlbum();

    String getGenre();

    long getDuration();

    String getUrl();

    String getThumbnail();

    String getLabel();

    String getKey();

    int getTrackNumber();

    void setReleaseDate(String releaseDate);

    String getReleaseDate();

    void setBitrate(int bitrate);

    int getBitrate();

    void setDescription(String description);

    String getDescription();

    void setType(String type);

    String getType();

    void setSource(String source);

    String getSource();

    void setPath(String path);

    String getPath();

    String getFolder();

    void setFolder(String folder);

    String getCodec();

    /**
     * Width and height are set through int setters but read back as long, so an int such as 1920
     * comes back widened to 1920L.
     */
    long getWidth();

    void setWidth(int width);

    long getHeight();

    void setHeight(int height);

    void setCodec(String codec);

    void setFilename(String filename);

    String getFilename();

    String getObjectId();

    String getDeviceUdn();

    String getParentId();

    String getParentId2();

    String getName();

    String getTimeLength();

    String getServerName();

    String getPlayIndex();

    String getSummary();

    String getProviderName();

    String getLink();

    int getCount();

    int getIndex();

    long getLastPlayed();

    long getFileSize();
}
