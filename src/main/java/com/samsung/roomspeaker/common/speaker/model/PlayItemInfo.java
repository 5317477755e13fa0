/*
 * Carries one playable item's metadata as private fields with getters and setters: ids, text
 * fields, duration, track number, bitrate and sample rate, flags and paging values. It moves
 * across Android Parcels through writeToParcel and a private Parcel constructor. That constructor
 * is reached through CREATOR and must handle the 31 fields in the same order and with the same
 * types. Two setters take text and convert it with CommonUtils.parseIntOrMin, and reset clears
 * only the leading group of fields.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.CommonUtils;

public class PlayItemInfo implements Parcelable {

    private String id;
    private String title;
    private String artist;
    private String album;
    private String genre;
    private String artUrl;
    private int duration;
    private String mediaId;
    private String streamUrl;
    private int trackNumber;
    private String service;
    private String provider;
    private String category;
    private String subtitle;
    private String description;
    private int bitrate;
    private int sampleRate;
    /**
     * A new item is playable and enabled until a setter says otherwise.
     */
    private boolean playable = true;
    private boolean enabled = true;
    private String label;
    private String copyright;
    private String parentId;
    private String contentType;
    private int position = 0;
    private int total = 0;
    /**
     * These four strings start empty rather than null, unlike the other string fields. A fresh
     * item therefore parcels "" for them and null for the rest.
     */
    private String state = "";
    private String code = "";
    private String key = "";
    private String lastId = "";
    private boolean explicit;
    private boolean favorite;

    public PlayItemInfo() {
    }

    /**
     * Reads fields in exactly writeToParcel's order. Adding, removing or moving a field on one
     * side only shifts every later value onto the wrong field.
     */
    private PlayItemInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        genre = in.readString();
        artUrl = in.readString();
        duration = in.readInt();
        mediaId = in.readString();
        streamUrl = in.readString();
        trackNumber = in.readInt();
        service = in.readString();
        provider = in.readString();
        category = in.readString();
        subtitle = in.readString();
        description = in.readString();
        bitrate = in.readInt();
        sampleRate = in.readInt();
        // Booleans travel as single bytes, and only 1 reads back as true.
        playable = in.readByte() == 1 ? true : false;
        enabled = in.readByte() == 1 ? true : false;
        label = in.readString();
        copyright = in.readString();
        parentId = in.readString();
        contentType = in.readString();
        position = in.readInt();
        total = in.readInt();
        state = in.readString();
        code = in.readString();
        key = in.readString();
        lastId = in.readString();
        explicit = in.readByte() == 1 ? true : false;
        favorite = in.readByte() == 1 ? true : false;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel also writes null strings, so an unset string field comes back as null, not as an
        // empty string.
        out.writeString(id);
        out.writeString(title);
        out.writeString(artist);
        out.writeString(album);
        out.writeString(genre);
        out.writeString(artUrl);
        out.writeInt(duration);
        out.writeString(mediaId);
        out.writeString(streamUrl);
        out.writeInt(trackNumber);
        out.writeString(service);
        out.writeString(provider);
        out.writeString(category);
        out.writeString(subtitle);
        out.writeString(description);
        out.writeInt(bitrate);
        out.writeInt(sampleRate);
        out.writeByte((byte) (playable ? 1 : 0));
        out.writeByte((byte) (enabled ? 1 : 0));
        out.writeString(label);
        out.writeString(copyright);
        out.writeString(parentId);
        out.writeString(contentType);
        out.writeInt(position);
        out.writeInt(total);
        out.writeString(state);
        out.writeString(code);
        out.writeString(key);
        out.writeString(lastId);
        out.writeByte((byte) (explicit ? 1 : 0));
        out.writeByte((byte) (favorite ? 1 : 0));
    }

    /**
     * Android's Parcelable machinery calls createFromParcel to rebuild items. It is the only route
     * from outside to the private Parcel constructor.
     */
    public static final Creator<PlayItemInfo> CREATOR = new Creator<PlayItemInfo>() {

        @Override
        public PlayItemInfo createFromParcel(Parcel in) {
            return new PlayItemInfo(in);
        }

        @Override
        public PlayItemInfo[] newArray(int size) {
            return new PlayItemInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getArtUrl() {
        return artUrl;
    }

    public void setArtUrl(String artUrl) {
        this.artUrl = artUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationFromString(String duration) {
        // Text such as "240" becomes 240 through CommonUtils.parseIntOrMin; non-numeric text is
        // left to that helper's fallback.
        this.duration = CommonUtils.parseIntOrMin(duration);
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setTrackNumberFromString(String trackNumber) {
        // Uses the same parseIntOrMin conversion as setDurationFromString, here for the track
        // number.
        this.trackNumber = CommonUtils.parseIntOrMin(trackNumber);
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLabel() {
        return label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getParentId() {
        return parentId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public String getContentType() {
        return contentType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getState() {
        return state;
    }

    public String getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    public String getLastId() {
        return lastId;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Clears only the fields from id through streamUrl: their strings become null and duration
     * becomes Integer.MIN_VALUE, not 0. trackNumber, service and every later field, including the
     * flags and paging values, keep their contents.
     */
    public void reset() {
        id = null;
        title = null;
        artist = null;
        album = null;
        genre = null;
        artUrl = null;
        duration = Integer.MIN_VALUE;
        mediaId = null;
        streamUrl = null;
    }
}
