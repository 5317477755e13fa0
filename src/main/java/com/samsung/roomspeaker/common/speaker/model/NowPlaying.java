/*
 * Keeps the state of one speaker's current playback: track metadata in a UicSongItem, plus player
 * type, play status, two repeat modes and active/shuffle flags. Two update paths fill it:
 * setFromRadioInfo reads a CpmData reply and setFromMusicInfo reads a UicPage reply. Each path
 * overwrites the song fields but changes play status only when the reply carries one. The object
 * is passed around as a Parcelable, so writeToParcel and the Parcel constructor must use the same
 * field order. It is duplicated through copy, which clone calls, and clear puts the song and enum
 * fields back to the NULL values the no-argument constructor sets.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.MusicSourceType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.service.MusicService;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatMode;

public class NowPlaying implements Parcelable, Cloneable {
    /**
     * Track metadata. Most getters and setters go straight through to it, so it must never be
     * null; after setSongItem(null) they throw NullPointerException.
     */
    private UicSongItem songItem;
    private MusicSourceType playerType;
    private PlayStatus playStatus;
    private RepeatMode repeatMode;
    private RepeatMode secondaryRepeatMode;
    private boolean active;
    private boolean shuffle;
    /**
     * playerMessage and enabled are not written to the parcel, so an unparceled object gets these
     * initial values, "" and true. copy, by contrast, carries them over.
     */
    private String playerMessage = "";
    private boolean enabled = true;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Hands off to copy, so clone gives copy's field-by-field result instead of Object's
        // shallow clone.
        return copy();
    }

    public NowPlaying() {
        Logger.debug("restorePlayer", "nowPlaying. this: " + hashCode() + " -> CONSTRUCTOR");
        songItem = new UicSongItem();
        playerType = MusicSourceType.NULL;
        playStatus = PlayStatus.NULL;
        repeatMode = RepeatMode.NULL;
        secondaryRepeatMode = RepeatMode.NULL;
    }

    /**
     * Reads fields in the order writeToParcel writes them: the song item, four enum ordinals, then
     * active and shuffle as ints. Each enum is rebuilt by indexing values() with the stored
     * ordinal. If the constant order of MusicSourceType, PlayStatus or RepeatMode differs between
     * writer and reader, the value maps to a different constant or throws
     * ArrayIndexOutOfBoundsException.
     */
    public NowPlaying(Parcel in) {
        Logger.debug("restorePlayer", "nowPlaying. this: " + hashCode() + " -> PARCEL CONSTRUCTOR");
        songItem = in.readParcelable(PlayItemInfo.class.getClassLoader());
        playerType = MusicSourceType.values()[in.readInt()];
        playStatus = PlayStatus.values()[in.readInt()];
        repeatMode = RepeatMode.values()[in.readInt()];
        secondaryRepeatMode = RepeatMode.values()[in.readInt()];
        // Only an int of exactly 1 reads back as true; 0 or any other value gives false.
        active = in.readInt() == 1;
        shuffle = in.readInt() == 1;
    }

    public String getSongName() {
        Logger.debug("NOWPLAYING","getSongName - " + songItem.getTitle() + " nowPlaying obj - " + this);
        return songItem.getTitle();
    }

    public void setSongName(String songName) {
        Logger.debug("NOWPLAYING","setSongName - " + songName + " nowPlaying obj - " + this);
        this.songItem.title = songName;
    }

    public String getAdult() {
        Logger.debug("NOWPLAYING","getAdult - " + songItem.getAdult() + " nowPlaying obj - " + this);
        return songItem.getAdult();
    }

    public void setAdult(String adult) {
        Logger.debug("NOWPLAYING","setAdult - " + adult + " nowPlaying obj - " + this);
        this.songItem.adult = adult;
    }

    public String getAlbumName() {
        return songItem.getAlbum();
    }

    public String getAlbumArt() {
        return songItem.albumArtUrl;
    }

    public String getArtistName() {
        return songItem.getArtist();
    }

    public String getServiceName() {

        return songItem.getServiceName();
    }

    public void setSubtitle(String subtitle) {
        songItem.subtitle = subtitle;
    }

    public void setPlayStatus(PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public boolean isPlaying() {
        return PlayerUtils.isPlayingStatus(playStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Logger.debug("restorePlayer", "nowPlaying. this: " + hashCode() + " -> write to parcel");
        // Enums are stored as ordinals, so every enum field must be non-null here, or ordinal()
        // throws. Use the NULL constants to mean no value.
        out.writeParcelable(songItem, flags);
        out.writeInt(playerType.ordinal());
        out.writeInt(playStatus.ordinal());
        out.writeInt(repeatMode.ordinal());
        out.writeInt(secondaryRepeatMode.ordinal());
        out.writeInt(active ? 1 : 0);
        out.writeInt(shuffle ? 1 : 0);
    }

    public static final Creator<NowPlaying> CREATOR = new Creator<NowPlaying>() {

        @Override public NowPlaying createFromParcel(Parcel in) {
            return new NowPlaying(in);
        }

        @Override public NowPlaying[] newArray(int size) {
            return new NowPlaying[size];
        }
    };

    /**
     * Resets the song item, the four enums and both flags like the no-argument constructor, but
     * playerMessage and enabled keep their current values.
     */
    public void clear() {
        Logger.debug("restorePlayer", "nowPlaying. this:" + hashCode() + " clear -> ");
        songItem = new UicSongItem();
        playerType = MusicSourceType.NULL;
        playStatus = PlayStatus.NULL;
        repeatMode = RepeatMode.NULL;
        secondaryRepeatMode = RepeatMode.NULL;
        active = false;
        shuffle = false;
    }

    public String getSongKey() {
        return songItem.getSongKey();
    }

    public void setSongKey(String songKey) {
        songItem.songKey = songKey;
    }

    /**
     * Copies the CpmData reply onto the song item one field at a time; these assignments run even
     * when the reply value is empty. Afterwards it sets play status, shuffle, secondary repeat
     * mode and player type under the rules below.
     */
    public void setFromRadioInfo(CpmData cpmData) {
        Logger.debug("restorePlayer", "nowPlaying. this: " + hashCode() + " RadioInfo -> " + cpmData);
        setSongName(cpmData.getTitle());
        setSubtitle(cpmData.getBody());
        // the players show the artist name, which a restored player takes from here
        songItem.artistName = cpmData.getArtistName();
        setAdult(cpmData.getGenreName());
        songItem.path = cpmData.getPath();
        songItem.albumArtUrl = cpmData.getName();
        songItem.songKey = cpmData.getSongId();
        songItem.contentId = cpmData.getSongId();
        songItem.serviceListId = cpmData.getHeader();
        // A null or non-numeric header gives list number 0; for example "12" gives 12 and "abc"
        // gives 0.
        songItem.serviceListNumber = CommonUtils.parseIntOrDefault(cpmData.getHeader(), 0);
        songItem.durationSeconds = CommonUtils.parseIntOrMin(cpmData.getTrackPath());
        songItem.genre = cpmData.getArtistName();
        songItem.audio = cpmData.getQuality();
        songItem.sampleRate = CommonUtils.parseIntOrMin(cpmData.getFormat());
        songItem.limit = cpmData.getLimit();
        songItem.albumArtPath = cpmData.getSortKey();
        songItem.totalCount = cpmData.getTotalCount();
        songItem.offset = cpmData.getOffset();
        songItem.signature = cpmData.getSignature();
        songItem.thumbnailUrl = cpmData.getCoverUrl();
        songItem.titleText = cpmData.getTitleText();
        songItem.statusCode = cpmData.getCode();
        // Only a page index of exactly 1 marks the page selected; 0 and 2 both give false.
        songItem.pageSelected = cpmData.getPageIndex() == 1;
        songItem.first = cpmData.isFirst();
        songItem.repeat = cpmData.isRepeat();
        songItem.refreshable = cpmData.isRefreshable();
        // The song item takes the reply's shuffle flag for any service, unlike this object's own
        // shuffle flag, which is set below only for listed services.
        songItem.shuffle = cpmData.isShuffle();
        songItem.volume = cpmData.getVolume();
        songItem.locale = cpmData.getLocale();
        songItem.loggedIn = cpmData.isLoggedIn();
        songItem.redirectUrl = cpmData.getRedirectUrl();
        songItem.explicit = cpmData.isExplicit();
        // SiriusXM's <allowgolive>, which the parser keeps in the email field.
        songItem.goLiveAvailable = "1".equals(cpmData.getEmail());


        // An empty or missing status keeps the previous play status instead of resetting it.
        if (!TextUtils.isEmpty(cpmData.getPlayStatus()))
            setPlayStatus(PlayStatus.forCode(cpmData.getPlayStatus()));

        // shuffle and secondary repeat mode are only taken over for these services
        boolean isCookieKnown = CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.AMAZON.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.AMAZON_PRIME.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.RHAPSODY.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.JUKE.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.NAPSTER.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.DEEZER.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.SEVEN_DIGITAL.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.BUGS.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.MELON.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.QOBUZ.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.TIDAL.getDisplayName())
                || CommonUtils.equalsNullSafe(cpmData.getCookie(), MusicService.ANGHAMI.getDisplayName());


        // Unlike play status, shuffle is reset rather than kept: it is true only for a listed
        // service whose shufflemode is exactly "1"; "0", "true" or empty all give false.
        if (isCookieKnown)
            setShuffle(cpmData.isShuffle());
        else setShuffle(false);

        // The mode is parsed only when the category is non-empty and the cookie matches a listed
        // service. Otherwise it resets to RepeatMode.NULL, so a reply from an unlisted service
        // clears a mode set earlier.
        if (!TextUtils.isEmpty(cpmData.getCategory()) && isCookieKnown)
            setSecondaryRepeatMode(PlayerUtils.parseRepeatModeCode(cpmData.getCategory()));
        else setSecondaryRepeatMode(RepeatMode.NULL);

        // With an empty cookie the previous player type stays. With a cookie, PlayerUtils derives
        // the type from the whole CpmData.
        if (!TextUtils.isEmpty(cpmData.getCookie()))
            playerType = PlayerUtils.cpmToPlayerType(cpmData);
        Logger.debug("restorePlayer", "nowPlaying. this:" + hashCode() + " PlayerType -> " + PlayerUtils.cpmToPlayerType(cpmData));
    }

    /**
     * Unlike setFromRadioInfo, this always recomputes the player type and stores its enum name as
     * the song's service name; for example MusicSourceType.USB gives "USB". Play status still
     * changes only when the reply has one.
     */
    public void setFromMusicInfo(UicPage musicInfoResponse) {
        Logger.debug("restorePlayer", "nowPlaying. this:" + hashCode() + " MusicInfo -> " + musicInfoResponse);
        setSongName(musicInfoResponse.getTitle());
        setSubtitle(musicInfoResponse.getSubtitle());
        setSongKey(musicInfoResponse.getObjectId());
        songItem.deviceUdn = musicInfoResponse.getDeviceUdn();
        // Must come before serviceName is assigned below, because that assignment reads the type
        // computed here.
        playerType = PlayerUtils.uicToPlayerType(musicInfoResponse);


        songItem.genre = musicInfoResponse.getMusicDescription();
        songItem.format = musicInfoResponse.getFormat();
        songItem.description = musicInfoResponse.getMusicDescription();
        songItem.artistName = musicInfoResponse.getArtist();
        songItem.serviceName = playerType.name();
        songItem.referrer = musicInfoResponse.getReferrer();
        songItem.path = musicInfoResponse.getPath();
        // Null or non-numeric text keeps the previous track number.
        songItem.trackNumber = CommonUtils.parseIntOrDefault(musicInfoResponse.getPlayIndex(), songItem.trackNumber);
        songItem.category = musicInfoResponse.getCategory();
        songItem.album = musicInfoResponse.getAlbum();
        songItem.favorite = musicInfoResponse.isFavorite();
        songItem.explicit = musicInfoResponse.isExplicit();
        songItem.serviceListId = musicInfoResponse.getTimeLength();
        songItem.parseDuration(musicInfoResponse.getTimeLength());
        songItem.album = musicInfoResponse.getAlbum();



        // An empty status keeps the previous play status.
        if (!TextUtils.isEmpty(musicInfoResponse.getPlayStatus()))
            setPlayStatus(PlayStatus.forCode(musicInfoResponse.getPlayStatus()));
    }

    public UicSongItem getSongItem() {
        return songItem;
    }

    /**
     * The item is stored as given, not copied, so the caller's later changes show through every
     * getter here.
     */
    public void setSongItem(UicSongItem songItem) {
        this.songItem = songItem;
    }

    public MusicSourceType getPlayerType() {
        return playerType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public RepeatMode getSecondaryRepeatMode() {
        return secondaryRepeatMode;
    }

    public void setSecondaryRepeatMode(RepeatMode secondaryRepeatMode) {
        this.secondaryRepeatMode = secondaryRepeatMode;
    }

    /**
     * Only NULL and OFF count as stopped. A newly built or cleared object is therefore stopped,
     * since both leave playStatus at NULL.
     */
    public boolean isStopped() {
        return playStatus == PlayStatus.NULL || playStatus == PlayStatus.OFF;
    }

    public void setPlayerType(MusicSourceType sourceType) {
        this.playerType = sourceType;
    }

    public String getPlayerMessage() {
        return playerMessage;
    }

    public void setPlayerMessage(String playerMessage) {
        this.playerMessage = playerMessage;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * NULL is in the list, so an object with no known player type, for example right after clear,
     * reports itself as local input.
     */
    public boolean isLocalInput() {
        return playerType == MusicSourceType.BLUETOOTH || playerType == MusicSourceType.SOUND_SHARE ||
                playerType == MusicSourceType.AUX || playerType == MusicSourceType.USB || playerType == MusicSourceType.OPTICAL ||
                playerType == MusicSourceType.HDMI || playerType == MusicSourceType.HDMI1 || playerType == MusicSourceType.HDMI2 ||
                playerType == MusicSourceType.COAXIAL || playerType == MusicSourceType.DEVICE || playerType == MusicSourceType.NULL;
    }

    /**
     * Builds a fresh instance and copies every field, including playerMessage and enabled, which
     * the parcel leaves out. The song item comes from songItem.copy() instead of sharing this
     * object's reference. The other fields are enums, booleans or Strings and are assigned
     * directly.
     */
    public NowPlaying copy() throws CloneNotSupportedException {
        super.clone();
        NowPlaying nowPlaying = new NowPlaying();
        nowPlaying.songItem = songItem.copy();
        nowPlaying.playerType = playerType;
        nowPlaying.playStatus = playStatus;
        nowPlaying.repeatMode = repeatMode;
        nowPlaying.active = active;
        nowPlaying.secondaryRepeatMode = secondaryRepeatMode;
        nowPlaying.shuffle = shuffle;
        nowPlaying.playerMessage = playerMessage;
        nowPlaying.enabled = enabled;
        return nowPlaying;
    }
}
