package com.samsung.roomspeaker.speaker.widget.model;

/**
 * A speaker entry that the player passes to BasePlayerView.onSpeakerWidgetChanged.
 */
public class SpeakerWidgetItem {
}
