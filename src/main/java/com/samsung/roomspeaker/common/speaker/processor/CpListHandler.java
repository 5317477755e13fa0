/*
 * Converts the provider list of an enabled CpList message into menu entries, stores them as the
 * speaker's music sources, and then runs a location lookup with the speaker's service name. It
 * returns 16384 for every enabled CpList message, even one without a list, and 0 otherwise.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.region.LocationHelper;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.Quad;
import com.samsung.roomspeaker.common.service.provider.MenuEntry;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

import java.util.ArrayList;
import java.util.List;

public class CpListHandler implements ResponseProcessor
{
    @Override
    public int process(SpeakerInfo speaker, DataHolder holder)
    {
        int type = 0;
        if (MessageNames.isNamedAndEnabled(holder, "CpList")) {
            Logger.debug("MusicSource_Test", "handle CP List Command");
            List<Quad> cpList = ((CpmData) holder).getCpList();

            if (cpList != null) {
                // Builds one MenuEntry per Quad in the order received. An empty list gives an
                // empty source list that still replaces the speaker's previous sources.
                List<MenuEntry> sources = new ArrayList<MenuEntry>(cpList.size());
                for (Quad cp : cpList) {
                    MenuEntry menuEntry = new MenuEntry(cp);
                    sources.add(menuEntry);
                }
                if (sources != null) {
                    Logger.debug("MusicSource_Test", "receiveData:CP_LIST = " + sources.size());
                }

                if (speaker != null) {
                    Logger.debug("MusicSource_Test", "receiveData:speaker = " + speaker.getDisplayName());
                }

                speaker.setMusicSources(sources);

                // The lookup runs only when the message carried a list, and only after the new
                // sources are stored on the speaker.
                new LocationHelper().findLocationForBuyer(speaker, speaker.getServiceName());

            }

            type = 16384;
        }
        return type;
    }

    @Override
    public boolean accepts(DataHolder holder)
    {
        return MessageNames.matchesName(holder, "CpList");
    }

}
