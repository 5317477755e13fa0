package com.samsung.roomspeaker.fragment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the music source list. Type: 0 CP service, 1 add/loading row, 2 this phone,
 * 3 DLNA server or radio, 4 USB, 5 other music app, 6 edit row, -1 header. The id is the
 * service id, the server id or, for an app, its package name.
 */
public class MusicSource implements Parcelable {
	private final String name;
	private final String id;
	private final int signStatus;
	private final int type;

	public MusicSource(String name, int type) {
		this(name, null, 0, type);
	}

	public MusicSource(String name, String id, int signStatus, int type) {
		this.name = name;
		this.id = id;
		this.signStatus = signStatus;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getServiceId() {
		return id;
	}

	public String getPackageName() {
		return id;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public int getType() {
		return type;
	}

	public int getItemType() {
		return type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(id);
		dest.writeInt(signStatus);
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<MusicSource> CREATOR = new Parcelable.Creator<MusicSource>() {
		public MusicSource createFromParcel(Parcel in) {
			return new MusicSource(in.readString(), in.readString(), in.readInt(), in.readInt());
		}

		public MusicSource[] newArray(int size) {
			return new MusicSource[size];
		}
	};
}
