/*
 * Keeps a speaker's DMS list current. An added or deleted event sends a GetDmsList request. An
 * enabled DmsList reply stores the list and clears the speaker's retry count. A reply that passes
 * isNamedAndValid but not the enabled check schedules another request one second later. Retry
 * counts are kept in a synchronized map keyed by speaker IP address, which process shares with the
 * delayed runnables it posts. process always returns 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import android.os.Handler;

import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.RemoteCommands;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DmsListHandler implements ResponseProcessor {
    /**
     * Sent as listcount with liststartindex 0, so each request asks for entries 0 through 999 in a
     * single page.
     */
    private final String pageSize = "1000";
    /**
     * Synchronized because the delayed runnables also read and write it. An entry exists from the
     * first resend until an enabled DmsList reply arrives for that IP.
     */
    private Map<String, Integer> retryCounts = Collections.synchronizedMap(new HashMap<String, Integer>());

    @Override
    public int process(final SpeakerInfo speakerInfo, DataHolder dataHolder) {
        int remoteFlag = 0;
        UicPage uicPage = (UicPage) dataHolder;
        if (MessageNames.isNamedAndEnabled(uicPage, "DMSAddedEvent") || MessageNames.isNamedAndEnabled
                (uicPage, "DMSDeletedEvent")) {
            RemoteCommands.sendFormattedCommand(speakerInfo.getIpAddress(),
                    "UIC?cmd=<name>GetDmsList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    pageSize);
        } else if (MessageNames.isNamedAndEnabled(uicPage, "DmsList")) {
            try {
                // A successful reply drops the count, so a later failure starts again from 1.
                if (retryCounts.containsKey(speakerInfo.getIpAddress())) {
                    retryCounts.remove(speakerInfo.getIpAddress());
                }
                List<DmsItem> labeledList = uicPage.getDmsList();
                if (labeledList != null) {
                    // setDmsList takes an ArrayList, so the parsed list is cast. Any exception
                    // here, including a failed cast, is printed and the stored list is left
                    // unchanged.
                    ArrayList<DmsItem> dmsList = (ArrayList<DmsItem>) labeledList;
                    SpeakerDataSetter.getInstance().setDmsList(speakerInfo, dmsList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MessageNames.isNamedAndValid(uicPage, "DmsList")) {
            Logger.debug("DMSTest", "Get DMSList NG");
            // Request the list again after a second, counting retries per speaker (at most 10)
            Handler handler = new Handler();
            // new Handler() binds to the Looper of the thread calling process, so the runnable
            // runs on that thread one second later.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (retryCounts.containsKey(speakerInfo.getIpAddress())) {
                        // Trace: the first failure stores 1 and sends. Later failures raise the
                        // count to 2, 3 … 9 and send each time. The failure that raises it to 10
                        // sends nothing, so at most nine resends happen before a success clears
                        // the entry. The count keeps growing past 10 without sending.
                        int retry = retryCounts.get(speakerInfo.getIpAddress());
                        retryCounts.put(speakerInfo.getIpAddress(), ++retry);
                        if (retry < 10) {
                            Logger.debug("DMSTest", "send Get DMSList again : " + retry);
                            RemoteCommands.sendFormattedCommand(speakerInfo.getIpAddress(),
                                    "UIC?cmd=<name>GetDmsList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                                    pageSize);
                        }
                    } else {
                        Logger.debug("DMSTest", "send Get DMSList again : " + 1);
                        retryCounts.put(speakerInfo.getIpAddress(), 1);
                        RemoteCommands.sendFormattedCommand(speakerInfo.getIpAddress(),
                                "UIC?cmd=<name>GetDmsList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                                pageSize);
                    }
                }
            }, 1000);
        }

        return remoteFlag;
    }

    @Override
    public boolean accepts(DataHolder dataHolder) {
        return MessageNames.matchesName(dataHolder, "DMSAddedEvent") || MessageNames.matchesName
                (dataHolder, "DMSDeletedEvent") || MessageNames.matchesName(dataHolder, "DmsList");
    }
}
