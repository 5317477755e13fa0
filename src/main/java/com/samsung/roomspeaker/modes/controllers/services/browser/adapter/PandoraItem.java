/*
 * One browse row built from a MenuItem, carrying its display fields plus the now-playing and
 * selection flags the adapter toggles.
 */
package com.samsung.roomspeaker.modes.controllers.services.browser.adapter;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class PandoraItem implements ListItem {
    private String title;
    private String imageUrl;
    private String shareUrl;
    private boolean nowPlaying;
    private boolean selected;
    /**
     * Index in the adapter's list at the time the item was appended; getSelectedItems skips items
     * where it is 0.
     */
    private int position;
    /**
     * Category key taken from the menu path; fixed after construction and compared ignoring case
     * by the adapter to place headers.
     */
    private final String uid;
    private String trackUrl;
    private boolean shared;
    private MenuItem.MenuItemType type;

    /**
     * Maps the menu item: id becomes the share URL, path the uid, and a count of exactly 1 marks
     * the row shared. The track URL is assigned directly here, not through setTrackUrl.
     */
    public PandoraItem(MenuItem item) {
        imageUrl = item.getImageUrl();
        title = item.getTitle();
        shareUrl = item.getId();
        type = item.getType();
        uid = item.getPath();
        shared = item.getCount() == 1;
        trackUrl = item.getUrl();
    }

    @Override
    public String getTrackUrl() {
        // Callers such as markNowPlaying and bindNormalItem call equals on this result.
        return (String) CommonUtils.firstNonNull((Object) trackUrl, (Object) "");
    }

    @Override
    public void setTrackUrl(String trackUrl) {
        this.trackUrl = (String) CommonUtils.firstNonNull((Object) trackUrl, (Object) "");
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    public MenuItem.MenuItemType getType() {
        return type;
    }
    public void setType(MenuItem.MenuItemType type) {
        this.type = type;
    }

    public void setNowPlaying(boolean nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUid() {
        return uid;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNowPlaying() {
        return nowPlaying;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
