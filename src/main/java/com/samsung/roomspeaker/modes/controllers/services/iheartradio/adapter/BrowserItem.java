/*
 * Holds the display data for one browser row or favorites tile. The first constructor copies it
 * from a MenuItem and marks the item populated; the no-argument constructor makes an unpopulated
 * placeholder slot. The title, description and details getters turn null or empty text into "", so
 * callers can call isEmpty() on them without a null check. Adapters set position, playable,
 * subtitle and highlight flags later, while binding views.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

public class BrowserItem {
    private String kind;
    private String extra;
    private String stationId;
    private int position;
    private CharSequence title;
    private String details;
    private String description;
    private String imageUrl;
    private String path;
    private MenuItem.MenuItemType type;
    private boolean playable;
    private boolean showSubtitle;
    private boolean highlighted;
    private boolean populated;

    /**
     * Both stationId and kind take the item's key. playable starts as isEnabled() and can later be
     * overwritten through setPlayable.
     */
    public BrowserItem(MenuItem item) {
        this.stationId = item.getKey();
        this.title = item.getTitle();
        this.description = item.getDescription();
        this.details = item.getDetail();
        this.kind = item.getKey();
        this.type = item.getType();
        this.imageUrl = item.getImageUrl();
        this.extra = item.getExtra();
        this.path = item.getPath();
        this.playable = item.isEnabled();
        this.populated = true;
    }

    /**
     * Placeholder for an empty grid slot: every reference stays null, and FavoritesAdapter decides
     * from isPopulated() and the slot's position whether the slot is enabled.
     */
    public BrowserItem() {
        this.populated = false;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public String getKind() {
        return kind;
    }

    public String getPath() {
        return path;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setShowSubtitle(boolean showSubtitle) {
        this.showSubtitle = showSubtitle;
    }

    /**
     * Never null: an unset or empty title comes back as "".
     */
    public CharSequence getTitle() {
        return orEmpty(title);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }


    public MenuItem.MenuItemType getType() {
        return type;
    }

    public boolean isPlayable() {
        return playable;
    }

    public int getPosition() {
        return position;
    }

    public String getExtra() {
        return extra;
    }

    public String getDescription() {
        return orEmpty(description).toString();
    }

    public String getDetails() {
        return orEmpty(details).toString();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isShowSubtitle() {
        return showSubtitle;
    }

    public String getStationId() {
        return stationId;
    }

    /**
     * TextUtils.isEmpty treats null and zero-length text alike, so getDescription and getDetails
     * can call toString() on the result without risk.
     */
    private CharSequence orEmpty(CharSequence text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public boolean isPopulated() {
        return populated;
    }
}
