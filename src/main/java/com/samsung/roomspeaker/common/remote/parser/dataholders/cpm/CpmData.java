/*
 * Read interface for a parsed CPM reply, extending DataHolder with text fields, paging and count
 * values, playback and account flags, and lists of menu items, accounts, links, options and
 * labels. Everything is read through getters except setCaptcha, which lets a captcha be attached
 * to an existing reply.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;

import java.util.List;

public interface CpmData extends DataHolder {

    String getName();

    String getAlbumName();

    String getArtistName();

    String getGenreName();

    String getCoverUrl();

    String getThumbnailUrl();

    String getDescription();

    String getLabel();

    String getCategory();

    String getTag();

    String getSongId();

    String getAlbumId();

    String getArtistId();

    String getStreamUrl();

    String getFormat();

    String getQuality();

    String getPlayCount();

    String getType();

    String getSource();

    String getTitleText();

    String getSubtitleText();

    String getFooter();

    String getHeader();

    String getSortKey();

    boolean isPlayable();

    boolean isFavorite();

    /**
     * The only setter declared in this interface; getCaptcha is the matching read.
     */
    void setCaptcha(CaptchaData captcha);

    String getToken();

    /**
     * Typed as CpmTrackData, unlike the MenuItem, Account and ListEntry lists declared further
     * down.
     */
    List<CpmTrackData> getOptions();

    String getSessionId();

    String getLocale();

    String getCountryCode();

    String getDeviceId();

    String getAppVersion();

    String getRedirectUrl();

    CaptchaData getCaptcha();

    boolean isCaptchaRequired();

    String getErrorMessage();

    boolean isLoggedIn();

    boolean isSubscribed();

    boolean isExplicit();

    String getPlanName();

    String getExpiryDate();

    String getBillingInfo();

    String getProfileImage();

    String getNickname();

    String getEmail();

    String getPhone();

    /**
     * This list holds LabelInfo entries and is separate from the Quad list returned by
     * DataHolder's getCpList.
     */
    List<LabelInfo> getSubItems();

    String getCursor();

    int getPageIndex();

    boolean isFirst();

    boolean isLast();

    boolean isSelected();

    boolean isDefault();

    boolean isHidden();

    boolean isPremium();

    int getRank();

    int getTotalCount();

    int getPageSize();

    int getOffset();

    int getLimit();

    int getRetryCount();

    int getStatusCode();

    int getMaxLength();

    int getMinLength();

    int getPriority();

    boolean isRefreshable();

    boolean isSearchable();

    boolean isShuffle();

    boolean isRepeat();

    boolean isMuted();

    List<Boolean> getFlags();

    /**
     * Returns a ContextMenuType from the commands package rather than text, unlike most accessors
     * here.
     */
    ContextMenuType getControlState();

    String getStatus();

    int getVolume();

    List<MenuItem> getMenuItems();

    List<Account> getAccounts();

    List<ListEntry> getLinks();

    String getPath();

    String getTrackPath();

    String getBody();

    String getCode();

    String getMessage();

    String getReferrer();

    String getCookie();

    String getSignature();

    String getNonce();

}
