/*
 * Holds a small subset of song fields, such as station, artist, title, media and object ids, play
 * index and a now-playing flag. They are public fields whose setters assign them directly, with no
 * checks and no getters.
 */
package com.samsung.roomspeaker.common.player.model;

public class UicSongItemWearable {

    public String stationName;
    public String artist;
    public String title;
    public String mediaId;
    public String objectId;
    public int playIndex;
    public boolean currentPlaying;

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setCurrentPlaying(boolean currentPlaying) {
        this.currentPlaying = currentPlaying;
    }
}
