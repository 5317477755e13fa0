/*
 * Callback interface that delivers a list of speaker name strings.
 */
package com.samsung.roomspeaker.speaker.listener;

import java.util.List;

public interface SpeakerNamesListener {
void onNamesUpdated(List<String> names);
}
