/*
 * Recognises SpeakerTime messages, returning 1024 for an enabled one and 0 otherwise, without
 * reading the message or changing the speaker.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class SpeakerTimeHandler implements ResponseProcessor
{
    @Override
    public int process(SpeakerInfo speaker, DataHolder holder)
    {
        if (MessageNames.isNamedAndEnabled(holder, "SpeakerTime")) {
            return 1024;
        }

        return 0;
    }

    @Override
    public boolean accepts(DataHolder holder)
    {
        return MessageNames.matchesName(holder, "SpeakerTime");
    }

}
