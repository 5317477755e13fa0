/*
 * Row model for browsed list entries. It exposes a Browsable metadata object, editable text fields
 * such as title, artist, album, uri and duration, and UI state flags for favorite, playing,
 * expanded, checked and highlighted.
 */
package com.samsung.roomspeaker.common.remote.cp.callback;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;

/**
 * Extends the raw Comparable type, so compareTo receives an Object and each implementation casts
 * the argument itself.
 */
public interface ListItem extends Comparable {

    Browsable getMetadata();

    void setId(String id);

    void setFavorite(boolean favorite);

    String getTitle();

    void setTitle(String title);

    void setPlaying(boolean playing);

    String getSubtitle();

    void setSubtitle(String subtitle);

    void setExpanded(boolean expanded);

    String getArtist();

    boolean isEnabled();

    void setArtist(String artist);

    String getAlbum();

    void setAlbum(String album);

    String getImageUrl();

    void setImageUrl(String imageUrl);

    String getUri();

    void setUri(String uri);

    String getDescription();

    void setDescription(String description);

    String getDuration();

    void setDuration(String duration);

    String getKey();

    void setKey(String key);

    boolean isPlayable();

    boolean isSelected();
    String getLabel();

    String getId();

    String getSortKey();

    String getContentId();

    boolean isChecked();

    void setChecked(boolean checked);

    void setHighlighted(boolean highlighted);
}
