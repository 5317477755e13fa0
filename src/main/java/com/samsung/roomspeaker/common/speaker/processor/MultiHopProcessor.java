/*
 * Applies multi-hop notifications to a speaker: either an on/off setting, or the parent name,
 * children and hop count; the result is always 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class MultiHopProcessor implements ResponseProcessor {
    @Override
    public int process(SpeakerInfo speakerInfo, DataHolder dataHolder) {
        // The cast happens before the name checks, so every message passed in is treated as a
        // UicPage.
        UicPage data = (UicPage) dataHolder;
        if (MessageNames.isNamedAndEnabled(dataHolder, "MultiHopOnOff")) {
            SpeakerDataSetter.getInstance().setMultiHopOnOff(speakerInfo, data.getMultiHopOnOff());
        } else if (MessageNames.isNamedAndEnabled(dataHolder, "MultiHopInfo")) {
            Logger.debug("MultiHopDataProcessor", "MULTI_HOP_INFO multihop count = " + data.getMultiHopCount());
            // A missing count is read as 0; any other value is parsed as an integer.
            SpeakerDataSetter.getInstance().setMultihopInfo(speakerInfo, data.getMultiHopParentName(), data.getMultiHopChildren(), Integer.valueOf(data.getMultiHopCount() == null ? "0" : data.getMultiHopCount()));
        }
        return 0;
    }

    /**
     * Only these two names are routed here.
     */
    @Override
    public boolean accepts(DataHolder dataHolder) {
        return MessageNames.matchesName(dataHolder, "MultiHopOnOff") ||
               MessageNames.matchesName(dataHolder, "MultiHopInfo");
    }
}
