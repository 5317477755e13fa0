/*
 * Reads the battery rate and mode from an enabled BatteryStatus message and stores them on the
 * speaker through the shared data setter. It always returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class BatteryStatusHandler implements ResponseProcessor
{
    @Override
    public int process(SpeakerInfo speaker, DataHolder holder)
    {
        int type = 0;
        if (MessageNames.isNamedAndEnabled(holder, "BatteryStatus")) {
            try {
                UicPage data = (UicPage) holder;
                // The rate arrives as text. If it is not an integer, parsing throws, the catch
                // prints the error, and neither level nor mode is updated, even when the mode was
                // readable.
                int batteryLevel = Integer.parseInt(data.getBatteryRate());
                String batteryStatus = data.getBatteryMode();
                SpeakerDataSetter.getInstance().setBatteryStatus(speaker, batteryLevel, batteryStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return type;
    }

    @Override
    public boolean accepts(DataHolder holder)
    {
        return MessageNames.matchesName(holder, "BatteryStatus");
    }

}
