/*
 * Maps the path string of a received menu item to a section kind and its title string resource,
 * through a static key table that is filled once when the enum loads.
 */
package com.samsung.roomspeaker.modes.controllers.tunein.c;

import com.samsung.roomspeaker3.R;

import java.util.HashMap;
import java.util.Map;

public enum MenuSection {
    SHOWS("shows", R.string.shows), STATIONS("stations", R.string.stations), FEATURED("featured", R.string.featured),
    RELATED("related", R.string.related), PIVOT_GENRE("pivotGenre", R.string.pivotGenre), LOCAL("local", R.string.local),
    OTHERS("other", R.string.others), UNKNOWN("unknown", R.string.unknown), NULL("null", R.string.empty);

    private final String key;
    private final int titleResId;

    private static final Map<String, MenuSection> lookup = new HashMap<String, MenuSection>();

    static {
        for (MenuSection type : MenuSection.values()) {
            lookup.put(type.key, type);
        }
    }

    private MenuSection(String key, int titleResId) {
        this.key = key;
        this.titleResId = titleResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public static MenuSection fromKey(String key) {
        // Keys are the constructor strings, such as "pivotGenre". Any key not in the table,
        // including null, falls back to NULL, because HashMap.get returns null for a missing key,
        // so callers never get null back.
        MenuSection popupView = lookup.get(key);
        return (popupView == null) ? NULL : popupView;
    }

}
