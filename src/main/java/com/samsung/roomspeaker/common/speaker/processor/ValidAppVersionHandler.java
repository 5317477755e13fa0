/*
 * Decides whether this app version may control a speaker by comparing it with the version carried
 * in an enabled ValidAppVersion message. It then enables or disables the speaker to match and
 * returns 2048; other messages give 0.
 */
package com.samsung.roomspeaker.common.speaker.processor;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.remote.commands.MessageNames;
import com.samsung.roomspeaker.common.remote.parser.dataholders.DataHolder;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ui.UicPage;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;

import java.math.BigInteger;

public class ValidAppVersionHandler implements ResponseProcessor
{
    @Override
    public int process(SpeakerInfo speaker, DataHolder holder)
    {
        int type = 0;
        if (MessageNames.isNamedAndEnabled(holder, "ValidAppVersion")) {
            UicPage uicPage = (UicPage) holder;
            String appVers = MultiRoomUtil.getVersion();
            String validVer = uicPage.getVersion();
            // Versions are compared component by component, numerically where both are digits.
            // App "1.10" against valid "1.9" is positive and enables it, as do equal versions.
            boolean isValid = compareVersions(appVers, validVer) >= 0;
            speaker.setEnabled(isValid);
            Logger.info("UpdateManager", "Valid App Version : " + speaker + ", appVer : " + appVers + ", valid version : " + validVer);
            type = 2048;
        }

        return type;
    }

    /**
     * Returns the result of the first differing dot-separated part, and 0 when all parts match.
     * Missing parts count as "0", so "1.2" equals "1.2.0". All-digit parts compare as BigInteger,
     * so long numbers cannot overflow. If either part has other characters, they compare as
     * strings: "1a" is below "2", but "10a" is also below "9".
     */
    private static int compareVersions(String a, String b)
    {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = new BigInteger(x).compareTo(new BigInteger(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public boolean accepts(DataHolder holder)
    {
        return MessageNames.matchesName(holder, "ValidAppVersion");
    }

}
