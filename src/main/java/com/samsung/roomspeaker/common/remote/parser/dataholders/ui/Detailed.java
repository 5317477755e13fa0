package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

/**
 * Some setters take a different type than their getter returns. Duration goes in as a String and
 * comes out as a long; track and disc numbers go in as Strings and come out as ints.
 */
public interface Detailed {
    void setTitle(String s);

    void setSubtitle(String subtitle);

    void setArtist(String artist);

    void setAlbum(String album);

    void setGenre(String genre);

    void setDuration(String duration);

    void setUrl(String url);

    void setImageUrl(String prepareImageUrl);

    void setLabel(String s);

    void setCode(String s);

    void setValue(String s);

    void setKey(String s);

    /**
     * Index, rank, count, size and position have only setters in this interface.
     */
    void setIndex(int index);

    void setRank(int rank);

    void setCount(int count);

    void setSize(long size);

    void setFooter(String footer);

    void setTrackNumber(String string);

    void setDiscNumber(String string);

    void setPosition(int j);

    String getTitle();

    String getValue();

    String getCode();

    String getSubtitle();

    String getArtist();

    String getAlbum();

    String getGenre();

    long getDuration();

    String getUrl();

    String getImageUrl();

    String getLabel();

    String getKey();

    int getTrackNumber();

    int getDiscNumber();

    String getFooter();

    String getHeader();

    String getStatus();

    String getMessage();

    long getStartTime();

    long getEndTime();
}
