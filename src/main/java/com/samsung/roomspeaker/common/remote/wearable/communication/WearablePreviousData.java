/*
 * Holds the last text sent to the wearable for each data type, plus per-speaker maps of the last
 * volume and mute values, so senders can skip repeats. Apart from the constructor's starting
 * values it is plain getters and setters, and WearableCommunicationService creates a fresh
 * instance on each connection.
 */
package com.samsung.roomspeaker.common.remote.wearable.communication;

import java.util.HashMap;

/**
 * Last values sent to the wearable, used to skip sending unchanged data.
 */
public class WearablePreviousData {

    private String previousSpeakerList;
    private String previousNowPlaying;
    private String previousSelectedSpeaker;
    private String previousQueueList;
    private String previousUpdateSpeaker;
    private String previousPlayStatus;
    private String previousPlayTime;
    /**
     * Keyed by speaker MAC address, with the whole-number volume as text; WearableSocketConnection
     * changes the map returned by the getter in place.
     */
    private HashMap<String, String> previousVolumeMap;
    private HashMap<String, String> previousGroupVolumeMap;
    /**
     * Keyed by MAC address, with the MuteStatus enum name as the value.
     */
    private HashMap<String, String> previousMuteStatusMap;

    /**
     * Returns the stored map itself, so changes made through it persist without calling the
     * setter.
     */
    public HashMap<String, String> getPreviousMuteStatusMap() {
        return previousMuteStatusMap;
    }

    public void setPreviousMuteStatusMap(
            HashMap<String, String> previousMuteStatusMap) {
        this.previousMuteStatusMap = previousMuteStatusMap;
    }

    /**
     * Now-playing and play status start as "{}" because SendingTask parses each as a JSON object
     * when the other one changes; the other strings start empty, so the first non-empty value of
     * each type counts as changed. All three maps start empty.
     */
    public WearablePreviousData() {
        super();
        previousSpeakerList = "";
        previousNowPlaying = "{}";
        previousSelectedSpeaker = "";
        previousQueueList = "";
        previousUpdateSpeaker = "";
        previousPlayStatus = "{}";
        previousPlayTime = "";
        previousVolumeMap = new HashMap<String, String>();
        previousGroupVolumeMap = new HashMap<String, String>();

        previousMuteStatusMap = new HashMap<String, String>();

    }

    public String getPreviousNowPlaying() {
        return previousNowPlaying;

    }

    public void setPreviousNowPlaying(String previousNowPlaying) {

        this.previousNowPlaying = previousNowPlaying;

    }

    public String getPreviousSelectedSpeaker() {
        return previousSelectedSpeaker;

    }

    public void setPreviousSelectedSpeaker(String previousSelectedSpeaker) {

        this.previousSelectedSpeaker = previousSelectedSpeaker;

    }

    public HashMap<String, String> getPreviousVolumeMap() {
        return previousVolumeMap;

    }

    public void setPreviousVolumeMap(HashMap<String, String> previousVolumeMap) {

        this.previousVolumeMap = previousVolumeMap;

    }

    public HashMap<String, String> getPreviousGroupVolumeMap() {
        return previousGroupVolumeMap;

    }

    public void setPreviousGroupVolumeMap(
            HashMap<String, String> previousGroupVolumeMap) {

        this.previousGroupVolumeMap = previousGroupVolumeMap;

    }

    public String getPreviousSpeakerList() {

        return previousSpeakerList;

    }

    public void setPreviousSpeakerList(String previousSpeakerList) {
        this.previousSpeakerList = previousSpeakerList;

    }

    public String getPreviousQueueList() {
        return previousQueueList;
    }

    public void setPreviousQueueList(String previousQueueList) {
        this.previousQueueList = previousQueueList;

    }

    public String getPreviousUpdateSpeaker() {
        return previousUpdateSpeaker;
    }

    public void setPreviousUpdateSpeaker(String previousUpdateSpeaker) {
        this.previousUpdateSpeaker = previousUpdateSpeaker;
    }

    public String getPreviousPlayStatus() {

        return previousPlayStatus;

    }

    public void setPreviousPlayStatus(String previousPlayStatus) {
        this.previousPlayStatus = previousPlayStatus;

    }

    public String getPreviousPlayTime() {

        return previousPlayTime;

    }

    public void setPreviousPlayTime(String previousPlayTime) {
        this.previousPlayTime = previousPlayTime;
    }

}
