/*
 * Holds the display data for one list row, built from a section header, a received menu entry, a
 * song item or an account. Renderers read it through getters that turn null or empty text into an
 * empty string, except getDescription, which returns the stored value as it is. The selection,
 * checkable and highlight values are mutable, so the list can change them after the item is
 * created.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.d.a;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.Account;
import com.samsung.roomspeaker.modes.controllers.tunein.c.MenuSection;

public class MenuItem {

    private String title;
    private final String label;
    private String description;
    private String subtitle;
    private String imageUrl;
    private boolean selected;
    private final MenuSection sectionType;
    /**
     * Set only by the song-item and account constructors; it stays null for header and menu-entry
     * rows.
     */
    private Account.AccountScope presetSource;
    private String highlightText;
    private boolean checkable;

    
    /**
     * Header row: only label and section are set, so every other text getter returns an empty
     * string and getDescription returns null.
     */
    public MenuItem(String header, MenuSection sectionType) {
        this.label = header;
        this.sectionType = sectionType;
    }

    public MenuItem(com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem cpmItem, String highlightText) {
        this.subtitle = cpmItem.getArtist();
        this.title = cpmItem.getTitle();
        // The unhighlighted title stays in title, while label holds the highlightMatches result
        // converted with String.valueOf. The renderers highlight label again at bind time when
        // highlightText is not null.
        this.label = String.valueOf(CommonUtils.highlightMatches(cpmItem.getTitle(), highlightText));
        this.description = cpmItem.getDescription();
        this.imageUrl = cpmItem.getImageUrl();
        this.sectionType = MenuSection.fromKey(cpmItem.getPath());
        this.highlightText = highlightText;
    }

    /**
     * Same as the two-argument form, but also sets whether the row shows a check box instead of a
     * thumbnail.
     */
    public MenuItem(com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem cpmItem, String highlightText, boolean checkable) {
        this.subtitle = cpmItem.getArtist();
        this.title = cpmItem.getTitle();
        this.label = String.valueOf(CommonUtils.highlightMatches(cpmItem.getTitle(), highlightText));
        this.description = cpmItem.getDescription();
        this.imageUrl = cpmItem.getImageUrl();
        this.sectionType = MenuSection.fromKey(cpmItem.getPath());
        this.highlightText = highlightText;
        this.checkable = checkable;
    }
    
    public MenuItem(UicSongItem songItem) {
        this.title=songItem.title;
        this.subtitle=songItem.subtitle;
        this.imageUrl=songItem.thumbnailUrl;
        this.label=songItem.name;
        this.description=songItem.description;
        // A presetType of exactly "1" marks a speaker preset; any other value, including null, is
        // treated as a my preset.
        this.presetSource= "1".equals(songItem.presetType) ? Account.AccountScope.SPEAKER : Account.AccountScope.MY;
        this.sectionType = MenuSection.NULL;
    }

    public MenuItem(Account account) {
        this.title=account.getTitle();
        this.subtitle=account.getArtist();
        this.imageUrl=account.getImageUrl();
        this.label=account.getTitle();
        this.description=account.getSubtitle();
        this.presetSource=account.getScope();
        this.sectionType = MenuSection.NULL;
    }

    public String getSubtitle() {
        return String.valueOf(nonEmpty(subtitle));
    }

    public String getTitle() {
        return String.valueOf(nonEmpty(title));
    }

    public String getImageUrl() {
        return String.valueOf(nonEmpty(imageUrl));
    }

    public String getLabel() {
        return nonEmpty(label);
    }

    public String getDescription() {
        return description;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public MenuSection getSectionType() {
        return sectionType;
    }

    /**
     * TextUtils.isEmpty treats null and zero-length strings alike, so the result is never null.
     */
    private String nonEmpty(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public Account.AccountScope getPresetSource() {
        return presetSource;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }
    
    public String getHighlightText() {
        return highlightText;
    }
    
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

}
