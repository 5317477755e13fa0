/*
 * Holds one alarm entry as plain strings plus an enabled flag, filled by setters and read through
 * the UicEntry interface. Every getter returns the stored field as set, with no conversion, so
 * hour, minute, weekday and volume stay text. Two entries count as the same alarm when they share
 * index and speaker IP. equals and hashCode agree on that pair, so entries can be kept in
 * hash-based sets and maps.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicEntry;

public class AlarmItemImpl implements UicEntry {
  private String index;
  private String speakerIp;
  private String hour;
  private String minute;
  private String weekday;
  private String volume;
  private String mode;
  /**
   * stationId, stationLogo, stationHost and stationSubtitle have package access, so other classes
   * in this package can read and write them without the setters.
   */
  String stationId;
  private String stationTitle;
  private String stationDescription;
  private String stationThumbnail;
  String stationLogo;
  private String stationUrl;
  String stationHost;
  String stationSubtitle;
  /**
   * Stays false until setEnabled is called.
   */
  private boolean enabled;

  @Override
  public String getIndex() {
    return index;
  }

  @Override
  public void setIndex(String index) {
    this.index = index;
  }

  @Override
  public String getHour() {
    return hour;
  }

  @Override
  public void setHour(String hour) {
    this.hour = hour;
  }

  @Override
  public String getMinute() {
    return minute;
  }

  @Override
  public void setMinute(String minute) {
    this.minute = minute;
  }

  @Override
  public String getWeekday() {
    return weekday;
  }

  @Override
  public void setWeekday(String weekday) {
    this.weekday = weekday;
  }

  @Override
  public String getVolume() {
    return volume;
  }

  @Override
  public void setVolume(String volume) {
    this.volume = volume;
  }

  @Override
  public String getMode() {
    return mode;
  }

  @Override
  public void setMode(String mode) {
    this.mode = mode;
  }

  @Override
  public String getSpeakerIp() {
    return speakerIp;
  }

  @Override
  public void setSpeakerIp(String speakerIp) {
    this.speakerIp = speakerIp;
  }

  @Override
  public String getStationTitle() {
    return stationTitle;
  }

  @Override
  public void setStationTitle(String stationTitle) {
    this.stationTitle = stationTitle;
  }

  @Override
  public String getStationDescription() {
    return stationDescription;
  }

  @Override
  public void setStationDescription(String stationDescription) {
    this.stationDescription = stationDescription;
  }

  @Override
  public String getStationThumbnail() {
    return stationThumbnail;
  }

  @Override
  public void setStationThumbnail(String stationThumbnail) {
    this.stationThumbnail = stationThumbnail;
  }

  @Override
  public String getStationUrl() {
    return stationUrl;
  }

  @Override
  public void setStationUrl(String stationUrl) {
    this.stationUrl = stationUrl;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void setStationId(String stationId) {
    this.stationId = stationId;
  }

  @Override
  public String getStationId() {
    return stationId;
  }

  @Override
  public void setStationHost(String stationHost) {
    this.stationHost = stationHost;
  }

  @Override
  public String getStationHost() {
    return stationHost;
  }

  @Override
  public void setStationLogo(String stationLogo) {
    this.stationLogo = stationLogo;
  }

  @Override
  public String getStationLogo() {
    return stationLogo;
  }

  @Override
  public void setStationSubtitle(String stationSubtitle) {
    this.stationSubtitle = stationSubtitle;
  }

  @Override
  public String getStationSubtitle() {
    return stationSubtitle;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass comparison means an instance of a subclass never equals an AlarmItemImpl, even
    // with the same index and speaker IP.
    if (o == null || getClass() != o.getClass()) return false;

    UicEntry alarm = (UicEntry) o;

    // Only index and speakerIp decide equality; hour, station and every other field may differ.
    // Both must be non-null on this object, or calling equals on them throws NullPointerException.
    if (!index.equals(alarm.getIndex())) return false;
    return speakerIp.equals(alarm.getSpeakerIp());
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares, so equal alarms share a hash. For
    // example, index "1" and speakerIp "a" give 31 * 49 + 97 = 1616. A null index or speakerIp
    // throws here too.
    int result = index.hashCode();
    result = 31 * result + speakerIp.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Leaves out the station id, logo, host, subtitle and enabled flag, and labels minute, weekday
    // and mode as min, week and set.
    return "AlarmItem{" +
        "index='" + index + '\'' +
        ", speakerIp='" + speakerIp + '\'' +
        ", hour='" + hour + '\'' +
        ", min='" + minute + '\'' +
        ", week='" + weekday + '\'' +
        ", volume='" + volume + '\'' +
        ", set='" + mode + '\'' +
        ", stationTitle='" + stationTitle + '\'' +
        ", stationDescription='" + stationDescription + '\'' +
        ", stationThumbnail='" + stationThumbnail + '\'' +
        ", stationUrl='" + stationUrl + '\'' +
        '}';
  }
}
