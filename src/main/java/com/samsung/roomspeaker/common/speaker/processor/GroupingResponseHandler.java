/*
 * Dispatches grouping messages for multi-speaker, multichannel and home theater groups to private
 * handlers. Those handlers set the speaker's zone, group membership and source name, and they
 * raise grouping events through the shared notifier. Enabled messages take the success paths.
 * Messages that are merely valid reach the failure paths only because the enabled checks run
 * first, so that order must be kept. Every path returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.control.SpeakerDataNotifier;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.CommonUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class GroupingResponseHandler implements ResponseProcessor
{

    @Override
    public int process(SpeakerInfo speaker, DataHolder holder)
    {
        boolean onMultispk = MessageNames.isNamedAndEnabled(holder, "MultispkGroup");
        boolean onMultich = MessageNames.isNamedAndEnabled(holder, "MultichGroup");
        // MultispkGroup and MultichGroup share one handler, and the onMultich flag tells it which
        // of the two arrived.
        if (onMultispk || onMultich) {
            return onMultiSpkOrChGroup(speaker, holder, onMultich);

        } else if (MessageNames.isNamedAndEnabled(holder, "HtsMultispkGroup")) {
            return onHtsGroup(speaker, holder);

        } else if (MessageNames.isNamedAndEnabled(holder, "MultispkGroupStartEvent")) {
            return onGroupStarted(speaker, holder);

        } else if (MessageNames.isNamedAndValid(holder, "MultispkGroup") ||
                MessageNames.isNamedAndValid(holder, "MultichGroup"))
        {
            return onGroupFailed(speaker, holder);

        } else if (MessageNames.isNamedAndValid(holder, "HtsMultispkGroup")) {
            return onSubspkNg(speaker, holder);
        }

        return 0;
    }

    private int onMultiSpkOrChGroup(SpeakerInfo speaker, DataHolder holder, boolean onMultich)
    {
        Logger.debug( "GROUP_TEST", "onMultiSpkOrChGroup() is called." );
        UicPage uicPage = (UicPage) holder;
        SpeakerDataSetter sds = SpeakerDataSetter.getInstance();
        // Multichannel groups use the "avsync" mode and multi-speaker groups use "aasync".
        sds.setAcmMode(speaker, (onMultich ? "avsync" : "aasync"), null, false);

        int groupIndex;
        String groupType = uicPage.getGroupType();
        // 'M' marks the master unit, anything else a sub unit
        char type = (groupType != null && groupType.equalsIgnoreCase(String.valueOf('M'))) ? 'M' : 'S';
        String targetMac = null;

        // A master keys the group by its own device id, uses that id as its source name and
        // reports the grouping complete. A sub unit keys the group by the master's MAC and clears
        // its own now-playing data.
        if (type == 'M') {
            targetMac = speaker.getDeviceId();

            speaker.setSourceName(targetMac);
            SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.GROUPING_COMPLETED);

        } else {
            targetMac = uicPage.getGroupMainMacAddress();
            speaker.getNowPlaying().clear();
        }

        // Both paths derive the index from the master's address, so a master and its subs pass the
        // same key.
        groupIndex = MultiRoomUtil.getGroupIndex(targetMac);

        // Channel volume and type are read only for MultichGroup. A non-numeric channel volume
        // leaves the position unchanged, but the title is still set.
        if (MessageNames.matchesName(holder, "MultichGroup")) {
            try {
                speaker.setPosition(Integer.valueOf(uicPage.getAvChannelVolume()));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

            speaker.setNowPlayingTitle(uicPage.getAvChannelType());
        }

        // Multichannel zones take the speaker's display name, while multi-speaker zones take the
        // group name from the message.
        sds.setZone(speaker, groupIndex, type, (onMultich ? speaker.getDisplayName() : uicPage.getGroupName()));
        SpeakerList.getInstance().addToSpeakerUnits(speaker, groupIndex);
        // The group is looked up after the speaker has been added to it. The group volume becomes
        // 0 when the message volume is not an integer.
        SpeakerGroup group = SpeakerList.getInstance().getUnitByZoneIndex(groupIndex);
        if (group != null) {
            group.setVolume(CommonUtils.parseIntOrDefault(uicPage.getVolume(), 0));
        }

        return 0;
    }

    private int onGroupFailed(SpeakerInfo speaker, DataHolder holder)
    {
        String groupType = ((UicPage) holder).getGroupType();
        // The master test is the same as for a successful grouping. A master sets its own id as
        // source and reports a failed completion, while a sub stores the master's MAC and reports
        // a sub-speaker failure.
        char type = (groupType != null && groupType.equalsIgnoreCase(String.valueOf('M'))) ? 'M' : 'S';

        if (type == 'M') {
            speaker.setSourceName(speaker.getDeviceId());
            SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.GROUPING_FAIL_COMPLETED);

        } else {
            speaker.setSourceName(((UicPage) holder).getGroupMainMacAddress());
            SpeakerDataNotifier.getInstance().notifyDataChanged(speaker, SpeakerDataType.GROUPING_SUBSPK_NG);
        }

        return 0;
    }

    private int onHtsGroup(SpeakerInfo speaker, DataHolder holder)
    {
        UicPage uicPage = (UicPage) holder;

        String htsMac = uicPage.getHtsMacAddress();
        String targetMac = uicPage.getGroupMainMacAddress();

        // The home theater unit is found by its MAC. If it is not in the speaker list, nothing is
        // changed and no commands are sent.
        SpeakerInfo subSpeaker = SpeakerList.getInstance().getSpeakerByMac(
                htsMac);

        if (subSpeaker != null) {
            int groupIndex = MultiRoomUtil.getGroupIndex(targetMac);

            SpeakerDataSetter sds = SpeakerDataSetter.getInstance();
            // The home theater unit always joins as a sub unit, in the group keyed by the master's
            // MAC.
            sds.setZone(subSpeaker, groupIndex, 'S', uicPage.getGroupName());
            SpeakerList.getInstance().addToSpeakerUnits(subSpeaker, groupIndex);

            // The unit's mute and volume are requested from the speaker that sent the message, at
            // its IP, with the unit's MAC filled into each command.
            RemoteCommands.sendFormattedCommand(speaker.getIpAddress(),
                    "UIC?cmd=<name>GetHtsMute</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",
                    new Object[]{htsMac});
            RemoteCommands.sendFormattedCommand(speaker.getIpAddress(),
                    "UIC?cmd=<name>GetHtsVolume</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>",
                    new Object[]{htsMac});
        }

        return 0;
    }

    private int onSubspkNg(SpeakerInfo speaker, DataHolder holder)
    {
        String targetMac = ((UicPage) holder).getGroupMainMacAddress();

        // The failure is reported on the master of the group keyed by the message's master MAC,
        // not on the speaker that sent it.
        SpeakerInfo masterSpeaker = SpeakerList.getInstance()
                .getUnitByMac(targetMac).getMaster();

        SpeakerDataNotifier.getInstance().notifyDataChanged(masterSpeaker,
                SpeakerDataType.GROUPING_SUBSPK_NG);

        return 0;
    }

    private int onGroupStarted(SpeakerInfo speaker, DataHolder holder)
    {
        SpeakerDataNotifier.getInstance().notifyDataChanged(speaker,
                SpeakerDataType.GROUPING_STARTED);

        return 0;
    }

    @Override
    public boolean accepts(DataHolder holder)
    {
        return MessageNames.matchesName(holder, "MultispkGroup") ||
                MessageNames.matchesName(holder, "MultichGroup") ||
                MessageNames.matchesName(holder, "HtsMultispkGroup") ||
                MessageNames.matchesName(holder, "MultispkGroupStartEvent");
    }

}
