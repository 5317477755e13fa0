package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

import java.io.Serializable;

/**
 * Serializable, so every field an implementation holds must be serializable too, or writing an
 * entry fails.
 */
public interface UicEntry extends Serializable {
    String getLabel();
    void setCount(String count);
    String getRating();
    String getImageUrl();
    void setEnabled(boolean b);
    void setGenre(String genre);
    String getGenre();
    void setAlbum(String album);
    String getAlbum();
    void setSubtitle(String subtitle);
    String getSubtitle();
    void setTitle(String title);
    String getTitle();
    void setArtist(String artist);
    String getArtist();
    void setUrl(String url);
    String getUrl();
    void setType(String type);
    String getType();
    void setRating(String rating);
    void setLabel(String label);
    void setImageUrl(String imageUrl);
    void setKey(String key);
    String getKey();
    void setId(String id);
    String getId();
    /**
     * Selection is written as a String but read back as a boolean through isSelected.
     */
    void setSelected(String s);
    boolean isSelected();
    String getValue();
    void setValue(String value);
    String getCount();
    String getDuration();
}
