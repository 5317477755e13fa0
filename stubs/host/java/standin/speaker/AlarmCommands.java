/*
 * Registers alarm, alarm-sound, station and sleep-timer handlers by command name; each gets the
 * speaker and the request's parameters, and answers through the speaker's reply helpers or returns
 * null when only a push goes out. Alarms are listed by collecting the "alarm." keys into a
 * TreeMap, so they come in string order of their index. SetAlarmInfo accepts indexes 0 to 2 only
 * and rewrites the whole entry, while SetAlarmOnOff edits just its set tag. The sound list is
 * written into the state on first read. GetStationData keeps the browse entries whose second field
 * equals the last comma-separated part of cppath, and accepts only a station whose type field is
 * "2".
 */
package standin.speaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in speaker's alarm and sleep-timer commands. Each alarm is kept in the state as
 * "alarm.INDEX" holding its reply fields; the built-in alarm sounds as "alarmsounds" (names
 * separated by '|'); the sleep timer as "sleepoption" and "sleeptime" (seconds). GetStationData
 * answers the details of a station of the open TuneIn list (see BrowseCommands). Set commands
 * change the state, answer the sender and push the new list or timer to every connected app.
 */
public class AlarmCommands implements CommandHandler.Family {
    private static final int MAX_ALARMS = 3;
    private static final String SOUNDS = "Morning bell|Birdsong|Waves";

    @Override
    public void register(Map<String, CommandHandler> handlers) {
        handlers.put("GetAlarmInfo", (s, p) -> s.uic("AllAlarmInfo", alarmList(s)));
        handlers.put("SetAlarmInfo", (s, p) -> {
            String index = p.get("index");
            if (Integer.parseInt(index) < 0 || Integer.parseInt(index) >= MAX_ALARMS) {
                return s.ng("UIC", "AlarmInfo", "1", "no free alarm slot");
            }
            s.set("alarm." + index, "<hour>" + p.get("hour") + "</hour><min>" + p.get("min") + "</min><week>"
                    + week(p.get("week")) + "</week><volume>" + p.get("volume") + "</volume><set>on</set>"
                    + "<title>" + p.getOrDefault("title", "") + "</title><description>" + p.getOrDefault("description", "")
                    + "</description><thumbnail>" + p.getOrDefault("thumbnail", "") + "</thumbnail><stationurl>"
                    + p.getOrDefault("stationurl", "") + "</stationurl><soundenable>" + p.getOrDefault("soundenable", "off")
                    + "</soundenable><sound>" + p.getOrDefault("sound", "-1") + "</sound><alarmsoundname>"
                    + soundName(s, p.getOrDefault("sound", "-1")) + "</alarmsoundname><duration>"
                    + p.getOrDefault("duration", "0") + "</duration>");
            s.push("AllAlarmInfo", alarmList(s));
            return s.uic("AlarmInfo", "<index>" + index + "</index>");
        });
        handlers.put("SetAlarmOnOff", (s, p) -> {
            String key = "alarm." + p.get("index");
            if (s.get(key).isEmpty()) {
                return s.ng("UIC", "AlarmOnOff", "1", "no alarm " + p.get("index"));
            }
            s.set(key, s.get(key).replaceFirst("<set>\\w*</set>", "<set>" + p.get("alarm") + "</set>"));
            s.push("AlarmOnOff", "<index>" + p.get("index") + "</index><alarm>" + p.get("alarm") + "</alarm>");
            return null;
        });
        handlers.put("DelAlarm", (s, p) -> {
            for (String index : s.all("index")) s.getState().remove("alarm." + index); // one index parameter per alarm
            return s.uic("DelAlarm", "<totaldelnum>" + p.get("totaldelnum") + "</totaldelnum>");
        });
        handlers.put("GetAlarmSoundList", (s, p) -> {
            StringBuilder list = new StringBuilder("<alarmlist>");
            String[] sounds = sounds(s);
            for (int i = 0; i < sounds.length; i++) {
                list.append("<alarmsound><alarsoundindex>").append(i).append("</alarsoundindex><alarmsoundname>")
                        .append(sounds[i]).append("</alarmsoundname></alarmsound>");
            }
            return s.uic("AlarmSoundList", list.append("</alarmlist>").toString());
        });
        handlers.put("GetStationData", (s, p) -> {
            String path = s.get("cppath");
                List<String[]> stations = new ArrayList<>();
            for (String[] e : BrowseCommands.entries(BrowseCommands.cp(s))) {
                if (e[1].equals(path.substring(path.lastIndexOf(',') + 1))) stations.add(e);
            }
            String[] station = BrowseCommands.find(s, p.getOrDefault("selectitemid", ""), stations);
            if (station == null || !"2".equals(station[3])) {
                return s.ng("CPM", "StationData", "1", "no such station");
            }
            return s.cpm("StationData", "<cpname>" + BrowseCommands.cp(s) + "</cpname><title>" + station[4]
                    + "</title><description>" + station[5] + "</description><thumbnail>http://127.0.0.1/" + station[2]
                    + ".png</thumbnail><stationurl>http://127.0.0.1/" + station[2] + "</stationurl>");
        });
        handlers.put("GetSleepTimer", (s, p) -> s.uic("SleepTime", sleepBody(s)));
        handlers.put("SetSleepTimer", (s, p) -> {
            s.set("sleepoption", p.get("option"));
            s.set("sleeptime", "off".equals(p.get("option")) ? "0" : p.get("sleeptime"));
            s.push("SleepTime", sleepBody(s));
            return null;
        });
    }

    private static String alarmList(StandInSpeaker s) {
        Map<String, String> alarms = new TreeMap<>();
        for (Map.Entry<String, String> e : s.getState().entrySet()) {
            if (e.getKey().startsWith("alarm.")) alarms.put(e.getKey().substring(6), e.getValue());
        }
        StringBuilder body = new StringBuilder("<totalindexcount>" + alarms.size() + "</totalindexcount><alarmList>");
        for (Map.Entry<String, String> e : alarms.entrySet()) {
            body.append("<alarm index=\"").append(e.getKey()).append("\">").append(e.getValue()).append("</alarm>");
        }
        return body.append("</alarmList>").toString();
    }

    private static String[] sounds(StandInSpeaker s) {
        if (s.get("alarmsounds").isEmpty()) s.set("alarmsounds", SOUNDS);
        return s.get("alarmsounds").split("\\|");
    }

    private static String soundName(StandInSpeaker s, String index) {
        int i = Integer.parseInt(index);
        return i >= 0 && i < sounds(s).length ? sounds(s)[i] : "";
    }

    private static String sleepBody(StandInSpeaker s) {
        return "<sleepoption>" + (s.get("sleepoption").isEmpty() ? "off" : s.get("sleepoption"))
                + "</sleepoption><sleeptime>" + (s.get("sleeptime").isEmpty() ? "0" : s.get("sleeptime")) + "</sleeptime>";
    }

    /** The days as the speaker keeps them: two hex digits, Sunday first after a leading 0 bit ("0x1" is kept as "0x01"). */
    private static String week(String week) {
        return String.format("0x%02x", Integer.parseInt(week.replaceFirst("0x", ""), 16));
    }
}
