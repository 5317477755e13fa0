/*
 * Keeps a flattened view of what a speaker is playing in public fields: source name, artist and
 * title, player and stream type as text, a PlayStatus, play time and length, ids, a thumbnail and
 * an OtherSourcesWearable. Each setter only assigns its field, with no checks. There are no
 * getters, so readers use the fields directly.
 */
package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

public class NowPlayingWearable {
    public String macAddress;
    public String sourceName;
    public OtherSourcesWearable otherSources;
    public boolean isNoMusic;
    public int skipsCount;
    public String artist;
    public String title;
    public String playerType;
    public PlayStatus playStatus;
    public String streamType;
    public String playTime;
    public int timeLengthInSeconds = 0;
    public String mediaId;
    public String objectId;
    public String thumbnail;

    public NowPlayingWearable() {
        // isNoMusic starts false; skipsCount and timeLengthInSeconds stay 0 and the object fields
        // stay null until they are set.
        isNoMusic =false;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setOtherSources(OtherSourcesWearable otherSources) {
        this.otherSources = otherSources;
    }

    public void setNoMusic(boolean isNoMusic) {
        this.isNoMusic = isNoMusic;
    }

    public void setSkipsCount(int skipsCount) {
        this.skipsCount = skipsCount;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setPlayStatus(PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public void setTimeLengthInSeconds(int timeLengthInSeconds) {
        this.timeLengthInSeconds = timeLengthInSeconds;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Writes the thumbnail field even though the setter is named setThumb.
     */
    public void setThumb(String thumb) {
        this.thumbnail = thumb;
    }
}
