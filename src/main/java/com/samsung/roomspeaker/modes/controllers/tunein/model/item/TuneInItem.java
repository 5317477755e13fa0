/*
 * Holds one TuneIn station or preset entry for list display, built from one of three sources: an
 * empty local placeholder tagged only with a scope, an Account record, or a UicSongItem from the
 * player. The getters for preset index, station id and thumbnail URL pass their fields through
 * CommonUtils.toStringSafe, while genre and station name are returned raw and may be null.
 * Selection and position are mutable UI state that whoever owns the list sets.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.model.item;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;

public class TuneInItem {
    private boolean isLocal;
    private boolean isSelected;
    private int position;
    private String genre;
    private String stationId;
    private String presetIndex;
    private String thumbnailUrl;
    private String stationName;
    private Account.AccountScope source;

    /**
     * Placeholder constructor: only isLocal and source are set, so every string field stays null
     * until read through the toStringSafe getters or the raw getters.
     */
    public TuneInItem(Account.AccountScope source) {
        isLocal = true;
        this.source = source;
    }

    /**
     * Copies all text fields and the scope from the account; isLocal stays false, so this item is
     * not treated as a local placeholder.
     */
    public TuneInItem(Account account) {
        this.presetIndex = account.getId();
        this.stationId = account.getIdentifier();
        this.thumbnailUrl = account.getImageUrl();
        this.stationName = account.getTitle();
        this.genre = account.getSubtitle();
        this.source = account.getScope();
    }

    public TuneInItem(UicSongItem item) {
        this.presetIndex = item.title;
        this.stationId = item.stationId;
        this.thumbnailUrl = item.subtitle;
        this.stationName = item.imageUrl;
        this.genre = item.genre;
        // "1" marks an item that belongs to the speaker
        this.source ="1".equals(item.sourceType)? Account.AccountScope.SPEAKER: Account.AccountScope.MY;
    }
    
    public Account.AccountScope getSource() {
        return source;
    }
    
    public String getGenre() {
        return genre;
    }

    public String getPresetIndex() {
        return CommonUtils.toStringSafe(presetIndex);
    }

    public String getStationId() {
        return CommonUtils.toStringSafe(stationId);
    }

    public String getThumbnailUrl() {
        return CommonUtils.toStringSafe(thumbnailUrl);
    }

    public String getStationName() {
        return stationName;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getPosition() {
        return position;
    }

    public void setSource(Account.AccountScope source) {
        this.source = source;
    }

    /**
     * No constructor sets selection or position, so they start as false and 0 until the owning
     * list assigns them.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
