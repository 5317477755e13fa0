/*
 * Static helpers that turn parsed device data into player-level values: playback status checks,
 * the music source type of the current source, and the repeat mode from either a name or a numeric
 * code. toPlayerType dispatches on the holder's source type to cpmToPlayerType or uicToPlayerType,
 * and both return MusicSourceType.NULL rather than null when nothing matches. The repeat parsers
 * likewise return RepeatMode.NULL for unknown input, and no state is shared between calls.
 */
package com.samsung.roomspeaker.common.player;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;

public class PlayerUtils {

    /**
     * check the player playback status - is playing or not
     * @param playStatus {@link com.samsung.roomspeaker.common.speaker.enums.PlayStatus}
     * @return true - if status in (play, resume)
     */
    public static boolean isPlayingStatus(PlayStatus playStatus) {
        // Only PLAY and RESUME count; PAUSE, any other status and null all give false.
        return playStatus == PlayStatus.PLAY || playStatus == PlayStatus.RESUME;
    }

    /**
     * Like isPlayingStatus but also counts PAUSE, so a paused player is active though not playing;
     * null gives false.
     */
    public static boolean isActiveStatus(PlayStatus playStatus) {
        return playStatus == PlayStatus.PLAY || playStatus == PlayStatus.RESUME || playStatus == PlayStatus.PAUSE;
    }

    /**
     * get current music source type
     * @param dataHolder for current source
     * @return the models {@link com.samsung.roomspeaker.common.player.model.MusicSourceType}
     */
    public static MusicSourceType toPlayerType(DataHolder dataHolder) {
        // Any holder whose source type is not CPM must be a UicPage, or the cast throws
        // ClassCastException; a null holder throws NullPointerException on this call.
        if (dataHolder.getSourceType() == SourceType.CPM) {
            return cpmToPlayerType((CpmData) dataHolder);
        } else {
            return uicToPlayerType((UicPage) dataHolder);
        }
    }

    public static MusicSourceType cpmToPlayerType(CpmData dataHolder) {

        // The cookie is used as the service's display name for the lookup below.
        String sourceDisplayName = dataHolder.getCookie();
        MusicSourceType playerType = MusicSourceType.NULL;

        //get current music service
        MusicService service = MusicService.fromDisplayName(sourceDisplayName);
        // A DEFAULT service skips the switch and the result stays NULL; services with no case
        // below also leave NULL.
        if(service != MusicService.DEFAULT){

            switch (service){
                case PANDORA:
                    playerType = MusicSourceType.PANDORA;
                    break;
                case RHAPSODY:
                    playerType = MusicSourceType.RHAPSODY;
                    break;
                case AMAZON:
                    playerType = MusicSourceType.AMAZON;
                    break;
                case TUNE_IN:
                    playerType = MusicSourceType.TUNE_IN;
                    break;
                case DEEZER:
                    // For this service the item type decides: "track" in any letter case gives the
                    // track type, while any other type, null included, gives the radio type.
                    String type = dataHolder.getType();
                    if("track".equalsIgnoreCase(type)){
                        playerType =  MusicSourceType.DEEZER;
                    } else {
                        playerType = MusicSourceType.DEEZER_RADIO;

                    }
                    break;
                case NAPSTER:
                    playerType = MusicSourceType.NAPSTER;
                    break;
                case I_HEART:
                    playerType = MusicSourceType.I_HEART;
                    break;
                case EIGHT_TRACKS:
                    playerType = MusicSourceType.EIGHT_TRACKS;
                    break;
                case JUKE:
                    playerType = MusicSourceType.JUKE;
                    break;
                case BUGS:
                    playerType = MusicSourceType.BUGS;
                    break;
                case MURFIE:
                    playerType = MusicSourceType.MURFIE;
                    break;
                case SEVEN_DIGITAL:
                    playerType = MusicSourceType.SEVEN_DIGITAL;
                    break;
                case QOBUZ:
                    playerType = MusicSourceType.QOBUZ;
                    break;
                // Both of these service values map to the same single source type.
                case MILK_MUSIC:
                case MILK_MUSIC_RADIO:
                    playerType = MusicSourceType.MILK_MUSIC;
                    break;
                case SPOTIFY:
                    playerType = MusicSourceType.SPOTIFY;
                    break;
                case MELON:
                    playerType = MusicSourceType.MELON;
                    break;
                case TIDAL:
                    playerType = MusicSourceType.TIDAL;
                    break;
                case AMAZON_PRIME:
                    playerType = MusicSourceType.AMAZON_PRIME;
                    break;
                case SIRIUSXM:
                    playerType = MusicSourceType.SIRIUSXM;
                    break;
                case ANGHAMI:
                    playerType = MusicSourceType.ANGHAMI;
                    break;
            }
        }

        return playerType;
    }

    /**
     * get music source type of a UIC page: USB for an allshare USB source, PHONE for any other named source
     * @param dataHolder the UIC page
     * @return the music source type, NULL if the page has no source name
     */
    public static MusicSourceType uicToPlayerType(UicPage dataHolder) {
        MusicSourceType musicSourceType = MusicSourceType.NULL;

        String sourceNameStr = dataHolder.getSourceName();

        if (!TextUtils.isEmpty(sourceNameStr)) {
            // USB needs both the allshare name in any letter case and a device type exactly "USB"
            // (case-sensitive); an allshare page with any other device type falls to PHONE.
            if ("allshare".equalsIgnoreCase(sourceNameStr) && dataHolder.getDeviceType().equals("USB")) {
                musicSourceType = MusicSourceType.USB;
            } else
                musicSourceType = MusicSourceType.PHONE;
        }

        return musicSourceType;
    }

    /**
     * get repeat mode
     * @param value repeat mode name ("all", "one", "off", "random")
     * @return the repeat mode, NULL if the name is unknown
     */
    public static RepeatMode parseRepeatMode(String value) {
        RepeatMode repeatMode = RepeatMode.NULL;
        // Names are matched case-sensitively, so "All" gives NULL, and null also gives NULL.
        if ("all".equals(value)) {
            repeatMode = RepeatMode.ALL;
        } else if ("one".equals(value)) {
            repeatMode = RepeatMode.ONE;
        } else if ("off".equals(value)) {
            repeatMode = RepeatMode.OFF;
        } else if ("random".equals(value)) {
            repeatMode = RepeatMode.RANDOM;
        }

        return repeatMode;
    }

    /**
     * Numeric form of the repeat mode: "1" gives ALL, "2" ONE and "0" OFF. No code maps to RANDOM,
     * and anything else, null included, gives NULL.
     */
    public static RepeatMode parseRepeatModeCode(String code) {
        RepeatMode repeatMode = RepeatMode.NULL;
        if ("1".equals(code)) {
            repeatMode = RepeatMode.ALL;
        } else if ("2".equals(code)) {
            repeatMode = RepeatMode.ONE;
        } else if ("0".equals(code)) {
            repeatMode = RepeatMode.OFF;
        }

        return repeatMode;
    }
}
