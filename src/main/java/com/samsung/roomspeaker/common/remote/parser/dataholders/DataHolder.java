package com.samsung.roomspeaker.common.remote.parser.dataholders;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Quad;

import java.util.List;

/**
 * One parsed speaker reply or event (UicPage for &lt;UIC&gt;, CpmData for &lt;CPM&gt;). The envelope
 * tags are &lt;method&gt;, &lt;speakerip&gt;, &lt;user_identifier&gt;, the response's result attribute
 * and the error code; a holder that carries no such value returns null.
 */
public interface DataHolder {

    String getMethod();

    String getSpeakerIp();

    String getErrorCode();

    boolean isSuccessful();

    SourceType getSourceType();

    String getTitle();

    String getSubtitle();

    default String getUserIdentifier() { return null; }

    default String getResult() { return null; }

    default String getErrorMessage() { return null; }

    default String getResponseType() { return String.valueOf(getSourceType()); }

    default String getPlayStatus() { return null; }

    default List<Quad> getCpList() { return null; }

    default String getSessionId() { return null; }

    default String getParentId() { return null; }

    default String getContentId() { return null; }

    default String getListCount() { return null; }

    default String getTimestamp() { return null; }

    default String getArtist() { return null; }

    default String getAlbum() { return null; }

    default String getGenre() { return null; }

    default boolean isEnabled() { return false; }

    default String getDuration() { return null; }

    default String getKey() { return null; }

    default String getImageUrl() { return null; }

    default String getAuthor() { return null; }

    default String getSize() { return null; }

    default String getRating() { return null; }
}
