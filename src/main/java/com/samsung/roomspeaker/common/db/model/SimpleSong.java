/*
 * Mutable Song implementation that can be built empty, from a TrackItem, or from a UicSongItem. In
 * the UicSongItem case it derives numeric audio and thumbnail ids from the item's object id and
 * thumbnail URL. DatabaseManager builds one from a UicSongItem before saving a favorite, and its
 * song id lists use getAudioId. Apart from those two constructors, every member is a plain field
 * accessor.
 */
package com.samsung.roomspeaker.common.db.model;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.media.item.TrackItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;

public class SimpleSong implements Song {
    /**
     * primaryId and playlistId are set only through setters; neither converting constructor fills
     * them.
     */
    private int primaryId;
    private int playlistId;
    private String title;
    private String objectId;
    private String localFilePath;
    private String thumbnail;
    private String dmsUuid;
    private String artist;
    private String source;
    private boolean checked;
    private long songDuration;
    private String thumbnailId;
    /**
     * The audio id is kept as a long; DatabaseManager narrows it to int when building song id
     * lists.
     */
    private long audioId;
    private long sequenceNumber;
    private long fileSize;
    
    public SimpleSong() { }
    
    /**
     * Copies one TrackItem getter into each setter listed here; primaryId, playlistId, source and
     * checked keep their defaults. A null track throws NullPointerException on the first getter.
     */
    public SimpleSong(TrackItem track) {
        setTitle(track.getKey());
        setLocalFilePath(track.getAlbum());
        setObjectId(track.getProviderName());
        setSongDuration(track.getDuration());  
        setThumbnail(track.getSummary());
        setDmsUuid(track.getGenre());
        setArtist(track.getLabel());
        setThumbnailId(track.getContentId());
        setAudioId(track.getAddedTime());
        setSequenceNumber(track.getLastPlayed());
        setFileSize(track.getFileSize());
    }
    
    /**
     * A null item leaves every field at its default and is only logged, so callers get an empty
     * song rather than an exception.
     */
    public SimpleSong(UicSongItem songItem) {
        if (null != songItem) {
            // Fields are assigned directly rather than through the setters, so subclass overrides
            // of those setters are not invoked here.
            this.title = songItem.title;
            this.localFilePath = songItem.localFilePath;
            this.objectId = songItem.objectId;
            this.thumbnail = songItem.thumbnailUrl;
            this.artist = songItem.artistName;
            this.dmsUuid = songItem.dmsUuid;
            // The audio id is the last path segment of the object id with ".audio" removed, parsed
            // as a long. Example: "a/b/345.audio" gives "345.audio", then "345", then 345. With no
            // slash, lastIndexOf returns -1 and the whole id is used; a non-numeric remainder
            // makes parseLong throw NumberFormatException, which this constructor does not catch.
            if (null != songItem.objectId && songItem.objectId.contains(".audio")) {
                this.audioId = Long.parseLong(songItem.objectId.substring(songItem.objectId.lastIndexOf("/") + 1).replace(".audio", ""));
            }
            // Without ".image" the whole URL becomes the thumbnail id; with it, the same
            // last-segment rule applies, so "x/7.image" gives "7". A null URL leaves thumbnailId
            // null.
            if (null != songItem.thumbnailUrl) {
                if (songItem.thumbnailUrl.contains(".image"))
                    this.thumbnailId = songItem.thumbnailUrl.substring(songItem.thumbnailUrl.lastIndexOf("/") + 1).replace(".image", "");
                else {
                    this.thumbnailId = songItem.thumbnailUrl;
                }
            }
        } else {
            Logger.debug("SimpleSong", "songItem is null.");
        }
    }

    /**
     * Song declares no setter for this value; only SimpleSong's setPrimaryId changes it.
     */
    @Override
    public int getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(int primaryId) {
        this.primaryId = primaryId;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#getPlaylistId()
     */
    @Override
    public int getPlaylistId() {
        return playlistId;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#setPlaylistId(int)
     */
    @Override
    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#getObjectId()
     */
    @Override
    public String getObjectId() {
        return objectId;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#setObjectId(java.lang.String)
     */
    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#getTitle()
     */
    @Override
    public String getTitle() {
        return title;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#setTitle(java.lang.String)
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#getLocalFilePath()
     */
    @Override
    public String getLocalFilePath() {
        return localFilePath;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#setLocalFilePath(java.lang.String)
     */
    @Override
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#getThumbnail()
     */
    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#setThumbnail(java.lang.String)
     */
    @Override
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#getSongDuration()
     */
    @Override
    public long getSongDuration() {
        return songDuration;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#setSongDuration(long)
     */
    @Override
    public void setSongDuration(long songDuration) {
        this.songDuration = songDuration;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#getDmsUuid()
     */
    @Override
    public String getDmsUuid() {
        return dmsUuid;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#setDmsUuid(java.lang.String)
     */
    @Override
    public void setDmsUuid(String dmsUuid) {
        this.dmsUuid = dmsUuid;
    }

    /* (non-Javadoc)
     * @see com.samsung.roomspeaker.common.db.model.Song#setChecked(boolean)
     */
    @Override
    public void setChecked(boolean isChecked) {
        checked = isChecked;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setArtist(String artist) {
        this.artist = artist;
    }
    @Override
    public String getArtist() {
        return artist;
    }
    @Override
    public void setSource(String source) {
        this.source = source;
    }
    @Override
    public String getSource() {
        return source;
    }
    @Override
    public void setThumbnailId(String id) {
        this.thumbnailId = id;
    }
    @Override
    public String getThumbnailId() {
        return this.thumbnailId;
    }

    @Override
    public long getAudioId() {
        return audioId;
    }

    @Override
    public void setAudioId(long id) {
        this.audioId = id;
    }

    @Override
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public void setSequenceNumber(long number) {
        this.sequenceNumber = number;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public void setFileSize(long size) {
        this.fileSize = size;        
    }
    
    @Override
    public String toString() {
        // Leaves out thumbnailId, audioId, sequenceNumber and fileSize, so two songs that differ
        // only in those print alike.
        StringBuilder sb = new StringBuilder();
        sb.append("SimpleSong[");
        sb.append("primaryId="); sb.append(primaryId);
        sb.append(", playlistId="); sb.append(playlistId);
        sb.append(", objectId='"); sb.append(objectId); sb.append("'");
        sb.append(", title='"); sb.append(title); sb.append("'");
        sb.append(", localFilePath='"); sb.append(localFilePath); sb.append("'");
        sb.append(", thumbnail='"); sb.append(thumbnail); sb.append("'");
        sb.append(", songDuration="); sb.append(songDuration);
        sb.append(", dmsUuid='"); sb.append(dmsUuid); sb.append("'");
        sb.append(", artist='"); sb.append(artist); sb.append("'");
        sb.append(", source='"); sb.append(source); sb.append("'");
        sb.append(", isChecked="); sb.append(checked);
        sb.append("]");
        return sb.toString();
    }
}
