/*
 * Contract for a song model shared by the database layer and the UI: identity ids, descriptive
 * strings, a checked flag for list selection, and numeric audio, sequence and size values.
 */
package com.samsung.roomspeaker.common.db.model;

public interface Song {
    
    /**
     * This interface offers no setter for it, so only implementation code such as
     * SimpleSong.setPrimaryId can change it; DatabaseManager treats a negative value as invalid.
     */
    public abstract int getPrimaryId();

    public abstract int getPlaylistId();

    public abstract void setPlaylistId(int playlistId);

    public abstract String getObjectId();

    public abstract void setObjectId(String objectId);

    public abstract String getTitle();

    public abstract void setTitle(String title);

    public abstract String getLocalFilePath();

    public abstract void setLocalFilePath(String localFilePath);

    public abstract String getThumbnail();

    public abstract void setThumbnail(String thumbnail);

    public abstract long getSongDuration();

    public abstract void setSongDuration(long songDuration);

    public abstract String getDmsUuid();

    public abstract void setDmsUuid(String dmsUuid);

    public abstract boolean isChecked();

    public abstract void setChecked(boolean isChecked);

    public abstract String getArtist();

    public abstract void setArtist(String artist);

    public abstract String getSource();

    public abstract void setSource(String source);

    public abstract String getThumbnailId();

    public abstract void setThumbnailId(String thumbnailId);

    /**
     * Long-valued; DatabaseManager narrows it to int when it builds song id lists.
     */
    public abstract long getAudioId();

    public abstract void setAudioId(long id);

    public abstract long getSequenceNumber();

    public abstract void setSequenceNumber(long number);

    public abstract long getFileSize();

    public abstract void setFileSize(long size);
}
