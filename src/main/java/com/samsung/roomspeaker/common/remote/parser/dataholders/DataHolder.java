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

    String getUserIdentifier();

    String getResult();

    String getErrorMessage();

    String getResponseType();

    String getPlayStatus();

    List<Quad> getCpList();

    String getSessionId();

    String getParentId();

    String getContentId();

    String getListCount();

    String getTimestamp();

    String getArtist();

    String getAlbum();

    String getGenre();

    boolean isEnabled();

    String getDuration();

    String getKey();

    String getImageUrl();

    String getAuthor();

    String getSize();

    String getRating();
}
