package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

/**
 * Interface for a class used to process parsed data
 */
public interface ResponseProcessor {
    /**
     * Responsible for conditional update of speakerInfo depending on dataHolder content
     *
     * @param speakerInfo - entity to to set values to if present is dataHolder
     * @param dataHolder  - parsed data notification from the speaker
     * @return flags of interesting data found in the response
     */
    int process(SpeakerInfo speakerInfo, DataHolder dataHolder);

    /**
     * @param dataHolder - parsed data notification from the speaker
     * @return true if this processor can handle this particular data
     */
    boolean accepts(DataHolder dataHolder);
}
