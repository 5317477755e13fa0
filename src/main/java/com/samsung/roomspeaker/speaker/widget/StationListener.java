/*
 * Callbacks that report a selected station, a volume toggle with its moveTop flag, and a position
 * change.
 */
package com.samsung.roomspeaker.speaker.widget;

import com.samsung.roomspeaker.settings.model.StationData;

public interface StationListener {
    public void onStationSelected(StationData stationData);

    public void onVolumeToggled(boolean moveTop);

    public void onPositionChanged(int position);
}
