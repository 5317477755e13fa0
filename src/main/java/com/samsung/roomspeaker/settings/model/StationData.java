/*
 * Immutable record of a radio station: title, description, thumbnail and stream URL. It is built
 * from four strings or a CpmData reply and can be passed between components as a Parcelable.
 */
package com.samsung.roomspeaker.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;

/**
 * All four fields are final, so each instance is a fixed snapshot.
 */
public class StationData implements Parcelable {

    public static final Creator<StationData> CREATOR = new Creator<StationData>() {
        @Override
        public StationData createFromParcel(Parcel source) {
            // Reads must follow the order writeToParcel writes (title, description, thumbnail,
            // URL), or the fields swap.
            return new StationData(source.readString(), source.readString(), source.readString(), source.readString());
        }

        @Override
        public StationData[] newArray(int len) {
            return new StationData[len];
        }
    };
    private final String title;
    private final String description;
    private final String thumbnail;
    private final String stationUrl;

    public StationData(String title, String description, String thumbnail, String stationUrl) {
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.stationUrl = stationUrl;
    }

    public StationData(CpmData data) {
        // Takes the reply's thumbnail URL as the thumbnail and its stream URL as the station URL.
        this(data.getTitle(), data.getDescription(), data.getThumbnailUrl(), data.getStreamUrl());
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getStationUrl() {
        return stationUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with createFromParcel.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(thumbnail);
        dest.writeString(stationUrl);
    }
}
