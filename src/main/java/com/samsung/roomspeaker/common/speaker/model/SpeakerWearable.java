/*
 * Keeps one speaker's state in public fields: identity, type, selection, mute status, version,
 * volume limits, group name, zone and status flags, together with a NowPlayingWearable for its
 * playback. The setters only assign, with no checks or conversion. The fields have no getters and
 * are read or written directly.
 */
package com.samsung.roomspeaker.common.speaker.model;

import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;

public class SpeakerWearable {
    /**
     * If never set, zoneType is the char 0 and the numeric fields are 0 or 0.0.
     */
    public char zoneType;
    public String macAddress;
    public String name;
    public SpeakerType speakerType;
    public boolean isSelected;
    public String channelType;
    /**
     * Starts at MuteStatus.NULL rather than null, unlike the other object fields.
     */
    public MuteStatus muteStatus = MuteStatus.NULL;
    public double version;
    public int maxVolume;
    public float volume;
    public NowPlayingWearable nowPlaying;
    public String groupname;
    public boolean isAppCertFullVersion;
    public boolean isStatusNormal;
    public boolean isOutputVariable;
    public int zoneIndex;

    public SpeakerWearable() {

    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setAppCertFullVersion(boolean isAppCertFullVersion) {
        this.isAppCertFullVersion = isAppCertFullVersion;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setSpeakerType(SpeakerType speakerType) {
        this.speakerType = speakerType;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    /**
     * Stores the given object by reference, so later edits to it are visible through this speaker.
     */
    public void setNowPlayingWearable(NowPlayingWearable nowPlaying) {
        this.nowPlaying = nowPlaying;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setZoneIndex(int zoneIndex) {
        this.zoneIndex = zoneIndex;
    }

    public void setZoneType(char zoneType) {
        this.zoneType = zoneType;
    }

    public void setMuteStatus(MuteStatus muteStatus) {
        this.muteStatus = muteStatus;
    }

    public void setIsStatusNormal(boolean isStatusNormal) {
        this.isStatusNormal = isStatusNormal;
    }

    public void setIsOutputVariable(boolean isOutputVariable) {
        this.isOutputVariable = isOutputVariable;
    }
}
