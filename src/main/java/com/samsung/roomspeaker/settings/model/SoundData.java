package com.samsung.roomspeaker.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SoundData implements Parcelable {

    /**
     * Raw Creator: createFromParcel and newArray delegate to the typed helpers below, so they
     * still return SoundData objects and arrays.
     */
    public static final Creator<SoundData> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return readSound(source);
        }

        @Override
        public Object[] newArray(int len) {
            return newSoundArray(len);
        }

        public SoundData readSound(Parcel source) {
            return new SoundData(source);
        }

        public SoundData[] newSoundArray(int len) {
            return new SoundData[len];
        }
    };
    private String name;
    private String uri;

    public SoundData(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setUri(String uri){
        this.uri = uri;
    }

    public String getUri(){
        return uri;
    }

    public String getTitle(){
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as name then uri; the Parcel constructor must read them back in this same order.
        dest.writeString(name);
        dest.writeString(uri);
    }

    private SoundData(Parcel in) {
        name = in.readString();
        uri = in.readString();
    }
}
