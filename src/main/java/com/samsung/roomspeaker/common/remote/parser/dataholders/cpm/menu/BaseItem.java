/*
 * Abstract MediaInfo storage: six private fields, set through final setters and read through final
 * getters except getId, which subclasses may override. Title, subtitle, artist, image URL and id
 * are returned through orEmpty, while getUrl hands back the stored value unchanged. Equality and
 * hashing use title, subtitle, URL and image URL only.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MediaInfo;

public abstract class BaseItem implements MediaInfo {

    private String title;
    private String subtitle;
    private String artist;
    private String url;
    private String imageUrl;
    private String id;

    @Override
    public final String getTitle() {
        return orEmpty(title);
    }

    @Override
    public final String getSubtitle() {
        return orEmpty(subtitle);
    }

    @Override
    public final String getArtist() {
        return orEmpty(artist);
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final String getImageUrl() {
        return orEmpty(imageUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass comparison, two items with equal fields but different subclasses
        // are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        BaseItem that = (BaseItem) o;
        // Each field is compared null-safely: two nulls match, and null against text does not.
        // Artist and id are not compared, so items that differ only there count as equal.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return !(imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal items always hash alike. The
        // fields are folded in the order imageUrl, subtitle, title, url with multiplier 31.
        int result = imageUrl != null ? imageUrl.hashCode() : 0;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    /**
     * Sets the title.
     *
     * @param title The title.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the subtitle.
     *
     * @param subtitle The subtitle.
     */
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Sets the artist.
     *
     * @param artist The artist.
     */
    public final void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Sets the URL.
     *
     * @param url The URL.
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets the image URL.
     *
     * @param imageUrl The image URL.
     */
    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    protected final String orEmpty(String string) {
        return CommonUtils.toStringSafe(string);
    }

    @Override
    public String getId() {
        return orEmpty(id);
    }

    public final void setId(String id) {
        this.id = id;
    }

}
