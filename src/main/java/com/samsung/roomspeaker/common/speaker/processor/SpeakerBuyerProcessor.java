/*
 * Stores the buyer code from a SpeakerBuyer reply as the speaker's group and notifies listeners
 * with SET_SPK_BUYER_CODE. It then starts a location lookup through LocationHelper using the
 * speaker's service name.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.region.LocationHelper;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class SpeakerBuyerProcessor implements ResponseProcessor {
    private static final String tag = "SpeakerBuyerProcessor";

    @Override
    public int process(SpeakerInfo speaker, DataHolder response) {
        // The match is by name only, with no enabled check, so every SpeakerBuyer reply is
        // applied.
        if (MessageNames.matchesName(response, "SpeakerBuyer")) {
            UicPage entry = (UicPage)response;

            SpeakerDataSetter.getInstance().setSpeakerGroup(speaker, entry.getBuyer());
            Logger.debug(
                    tag,
                    String.format("rcv Buyer data  [ %s / %s ]", speaker.getDisplayName(), speaker
                            .getServiceName()));

            // Listeners are told only after the group is stored.
            SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.SET_SPK_BUYER_CODE);

            // A new LocationHelper is made for each reply, and it is given the service name rather
            // than the raw buyer code.
            LocationHelper locationHelper = new LocationHelper();
            locationHelper.findLocationForBuyer(speaker, speaker.getServiceName());
        }
        return 0;
    }

    @Override
    public boolean accepts(DataHolder response) {
        return MessageNames.matchesName(response, "SpeakerBuyer");
    }
}
