/*
 * Wraps a Browsable response item as a ListItem for service lists. The constructor rejects a null
 * item, stores it with a mode (null becomes DEFAULT), then fills string and flag fields according
 * to the item's kind. MENU items go to the subclass's bindMenuItem, while SUBMENU and SONG items
 * are copied here through the public setters. Each string setter stores null as an empty string,
 * and most string getters read back what one particular setter stored, defaulting to an empty
 * string if it was never called. Equality and hashing depend only on the wrapped item.
 */
package com.samsung.roomspeaker.modes.controllers.services.common;

import android.content.Context;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.commands.ContextMenuType;
import com.samsung.roomspeaker.common.remote.cp.callback.ListItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.Browsable;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.ListEntry;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.player.model.PlayerItem;

public abstract class ServiceItem implements ListItem {

    /**
     * Set only by the constructors that take a Context; the two constructors without one leave it
     * null.
     */
    protected Context context;
    private Browsable responseItem;
    private ContextMenuType mode;
    private String title;
    private String index;
    private String subtitle;
    private String artist;
    private String album;
    private String imageUrl;
    private String uri = "";
    private String resourceId;
    private String displayName;
    private String description;
    private boolean selectable;
    private boolean playable;
    private boolean favorite;
    private boolean checked;
    private boolean highlighted;

    public ServiceItem(Context context, Browsable responseItem, ContextMenuType mode) {
        this.context = context;
        bindResponseItem(responseItem, mode);
    }

    public ServiceItem(Browsable responseItem, ContextMenuType mode) {
        bindResponseItem(responseItem, mode);
    }

    public ServiceItem(Browsable menuItem) {
        this(menuItem, ContextMenuType.DEFAULT);
    }

    public ServiceItem(Context context, Browsable menuItem) {
        this(context, menuItem, ContextMenuType.DEFAULT);
    }

    /**
     * Every constructor reaches this method, so the bind methods, including the subclass's
     * bindMenuItem, run before the subclass's own field initializers and constructor body.
     */
    private void bindResponseItem(Browsable responseItem, ContextMenuType mode) {
        if (responseItem == null) {
            throw new NullPointerException("ResponseItem cannot be null!");
        }

        this.responseItem = responseItem;
        this.mode = CommonUtils.firstNonNull(mode, ContextMenuType.DEFAULT);

        // Kinds other than MENU, SUBMENU and SONG bind nothing, so every string keeps its getter
        // default. Each cast assumes that kind is carried by the matching class and throws
        // ClassCastException otherwise.
        switch (responseItem.getKind()) {
            case MENU:
                bindMenuItem((MenuItem) responseItem);
                break;
            case SUBMENU:
                bindSubMenuItem((ListEntry) responseItem);
                break;
            case SONG:
                bindPlayerItem((PlayerItem) responseItem);
                break;
        }
    }

    @Override
    public Browsable getMetadata() {
        return responseItem;
    }

    @Override
    public String getTitle() {
        // Returns the value given to setTitle; getSortKey sorts on this same value.
        return CommonUtils.firstNonNull(index, "");
    }

    @Override
    public String getSubtitle() {
        // Unlike the other getters, this one yields "0" only when setSubtitle was never called;
        // after setSubtitle(null) it yields "" instead.
        return CommonUtils.firstNonNull(subtitle, "0");
    }

    @Override
    public String getArtist() {
        return CommonUtils.firstNonNull(album, "");
    }

    @Override
    public String getKey() {
        return CommonUtils.firstNonNull(description, "");
    }

    @Override
    public String getAlbum() {
        return CommonUtils.firstNonNull(imageUrl, "");
    }

    @Override
    public String getImageUrl() {
        return CommonUtils.firstNonNull(uri, "");
    }

    @Override
    public String getUri() {
        return CommonUtils.firstNonNull(resourceId, "");
    }

    @Override
    public String getDescription() {
        return CommonUtils.firstNonNull(displayName, "");
    }

    @Override
    public String getDuration() {
        // Returns whatever setDuration stored. bindPlayerItem passes the player item's title
        // there, so for a SONG this getter and toString both return the title.
        return CommonUtils.firstNonNull(artist, "");
    }

    @Override
    public String getLabel() {
        // Gives the same string as getKey, which is the value passed to setKey.
        return CommonUtils.firstNonNull(description, "").toString();
    }

    @Override
    public String toString() {
        return getDuration();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ServiceItem)) {
            return false;
        } else {
            ServiceItem serviceItem = ((ServiceItem) o);
            return responseItem.equals(serviceItem.responseItem);
        }
    }

    public ContextMenuType getMode() {
        return mode;
    }

    @Override
    public boolean isPlayable() {
        // Reports the flag last passed to setFavorite.
        return selectable;
    }

    @Override
    public boolean isSelected() {
        // Reports the flag last passed to setPlaying.
        return playable;
    }

    @Override
    public boolean isEnabled() {
        // Reports the flag last passed to setExpanded, which bindPlayerItem copies from the player
        // item.
        return favorite;
    }

    @Override
    public int compareTo(Object o) {
        // Every pair compares as equal, so a stable sort using compareTo leaves the order
        // unchanged.
        return 0;
    }

    @Override
    public int hashCode() {
        return responseItem.hashCode();
    }

    @Override
    public void setId(String id) {
        title = CommonUtils.firstNonNull(id, "");
    }

    @Override
    public void setFavorite(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public void setTitle(String title) {
        this.index = CommonUtils.firstNonNull(title, "");
    }

    @Override
    public void setPlaying(boolean playable) {
        this.playable = playable;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = CommonUtils.firstNonNull(subtitle, "");
    }

    @Override
    public void setExpanded(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public void setArtist(String artist) {
        this.album = CommonUtils.firstNonNull(artist, "");
    }

    @Override
    public void setAlbum(String album) {
        this.imageUrl = CommonUtils.firstNonNull(album, "");
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.uri = CommonUtils.firstNonNull(imageUrl, "");
    }

    @Override
    public void setUri(String uri) {
        this.resourceId = CommonUtils.firstNonNull(uri, "");
    }

    @Override
    public void setDescription(String description) {
        this.displayName = CommonUtils.firstNonNull(description, "");
    }

    @Override
    public void setDuration(String displayName) {
        this.artist = CommonUtils.firstNonNull(displayName, "");
    }

    @Override
    public void setKey(String key) {
        this.description = CommonUtils.firstNonNull(key, "");
    }

    @Override
    public String getId() {
        // Uses the value from setId once it has been called, where null becomes "". Otherwise it
        // falls back to getContentId: with no setId call and a MenuItem whose id is "7", this
        // returns "7". After setId("") it returns "", not the content id.
        return CommonUtils.firstNonNull(title, getContentId());
    }

    @Override
    public String getSortKey() {
        return getTitle();
    }

    @Override
    public String getContentId() {
        // Only MenuItem ids and PlayerItem content ids are used; any other wrapped type, such as a
        // ListEntry, yields "".
        if (responseItem instanceof MenuItem) {
            return CommonUtils.firstNonNull(((MenuItem) responseItem).getId(), "");
        }
        return responseItem instanceof PlayerItem ? CommonUtils.firstNonNull(((PlayerItem) responseItem).getContentId(), "") : "";
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Copies only the label, as the description, and the title; every other field keeps its
     * default.
     */
    protected void bindSubMenuItem(ListEntry listEntry) {
        setDescription(listEntry.getLabel());
        setTitle(listEntry.getTitle());
    }

    /**
     * The title is passed both to setTitle and to setDuration. The flags read by isPlayable and
     * isSelected are left untouched.
     */
    protected void bindPlayerItem(PlayerItem playerItem) {
        setTitle(playerItem.getTitle());
        setDuration(playerItem.getTitle());
        setDescription(playerItem.getDescription());
        setArtist(playerItem.getArtist());
        setAlbum(playerItem.getAlbum());
        setUri(playerItem.getUri());
        setKey(playerItem.getKey());
        setSubtitle(playerItem.getSubtitle());
        setExpanded(playerItem.isExpanded());
    }

    /**
     * Subclasses map a MENU item's fields here; it runs inside the ServiceItem constructor.
     */
    protected abstract void bindMenuItem(MenuItem menuItem);
}
