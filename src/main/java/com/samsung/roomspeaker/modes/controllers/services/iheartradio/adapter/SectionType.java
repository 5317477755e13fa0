/*
 * Maps section heading labels to constants. fromLabel looks up the exact label text and returns
 * NULL for an unknown or null label, so callers can compare the result without a null check.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.adapter;

import java.util.HashMap;
import java.util.Map;

public enum SectionType {

   LIVE_RADIO("Live Radio"),
   CREATE_STATION("Create Station"),
   STATIONS("Stations"),
   PERFECT_FOR("Perfect For"),
   SHOWS_PERSONALITIES("Shows & Personalities"),
   NULL("null");

    private final String label;
    private static final Map<String, SectionType> lookup = new HashMap<String, SectionType>();

    static {
        // Filled once when the class loads. The labels are distinct, so no entry overwrites
        // another.
        for (SectionType type : SectionType.values()) {
            lookup.put(type.label, type);
        }
    }

    SectionType(String label) {
        this.label = label;
    }

    public static SectionType fromLabel(String label) {
        SectionType result = lookup.get(label);
        return result == null ? NULL : result;
    }

    public String getLabel() {
        return label;
    }
}
