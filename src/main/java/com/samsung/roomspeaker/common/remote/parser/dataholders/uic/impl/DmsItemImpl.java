/*
 * Carries one entry with an object id, title, artist, album art URI and resource URI, and can be
 * written into and rebuilt from an Android Parcel. Fields are filled through the setters or the
 * Parcel constructor. The getters pass each field through CommonUtils.toStringSafe, while
 * writeToParcel writes the raw fields.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;

public class DmsItemImpl implements Parcelable, DmsItem {
  private String objectId;
  private String title;
  private String artist;
  private String albumArtUri;
  private String resourceUri;

  /**
   * Android calls CREATOR to rebuild items that writeToParcel wrote; newArray only allocates an
   * array whose slots are null.
   */
  public static final Creator<DmsItemImpl> CREATOR = new Creator<DmsItemImpl>() {

    @Override
    public DmsItemImpl createFromParcel(Parcel source) {
      return new DmsItemImpl(source);
    }

    @Override
    public DmsItemImpl[] newArray(int size) {
      return new DmsItemImpl[size];
    }
  };

  public DmsItemImpl() {

  }

  /**
   * Reads the five strings in the same order writeToParcel writes them. Changing either order
   * alone shifts every value into the wrong field.
   */
  public DmsItemImpl(Parcel in) {
    objectId = in.readString();
    title = in.readString();
    artist = in.readString();
    albumArtUri = in.readString();
    resourceUri = in.readString();
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  @Override
  public String getObjectId() {
    return CommonUtils.toStringSafe(objectId);
  }

  @Override
  public String getTitle() {
    return CommonUtils.toStringSafe(title);
  }

  @Override
  public String getArtist() {
    return CommonUtils.toStringSafe(artist);
  }

  public void setAlbumArtUri(String albumArtUri) {
    this.albumArtUri = albumArtUri;
  }

  @Override
  public String getAlbumArtUri() {
    return CommonUtils.toStringSafe(albumArtUri);
  }

  public void setResourceUri(String resourceUri) {
    this.resourceUri = resourceUri;
  }

  @Override
  public String getResourceUri() {
    return CommonUtils.toStringSafe(resourceUri);
  }

  @Override
  public int describeContents() {
    // Returns 0 because the parcel holds only strings and no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(objectId);
    dest.writeString(title);
    dest.writeString(artist);
    dest.writeString(albumArtUri);
    dest.writeString(resourceUri);
  }
}
