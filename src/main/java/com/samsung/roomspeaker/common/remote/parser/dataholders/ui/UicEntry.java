/*
 * Describes one entry of the list UicPage.getAlarmList returns: its index, a time split into hour
 * and minute, weekday, volume and mode, a speaker IP, an enabled flag, and the station to play
 * with its title, description, subtitle, thumbnail, logo, URL, id and host. Every value except the
 * flag is a string, so an hour of 7 travels as "7". Extending Serializable lets implementations be
 * written with Java serialization as long as their fields can be too.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.ui;

import java.io.Serializable;

public interface UicEntry extends Serializable {
    String getIndex();
    void setIndex(String index);
    String getHour();
    void setHour(String hour);
    String getMinute();
    void setMinute(String minute);
    String getWeekday();
    void setWeekday(String weekday);
    String getVolume();
    void setVolume(String volume);
    String getMode();
    void setMode(String mode);
    String getSpeakerIp();
    void setSpeakerIp(String speakerIp);
    String getStationTitle();
    void setStationTitle(String stationTitle);
    String getStationDescription();
    void setStationDescription(String stationDescription);
    String getStationThumbnail();
    void setStationThumbnail(String stationThumbnail);
    String getStationUrl();
    void setStationUrl(String stationUrl);
    boolean isEnabled();
    void setEnabled(boolean enabled);
    void setStationId(String stationId);
    String getStationId();
    void setStationHost(String stationHost);
    String getStationHost();
    void setStationLogo(String stationLogo);
    String getStationLogo();
    void setStationSubtitle(String stationSubtitle);
    String getStationSubtitle();
}
