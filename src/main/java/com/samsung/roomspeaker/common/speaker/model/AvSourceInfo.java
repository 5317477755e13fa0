/*
 * Holds an AV source's name, type text and URL in plain settable fields. It also satisfies the
 * DataHolder interface, whose getters here all return null or false. Only the three setters and
 * three getters at the top carry data. A caller reading this object purely as a DataHolder sees no
 * content.
 */
package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Quad;

import java.util.List;

/**
 * All three fields start null; nothing but the setters fills them, and no interface method reads
 * them.
 */
public class AvSourceInfo implements DataHolder {

    private String sourceName;
    private String sourceType;
    private String sourceUrl;
    
    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * This String type is separate from getSourceType, which always returns null here.
     */
    public String getSourceTypeText() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * This and every following interface getter ignore the stored fields. Object-typed getters
     * yield null and boolean getters yield false, whatever has been set through the setters.
     */
    @Override
    public List<Quad> getCpList() {
        return null;
    }

    @Override
    public String getMethod() {
        return null;
    }

    @Override
    public String getResponseType() {
        return null;
    }

    @Override
    public String getSpeakerIp() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getErrorCode() {
        return null;
    }

    /**
     * A caller testing isSuccessful gets false even after name, type and URL have been set.
     */
    @Override
    public boolean isSuccessful() {
        return false;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public String getContentId() {
        return null;
    }

    @Override
    public String getListCount() {
        return null;
    }

    /**
     * This returns the SourceType enum, which is never derived from the String field sourceType.
     * Reading the type therefore has to go through getSourceTypeText.
     */
    @Override
    public SourceType getSourceType() {
        return null;
    }

    @Override
    public String getTimestamp() {
        return null;
    }

    @Override
    public String getUserIdentifier() {
        return null;
    }

    @Override
    public String getResult() {
        return null;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public String getPlayStatus() {
        return null;
    }

    @Override
    public String getArtist() {
        return null;
    }

    @Override
    public String getAlbum() {
        return null;
    }

    @Override
    public String getGenre() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getDuration() {
        return null;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getSize() {
        return null;
    }

    @Override
    public String getRating() {
        return null;
    }
}
