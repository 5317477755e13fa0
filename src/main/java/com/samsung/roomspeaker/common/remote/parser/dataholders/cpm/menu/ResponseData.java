package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.menu;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.AbstractDataNode;
import com.samsung.roomspeaker.common.remote.parser.dataholders.SourceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CaptchaData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmTrackData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.LabelInfo;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one parsed CPM response. Most setters take the raw string from the parser and convert it
 * to a boolean or number. Getters that wrap their field in orEmpty never return null.
 * getSourceType always reports CPM, whatever was parsed.
 */
public class ResponseData extends AbstractDataNode implements CpmData {
	String appVersion;
	
	String redirectUrl;
	
	private CaptchaData captcha;
	
	private boolean captchaRequired = false;
	
	/**
	 * Starts at "-1". setTrackPath ignores null, so getTrackPath keeps returning "-1" until a
	 * non-null path arrives.
	 */
	private String trackPath =  "-1";
	
	private List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem> menuItems;
	
	private List<CpmTrackData> options;
	
	/**
	 * code starts as "", but setCode stores null as given, so getCode can return null after a null
	 * set.
	 */
	private String body, code = "", message;

	private String referrer;

	private String cookie;

	private String signature = "";
    
	private String nonce;
  
	private String name;
    
	private String albumName;
	
	private String artistName = "";
	
	private String coverUrl = "";
	
	private String sessionId = "";
	
	private String countryCode;
	
	private String locale;
	
	private String deviceId;
	
	private String expiryDate;
	
	private String billingInfo;
	
	private String thumbnailUrl;
	
	private String description;
	
	private String label;
	
	private String category;
	
	private String tag;
	
	private String songId;
	
	private String albumId;
	
	private String artistId;
	
	private String streamUrl;
	
	private String format;
	
	private String quality;
	
	private String playCount;
	
	private boolean premium;
	
	private String cursor;
	
	private String type = "track";
	    
	private String source = "";
    
	private String titleText = "";
    
	private String subtitleText;
    
	private String footer;
    
	private String header = "0";
    
	private String sortKey;

	private boolean playable;
	    
	private boolean favorite;
    
	private int pageIndex;
    
	private boolean first;
    
	private boolean last;
    
	private boolean selected;
    
	private boolean defaultItem;
    
	private boolean hidden;
    
	private int rank;
    
	
	/**
	 * Numeric defaults that hold until a setter runs: totalCount and offset are 0, while limit,
	 * retryCount and statusCode start at 1.
	 */
	private int totalCount = 0;
    
	private int pageSize;
    
	private int offset = 0;
    
	private int limit =1;
    
	private int retryCount = 1; 
    
	private int statusCode = 1;
    
	private ContextMenuType controlState;
    
	private boolean muted;
    
	/**
	 * setMuted appends one entry per call and nothing here clears the list. Two calls with "1"
	 * then "0" leave [true, false], not just the latest value.
	 */
	private ArrayList<Boolean> flags = new ArrayList<Boolean>();
    
	private boolean repeat;
    
	private boolean shuffle;
    
	private boolean refreshable;
    
	private boolean searchable;
    
	private int priority;
    
	private String status;
    
	private Integer minLength;
    
	private int maxLength;
    
	private int volume;
    
	private List<Account> accounts;
    
	private List<ListEntry> links;
	
	private String genreName = "";
	
	private boolean loggedIn;
    
	private boolean explicit;
    
	private boolean subscribed;
    
	private String planName = "";
    
	private String profileImage;
    
	private String nickname;
    
	private String email;
    
	private String phone;
	
    private String path;
    
    /**
     * Starts as "" and setToken ignores null, so getToken returns either "" or the last non-null
     * token.
     */
    private String token = "";
    
    private String errorMessage;

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    @Override
    public boolean isCaptchaRequired() {
        return captchaRequired;
    }

    public void setCaptchaRequired(boolean value) {
        captchaRequired = value;
    }
	
	private List<LabelInfo> subItems;

	/**
	 * @return the menuItems
	 */
	@Override
	public List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem> getMenuItems() {
		return menuItems;
	}

	/**
	 * @param menuItems the menuItems to set
	 */
	public void setMenuItems(List<com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem> menuItems) {
		this.menuItems = menuItems;
	}

	/**
	 * @return the accounts
	 */
	@Override
	public List<Account> getAccounts() {
		return accounts;
	}

	/**
	 * @param accounts the accounts to set
	 */
	public void setAccounts(List<Account> accounts) {
		this.accounts = accounts;
	}

	/**
	 * @return the links
	 */
	@Override
	public List<ListEntry> getLinks() {
		return links;
	}

	/**
	 * @param links the links to set
	 */
	public void setLinks(List<ListEntry> links) {
		this.links = links;
	}

	/**
	 * @return the sourceType
	 */
	@Override
	public SourceType getSourceType() {
		return SourceType.CPM;
	}

	/**
	 * @return the path
	 */
	@Override
	public String getPath() {
		// orEmpty turns an unset or null path into the value it substitutes, so callers need no
		// null check here.
		return orEmpty(path);
	}

	/**
	 * @param setPath the setPath to set
	 */
	public void setPath(String setPath) {
		this.path = setPath;
	}

	/**
	 * @return the trackPath
	 */
	@Override
	public String getTrackPath() {
		return trackPath;
	}

	/**
	 * @param setScenes the setScenes to set
	 */
	public void setTrackPath(String setScenes) {
		// A null argument leaves the current track path, initially "-1", unchanged.
		if(setScenes!=null)
			this.trackPath = setScenes;
	}

	/**
	 * @return the body
	 */
	@Override
	public String getBody() {
		return orEmpty(body);
	}

	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @return the code
	 */
	@Override
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the message
	 */
	@Override
	public String getMessage() {
		return orEmpty(message);
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the referrer
	 */
	@Override
	public String getReferrer() {
		return orEmpty(referrer);
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	/**
	 * @return the cookie
	 */
	@Override
	public String getCookie() {
	    return orEmpty(cookie);
	}

	/**
	 * @param cookie the cookie to set
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	@Override
	public String getSignature() {
		return signature;
	}

	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @return the nonce
	 */
	@Override
	public String getNonce() {
		return nonce;
	}

	/**
	 * @param nonce the nonce to set
	 */
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	@Override
	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	@Override
	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	@Override
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String value) {
		Logger.debug("DEBUG", "$$$$$setPlaybackTimeout() : "+value);
		this.thumbnailUrl = value;
	}

	@Override
	public String getDescription() {
		return orEmpty(description);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public String getTag() {
		return orEmpty(tag);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	@Override
	public String getSongId() {
		return orEmpty(songId);
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	@Override
	public String getAlbumId() {
		return orEmpty(albumId);
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	
	@Override
	public String getArtistId() {
		return orEmpty(artistId);
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	@Override
	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	@Override
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

    @Override
    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    @Override
    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

	/**
	 * @return the type
	 */
	@Override
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

    @Override
    public String getSource() {
        return source;
    }

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		try{
			this.source = source;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the titleText
	 */
	@Override
	public String getTitleText() {
		return titleText;
	}

	/**
	 * @param titleText the titleText to set
	 */
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	/**
	 * @return the subtitleText
	 */
	@Override
	public String getSubtitleText() {
		return subtitleText;
	}

	/**
	 * @param subtitleText the subtitleText to set
	 */
	public void setSubtitleText(String subtitleText) {
		this.subtitleText = subtitleText;
	}

	/**
	 * @return the footer
	 */
	@Override
	public String getFooter() {
		return footer;
	}

	/**
	 * @param footer the footer to set
	 */
	public void setFooter(String footer) {
		this.footer = footer;
	}

	/**
	 * @return the header
	 */
	@Override
	public String getHeader() {
		return header;
	}

	/**
	 * @return the list's root (the header), the parent the pages match against their tab
	 */
	@Override
	public String getParentId() {
		return header;
	}

	/**
	 * @param header the header to set
	 */
	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * @return the sortKey
	 */
	@Override
	public String getSortKey() {
		return sortKey;
	}

	/**
	 * @param sortKey the sortKey to set
	 */
	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

    @Override
    public boolean isPlayable() {
        return playable;
    }

	public void setPlayable(boolean playable) {
		this.playable = playable;
	}

	@Override
	public boolean isFavorite() {
	    return favorite;
	}

	/**
	 * Only the exact string "1" counts as true. null, "01", "true" and " 1" all give false.
	 */
	public void setFavorite(String favorite) {
		this.favorite = "1".equals(favorite);
	}
	
	@Override
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for text, so both end up
	 * as page index 0. Surrounding spaces also fail, so " 2" gives 0.
	 */
	public void setPageIndex(String pageIndex) {
		try{
			this.pageIndex = Integer.parseInt(pageIndex);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.pageIndex = 0;
		}
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * @return the first
	 */
	@Override
	public boolean isFirst() {
		return first;
	}

	public void setFirst(String first) {
		try{
			// Unlike setFavorite, this compares the parsed number. "01" parses to 1 and gives
			// true, while null or non-numeric text gives false.
			this.first = Integer.parseInt(first) == 1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.first = false;
		}
	}

	public void setFirst(boolean first) {
		this.first = first;
	}
	
	/**
	 * @return the last
	 */
	@Override
	public boolean isLast() {
		return last;
	}

	/**
	 * @param last the last to set
	 */
	public void setLast(boolean last) {
		this.last=last;
	}

	/**
	 * @return the selected
	 */
	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return the defaultItem
	 */
	@Override
	public boolean isDefault() {
		return defaultItem;
	}

	/**
	 * @param defaultItem the defaultItem to set
	 */
	public void setDefault(String defaultItem) {
		// orEmpty keeps a null argument from reaching equals. Only "1" sets the flag.
		this.defaultItem = orEmpty(defaultItem).equals("1");
	}

	/**
	 * @return the hidden
	 */
	@Override
	public boolean isHidden() {
		return hidden;
	}

	/**
	 * @param hidden the hidden to set
	 */
	public void setHidden(String hidden) {
		// Same rule as setDefault: a null or any value other than "1" gives false.
		this.hidden = orEmpty(hidden).equals("1");
	}
	
	
	/**
	 * @return the premium
	 */
	@Override
	public boolean isPremium() {
		return premium;
	}

	/**
	 * @param premium the premium to set
	 */
	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	/**
	 * @return the rank
	 */
	@Override
	public int getRank() {
		return rank;
	}

	/**
	 * @param rank the rank to set
	 */
	public void setRank(String rank) {
		this.rank = CommonUtils.parseIntOrMin(rank);
	}

	/**
	 * @return the totalCount
	 */
	@Override
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount the totalCount to set
	 */
	public void setTotalCount(String totalCount) {
		// A parse failure, including null, stores 0 rather than keeping the previous count.
		try{
			this.totalCount = Integer.parseInt(totalCount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.totalCount = 0;
		}
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * @return the pageSize
	 */
	@Override
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(String pageSize) {
		this.pageSize = CommonUtils.parseIntOrDefault(pageSize, 0);
	}

	/**
	 * @return the offset
	 */
	@Override
	public int getOffset() {
		return offset;
	}

	/**
	 * @param offset the offset to set
	 */
	public void setOffset(String offset) {
		try{
			this.offset = Integer.parseInt(offset);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			this.offset = 0;
		}
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * @return the limit
	 */
	@Override
	public int getLimit() {
		return limit;
	}

	/**
	 * @param limit the limit to set
	 */
	public void setLimit(String limit) {
		// A parse failure stores 0 without logging. Because the field starts at 1, an unparseable
		// limit lowers it to 0 instead of keeping the default.
		try{
			this.limit = Integer.parseInt(limit);
		} catch (NumberFormatException e) {
			this.limit = 0;
		}
	}
	
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * @return the retryCount
	 */
	@Override
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * @param retryCount the retryCount to set
	 */
	public void setRetryCount(String retryCount) {
		// Numeric text is stored as parsed, so "3" gives 3. Any other text maps to 0 only when it
		// equals "desc", and to 1 otherwise, null included.
		try{
			this.retryCount = Integer.parseInt(retryCount);
		} catch (NumberFormatException e) {
			this.retryCount = "desc".equals(retryCount) ? 0 : 1;
		}
	}
	
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * @return the statusCode
	 */
	@Override
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @param statusCode the statusCode to set
	 */
	public void setStatusCode(String statusCode) {
		// Numeric text is stored as parsed. Non-numeric text maps to 0 only for "date", and to 1
		// for anything else, null included.
		try{
			this.statusCode = Integer.parseInt(statusCode);
		} catch (NumberFormatException e) {
			this.statusCode = "date".equals(statusCode) ? 0 : 1;
		}
	}
	
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * @return the maxLength
	 */
	@Override
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * @param maxLength the maxLength to set
	 */
	public void setMaxLength(String maxLength) {
		this.maxLength = CommonUtils.parseIntOrDefault(maxLength, 0);
	}

	/**
	 * @return the minLength
	 */
	@Override
	public int getMinLength() {
		return minLength != null ? minLength : 0;
	}

	/**
	 * @param minLength the minLength to set
	 */
	public void setMinLength(String minLength) {
		this.minLength = CommonUtils.parseIntOrMin(minLength);
	}

	/**
	 * @return the priority
	 */
	@Override
	public int getPriority() {
		return priority;
	}

	/**
	 * @param priority the priority to set
	 */
	public void setPriority(String priority) {
		this.priority = CommonUtils.parseIntOrDefault(priority, 0);
	}

	@Override
	public ContextMenuType getControlState() {
		// While controlState is null, meaning setControlState was never called, this reports
		// ContextMenuType.DEFAULT.
		return CommonUtils.firstNonNull(controlState, ContextMenuType.DEFAULT);
	}

	/**
	 * Text that does not parse, including null, is treated as 0 and then passed through
	 * ContextMenuType.fromValue like any number.
	 */
	public void setControlState(String controlState) {
		int res = 0;
		
		try{
			res = Integer.parseInt(controlState);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		this.controlState = ContextMenuType.fromValue(res);
	}
	
	/**
	 * @return the muted
	 */
	@Override
	public boolean isMuted() {
		return muted;
	}
	
	@Override
	public List<Boolean> getFlags(){
		return flags;
	}

	/**
	 * @param muted the muted to set
	 */
	public void setMuted(String muted) {
		// The new value is stored first and then recorded in flags. Every call grows flags, even
		// when the value repeats.
		this.muted = "1".equals(muted);
		flags.add(this.muted);
	}

	/**
	 * @return the refreshable
	 */
	@Override
	public boolean isRefreshable() {
		return refreshable;
	}

	/**
	 * @return the searchable
	 */
	@Override
	public boolean isSearchable() {
		return searchable;
	}

	/**
	 * @return the shuffle
	 */
	@Override
	public boolean isShuffle() {
		return shuffle;
	}

	/**
	 * @return the repeat
	 */
	@Override
	public boolean isRepeat() {
		return repeat;
	}

	/**
	 * @param repeat the repeat to set
	 */
	public void setRepeat(String repeat) {
		// As with the other string flags, only the exact string "1" gives true.
		this.repeat = "1".equals(repeat);
	}
	
	public void setShuffle(String shuffle) {
		this.shuffle = "1".equals(shuffle);
	}
	
	public void setRefreshable(String refreshable) {
		this.refreshable = "1".equals(refreshable);
	}

	public void setSearchable(String searchable) {
		this.searchable = "1".equals(searchable);
	}

	
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the status
	 */
	@Override
	public String getStatus() {
		return status;
	}

	/**
	 * @return the volume
	 */
	@Override
	public int getVolume() {
		return volume;
	}

	/**
	 * @param volume the volume to set
	 */
	public void setVolume(String volume) {
		this.volume = CommonUtils.parseIntOrDefault(volume, 0);
	}

	/**
	 * @return the token
	 */
	@Override
	public String getToken() {
		return token;
	}

	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		// A null token is ignored, so the field never becomes null and keeps "" or the previous
		// token.
		if(token!=null)
			this.token = token;
	}

	/**
	 * @return the options
	 */
	@Override
	public List<CpmTrackData> getOptions() {
		return options;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(List<CpmTrackData> options) {
		this.options = options;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	@Override
	public String getLocale() {
		return locale;
	}

	/**
	 * @return the sessionId
	 */
	@Override
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return the countryCode
	 */
	@Override
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @param countryCode the countryCode to set
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * @return the deviceId
	 */
	@Override
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the expiryDate
	 */
	@Override
	public String getExpiryDate() {
		return expiryDate;
	}

	/**
	 * @param expiryDate the expiryDate to set
	 */
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	/**
	 * @return the billingInfo
	 */
	@Override
	public String getBillingInfo() {
		return billingInfo;
	}

	/**
	 * @param billingInfo the billingInfo to set
	 */
	public void setBillingInfo(String billingInfo) {
		this.billingInfo = billingInfo;
	}	
	
	@Override
	public String getAppVersion() {
		return appVersion;
	}
	
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	@Override
	public String getRedirectUrl() {
		return redirectUrl;
	}
	
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	
	@Override
	public CaptchaData getCaptcha() {
		return captcha;
	}

	@Override
	public void setCaptcha(CaptchaData captcha) {
		this.captcha = captcha;
	}
	
	@Override
	public String getGenreName() {
		return genreName;
	}

	public void setGenreName(String genreName) {
		this.genreName = genreName;
	}

	
	@Override
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(String loggedIn) {
		this.loggedIn = "1".equals(loggedIn);
	}

    @Override
    public boolean isExplicit() {
        return explicit;
    }

    public void setExplicit(String explicit) {
        this.explicit = "1".equals(explicit);
    }

	@Override
	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	@Override
	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	@Override
	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}
	
	@Override
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
    
  public void setSubItems(List<LabelInfo> labels){
    	this.subItems = labels;
    }

	@Override
	public List<LabelInfo> getSubItems() {
		return subItems;
	}

	@Override
	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	// A CPM reply carries no content id, list count or time stamp at its top.
	@Override
	public String getContentId() {
		return null;
	}

	@Override
	public String getListCount() {
		return null;
	}

	@Override
	public String getTimestamp() {
		return null;
	}
}
