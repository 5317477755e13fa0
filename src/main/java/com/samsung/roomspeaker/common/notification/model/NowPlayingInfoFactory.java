package com.samsung.roomspeaker.common.notification.model;

import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;

/**
 * Creates now playing information.
 */
public class NowPlayingInfoFactory {

    /**
     * Holds static factory methods only.
     */
    private NowPlayingInfoFactory() {
    }

    /**
     * Create now playing information from now playing object.
     *
     * @param nowPlaying Now playing object
     */
    public static NowPlayingInfo create(String speakerId, NowPlaying nowPlaying, SpeakerType speakerType, String address) {
        // The constructors are package-private, so these methods are how other packages build a
        // NowPlayingInfo.
        return new NowPlayingInfo(nowPlaying, speakerId, speakerType, address);
    }

    /**
     * Construct now playing information from now playing object and mode type.
     *
     * @param nowPlaying Now playing object
     * @param modeType Mode type that is belonged to.
     */
    public static NowPlayingInfo create(String speakerId, NowPlaying nowPlaying, ModeType modeType, String summary, SpeakerType speakerType, String address) {
        // The supplied summary overrides the generated "track - album" text.
        return new NowPlayingInfo(nowPlaying, speakerId, modeType, summary, speakerType, address);
    }
}
