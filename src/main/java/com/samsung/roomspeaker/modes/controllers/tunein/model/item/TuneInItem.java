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
    private String title;
    private String subtitle;
    private String imageUrl;
    private Account.AccountScope source;

    public TuneInItem(Account.AccountScope source) {
        isLocal = true;
        this.source = source;
    }

    public TuneInItem(Account account) {
        this.title = account.getId();
        this.stationId = account.getIdentifier();
        this.subtitle = account.getImageUrl();
        this.imageUrl = account.getTitle();
        this.genre = account.getSubtitle();
        this.source = account.getScope();
    }

    public TuneInItem(UicSongItem item) {
        this.title = item.title;
        this.stationId = item.stationId;
        this.subtitle = item.subtitle;
        this.imageUrl = item.imageUrl;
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

    public String getTitle() {
        return CommonUtils.toStringSafe((CharSequence) title);
    }

    public String getStationId() {
        return CommonUtils.toStringSafe((CharSequence) stationId);
    }

    public String getSubtitle() {
        return CommonUtils.toStringSafe((CharSequence) subtitle);
    }

    public String getImageUrl() {
        return imageUrl;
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

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
