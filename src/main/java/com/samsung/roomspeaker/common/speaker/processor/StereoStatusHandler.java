/*
 * Maps the stereo flag and channel of a StereoStatus message to a StereoSide, stores both on the
 * speaker and returns 8192. Unlike the other handlers it checks only the name, not whether the
 * message is enabled.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.enums.StereoSide;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

public class StereoStatusHandler implements ResponseProcessor
{
    @Override
    public int process(SpeakerInfo speaker, DataHolder holder)
    {
        int type = 0;
        if (MessageNames.matchesName(holder, "StereoStatus")) {
            UicPage data = (UicPage) holder;
            boolean isOn = "on".equals(data.getStereo());
            String side = data.getChannel();
            // Channel "b" or an empty channel means no side, "r" means right, and any other value
            // means left, so "l" and "x" both give LEFT. Stereo counts as on only for exactly "on"
            // in lower case.
            boolean isOff = "b".equals(side) || TextUtils.isEmpty(side);
            StereoSide stereoSide = isOff ? StereoSide.OFF : ("r".equals(side) ? StereoSide.RIGHT : StereoSide.LEFT);
            SpeakerDataSetter.getInstance().setStereo(speaker, null, isOn,
                    stereoSide, false);
            type = 8192;
        }

        return type;
    }

    @Override
    public boolean accepts(DataHolder holder)
    {
        return MessageNames.matchesName(holder, "StereoStatus");
    }


}
