package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Some setters take a different type than their getter returns. Duration goes in as a String and
 * comes out as a long; track and disc numbers go in as Strings and come out as ints.
 */
public interface Detailed {
    void setTitle(String title);
    String getTitle();
    void setArtist(String artist);
    String getArtist();
    void setAlbum(String album);
    String getAlbum();
    void setGenre(String genre);
    String getGenre();
    void setReleaseDate(String releaseDate);
    String getReleaseDate();
    void setDuration(long duration);
    long getDuration();
    void setUrl(String url);
    String getUrl();
    void setThumbnail(String thumbnail);
    String getThumbnail();
    void setTrackNumber(int trackNumber);
    int getTrackNumber();
    void setBitrate(int bitrate);
    int getBitrate();
    void setDescription(String description);
    String getDescription();
    void setSubtitle(String subtitle);
    String getSubtitle();
    void setType(String type);
    String getType();
    void setSource(String source);
    String getSource();
    void setPath(String path);
    String getPath();
    String getFolder();
    void setFolder(String folder);
    String getCodec();
    long getWidth();
    void setWidth(int width);
    long getHeight();
    void setHeight(int height);
    void setCodec(String codec);
    void setFilename(String filename);
    String getFilename();

    default String getObjectId() { return null; }
    default String getItemType() { return getType(); }
    default String getDeviceUdn() { return null; }
    default String getParentId() { return null; }
    String getParentId2();
    String getName();
    String getTimeLength();
    default String getServerName() { return null; }
    default String getPlayIndex() { return null; }
    default String getKey() { return null; }
    default String getLabel() { return null; }
    default String getSummary() { return null; }
    default String getProviderName() { return null; }
    default String getLink() { return null; }
    default int getCount() { return 0; }
    default int getIndex() { return 0; }
    default long getLastPlayed() { return 0; }
    default long getFileSize() { return 0; }
}
