/*
 * Forms a multichannel group around a master speaker view and its slave views. execute first sends
 * SetUngroup to every speaker the group reports that is not among the master and slaves, unless
 * the group's master is in AV source mode. It then names the group and pushes it, but only when
 * there is at least one slave and a master view. The group name is the master's display name,
 * XML-escaped into a CDATA parameter, and is sent before SpeakerGroupManager receives the master,
 * slaves and saved options.
 */
package com.samsung.roomspeaker.multichannel;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.RemoteProtocol;
import com.samsung.roomspeaker.common.speaker.control.SpeakerGroupManager;
import com.samsung.roomspeaker.common.speaker.control.SpeakerView;
import com.samsung.roomspeaker.common.speaker.model.SavedSpeaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerGroup;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class GroupCreator {
    private SpeakerGroup speakerManager;
    private SpeakerView masterView;
    private SavedSpeaker options;
    private List<SpeakerView> slaveViews;

    GroupCreator(SpeakerGroup sm, SpeakerView m,
            List<SpeakerView> s, SavedSpeaker o) {
        this.speakerManager = sm;
        this.masterView = m;
        this.options = o;
        this.slaveViews = s;
    }

    void execute() {
        // The master goes first in the selection list, followed by the slaves in their given
        // order.
        List<SpeakerInfo> speakers = speakerManager.getSpeakers();
        ArrayList<SpeakerInfo> selected = new ArrayList<SpeakerInfo>();
        selected.add(masterView.getSpeakerInfo());
        for (SpeakerView v : this.slaveViews) {
            selected.add(v.getSpeakerInfo());
        }
        for (SpeakerInfo speaker : speakers) {
            // contains() compares by SpeakerInfo.equals. The master's mode is checked again for
            // each speaker, so in AV source mode no speaker is ungrouped at all.
            if (!selected.contains(speaker) && !speakerManager.getMaster().getModeType().isAvSourceMode()) {
                Logger.debug("SurroundTest", "startProc, Command.SET_UNGROUP", new Throwable());
                RemoteCommands.sendCommand(speaker.getIpAddress(), "UIC?cmd=<name>SetUngroup</name>");
            }
        }
        commitIfNeeded();
    }

    private void commitIfNeeded() {
        // With an empty slave list nothing is renamed or regrouped; only the ungroup step above
        // has run.
        if (this.slaveViews.size() > 0 && this.masterView != null) {
            applyGroup();
        }
    }

    private void applyGroup() {
        String ip = this.masterView.getSpeakerInfo().getIpAddress();

        Formatter formatter = new Formatter();
        // Escaping the display name keeps characters such as '<' or '&' from breaking the XML
        // command.
        formatter.format(
                "UIC?cmd=<name>SetGroupName</name>" +
                        "<p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>",
                RemoteProtocol.escapeXml(this.masterView.getSpeakerInfo().getDisplayName()));
        MultiRoomUtil.getRemoteController().sendToSpeaker(ip,formatter.toString());
        // The formatter is closed only after its text has been handed to the remote controller.
        formatter.close();

        // The group name is sent first, before the group itself is pushed.
        SpeakerGroupManager.sendMultichGroupFromViews(this.masterView, this.slaveViews,
                this.options);
    }
}
