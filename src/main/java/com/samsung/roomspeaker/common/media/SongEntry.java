package com.samsung.roomspeaker.common.media;

import com.ixrerex.dms.LMCItem;
import com.samsung.roomspeaker.common.CommonUtils;

/**
 * A library song read from the media store: the content id is "&lt;id&gt;.audio" and the image
 * "&lt;album id&gt;.image", as the phone's media server serves them.
 */
public class SongEntry implements MediaItem {
    private final LMCItem item;

    public SongEntry(LMCItem item) {
        this.item = item;
    }

    public String getTitle() { return item.title; }

    public String getArtist() { return item.artist; }

    public String getAlbum() { return item.album; }

    public String getPath() { return item.localFilePath; }

    public String getDescription() { return item.genre; }

    public String getImagePath() { return item.albumArtUri; }

    public long getDuration() { return item.duration; }

    public String getContentId() { return item.browseID; }

    public long getDateAdded() { return CommonUtils.parseLongOrDefault(item.date, 0); }

    public long getAlbumId() { return item.albumID; }

    public long getArtistId() { return item.artistID; }
}
