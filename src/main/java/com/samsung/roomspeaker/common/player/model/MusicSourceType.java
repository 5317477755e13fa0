/*
 * Lists the playback sources a speaker can report, from streaming services to local and wired
 * inputs, each carrying a string code read through getCode.
 */
package com.samsung.roomspeaker.common.player.model;

public enum MusicSourceType {

    RHAPSODY,
    PANDORA,
    SPOTIFY,
    AMAZON,
    TUNE_IN,
    DEEZER,
    DEEZER_RADIO,

    NAPSTER,
    EIGHT_TRACKS,
    I_HEART,
    SEVEN_DIGITAL,
    JUKE,
    BUGS,
    MURFIE,
    QOBUZ,
    MILK_MUSIC,
    MELON,
    TIDAL,
    SIRIUSXM,
    ANGHAMI,
    AMAZON_PRIME,

    PHONE("myphone"),
    ALL_SHARE("allshare"),
    PLAY_LIST("library"),
    BLUETOOTH,
    SOUND_SHARE,
    AUX,
    /**
     * USB reuses the ALL_SHARE code, so getCode alone cannot tell these two apart.
     */
    USB("allshare"),
    OPTICAL,
    HDMI,
    HDMI1,
    HDMI2,
    COAXIAL,
    DEVICE,
    NO_SPEAKER,
    NULL("null");


    private final String code;

    MusicSourceType(String code) {
        this.code = code;
    }

    MusicSourceType() {
        code = "";
    }

    public String getCode() {
        return code;
    }

}
