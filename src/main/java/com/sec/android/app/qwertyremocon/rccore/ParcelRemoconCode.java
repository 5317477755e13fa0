/*
 * Wraps a single remote-control code as a Parcelable. The code is written with Parcel.writeValue
 * and read back with readValue, so the field can hold any value type that Parcel supports.
 */
package com.sec.android.app.qwertyremocon.rccore;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelRemoconCode implements Parcelable
{
	public Object remoconcode;
	
	public static final Parcelable.Creator<ParcelRemoconCode> CREATOR = new Parcelable.Creator<ParcelRemoconCode>() {
		public ParcelRemoconCode createFromParcel(Parcel parcel) {
			return new ParcelRemoconCode(parcel);			
		}

		public ParcelRemoconCode[]newArray(int size) {
			return new ParcelRemoconCode[size];
		}
	};

	public ParcelRemoconCode ()
	{
		// With the no-arg constructor the field starts as REMOCON_INVALID, so it is not null
		// unless null is passed in or read back.
		remoconcode = REMOCONCODE.REMOCON_INVALID;
	}
	
	public ParcelRemoconCode(REMOCONCODE code)
	{		
		remoconcode = code;
	}

	public ParcelRemoconCode(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	private void readFromParcel(Parcel parcel) {
		// readValue works out the type from the tag that writeValue stored, which is why the field
		// is declared as Object.
		remoconcode = parcel.readValue(Object.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeValue(remoconcode);
	}
}
