package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.speaker.model.IdentifierPair;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu.ResponseData;

import java.util.List;

/**
 * A flat page model in which almost every value is a String. Most setters pair with a same-named
 * getter, though some getters below have no setter.
 */
public interface UicPage extends DataHolder {


    void setTitle(String title);

    void setLabel(String label);

    void setUrl(String url);

    void setKind(String kind);

    /**
     * No setter for remark exists here, so it is read-only through this interface.
     */
    String getRemark();

    void setOrigin(String origin);

    void setStatus(String status);

    void setSubtitle(String subtitle);

    void setFlags(String flags);

    void setFileName(String id);

    void setSortOrder(String sortOrder);

    void setDescription(String description);

    void setIndex(String index);

    void setAlbum(String album);

    void setId(String id);

    void setCode(String code);

    void setBody(String body);

    void setQueue(String id);

    void setType(String type);

    void setTrack(String track);

    /**
     * List contents have no setter here and are filled outside this interface.
     */
    List<Labeled5> getListContents();

    void setMode(String mode);

    void setState(String state);

    void setGenre(String genre);

    String getUserAgent();

    void setHeader(String header);

    void setDisc(String disc);

    void setContentType(String contentType);

    void setParentId(String parentId);

    void setNickname(String nickname);

    void setLocale(String locale);

    void setCursor(String cursor);

    void setWebUrl(String webUrl);

    void setEpisode(String episode);

    void setSessionId(String sessionId);

    void setQuery(String query);

    void setImageUrl(String imageUrl);

    void setMediaInfo(String header);

    /**
     * Interface parameter names do not bind callers. Despite the name childCount, this is the
     * artist setter and pairs with getArtist.
     */
    void setArtist(String childCount);

    void setEra(String era);

    /**
     * Likewise, the parameter name pntRetryCount does not change that this sets runtime.
     */
    void setRuntime(String pntRetryCount);

    void setVersion(String version);

    void setAccept(String accept);

    void setQueryString(String queryString);

    void setChannelId(String channel_id);

    void setPriority(String priority);

    void setHostName(String sourceType);

    void setBuildNumber(String buildNumber);

    void setLyrics(String lyrics);

    void setQuality(String quality);

    void setAppUrl(String appUrl);

    void setTimeout(String timeout);

    void setExpiresAt(String expiresAt);

    void setLanguage(String language);

    void setSubject(String subject);

    void setMood(String mood);

    /**
     * Count and totalCount are the only int values, so callers must parse text before passing it
     * in.
     */
    void setTotalCount(int count);

    void setAlias(String alias);

    String getSnmp();

    void setStatusCode(String statusCode);

    void setEmail(String email);

    void setPlayCount(String playCount);

    void setScheme(String scheme);

    void setTrackPath(String trackPath);

    void setEncoding(String encoding);

    void setCodec(String codec);

    void setDeepLink(String deepLink);

    void setModifiedTime(String time);

    /**
     * Kept separate from setTotalCount; the two values are read back through getCount and
     * getTotalCount.
     */
    void setCount(int count);

    void setBitrate(String bitrate);

    void setNoticeText(String noticeText);

    void setChannels(String channels);

    void setControlState(String controlState);

    void setCountryCode(String countryCode);

    void setBaseUrl(String baseUrl);

    void setAppVersion(String appVersion);

    void setTitledValues(List<TitledValue> titledValues);

    void setHeaderText(String property);

    void setVolume(String currentVolumeLevel);

    void setExtension(String extension);

    void setUserAgent(String prepareUserAgent);

    void setRegion(String region);

    void setSampleRate(String sampleRate);

    void setFooterText(String footerText);

    void setHelpText(String helpText);

    void setSubtitleText(String subtitleText);

    void setNextToken(String mnextToken);

    void setArtwork(String artwork);

    void setTitleText(String titleText);

    void setClientId(String clientId);

    void setExpiryDate(String expiryDate);

    void setArtistId(String artistId);

    String getCpMode();

    void setGroup(String group);

    void setRating(String rating);

    void setDeviceId(String deviceId);

    void setUpdatedAt(String updatedAt);

    void setCreatedAt(String createdAt);

    void setSeries(String series);

    void setName(String name);

    void setModifiedBy(String modifiedBy);

    void setDeletedAt(String deletedAt);

    void setDecade(String decade);

    void setOwner(String owner);

    void setPort(String prepareAppVersion);

    void setMethod(String method);

    void setSeason(String season);

    void setGroupName(String groupName);

    void setChannel(String channel);

    void setAlbumId(String alb);

    void setSnippets(List<Titled> snippets);

    /**
     * The parameter name playindex does not make this an index setter; it pairs with getKey.
     */
    void setKey(String playindex);

    void setTags(String tagas);

    /**
     * A single pair and the list from setIdentifierPairs are separate values with separate
     * getters.
     */
    void setIdentifierPair(IdentifierPair identifierPair);

    /**
     * Write-only here: this interface has no getter for response data.
     */
    void setResponseData(List<ResponseData> responseData);

    void setIdentifierPairs(List<IdentifierPair> identifierPairs);

    /**
     * Each pair type has its own list. A Pair3 list is a different value from a Pair4 list even
     * though their element methods match.
     */
    void setPairList(List<Pair> pairs);

    void setPair5List(List<Pair5> pairs);

    void setPair6List(List<Pair6> pairs);

    void setPair3List(List<Pair3> pairs);

    void setPair4List(List<Pair4> pairs);

    String getTitle();

    String getLabel();

    String getUrl();

    String getKind();

    String getOrigin();

    String getStatus();

    String getSubtitle();

    String getFlags();

    String getFileName();

    String getSortOrder();

    String getDescription();

    String getIndex();

    String getAlbum();

    String getId();

    String getCode();

    String getBody();

    String getQueue();

    String getType();

    String getTrack();

    String getMode();

    String getState();

    String getGenre();

    String getHeader();

    String getDisc();

    String getContentType();

    String getParentId();

    String getNickname();

    String getLocale();

    String getCursor();

    String getWebUrl();

    String getEpisode();

    String getSessionId();

    String getQuery();

    String getImageUrl();

    String getMediaInfo();

    String getArtist();

    String getEra();

    String getRuntime();

    String getVersion();

    String getAccept();

    String getQueryString();

    String getChannelId();

    String getPriority();

    String getHostName();

    String getBuildNumber();

    String getLyrics();

    String getQuality();

    String getAppUrl();

    String getTimeout();

    String getExpiresAt();

    String getLanguage();

    String getSubject();

    String getMood();

    String getAlias();

    String getStatusCode();

    String getEmail();

    String getPlayCount();

    String getScheme();

    String getTrackPath();

    String getEncoding();

    String getCodec();

    String getDeepLink();

    String getModifiedTime();

    String getBitrate();

    String getNoticeText();

    String getChannels();

    String getControlState();

    String getCountryCode();

    String getBaseUrl();

    String getAppVersion();

    String getHeaderText();

    String getVolume();

    String getExtension();

    String getRegion();

    String getSampleRate();

    String getFooterText();

    String getHelpText();

    String getSubtitleText();

    String getNextToken();

    String getArtwork();

    String getTitleText();

    String getClientId();

    String getExpiryDate();

    String getArtistId();

    String getGroup();

    String getRating();

    String getDeviceId();

    String getUpdatedAt();

    String getCreatedAt();

    String getSeries();

    /**
     * Overrides a declaration inherited through DataHolder.
     */
    @Override
    String getName();

    String getModifiedBy();

    String getDeletedAt();

    String getDecade();

    String getOwner();

    String getPort();

    String getMethod();

    String getSeason();

    String getGroupName();

    String getChannel();

    String getAlbumId();

    String getKey();

    String getTags();

    /**
     * From here through getDuration, the getters have no setter on this interface, so these values
     * are read-only to anyone holding a UicPage.
     */
    String getSessionKey();

    String getReferrer();

    String getAudience();

    String getAuthorization();

    String getApiKey();

    String getClientSecret();

    String getNonce();

    String getChecksum();

    String getCompanyId();

    String getPayload();

    String getPlanName();

    String getResponseType();

    String getRedirect();

    String getSignature();

    String getBillingInfo();

    String getCodeChallenge();

    String getPrevToken();

    String getScopeList();

    String getRetryAfter();

    String getCookie();

    String getGrantType();

    String getMessage();

    String getErrorCode();

    String getErrorMessage();

    String getResult();

    String getCommand();

    String getServiceName();

    String getStationId();

    String getStationName();

    String getPlaylistId();

    String getPlaylistName();

    String getTrackId();

    String getStartIndex();

    String getListCount();

    String getListType();

    String getMenuId();

    String getParentMenuId();

    String getSearchKeyword();

    String getSearchType();

    String getUserId();

    String getUserName();

    String getThumbnailUrl();

    String getPublisher();

    String getComposer();

    String getReleaseDate();

    String getPageToken();

    String getTimestamp();

    String getSource();

    String getTarget();

    /**
     * Returns a String here, unlike Detailed.getDuration, which returns a long.
     */
    String getDuration();

    int getCount();

    int getTotalCount();

    /**
     * isBrowsable and isChecked have no setters on this interface.
     */
    boolean isBrowsable();

    boolean isChecked();

    IdentifierPair getIdentifierPair();

    List<IdentifierPair> getIdentifierPairs();

    /**
     * Key-values come back as Pair2, while setPair5List takes the look-alike Pair5; the two lists
     * are distinct.
     */
    List<Pair2> getKeyValues();

    /**
     * Flagged items, details and entries have no setters on this interface.
     */
    List<Flagged> getFlaggedItems();

    List<Detailed> getDetails();

    List<Pair5> getPair5List();

    List<Pair6> getPair6List();

    List<Pair3> getPair3List();

    List<Pair4> getPair4List();

    List<Pair> getPairList();

    List<TitledValue> getTitledValues();

    List<Titled> getSnippets();

    /**
     * Entries are UicEntry, which is Serializable; Detailed, returned by getDetails, is not.
     */
    List<UicEntry> getEntries();

}
