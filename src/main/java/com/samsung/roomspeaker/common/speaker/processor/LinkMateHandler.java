/*
 * Updates a speaker's LinkMate output from an enabled LinkMateOutput message. The mode string
 * decides whether the mode is variable, and the output string is parsed as a volume. Returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class LinkMateHandler implements ResponseProcessor {

    @Override
    public int process(SpeakerInfo sInfo, DataHolder dataHolder) {
        if (MessageNames.isNamedAndEnabled(dataHolder, "LinkMateOutput")) {
            try {
                UicPage uicPage = (UicPage) dataHolder;
                // The comparison ignores case, so "Variable" also counts. A null mode or
                // non-numeric output throws, the exception is printed, and nothing is stored.
                boolean isVariableMode = uicPage.getMode().equalsIgnoreCase("variable");
                int volume = Integer.parseInt(uicPage.getLinkmateOutput());
                SpeakerDataSetter.getInstance().setLinkmateOutput(sInfo, isVariableMode, volume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean accepts(DataHolder dataHolder) {
        return MessageNames.matchesName(dataHolder, "LinkMateOutput");
    }

}
