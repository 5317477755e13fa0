/*
 * Describes one search scope or source: a Category, a label, optional SearchMetadata and an
 * integer itemId. Every constructor chains to the four-argument one, which copies the metadata
 * into a new SearchMetadata. That way later changes, such as swapTitleAndArtist, do not reach the
 * caller's object. Equality uses only category and label. The icon and display name are derived
 * from the category, the device-type flag and the label.
 */
package com.samsung.roomspeaker.search;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.roomspeaker.flags.FeatureFlags;
import com.samsung.roomspeaker.util.SourceResources;
import com.samsung.roomspeaker3.R;

public class SearchItem {

    /**
     * The label is the default one used by the category-only constructor; CP and DEVICE both
     * default to "ALL".
     */
    public enum Category {
        ALL("All"),
        MYPHONE("Myphone"),
        CP("ALL"),
        DEVICE("ALL");
        
        private String label;
        
        private Category(String label) {
            this.label = label;
        }
        
        public String getLabel() {
            return label;
        }
    }
    
    public SearchItem(Category category, String label,
            SearchMetadata metadata, int itemId) {
        super();
        this.category = category;
        this.label = label;
        // Null metadata stays null. swapTitleAndArtist and the match methods then throw, because
        // they read this.metadata.
        if (metadata != null) {
            this.metadata =  new SearchMetadata(metadata.title, metadata.artist, metadata.album, metadata.mediaType);
        }
        this.itemId = itemId;
    }
    
    public SearchItem(SearchItem item) {
        // Going through the main constructor copies the metadata again, so the two items do not
        // share a SearchMetadata.
        this(item.getCategory(), item.getLabel(), item.getMetadata(), item.getItemId());
    }
    
    public SearchItem(SearchItem item, int itemId) {
        this(item.getCategory(), item.getLabel(), item.getMetadata(), itemId);
    }
    
    public SearchItem(SearchItem.Category category, String label) {
        this(category, label, null);
    }
    
    public SearchItem(SearchItem.Category category, SearchMetadata metadata) {
        this(category, category.getLabel(), metadata);
    }
    
    public SearchItem(SearchItem.Category category, String label, SearchMetadata metadata) {
        // itemId becomes FLAG_NONE, which is 0, not the field's initial -1.
        this(category, label, metadata, ItemTypes.FLAG_NONE);
    }
    
    public SearchItem(SearchItem.Category category) {
        this(category, category.getLabel());
    }
    
    public SearchItem.Category getCategory() {
        return category;
    }
    
    public String getLabel() {
        return label;
    }
    
    public SearchMetadata getMetadata() {
        return metadata;
    }
    
    public void swapTitleAndArtist() {
        String tmp = metadata.title;
        metadata.title = metadata.artist;
        metadata.artist = tmp;
    }
    
    /**
     * Compares the given artist with this item's title, not with its artist.
     */
    public boolean matchesArtist(SearchMetadata metadata) {
        return matchesTitleText(metadata.artist);
    }
    
    public boolean matchesTitleText(String title) {
        // A null or empty argument never matches, even when this item's title is also empty.
        return TextUtils.isEmpty(title) ? false : title.equals(metadata.title);
    }
    
    public boolean matchesTitle(SearchMetadata metadata) {
        return matchesTitleText(metadata.title);
    }
    
    public boolean matchesArtistEntry(SearchMetadata metadata) {
        // Artist-to-artist comparison; an empty artist on the argument side always gives false.
        return TextUtils.isEmpty(metadata.artist) ? false : metadata.artist.equals(this.metadata.artist);
    }
    
    public boolean isCategory(Category category) {
        return this.category == category;
    }
    
    public int getItemId() {
        return itemId;
    }

    public boolean hasItemId(int itemId) {
        return this.itemId == itemId;
    }
    
    /**
     * Only MYPHONE and CP get an icon; ALL and DEVICE return -1.
     */
    public int getIconResource() {
        int res = -1;

        switch (category) {
            case MYPHONE: {
                res = FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE ? R.drawable.setting_list_icon_my_phone
                        : R.drawable.setting_list_icon_my_tablet;
                break;
            }
            case CP: {
                // For CP items the label is the source name used to look up the icon.
                res = SourceResources.getSourceListIcon(label);
                break;
            }
        }

        return res;
    }
    
    /**
     * Returns null for ALL and an empty string for DEVICE.
     */
    public String getDisplayName(Context context) {
        String res = null;
        
        switch (category) {
            case MYPHONE: {
                res = context.getString(FeatureFlags.sDeviceType == FeatureFlags.Option.PHONE ? R.string.myphone : R.string.mytablet);
                break;
            }
            case CP: {
                res = label;
                break;
            }
            case DEVICE: {
                res = "";
                break;
            }
        }
        
        return res;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Items with the same category and label are equal whatever their metadata or itemId. A
        // null label on either side makes them unequal, unless both references are the same
        // object.
        boolean res = true;
        if (this == obj) {
        } else {
            if (obj == null) {
                res = false;
            } else {
                if (getClass() != obj.getClass()) {
                    res = false;
                } else {
                    final SearchItem other = (SearchItem) obj;
                    if (category != other.category) {
                        res = false;
                    } else {
                        if (label == null || other.getLabel() == null) {
                            res = false;
                        } else {
                            if (!label.equals(other.getLabel())) {
                                res = false;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    private Category category;
    private String label;
    private SearchMetadata metadata;
    /**
     * Every constructor ends in the main one, which assigns this, so -1 never survives
     * construction.
     */
    private int itemId = -1;

    /**
     * Values passed as itemId; FLAG_NONE is the default used by the three-argument constructor.
     */
    public static class ItemTypes {
        public static final int FLAG_NONE = 0;
        public static final int FLAG_FIRST = 1;
        public static final int FLAG_SECOND = 2;
    }
}
