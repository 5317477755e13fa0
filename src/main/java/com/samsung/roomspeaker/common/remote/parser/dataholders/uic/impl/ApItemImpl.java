package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Flagged;

/**
 * Holds an index, a name and a lock state. It is Parcelable so it can be passed between Android
 * components.
 */
public class ApItemImpl implements Parcelable, Flagged {
  private String index;
  private String name;
  private LockState lockState = LockState.NULL;

  public static final Creator<ApItemImpl> CREATOR = new Creator<ApItemImpl>() {
    @Override
    public ApItemImpl createFromParcel(Parcel source) {
      return new ApItemImpl(source);
    }

    @Override
    public ApItemImpl[] newArray(int size) {
      return new ApItemImpl[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order (index, name, lock value) must match the read order in the Parcel
    // constructor. lockState starts as NULL, so an item from the no-arg constructor writes "".
    dest.writeString(index);
    dest.writeString(name);
    dest.writeString(lockState.value);
  }

  @Override
  public String getIndex() {
    return CommonUtils.toStringSafe(index);
  }

  public void setIndex(String index) {
    this.index = index;
  }

  @Override
  public String getName() {
    return CommonUtils.toStringSafe(name);
  }

  public void setName(String name) {
    this.name = name;
  }

  @Override
  public boolean isLocked() {
    return lockState == LockState.LOCK;
  }

  public void setLockState(String value) {
    this.lockState = LockState.fromValue(value);
  }

  public ApItemImpl() {

  }

  private ApItemImpl(Parcel in) {
    index = in.readString();
    name = in.readString();
    setLockState(in.readString());
  }

  enum LockState {
    LOCK("lock"),
    UNLOCK("unlock"),
    /**
     * NULL writes "" to a parcel, and fromValue maps that back to NULL, so it survives a round
     * trip.
     */
    NULL("");

    private final String value;

    LockState(String value) {
      this.value = value;
    }

    /**
     * Any value other than "lock" or "unlock", including null, maps to NULL. Calling equals on the
     * constant keeps a null argument from throwing.
     */
    public static LockState fromValue (String lockValue) {
      if (LOCK.value.equals(lockValue)) {
        return LOCK;
      } else if (UNLOCK.value.equals(lockValue)) {
        return UNLOCK;
      } else {
        return NULL;
      }
    }
  }
}
