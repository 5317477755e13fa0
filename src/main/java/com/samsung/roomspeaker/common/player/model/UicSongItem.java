/*
 * Models one song or list entry as a flat set of public fields that callers fill. The PlayerItem
 * getters read these fields, and the class implements Parcelable so items can pass between Android
 * components. writeToParcel and the private Parcel constructor must handle the same fields in the
 * same order, since a parcel carries no field names. copy, which clone also uses, builds a fresh
 * item from the parceled fields plus a few more. parseDuration turns a colon-separated time into
 * durationSeconds. Any field that neither parceling nor copy handles comes back at its default
 * after a parcel round trip or a copy.
 */
package com.samsung.roomspeaker.common.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable.ItemKind;

public class UicSongItem implements Parcelable, PlayerItem, Cloneable {

    public String uri;

    public String albumArtUrl;
    public String artistName;
    public String albumName;
    public String album;
    public int trackNumber;
    public String sourceId;
    /**
     * Empty-string initializers run in every constructor, so a new item starts non-null here, but
     * the Parcel constructor replaces values such as releaseDate with whatever was written,
     * including null.
     */
    public String releaseDate = "";
    public String sourceKey;
    public String playlistId;
    public String url;
    public String sessionId = "";

    public String displayName;

    /**
     * Total length in seconds; parseDuration overwrites it, and it travels through parcels and
     * copy.
     */
    public int durationSeconds = 0;

    public String contentType;
    public String lyricsUrl = "";
    public String composer = "";
    public String genre = "";
    public String year = "";
    public String comment = "";


    public String imageUrl;
    public String thumbnailUrl;

    public String artistId;
    public String artistUri;

    public String albumId;
    public String albumUri;
    public String description;
    public String mediaUrl;

    public int bitrate;
    public String codec;


    public String format;
    public int channelCount;
    public String fileName;

    public String serviceId;
    public String serviceName;

    public String profileId;

    public int volume;
    public boolean explicit;
    /**
     * Starts true for a new item, but an unparceled item takes whatever byte the parcel holds.
     */
    public boolean available = true;

    public String shareUrl;
    public int rank;


    public String title;


    public int playCount = 0;
    public int skipCount = 0;
    public String copyright = "";
    public String license = "";
    public String publisher = "";
    public String label = "";
    public boolean favorite;
    public boolean downloadable;
    public String tags;
    public boolean offline;

    /**
     * Copied by copy but not written to a parcel, so it resets to false after unparceling.
     */
    public boolean highlighted = false;


    /**
     * Returns copy's field-by-field result instead of Object.clone's, so only the fields copy
     * lists carry over.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }


    public boolean selected;
    public boolean shuffled;
    public boolean repeated;
    public boolean cached;
    public boolean loaded;


    public int sortIndex;
    public boolean pinned;

    /**
     * Most fields in this block are neither parceled nor copied; only id crosses a parcel, while
     * copy also keeps contentId, deviceUdn, subtitle and goLiveAvailable.
     */
    public String objectId, subtitle, mediaId, name, key, playStatus, extra, rating;
    public String trackId, typeCode, playMode, path, sourceCode, playTime, contentId, token;
    public String id, songId, parentId, message = "", stationName, quality, serverName, deviceUdn;
    public String sample, providerName, audioId, songKey, serviceListId;
    public String signature, titleText, locale, redirectUrl, category, trackSubtitle, trackPath, code;
    public String sortKey, errorMessage = "", stationId, timeLength, userId, playbackType, playbackSource, itemType;
    public String type, udn, summary, link, audio, albumArtPath, statusCode, referrer;
    public String streamType, sourceName, localFilePath, dmsUuid, header, playbackStatus, body, playbackState;
    public String optionName, optionTitle, value, trackData, coverUrl, deviceId, currentTime;
    public String presetType, sourceType, createdDate, adult;
    public int playIndex, likeStatus, trackIndex, presetState, likeState, followStatus, limit, totalCount, offset;
    public int serviceListNumber, sampleRate, controlType, timeLengthInSeconds, position, trackFlag, controlMode, listCount;
    public int progress, likesCount, duration;
    public boolean liked, expanded, removable, favoriteTrack, favoriteArtist, favoriteAlbum, loggedIn;
    public boolean enabled, captchaRequired, singleTrack, pageSelected, first, repeat, refreshable, shuffle;
    /**
     * seekable and controllable start true from their initializers and, never being parceled or
     * copied, are true in every unparceled item or copy.
     */
    public boolean currentPlaying, mixLiked, seekable = true, controllable = true;
    public int prevEnabled;
    public String playlistType, parentTitle;
    public String selfSong, serviceType, queueFlag, playlistStatus, mixName;
    public int hasPlaylist, ratingAllowed;
    public boolean goLiveAvailable, optionsAvailable;

    /**
     * Leaves every field at its initializer or default; callers fill the public fields directly.
     */
    public UicSongItem() {
    }


    @Override
    public String getArtistUri() {
        return artistUri;
    }

    @Override
    public String getAlbumUri() {
        return albumUri;
    }

    @Override
    public String getArtistId() {
        return artistId;
    }

    @Override
    public String getPlaylistId() {
        return playlistId;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    @Override
    public int getTrackNumber() {
        return trackNumber;
    }

    @Override
    public String getMediaUrl() {
        return mediaUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * playable defaults to false, so a new item is not playable until a caller sets it.
     */
    @Override
    public boolean isPlayable() {
        return playable;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }


    /**
     * Android calls createFromParcel to rebuild an item through the private constructor and
     * newArray to size arrays of items; the field must stay public, static and named CREATOR.
     */
    public static final Creator<UicSongItem> CREATOR = new Creator<UicSongItem>() {

        @Override
        public UicSongItem createFromParcel(Parcel source) {
            return new UicSongItem(source);
        }

        @Override
        public UicSongItem[] newArray(int size) {
            return new UicSongItem[size];
        }
    };
    /**
     * Declared here, but it is handled last in both parcel methods and last in copy.
     */
    public boolean playable;

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * read without the same change there shifts every later value into the wrong field.
     */
    private UicSongItem(Parcel source) {
        this.uri = source.readString();
        this.albumArtUrl = source.readString();
        this.artistName = source.readString();
        this.album = source.readString();
        this.trackNumber = source.readInt();
        this.sourceId = source.readString();

        this.artistId = source.readString();
        this.artistUri = source.readString();
        this.albumUri = source.readString();
        this.albumId = source.readString();
        this.albumName = source.readString();
        this.durationSeconds = source.readInt();


        this.contentType = source.readString();
        this.imageUrl = source.readString();
        this.thumbnailUrl = source.readString();

        // artistId, artistUri and albumUri are read a second time because writeToParcel writes
        // them twice. The second read overwrites the first with the same value, and dropping only
        // one side would misalign everything after it.
        this.artistId = source.readString();
        this.artistUri = source.readString();

        this.albumUri = source.readString();
        this.playlistId = source.readString();
        this.description = source.readString();
        this.mediaUrl = source.readString();
        this.bitrate = source.readInt();
        this.codec = source.readString();
        this.format = source.readString();
        this.channelCount = source.readInt();
        this.fileName = source.readString();

        this.serviceId = source.readString();
        this.serviceName = source.readString();

        this.profileId = source.readString();
        this.volume = source.readInt();

        // A boolean byte counts as true only when it equals 1.
        this.explicit = source.readByte() == 1;
        this.available = source.readByte() == 1;

        this.shareUrl = source.readString();
        this.rank = source.readInt();

        this.title = source.readString();
        this.sourceKey = source.readString();
        this.playCount = source.readInt();
        this.skipCount = source.readInt();
        this.copyright = source.readString();
        this.license = source.readString();
        this.publisher = source.readString();
        this.label = source.readString();
        this.favorite = source.readByte() == 1;
        this.downloadable = source.readByte() == 1;
        this.tags = source.readString();
        this.offline = source.readByte() == 1;
        this.selected = source.readByte() == 1;
        this.shuffled = source.readByte() == 1;
        this.repeated = source.readByte() == 1;
        this.cached = source.readByte() == 1;

        this.loaded = source.readByte() == 1;
        this.sortIndex = source.readInt();
        this.pinned = source.readByte() == 1;
        this.sessionId = source.readString();
        // language, version, hidden and live are declared below this constructor; where a field
        // sits in the source does not affect the parcel layout.
        this.language = source.readString();
        this.version = source.readInt();
        this.releaseDate = source.readString();
        this.hidden = source.readByte() == 1;
        this.live = source.readByte() == 1;

        this.lyricsUrl = source.readString();
        this.composer = source.readString();
        this.genre = source.readString();
        this.year = source.readString();
        this.comment = source.readString();
        this.displayName = source.readString();
        this.url = source.readString();
        this.id = source.readString();

        this.playable = source.readByte() == 1;
    }

    public String language = "";
    public int version;

    public boolean hidden;
    public boolean live;


    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    // Written in the same order as the Parcel constructor reads
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null here; Parcel writes a null string and reads it back as null.
        dest.writeString(this.uri);
        dest.writeString(this.albumArtUrl);
        dest.writeString(this.artistName);
        dest.writeString(this.album);
        dest.writeInt(this.trackNumber);
        dest.writeString(this.sourceId);

        dest.writeString(this.artistId);
        dest.writeString(this.artistUri);
        dest.writeString(this.albumUri);
        dest.writeString(this.albumId);
        dest.writeString(this.albumName);
        dest.writeInt(this.durationSeconds);


        dest.writeString(this.contentType);
        dest.writeString(this.imageUrl);
        dest.writeString(this.thumbnailUrl);

        // Second write of artistId, artistUri and albumUri, kept so the constructor's duplicate
        // reads line up.
        dest.writeString(this.artistId);
        dest.writeString(this.artistUri);
        dest.writeString(this.albumUri);
        dest.writeString(this.playlistId);
        dest.writeString(this.description);
        dest.writeString(this.mediaUrl);
        dest.writeInt(this.bitrate);
        dest.writeString(this.codec);
        dest.writeString(this.format);
        dest.writeInt(this.channelCount);
        dest.writeString(this.fileName);

        dest.writeString(this.serviceId);
        dest.writeString(this.serviceName);

        dest.writeString(this.profileId);
        dest.writeInt(this.volume);

        //1 - true
        dest.writeByte((byte) (this.explicit ? 1 : 0));
        dest.writeByte((byte) (this.available ? 1 : 0));

        dest.writeString(this.shareUrl);
        dest.writeInt(this.rank);

        dest.writeString(this.title);
        dest.writeString(this.sourceKey);
        dest.writeInt(this.playCount);
        dest.writeInt(this.skipCount);
        dest.writeString(this.copyright);
        dest.writeString(this.license);
        dest.writeString(this.publisher);
        dest.writeString(this.label);
        dest.writeByte((byte) (this.favorite ? 1 : 0));
        dest.writeByte((byte) (this.downloadable ? 1 : 0));
        dest.writeString(this.tags);
        dest.writeByte((byte) (this.offline ? 1 : 0));
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeByte((byte) (this.shuffled ? 1 : 0));
        dest.writeByte((byte) (this.repeated ? 1 : 0));
        dest.writeByte((byte) (this.cached ? 1 : 0));
        dest.writeByte((byte) (this.loaded ? 1 : 0));
        dest.writeInt(this.sortIndex);
        dest.writeByte((byte) (this.pinned ? 1 : 0));
        dest.writeString(this.sessionId);
        dest.writeString(this.language);
        dest.writeInt(this.version);
        dest.writeString(this.releaseDate);
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        dest.writeByte((byte) (this.live ? 1 : 0));

        dest.writeString(this.lyricsUrl);
        dest.writeString(this.composer);
        dest.writeString(this.genre);
        dest.writeString(this.year);
        dest.writeString(this.comment);
        dest.writeString(this.displayName);
        dest.writeString(this.url);
        dest.writeString(this.id);
        // playable must remain the last value written, as the constructor reads it last.
        dest.writeByte((byte) (this.playable ? 1 : 0));

    }


    /**
     * Splits on colons and reads parts as hours, minutes and seconds; each part falls back to 0
     * when missing or not a number, and parts after the third are ignored. Seconds may carry a
     * fraction, which is truncated, so "1:02:03.7" gives 3600 + 120 + 3 = 3723. Parts are taken
     * from the left, so "2:30" means 2 hours 30 minutes, 9000, not 150. A null argument throws
     * NullPointerException from split, outside the try blocks.
     */
    public void parseDuration(String durationString) {
        String[] strings = durationString.split(":");

        int hours, minutes, seconds;
        try {
            hours = Integer.parseInt(strings[0]);
        } catch (Exception e) {
            hours = 0;
        }

        try {
            minutes = Integer.parseInt(strings[1]);
        } catch (Exception e) {
            minutes = 0;
        }

        try {
            seconds = (int) Double.parseDouble(strings[2]);
        } catch (Exception e) {
            seconds = 0;
        }

        // No range check is made: minutes above 59 are simply added, e.g. "0:90:0" gives 5400, and
        // an hour count of 596524 or more overflows int.
        durationSeconds = hours * 60 * 60 + minutes * 60 + seconds;
    }


    @Override
    public ItemKind getKind() {
        // Every item reports SONG, whatever its contentType or other fields hold.
        return ItemKind.SONG;
    }


    /**
     * Builds a new item through the public constructor and assigns each parceled field plus
     * highlighted, goLiveAvailable, contentId, deviceUdn and subtitle. Every other field keeps its
     * initializer or default, e.g. objectId is null and playIndex is 0.
     */
    public UicSongItem copy() throws CloneNotSupportedException {

        super.clone();

        UicSongItem copy = new UicSongItem();


        copy.uri = this.uri;
        copy.albumArtUrl = this.albumArtUrl;
        copy.artistName = this.artistName;
        copy.album = this.album;
        copy.trackNumber = this.trackNumber;
        copy.sourceId = this.sourceId;

        copy.albumId = this.albumId;
        copy.albumName = this.albumName;
        copy.durationSeconds = this.durationSeconds;


        copy.contentType = this.contentType;
        copy.highlighted = this.highlighted;
        copy.imageUrl = this.imageUrl;
        copy.thumbnailUrl = this.thumbnailUrl;

        copy.artistId = this.artistId;
        copy.artistUri = this.artistUri;

        copy.albumUri = this.albumUri;
        copy.playlistId = this.playlistId;
        copy.description = this.description;
        copy.mediaUrl = this.mediaUrl;
        copy.bitrate = this.bitrate;
        copy.codec = this.codec;
        copy.format = this.format;
        copy.channelCount = this.channelCount;
        copy.fileName = this.fileName;

        copy.serviceId = this.serviceId;
        copy.serviceName = this.serviceName;

        copy.profileId = this.profileId;
        copy.volume = this.volume;
        copy.explicit = this.explicit;
        copy.available = this.available;
        copy.shareUrl = this.shareUrl;
        copy.rank = this.rank;
        copy.title = this.title;
        copy.sourceKey = this.sourceKey;
        copy.playCount = this.playCount;
        copy.skipCount = this.skipCount;
        copy.copyright = this.copyright;
        copy.license = this.license;
        copy.publisher = this.publisher;
        copy.label = this.label;
        copy.favorite = this.favorite;
        copy.downloadable = this.downloadable;
        copy.tags = this.tags;
        copy.offline = this.offline;
        copy.selected = this.selected;
        copy.shuffled = this.shuffled;
        copy.repeated = this.repeated;
        copy.cached = this.cached;
        copy.loaded = this.loaded;
        copy.sortIndex = this.sortIndex;

        copy.pinned = this.pinned;
        copy.sessionId = this.sessionId;
        copy.language = this.language;
        copy.version = this.version;

        copy.hidden = this.hidden;
        copy.live = this.live;
        // goLiveAvailable, contentId and deviceUdn survive a copy but not a parcel round trip.
        copy.goLiveAvailable = this.goLiveAvailable;
        copy.contentId = this.contentId;
        copy.deviceUdn = this.deviceUdn;


        copy.lyricsUrl = this.lyricsUrl;


        copy.genre = this.genre;
        copy.composer = this.composer;
        copy.year = this.year;
        copy.comment = this.comment;
        copy.displayName = this.displayName;
        copy.releaseDate = this.releaseDate;
        copy.url = this.url;
        copy.id = this.id;
        copy.subtitle = this.subtitle;
        copy.playable = this.playable;
        return copy;
    }

    @Override
    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    @Override
    public String getLyricsUrl() {
        return lyricsUrl;
    }

    @Override
    public String getComposer() {
        return composer;
    }

    @Override
    public String getGenre() {
        return genre;
    }

    @Override
    public String getYear() {
        return year;
    }

    @Override
    public String getComment() {
        return comment;
    }

    public String getAdult() {
        return adult;
    }

    /**
     * album and albumName are separate fields, both parceled and copied; this one reads album.
     */
    public String getAlbum() {
        return album;
    }

    /**
     * Backed by artistName, which is parceled and copied.
     */
    public String getArtist() {
        return artistName;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * songKey, dmsUuid and adult are neither parceled nor copied, so these getters return null
     * after either.
     */
    public String getSongKey() {
        return songKey;
    }

    public String getDmsId() {
        return dmsUuid;
    }

    /**
     * currentPlaying is neither parceled nor copied, so this is false for an unparceled item or a
     * copy.
     */
    public boolean isNowPlaying() {
        return currentPlaying;
    }

    /**
     * Both this and getOwnerUdn return deviceUdn, which copy keeps but parceling drops.
     */
    public String getServerUdn() {
        return deviceUdn;
    }

    public String getOwnerUdn() {
        return deviceUdn;
    }

    public String getItemId() {
        return id;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumbnail() {
        return thumbnailUrl;
    }

    /** A pop-up option as AmazonPrimePlaybackHandler.toLabelItem fills it: its id, action and uri. */
    public String getOptionId() {
        return optionName;
    }

    public String getLinkType() {
        return optionTitle;
    }

    public String getLinkUrl() {
        return value;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public String getDescription() {
        return description;
    }

    public String getUri() {
        return uri;
    }

    public String getKey() {
        return key;
    }

    /**
     * expanded is never parceled or copied, so it is false after a round trip or a copy.
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns url, a separate field from the mediaUrl behind getMediaUrl.
     */
    public String getTrackUrl() {
        return url;
    }

    public String getStationName() {
        return stationName;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * Returns the same playIndex as getPlayIndex.
     */
    public int getIndex() {
        return playIndex;
    }

    /**
     * contentId survives copy but not parceling.
     */
    public String getContentId() {
        return contentId;
    }
}
