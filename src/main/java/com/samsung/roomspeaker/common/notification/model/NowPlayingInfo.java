package com.samsung.roomspeaker.common.notification.model;

import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;

/**
 * Presents now playing information.
 */
public class NowPlayingInfo {
    public final NowPlaying nowPlaying;
    public final String speakerId;
    public SpeakerType speakerType;
    public String address;
    public ModeType modeType;
    public String summary;
    public String primaryText;
    public String secondaryText;

    /**
     * Construct now playing information from now playing object and mode type.
     *
     * @param nowPlaying Now playing object
     * @param modeType Mode type that is belonged to.
     */
    NowPlayingInfo(NowPlaying nowPlaying, String speakerId, ModeType modeType, String summary, SpeakerType speakerType, String address) {
        // The delegated constructor builds a "track - album" summary first; the summary passed in
        // then replaces it, even when null.
        this(nowPlaying, speakerId, speakerType, address);
        this.summary = summary;
        this.modeType = modeType;
    }


    /**
     * Construct now playing information from now playing object.
     *
     * @param nowPlaying Now playing object
     */
    NowPlayingInfo(NowPlaying nowPlaying, String speakerId, SpeakerType speakerType, String address) {
        // nowPlaying must not be null, since its fields are read below.
        this.speakerId = speakerId;
        this.nowPlaying = nowPlaying;
        this.speakerType = speakerType;
        this.address = address;

        String album = nowPlaying.getAlbumName();
        String artist = nowPlaying.getArtistName();

        // A null or empty album name falls back to the artist, then to "<unknown>", so
        // secondaryText is never null or empty.
        if (album == null || album.length() < 1) {
            if (artist == null || artist.length() < 1) {
                album = "<unknown>";
            } else {
                album = artist;
            }
        }

        String track = nowPlaying.getSongName();

        if (track == null || track.length() < 1) {
            track = "<unknown>";
        }

        // Example: song "Intro" with no album and no album-art value gives "Intro - <unknown>".
        summary = track + " - " + album;
        primaryText = track;
        secondaryText = album;
    }
}
