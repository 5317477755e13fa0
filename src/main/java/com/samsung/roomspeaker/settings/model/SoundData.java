/*
 * Holds an index string and a name string and lets them pass through Android Parcels. CREATOR
 * rebuilds an instance through the private Parcel constructor, which reads back the two strings
 * that writeToParcel wrote.
 */
package com.samsung.roomspeaker.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SoundData implements Parcelable {

    /**
     * Built as a raw Creator, so both overrides return Object and forward to the typed helpers
     * below. A caller typed as Creator<SoundData> still gets SoundData instances.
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
    private String index;
    private String name;

    public SoundData(String index, String name) {
        this.index = index;
        this.name = name;
    }

    public void setIndex(String index){
        this.index = index;
    }

    public String getIndex(){
        return index;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    /**
     * Returns the same value as getName, so setName also changes the title.
     */
    public String getTitle(){
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as index then name; the Parcel constructor must read them back in this same order.
        dest.writeString(index);
        dest.writeString(name);
    }

    /**
     * Used only by CREATOR. Either string may come back null if null was written.
     */
    private SoundData(Parcel in) {
        index = in.readString();
        name = in.readString();
    }
}
